/*
 * Settings screen for a bound device: it shows the device's id and versions, lets the user unbind
 * or start a search, and turns three seek bars into a saved device model plus a command posted on
 * EventBus. A seek bar change updates the model stored through SharedPreferences_ZHQ, may post a
 * level event, and queues a delayed command message on the handler. Leaving the screen uploads the
 * current settings to the server, then posts the "w01" level and a settingout broadcast, guarded
 * by isFinsh so finish and onDestroy send them once between them. A connection-success event shows
 * a short notice that the handler hides again.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.sync.PrintLog;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.dialog.Alterdialog;
import com.drasara.fatbird.dialog.MessgeTextDialog;
import com.drasara.fatbird.dialog.NoBindDialog;
import com.drasara.fatbird.entity.CmdInputObj;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.eventbus.EventBusAntiSnoreLevel;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingZHQActivity extends BaseActivity implements View.OnClickListener {
	private TextView bindtext;
	private DeviceModle deviceModle;
	private Deviceinfor deviceinfor;
	private SeekBar seekBarlmd;
	/**
	 * Drives the model's intensity, and on a user change also posts a level event.
	 */
	private SeekBar seekBarzhqd;
	/**
	 * Drives the model's delay minutes.
	 */
	private SeekBar seekBarycsj;
	private TextView statetext;
	private View infolayout;
	private TextView nameText;
	private TextView textsbid;
	private TextView textyjbb;
	private TextView textgjbb;
	
	/**
	 * Sent as the "obj" extra in the setting broadcast, the debug screen intent and the no-bind
	 * search intent; the unbound search from bindtext sends 20 instead.
	 */
	private int type = 2;
	
	/**
	 * Static flag set true in finish and false again in onResume, so outside code can tell whether
	 * this screen was last left or shown.
	 */
	public static boolean isFinshed;
	
	/**
	 * Message 1 shows the shared textDialog with the qqasbajrlydlq text, creating it if needed.
	 * Message 2 hides it only if it is showing. Message 3 posts its obj (a command) to the service.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is shared with onEvent and the seek bar listener, so it is refreshed
			// rather than rebuilt when it already exists.
			if(msg.what==1){
				if (SettingZHQActivity.this.textDialog == null) {
					SettingZHQActivity.this.textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.qqasbajrlydlq).setCanceledOnTouchOutside(false).setCancelable(true).builder();
				}else {
					SettingZHQActivity.this.textDialog.refresh(R.string.qqasbajrlydlq);
				}
				SettingZHQActivity.this.textDialog.show();
			}else if(msg.what==2){
				if (SettingZHQActivity.this.textDialog != null&&SettingZHQActivity.this.textDialog.isShowing()) {
					SettingZHQActivity.this.textDialog.dismiss();
				}
			}else if(msg.what==3){
				EventBus.getDefault().post(msg.obj);
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingzhqactivity);
		setTitle(R.drawable.return_2_icon, R.string.fanhui, R.string.shezhi, -1, -1, -1, -1, -1);
		initView();
		initData();
		EventBus.getDefault().register(this);
		// Same firmware test as in initData, run after the EventBus registration.
		if (SharedPreferences_ZHQ.getIsBindDevice(mContext)
				&& Integer.parseInt(SharedPreferences_ZHQ.getDeviceInfor(mContext).getFwversion().replaceAll("\\.", ""))>3110) {
			Intent intent = new Intent("sleepmagicbroadcase.setting");
			intent.putExtra("obj",type );
			mContext.sendBroadcast(intent);
		}
	}
	@Override
	protected void onLeftBtnOnClick(View view) {
		finish();
	}
	
	@Override
	public void finish() {
		// Only a bound device is uploaded; sensitivity and strength come from the field model
		// edited by the seek bars, while the delay comes from the stored model just read.
		if (SharedPreferences_ZHQ.getIsBindDevice(mContext)) {
			Deviceinfor deviceinfor = SharedPreferences_ZHQ.getDeviceInfor(mContext);
			DeviceModle deviceModel = SharedPreferences_ZHQ.getDeviceModel(mContext);
			if(deviceinfor != null){
				HashMap<String, String> map = new HashMap<>();
				map.put("deviceid", deviceinfor.getDevice_id()+"");
				map.put("sensitivity", deviceModle.getSensitivityValue(deviceModle.getSensitivity())+"");
				map.put("snoreStrength", deviceModle.getIntensityValue(deviceModle.getIntensity())+"");
				// A positive delay count wins over delay minutes: count 3 gives snoreDelay "1" and
				// amount "3"; count 0 with minutes 30 gives "2" and "30"; with both zero only "0"
				// is sent and no amount.
				if (deviceModel.getDelayTimesValue()>0) {
					map.put("snoreDelay","1");
					map.put("amount",deviceModel.getDelayTimesValue()+"");
				}else if (deviceModel.getDelayMinsValue()>0) {
					map.put("snoreDelay","2");
					map.put("amount",deviceModel.getDelayMinsValue()+"");
				}else {
					map.put("snoreDelay","0");
				}
				request(Constants.UrlPost.URL_UPDATE_PRODUCTINFO,String.class ,map);
			}
		}
		isFinshed = true;
		super.finish();
		// Runs after super.finish, and posts the "w01" level and the settingout broadcast once,
		// unless isFinsh was cleared.
		if (isFinsh) {
			unSettingModle();
			isFinsh = false;
		}
	}
	
	private void unSettingModle() {
		// Same level and broadcast that onDestroy sends when isFinsh is still set.
		EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
		Intent intent = new Intent("sleepmagicbroadcase.settingout");
		mContext.sendBroadcast(intent);
	}

	/**
	 * All three seek bars share one listener, so a change on any of them resends all three values.
	 */
	private void initView() {
		bindtext = (TextView) rootView.findViewById(R.id.bindtext);
		bindtext.setOnClickListener(this);
		nameText = (TextView) rootView.findViewById(R.id.nameText);
		textgjbb = (TextView) rootView.findViewById(R.id.textViewgjbb);
		textyjbb = (TextView) rootView.findViewById(R.id.textViewyjbb);
		textsbid = (TextView) rootView.findViewById(R.id.textViewsbid);
		seekBarlmd = (SeekBar) rootView.findViewById(R.id.seekBarlmd);
		seekBarlmd.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarzhqd = (SeekBar) rootView.findViewById(R.id.seekBarzhqd);
		seekBarzhqd.setOnSeekBarChangeListener(seekBarChangeListener);	
		seekBarycsj = (SeekBar) rootView.findViewById(R.id.seekBarycsj);
		seekBarycsj.setOnSeekBarChangeListener(seekBarChangeListener);
		
		infolayout = rootView.findViewById(R.id.infolayout);
		rootView.findViewById(R.id.lmdtext).setOnClickListener(this);
		rootView.findViewById(R.id.zhqdtext).setOnClickListener(this);
		rootView.findViewById(R.id.zhqstext).setOnClickListener(this);
		rootView.findViewById(R.id.device_id).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFinshed = false;
	}
	private void initData() {
		// Also rerun after unbinding, so it resets the texts and hides the info panel as well as
		// filling them.
		if (!SharedPreferences_ZHQ.getIsBindDevice(mContext)) {
			nameText.setText(R.string.dqwbdsb);
			bindtext.setText(R.string.ljbd);
			infolayout.setVisibility(View.GONE);
		}else {
			deviceinfor = SharedPreferences_ZHQ.getDeviceInfor(mContext);
			bindtext.setText(R.string.jiebang);
			nameText.setText(R.string.zhq);
			infolayout.setVisibility(View.VISIBLE);
			textgjbb.setText("v "+deviceinfor.getFwversion());
			textyjbb.setText("v "+deviceinfor.getHwversions());
			textsbid.setText(deviceinfor.getDevice_id());
			int ver = Integer.parseInt(deviceinfor.getFwversion().replaceAll("\\.", ""));
			if (ver>3110) {
				Intent intent = new Intent("sleepmagicbroadcase.setting");
				intent.putExtra("obj",type );
				mContext.sendBroadcast(intent);
			}
		}
		deviceModle = SharedPreferences_ZHQ.getDeviceModel(mContext);
		// Delay times are switched off before the bars load; these setProgress calls reach the
		// listener with fromUser false, so loading sends no command.
		deviceModle.setDelayTimes(false);
		seekBarlmd.setProgress(deviceModle.getSensitivity());
		seekBarzhqd.setProgress(deviceModle.getIntensity());
		seekBarycsj.setProgress(deviceModle.getDelayMins());
	}
	
	int count = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindtext:
			// Bound: a confirm dialog whose left button deletes the stored device, redraws through
			// initData and posts the removal and BLE refresh events.
			if (SharedPreferences_ZHQ.getIsBindDevice(mContext)) {
				Alterdialog alterdialog = new Alterdialog(mContext);
				Alterdialog.OnClickListener listener = new Alterdialog.OnClickListener() {

					@Override
					public void onRightClick(Alterdialog dialog, View v) {
						dialog.dismiss();
					}

					@Override
					public void onLeftClick(Alterdialog dialog, View v) {
						SharedPreferences_ZHQ.deletBluetoothDevice(mContext);
						initData();
						EventBus.getDefault().post(Constants.EventBus.ZHQ.REMOVEDEVICE);
						EventBus.getDefault().post("sleeplecoorefreshblestate");
						dialog.dismiss();
					}
				};
				alterdialog.setListener(listener).show();

			}else {
				Intent intent = new Intent(mContext, SearchDeviceActivity.class);
				intent.putExtra("obj", 20);
				startActivity(intent);
				// Clearing isFinsh first keeps finish and onDestroy from posting the "w01" level
				// and settingout broadcast while moving to the search screen.
				isFinsh = false;
				finish();
			}
			break;
		case R.id.device_id:
			// Repeated taps on the device id open the debug screen
			if (count>10) {
				count = 0;
				Intent intent2 = new Intent(mContext, DebugTestActivity.class);
				intent2.putExtra("obj", type);
				startActivity(intent2);
			}
			// count is bumped after the check, so the first opening comes on the twelfth tap and
			// later ones on every eleventh, since the opening tap leaves count at 1.
			count++;
			break;
		case R.id.lmdtext:
			new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqsbhsdlmd).setCanceledOnTouchOutside(true).setCancelable(true).builder().show();
			break;
		case R.id.zhqdtext:
			new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqdgycjqdry).setCanceledOnTouchOutside(true).setCancelable(true).builder().show();
			break;
		case R.id.zhqstext:
			new MessgeTextDialog.Builder(mContext).setText(R.string.rksrssrybjxksdtj).setCanceledOnTouchOutside(true).setCancelable(true).builder().show();
			break;
		default:
			break;
		}
	}
	/**
	 * Cleared by finish after it sends the exit level and by the search path, so onDestroy sends
	 * it only when the screen ended without either.
	 */
	boolean isFinsh = true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Pending show and hide messages are dropped so they do not act on the dialog after
		// destroy; a queued command message is left in place.
		handler.removeMessages(1);
		handler.removeMessages(2);
		if (isFinsh) {
			EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
			Intent intent = new Intent("sleepmagicbroadcase.settingout");
			mContext.sendBroadcast(intent);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String str){
		// Events arriving while the screen is finishing are ignored.
		if (isFinishing()) {
			return;
		}
		if (str.equals("sleeplecooconnection.success") ) {
			
			if (SettingZHQActivity.this.textDialog == null) {
				SettingZHQActivity.this.textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.yljdsnkyksczl).setCanceledOnTouchOutside(false).setCancelable(true).builder();
			}else {
				SettingZHQActivity.this.textDialog.refresh(R.string.yljdsnkyksczl);
			}
			SettingZHQActivity.this.textDialog.show();
			// The notice hides itself 1333 ms later through handler message 2, which dismisses
			// only if it is still showing.
			handler.sendEmptyMessageDelayed(2, 1333);
		}
	}
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only real user drags act; programmatic setProgress calls stop here.
			if (!fromUser) {
				return;
			}
			if (!SharedPreferences_ZHQ.getIsBindDevice(mContext)) {
				// The no-bind dialog is built once and reused, shown only if not already showing,
				// and nothing is saved or sent while unbound.
				if (dialog == null) {
					dialog = new NoBindDialog(mContext, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, SearchDeviceActivity.class);
							intent.putExtra("obj", type);
							startActivity(intent);
						}
					});
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
				return;
			}
			if (BluetoothService.isConnDevice()) {
				if (seekBar.getId()==R.id.seekBarzhqd) {
					// The bar position maps to a two-digit level: progress 0 gives (0+2)*9 = 18,
					// so "w18"; progress 3 gives 45, so "w45".
					progress = (progress+2)*9;
					StringBuilder stringBuilder = new StringBuilder();
					if (progress<10) {
						stringBuilder.append("w0");
						stringBuilder.append(progress);
					}else {
						stringBuilder.append("w");
						stringBuilder.append(progress);
					}
					EventBus.getDefault().post(new EventBusAntiSnoreLevel(stringBuilder.toString()));
				}
				// All three bars are read back, not just the moved one, so the saved model and the
				// command carry the current full set.
				int sen = seekBarlmd.getProgress();
				int in = seekBarzhqd.getProgress();
				int delayMins = seekBarycsj.getProgress();
				deviceModle.setSensitivity(sen);
				deviceModle.setIntensity(in);
				deviceModle.setChange(true);
				deviceModle.setDelayMins(delayMins);
				SharedPreferences_ZHQ.saveDeviceModel(mContext, deviceModle);
				// Bytes 4 to 7 of the command array are overwritten in place with the mapped
				// sensitivity, intensity, delay count and delay minutes, each cut to its low byte,
				// e.g. 300 & 0xFF gives 44.
				byte[] buffer = Constants.Cmd.CMD_SNORSENSITIVITY;
				buffer[4] = (byte) (deviceModle.getSensitivityValue(deviceModle.getSensitivity())&0xFF);
				buffer[5] = (byte) (deviceModle.getIntensityValue(deviceModle.getIntensity())&0xFF);
				buffer[6] = (byte) (deviceModle.getDelayTimesValue()&0xFF);
				buffer[7] = (byte) (deviceModle.getDelayMinsValue()&0xFF);
				// The device takes one write at a time, so the command follows the level 100 ms later.
				handler.sendMessageDelayed(handler.obtainMessage(3, new CmdInputObj(buffer)), 100);
				PrintLog.getInstance().printLog(mContext, "\n设置 sen:"+buffer[4]+" in："+buffer[5]+"delayMins："+buffer[7]+" delayTimes："+buffer[6]);
			}else {
				// Not connected: one notice shows now, and handler message 1 swaps a second text
				// into the same dialog 2 s later without hiding it in between.
				if (textDialog == null) {
					textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.xyljsblwcsz).setCanceledOnTouchOutside(false).setCancelable(true).builder();
				}else {
					textDialog.refresh(R.string.xyljsblwcsz);
				}
				textDialog.show();
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	};
	MessgeTextDialog textDialog;
	NoBindDialog dialog;
	/**
	 * Returns the view's top edge in screen coordinates, the second slot that getLocationOnScreen
	 * fills.
	 */
	public int getLocation(View view){
		int [] i = new int[2];
		view.getLocationOnScreen(i);
		return i[1];
	}
}
