/*
 * Settings screen for an anti-snore device. It shows either an unbound prompt or the bound
 * device's versions and id, and lets the user tune sensitivity, delay and strength through three
 * seek bars and a strength test screen. Every user change passes the same gate (bound, then
 * connected) and ends in send(). send() saves the model to preferences and queues two command
 * frames, which the handler later posts on EventBus as CmdInputObj. On finish the settings are
 * uploaded if a device is bound, then a "w01" level and a setting-out broadcast answer the setting
 * broadcast sent in onCreate.
 */
package com.drasara.fatbird.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.sync.PrintLog;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.dialog.Alterdialog;
import com.drasara.fatbird.dialog.MessgeTextDialog;
import com.drasara.fatbird.dialog.NoBindDialog;
import com.drasara.fatbird.entity.CmdInputObj;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.eventbus.EventBusAntiSnoreLevel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingDJActivity_new1 extends BaseActivity implements OnClickListener {
	private TextView bindtext, nameText, textgjbb, textyjbb, textsbid, levelBtn;
	private SeekBar seekBarlmd, seekBarzhqd, seekBarycsj;
	private View infolayout;
	private Deviceinfor deviceinfor;
	private NoBindDialog dialog;
	private DeviceModle deviceModle;
	/**
	 * Code passed as the "obj" extra to the setting broadcast, the search screen and the debug
	 * screen; the unbound path of the bind button passes 20 instead.
	 */
	private int type = 11;
	/**
	 * One dialog reused by onClick, the seek bar listener, onEvent and the handler, so a later
	 * notice replaces the text of an earlier one instead of stacking dialogs.
	 */
	MessgeTextDialog textDialog;
	/**
	 * Request code for the strength test screen; onActivityResult acts only on this code together
	 * with RESULT_OK.
	 */
	private final int IN = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingdjactivity);
		setTitle(R.drawable.return_2_icon, R.string.fanhui, R.string.shezhi, -1, -1, -1, -1, -1);
		initView();
		initData();
		EventBus.getDefault().register(this);
		handler.sendEmptyMessageDelayed(0, 0);
		if (SharedPreferences_DJ.getIsBindDevice(mContext)) {
			Intent intent = new Intent("sleepmagicbroadcase.setting");
			intent.putExtra("obj", type);
			mContext.sendBroadcast(intent);
		}

	}

	@Override
	protected void onLeftBtnOnClick(View btn) {
		finish();
	}

	@Override
	public void finish() {
		// Upload happens only for a bound device. Sensitivity and strength come from this screen's
		// model, converted from bar index to device value, while the delay fields come from the
		// copy just reread from preferences.
		if (SharedPreferences_DJ.getIsBindDevice(mContext)) {
			Deviceinfor deviceInfor = SharedPreferences_DJ.getDeviceInfor(mContext);
			DeviceModle modle = SharedPreferences_DJ.getDeviceModel(mContext);
			if (deviceInfor != null) {
				Map<String, String> maps = new HashMap<>();
				maps.put("deviceid", "" + deviceInfor.getDevice_id());
				maps.put("sensitivity", "" + this.deviceModle.getSensitivityValue(this.deviceModle.getSensitivity()));
				maps.put("snoreStrength", "" + this.deviceModle.getIntensityTestValue(this.deviceModle.getIntensity()));
				// Delay count wins over delay minutes: with 3 times and 10 minutes the map gets
				// snoreDelay 1 and amount 3; with both zero it gets snoreDelay 0 and no amount
				// key.
				if (modle.getDelayTimesValue() > 0) {
					// 次数
					maps.put("snoreDelay", "1");
					maps.put("amount", "" + modle.getDelayTimesValue());
				} else if (modle.getDelayMinsValue() > 0) {
					// 分钟
					maps.put("snoreDelay", "2");
					maps.put("amount", "" + modle.getDelayMinsValue());
				} else {
					// 0没有
					maps.put("snoreDelay", "0");
				}

				request(Constants.UrlPost.URL_UPDATE_PRODUCTINFO, String.class, maps);
			}

		}
		// Static flag that other classes can read; it is set here before super.finish() and
		// cleared again in onResume.
		isFinshed = true;
		super.finish();
		// Runs on every exit through finish(), bound or not, including the jump to the search
		// screen from the bind button.
		unSettingModle();
	}

	private void initView() {
		bindtext = (TextView) findViewById(R.id.bindtext);
		bindtext.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.nameText);
		textgjbb = (TextView) findViewById(R.id.textViewgjbb);
		textyjbb = (TextView) findViewById(R.id.textViewyjbb);
		textsbid = (TextView) findViewById(R.id.textViewsbid);
		seekBarlmd = (SeekBar) findViewById(R.id.seekBarlmd);
		// All three bars share one listener, which tells them apart by view id.
		seekBarlmd.setOnSeekBarChangeListener(OnSeekBarChangeListener1);
		seekBarzhqd = (SeekBar) findViewById(R.id.seekBarzhqd);
		seekBarzhqd.setOnSeekBarChangeListener(OnSeekBarChangeListener1);
		seekBarycsj = (SeekBar) findViewById(R.id.seekBarycsj);
		seekBarycsj.setOnSeekBarChangeListener(OnSeekBarChangeListener1);
		infolayout = findViewById(R.id.infolayout);
		findViewById(R.id.lmdtext).setOnClickListener(this);
		findViewById(R.id.zhqdtext).setOnClickListener(this);
		findViewById(R.id.zhqstext).setOnClickListener(this);
		findViewById(R.id.device_id).setOnClickListener(this);
		findViewById(R.id.cjqd).setOnClickListener(this);
		findViewById(R.id.cjqdtext).setOnClickListener(this);
		levelBtn = (TextView) findViewById(R.id.level);
	}

	public static boolean isFinshed;

	@Override
	protected void onResume() {
		super.onResume();
		isFinshed = false;
	}

	private void initData() {

		// Shows either the unbound prompt with the info block hidden, or the stored device's
		// versions and id; the model below is loaded in both cases.
		if (!SharedPreferences_DJ.getIsBindDevice(mContext)) {
			nameText.setText(R.string.dqwbdsb);
			bindtext.setText(R.string.ljbd);
			infolayout.setVisibility(View.GONE);
		} else {
			deviceinfor = SharedPreferences_DJ.getDeviceInfor(mContext);
			bindtext.setText(R.string.jiebang);
			nameText.setText(R.string.znhbzhq);
			infolayout.setVisibility(View.VISIBLE);
			textgjbb.setText("v " + deviceinfor.getFwversion());
			textyjbb.setText("v " + deviceinfor.getHwversions());
			textsbid.setText(deviceinfor.getDevice_id());
		}
		deviceModle = SharedPreferences_DJ.getDeviceModel(mContext);
		deviceModle.setDelayTimes(false);
		// The bars take the model's raw indexes, while the level label shows the converted
		// strength value followed by the unit string.
		levelBtn.setText(deviceModle.getIntensityTestValue(deviceModle.getIntensity()) + getString(R.string.dang));
		seekBarlmd.setProgress(deviceModle.getSensitivity());
		seekBarzhqd.setProgress(deviceModle.getIntensity());
		seekBarycsj.setProgress(deviceModle.getDelayMins());
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 2 share the single textDialog: 1 creates or refreshes it and shows
			// it unless the screen is finishing, 2 hides it. Message 3 posts its obj (a command)
			// to the service.
			if (msg.what == 1 && !isFinishing()) {
				if (textDialog == null) {
					textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.qqasbajrlydlq)
							.setCanceledOnTouchOutside(false).setCancelable(true).builder();
				} else {
					textDialog.refresh(R.string.qqasbajrlydlq);
				}
				textDialog.show();
			} else if (msg.what == 2) {
				if (textDialog != null && textDialog.isShowing()) {
					textDialog.dismiss();
				}
			} else if (msg.what == 3) {
				EventBus.getDefault().post(msg.obj);
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isFinsh) {

		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered only here, so events still arrive while the screen is merely stopped;
		// onEvent drops them once the screen is finishing.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	boolean isFinsh = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindtext:

			// Bound: a confirm dialog whose left button unbinds and right button just closes.
			// Unbound: close this screen and open device search.
			if (SharedPreferences_DJ.getIsBindDevice(mContext)) {
				final Alterdialog alterdialog = new Alterdialog(mContext);
				alterdialog.setListener(new Alterdialog.OnClickListener() {
					@Override
					public void onRightClick(Alterdialog dialog, View view) {
						dialog.dismiss();
					}

					@Override
					public void onLeftClick(Alterdialog dialog, View view) {
						SharedPreferences_DJ.deletBluetoothDevice(mContext);
						// Rerunning initData() after deleting the stored device switches the
						// screen to the unbound layout at once, before other parts are told
						// through EventBus and a broadcast.
						initData();
						EventBus.getDefault().post(Constants.EventBus.STIMULATE.REMOVEDEVICE);
						sendBroadcast(new Intent("sleeplecoobroadcase.remove.device"));
						dialog.dismiss();

					}
				}).show();
			} else {
				isFinsh = false;
				// finish() runs first, so with no device bound it uploads nothing but still sends
				// the w01 level and setting-out broadcast before search opens.
				finish();
				Intent intent = new Intent(mContext, SearchDeviceActivity.class);
				intent.putExtra("obj", 20);
				startActivity(intent);
			}
			break;
		case R.id.cjqd:

			// Same gate as the seek bar listener: no bound device shows the no-bind dialog,
			// created once and reused; bound but not connected shows a notice; only a connected
			// device reaches the test screen.
			if (!SharedPreferences_DJ.getIsBindDevice(mContext)) {
				if (dialog == null) {
					dialog = new NoBindDialog(mContext, new OnClickListener() {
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
			} else if (!BluetoothService.isConnDevice()) {
				if (textDialog == null) {
					textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.xyljsblwcsz)
							.setCanceledOnTouchOutside(false).setCancelable(true).builder();
				} else {
					textDialog.refresh(R.string.xyljsblwcsz);
				}
				textDialog.show();
				// After 2 s, message 1 swaps the notice in the same dialog for the button prompt,
				// unless the screen is finishing by then.
				handler.sendEmptyMessageDelayed(1, 2000);
			} else {

				Intent intent = new Intent(mContext, Stopper8AntiSnoreTestActivity.class);
				intent.putExtra("action", 102);
				// The chosen strength comes back through onActivityResult.
				startActivityForResult(intent, IN);
			}

			break;
		case R.id.cjqdtext:

			new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqdgycjqdry)
					.setCanceledOnTouchOutside(true).setCancelable(true).builder().show();

			break;
		case R.id.device_id:
			// Hidden entry to the debug screen. The test runs before the increment, so the first
			// opening needs 12 taps (count 11 > 10). After the reset to 0 and the increment to 1,
			// each later opening needs 11 taps.
			if (count > 10) {
				count = 0;
				Intent intent = new Intent(mContext, DebugTestActivity.class);
				intent.putExtra("obj", type);
				startActivity(intent);
			}
			count++;
			break;
		case R.id.lmdtext:

			new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqsbhsdlmd)
					.setCanceledOnTouchOutside(true).setCancelable(true).builder().show();

			break;
		case R.id.zhqdtext:
			new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqdgycjqdry)
					.setCanceledOnTouchOutside(true).setCancelable(true).builder().show();
			break;
		case R.id.zhqstext:
			new MessgeTextDialog.Builder(mContext).setText(R.string.rksrssrybjxksdtj)
					.setCanceledOnTouchOutside(true).setCancelable(true).builder().show();

			break;
		default:
			break;
		}

	}

	int count = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == IN && resultCode == Activity.RESULT_OK) {
			if (deviceModle == null) {
				deviceModle = SharedPreferences_DJ.getDeviceModel(mContext);
			}
			// The returned strength is read from "obj", defaulting to the converted value for
			// index 4 when the extra is absent; it is stored in the model, sent, and shown on the
			// level label.
			int level = data.getIntExtra("obj", deviceModle.getIntensityTestValue(4));
			deviceModle.setIntensity(level);
			send();
			levelBtn.setText(level + getString(R.string.dang));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String event) {
		// Skipped while finishing so no dialog is shown on a closing screen.
		if(isFinishing()){
			return;
		}
		// Only the connection-success event acts: it shows the connected notice and hides it 1333
		// ms later via message 2. The other two events are accepted and do nothing.
		if (event.equals("sleeplecoobroadcase.conn.device")) {
		} else if (event.equals("sleeplecooconnection.success")) {

			if (textDialog == null) {
				textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.yljdsnkyksczl)
						.setCanceledOnTouchOutside(false).setCancelable(true).builder();
			} else {
				textDialog.refresh(R.string.yljdsnkyksczl);
			}
			textDialog.show();
			handler.sendEmptyMessageDelayed(2, 1333);

		} else if (event.equals("sleeplecoobroadcase.disconnection")) {
		}

	}

	@SuppressWarnings("static-access")
	OnSeekBarChangeListener OnSeekBarChangeListener1 = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags pass; the setProgress calls in initData never reach the gate below.
			if (fromUser) {
				if (!SharedPreferences_DJ.getIsBindDevice(mContext)) {
					if (dialog == null) {
						dialog = new NoBindDialog(mContext, new OnClickListener() {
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
				} else if (!BluetoothService.isConnDevice()) {
					if (textDialog == null) {
						textDialog = new MessgeTextDialog.Builder(mContext).setText(R.string.xyljsblwcsz)
								.setCanceledOnTouchOutside(false).setCancelable(true).builder();
					} else {
						textDialog.refresh(R.string.xyljsblwcsz);
					}
					textDialog.show();
					handler.sendEmptyMessageDelayed(1, 2000);
				} else {
					switch (seekBar.getId()) {
					case R.id.seekBarlmd:
						break;
					case R.id.seekBarzhqd:
						// The strength bar previews its level at once: progress 0 gives 12 and
						// "w12", progress 3 gives 30 and "w30".
						int temple = (progress + 2) * 6;
						if (temple < 10) {
							EventBus.getDefault().post(new EventBusAntiSnoreLevel("w0" + temple));
						} else {
							EventBus.getDefault().post(new EventBusAntiSnoreLevel("w" + temple));
						}
						break;
					case R.id.seekBarycsj:
						break;
					default:
						break;
					}
					// Every bar change, the strength bar included, then stores sensitivity and
					// delay minutes from their bars, marks the model changed and sends. Intensity
					// in the model changes only in onActivityResult.
					int lmd = seekBarlmd.getProgress();
					int ycsj = seekBarycsj.getProgress();
					deviceModle.setSensitivity(lmd);
					deviceModle.setChange(true);
					deviceModle.setDelayMins(ycsj);
					send();
				}
			}
		}
	};

	private void send() {

		// Saving first means finish() and later visits read what was just sent. Then sensitivity,
		// strength, delay times and delay minutes go into bytes 4 to 7 of each command array.
		SharedPreferences_DJ.saveDeviceModel(mContext, deviceModle);
		byte[] cmd = Constants.Cmd2.CMD_SNORSENSITIVITY;
		// & 0xff keeps the low byte; since Java bytes are signed, a value of 200 is stored and
		// logged as -56.
		cmd[4] = (byte) (deviceModle.getSensitivityValue(deviceModle.getSensitivity()) & 0xff);
		cmd[5] = (byte) (deviceModle.getIntensityTestValue(deviceModle.getIntensity()) & 0xff);
		cmd[6] = (byte) (deviceModle.getDelayTimesValue() & 0xff);
		cmd[7] = (byte) (deviceModle.getDelayMinsValue() & 0xff);
		// The device takes one write at a time: after a level, 100 ms apart.
		handler.sendMessageDelayed(handler.obtainMessage(3, new CmdInputObj(cmd)), 100);
		// Log order is sensitivity, strength, minutes (byte 7), then times (byte 6).
		PrintLog.getInstance()
				.printLog(mContext, "\n设置1 sen:" + cmd[4] + " in：" + cmd[5] + "delayMins：" + cmd[7] + " delayTimes："
						+ cmd[6]);
		
		// The same four values are also sent in the second command format, 100 ms after the first.
		byte[] cmdNew = Constants.Cmd2.CMD_SNORSENSITIVITYNEW;
		cmdNew[4] = (byte) (deviceModle.getSensitivityValue(deviceModle.getSensitivity()) & 0xff);
		cmdNew[5] = (byte) (deviceModle.getIntensityTestValue(deviceModle.getIntensity()) & 0xff);
		cmdNew[6] = (byte) (deviceModle.getDelayTimesValue() & 0xff);
		cmdNew[7] = (byte) (deviceModle.getDelayMinsValue() & 0xff);
		// At 200 ms against the first frame's 100 ms, so the handler posts the two frames in that
		// order.
		handler.sendMessageDelayed(handler.obtainMessage(3, new CmdInputObj(cmdNew)), 200);
		PrintLog.getInstance()
				.printLog(mContext, "\n设置2 sen:" + cmdNew[4] + " in：" + cmdNew[5] + "delayMins：" + cmdNew[7] + " delayTimes："
						+ cmdNew[6]);
	}

	private void unSettingModle() {
		// Level "w01" and the setting-out broadcast are the counterpart of the setting broadcast
		// sent from onCreate.
		EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
		mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
	}
}
