/*
 * Draws a sleep-stage chart: each SleepLinear entry becomes a coloured bar laid left to right
 * between equal side paddings, with a width proportional to its duration and a height chosen by
 * its model value. notfiyDateChange stores the list and clears the selection. onDraw then
 * recomputes the cumulative durations and the pixel scale in dataInit, draws the bars while
 * recording each bar's left edge in wList, and draws a popup over the selected bar. A touch down
 * or move maps the finger's x through the cumulative totals in indexs to a bar, notifies the
 * listener once per newly chosen bar, and redraws. The touch handler reads width, xspace and
 * indexs, which are set only while drawing.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.SleepLinear;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SleepLinearChart2 extends FrameLayout {


    /**
     * Refreshed from the view size on every onDraw; the touch handler uses width for its
     * right-padding test.
     */
    private int height;
    private int width;
    private int paddindleft;
    private List<SleepLinear> list;
    /**
     * Pixels per duration unit: the drawable width divided by the sum of all durations.
     */
    private float xspace;
    /**
     * Running totals of durations, so indexs[i] is the right edge of bar i in duration units; it
     * is rebuilt on every draw.
     */
    private float[] indexs;
    private float centent;
    /**
     * -1 means no bar is selected; oldselectindex keeps the listener from firing again while the
     * finger stays on the same bar.
     */
    private int currselectindex = -1;
    private int oldselectindex = -1;
    /**
     * Bar heights as fractions of the view height: heightss for model 1, heightqs for model 2 and
     * heightqx for model 3.
     */
    private float heightqx = 0.78f, heightqs = 0.5f, heightss = 0.3f;
    private int color3, color2, color1;
    private Paint snorePaint;
    /**
     * Pads hours and minutes to two digits, so 5 becomes "05".
     */
    private DecimalFormat format = new DecimalFormat("00");
    private Paint paintdialog, paintexttime;
    private int x,y;

    private int paddindright;
    private Rect rect = new Rect();
    private Rect rectDialog = new Rect();
    private int textheight;
    private int textwidth;

    /**
     * These initializers run after the super constructor has set the context, so dp2px can read
     * the display density.
     */
    float dialogmarginheight = dp2px(8);
    float dialogpaddingheight = dp2px(18);
    float dialogpaddingwidth = dp2px(8);
    float dialogtextspacing = dp2px(6);

    int dialogwidth;
    int dialogheight;
    private int textpaddingtop;
    private int dialogpadding;
    private int dialogpaddingtop;
    private int dialogpaddingleft;
    private int dialogpaddingright;
    private int dialogpaddingbottom;

    private int Xheight;
    private int paindleftdata=0;
    private int paindrightdata=0;
    private Path path=new Path();
    /**
     * Size of the triangular pointer under the popup.
     */
    int pathwidth = dp2px(10);
    int pathheight = dp2px(6);
    public SleepLinearChart2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Keeps the given list reference and resets both indices so that a selection from the old list
     * cannot point into the new one.
     */
    public void notfiyDateChange(List<SleepLinear> list) {
        this.list = list;
        oldselectindex=-1;
        currselectindex=-1;
        invalidate();
    }

    private void init() {
        // setShadowLayer, used for the popup, draws shadows on shapes only in software rendering
        // on many API levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A ViewGroup skips onDraw by default; this enables the chart drawing.
        setWillNotDraw(false);
        snorePaint = new Paint();
        snorePaint.setAntiAlias(true);
        color1 = getResources().getColor(R.color.orange3);
        color2 = getResources().getColor(R.color.blue3);
        color3 = getResources().getColor(R.color.blue4);
        paddindright = paddindleft = (int) getResources().getDimension(R.dimen.x40);

        textpaddingtop = (int) getResources().getDimension(R.dimen.y16);
        dialogpadding = (int) getResources().getDimension(R.dimen.y18);
        dialogpaddingtop = dialogpadding + (int) getResources().getDimension(R.dimen.y14);
        dialogpaddingleft = dialogpadding + (int) getResources().getDimension(R.dimen.y16);
        dialogpaddingbottom = dialogpadding + (int) getResources().getDimension(R.dimen.y26);
        dialogpaddingright = dialogpadding + (int) getResources().getDimension(R.dimen.y10);

        paintexttime = new Paint();
        paintexttime.setColor(getResources().getColor(R.color.black5));
        paintexttime.setTextSize(sp2px(11));
        paintexttime.setAntiAlias(true);

        // The popup size comes from the measured sample text. For example, with textheight 30 px
        // at density 2: 3×30 + 2×12 + 36 = 150 px high.
        initMaxWidth();
        dialogwidth = (int) (textwidth + dialogpaddingwidth + dp2px(10));
        dialogheight = (int) (textheight * 3 + dialogtextspacing * 2 + dialogpaddingheight * 1);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
        width = getWidth();

        // An empty list draws nothing, including no popup.
        if (list == null || list.size() <= 0) {
            return;
        }
        // Recomputing the scale here lets the chart follow size changes.
        dataInit();

        // This local x is the running left edge of the next bar and hides the touch field x.
        int x = paddindleft;
        centent = xspace / 2;
        SleepLinear bean;
        // Rebuilt each draw so that wList.get(i) is the left edge of bar i, which onDrawDialog
        // uses.
        wList.clear();
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            int dataY =getLevelY(bean.getModel());

            snorePaint.setColor(getColor(bean.getModel()));

            // Each bar is filled from the bottom up to its level height, and its width is
            // truncated to int. Example: width 1000, paddings 40 and durations totalling 943 give
            // xspace ≈ 0.9756, so a duration of 100 becomes 97 px. A model-0 bar has zero height.
            canvas.drawRect(x, height - dataY, x + (int) (xspace * bean.getDuraton()), height, snorePaint);
            wList.add(x);

            // Advancing by the same truncated width makes the bars touch. The truncation can leave
            // a few pixels unused at the right.
            x += (int) (xspace * bean.getDuraton());
        }
        // The bound check covers an index left over from a longer list.
        if (currselectindex != -1 && currselectindex<list.size()) {
            onDrawDialog(canvas);
            canvas.save();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over drags across the chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                y = (int) event.getY();

                // Touches in the side paddings are consumed but leave the selection as it is.
                if (x < paddindleft || x > width - paddindright) {
                    return true;
                }
                // With a zero scale there is no bar to map to, and returning false declines the
                // rest of the gesture.
                if (xspace==Float.NaN || xspace==0) {
                    return false;
                }
                // Converts the offset to duration units and picks the first bar whose running
                // total reaches it. Example: totals 100, 334, 900, 943 with xspace 0.9756 and x =
                // 400 give aa ≈ 369, so bar 2. If nothing matches, the previous index stays.
                float aa=(x-paddindleft)*1.0f/xspace;
                for (int i = 0; i < indexs.length; i++) {
                    if (indexs[i]>=aa) {
                        currselectindex=i;
                        break;
                    }
                }

                if(currselectindex<0||currselectindex>=list.size()){
                    return true;
                }

                // The same bar as last time gives no callback and no redraw.
                if (oldselectindex == currselectindex) {
                    return true;
                }

                oldselectindex = currselectindex;
                if (onSelectChangeListener!=null) {
                    onSelectChangeListener.onSelectChange(list.get(currselectindex));
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * Model 1, 2 or 3 maps to 30%, 50% or 78% of the height; any other value gives 0. With a
     * height of 200, model 2 gives 100.
     */
    public int getLevelY(int model) {
        switch (model) {
            case 1:
                return (int) (height * heightss);
            case 2:
                return (int) (height * heightqs);
                
            case 3:
                return (int) (height * heightqx);
        }
        return 0;
    }

    /**
     * Models 0 and 3, and any unknown value, share color1; model 1 uses color3 and model 2 uses
     * color2.
     */
    public int getColor(int model) {
        switch (model) {
            case 0:
                return color1;
            case 1:
                return color3;
            case 2:
                return color2;
            case 3:
                return color1;
        }
        return color1;
    }

    private void dataInit() {
        if (list == null) {
            return;
        }
        indexs=new float[list.size()];
        float all=0;
        for (int i = 0; i < list.size(); i++) {
            all += list.get(i).getDuraton();
            indexs[i] = all;
        }

        // A total of 0 makes this float division give Infinity, or NaN when the numerator is also
        // 0.
        xspace = (width - paddindleft - paddindright)*1f/ all;
    }

    private int dp2px(int dpvalue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 → 5.
        return (int) (dpvalue * scale + 0.5f);
    }

    private int sp2px(int spValue) {
        // scaledDensity makes text follow the user's font-size setting.
        final float sp = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * sp + 0.5f);
    }


    /**
     * Hides the popup. Because oldselectindex is also cleared, the next touch on any bar notifies
     * the listener again.
     */
    public void dimess() {
        oldselectindex = -1;
        currselectindex = -1;
        invalidate();
    }

    List<Integer> wList=new ArrayList<>();

    /**
     * Replaces list with four fixed entries.
     */
    private void getlist() {
        list = new ArrayList<>();
        SleepLinear bean = new SleepLinear();
        bean.setDuraton(100);
        bean.setModel(1);
        bean.setStatrMinut(400);
        bean.setEndMinut(900);
        bean.setSnoreCount(4);
        list.add(bean);

        bean = new SleepLinear();
        bean.setDuraton(234);
        bean.setModel(2);
        bean.setStatrMinut(40);
        bean.setEndMinut(330);
        bean.setSnoreCount(2);
        bean.setTurnCount(7);
        list.add(bean);

        bean = new SleepLinear();
        bean.setDuraton(566);
        bean.setModel(3);
        bean.setStatrMinut(400);
        bean.setEndMinut(900);
        bean.setSnoreCount(4);
        list.add(bean);

        bean = new SleepLinear();
        bean.setDuraton(43);
        bean.setModel(2);
        bean.setStatrMinut(700);
        bean.setEndMinut(1100);
        bean.setSnoreCount(24);
        list.add(bean);
    }

    /**
     * Chooses text2 if it is longer than the time-range sample, otherwise text3 if it is longer
     * than text2, otherwise the time range. Its bounds set the text width and line height used for
     * the popup size, so this must run after paintexttime is configured.
     */
    public void initMaxWidth() {
        String text = "01:23 - 03:55";
        String text2 = getResources().getString(R.string.qs) + "01" + getResources().getString(R.string.xiaoshi) + "01" + getResources().getString(R.string.fen_time);
        String text3 = String.format(getResources().getString(R.string.fanshen), "99");
        if (text.length() < text2.length()) {
            text = text2;
        } else if (text2.length() < text3.length()) {
            text = text3;
        }
        paintexttime.getTextBounds(text, 0, text.length(), rect);
        textwidth = rect.width();
        textheight = rect.height();
    }

    private void onDrawDialog(Canvas canvas) {
        if (currselectindex < 0 || currselectindex >= list.size()) {
            return;
        }
        snorePaint.setColor(getResources().getColor(R.color.gray_8f));
        snorePaint.setStrokeWidth(3);
        int bottom = height - getLevelY(list.get(currselectindex).getModel());
        bottom=Xheight;

        // Uses the same truncation as onDraw so the popup lines up with the drawn bar.
        int i = (int)(xspace * list.get(currselectindex).getDuraton());

        RectF rectF;
        // The centre x of the selected bar. Example: left edge 137 and width 97 give 185. With
        // dialogwidth 200 and middle 60, 60 − 100 < 0, so the popup spans 0 to 200.
        int middle=i/2+wList.get(currselectindex);
        // The popup is pinned to the left or right edge when centring on the bar would overflow;
        // otherwise it centres on the bar.
        if (middle-dialogwidth/2<0) {
            rectF = new RectF(paindleftdata+0, dialogmarginheight, paindleftdata+dialogwidth, dialogmarginheight + dialogheight);
        }else if((middle+dialogwidth/2)>width){
            rectF = new RectF(paindleftdata+width-dialogwidth, dialogmarginheight, paindleftdata+width, dialogheight+dialogmarginheight);
        }else {
            rectF = new RectF(paindleftdata+middle-dialogwidth/2, dialogmarginheight, paindleftdata+middle+dialogwidth/2, dialogheight+dialogmarginheight);
        }

        // The paint is shared with the bars, so the shadow is cleared again before the pointer is
        // drawn.
        snorePaint.setShadowLayer(20, 0, 0, getResources().getColor(R.color.gray_e0));
        snorePaint.setStyle(Paint.Style.FILL);
        snorePaint.setColor(getResources().getColor(R.color.white_ff));
        canvas.drawRoundRect(rectF,6,6,snorePaint);

        // rectF.bottom is dialogmarginheight + dialogheight. With the 8 dp margin the second
        // branch applies: a downward triangle whose base lies on the popup's bottom edge and whose
        // tip sits at middle, just above pathendy.
        int pathendy=(int) (rectF.bottom+pathheight);

        path.reset();
        if (pathendy-pathheight<dialogheight) {
            path.moveTo(middle, pathendy+1);
            path.lineTo(middle-pathwidth/2, pathheight+pathendy);
            path.lineTo(middle+pathwidth/2, pathendy+pathheight);
        }else{
            path.moveTo(middle, pathendy-1);
            path.lineTo(middle-pathwidth/2, pathendy-pathheight);
            path.lineTo(middle+pathwidth/2, pathendy-pathheight);
        }
        path.close();

        snorePaint.clearShadowLayer();
        canvas.drawPath(path, snorePaint);

        SleepLinear bean = list.get(currselectindex);
        paintexttime.setTextSize(sp2px(11));
        int statrMinut = bean.getStatrMinut();
        int endMinut = bean.getEndMinut();
        // Converts minutes to HH:MM: 400 becomes "06:40". Values of 1440 or more are not wrapped,
        // so 1500 gives "25:00".
        String text = format.format(statrMinut / 60) + ":" + format.format(statrMinut % 60) + " - " + format.format(endMinut / 60) + ":" + format.format(endMinut % 60);
        // The y argument is the text baseline, 18 dp below the popup top.
        canvas.drawText(text, rectF.left + dialogpaddingwidth, rectF.top + dialogpaddingheight, paintexttime);

        text="";
        // Duration is split into hours and minutes: 566 gives 9 and 26. A model outside 1–3 leaves
        // this line blank.
        int duraton = bean.getDuraton();
        if (bean.getModel()==3) {
            text = getResources().getString(R.string.qingxing) + duraton / 60 + getResources().getString(R.string.xiaoshi) + duraton % 60 + getResources().getString(R.string.fen_time);
        } else if (bean.getModel()==2) {
            text = getResources().getString(R.string.qs) + duraton / 60 + getResources().getString(R.string.xiaoshi) + duraton % 60 + getResources().getString(R.string.fen_time);
        } else if (bean.getModel()==1) {
            text = getResources().getString(R.string.ss) + duraton / 60 + getResources().getString(R.string.xiaoshi) + duraton % 60 + getResources().getString(R.string.fen_time);
        }

        // Each later line moves down by one text height plus the 6 dp spacing.
        canvas.drawText(text, rectF.left + dialogpaddingwidth, rectF.top + dialogpaddingheight + textheight + dialogtextspacing, paintexttime);

        text = String.format(getResources().getString(R.string.fanshen), bean.getTurnCount());
        canvas.drawText(text, rectF.left + dialogpaddingwidth, rectF.top + dialogpaddingheight + (textheight + dialogtextspacing) * 2, paintexttime);
    }

    private OnSelectChangeListener onSelectChangeListener;
    /**
     * Only one listener is kept; it is called from the touch handler whenever a new bar is
     * selected.
     */
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }
    public interface OnSelectChangeListener{
        public void onSelectChange(SleepLinear bean);
    }
}
