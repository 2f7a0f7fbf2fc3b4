/*
 * Draws a zigzag line across the vertical middle of the view from a rolling window of the last max
 * dB readings. Even-indexed readings peak above the midline and odd-indexed ones dip below it,
 * each offset by (dB minus dbMin) scaled so that dbMax reaches the top or bottom edge.
 * notifyDataChange drops the oldest reading, appends the new one and redraws, so the list keeps
 * exactly max entries after init.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

import java.util.ArrayList;
import java.util.List;

public class WaveformChart1 extends View {
    public final int max = 12;
    private Paint paint;
    private Path path;
    private List<Integer> dbs = new ArrayList<>(max);
    // dB 值范围默认20~110
    private final int dbMax = 110;
    private final int dbMin = 20;
    private float dentistX;
    private float dentistY;

    private int backgourd;
    private int linearWidth;
    private int linearColor;
    private int paddingLeft;
    private int paddingRight;
    private int startLeft;
    private int startRight;

    public WaveformChart1(Context context) {
        super(context);
        init();
    }

    public WaveformChart1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        test();
    }

    public WaveformChart1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void notifyDataChange(int db) {
        // With an int literal this removes by index, dropping the oldest reading; init's max
        // entries keep the window size fixed at 12.
        dbs.remove(0);
        dbs.add(db);
        invalidate();
    }

    /**
     * 进行参数的初始化
     */
    private void init() {
        linearWidth = (int) getResources().getDimension(R.dimen.x2);
        paddingLeft = (int) getResources().getDimension(R.dimen.x40);
        paddingRight = paddingLeft;
        startLeft = (int) getResources().getDimension(R.dimen.x20);
        startLeft = startRight;
        linearColor = getResources().getColor(R.color.white_ff);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(linearColor);
        paint.setStrokeWidth(linearWidth);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();

        for (int i = 0; i < max; i++) {
            dbs.add(20);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float height = getHeight() / 2f;
        // Inner width split into size+2 slots; width 700 with padding 70 gives 560/14 = 40px per
        // step.
        dentistX = ((width - paddingLeft - paddingRight)) * 1f / (dbs.size() + 2f); // 左右尽量贴边
        // Pixels per dB over half the height; a 360px view gives 180/90 = 2, so 65 dB sits 90px
        // from the midline. Readings below dbMin flip to the other side, and readings above dbMax
        // go past the edge.
        dentistY = (height) / (dbMax - dbMin);
        //重置path
        path.reset();
        //移动到起始位置
        path.moveTo(0, height);
        // 设置锯齿间距
        path.lineTo(paddingLeft, height);
        // 设置曲线
        for (int i = 0; i < dbs.size(); i++) {
            // The first reading lands at paddingLeft + dentistX; in the 700px example that is 110,
            // and the last, index 11, is at 550.
            if (i %2 ==0) //向上突起
                path.lineTo(paddingLeft + dentistX * (i + 1), height - (dbs.get(i) - dbMin) * dentistY);
            else //向下突起
                path.lineTo(paddingLeft + dentistX * (i + 1), height + (dbs.get(i) - dbMin) * dentistY);
        }
        // 设置结尾间距
        path.lineTo(width - paddingLeft, height);
        // Flat tail from width minus paddingLeft to the right edge, mirroring the lead-in from 0
        // to paddingLeft.
        path.lineTo(width, height);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }


    private void test() {
    }

}
