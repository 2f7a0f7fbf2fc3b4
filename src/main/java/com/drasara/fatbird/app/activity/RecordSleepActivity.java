/*
 * Shows the sleep-recording screen: it stamps the start time, shows the saved alarm time when the
 * alarm is on, and draws incoming Sensor volume values on a voice line. Three seconds after
 * creation the background turns black. Sliding the layout ends the session: after more than one
 * hour it posts the "stopsoundrecording" string event on EventBus and returns to the main screen.
 * Any earlier slide opens a confirmation dialog whose right button posts
 * "stopsoundrecordingerror", deletes that day's audio files and returns to the main screen with
 * the start time.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.dialog.WiterStopSleepDialog;
import com.drasara.fatbird.entity.Sensor;
import com.drasara.fatbird.entity.SleepSetting;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.fatbird.view1.SlideLayoutVertical;
import com.drasara.fatbird.view1.WaveformChart;
import com.drasara.fatbird.view1.vice.VoiceLineView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录音页面
 */
public class RecordSleepActivity extends BaseActivity implements View.OnClickListener {

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCLE = 1;

	/**
	 * Minimum session length in milliseconds before a slide stops recording normally; 1000 * 60 *
	 * 60 = 3,600,000.
	 */
	private int Time = 1000 * 60 * 60;// 默认时间1小时
	private int animDuration = 3000;

	private SleepSetting sleepSetting;

	private SlideLayoutVertical slideLayoutVertical;
	private WaveformChart waveformChart;

	private long sleeptime;
	private long startTime;
	private MediaRecorder mMediaRecorder; // 录音

	private View back; 

	private VoiceLineView voiceLineView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordsleepactivity);

		EventBus.getDefault().register(this);

		initView();

		initData();

		// Delayed message that makes the handler switch the background to black after animDuration
		// ms.
		handler.sendEmptyMessageDelayed(0, animDuration);
	}

	private void initView() {

		voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);

		back = findViewById(R.id.back);

		alarmLayout = findViewById(R.id.alarmlayout);
		alarmText = (TextView) findViewById(R.id.alarmText);

		waveformChart = (WaveformChart) findViewById(R.id.waveformchart);
		waveformChart.setOnClickListener(this);
		waveformChart.setClickable(true);

		slideLayoutVertical = (SlideLayoutVertical) findViewById(R.id.slidelayout1);
		slideLayoutVertical.setonMoveCompleteListener(new SlideLayoutVertical.onMoveCompleteListener() {

			@Override
			public void onMoveComplete(MotionEvent event) {
				long currentTimeMillis = System.currentTimeMillis();
				// Example: a slide 45 minutes in gives 2,700,000 ms, which is not above 3,600,000,
				// so the dialog opens instead of stopping.
				if (currentTimeMillis - sleeptime > Time) {
					EventBus.getDefault().post("stopsoundrecording");
					startActivity(new Intent(mContext, MainJLYActivity.class));
					finish();
				} else {
					showDialog();
				}
			}
		});
	}

	WiterStopSleepDialog dialog;

	View.OnClickListener listener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_right1) {

				dialog.dismiss();

				// 关闭录音
				EventBus.getDefault().post("stopsoundrecordingerror");

				// The formatted session start time is passed to getDataOfday, and each returned
				// name is deleted as a file under the audio folder.
				String timeString = DateUtil.toDateYYYYMMDDhhmmss(new Date(sleeptime));
				RecSnoreMinuteDB recdsDB = new RecSnoreMinuteDB();
				List<String> list = recdsDB.getDataOfday(timeString);

				String root = FileUtils.getAudioPath(mContext) + "/";
				for (int i = 0; i < list.size(); i++) {
					FileUtils.deleteFileOfPath(root + list.get(i));
				}

				Intent intent = new Intent(mContext, MainJLYActivity.class);
				intent.putExtra("obj", 1);
				// The main screen is started with obj = 1 and the session start time as extras.
				intent.putExtra("time", sleeptime);
				mContext.startActivity(intent);

				finish();
			}
		}
	};

	private void showDialog() {
		dialog = new WiterStopSleepDialog(mContext, listener1);
		dialog.show();

		slideLayoutVertical.reset();
	}

	int old = 0;

	/**
	 * Created as a field, so it binds to the main thread's looper; any message it receives turns
	 * the background black.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			back.setBackgroundResource(android.R.color.black);
		}

	};

	private View alarmLayout;
	private TextView alarmText;

	private void initData() {
		sleeptime = System.currentTimeMillis();

        sleepSetting = SharedPreferences_JLY.getSleepSetting(mContext);
		if (sleepSetting.isOpen()) {
			alarmLayout.setVisibility(View.VISIBLE);
			// Alarm time is minutes after midnight, so 450 prints as "07:30". decimalFormat is a
			// field and is already set before onCreate calls initData, even though it is declared
			// below.
			alarmText.setText(decimalFormat.format(sleepSetting.getAlarmTime() / 60) + ":" + decimalFormat.format(sleepSetting.getAlarmTime() % 60));
		} else {
			alarmLayout.setVisibility(View.INVISIBLE);
		}
	}

	private DecimalFormat decimalFormat = new DecimalFormat("00");

	private String TAG = "Rec_SleepActivity";

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Sensor sensor) {
		int value = sensor.getValue();
		voiceLineView.setVolume(value);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back does not leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
