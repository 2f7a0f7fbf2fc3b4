/*
 * Lets the user pick an alarm time on two scrolling hour and minute lists, saves it (or turns the
 * alarm off) in the stored sleep setting, then checks the microphone before sleep recording
 * starts. init loads the saved setting and scrolls each list so its stored value sits in the
 * reading row, and onClick reads the values back from the scroll positions and saves them. On API
 * 23 and up the microphone permission is requested first, and the flow resumes in
 * onRequestPermissionsResult. isRecord runs on a worker thread; a denied permission, silent reads
 * or an IllegalStateException all end in onEventBus showing the microphone dialog.
 */
package com.drasara.fatbird.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.adepter.Rec_TimeSelectAdp;
import com.drasara.fatbird.app.service.Rec_SoundRecordService;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.dialog.BindPop;
import com.drasara.fatbird.entity.SleepSetting;
import com.drasara.fatbird.eventbus.EventBusRecorder;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.view1.AutoStopListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordAlarmActivity extends BaseActivity implements View.OnClickListener {

	public AutoStopListView hourPickerView;
	public AutoStopListView minutePickerView;

	/**
	 * Multiplier for the starting list positions; 60 * 100 and 24 * 100 are multiples of the list
	 * sizes 12 and 24, so the offset drops out when onClick reduces positions modulo the list
	 * size.
	 */
	private final int COUNT = 100;

	private SleepSetting sleepSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordalarmactivity);

		setTitle(R.drawable.return_icon_witer, -1, -1, -1, -1, -1, -1, -1);

		// Registered so onEventBus also receives the EventBusRecorder that isRecord posts from its
		// worker thread.
		EventBus.getDefault().register(this);

		initView();

		init();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		hourPickerView = (AutoStopListView) findViewById(R.id.hour);
		minutePickerView = (AutoStopListView) findViewById(R.id.minute);
	}

	@Override
	protected void onLeftBtnOnClick(View v) {
		finish();
	}

	private List<Integer> listhour;
	private List<Integer> listminute;

	private void init() {
		sleepSetting = SharedPreferences_JLY.getSleepSetting(mContext);
		listminute = new ArrayList<>();
		// Minutes in 5-minute steps, 0 to 55, giving 12 entries.
		for (int i = 0; i <= 59; i++) {
			if (i % 5 == 0) {
				listminute.add(i);
			}
		}
		Rec_TimeSelectAdp minuteadp = new Rec_TimeSelectAdp(mContext, listminute);
		minutePickerView.setAdapter(minuteadp);

		minutePickerView.setOnItemClickListener(mOnItemClickListener);

		int alarmTime = sleepSetting.getAlarmTime();
		// The stored minute is floored to its 5-minute step and placed two rows above the reading
		// row, matching the +2 in onClick. Example: alarmTime 450 (07:30) gives 30 / 5 = 6, minus
		// 2, plus 6000 = 6004; onClick reads 6004 + 2 = 6006, and 6006 % 12 = 6, which is minute
		// 30.
		minutePickerView.setSelection((alarmTime % 60 / 5) - 2 + 60 * COUNT);

		listhour = new ArrayList<>();
		for (int i = 0; i <= 23; i++) {
			listhour.add(i);
		}
		Rec_TimeSelectAdp hourAdp = new Rec_TimeSelectAdp(mContext, listhour);
		hourPickerView.setAdapter(hourAdp);

		hourPickerView.setOnItemClickListener(mOnItemClickListener);

		// Same scheme for hours: 450 / 60 = 7 gives position 7 - 2 + 2400 = 2405, read back as
		// 2407 % 24 = 7.
		hourPickerView.setSelection((alarmTime / 60) - 2 + 24 * COUNT);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.loglogin:
			int h1 = 0;
			// The chosen value is the third visible row when the top row is fully aligned; if the
			// top row is partly scrolled off (its top is not 0), the reading row is one further
			// down, hence +3.
			if (hourPickerView.getChildAt(0).getTop() == 0)
			{
				h1 = hourPickerView.getFirstVisiblePosition() + 2;
			} else {
				h1 = hourPickerView.getFirstVisiblePosition() + 3;
			}
			int h2 = 0;
			if (minutePickerView.getChildAt(0).getTop() == 0)
			{
				h2 = minutePickerView.getFirstVisiblePosition() + 2;
			} else {
				h2 = minutePickerView.getFirstVisiblePosition() + 3;
			}

			// Reduces the large list positions back to list indexes; this works only because the
			// COUNT offsets are multiples of the list sizes.
			int hindex = h1 % listhour.size();
			int mindex = h2 % listminute.size();

			int hour = listhour.get(hindex);
			int minute = listminute.get(mindex);
			// Stored as minutes after midnight, e.g. 07:30 is 7 * 60 + 30 = 450.
			sleepSetting.setAlarmTime(hour * 60 + minute);
			sleepSetting.setOpen(true);
			SharedPreferences_JLY.saveSleepSetting(mContext, sleepSetting);
			break;
		// Switches the alarm off but leaves the stored time as it was.
		case R.id.button1:// 暂不设置
			sleepSetting.setOpen(false);
			SharedPreferences_JLY.saveSleepSetting(mContext, sleepSetting);
			break;
		}

		// Both buttons, and any other view routed here, fall through to the microphone check. On
		// API 23 and up without RECORD_AUDIO, the request is made and this call stops; the flow
		// continues in onRequestPermissionsResult under request code 1001.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
			if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, // 上下文
						new String[] { Manifest.permission.RECORD_AUDIO }, // 要申请的权限
						1001); // 标识

				// 权限提示框是否可以弹出
				ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);

				return;
			}
		}

		recordIfMicrophoneWorks();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, // 请求码
			@NonNull String[] permissions, // 权限
			@NonNull int[] grantResults) // 允许结果
	{

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1001) {
			// An empty result array, as when the request is interrupted, is treated as a denial
			// and shows the microphone dialog.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				recordIfMicrophoneWorks();
			}else{
				onEventBus(new EventBusRecorder(true));
			}
		}
	}

	/**
	 * Starts the record service only if it is not already running, then opens the recording
	 * screen. If the microphone gives no data, the microphone dialog is shown instead. The
	 * microphone check's reads block, so they run off the main thread.
	 */
	private void recordIfMicrophoneWorks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean record = isRecord(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (record) {
							// The running check is given the service's fully qualified name as a
							// string, so that string has to be kept in step with any rename or
							// move of Rec_SoundRecordService.
							if (!AppUtil.isServiceWork(mContext, "com.drasara.fatbird.app.service.Rec_SoundRecordService")) {
								mContext.startService(new Intent(mContext, Rec_SoundRecordService.class));
							}

							mContext.startActivity(new Intent(mContext, RecordSleepActivity.class));

							finish();
						} else {
							onEventBus(new EventBusRecorder(true));
						}
					}
				});
			}
		}).start();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(EventBusRecorder ebr) {
		// Only events flagged true act. The dialog is built once and reused, and the isShowing
		// check keeps a second event, such as the exception post followed by the false result from
		// isRecord, from showing it twice.
		if (ebr.isExcption()) {
			if (dialog == null) {
				dialog = new BindPop(mContext, new BindPop.BindDialogOnClick() {

					@Override
					public void onclickconfirm(BindPop dialog) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Confirm opens the system details page for this package, where the user
						// can grant the microphone permission.
						if (Build.VERSION.SDK_INT >= 9) {
							intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
						}
						mContext.startActivity(intent);
					}

					@Override
					public void onclickcancle(BindPop dialog) {
						dialog.dismiss();
						// Cancel sends the user to the feedback screen instead.
						startActivity(new Intent(mContext, MeFeedbackActivity.class));
					}
				}).setTitleText(mContext.getString(R.string.mkfyc)).setContentText(mContext.getString(R.string.dklyqx)).setLeftText(mContext.getString(R.string.mkfyzyc)).setRightText(mContext.getString(R.string.qianwang)).setIcon1(R.drawable.icon);
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	BindPop dialog;

	// 判断是否可以录音
	public boolean isRecord(Context context) {
		// Blocking check: records 11025 Hz (44100 / 4) mono 16-bit audio for up to 50 buffer reads
		// and returns true as soon as any byte read is nonzero; all-zero or failed reads give
		// false.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		AudioRecord mAudioRecord = null;
		try {
			/* Init audio recorder */
			// 判断是否能得到 最小缓冲区 如果不能只好告诉用户不能录音
			int inBufSize = android.media.AudioRecord.getMinBufferSize(44100 / 4, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			System.out.println("inBufSize:" + inBufSize);
			// 当前开启录音的来源为设备的主Mic
			// 声道设置 单声道 AudioFormat.CHANNEL_CONFIGURATION_MONO
			// 采样的精度 AudioFormat.ENCODING_PCM_16BIT 得到的效果应该为 16位的单声道
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100 / 4, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, inBufSize * 4);

			mAudioRecord.startRecording();
			int size = inBufSize * 4;

			/* 开始录音 */
			byte[] buffer = new byte[size];
			int r = 0;
			int v = 0;
			for (int j = 0; j < 50; j++) {
				r = mAudioRecord.read(buffer, 0, buffer.length);// 读取流
				// A negative read result, which is an error code, skips this loop. Because v is
				// tested after every byte, the first nonzero byte returns true, so a sum that
				// would later cancel back to zero is never reached.
				for (int i = 0; i < r; i++) {
					v += buffer[i];// 流里面的每个数值相加
					if (v != 0)// 判断值是否为0
					{
						mAudioRecord.release();// 释放资源
						// Nulling the reference keeps the finally block from releasing the
						// recorder a second time.
						mAudioRecord = null;
						return true;
					}
				}
			}

			if (v != 0) {
				mAudioRecord.release();// 释放资源
				mAudioRecord = null;
				return true;
			} else {
				mAudioRecord.release();// 释放资源
				mAudioRecord = null;
				return false;
			}

		} catch (IllegalStateException e) {

			e.printStackTrace();
			// Posted, as this check runs off the main thread; the subscriber shows the dialog there.
			EventBus.getDefault().post(new EventBusRecorder(true));
			return false;

		} finally {

			if (mAudioRecord != null) {
				mAudioRecord.release();
			}
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Shows the tapped position modulo 5 as text, e.g. position 6004 shows "4".
			showText("" + position % 5);
		}
	};
}
