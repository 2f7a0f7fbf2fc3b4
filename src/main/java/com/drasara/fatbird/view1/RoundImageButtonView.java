/*
 * Shows an image cropped to a circle, optionally ringed by a white border. Each image setter
 * stores the picture in the bitmap field. onDraw then resamples it to the view size, cuts a
 * centred square, masks that square to a circle through getCroppedRoundBitmap, and draws it into a
 * rect inset by the border width. The border ring's radius is chosen so that its inner edge meets
 * the edge of the image.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.drasara.fatbird.R;
import com.drasara.frame.Utils.BitmapUtils;

public class RoundImageButtonView extends AppCompatImageView {
    private Bitmap bitmap;
    private Paint circlepaint;
    private int width, height;
    private boolean isHasBorder;// 是否有外边框
    private int stroke;// 外边框大小
    /**
     * This is the fraction of radius used for the border circle. With 0.5, a ring of width stroke
     * spans radius/2 ± stroke/2, so its inner edge lands at (radius - stroke)/2, which is the
     * half-width of the image rect.
     */
    private float radiusdentisy = 0.5f;
    private RectF rect;
    private int radius;
    private boolean isHasBor1der;//是否有阴影

    public RoundImageButtonView(Context context) {
        super(context);
        initView();
    }

    public RoundImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable set from layout is used directly; other drawable types are rendered
            // to a bitmap when they have an intrinsic size.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            bitmap = drawableToBitamp(drawable);
        }

        // The border width comes from a dimension resource. setHasBorder(false) sets it to 0, so
        // the image then fills the whole circle.
        stroke = (int) getResources().getDimension(R.dimen.x8);
        circlepaint = new Paint();
        circlepaint.setAntiAlias(true);
        circlepaint.setStyle(Paint.Style.STROKE);
        circlepaint.setStrokeWidth(stroke);
        rect = new RectF();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    public void setImageBitmap(Drawable drawable) {
        bitmap = drawableToBitamp(drawable);

        invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {

        super.setImageDrawable(drawable);
    }

    /**
     * Renders any drawable at its intrinsic size into a new bitmap. createBitmap rejects a zero or
     * negative width or height, so initView checks both sizes before calling this.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.ARGB_4444;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageResource(int resId) {
        // The resource is decoded into the bitmap field and not handed to the superclass, so only
        // the circular rendering in onDraw shows it.
        bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        this.setImageBitmap(bitmap);
    }

    public void setHasBorder(boolean isHasBorder) {
        this.isHasBorder = isHasBorder;
        if (!this.isHasBorder) {
            stroke = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        width = getWidth();
        height = getHeight();
        if (bitmap != null) {

            // radius is the shorter side minus the border and is used as the crop radius, while
            // the image is drawn into a rect of side radius - stroke. Example: a 200x300 view with
            // stroke 8 gives radius 192 and a rect from (8, 58) to (192, 242), 184 px wide.
            if (height > width) {
                radius = width - stroke;
            } else {
                radius = height - stroke;
            }
            rect.set((width - radius) / 2 + stroke / 2, (height - radius) / 2
                    + stroke / 2, (width - radius) / 2 + radius - stroke / 2, (height - radius)
                    / 2 + radius - stroke / 2);
            // The bitmap is resampled and re-cropped on every draw, and the elapsed time is
            // logged.
            long starttime = System.currentTimeMillis();
            Bitmap bb = BitmapUtils.decodeSampledBitmapFromResource(bitmap, width, height);
            Bitmap bit = getCroppedRoundBitmap(bb, radius);
            canvas.drawBitmap(bit, null, rect, null);
            long endtime = System.currentTimeMillis();
            Log.i("时间:",endtime-starttime+"ms");

        }
        // The shadow layer is set on the border paint, so it only appears when the border circle
        // is drawn.
        if (isHasBor1der) {
            circlepaint.setShadowLayer(15,10,10,getResources().getColor(R.color.white_80));
        }
        if (isHasBorder) {
            circlepaint.setColor(getResources().getColor(R.color.white_ff));
            canvas.drawCircle(width / 2, height / 2, radius * radiusdentisy, circlepaint);

        }
    }

    /**
     * Centres a square crop on the longer side, scales it to a diameter of 2 * radius, then masks
     * it with SRC_IN so only pixels inside the drawn circle keep the image. Example: a 400x300
     * bitmap is cut from x 50 to a 300x300 square, which is then scaled to 384x384 for radius 192.
     */
    public Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
        int diameter = radius * 2;
        int w = bmp.getWidth(); // 得到图片的宽，高
        int h = bmp.getHeight();

        // 下面这个函数是截取bitmap中的一块从创建一个新的bitmap
        if (h >= w) {
            bmp = Bitmap.createBitmap(bmp, 0, (h - w) / 2, w, w);
        } else if (h < w) {
            bmp = Bitmap.createBitmap(bmp, (w - h) / 2, 0, h, h);
        }

        if (bmp.getWidth() != diameter || bmp.getHeight() != diameter){
            bmp= Bitmap.createScaledBitmap(bmp, diameter, diameter, true);
        }

        // The output is ARGB_8888 so that the corners outside the circle stay transparent.
        final Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        // 得到画笔
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // 透明上色
        canvas.drawARGB(0, 0, 0, 0);
        // 在画布上进行绘图
        canvas.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2, bmp.getWidth() / 2, paint);
        // 把原来的图显示到新创建的图中
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return output;

    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel.
     */
    private int dp2px(int value) {
        float v = getContext().getResources().getDisplayMetrics().density;
        return (int) (v * value + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
