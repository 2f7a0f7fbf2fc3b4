/*
 * Draws a battery icon: an outlined body, a terminal nub on the right taking a tenth of the width,
 * and an inner bar whose length follows power. setPower stores the value unchecked and
 * invalidates; onDraw clamps it to 0-100 and picks red1 at or below lowPower, green7 above it.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

/**
 * 电量显示：电池外框加正极头，框内按电量(0-100)填充，20及以下用红色。
 */
public class PowerView extends View {
    private Paint paint = new Paint();
    private RectF rectF = new RectF();
    private int power = 0;//电量(0-100)
    private int lowPower = 20;//低电量
    private int sockt = dp2px(1);//外框线宽

    public PowerView(Context context) {
        super(context);
    }

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置电量
    public void setPower(int power) {
        this.power = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 正极头占宽度的1/10
        float head = width / 10f;
        float half = sockt / 2f;
        paint.setAntiAlias(true);

        //外框
        paint.setColor(getResources().getColor(R.color.gray_8f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sockt);
        // A stroke is centred on the rectangle edge, so insetting by half the line width keeps the
        // whole outline inside the view.
        rectF.set(half, half, width - head - half, height - half);
        canvas.drawRoundRect(rectF, sockt * 2, sockt * 2, paint);

        //正极头
        paint.setStyle(Paint.Style.FILL);
        rectF.set(width - head, height / 4f, width, height * 3 / 4f);
        // The nub is filled with gray_8f still set for the outline; only the style changed.
        canvas.drawRect(rectF, paint);

        //电量填充，与外框留一个线宽的间隙
        int value = Math.max(0, Math.min(100, power));
        float left = sockt * 2;
        float right = width - head - sockt * 2;
        paint.setColor(getResources().getColor(value <= lowPower ? R.color.red1 : R.color.green7));
        // Example: width 100px and sockt 2px give head 10, left 4 and right 86; power 50 fills to
        // 4 + 82 * 0.5 = 45.
        rectF.set(left, sockt * 2, left + (right - left) * value / 100f, height - sockt * 2);
        canvas.drawRect(rectF, paint);
    }

    /**
     * dp转为px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }
}
