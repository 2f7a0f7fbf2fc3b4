/*
 * Draws a circular percentage gauge: a gray disc, a blue wedge swept clockwise from the top in
 * proportion to value, then a white disc inset by sockt that covers the wedge's center and leaves
 * only a ring, and finally the value as centered blue text. setValue stores the number and
 * requests a redraw. All geometry is recomputed in onDraw from the current view size, so the gauge
 * follows layout changes.
 */
package com.drasara.fatbird.view1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

public class UpdateProgressView extends View {
    // View广度、高度
    private int width, height;
    /**
     * Ring thickness, the gap between the outer disc and the inner white disc; field initializers
     * run after the View constructor, so dp2px can already reach the resources.
     */
    private int sockt = dp2px(4);
    private Paint paint = new Paint();
    private Rect rec = new Rect();
    private int value = 70;//表盘值(必须在0-100)
    private int textSize = dp2px(20);//设置字体默认值
    private Bitmap bitmap;
    private int radius;


    private float scale = 0.25f;

    public UpdateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //对外公开的值
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    //设置字体
    public void setTextSize(int textSize) {
        // Only stored, with no invalidate, so the new size shows on the next draw.
        this.textSize = textSize;
    }

    //选择背景资源
    public void setBackgroundReCircer(int resId) {
        bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // 画背景
        this.width = this.getWidth();
        int height = this.getHeight();
        this.height = height;
        // 半径按宽高中较小者计算，圆心仍按完整高度居中
        if (this.height > width) {
            height = width;
        }
        // 40% of the smaller side; a 200x300 view gives radius 80, centered at (100,150).
        radius = (int) (0.4f * height);
        paint.setColor(getResources().getColor(R.color.gray_f1));
        paint.setAntiAlias(true);
        canvas.drawCircle(this.width / 2, this.height / 2, radius, paint);
        // Square bounds of the outer circle; in the 200x300 example it spans (20,70) to (180,230).
        final RectF rectF = new RectF((this.width - (radius * 2)) / 2.0f, (this.height - (radius * 2)) / 2.0f, ((this.width - (radius * 2)) / 2.0f) + (radius * 2), ((this.height - (radius * 2)) / 2.0f) + (radius * 2));
        paint.setColor(getResources().getColor(R.color.blue6));
        // Starts at 270 degrees (the top) and sweeps 3.6 degrees per unit, so 100 is a full circle
        // and 25 a quarter; useCenter closes the arc into a wedge.
        canvas.drawArc(rectF, 270, 3.6f * value, true, paint);
        paint.setColor(getResources().getColor(R.color.white_ff));
        canvas.drawCircle(this.width / 2, this.height / 2, radius - sockt, paint);
        // 画入百分比值
        String str = "" + value;
        // 设置字体大小
        paint.setTextSize(textSize);
        // 获取字体宽度,高度
        paint.getTextBounds(str, 0, str.length(), rec);
        int w = rec.width();
        int h = rec.height();
        paint.setColor(getResources().getColor(R.color.blue6));
        // Centered horizontally by the measured text width; the baseline is (view height minus
        // text height)/2 in integer math, plus 10% of the smaller side.
        canvas.drawText(str, (this.width - w) / 2, (float) ((this.height - h) / 2 + 0.1 * height), paint);
        super.onDraw(canvas);
    }

    /**
     * dp转为px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; 4dp at density 2.75 gives
        // 11.5, which becomes 11.
        return (int) (dp * scale + 0.5);
    }
}
