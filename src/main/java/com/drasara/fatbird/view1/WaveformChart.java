/*
 * Draws one cubic Bezier wave across the vertical middle of the view, from the left edge to the
 * right edge, with one control point above and one below the midline. The amplitude comes from
 * vox, set through notifyDataChange, and is scaled so that a 90-unit range fills half the view
 * height. The horizontal offset x is reset to 0 on each data change and advanced by 10 pixels per
 * handler message, with the path translated by that offset when drawn.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaveformChart extends View {
    public final int max = 3;
    private Paint paint;
    private Path path;
    /**
     * Filled with max copies of 20 in init; onDraw reads only its size.
     */
    private List<Integer> dbs = new ArrayList<>(max);
    // dB 值范围默认20~110
    private final int dbMax = 110;
    private final int dbMin = 20;
    // 上下左右留白
    private final int padding = 80;
    private float dentistX;
    private float dentistY;
    int avgd = 0;
    int vox = 0;

    private int backgourd;
    private int linearWidth;
    private int linearColor;
    private int paddingLeft;
    private int paddingRight;
    private int startLeft;
    private int startRight;

    public WaveformChart(Context context) {
        super(context);
        init();
    }

    public WaveformChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        test();
    }

    public WaveformChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Storing the amplitude and zeroing x restarts the wave at its unshifted position before the
     * redraw.
     */
    public void notifyDataChange(int vox) {
        this.vox = vox;
        x = 0;
        invalidate();
    }

    /**
     * 进行参数的初始化
     */
    private void init() {
        linearWidth = (int) getResources().getDimension(R.dimen.x2);
        paddingLeft = 0;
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

    Random random = new Random();

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() ;
        float height = getHeight() / 2f;
        dentistX = ((width - paddingLeft - paddingRight)) * 1f / (dbs.size() * 2); // 左右尽量贴边
        // Pixels per unit: half the height spread over the 90 units between dbMin and dbMax; a
        // 400px-tall view gives 200/90, about 2.22.
        dentistY = (height) / (dbMax - dbMin);
        path.reset();
        path.moveTo(0, height);

        // 贝塞尔曲线的两个控制点，一上一下
        Point point2 = new Point(1 * width / 4 + padding, (int) (height - vox * dentistY));
        Point point3 = new Point(3 * width / 4 - padding, (int) (height + vox * dentistY));

        // Marks both control points with small dots, drawn before the translate, so they do not
        // shift with x.
        canvas.drawCircle(point2.x, point2.y, 3, paint);
        canvas.drawCircle(point3.x, point3.y, 3, paint);


        path.cubicTo(point2.x, point2.y, point3.x, point3.y, width, height);

        // Shifts only drawing done after this call, so the wave moves right by x while the dots
        // stay in place.
        canvas.translate(x, 0);

        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    /**
     * The no-argument Handler binds to the constructing thread's looper; each message moves the
     * wave 10px right and redraws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            x = x + 10;
            invalidate();
        }
    };

    int x = 0;
    int y = 0;

    private void test() {
    }

}
