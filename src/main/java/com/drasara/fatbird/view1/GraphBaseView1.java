/*
 * Draws a point-and-line chart of a list of items, with the y range, values and bubble text
 * supplied by a subclass. Each non-negative value gets a dot and is joined to the previous
 * non-negative value by a straight segment, with an optional gradient fill. notfiyDateChange
 * stores the list, recomputes the range, clears the selection and redraws; onDraw lays items into
 * equal slots, writes axis labels and, when isTouch is on, draws a ringed dot and a bubble sized
 * to its text. A subclass must set isPoint for any points or segments to appear, and isTouch for
 * touch selection to work.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.drasara.fatbird.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 读报告扫描分贝折线图 1
 */
public abstract class GraphBaseView1<T> extends View {
    protected Paint paint, paints;
    protected TextPaint paintexttime;// 文本 画笔
    private int height, width;// 高、宽
    private int LinearColor;// 折线颜色
    private List<T> list;// 数据
    private int minY = 0;// y轴最小刻度
    protected int maxY;// y轴最大刻度
    /**
     * Pixels per y unit; set in onDraw.
     */
    private float hscla;// 竖分辨率
    /**
     * Pixels per slot; set in onDraw and reused by onTouchEvent to map a touch x back to an index.
     */
    private float wscla;// 横分辨率
    protected onSelectChangeListener monSelectChangeListener;// 监听
    private float centent;
    /**
     * Reused for text measurement: first "100" in init, then each selected bubble's text in
     * onDraw.
     */
    private Rect rect;// 文本所占的宽、高
    protected int currselectindex = -1;
    /**
     * dialogheight keeps its init value, while dialogwidth is overwritten by each selected
     * bubble's measured text width.
     */
    protected int textwidth, textheight, dialogwidth, dialogheight;
    private String RightText = "dB";
    private int minDataNumber; // 最小的数据数量
    protected DecimalFormat format = new DecimalFormat("00");
    protected Path path = new Path();
    protected float x;
    protected float y;
    protected int[] greencolors = new int[]{Color.argb(0x26, 0x50, 0xE3, 0x95),
            Color.argb(0, 0x31, 0x32, 0x44)};//渐变色
    protected int[] yellowcolors = new int[]{Color.argb(0x26, 0xff, 0xf7, 0x7f),
            Color.argb(0, 0x31, 0x32, 0x44)};//渐变色
    protected Path pathShader = new Path();
    protected int painddata = dp2px(20);// 左右两侧的间距
    protected int dialogpaddingheight = dp2px(4);// 气泡离顶部的高度

    private boolean isGradient = true;
    protected boolean isPathEffect = false;// IPathEffect
    /**
     * Set by subclasses through setisPoint; while it is false, onDraw's loop draws nothing.
     */
    protected boolean isPoint = false;// 是否需要画点
    /**
     * Set through getTouch; while it is false, onTouchEvent declines every event and no bubble is
     * drawn.
     */
    protected boolean isTouch = false;// 是否可以点击
    protected boolean Polyline = true;
    private float offs = 0;// 两条线的v=相交点的偏移量
    int nullNumber = 1;// 没有数据的次数相加
    private int bottom = 0;// 底部距离
    private float pointSize = 0;// 圆点的大小
    private int PathEffectLenght = 0;//IPathEffect的每段实的长度

    public GraphBaseView1(Context context) {
        super(context);
        init();
    }

    public GraphBaseView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once from each constructor; the hooks are called here, so subclass overrides run before
     * the subclass's own field initializers and constructor body, and the y-range results are
     * discarded until notfiyDateChange.
     */
    private void init() {
        bottom = dp2px(6);
        pointSize = getResources().getDimension(R.dimen.x4);
        PathEffectLenght = dp2px(2);
        initYMax(null);
        initYMin(null);
        setPathEffect();
        setisPoint();
        getTouch();

        paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paints = new Paint();
        paints.setStrokeWidth(2);
        paints.setAntiAlias(true);
        paintexttime = new TextPaint();
        paintexttime.setTextSize(sp2px(12));// 设置字体大小
        paintexttime.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体类型
        paintexttime.setAntiAlias(true);// 设置抗锯齿
        rect = new Rect();
        paintexttime.getTextBounds("100", 0, ("100").length(), rect);
        textwidth = rect.width();// 宽
        textheight = rect.height();// 高

        dialogwidth = textwidth + dp2px(8);
        dialogheight = textheight + dp2px(8);
    }

    /**
     * 设置监听器
     *
     * @param monSelectChangeListener
     */
    public void setonSelectChangeListener(onSelectChangeListener monSelectChangeListener) {
        this.monSelectChangeListener = monSelectChangeListener;
    }

    /**
     * 刷新数据
     *
     * @param list2
     */
    public void notfiyDateChange(List<T> list2) {
        this.list = list2;
        maxY = initYMax(list);
        minY = initYMin(list);
        currselectindex = -1;
        nullNumber = 1;
        invalidate();
    }

    /**
     * 设置最小的数据数量
     *
     * @param minDataNumber
     */
    public void setMinDataNumber(int minDataNumber) {
        this.minDataNumber = minDataNumber;
    }

    /**
     * 设置选择的坐标
     *
     * @param selectpossion
     */
    public void setSelectPossion(int selectpossion) {
        // Calls made before a list is set, and indexes outside 0..size-1, are ignored; an
        // unchanged index skips the redraw.
        if (list == null || selectpossion < 0 || selectpossion > list.size() - 1)
            return;
        if (currselectindex == selectpossion)
            return;
        currselectindex = selectpossion;
        invalidate();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 6dp at density 1.5 gives
     * 9.
     */
    private int dp2px(int dpVal) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    private int sp2px(int spVal) {
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * spVal + 0.5f);
    }

    /**
     * 初始最大Y值
     *
     * @return
     */
    protected abstract int initYMax(List<T> list);

    /**
     * 初始最小的Y值
     *
     * @return
     */
    protected abstract int initYMin(List<T> list);

    /**
     * 获取纠正后的数值
     *
     * @param t
     * @return
     */
    protected abstract int getValue(T t);

    /**
     * 获取气泡显示的文本
     *
     * @param t
     */
    protected abstract String getDialogText(T t);

    /**
     * 获取状态
     *
     * @param t
     */
    protected int getStatue(Object t) {
        return 3;
    }


    /**
     * 是否画点
     */
    protected void setisPoint() {

    }

    /**
     * 是否可以点击
     */
    protected void getTouch() {
        // The default leaves touch off; a subclass override that sets isTouch true enables
        // selection.
        isTouch = false;
    }

    protected int[] getColor() {
        return yellowcolors;
    }

    public void setPathEffect() {

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list == null || list.size() == 0)
            return;
        height = getHeight() - bottom;
        width = getWidth();
        // E.g. height 280 with range 25..95 gives 4 px per unit, so a value v sits 280-(v-25)*4 px
        // from the top.
        hscla = (height * 1f) / (maxY - minY);// 竖分辨率

        int lenght = list.size();
        if (lenght < minDataNumber) {
            lenght = minDataNumber;
        }
        // E.g. width 400, painddata 40 and 8 slots give wscla 40, so index 2 is centred at x 140.
        wscla = ((width - painddata * 2) * 1f) / lenght;// 横分辨率
        centent = wscla / 2;
        // The previous point starts from the x and y fields; x == 0 means there is no previous
        // point yet, so the first drawn point gets only a dot.
        float x = this.x;
        float y = this.y;
        // Negative values are skipped, so the next segment bridges them: 40,-1,50 draws dots at
        // indexes 0 and 2 and one line between them. Zero still counts as a point.
        for (int i = 0; i < list.size(); i++) {
            float x1 = painddata + i * wscla + centent;
            float y1 = height
                    - (getValue(list.get(i)) - minY) * hscla;
            if (isPoint && getValue(list.get(i)) >= 0) {
                paint.setStyle(Style.FILL);
                paint.setColor(LinearColor);
                canvas.drawCircle(x1, y1, pointSize, paint);
                if (x != 0) {
                    path.reset();
                    nullNumber = 1;
                    paint.setColor(LinearColor);
                    paint.setStyle(Style.STROKE);
                    // A straight segment between the previous and current dot centres, trimmed by
                    // offs at both ends.
                    canvas.drawLine(x + offs, y, x1 - offs, y1, paint);
                    if (isGradient) {//是否需要渐变
                        // A quadrilateral under the segment, down to the baseline.
                        pathShader.reset();
                        pathShader.moveTo(x, y);
                        pathShader.lineTo(x1, y1);
                        pathShader.lineTo(x1, height);
                        pathShader.lineTo(x, height);

                        // The radius reaches from the top centre to a bottom corner, e.g. width
                        // 400 and height 300 give about 360.
                        int temp = (int) Math.sqrt(Math.pow(width / 2, 2) + Math.pow(height, 2));
                        RadialGradient shader1 = new RadialGradient(width / 2, 0, temp, getColor(), null, Shader.TileMode.REPEAT);
                        paints.setShader(shader1);
                        paints.setStyle(Style.FILL);
                        canvas.drawPath(pathShader, paints);
                    }
                }
                // Only a drawn point becomes the start of the next segment.
                x = x1;
                y = y1;
            }
        }

        paintexttime.setTextAlign(Align.RIGHT);
        paintexttime.setTextSize(sp2px(12));// 设置字体大小
        paintexttime.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体类型
        paintexttime.setColor(getResources().getColor(android.R.color.white));
        canvas.drawText(RightText, width - dp2px(4), dp2px(18), paintexttime);

        // The mid label uses integer division, so 25..95 gives 60.
        paintexttime.setTextAlign(Align.LEFT);
        paintexttime.setTypeface(Typeface.DEFAULT);// 设置字体类型
        paintexttime.setColor(getResources().getColor(R.color.white_80));
        canvas.drawText(maxY + "", dp2px(5), dp2px(15), paintexttime);
        canvas.drawText(minY + "", dp2px(5), height - dp2px(5), paintexttime);
        canvas.drawText((minY + (maxY - minY) / 2) + "", dp2px(5), height / 2,
                paintexttime);

        // If the subclass returns empty bubble text, neither the dots nor the bubble is drawn.
        if (currselectindex == -1 || currselectindex >= list.size())
            return;
        if (isTouch) {
            String text = getDialogText(list.get(currselectindex));
            if (TextUtils.isEmpty(text)) {
                Log.i("GraphView onDraw 次数:", "====");
                return;
            }

            float showheight = height - (getValue(list.get(currselectindex)) - minY) * hscla;
            int selectx = (int) (painddata + (wscla) * currselectindex);

            // A small LinearColor dot is drawn first, then a larger green one at the same centre.
            paint.setStyle(Style.FILL);
            paint.setColor(LinearColor);
            canvas.drawCircle(painddata + (wscla) * currselectindex + centent, showheight, dp2px(3), paint);
            paint.setColor(getResources().getColor(R.color.green6));
            canvas.drawCircle(painddata + (wscla) * currselectindex + centent, showheight, dp2px(5), paint);

            // Measured with the paint state set for the labels above (12sp, regular) although the
            // text is drawn at 10sp; 4dp is then added to the width.
            paintexttime.getTextBounds(text, 0, text.length(), rect);
            dialogwidth = rect.width() + dp2px(4);
            RectF rectF;
            // The bubble is pinned to the left or right edge when centring it would cross that
            // edge; otherwise it is centred on the slot centre.
            if (selectx - dialogwidth / 2 < 0) {
                rectF = new RectF(0, dialogpaddingheight, dialogwidth,
                        dialogpaddingheight + dialogheight);
            } else if (dialogwidth / 2 + selectx > width) {
                rectF = new RectF(width - dialogwidth, dialogpaddingheight, width,
                        dialogheight + dialogpaddingheight);
            } else {
                rectF = new RectF(selectx - dialogwidth / 2 + centent, dialogpaddingheight, selectx + dialogwidth / 2 + centent,
                        dialogheight + dialogpaddingheight);
            }
            paints.setColor(getResources().getColor(R.color.white_1aff));
            // Removes the gradient shader left on paints by the fill pass.
            paints.setShader(null);
            canvas.drawRoundRect(rectF, 10, 10, paints);

            int paddingheight = (dialogheight - textheight) / 2;
            paintexttime.setColor(getResources().getColor(android.R.color.white));
            paintexttime.setTextSize(sp2px(10));// 设置字体大小
            paintexttime.setTextAlign(Align.CENTER);// 设置字体居中剧中

            canvas.drawText(text, rectF.left + dialogwidth / 2, rectF.top + paddingheight
                    + dialogheight / 2, paintexttime);// 写出气泡上的文本
            Log.i("GraphView onDraw 次数:", "====");
        }
    }

    /**
     * 是否允许scrollview拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // Disallow ScrollView to intercept touch events.
        if (y >= 0 && y <= height) {
            this.getParent().requestDisallowInterceptTouchEvent(true);

        } else {
            // Allow ScrollView to intercept touch events.
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        Log.i("GraphBaseView", "y=" + y);

        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置是否需要渐变
     */
    public void setGradient(boolean isGradient) {
        this.isGradient = isGradient;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off the view consumes nothing, so the events remain available to the parent.
        if (!isTouch)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on an empty list declines the gesture; otherwise ACTION_DOWN
                // falls through to MOVE, so a tap also selects.
                if (list == null || list.isEmpty())
                    return false;
            case MotionEvent.ACTION_MOVE:
                int touchx = (int) event.getX();
                if (touchx < painddata || touchx > width - painddata) {
                    break;
                }
                // E.g. touchx 130 with margin 40 and wscla 40 gives 90/40, truncated to 2.
                int position = (int) ((touchx - painddata) * 1f / wscla);
                if (currselectindex == position) {
                    break;
                }
                currselectindex = position;
                if (position < 0 || position >= list.size()) {
                    break;
                }
                // A negative value at the touched slot is still stored as the selection, but the
                // event is consumed without a listener call or redraw.
                if (getValue(list.get(position)) < 0) {
                    return true;
                }
                if (monSelectChangeListener != null)
                    monSelectChangeListener.onSelectChange(this,
                            position, event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                Log.i("GraphBaseView", "onTouchEvent=true");
                return true;
        }
        Log.i("GraphBaseView", "onTouchEvent=true");
        // Every handled action returns true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 选中的监听
     */
    public interface onSelectChangeListener {
        public void onSelectChange(GraphBaseView1 graphView, int index, MotionEvent event);
    }

    public int getLinearColor() {
        return LinearColor;
    }

    public void setLinearColor(int linearColor) {
        LinearColor = linearColor;
    }

    public String getRightText() {
        return RightText;
    }

    public void setRightText(String rightText) {
        RightText = rightText;
    }
}
