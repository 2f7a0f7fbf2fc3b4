/*
 * Draws a per-minute bar chart of SnoreMinute records with an optional posture band along the
 * bottom. Each bar's height is scaled by the minute's count and its colour is set by count
 * thresholds. notfiyDateChange supplies the list and clears the selection. onDraw recomputes the
 * slot width from the view width and list size, and onTouchEvent reuses that width to turn a
 * finger's x position into a minute index. When an index is selected, onDraw adds a marker bitmap
 * above that bar and a rounded popup showing the minute's time, count and a decibel value from
 * DBUtils.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.SleepPosture;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.frame.Utils.DBUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DetailsLinearChart extends FrameLayout {

    /**
     * Shared by every rect, the marker and the band, so its colour is set again before each draw
     * call.
     */
    private Paint paint;
    private int height;
    private int width;
    /**
     * Horizontal padding in pixels. Both sides are subtracted from the width before it is split
     * into slots, and the left value offsets every bar.
     */
    private int paindleftdata = 0;
    private int paindrightdata = 0;

    /**
     * Count that fills the whole chart height. A count above it gives a bar taller than the space
     * above the band.
     */
    private int Ymax = 20;
    /**
     * Minimum number of slots (240). A shorter list still gets 240 slots, so bars keep the same
     * width and the unused slots on the right stay empty.
     */
    private int minDataNumber = 60 * 4;
    /**
     * Pixel width of one minute slot. It is set in onDraw, and onTouchEvent divides by it, so it
     * stays 0 until the first draw.
     */
    float dataXdensity;
    private int currselectindex ;
    /**
     * Half a slot width, used to centre the marker and the popup pointer on the selected bar.
     */
    private float centent;
    Path path = new Path();
    int pathwidth = dp2px(10);
    int pathheight = dp2px(6);
    /**
     * Pads hours and minutes to two digits, for example 5 becomes "05".
     */
    DecimalFormat df = new DecimalFormat("00");

    private Paint paintdialog;
    private Paint paintexttime;
    float dialogmarginheight = dp2px(10);
    // top padding before the first text line of the dialog
    float dialogpaddingheight = dp2px(18);
    // left or right padding
    float dialogpaddingwidth = dp2px(8);
    // text spacing between texts
    float dialogtextspacing = dp2px(6);
    /**
     * Popup size in pixels, fixed once in init from measured text rather than from the actual
     * popup strings.
     */
    int dialogwidth;
    int dialogheight;

    private int textheight;
    private int textwidth;
    /**
     * When false, touches are ignored and the parent is left free to intercept them.
     */
    private boolean enable = true;

    private boolean isShowX;
    /**
     * Height of the bottom posture band. Bars stand on top of it.
     */
    private int Xheight ;

    public DetailsLinearChart(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private List<SnoreMinute> list;

    public void setonSelectChangeListener(onSelectChangeListener l) {
        this.monSelectChangeListener = l;
    }

    private onSelectChangeListener monSelectChangeListener;

    public interface onSelectChangeListener {
        public void onSelectChange(DetailsLinearChart v, int currselectindex, MotionEvent ev);
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear on the next draw. -1
     * clears any selection.
     */
    public void notfiyDateChange(List<SnoreMinute> list) {
        this.list = list;
        currselectindex = -1;
        invalidate();
    }

    private void init() {
        // A software layer lets the shadow layer set on the popup's rounded rect be rendered.
        // setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw.
        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.positioning);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        // The band height is reserved from the start. Only setShowX(false) sets it to 0.
        Xheight= (int) getResources().getDimension(R.dimen.y8);
        Rect r = new Rect();
        paintdialog = new Paint();
        paintdialog.setStyle(Paint.Style.FILL);
        paintdialog.setColor(getResources().getColor(R.color.white_ff));

        paintexttime = new Paint();
        paintexttime.setColor(getResources().getColor(R.color.black5));
        int sp2px = sp2px(11);
        paintexttime.setTextSize(sp2px);
        paintexttime.setAntiAlias(true);
        // A sample line with a three-digit count is measured to size the popup. Its width gives
        // dialogwidth as textwidth + 8dp + 10dp, and its height gives dialogheight as three text
        // heights plus 2×6dp plus 18dp.
        String s=getContext() .getString(R.string.dahan) + " 111"+ getContext().getString(R.string.ci);
        paintexttime.getTextBounds(s, 0, s.length(), r);
        textwidth = r.width();
        textheight = r.height();
        paint = new Paint();
        dialogwidth = (int) (textwidth + dialogpaddingwidth + dp2px(10));
        dialogheight= (int) (textheight*3+ dialogtextspacing*2 +dialogpaddingheight *1);
    }
    /**
     * Last touch x, in view pixels.
     */
    int x ;
    int y;
    /**
     * Marker image drawn with its bottom edge on the top of the selected bar.
     */
    Bitmap bitmap;
    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        // An empty or null list draws nothing, including any selection.
        if (list == null || list.size() == 0) {
            return;
        }
        height = getHeight();
        width = getWidth();

        // Pixels per count. For example, height 220 with Xheight 20 and Ymax 20 gives 10 px per
        // count, so a count of 7 draws a 70 px bar.
        float Yheight=(height - Xheight)* 1f / Ymax;

        int size = list.size();
        if (size<minDataNumber){
            size=minDataNumber;
        }
        // For example, a 480 px width with 240 slots gives 2 px per slot. With 600 minutes the
        // slot width is 0.8 px.
        dataXdensity = (width * 1f - (paindleftdata+paindrightdata) )/ size;
        if(isShowX){
            List<SleepPosture> bottomList = initX();
            int startleft=paindleftdata;
            for (int i = 0; i <bottomList.size() ; i++) {
                SleepPosture p = bottomList.get(i);
                switch (p.getPosture()) {
                    case 1:
                        paint.setColor(getResources().getColor(R.color.orange4));
                        break;
                    case 2:
                        paint.setColor(getResources().getColor(R.color.orange5));
                        break;
                    case 3:
                        paint.setColor(getResources().getColor(R.color.blue5));
                        break;
                    default:
                        paint.setColor(getResources().getColor(R.color.white_ff));
                        break;
                }
                // Each run's width is its minute count times the slot width, cut to an int, and
                // runs are laid end to end from the left padding.
                int widthdantian =(int)( p.getDuaration() * dataXdensity);
                canvas.drawRect(startleft, height-Xheight, startleft+widthdantian, height, paint);
                startleft+=widthdantian;
            }
        }

        centent = dataXdensity / 2f;
        oldTextX=0;

        // Loops over the real list size, not the padded slot count.
        for (int i = 0; i < list.size(); i++) {
            SnoreMinute data = list.get(i);
            float startleft = paindleftdata +dataXdensity * i;
            int height2 = (int) (Yheight * data.getAnitCount());
            // Counts above 8 are red, 5 to 8 yellow, and 0 to 4 green.
            if (data.getAnitCount() > 8) {
                paint.setColor(getResources().getColor(R.color.red1));
            } else if (data.getAnitCount() > 4) {
                paint.setColor(getResources().getColor(R.color.yel1ow1));
            } else {
                paint.setColor(getResources().getColor(R.color.green1));
            }
            canvas.drawRect(startleft, height - height2-Xheight, startleft + dataXdensity, height-Xheight, paint);

            switch (data.getPosture()) {

                case 1:
                    paint.setColor(getResources().getColor(R.color.blue5));
                    break;
                case 3:
                    paint.setColor(getResources().getColor(R.color.orange4));
                    break;
                case 4:
                    paint.setColor(getResources().getColor(R.color.orange5));
                    break;
                default:
                    paint.setColor(getResources().getColor(R.color.white_ff));
                    break;
            }
            // Paints this minute's posture colour into the band area under its own slot.
            canvas.drawRect(startleft, height - Xheight, startleft + dataXdensity, height, paint);
        }
        // An index left over from a longer list is ignored rather than read past the end.
        if (currselectindex != -1 && currselectindex < list.size()) {
            // Left offset of the selected slot, without the left padding. x2 is its centre.
            float i = currselectindex * dataXdensity;
            int x2 = (int) (i + centent);
            RectF dialogrect;
            // The edge tests and the centred case use x2, derived from the selected index.
            if (x2 - dialogwidth / 2 < 0) {
                dialogrect = new RectF(paindleftdata + 0, dialogmarginheight, paindleftdata + dialogwidth, dialogmarginheight + dialogheight);
            } else if (x2 + dialogwidth / 2 > width) {
                dialogrect = new RectF(paindleftdata + (width - dialogwidth), dialogmarginheight, paindleftdata + width, dialogheight + dialogmarginheight);
            } else
                dialogrect = new RectF(paindleftdata + x2 - dialogwidth / 2, dialogmarginheight, paindleftdata + x2 + dialogwidth / 2, dialogheight + dialogmarginheight);

            // isShowPop is false only inside dissmess.
            if (isShowPop) {
                if (currselectindex>=0&&currselectindex<list.size()){
                    SnoreMinute s=list.get(currselectindex);
                    int anitCount = s.getAnitCount();
                    paint.setColor(getResources().getColor(R.color.gray_8f));
                    paint.setStrokeWidth(3);
                    // Top of the selected bar, computed the same way as in the bar loop. x3
                    // centres the marker horizontally on that bar.
                    int buttomY=(int) (height-Yheight * list.get(currselectindex).getAnitCount()-Xheight);
                    int x3 = (int) (paindleftdata +dataXdensity * currselectindex + centent);
                    int bitmapheight = bitmap.getHeight();
                    int bitmapwidth = bitmap.getWidth();
                    canvas.drawBitmap(bitmap,x3-bitmapwidth/2,buttomY-bitmapheight,paint);
                }


                path.reset();
                // The shadow is applied to the rounded rect only and cleared before the pointer
                // triangle is drawn.
                paintdialog.setShadowLayer(20, 0, 0, getResources().getColor(R.color.gray_e0));
                canvas.drawRoundRect(dialogrect, 6, 6, paintdialog);
                // bottom is pathheight below the popup's lower edge. In the else branch the
                // triangle's tip sits one pixel above that point, with its base on the popup edge,
                // centred on x2.
                int bottom = (int) (dialogrect.bottom + pathheight);
                if (bottom - pathheight < dialogheight) {
                    path.moveTo(x2, bottom + 1);
                    path.lineTo(x2 - pathwidth / 2, bottom + pathheight);
                    path.lineTo(x2 + pathwidth / 2, bottom + pathheight);
                } else {
                    path.moveTo(x2, bottom - 1);
                    path.lineTo(x2 - pathwidth / 2, bottom - pathheight);
                    path.lineTo(x2 + pathwidth / 2, bottom - pathheight);
                }
                path.close();
                paintdialog.clearShadowLayer();
                canvas.drawPath(path, paintdialog);
                SnoreMinute minute = list.get(currselectindex);
                // The minute value is split into hours and minutes, for example 545 becomes
                // "09:05".
                int hour = minute.getMinute();
                StringBuffer sbString = new StringBuffer(getContext().getString(R.string.shijian));
                sbString.append(" ");
                sbString.append(df.format(hour / 60) + ":" + df.format(hour % 60));
                canvas.drawText(sbString.toString(), dialogrect.left + dialogpaddingwidth,
                        dialogrect.top + dialogpaddingheight , paintexttime);
                StringBuffer sbStringhanshu = new StringBuffer(getContext().getString(R.string.dahan));
                sbStringhanshu.append(" ");
                sbStringhanshu.append(minute.getAnitCount());
                sbStringhanshu.append(getContext().getString(R.string.ci));
                // Each text line's baseline is textheight plus dialogtextspacing below the
                // previous one.
                canvas.drawText(sbStringhanshu.toString(), dialogrect.left + dialogpaddingwidth, dialogrect.top + dialogpaddingheight + textheight + dialogtextspacing, paintexttime);
                StringBuffer sbStringfenbei = new StringBuffer(getContext().getString(R.string.fenbei));
                sbStringfenbei.append(" ");
                // The average voice value is converted by DBUtils.getDb before the dB unit is
                // appended.
                sbStringfenbei.append(DBUtils.getDb(minute.getVoxAvg()));
                sbStringfenbei.append(getContext().getString(R.string.dB));
                canvas.drawText(sbStringfenbei.toString(), dialogrect.left + dialogpaddingwidth, dialogrect.top + dialogpaddingheight + (textheight + dialogtextspacing) * 2, paintexttime);

            }
            canvas.save();
        }
    }

    float oldTextX;

    /**
     * This collapses consecutive minutes with the same posture into one SleepPosture entry. A
     * run's duration is written when the next different posture begins or the list ends. For example, postures
     * 1,1,2 give two entries, the first with duration 2. It returns null when list is null; onDraw
     * checks list before calling.
     */
    private List<SleepPosture> initX() {
        if(list==null){
            return null;
        }
        List<SleepPosture> list1=new ArrayList<>();
        int j=0;
        SleepPosture sleepPosture=null;
        for (int i = 0; i <list.size() ; i++) {
            int posture2 = list.get(i).getPosture();
                if (sleepPosture==null){
                        sleepPosture=new SleepPosture();
                        list1.add(sleepPosture);
                        j++;
                        sleepPosture.setDuaration(j);
                        sleepPosture.setPosture(posture2);
                }else {
                    if(sleepPosture.getPosture()!=posture2){
                        sleepPosture.setDuaration(j);
                        sleepPosture=new SleepPosture();
                        list1.add(sleepPosture);
                        sleepPosture.setPosture(posture2);
                        j=1;
                    }else {
                         j++;
                    }
                }
        }
        if (sleepPosture!=null){
            sleepPosture.setDuaration(j);
        }
        return list1;
    }

    public int setSelectPossionAfter(int i) {
            if(i==-1){
                i=currselectindex;
            }
            i=i+1;
        for (; i <list.size() ; i++) {
        }

        return -1;
    }

    public int setSelectPossionBefor(int i) {
        if(i==-1){
            i=currselectindex;
        }
        i=i-1;
        for (; i>=0; i--) {
        }
        return -1;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enable)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable)
            return false;
        if (list == null) {
            return false;
        }
        switch (event.getAction()) {
            // ACTION_DOWN has no break and falls into ACTION_MOVE, so a tap selects right away.
            case MotionEvent.ACTION_DOWN:
                if (list == null || list.isEmpty()) {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                if (x >= paindleftdata && x <= width- paindrightdata) {
                    // For example, x = 101 with a slot width of 2 gives index 50. Touches outside
                    // the padded area are ignored.
                    int xdensity = (int) ((x-paindleftdata) * 1f / dataXdensity);
                    if (currselectindex != xdensity) {
                        // The index is stored before the check below. A zero-count or out-of-range
                        // slot therefore changes the selection without calling the listener or
                        // redrawing.
                        currselectindex = xdensity;
                        if (xdensity >= 0 && xdensity < list.size() && list.get(xdensity).getAnitCount() > 0) {
                        } else {
                            return true;
                        }
                        if (monSelectChangeListener != null) {
                            monSelectChangeListener.onSelectChange(this, xdensity, event);
                        }

                        invalidate();
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Selects a slot from code without calling the listener. It reads list.size(), so data must
     * already be set. Out-of-range or unchanged values do nothing.
     */
    public void setSelectPossion(int x) {
        if (x < 0 || x > list.size() - 1) {
            return ;
        }
        if (currselectindex == x) {
            return;
        }
        currselectindex = x;
        this.invalidate();
    }

    private int dp2px(int dpval) {
        // Rounds to the nearest pixel. For example, a density of 2.75 gives 10dp as 28 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dpval + 0.5f);
    }

    private int sp2px(int dpval) {
        // Uses scaledDensity, so text follows the user's font size setting.
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * dpval + 0.5f);
    }

    /**
     * Does not invalidate, so the change shows on the next draw.
     */
    public void setShowX(boolean showX) {
        isShowX = showX;
        // Xheight is zeroed when the band is hidden, so bars then use the full view height.
        Xheight= showX ? (int) getResources().getDimension(R.dimen.y8) : 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void dissmess() {
        // invalidate only schedules a draw, so isShowPop is already true again by the time onDraw
        // runs. Clearing the index is what hides the popup.
        currselectindex = -1;
        isShowPop = false;
        invalidate();
        isShowPop = true;
    }

    private boolean isShowPop = true;


    /**
     * Builds 547 sample minutes starting at minute 45, with random counts from 0 to 19. Posture is
     * 1 for the first 200, 2 for the next 200 and 3 for the rest.
     */
    private void getList() {
        list = new ArrayList<>();
        for (int i = 0; i < 547; i++) {
            SnoreMinute se = new SnoreMinute();
            se.setMinute(i + 45);
            se.setAnitCount(new Random().nextInt(20));
            se.setPosture(((i) / 200 ) + 1);
            list.add(se);
        }
    }
}
