/*
 * setVolume is the only driver: it stores a clamped value, advances phase and invalidates, and
 * onDraw rebuilds one Path from width, height, volume and phase. Nothing animates between calls,
 * so the wave moves only when a new volume arrives.
 */
package com.drasara.fatbird.view1.vice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

/**
 * 录音音量线：一条正弦波，振幅跟随最后一次的音量(0-100，超出按边界算)，两端收为0。
 * 每次setVolume波形相位前移一点，看起来在流动。
 */
public class VoiceLineView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();
    private int volume = 0;//音量(0-100)
    private int maxVolume = 100;
    private int lineWidth = dp2px(2);//线宽
    private int periods = 3;//横向的波形周期数
    private float phase = 0;//相位

    public VoiceLineView(Context context) {
        super(context);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置音量，在主线程调用
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(maxVolume, volume));
        // Pi/4 is an eighth of a wave period, so eight calls bring the wave back to its starting
        // shape.
        phase += Math.PI / 4;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getHeight() / 2f;
        // 最大振幅为半高减去线宽
        float amplitude = (centerY - lineWidth) * volume / maxVolume;

        // Example: height 100px and lineWidth 4px give centerY 50, and volume 50 gives an
        // amplitude of (50-4)*50/100 = 23px.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        //中线
        paint.setColor(getResources().getColor(R.color.white_1aff));
        canvas.drawLine(0, centerY, width, centerY, paint);

        //波形，每2px取一个点
        path.reset();
        path.moveTo(0, centerY);
        // Starts at 2 because moveTo placed the first point; for an odd width the last point falls
        // 1px short of the edge.
        for (int x = 2; x <= width; x += 2) {
            // sin(pi*x/width)让两端振幅为0
            double envelope = Math.sin(Math.PI * x / width);
            // Both sines stay within -1..1, so the line never leaves centerY plus or minus
            // amplitude.
            double y = centerY + amplitude * envelope * Math.sin(2 * Math.PI * periods * x / width + phase);
            path.lineTo(x, (float) y);
        }
        paint.setColor(getResources().getColor(R.color.white_ff));
        paint.setStrokeWidth(lineWidth);
        canvas.drawPath(path, paint);
    }

    /**
     * dp转为px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }
}
