/*
 * Draws a 270-degree gauge that opens at the bottom: a grey ring, a gradient arc for value out of
 * MaxValue, a thin inner circle closed by a chord, a green pointer dot, the value as text in the
 * centre and five grey labelled dots around the outside. setValue and setMaxValue store the new
 * state and call invalidate. onDraw recomputes the radius on every draw, but it builds the
 * gradients and rectangles only once. All drawing happens inside a layer from saveLayerAlpha, so
 * the DST_OUT erases remove only pixels drawn in that layer, not whatever lies under the view.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.drasara.fatbird.R;

public class AntiSnoreTestView extends View {
    /**
     * Ring stroke width in pixels; it also lifts the top of the ring gradient above the ring.
     */
    private int sockt = dp2px(6);

    private Paint paint = new Paint();
    private int width;
    private int height;
    private Rect rec = new Rect();
    private float value = 0;
    private int textSize = dp2px(48);//圆内文字大小
    private int radius;
    private Bitmap bitmap;
    private float scale = 0.25f;
    /**
     * Value that fills the whole 270-degree sweep; it must be nonzero because 270 is divided by
     * it, and the labels are derived from it.
     */
    private int MaxValue = 36;
    private LinearGradient linearGradienttext;
    /**
     * Degrees of sweep per unit of value; with MaxValue 36 it is 7.5, so value 12 sweeps 90
     * degrees, from 135 to 225.
     */
    private float dentsy;
    private LinearGradient linearGradientcircle;
    private PorterDuffXfermode porterDuffXfermode;
    private RectF rectf;
    private RectF rectfcover;
    private TextPaint textPaint;
    /**
     * Number of label steps across the sweep; labels show MaxValue/grade*k with integer division,
     * so they match arc positions only when MaxValue is a multiple of grade, e.g. 36/6 gives 6,
     * 12, 18, 24, 30 at 45-degree spacing.
     */
    private int grade=6;
    private int textPadding=dp2px(12);
    private int pointTextWidth;
    private int pointTextHight;
    /**
     * Ring radius as a fraction of the shorter view side.
     */
    private float circlesize=0.3f;
    /**
     * Inner circle radius as a fraction of the ring radius; it must stay at or above cos 45°
     * (about 0.707), or the chord length in onDraw is the square root of a negative number.
     */
    private float circlesmallsize=0.85f;
    private float pointradius=dp2px(2);
    private float pointtextsizes=dp2px(14);


    public AntiSnoreTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dentsy = 270f / MaxValue;

        porterDuffXfermode=new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        textPaint=new TextPaint();
        textPaint.setTextSize(pointtextsizes);
        textPaint.setColor(getResources().getColor(R.color.gray_8f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Height of "1" at the label size, used to centre each label vertically on its dot.
        Rect rect=new Rect();
        textPaint.getTextBounds("1",0,1,rect);
        pointTextWidth = rect.width();
        pointTextHight = rect.height();

    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    /**
     * Recomputes dentsy so the arc still spans 270 degrees for the new maximum.
     */
    public void setMaxValue(int value){
        this.MaxValue=value;
        dentsy = 270f / MaxValue;
        invalidate();
    }

    public void setTextSize(int size) {
        // Takes effect on the next draw only, since nothing is invalidated here.
        this.textSize = size;
    }

    public void setBackgroundReCircer(int res) {
        bitmap = BitmapFactory.decodeResource(getResources(), res);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        radius=(int) (((height>width)?width:height)*circlesize);

        //计算圆形渐变矩形并绘制
        if(linearGradientcircle==null){
            // Built once from the size seen on the first draw, so a later size change keeps the
            // old gradient and rectangles; it runs vertically from just above the ring down to the
            // height of the opening.
            linearGradientcircle = new LinearGradient(0,height/2-radius-sockt,
                    0, (float)(height/2-radius*Math.cos(3*Math.PI/4)),
                    Color.argb(255, 80, 227, 193), Color.argb(255, 80, 227, 139), Shader.TileMode.REPEAT);
        }
        if(rectfcover==null){
            // Covers everything below centre + radius·sin 45°, the height of the 135° and 45° ends
            // of the sweep, and each DST_OUT fill of it erases the bottom of what was drawn
            // before.
            rectfcover=new RectF(0,(float)(height/2-radius*Math.cos(3*Math.PI/4)),
                    width, height);
        }
        //绘制覆盖
        canvas.saveLayerAlpha(0,0,width,height,255,Canvas.ALL_SAVE_FLAG);

        //传入灰色
        paint.setColor(getResources().getColor(R.color.gray_8f));
        paint.setAntiAlias(true); // 防锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sockt);
        // Full grey ring; the erase that follows opens its bottom.
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectfcover, paint);
        paint.setXfermode(null);

        //绘制内圈
        if(rectf==null){
            // Square bounding the ring, centred in the view.
            rectf=new RectF((width-radius*2)/2f,(height-radius*2)/2f,(width-radius*2)/2f+2*radius, (height-radius*2)/2f+2*radius);
        }
        paint.setShader(linearGradientcircle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sockt);
        // With useCenter true and STROKE style, the arc also strokes two radii to the centre; the
        // disc erase below removes them.
        canvas.drawArc(rectf, 135, dentsy * value, true, paint);


        paint.setShader(null);
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectfcover, paint);
        paint.setXfermode(null);

        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(porterDuffXfermode);
        // Erases up to the inner edge of the ring stroke, which is centred on radius, leaving only
        // the ring part of the arc.
        canvas.drawCircle(width / 2, height / 2, radius-sockt/2, paint);

        paint.setXfermode(null);
        paint.setColor(getResources().getColor(R.color.gray_8f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Drawn after the disc erase, so it is not wiped out.
        canvas.drawCircle(width/2,height/2,radius*circlesmallsize,paint);
        // 小圆上与开口等高处的半弦长
        double halfchord=Math.sqrt(Math.pow(radius*circlesmallsize,2)-Math.pow(radius*Math.cos(Math.PI/4),2));
        // The chord lies at the opening height, centre + radius·cos 45°; with circlesmallsize 0.85
        // its half length is radius·√(0.7225−0.5) ≈ 0.47·radius.
        canvas.drawLine((int)(width/2-halfchord),(int)(height/2+Math.cos(Math.PI/4)*radius),
                (int)(width/2+halfchord),(int)(height/2+Math.cos(Math.PI/4)*radius),
                paint);
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        // Erases the part of the inner circle below the chord.
        canvas.drawRect(rectfcover, paint);
        paint.setXfermode(null);


        //绘制指针
        double pointangle=(135f+270f/MaxValue*value)*(Math.PI/180);
        // The pointer angle equals the arc end, 135° plus 270/MaxValue per unit: MaxValue 36 and
        // value 12 give 225°, upper left. The dot sits at 0.9 of the radius, between the inner
        // circle and the ring, and is drawn after the last erase.
        double pointcenterx=width/2;
        double pointcentery=height/2;
        double angleradius=radius*0.9;
        pointcenterx=pointcenterx+(angleradius*Math.cos(pointangle));
        pointcentery=pointcentery+(angleradius*Math.sin(pointangle));
        paint.setColor(Color.parseColor("#6bb849"));
        canvas.drawCircle((float) pointcenterx,(float)pointcentery,pointradius,paint);
        //绘制内圈文字
        String text = ""+ (int) value;
        // 计算text的宽高
        paint.setTextSize(textSize);
        // The text bounds set the span of the text gradient; the text baseline itself is the view
        // centre.
        paint.getTextBounds(text, 0, text.length(), rec);
        paint.setTextAlign(Paint.Align.CENTER);
        int textWidth = rec.width();
        int textHeight = rec.height();

        // Also built once, from the text height measured on the first draw.
        if(linearGradienttext==null){
            linearGradienttext=new LinearGradient(0,(height - textHeight) / 2, 0, (height + textHeight) / 2, Color.argb(255, 80, 227, 193), Color.argb(255, 80, 227, 139), Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradienttext);
        canvas.drawText(text,width/2,height/2, paint);
        paint.setShader(null);
        //绘制圆点与数字
        float textRadius=radius+textPadding+pointradius*2;
        //左侧
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Labels lie on radius + textPadding + 2·pointradius at 180, 225, 270, 315 and 360
        // degrees, so 45 degrees apart. Left-side text is right-aligned and pushed outward by
        // textPadding, and adding half the digit height lowers the baseline so the text centres on
        // its dot.
        canvas.drawCircle(width/ 2-textRadius,height/2,pointradius,textPaint);
        canvas.drawText(""+(MaxValue/grade*1),width/2-textRadius-textPadding,height/2+pointTextHight/2,textPaint);
        //左上
        float postionx=(float)( width/ 2+textRadius*Math.cos(5*Math.PI/4));
        float postiony=(float)( height/ 2+textRadius*Math.sin(5*Math.PI/4));
        canvas.drawCircle(postionx,postiony,pointradius,textPaint);
        canvas.drawText(""+(MaxValue/grade*2),postionx-textPadding,postiony+pointTextHight/2,textPaint);

        //上
        textPaint.setTextAlign(Paint.Align.CENTER);
        postionx=width/ 2;
        postiony=(float)(height/ 2+textRadius*Math.sin(3*Math.PI/2));
        canvas.drawCircle(postionx,postiony,pointradius,textPaint);
        // The top label is centred and raised above its dot.
        canvas.drawText(""+(MaxValue/grade*3),postionx,postiony-textPadding,textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        //右上
        postionx=(float)( width/ 2+textRadius*Math.cos(7*Math.PI/4));
        postiony=(float)( height/ 2+textRadius*Math.sin(7*Math.PI/4));
        canvas.drawCircle(postionx,postiony,pointradius,textPaint);
        canvas.drawText(""+(MaxValue/grade*4),postionx+textPadding,postiony+pointTextHight/2,textPaint);
        //右侧
        postionx=(float)( width/ 2+textRadius*Math.cos(4*Math.PI/2));
        postiony=(float)( height/ 2+textRadius*Math.sin(4*Math.PI/2));
        canvas.drawCircle(postionx,postiony,pointradius,textPaint);
        canvas.drawText(""+(MaxValue/grade*5),postionx+textPadding,postiony+pointTextHight/2,textPaint);
        // Composites the layer, with its erased regions, onto the view.
        canvas.restore();

        super.onDraw(canvas);
    }
    /**
     * dp 转换为 px
     */
    public int dp2px(int dp) {
        // Example: at density 2.75, 6 dp gives 16.5, and adding 0.5 before truncation yields 17.
        float scale = getResources().getDisplayMetrics().density;//获取当前手机的像素密度（1个dp对应几个px）
        //获取其信息存储在DisplayMetrics类中
        return (int) (dp * scale + 0.5);//为了四舍五入
    }
}
