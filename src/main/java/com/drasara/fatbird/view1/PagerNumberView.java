/*
 * Draws a row of page dots centred in the view. setSize and setCurrItem only store the value and
 * invalidate; every position is worked out again in onDraw from the current width and height, so
 * the row stays centred after a resize.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

/**
 * 页码圆点：size个圆点水平居中，当前页为蓝色实心，其它为灰色。
 */
public class PagerNumberView extends View {
    private Paint paint = new Paint();
    private int size = 0;//页数
    private int currItem = 0;//当前页(从0开始)
    /**
     * Field initialisers run after the View constructor, so getResources() is ready for the
     * density lookup here.
     */
    private int radius = dp2px(4);//圆点半径
    private int space = dp2px(16);//圆心间距

    public PagerNumberView(Context context) {
        super(context);
    }

    public PagerNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置页数
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    //设置当前页
    public void setCurrItem(int currItem) {
        this.currItem = currItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // 第一个圆心的x，使整排圆点居中
        float startX = getWidth() / 2f - (size - 1) * space / 2f;
        float y = getHeight() / 2f;
        // Example: 3 dots, space 16px, width 100px give startX = 50 - 16 = 34 and centres at 34,
        // 50 and 66; a currItem outside 0..size-1 leaves every dot gray.
        for (int i = 0; i < size; i++) {
            paint.setColor(getResources().getColor(i == currItem ? R.color.blue6 : R.color.gray_c2));
            canvas.drawCircle(startX + i * space, y, radius, paint);
        }
    }

    /**
     * dp转为px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }
}
