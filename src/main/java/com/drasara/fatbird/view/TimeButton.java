/*
 * Button that counts down after a click, showing the remaining seconds followed by textafter and
 * staying disabled until the count ends. onClick starts a java.util.Timer whose task posts a
 * message every second to a Handler. The Handler then updates the text and lowers time on the
 * thread that built the view. onDestroy stores the remaining time and the clock time in the shared
 * static CurrentApp.map. onCreate, which both constructors run, reads them back once so a new
 * instance can resume the countdown.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.CurrentApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button {
	public interface onTimeChangeLinsener {
		void onTimeChange(TimeButton button, long time);
	}

	private final String TIME = "time";
	private final String CTIME = "ctime";
	private final String TAG = "TimeButton";
	Map<String, Long> map = new HashMap<String, Long>();
	private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
	private String textafter = "秒后重新获取~";
	private String textbefore;
	private long time;

	private Timer t;
	private TimerTask tt;
	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The value is shown before it is lowered, so a length of 60000 ms shows 60 down to 0
			// over 61 ticks. After 0 is shown, time becomes -1000 and reset restores the button,
			// and the listener receives that final -1000.
			TimeButton.this.setText(time / 1000 + textafter);// 设置TextView显示的内容为我们的计数值拼接上后面的说明文字
			time -= 1000;// 计数值自减
			if (time < 0) {
				reset();
			}
			if (monTimeChangeLinsener != null)
				monTimeChangeLinsener.onTimeChange(TimeButton.this, time);
		}
	};
	private OnClickListener mOnclickListener;// 点击事件的监听器
	private onTimeChangeLinsener monTimeChangeLinsener;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate();
	}

	public TimeButton(Context context) {
		super(context);
		onCreate();
	}

	private void initTimer() {
		// Cancels any earlier timer so only one countdown runs, then refills time from lenght.
		clearTimer();
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {

			@Override
			public void run() {
				han.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 复位
	 */
	public void reset() {
		setEnabled(true);// 将按钮可用
		setText(textbefore);// 还原显示的文字
		clearTimer();
	}

	/**
	 * 
	 * @return 是否计时完毕
	 */
	public boolean getTimeComplete() {
		// Also true before any countdown has started, because time begins at 0.
		return time <= 0;
	}

	private void clearTimer() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		if (t != null)
			t.cancel();
		t = null;
	}

	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		initTimer();
		this.setText(time / 1000 + textafter);// 设置按钮按钮显示的内容
		this.setEnabled(false);
		t.schedule(tt, 0, 1000);// tt为TimerTask对象,0为无延迟,1000为每隔1000毫秒执行一次tt(TimerTask对象)
	}

	public void onDestroy() {
		if (CurrentApp.map == null) {
			CurrentApp.map = new HashMap<String, Long>();
		}
		CurrentApp.map.put(TIME, time);
		CurrentApp.map.put(CTIME, System.currentTimeMillis());
		clearTimer();
		Log.i(TAG, "onDestroy");
	}

	public void onCreate() {
		Log.i(TAG, CurrentApp.map + "");
		textbefore = getResources().getString(R.string.hqyzm);
		if (CurrentApp.map == null)
			return;
		if (CurrentApp.map.size() <= 0)
			return;
		// A non-empty map is taken to hold both keys written by onDestroy.
		long time1 = CurrentApp.map.get(CTIME);
		long time2 = CurrentApp.map.get(TIME);
		// This is elapsed time minus remaining time. Example: 30000 ms left when saved and
		// recreated 10000 ms later gives 10000 - 30000 = -20000, so the countdown resumes at
		// 20000. A positive result means the countdown would already have finished.
		long time = System.currentTimeMillis() - time1 - time2;
		// The map is cleared before the check so the saved state is used by only one restore.
		CurrentApp.map.clear();
		if (time > 0)// 不满足继续的条件
			return;
		initTimer();
		this.time = Math.abs(time);
		t.schedule(tt, 0, 1000);// tt为TimerTask对象,0为无延迟,1000为每隔1000毫秒执行一次tt(TimerTask对象)
		this.setText(this.time / 1000 + textafter);// 设置按钮按钮显示的内容
		this.setEnabled(false);

	}

	public TimeButton setTextAfter(String text1) {
		this.textafter = text1;
		return this;
	}

	public TimeButton setTextBefore(String text0) {
		this.textbefore = text0;
		this.setText(textbefore);
		return this;
	}

	public long getTime() {
		return time;
	}

	/**
	 * @param lenght
	 *            设置计时长度,毫秒为单位
	 * @return
	 */
	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	/**
	 * 改变监听
	 * @param l
	 */
	public void setonTimeChangeLinsener(onTimeChangeLinsener l) {
		this.monTimeChangeLinsener = l;
	}
}
