/*
 * Draws a line chart of a list of items. Subclasses supply each item's integer from getValue, the
 * y range from initYMax and initYMin, and the bubble text for a selected item. notfiyDateChange
 * stores the list, recomputes the range, clears the selection and requests a redraw. onDraw then
 * lays items into equal horizontal slots, bridges runs of non-positive values with curves and
 * optional gradient fills, writes axis labels and, for a selected index, draws a marker line and a
 * text bubble. Touch drags update the selection and notify the listener, while dispatchTouchEvent
 * keeps a scrolling parent from taking drags inside the plotted height.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathEffect;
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
 *读报告扫描分贝折线图
 */
public abstract class GraphBaseView<T> extends View {
    /**
     * paint strokes the curve and the selection marker; paints fills the gradient area and the
     * bubble background, and their styles are set again before each use.
     */
    protected Paint paint, paints;
    protected TextPaint paintexttime;// 文本 画笔
    /**
     * Plot height (view height minus bottom) and width, recomputed on each onDraw;
     * dispatchTouchEvent and onTouchEvent read the values from the last draw.
     */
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
    /**
     * Half a slot width, so each point sits at the centre of its slot.
     */
    private float centent;
    /**
     * Selected index, -1 for none; onDraw skips the marker and bubble when it is -1 or not below
     * the list size.
     */
    protected int currselectindex = -1;
    /**
     * The bubble size comes from the bounds of "100" at 12sp bold plus 8dp on each axis, not from
     * the actual bubble text.
     */
    protected int textwidth, textheight, dialogwidth, dialogheight;
    private String RightText = "dB";
    /**
     * When the list is shorter than this, the width is still split into this many slots, leaving
     * empty room on the right; 0 means the slot count equals the list size.
     */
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
    /**
     * Field initializers run after View's constructor, so getContext() is already usable here.
     */
    protected int painddata = dp2px(20);// 左右两侧的间距
    protected int dialogpaddingheight = dp2px(4);// 气泡离顶部的高度

    private boolean isGradient = true;
    protected boolean isPathEffect = false;// IPathEffect
    /**
     * Shifts the curve start right and its end left by this amount; the gradient fill ignores it.
     */
    private float offs = 0;// 两条线的v=相交点的偏移量
    /**
     * How far back the current index reaches to the last positive value; it grows by one per
     * skipped non-positive value and returns to 1 after each drawn segment.
     */
    int nullNumber = 1;// 没有数据的次数相加
    private int bottom = 0;// 底部距离
    private float pointSize = 0;// 圆点的大小
    private int PathEffectLenght = 0;//IPathEffect的每段实的长度

    public GraphBaseView(Context context) {
        super(context);
        init();
    }

    public GraphBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once from each constructor; the overridable hooks are called here, so subclass
     * overrides run before the subclass's own field initializers and constructor body, and the
     * y-range results are discarded until notfiyDateChange.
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
        Rect rect = new Rect();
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
        // The range is recomputed from the new list, and nullNumber is reset so the next draw
        // starts without a leftover gap count.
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
        // Indexes outside 0..size-1 are ignored, and an unchanged index skips the redraw.
        if (selectpossion < 0 || selectpossion > list.size() - 1)
            return;
        if (currselectindex == selectpossion)
            return;
        currselectindex = selectpossion;
        invalidate();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 20dp at density 1.5 gives
     * (int)30.5 = 30.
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
        return 0;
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
        // from the top; values outside the range land above or below the plot.
        hscla = (height * 1f) / (maxY - minY);// 竖分辨率

        int lenght = list.size();
        if (lenght < minDataNumber) {
            lenght = minDataNumber;
        }
        // E.g. width 400, painddata 40 and 8 slots give wscla 40 and centent 20, so index 2 is
        // drawn at x 40+80+20 = 140.
        wscla = ((width - painddata * 2) * 1f) / lenght;// 横分辨率
        centent = wscla / 2;
        // Index 0 only serves as a start point. Each later index with a positive value, and always
        // the last index, closes a segment back to index i-nullNumber, which bridges runs of
        // non-positive values. For values 40,0,0,50, indexes 1 and 2 raise nullNumber to 3, and
        // index 3 then joins index 0 to index 3.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                Log.i("i=", "" + i);
                if (getValue(list.get(i)) > 0||i==list.size()-1) {
                    float x1 = painddata + (i - nullNumber) * wscla + centent;
                    float y1 = height
                            - (getValue(list.get(i - nullNumber)) - minY) * hscla;
                    float x = painddata + i * wscla + centent;
                    float y = height - (getValue(list.get(i)) - minY) * hscla;
                    path.reset();
                    // Only a segment that spans skipped values is dashed, and only when a subclass
                    // turns isPathEffect on; all other segments are solid.
                    if (isPathEffect && nullNumber > 1) {// 是否需要IPathEffect;外部控制
                        PathEffect pathEffect = new DashPathEffect(new float[]{PathEffectLenght, PathEffectLenght}, 0);//新建一个dash（不存在）效果
                        paint.setPathEffect(pathEffect);//设置dash效果
                    } else {
                        paint.setPathEffect(null);
                    }
                    // Safe to reset here because x1 and y1 were already computed from the old
                    // count.
                    nullNumber = 1;

                    path.moveTo(x1 + offs, y1);
                    paint.setColor(LinearColor);
                    paint.setStyle(Paint.Style.STROKE);
                    // For adjacent points with slots wider than 10 px, both control points sit at
                    // the slot midpoint, at the start and end heights, giving a smooth S. Narrower
                    // slots put each control x at the opposite endpoint.
                    if (wscla > 10) {// 数据不多
                        path.cubicTo(x - wscla / 2, y1, x1 + wscla / 2, y, x - offs, y);
                    } else {// 数据多，就不要有弧度
                        path.cubicTo(x, y1, x1, y, x - offs, y);
                    }
                    canvas.drawPath(path, paint);

                    // The area under the segment is closed down to the baseline at height and then
                    // filled.
                    if (isGradient) {//是否需要渐变
                        pathShader.reset();
                        if (wscla > 10) {// 数据不多
                            pathShader.moveTo(x1, y1);
                            pathShader.cubicTo(x - wscla / 2, y1, x1 + wscla / 2, y, x, y);
                            pathShader.lineTo(x, y);
                            pathShader.lineTo(x, height);
                            pathShader.lineTo(x1, height);
                        } else {// 数据多，就不要有弧度
                            pathShader.moveTo(x1, y1);
                            pathShader.cubicTo(x, y1, x1, y, x, y);
                            pathShader.lineTo(x, y);
                            pathShader.lineTo(x, height);
                            pathShader.lineTo(x1, height);
                        }

                        // The radius reaches from the top centre to a bottom corner, e.g. width
                        // 400 and height 300 give sqrt(200²+300²) ≈ 360, so the two getColor()
                        // stops span the plot once.
                        int temp = (int) Math.sqrt(Math.pow(width / 2, 2) + Math.pow(height, 2));
                        RadialGradient shader1 = new RadialGradient(width / 2, 0, temp, getColor(), null, Shader.TileMode.REPEAT);
                        paints.setShader(shader1);
                        paints.setStyle(Paint.Style.FILL);
                        canvas.drawPath(pathShader, paints);
                    }

                } else {
                    nullNumber++;
                }
            }
        }

        // The unit text goes at the top right, then the max, mid and min labels at the left; the
        // mid label uses integer division, so 25..95 gives 60.
        paintexttime.setTextAlign(Align.RIGHT);
        paintexttime.setTextSize(sp2px(12));// 设置字体大小
        paintexttime.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体类型
        paintexttime.setColor(getResources().getColor(android.R.color.white));
        canvas.drawText(RightText, width - dp2px(4), dp2px(18), paintexttime);

        paintexttime.setTextAlign(Align.LEFT);
        paintexttime.setTypeface(Typeface.DEFAULT);// 设置字体类型
        paintexttime.setColor(getResources().getColor(R.color.white_80));
        canvas.drawText(maxY + "", dp2px(5), dp2px(15), paintexttime);
        canvas.drawText(minY + "", dp2px(5), height - dp2px(5), paintexttime);
        canvas.drawText((minY + (maxY - minY) / 2) + "", dp2px(5), height / 2,
                paintexttime);

        // If the subclass returns empty bubble text, neither the marker nor the bubble is drawn.
        if (currselectindex == -1 || currselectindex >= list.size())
            return;
        String text = getDialogText(list.get(currselectindex));
        if (TextUtils.isEmpty(text)) {
            Log.i("GraphView onDraw 次数:", "====");
            return;
        }

        float showheight = height - (getValue(list.get(currselectindex)) - minY) * hscla;
        paint.setColor(getResources().getColor(R.color.yel1ow2));
        // Clears any dash left from the last segment so the marker line is solid.
        paint.setPathEffect(null);
        canvas.drawLine(painddata + (wscla) * currselectindex + centent, showheight, painddata + (wscla) * currselectindex + centent, height, paint);
        // This is the left edge of the slot, not its centre; it decides whether the bubble would
        // cross a view edge.
        int x = (int) (painddata + (wscla) * currselectindex);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(painddata + (wscla) * currselectindex + centent, showheight, dp2px(2), paint);

        RectF rectF;
        // The bubble is pinned to the left or right edge when centring it would cross that edge;
        // otherwise it is centred on the slot centre.
        if (x - dialogwidth / 2 < 0) {
            rectF = new RectF(0, dialogpaddingheight, dialogwidth,
                    dialogpaddingheight + dialogheight);
        } else if (dialogwidth / 2 + x > width) {
            rectF = new RectF(width - dialogwidth, dialogpaddingheight, width,
                    dialogheight + dialogpaddingheight);
        } else {
            rectF = new RectF(x - dialogwidth / 2 + centent, dialogpaddingheight, x + dialogwidth / 2 + centent,
                    dialogheight + dialogpaddingheight);
        }
        paints.setColor(Color.parseColor("#327D85"));
        // Removes the gradient shader left on paints by the fill pass.
        paints.setShader(null);
        canvas.drawRoundRect(rectF, 10, 10, paints);

        // The baseline sits at the bubble top plus half the spare height plus half the bubble
        // height, and the text is drawn at 10sp, centred.
        int paddingheight = (dialogheight - textheight) / 2;
        paintexttime.setColor(getResources().getColor(R.color.white_80));
        paintexttime.setTextSize(sp2px(10));// 设置字体大小
        paintexttime.setTextAlign(Align.CENTER);// 设置字体居中剧中

        canvas.drawText(text, rectF.left + dialogwidth / 2, rectF.top + paddingheight
                + dialogheight / 2, paintexttime);// 写出气泡上的文本
        Log.i("GraphView onDraw 次数:", "====");
    }

    /**
     * 是否允许scrollview拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // height comes from the last onDraw and excludes the bottom margin; before the first draw
        // it is 0.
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on an empty list declines the gesture, so its later events do
                // not arrive here; otherwise ACTION_DOWN falls through to MOVE, so a tap also
                // selects.
                if (list == null || list.isEmpty())
                    return false;
            case MotionEvent.ACTION_MOVE:
                int touchx = (int) event.getX();
                // Touches in the side margins leave the selection unchanged.
                if (touchx < painddata || touchx > width - painddata) {
                    break;
                }
                // Maps x to a slot using wscla from the last draw, e.g. touchx 130 with margin 40
                // and wscla 40 gives 90/40, truncated to 2.
                int position = (int) ((touchx - painddata) * 1f / wscla);
                if (currselectindex == position) {
                    break;
                }
                // The index is stored before the range check, so a slot past the data (when
                // minDataNumber exceeds the size) becomes the selection but calls no listener and
                // requests no redraw.
                currselectindex = position;
                if (position < 0 || position >= list.size()) {
                    break;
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
        /**
         * Called with the new index and its event each time a touch moves the selection to a
         * different in-range index; setSelectPossion does not call it.
         */
        public void onSelectChange(GraphBaseView graphView, int index, MotionEvent event);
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
