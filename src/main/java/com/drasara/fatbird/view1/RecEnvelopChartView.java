/*
 * Draws one minute of a recording's envelope as vertically centred bars and moves a red vertical
 * time line across them while the audio plays. notfiyDateChange stores the minute record and the
 * player, splits the comma-separated envelope, rescales the top value and redraws. onMediaControl
 * starts, pauses or cancels a linear ValueAnimator whose value becomes the line's x. The child
 * popView draws that line from the shared startpossion field. A touch pauses the player and the
 * animator, and lifting the finger seeks both to the touched fraction of the width.
 * notfiyDateChange has to run before playback control or touch, because the animator listener
 * reads mp and touch returns false without envelopes.
 */
package com.drasara.fatbird.view1;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.utils.Rec_MediaPaly;
import com.drasara.fatbird.entity.RecSnoreMinute;

import java.text.DecimalFormat;

/**
 * 包络图类
 */
public class RecEnvelopChartView extends FrameLayout {
    private final String TAG = "RecEnvelopChart";
    private ValueAnimator animator;
    /**
     * Pads each time field to two digits, so 7 becomes 07.
     */
    DecimalFormat fromat = new DecimalFormat("00");
    /**
     * 包络数据
     */
    String[] envelopes;
    int width, height;//控件的宽高
    float Xspace;//x轴每单位间距
    private RecSnoreMinute recSnoreMinute;//每分钟数据
    private Rec_MediaPaly mp;
    Paint paintData, paintText;
    /**
     * Shared with popView: the animator and touch handling write it, and popView reads it when it
     * draws.
     */
    int startpossion;//时间线的x坐标
    /**
     * 百分比, 上下所留边距
     */
    float scalepaddingTop = 0.1f, scalepaddingBottom = 0.1f;
    //最小边距数据
    int datapaddingleft = 10, datapaddingright = 10;
    /**
     * Each is set in onDraw to 10% of the current height.
     */
    float datapaddingTop, datapaddingBottom;
    int spacewidth;
    private int heighttext; //时间字体的高度
    int heightdata; //数据区域的高度
    private int widthtext;//时间字体的宽度
    int widthdata;//数据区域的宽度
    int minHeight; //数据条的最小高度
    /**
     * setAvg replaces maxVlue, while minVlue stays 0, so bars are raw values scaled against
     * maxVlue.
     */
    private float maxVlue = 0.1f, minVlue = 0f;//最大值 最小值

    /**
     * Hours-and-minutes prefix of the shown time, ending in a colon so seconds can be appended.
     */
    String sbminute = "00:00:";
    /**
     * Clip length in seconds; initAnima falls back to 60 when it is zero or less.
     */
    int duration = 60;
    /**
     * Pixels per envelope unit, recomputed on every draw.
     */
    float Yspace;
    private OnTimeListener onTimeListener;
    private String time;//时间
    private popView popView;

    /**
     * Paints and text metrics are built first, then popView is added as a child so its line is
     * drawn over the bars.
     */
    public RecEnvelopChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        popView = new popView(context, null);
        addView(popView);
    }

    /**
     * onMediaControl handles only 1, 2 and 5; AFTER and BEFOR match no case and have no effect
     * there.
     */
    public static final int PLAY = 1;//播放
    public static final int STOP = 2;//停止
    public static final int AFTER = 3;//下一段
    public static final int BEFOR = 4;//上一段
    public static final int CANCLE = 5;//取消

    /**
     * 刷新数据
     *
     * @param recSnoreMinute
     */
    public void notfiyDateChange(RecSnoreMinute recSnoreMinute, Rec_MediaPaly mp) {
        this.recSnoreMinute = recSnoreMinute;
        this.mp = mp;
        // The player duration is divided by 1000 as milliseconds, so 59500 gives 59 seconds.
        duration = mp.getDuration() / 1000;
        int min = this.recSnoreMinute.getMinute();
        // Example: minute 100 gives "01:40:", and the time text then starts at "01:40:00".
        sbminute = fromat.format(min / 60) + ":" + fromat.format(min % 60) + ":";//每次切换 当前的分钟值
        time = sbminute + "00";
        popView.invalidate();
        // Every piece is later parsed with Float.parseFloat by setAvg and onDraw, so the envelope
        // must hold only numbers.
        envelopes = this.recSnoreMinute.getEnvelope().split(",");
        // setAvg reads envelopes, so it must run after the split.
        setAvg();
        invalidate();
        Log.i(TAG, "本段录音时长：" + duration);
    }

    private void init() {
        // Without this a FrameLayout skips onDraw and no bars appear.
        setWillNotDraw(false);
        paintData = new Paint();
        paintData.setColor(Color.parseColor("#34b095"));
        paintText = new Paint();
        paintText.setColor(Color.parseColor("#34b095"));
        paintText.setAntiAlias(true);
        paintText.setTextSize(36);
        Rect rect = new Rect();
        time = sbminute + "00";
        // Measures "00:00:00" at 36px for the time text size.
        paintText.getTextBounds(time, 0, time.length(), rect);

        widthtext = rect.width();
        heighttext = rect.height();
        // Taken from the device width rather than the view's width, so the bars span the screen
        // width less 20px.
        widthdata = CurrentApp.device_w - datapaddingleft - datapaddingright;

        minHeight = dp2px(1);
    }

    private void test() {
        recSnoreMinute = new RecSnoreMinute();
        recSnoreMinute.setMinute(100);
        recSnoreMinute.setEnvelope("23,45,50,100,60,100,120,45,65,90,50,100,50,100,110,120,9,67,8,54,4,3,3,5,67,6,4,5,4,56,6,54");
        envelopes = "23,45,50,100,60,100,120,45,65,90,50,100,50,100,110,120,9,67,8,54,4,3,3,5,67,6,4,5,4,56,6,54"
                .split(",");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on each draw so the padding follows layout changes.
        height = getHeight();
        width = getWidth();
        datapaddingTop = height * scalepaddingTop;
        datapaddingBottom = height * scalepaddingBottom;
        // Example: a 200px view gives 20px top and bottom padding and 160px of data height.
        heightdata = (int) (height - datapaddingTop - datapaddingBottom);
        if (recSnoreMinute == null) {
            return;//如果绘制数据为null，不再绘制
        }

        // Example: heightdata 160 and maxVlue 75 give about 2.13px per unit.
        Yspace = heightdata / (maxVlue - minVlue);//初步计算每单位对应多少值
        // All bars share widthdata equally; 32 values over 1060px give about 33px each.
        Xspace = widthdata * 1.0f / envelopes.length;//初步计算每单位对应多少x轴值
        int len = envelopes.length;
        float ch;
        for (int i = 0; i < len; i++) {
            ch = Float.parseFloat(envelopes[i]) - minVlue;
            // Clipping to maxVlue makes the tallest peaks fill the full data height.
            if (ch > maxVlue) {
                ch = maxVlue;//如果超出范围，取最大值
            }
            ch *= Yspace;//计算对应的高度
            if (ch < minHeight) {
                ch = minHeight;//最下显示一个单位高度的实体
            }

            // Example: heightdata 160 and a 40px bar give top 60 plus the top padding.
            float top = (heightdata - ch) / 2 + datapaddingTop;//居中算法
            float bottom = top + ch;
            // Bars start after the 10px left padding and touch each other with no gap.
            rectf.set(datapaddingleft + Xspace * i, top, datapaddingleft + i * Xspace + Xspace, bottom);
            canvas.drawRect(rectf, paintData);
        }
    }

    /**
     * One rectangle is reused for every bar so drawing allocates nothing.
     */
    RectF rectf = new RectF();

    /**
     * Playback state comes only from the animator, and a paused animator counts as stopped. Before
     * API 19 there is no isPaused, so only isRunning is checked.
     */
    public boolean isPlay() {
        if (animator != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (animator.isPaused() || !animator.isRunning()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return animator.isRunning();
            }
        } else {
            return false;
        }
    }

    /**
     * 取包络数据的最大值减去45，并设置为最大值
     */
    private void setAvg() {
        int len = envelopes.length;
        float max = 0;
        Float in;
        // The peak starts at 0, so negative values never raise it.
        for (int i = 0; i < len; i++) {
            in = Float.parseFloat(envelopes[i]);
            if (in > max) {
                max = in;
            }
        }
        // Example: a peak of 120 makes maxVlue 75. A peak of 45 or less keeps the 0.1 floor, so
        // the scale stays positive.
        maxVlue = Math.max(max - 45, 0.1f);
    }

    /**
     * 初始化动画
     */
    private void initAnima() {
        if (widthdata == 0) {
            return;
        }
        // A zero or negative duration becomes 60 seconds.
        duration = duration <= 0 ? 60 : duration;
        // An existing animator keeps its range and listener; only its duration follows the new
        // clip.
        if (animator != null) {
            animator.setDuration(duration * 1000);
        } else {
            // x moves linearly from the left padding to widthdata over the clip length, so the
            // line advances at a constant pixel rate.
            animator = ValueAnimator.ofInt(datapaddingleft, widthdata);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration * 1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A position of -1 from the player cancels the animator.
                    if (mp.getCurrentPosition() == -1) {
                        animation.cancel();
                    }
                    // Seconds come from the player position, not from the animator, so the label
                    // follows real playback.
                    time = sbminute + fromat.format(mp.getCurrentPosition() / 1000);
                    startpossion = (Integer) animation.getAnimatedValue();
                    popView.invalidate();
                    if (onTimeListener != null) {
                        onTimeListener.OnTimeListener(time);
                    }

                }
            });
        }
    }

    /**
     * PLAY resumes a started animator or starts a new run. Before API 19, pause and resume are
     * unavailable, so it reinitialises and starts again.
     */
    public void onMediaControl(int controlFlag) {
        switch (controlFlag) {
            case 1:
                if (Build.VERSION.SDK_INT >= 19) {
                    if (animator == null) {
                        initAnima();
                    }
                    if (animator.isStarted()) {
                        animator.resume();
                    } else {
                        animator.start();
                    }
                } else {
                    initAnima();
                    animator.start();
                }
                break;
            case 2:
                // STOP pauses only on API 19 and later.
                if (Build.VERSION.SDK_INT >= 19 && animator != null) {
                    animator.pause();
                }
                break;
            case 5:
                if (animator != null) {
                    animator.cancel();
                }
                break;
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused until data and a player are set, so the event goes on to the parent.
        if (envelopes == null || envelopes.length == 0) {
            return false;
        }
        if (mp == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down pauses both the player and the animator, so the line holds while the finger
                // is down.
                mp.pause();
                if (Build.VERSION.SDK_INT >= 19) {
                    if (animator != null) {
                        animator.pause();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // Example: widthdata 1060, x 540 and a 60-second clip give chirl 0.5 and msec 30.
                // That value is whole seconds, scaled by 1000 for seekTo and the animator.
                float chirl = (x - datapaddingleft) / widthdata;
                int msec = (int) (duration * chirl);
                if (mp != null) {
                    mp.seekTo(msec * 1000);
                    mp.resume();
                }
                if (animator != null) {
                    // Moving the animator's play time keeps its later updates in step with the
                    // seek.
                    animator.setCurrentPlayTime(msec * 1000);
                    if (Build.VERSION.SDK_INT >= 19) {
                        animator.resume();
                    }
                }
                // The line jumps straight to the touch x instead of waiting for the next animator
                // update.
                startpossion = (int) x;
                popView.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Move is consumed with no effect; only the position where the finger lifts is
                // used.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 1dp gives 3px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 绘制时间点
     */
    class popView extends View {
        Paint paint;
        Bitmap lin;

        public popView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Puts the shared line x back at the left padding when the child is created.
            startpossion = datapaddingleft;
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.red3));
            paint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Runs from the top down to the outer height field, which the parent's last onDraw
            // set.
            canvas.drawLine(startpossion, 0, startpossion, height, paint);
        }
    }

    public OnTimeListener getOnTimeListener() {
        return onTimeListener;
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * Gets the time text on each animator update.
     */
    public interface OnTimeListener {
        void OnTimeListener(String s);
    }


}
