/*
 * Draws a horizontal playback bar: a dimmer track across the view, a brighter segment from the
 * left end to the played position and a round knob there. setMax and setProgress store their
 * values and invalidate; onDraw maps progress/max to a point between the two inset ends.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

/**
 * 播放进度条：半透明白色底线，已播放部分为白色，末端画一个圆点。max和progress单位相同(秒)。
 */
public class PlayProgress extends View {
    private Paint paint = new Paint();
    private int max = 100;
    private int progress = 0;
    private int lineWidth = dp2px(4);//进度条粗细
    private int pointRadius = dp2px(7);//圆点半径

    public PlayProgress(Context context) {
        super(context);
    }

    public PlayProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 两端留出圆点半径，圆点在头尾也画得全
        float left = pointRadius;
        float right = getWidth() - pointRadius;
        float y = getHeight() / 2f;
        // max为0(还没设置时长)时按0处理
        float rate = max > 0 ? Math.max(0, Math.min(1f, progress * 1f / max)) : 0;
        // The ratio is clamped to 0..1, so progress past max pins the knob at the right end.
        // Example: width 200px and pointRadius 14px give left 14 and right 186; progress 30 of max
        // 60 puts x at 14 + 172 * 0.5 = 100.
        float x = left + (right - left) * rate;

        paint.setAntiAlias(true);
        // Round caps extend each line by half the stroke width past its ends, which the inset on
        // both sides leaves room for.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        //底线
        paint.setColor(getResources().getColor(R.color.white_80));
        canvas.drawLine(left, y, right, y, paint);
        //已播放
        paint.setColor(getResources().getColor(R.color.white_ff));
        canvas.drawLine(left, y, x, y, paint);
        //圆点
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, pointRadius, paint);
    }

    /**
     * dp转为px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }
}
