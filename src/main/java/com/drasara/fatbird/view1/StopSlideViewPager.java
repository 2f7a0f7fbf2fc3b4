/*
 * A ViewPager that filters touches according to slide_mode. It can pass them on untouched, swallow
 * them all, or drop move events going one way. beforeX tracks the last accepted x, so each move is
 * compared with the previous one that was let through.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StopSlideViewPager extends ViewPager {

    public StopSlideViewPager(Context context) {
        super(context);

        // Only this constructor starts on the middle of an int-sized range; the XML constructor
        // keeps the default first item.
        setCurrentItem(Integer.MAX_VALUE/2);
    }
    public StopSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int slide_mode;
    /**
     * 默认，可左右滑
     */
    public static final int slide_defuate=0;
    /**
     * 不能向左滑，只能向右滑
     */
    public static final int slide_no_left=1;
    /**
     * 不能向右滑，只能向左滑
     */
    public static final int slide_no_right=2;
    /**
     * 不能滑动
     */
    public static final int slide_no_slide=3;


    /**
     * Any value other than the four constants reaches the directional branch, matches no test
     * there, and so behaves like the default.
     */
    public void setSlide_mode(int slide_mode){
        this.slide_mode=slide_mode;
    }

    float beforeX;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        float detX;
        if(slide_mode==slide_defuate){
            return super.dispatchTouchEvent(ev);
        }else if(slide_mode==slide_no_slide){
            // Consuming every event without passing it on stops paging and also stops touches from
            // reaching the pages.
            return true;
        }else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A negative delta means the finger moved left. A dropped event leaves beforeX
                    // unchanged, so the next delta is measured from the last accepted point.
                    detX=ev.getX() - beforeX;
                    if(detX<0&&slide_mode==slide_no_left){
                        return false;
                    }
                    if(detX>0&&slide_mode==slide_no_right){
                        return false;
                    }
                    if(slide_mode==slide_no_slide){
                        return false;
                    }
                    beforeX = ev.getX();
                    break;
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
