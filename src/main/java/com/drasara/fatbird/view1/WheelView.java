/*
 * One pixel offset, scrollPos, drives the picker. Dragging changes it through setScrollPos, which
 * clamps it and picks the nearest row as selectedIndex; on release a fast swipe starts a Scroller
 * fling, a slow one calls snap. computeScroll feeds Scroller positions back through setScrollPos
 * and snaps once a fling ends. select jumps straight to a row without animation, and onDraw paints
 * only the rows near the centre band.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.drasara.fatbird.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器。中间一行为选中项(上下画线、蓝色大字)，上下各显示offset行。
 * 拖动或快速滑动松手后停在最近的一行。setValue立即选中，不等布局。
 */
public class WheelView extends View {
    private List<String> items = new ArrayList<>();
    private int offset = 1;//选中行上下各显示的行数
    private int selectedIndex = 0;//选中项(从0开始)
    private int itemHeight = dp2px(40);//行高
    private int textSize = dp2px(20);//选中项字体
    private int textSizeOther = dp2px(16);//其它行字体
    private int lineWidth = dp2px(1);
    /**
     * 滚动距离(px)，停下时等于selectedIndex * itemHeight。
     */
    private int scrollPos = 0;
    private Paint paint = new Paint();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private int minFling, maxFling;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // init runs from every constructor, so scroller is set before any touch or computeScroll
        // uses it.
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        paint.setAntiAlias(true);
    }

    //设置上下显示的行数，总共显示2*offset+1行
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    //设置数据，选中第一项
    public void setItems(List<String> list) {
        // The entries are copied, so later changes to the caller's list do not show here.
        items.clear();
        items.addAll(list);
        select(0);
    }

    //选中与value相同的项，没有则不变
    public void setValue(String value) {
        // indexOf compares with equals, so when values repeat the first matching entry is chosen.
        int index = items.indexOf(value);
        if (index >= 0) {
            select(index);
        }
    }

    public String getSeletedValue() {
        return items.get(selectedIndex);
    }

    //选中项的位置，连同第一项上方的offset行一起数
    public int getSeletedIndex() {
        // Example: offset 1 with the third item selected (index 2) returns 3.
        return selectedIndex + offset;
    }

    private void select(int index) {
        // Stops a running fling or snap, otherwise computeScroll would overwrite the new position
        // on the next frame.
        scroller.forceFinished(true);
        selectedIndex = index;
        scrollPos = index * itemHeight;
        invalidate();
    }

    private int getMaxPos() {
        // The last item's top at the centre band; 0 when there are zero or one items.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    // 滚到pos，选中项为离中间最近的一行
    private void setScrollPos(int pos) {
        scrollPos = Math.max(0, Math.min(getMaxPos(), pos));
        // Rounds to the nearest row: with itemHeight 80, scrollPos 119 gives (119+40)/80 = 1 and
        // 120 gives 2.
        selectedIndex = Math.max(0, Math.min(items.size() - 1, (scrollPos + itemHeight / 2) / itemHeight));
        invalidate();
    }

    // 停到选中行
    private void snap() {
        int target = selectedIndex * itemHeight;
        if (target != scrollPos) {
            scroller.startScroll(0, scrollPos, 0, target - scrollPos);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollPos(scroller.getCurrY());
            // 惯性滑动结束后对齐到行
            if (scroller.isFinished()) {
                // After a snap animation finishes, snap runs again but finds target equal to
                // scrollPos and does nothing, so the cycle ends.
                snap();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly 2*offset+1 rows; resolveSize lets an EXACTLY parent fix the height and
        // an AT_MOST parent shrink it.
        int height = itemHeight * (offset * 2 + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 只消耗整像素，余下的留到下次
                int dy = (int) (lastY - event.getY());
                // Finger moving up gives positive dy, which scrolls toward later items.
                if (dy != 0) {
                    setScrollPos(scrollPos + dy);
                    // Example: moves of 0.6px consume nothing at first; the second brings 1.2px,
                    // dy 1 is used and 0.2px carries over.
                    lastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFling) {
                    // Velocity is negated because a finger moving down scrolls back toward earlier
                    // items; the fling is bounded by 0 and getMaxPos.
                    scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, getMaxPos());
                    invalidate();
                } else {
                    snap();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                snap();
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 选中行的顶边，使选中行在正中
        int centerTop = (height - itemHeight) / 2;

        // 只画可见的行
        int first = Math.max(0, (scrollPos - centerTop) / itemHeight - 1);
        int last = Math.min(items.size() - 1, (scrollPos + height - centerTop) / itemHeight + 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = first; i <= last; i++) {
            // Row i sits in the centre band exactly when scrollPos equals i * itemHeight, since
            // top then equals centerTop.
            int top = centerTop + i * itemHeight - scrollPos;
            if (i == selectedIndex) {
                paint.setTextSize(textSize);
                paint.setColor(getResources().getColor(R.color.blue6));
            } else {
                paint.setTextSize(textSizeOther);
                paint.setColor(getResources().getColor(R.color.gray_a8));
            }
            // 文字在行内垂直居中
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their mean puts the text's
            // vertical middle on the row's middle.
            float baseline = top + itemHeight / 2f - (fm.ascent + fm.descent) / 2;
            canvas.drawText(items.get(i), width / 2f, baseline, paint);
        }

        //选中行上下的线
        paint.setColor(getResources().getColor(R.color.blue6));
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, centerTop, width, centerTop, paint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, paint);
    }

    /**
     * dp转为px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }
}
