/*
 * Draws a percentage as a ring: a black disk, a green sector for the value, then a smaller black
 * disk that leaves only a ring sockt pixels wide. The value and a percent sign are drawn in the
 * middle. setValue redraws at once. Sizes come from the current view size on every draw, and dp2px
 * turns the default ring width and text size from dp into pixels.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UpdateProgressView extends View{
    private Bitmap bitmap;
    private int width,height;
    private int sockt = dp2px(4);
    private int radius;
    private Paint paint = new Paint();
    private Rect rec = new Rect();
    private int value = 70;
    private int textSize = dp2px(30);
    private float scale = 0.25f;

    public UpdateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setValue(int value) {
        this.value = value;
        invalidate();

    }
    public void setTextSize(int TextSize){
    	this.textSize = TextSize;
    }


    public void setBackgroundReCircer(int resId){
        bitmap  = BitmapFactory.decodeResource(getResources(),resId);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        this.width = getWidth();
        this.height = getHeight();
        // 宽高中较小的一边决定半径
        int size = height > width ? width : height;
        // The radius is 40% of the shorter side; for example, a 200 by 300 view gives size 200 and
        // radius 80.
        this.radius = (int) (size * 0.4f);
        
        paint.setColor(Color.parseColor("#000000"));
        paint.setAntiAlias(true);
        canvas.drawCircle(width/2, height/2, radius, paint);
        // The square that bounds the circle, centred in the view, which drawArc needs for its
        // oval.
        RectF rf = new RectF((width-2*radius)/2f,(height-2*radius)/2f,(width-2*radius)/2f+2*radius,(height-2*radius)/2f+2*radius);
        paint.setColor(Color.parseColor("#6bb849"));
        // Sweeps clockwise from the top (270 degrees) by 3.6 degrees per percent, so 70 gives 252
        // degrees and 100 gives a full circle.
        canvas.drawArc(rf, 270f, value*3.6f,true, paint);
        paint.setColor(Color.parseColor("#000000"));
        canvas.drawCircle(width/2, height/2, radius - sockt, paint);
        String textValue = value +"%";
        paint.setTextSize(textSize);
        paint.getTextBounds(textValue, 0, textValue.length(), rec);
        int textWidth = rec.width();
        int textHeight = rec.height();
        paint.setColor(Color.parseColor("#6bb849"));
        // The y value is the text baseline, set at (height - textHeight) / 2 plus a tenth of size.
        // For height 300, text height 60 and size 200, that is 120 + 20 = 140.
        canvas.drawText(textValue, (width-textWidth)/2, (float) (size * 0.1 + (height - textHeight) / 2), paint);
        super.onDraw(canvas);
    }

    public int dp2px(int dp) {
        float scale1 = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 4 dp at density
        // 2.625 is 10.5, which becomes 11.
        return (int) (dp * scale1 +0.5);
    }
}
