/*
 * Draws per-minute snore counts as coloured bars. For the selected minute it adds a marker and a
 * square bubble showing time, snore count and average dB. notfiyDateChange stores the list and
 * clears the selection. A touch down or move, or setSelectPossion, picks an index, tells the
 * listener and redraws. setSelectPossionAfter and setSelectPossionBefor step to the next or
 * previous minute that has snores. onDraw sets the bar width dataXdensity, and touch handling
 * reuses it to map x to an index.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.frame.Utils.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class RecorderDetailsLinearChart extends FrameLayout {
    int x;
    int y;
    private Paint paint;
    private Paint paintdialog, paintexttime;
    private int width, height;
    private TextPaint Xpaint;//字体画笔对象
    private boolean isShowX;
    List<RecSnoreMinute> list;
    private int paindleftdata = 0, paindrightdata = 0;
    /**
     * These read resources while the fields initialise, which happens after the FrameLayout
     * constructor, so the context is available.
     */
    int yTextpaindleft = (int) getResources().getDimension(R.dimen.x10), paindtop = dp2px(18);

    /**
     * A count of 20 reaches the top of the plotting area.
     */
    int Ymax = 20;
    /**
     * Bar width is worked out for at least this many slots; 240 slots on a 1080px view give 4.5px
     * each.
     */
    private int minDataNumber = 240;
    Rect rect = new Rect();
    DecimalFormat decimalFormat = new DecimalFormat("00");
    float oldTextX;
    /**
     * -1 means no selection, and then onDraw draws only the bars.
     */
    int currselectindex;

    float dialogmarginheight = dp2px(8), dialogpaddingheight = dp2px(18), dialogpaddingwidth = dp2px(8), dialogtextspacing = dp2px(6);//周边距，文字之间距,左文字距
    private int Xheight, textwidth, textheight;
    /**
     * init makes these equal, so the bubble is square.
     */
    int dialogwidth, dialogheight;
    private float centent;
    /**
     * Bar width in px. onDraw sets it and onTouchEvent reads it, so touches map to bars only after
     * a draw.
     */
    float dataXdensity;
    Bitmap bitmap;
    DecimalFormat df = new DecimalFormat("00");
    onSelectChangeListener monSelectChangeListener;
    Path path = new Path();
    Context context;
    /**
     * Size of the small triangle pointer under the bubble.
     */
    int pathwidth = dp2px(10), pathheight = dp2px(6);

    public RecorderDetailsLinearChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ytexts = new String[]{"" + 20, "0"};
        init();
    }

    public void setonSelectChangeListener(onSelectChangeListener l) {
        this.monSelectChangeListener = l;

    }

    /**
     * Clears the selection to -1, so the bubble stays hidden until a new index is chosen.
     */
    public void notfiyDateChange(List<RecSnoreMinute> list) {
        this.list = list;
        currselectindex = -1;
        invalidate();
    }

    String[] ytexts;//Y数轴的值： 按集合对应的插入数据

    private void init() {
        Xpaint = new TextPaint();// new一个textPaint对象
        Xpaint.setAntiAlias(true);// 抗锯齿
        Xpaint.setTextAlign(Paint.Align.CENTER);// 画笔对齐方式
        Xpaint.setColor(getResources().getColor(R.color.white_80));//设置字体颜色
        Xpaint.setTextSize(sp2px(12));//设置字体大小

        Rect rect = new Rect();
        Xpaint.getTextBounds("100", 0, "100".length(), rect);
        // Marker image drawn above the selected bar.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.positioning);
        // A software layer lets the shadow set on paintdialog render on the rounded bubble.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        Xheight = (int) getResources().getDimension(R.dimen.y8);//x轴下方预留的高度


        ytexts = new String[]{"" + Ymax, "0"};
        paintdialog = new Paint();
        paintdialog.setStyle(Paint.Style.FILL);
        paintdialog.setColor(getResources().getColor(R.color.white_ff));

        paintexttime = new Paint();
        paintexttime.setColor(getResources().getColor(R.color.black5));
        paintexttime.setTextSize(sp2px(11));
        paintexttime.setAntiAlias(true);
        // A sample time label is measured to size the bubble, and its height is used for all three
        // text lines.
        paintexttime.getTextBounds("时间 01:23", 0, "时间 01:23".length(), rect);
        textwidth = rect.width();
        textheight = rect.height();

        paint = new Paint();
        dialogwidth = (int) (textwidth + dialogpaddingwidth + dp2px(10));
        // Three text lines, each with a gap, plus the top padding.
        dialogheight = (int) (textheight * 3 + dialogtextspacing * 3 + dialogpaddingheight * 1);
        // 对话框取宽高中较大者，保持为正方形
        if (dialogheight > dialogwidth) {
            dialogwidth = dialogheight;
        } else {
            dialogheight = dialogwidth;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (list == null || list.size() == 0) {
            return;
        }
        height = getHeight();
        width = getWidth();
        // Pixels per count; a 400px view with a 20px axis reserve gives 19px per snore.
        float avg = (height - Xheight) * 1.0f / Ymax;//判断Y轴每个值的长度
        int size = list.size();
        // Short lists are spread over minDataNumber slots, so bars keep a fixed width and fill
        // from the left.
        if (size < minDataNumber) {
            size = minDataNumber;
        }
        dataXdensity = (width * 1.0f - (paindleftdata + paindrightdata)) / (size);
        centent = dataXdensity / 2.0f;
        int max = list.get(list.size() - 1).getMinute() / 60;

        oldTextX = 0;
        RecSnoreMinute k;

        for (int i = 0; i < list.size(); i++) {
            k = list.get(i);
            float startX = paindleftdata + i * dataXdensity;
            int height1 = (int) (k.getSnoreCount() * avg);//单个数值 应该绘制的高度=(期望高度(每个Y轴值的长度)*该数值的大小)
            // Colour by count: above 8 is red, 5 to 8 is yellow, and 0 to 4 is green.
            if (k.getSnoreCount() > 8) {
                paint.setColor(getResources().getColor(R.color.red1));
            } else if (k.getSnoreCount() > 4) {
                paint.setColor(getResources().getColor(R.color.yel1ow1));
            } else {
                paint.setColor(getResources().getColor(R.color.green1));
            }
            // Bars grow upward from height - Xheight, the baseline above the axis reserve.
            canvas.drawRect(startX, height - height1 - Xheight, startX + dataXdensity, height - Xheight, paint);
        }

        if (currselectindex == -1 || currselectindex >= list.size()) {
            return;
        }
        // Centre x of the selected bar, used for the bubble and its pointer.
        int tempx = (int) (currselectindex * dataXdensity + centent);
        RectF dialogF = null;
        // Edge clamping is decided from the selected bar's x. The bubble is pinned to the left or
        // right edge when half its width would cross it, and is centred on the selected bar
        // otherwise.
        if (tempx - dialogwidth / 2 < 0) {
            dialogF = new RectF(paindleftdata + 0, dialogmarginheight, paindleftdata + dialogwidth, dialogmarginheight + dialogheight);
        } else if (tempx + dialogwidth / 2 > width) {
            dialogF = new RectF(paindleftdata + width - dialogwidth, dialogmarginheight, paindleftdata + width, dialogheight + dialogmarginheight);
        } else {
            dialogF = new RectF(paindleftdata + tempx - dialogwidth / 2, dialogmarginheight, paindleftdata + tempx + dialogwidth / 2, dialogheight + dialogmarginheight);
        }

        /**
         * 绘制选择高度值 及按钮图标
         */
        if (currselectindex >= 0 && currselectindex < list.size()) {
            int snoreCount = list.get(currselectindex).getSnoreCount();
            paint.setColor(getResources().getColor(R.color.gray_8f));
            paint.setStrokeWidth(3);
            // The bitmap's bottom sits at the bar top, centred on the bar; intX holds this y value
            // and inty the x.
            float targetY = height - list.get(currselectindex).getSnoreCount() * avg - Xheight;
            float targetX = paindleftdata + currselectindex * dataXdensity + centent;
            int intX = (int) targetY;
            int inty = (int) targetX;
            int height2 = bitmap.getHeight();
            int width2 = bitmap.getWidth();
            canvas.drawBitmap(bitmap, inty - width2 / 2, intX - height2, paint);


        }
        /**
         * 绘制气泡背景
         */
        path.reset();
        // The shadow is set only for the bubble and cleared before the pointer is drawn, so the
        // triangle has none.
        paintdialog.setShadowLayer(20, 0, 0, getResources().getColor(R.color.gray_e0));
        canvas.drawRoundRect(dialogF, 6, 6, paintdialog);
        // With the bubble at dialogmarginheight, the else branch runs: the pointer's base sits on
        // the bubble's bottom edge and its tip is pathheight - 1 px below, at the selected bar's
        // x.
        int inty5 = (int) (dialogF.bottom + pathheight);
        if (inty5 - pathheight < dialogheight) {
            path.moveTo(tempx, inty5 + 1);
            path.lineTo(tempx - pathwidth / 2, pathheight + inty5);
            path.lineTo(tempx + pathwidth / 2, pathheight + inty5);
        } else {
            path.moveTo(tempx, inty5 - 1);
            path.lineTo(tempx - pathwidth / 2, inty5 - pathheight);
            path.lineTo(tempx + pathwidth / 2, inty5 - pathheight);
        }
        path.close();
        paintdialog.clearShadowLayer();
        canvas.drawPath(path, paintdialog);
        /**
         * 绘制三行文字
         */
        RecSnoreMinute En = list.get(currselectindex);
        // The minute index is shown as hh:mm, so 95 gives 01:35.
        int minute = En.getMinute();

        // Baselines are textheight + dialogtextspacing apart, and the first sits
        // dialogpaddingheight below the bubble top.
        canvas.drawText(getContext().getString(R.string.shijian) + " " + df.format(minute / 60) + ":" + df.format(minute % 60), dialogF.left + dialogpaddingwidth, dialogF.top + dialogpaddingheight, paintexttime);
        canvas.drawText(getContext().getString(R.string.dahan) + " " + En.getSnoreCount() + getContext().getString(R.string.ci), dialogF.left + dialogpaddingwidth, dialogF.top + dialogpaddingheight + textheight + dialogtextspacing, paintexttime);
        canvas.drawText(getContext().getString(R.string.fenbei) + " " + En.getSoundAvg() + getContext().getString(R.string.dB), dialogF.left + dialogpaddingwidth, dialogF.top + dialogpaddingheight + (textheight + dialogtextspacing) * 2, paintexttime);
        canvas.save();
    }

    /**
     * 选择向后跳跃一个，返回-1代表没找到
     */
    @Deprecated
    public int setSelectPossionAfter1(int possion) {
        // -1 starts the search from the current selection.
        if (possion == -1) {
            possion = currselectindex;
        }
        while (++possion < list.size()) {
            // Returns the first later index whose fileFlag is not -1 and whose audio file exists
            // under the app's audio path.
            if (list.get(possion).getFileFlag() == -1) {
                continue;
            } else {

                String path = FileUtils.getAudioPath(context) + "/" + list.get(possion).getFilePath();
                File f1 = new File(path);
                if (f1.exists()) {
                    setSelectPossion(possion);
                    return possion;
                }

            }
        }
        return -1;
    }

    //获取鼾声循环播放的位置-现不需要判断文件是否存在，直接跳转到下一索引所在的位置
    public int setSelectPossionAfter(int possion) {
        // -1 continues from the current selection; if that is also -1, the search starts at index
        // 0.
        if (possion == -1) {
            possion = currselectindex;
        }
        while (++possion < list.size()) {
            // Selects and returns the next index with fileFlag not -1 and at least one snore;
            // returns -1 when none is left, leaving the selection unchanged.
            if (list.get(possion).getFileFlag() == -1) {
                continue;
            } else if (list.get(possion).getSnoreCount() > 0) {
                setSelectPossion(possion);
                return possion;
            }
        }
        return -1;
    }

    /**
     * 选择向前跳跃一个，返回-1代表没找到
     */
    @Deprecated
    public int setSelectPossionBefor1(int possion) {
        if (possion == -1) {
            possion = currselectindex;
        }
        while (--possion >= 0) {
            if (possion >= list.size()) {
                continue;
            }
            if (list.get(possion).getFileFlag() == -1) {
                continue;
            } else {
                String path = FileUtils.getAudioPath(context) + "/" + list.get(possion).getFilePath();
                File f1 = new File(path);
                if (f1.exists()) {
                    setSelectPossion(possion);
                    return possion;
                }
            }
        }
        return -1;
    }

    //获取鼾声循环播放的位置-现不需要判断文件是否存在，直接跳转到上一索引所在的位置
    public int setSelectPossionBefor(int possion) {
        // -1 starts from the current selection; with nothing selected the loop never runs and -1
        // is returned.
        if (possion == -1) {
            possion = currselectindex;
        }
        while (--possion >= 0) {
            // Skips indexes left past the end after the list shrank. Like the forward search,
            // entries with fileFlag -1 are skipped.
            if (possion >= list.size()) {
                continue;
            }
            if (list.get(possion).getFileFlag() != -1 && list.get(possion).getSnoreCount() > 0) {
                setSelectPossion(possion);
                return possion;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While dragging is enabled, ancestors are asked not to intercept, so a scrolling parent
        // does not take the gesture.
        if (enable) {
            getParent().requestDisallowInterceptTouchEvent(true);//设置为false可以滑动，不设置则不能滑动
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled chart returns false so touches go to the parent.
        if (!enable) {
            return false;
        }
        if (list == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down falls through to move, so the first touch also selects a bar.
                if (list == null || list.isEmpty()) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE://滑动的时候刷新UI
                break;
            default:
                // Up, cancel and other actions are consumed without changing the selection.
                return true;
        }

        x = (int) event.getX();
        // Touches in the side padding are consumed but select nothing.
        if (x < paindleftdata || x > width - paindrightdata) {
            return true;
        }
        // Example: dataXdensity 4.5 and x 90 give index 20.
        int newindex = (int) ((x - paindleftdata) * 1.0f / dataXdensity);
        if (currselectindex == newindex) {
            return true;
        }

        currselectindex = newindex;
        // The index is stored even past the data, for example in the empty slots of a short list.
        // The listener and redraw run only for real entries.
        if (newindex >= 0 && newindex < list.size()) {
            if (monSelectChangeListener != null) {
                monSelectChangeListener.onSelectChange(this, newindex, event);
            }
            invalidate();
        }
        return true;
    }

    /**
     * Ignores a null list, out-of-range indexes and the index already selected. Otherwise it
     * selects the index, calls the listener with a null event and redraws.
     */
    public void setSelectPossion(int index) {

        if (list == null) {
            return;
        }
        if (index >= 0 && index <= list.size() - 1) {
            if (this.currselectindex == index) {
                return;
            }

            this.currselectindex = index;
            if (monSelectChangeListener != null) {
                monSelectChangeListener.onSelectChange(this, this.currselectindex, null);
            }
            invalidate();
        } else {
            return;
        }
    }

    private boolean enable = true;//标识是否可以拖动

    public void setShowX(boolean showX) {
        isShowX = showX;
        // Xheight becomes 0 for either value, so bars start at the view's bottom edge.
        Xheight = 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public interface onSelectChangeListener {
        void onSelectChange(RecorderDetailsLinearChart linearChart, int position, MotionEvent event);
    }

    private int dp2px(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private int sp2px(int sp) {
        // Uses scaledDensity, so text sizes follow the user's font scale.
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }
}
