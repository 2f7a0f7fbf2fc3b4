/*
 * Draws a sleep-stage step chart from a list of SnoreMinute entries, giving each entry an
 * equal-width column and mapping its sleep mode to a y level through getLevelY. onDraw first fills
 * gradient blocks for each run of equal levels against the levelBounds[1] baseline. It then traces
 * a cyan step line over the same columns. Finally, if an index is selected, it draws a vertical
 * marker with a dot and an HH:MM label box. notfiyDateChange supplies data and clears the
 * selection, while drags in onTouchEvent select the nearest column and trigger a redraw.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.SnoreMinute;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SleepLinearChart extends FrameLayout {
    private List<SnoreMinute> list;
    private Paint snorePaint;
    private int height;
    private int width;
    /**
     * This is the index of the touched entry, or -1 when nothing is selected. It is reset whenever
     * a new list arrives.
     */
    private int currselectindex = -1;
    /**
     * Both drawing loops in onDraw share this point: the fill loop uses it as the start of the
     * current run, and the line loop uses it as the previous point. Each loop re-seeds it at index
     * 0.
     */
    PointF oldPoint = new PointF();
    Path path = new Path();
    Shader mShader;
    int[] shader = new int[]{Color.parseColor("#1B4D43"), Color.parseColor("#50E3C2")};
    private Paint PaintCurrent;
    private int x;
    private int y;
    private Paint paintdialog;
    private Paint paintexttime;
    /**
     * The label box size is measured once in init from the sample text "09:08" plus 8dp on each
     * axis, so every HH:MM label uses the same box.
     */
    int dialogwidth;
    int dialogheight;
    private int textwidth;
    private int textheight;
    /**
     * Field initialisers run after the FrameLayout constructor, so getContext() is already usable
     * here.
     */
    float dialogpaddingheight = dp2px(4);
    /**
     * This is the column width, width / list.size(). For example, a 700 px view with 140 entries
     * gives 5 px, and xspace2 is half of that, 2.5 px. The value stays 0 until the first draw with
     * data.
     */
    float xspace;

    float linheight = 0.4f;
    float xspace2;
    private Context context;
    /**
     * Holds the y positions at 1/5 to 4/5 of the height. They are filled on the first getLevelY
     * call and reused afterwards, even if the height later changes. Example: a height of 500 gives
     * 100, 200, 300, 400.
     */
    int[] levelBounds = null;

    /**
     * Replaces the data, drops the selection because its index refers to the old list, and
     * redraws.
     */
    public void notfiyDateChange(List<SnoreMinute> list) {
        this.list = list;
        currselectindex = -1;
        invalidate();
    }

    public SleepLinearChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // FrameLayout is a ViewGroup and skips onDraw by default, so this is needed for the chart
        // to appear.
        setWillNotDraw(false);
        snorePaint = new Paint();
        snorePaint.setAntiAlias(true);

        PaintCurrent = new Paint();
        paintdialog = new Paint();
        paintdialog.setStyle(Paint.Style.FILL);
        paintdialog.setColor(Color.parseColor("#B3000000"));
        paintdialog.setAntiAlias(true);

        paintexttime = new Paint();
        paintexttime.setColor(getResources().getColor(R.color.green1));
        paintexttime.setTextSize(sp2px(12));
        paintexttime.setTypeface(Typeface.DEFAULT_BOLD);
        paintexttime.setAntiAlias(true);

        Rect backRect = new Rect();
        String timestr = "09:08";
        paintexttime.getTextBounds(timestr, 0, timestr.length(), backRect);
        textwidth = backRect.width();
        textheight = backRect.height();
        dialogwidth = textwidth + dp2px(8);
        dialogheight = textheight + dp2px(8);


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
        width = getWidth();

        if (list != null && list.size() > 0) {
            xspace = (width * 1f) / list.size();
            xspace2 = xspace / 2;
            path.reset();
            for (int i = 0; i < list.size(); i++) {
                float curr_x = xspace * i;
                int levelY = getLevelY((int) list.get(i).getSleepMode());
                //画清醒深睡等块
                if (i == 0) {
                    oldPoint.set(curr_x, levelY);
                    path.moveTo(1, levelBounds[1]);
                    path.moveTo(1, levelY);
                    path.moveTo(xspace2 + 1, levelY);
                    path.moveTo(xspace2 + 1, levelBounds[1]);
                    path.moveTo(1, levelBounds[1]);
                    // The gradient runs from the outer band toward the baseline levelBounds[1]. It
                    // starts at levelBounds[3] when the level lies below the baseline (a larger
                    // y), and at levelBounds[0] otherwise.
                    if (levelY > levelBounds[1]) {
                        mShader = new LinearGradient(curr_x, levelBounds[3], curr_x, levelBounds[1], shader, null, Shader.TileMode.REPEAT);// 一个材质,打造出一个线性梯度沿著一条线。
                    } else {
                        mShader = new LinearGradient(curr_x, levelBounds[0], curr_x, levelBounds[1], shader, null, Shader.TileMode.REPEAT);
                    }
                    PaintCurrent.setShader(mShader);

                    canvas.drawPath(path, PaintCurrent);
                    path.reset();
                    // Moving oldPoint half a column to the left makes oldPoint.x + xspace2 equal
                    // 0, so the first filled block starts at the left edge.
                    oldPoint.set(0 - xspace2, levelY);
                } else if (i == list.size() - 1) {
                    // The last entry always closes the open run, filling up to the centre of its
                    // own column.
                    int levelY2 = getLevelY((int) list.get(i).getSleepMode());
                    path.lineTo(oldPoint.x + xspace2, oldPoint.y);
                    path.lineTo(oldPoint.x + xspace2, levelY2);
                    path.lineTo(curr_x + xspace2, levelY2);
                    path.lineTo(curr_x + xspace2, levelBounds[1]);
                    path.lineTo(oldPoint.x + xspace2, levelBounds[1]);
                    if (levelY2 > levelBounds[1]) {
                        mShader = new LinearGradient(curr_x, levelBounds[3], curr_x, levelBounds[1], shader, null, Shader.TileMode.REPEAT);// 一个材质,打造出一个线性梯度沿著一条线。
                    } else {
                        mShader = new LinearGradient(curr_x, levelBounds[0], curr_x, levelBounds[1], shader, null, Shader.TileMode.REPEAT);// 一个材质,打造出一个线性梯度沿著一条线。
                    }
                    PaintCurrent.setShader(mShader);
                    canvas.drawPath(path, PaintCurrent);
                    path.reset();
                } else {
                    // A block is drawn only when the next entry's level differs. Consecutive equal
                    // levels therefore merge into one rectangle, spanning from the previous change
                    // point to this column's centre.
                    if (levelY != getLevelY((int) list.get(i + 1).getSleepMode())) {
                        path.lineTo(oldPoint.x + xspace2, oldPoint.y);
                        path.lineTo(oldPoint.x + xspace2, levelY);
                        // The extra pixel makes this block overlap the next block's left edge.
                        path.lineTo(curr_x + xspace2 + 1, levelY);
                        path.lineTo(curr_x + xspace2 + 1, levelBounds[1]);
                        path.lineTo(oldPoint.x + xspace2, levelBounds[1]);
                        if (levelY > levelBounds[1]) {
                            mShader = new LinearGradient(curr_x, levelBounds[3], curr_x, levelBounds[1], shader, null, Shader.TileMode.REPEAT);// 一个材质,打造出一个线性梯度沿著一条线。
                        } else {
                            mShader = new LinearGradient(curr_x, levelBounds[0], curr_x, levelBounds[1], shader, null, Shader.TileMode.REPEAT);// 一个材质,打造出一个线性梯度沿著一条线。
                        }
                        PaintCurrent.setShader(mShader);
                        canvas.drawPath(path, PaintCurrent);
                        path.reset();
                        // The next run starts at this column's centre on the current level, and
                        // oldPoint records that change point for the next block.
                        path.moveTo(curr_x + xspace2, levelY);
                        oldPoint.set(curr_x, levelY);
                    }
                }

            }

            //画空白处
            snorePaint.setStrokeWidth(2f);
            snorePaint.setColor(Color.parseColor("#00fffd"));
            for (int i = 0; i < list.size(); i++) {
                float curr_x = xspace * i;
                int levelY = getLevelY((int) list.get(i).getSleepMode());
                if (i == 0) {
                    oldPoint.set(curr_x, levelY);
                }
                // Each step draws half a column at the previous level, a vertical jump at the
                // boundary, and then a run to the current x. The last entry instead extends to its
                // column centre.
                canvas.drawLine(oldPoint.x, oldPoint.y, oldPoint.x + xspace2, oldPoint.y, snorePaint);
                canvas.drawLine(oldPoint.x + xspace2, oldPoint.y, oldPoint.x + xspace2, levelY, snorePaint);
                if (i == list.size() - 1) {
                    canvas.drawLine(oldPoint.x + xspace2, levelY, curr_x + xspace2, levelY, snorePaint);
                } else {
                    canvas.drawLine(oldPoint.x + xspace2, levelY, curr_x, levelY, snorePaint);
                }
                oldPoint.set(curr_x, levelY);

            }
            //画touch事件竖线
            if (currselectindex != -1 && currselectindex < list.size()) {
                int x_toch = (int) (xspace * currselectindex);
                RectF rect;
                // Keeps the label box inside the view. With a 40 px box, a touch at x 10 gives 10
                // - 20 < 0, so the box is pinned to 0..40. Near the right edge it is pinned to
                // width - 40..width.
                if (x_toch - dialogwidth / 2 < 0) {
                    rect = new RectF(0, dialogpaddingheight, dialogwidth, dialogpaddingheight + dialogheight);
                } else if (x_toch + dialogwidth / 2 > width) {
                    rect = new RectF(width - dialogwidth, dialogpaddingheight, width, dialogheight + dialogpaddingheight);
                } else {
                    rect = new RectF(x_toch - dialogwidth / 2, dialogpaddingheight, x_toch + dialogwidth / 2, dialogheight + dialogpaddingheight);
                }

                snorePaint.setColor(getResources().getColor(R.color.yel1ow2));
                snorePaint.setStrokeWidth(3f);

                canvas.drawLine(x_toch, 0, x_toch, height, snorePaint);
                canvas.drawCircle(x_toch, getLevelY((int) list.get(currselectindex).getSleepMode()), 4, snorePaint);
                canvas.drawRoundRect(rect, 10, 10, paintdialog);

                SnoreMinute snoreMinute = list.get(currselectindex);
                DecimalFormat df = new DecimalFormat("00");
                // The minute count is split into hours and minutes, each padded to two digits; for
                // example, 548 becomes "09:08".
                String timestr_head = df.format(snoreMinute.getMinute() / 60);
                String timestr_foot = df.format(snoreMinute.getMinute() % 60);
                String timestr = timestr_head + ":" + timestr_foot;
                // Centres the text vertically in the box. drawText takes the baseline, which is
                // why textheight is added.
                int paddingtop = (dialogheight - textheight) / 2;
                canvas.drawText(timestr, rect.left + (dialogwidth - textwidth) / 2, rect.top + paddingtop + textheight, paintexttime);

                canvas.save();
            }


        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            // Only move events change the selection. Down and up are still consumed so that move
            // events keep arriving.
            case MotionEvent.ACTION_MOVE:

                x = (int) event.getX();
                y = (int) event.getY();
                if (x < 0 || x > width) {
                    return true;
                }
                // xspace is 0 until onDraw has run with data, so this check also guards the
                // division below.
                if (xspace == Float.NaN || xspace == 0) {
                    return false;
                }
                // The column index is rounded half up: with xspace 5, x 12 gives 2.4, which
                // becomes 2, and x 13 gives 2.6, which becomes 3.
                float touch_index = (x * 1f) / xspace;
                int touch_indexint = new BigDecimal(touch_index).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                if (touch_indexint >= 0 && touch_indexint < list.size()) {
                    if (currselectindex != touch_indexint) {
                        currselectindex = touch_indexint;
                        invalidate();
                    }
                }


                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }


    /**
     * Non-negative levels map to levelBounds[0], -1 and -2 map to levelBounds[2], and -3 and -4
     * map to levelBounds[3]. Any other value returns -1.
     */
    public int getLevelY(int level){
        if(levelBounds== null){
            levelBounds = new int[4];
            int block = height/5;
            levelBounds[0] = block*1;
            levelBounds[1] = block*2;
            levelBounds[2] = block*3;
            levelBounds[3] = block*4;
        }
        if(level>=0){
            return levelBounds[0];
        } else if(level ==1){
            return levelBounds[2];
        } else if(level ==-1||level==-2){
            return levelBounds[2];
        } else if(level ==-3||level==-4){
            return levelBounds[3];
        }

        return -1;
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel. sp2px uses scaledDensity, so the
     * label size follows the user's font scale.
     */
    private int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }

    private int sp2px(int sp) {
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (density * sp + 0.5f);
    }

    /**
     * Builds 140 sample entries with minutes 100 to 239. The mode changes every 30 entries, in the
     * order -1, 1, 2, -1, 1.
     */
    private void getlist() {
        list = new ArrayList<>();
        for (int i = 0; i < 140; i++) {
            SnoreMinute snoreMinute = new SnoreMinute();
            snoreMinute.setMinute(i + 100);
            int i1 = i / 30;
            int i2 = i1 % 3;
            if (i2 == 0) {
                i2 = -1;
            }
            snoreMinute.setSleepMode(i2);
            list.add(snoreMinute);
        }
    }
}
