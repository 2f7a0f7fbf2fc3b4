/*
 * Draws a gear selector dial: a ring opened at the bottom, a blue arc up to the current gear out
 * of MaxValue, an inner circle closed by a chord, a pointer dot, the gear number with a unit
 * string beside it, and a numbered dot for every gear. Gears 1 to MaxValue are spread evenly over
 * 240 degrees starting at 150°, the lower left, and the arc, pointer and labels all derive their
 * angles from start and de. setValue and setMaxValue store the new state and call invalidate.
 * onDraw works inside a layer from saveLayerAlpha, so the DST_OUT erases remove only pixels drawn
 * in that layer.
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

public class AntiSnoreTestView2 extends View {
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
     * de and start follow the default MaxValue and are recomputed by setMaxValue.
     */
    private int MaxValue = 8;
    private LinearGradient linearGradienttext;
    /**
     * Degrees between neighbouring gears: for 8 gears, 240/7 ≈ 34.29, so gear 1 sits at 150° and
     * gear 8 at 390°, which is 30° on the lower right. MaxValue must be at least 2 or the divisor
     * is zero.
     */
    float de = 240f / (MaxValue-1f);
    /**
     * Angle of gear 1, measured clockwise from the positive x axis as Canvas measures arcs.
     */
    int start = 150;
    private LinearGradient linearGradientcircle;
    private PorterDuffXfermode porterDuffXfermode;
    private RectF rectf;
    private RectF rectfcover;
    private TextPaint textPaint;
    private int textPadding=dp2px(12);
    private int pointTextWidth;
    private int pointTextHight;
    private float circlesize=0.3f;
    private float circlesmallsize=0.85f;
    private float pointradius=dp2px(2);
    private float pointtextsizes=dp2px(14);


    public AntiSnoreTestView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        porterDuffXfermode=new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        textPaint=new TextPaint();
        textPaint.setTextSize(pointtextsizes);
        textPaint.setColor(getResources().getColor(R.color.gray_8f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        Rect rect=new Rect();
        textPaint.getTextBounds("1",0,1,rect);
        pointTextWidth = rect.width();
        pointTextHight = rect.height();

    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setMaxValue(int value){
        this.MaxValue=value;
        // Recomputes the spacing so the gears still span 240 degrees.
        de = 240f / (MaxValue-1f);
        start=150;
        invalidate();
    }

    public void setTextSize(int size) {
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
            // Built once on the first draw; both stops are the same blue, so it paints a flat
            // colour.
            linearGradientcircle = new LinearGradient(0,height/2-radius-sockt,
                    0, (float)(height/2-radius*Math.cos(3*Math.PI/4)),
                    Color.argb(255, 77, 188, 245), Color.argb(255, 77, 188, 245), Shader.TileMode.REPEAT);
        }
        if(rectfcover==null){
            // Top edge is centre + radius·cos 45°, below the 45° and 135° points; each DST_OUT
            // fill of it erases the bottom of everything drawn before.
            rectfcover=new RectF(0,(float)(height/2-radius*Math.cos(3*Math.PI/4)),
                    width, height);
        }
        //绘制覆盖
        canvas.saveLayerAlpha(0,0,width,height,255,Canvas.ALL_SAVE_FLAG);

        //传入灰色
        paint.setColor(getResources().getColor(R.color.gray_f5));
        paint.setAntiAlias(true); // 防锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sockt);
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectfcover, paint);
        paint.setXfermode(null);

        //绘制内圈
        if(rectf==null){
            rectf=new RectF((width-radius*2)/2f,(height-radius*2)/2f,(width-radius*2)/2f+2*radius, (height-radius*2)/2f+2*radius);
        }
        paint.setShader(linearGradientcircle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sockt);
        // The arc starts one step before gear 1 and sweeps de per unit, so it ends exactly at the
        // dot of gear value: with 8 gears and value 3 it runs 102.9° from 115.7° to 218.6°, gear
        // 3's angle. The part below the cover is erased, so at value 1 the visible arc spans 135°
        // to 150°.
        canvas.drawArc(rectf, (start-de), de * value, true, paint);


        paint.setShader(null);
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectfcover, paint);
        paint.setXfermode(null);

        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(porterDuffXfermode);
        // Erases up to the inner edge of the ring stroke, which removes the two radii that drawArc
        // adds with useCenter true.
        canvas.drawCircle(width / 2, height / 2, radius-sockt/2, paint);

        paint.setXfermode(null);
        paint.setColor(getResources().getColor(R.color.gray_f5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawCircle(width/2,height/2,radius*circlesmallsize,paint);
        // 小圆上与开口等高处的半弦长
        double halfchord=Math.sqrt(Math.pow(radius*circlesmallsize,2)-Math.pow(radius*Math.cos(Math.PI/4),2));
        // The chord lies at the opening height; with circlesmallsize 0.85 its half length is about
        // 0.47·radius.
        canvas.drawLine((int)(width/2-halfchord),(int)(height/2+Math.cos(Math.PI/4)*radius),
                (int)(width/2+halfchord),(int)(height/2+Math.cos(Math.PI/4)*radius),
                paint);
        paint.setXfermode(porterDuffXfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectfcover, paint);
        paint.setXfermode(null);


        //绘制指针
        float pointangle=(float) ((start+de*(value-1))*(Math.PI/180));
        // Pointer angle equals the dot angle of gear value, start + de·(value−1); at value 0 it
        // falls one step before gear 1.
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
        paint.getTextBounds(text, 0, text.length(), rec);
        paint.setTextAlign(Paint.Align.CENTER);
        // textWidth and textHeight are read from the number before rec is reused for the unit
        // string.
        int textWidth = rec.width();
        int textHeight = rec.height();

        String st = getResources().getString(R.string.dang);
        // The unit string is measured and drawn at 14 dp, then the size goes back to textSize
        // before the number is drawn.
        paint.setTextSize(dp2px(14));
        paint.getTextBounds(st, 0, st.length(), rec);

        if(linearGradienttext==null){
            linearGradienttext=new LinearGradient(0,(height - textHeight) / 2, 0, (height + textHeight) / 2, Color.argb(255, 77, 188, 245), Color.argb(255, 77, 188, 245), Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradienttext);
        // With CENTER alignment the unit is centred half the number's width right of the view
        // centre, and the number half its width left, so they sit side by side; the baseline
        // (height+textHeight)/2 centres the number vertically.
        canvas.drawText(st,(width-textWidth)/2+textWidth,(height + textHeight) / 2, paint);
        paint.setTextSize(textSize);
        canvas.drawText(text,(width-textWidth)/2,(height + textHeight) / 2, paint);
        paint.setShader(null);
        //绘制圆点与数字
        float textRadius=radius+textPadding+pointradius*2;
        // One dot and label per gear, at the same angles the pointer uses.
        for(int i=1;i<=MaxValue;i++){
            double dotangle=(start+de*(i-1))*(Math.PI/180);
            float postionx=(float)( width/ 2+textRadius*Math.cos(dotangle));
            float postiony=(float)( height/ 2+textRadius*Math.sin(dotangle));
            float xx=i;
            // Gears before the midpoint get right-aligned labels pushed left, and gears after it
            // get left-aligned labels pushed right. Only an odd MaxValue has a middle gear, at
            // 270°, labelled centred above its dot; for 8 gears the midpoint 4.5 splits 1–4 from
            // 5–8.
            if(xx<(MaxValue + 1)/2f){
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(""+i,postionx-textPadding,postiony+pointTextHight/2,textPaint);
            }else if(xx>(MaxValue + 1)/2f){
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(""+i,postionx+textPadding,postiony+pointTextHight/2,textPaint);
            }else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(""+i,postionx,postiony-textPadding,textPaint);
            }
            // The dot uses textPaint's grey and its default fill style.
            canvas.drawCircle(postionx,postiony,pointradius,textPaint);

        }
        // Composites the layer, with its erased regions, onto the view.
        canvas.restore();
        super.onDraw(canvas);
    }
    /**
     * dp 转换为 px
     */
    public int dp2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;//获取当前手机的像素密度（1个dp对应几个px）
        //获取其信息存储在DisplayMetrics类中
        return (int) (dp * scale + 0.5);//为了四舍五入
    }
}
