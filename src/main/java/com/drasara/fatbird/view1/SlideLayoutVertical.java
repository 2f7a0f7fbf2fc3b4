/*
 * Works like SlideLayout vertically: it drags its first child upward by raising the child's bottom
 * margin. Touch down records the start y and a threshold offsY, which is the height left over
 * beside the child less two x10 dimensions. Move sets the margin to the upward distance from the
 * down point. Up or cancel either notifies the listener at the threshold or returns the margin to
 * 0. reset lets callers restore the child after a completed drag.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.drasara.fatbird.R;

public class SlideLayoutVertical extends LinearLayout {
    public SlideLayoutVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float recentY = 0, downY;
    int offsY = 0;
    LinearLayout.LayoutParams lp;
    LinearLayout.LayoutParams lp2;
    int height;

    public void setonMoveCompleteListener(onMoveCompleteListener lis) {

        monMoveCompleteListener = lis;
    }

    onMoveCompleteListener monMoveCompleteListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        lp = (LayoutParams) getChildAt(0).getLayoutParams();
        lp2 = (LayoutParams) getChildAt(0).getLayoutParams();
        height = getHeight();
        // For example, 1920 − 300 − 2×20 = 1580.
        offsY = (int) (height - getChildAt(0).getHeight() - getResources().getDimension(R.dimen.x10)*2);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recentY = event.getY();
                downY = recentY;
                init();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At or past the threshold, the child keeps its raised position and the listener
                // decides what follows.
                if (lp.bottomMargin >= offsY) {
                    if (monMoveCompleteListener != null) {
                        monMoveCompleteListener.onMoveComplete(event);
                    }
                    break;
                }
                lp.bottomMargin = 0;
                getChildAt(0).setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // 向下滑动
                if (downY - y  <= 0) {
                    // Only upward movement, where downY exceeds y, moves the child; moving down or
                    // staying level changes nothing.
                    return true;
                }

                lp.bottomMargin = (int) (downY - y);
                Log.i("iiiiiiiiiiiiii", lp.bottomMargin + "  " + offsY);
                // The margin is already stored in the child's params, but without setLayoutParams
                // no relayout is requested. The up branch still reads this stored value.
                if (lp.bottomMargin >= offsY) {
                    return false;
                }
                getChildAt(0).setLayoutParams(lp);
                recentY = y;

                break;
            default:
                break;
        }
        return true;
    }

    Handler han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            android.os.Message message = new android.os.Message();
            if (msg.arg1 > 100) {
                scrollTo(0,(msg.arg1 - 100));
                message.what = 1;
                message.arg1 = msg.arg1;
                han.sendMessageDelayed(message, 100);
            } else {
                message.what = 1;
                message.arg1 = msg.arg1;
                han.sendMessageDelayed(message, 100);
                han.removeMessages(1);
                scrollTo(0,msg.arg1);
            }
        }
    };

    public interface onMoveCompleteListener {
        public void onMoveComplete(MotionEvent ev);
    }

    /**
     * lp is assigned only in init, so a touch down must have happened before this is called.
     */
    public void reset(){
        lp.bottomMargin = 0;
        getChildAt(0).setLayoutParams(lp);
    }
}
