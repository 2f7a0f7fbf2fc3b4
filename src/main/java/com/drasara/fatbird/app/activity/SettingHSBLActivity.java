/*
 * Lets the user tune a bound anti-snore device's sensitivity, strength and delay with three seek
 * bars. Each accepted drag saves the model to SharedPreferences_HSBL and posts a command over
 * EventBus. onCreate fills the screen from the stored device info and model and registers for
 * EventBus. For firmware 1102 or later it also broadcasts that setting mode is entered; finish, or
 * onStop when not finishing, leaves it, and onRestart enters it again. A drag is only accepted
 * when a device is bound and BluetoothService reports a connection; otherwise a dialog is shown.
 * finish also uploads the current settings to the server before closing.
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
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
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

public class SettingHSBLActivity extends BaseActivity implements View.OnClickListener
{
	private TextView bindtext, nameText, textgjbb, textyjbb, textsbid, statetext;
	private View infolayout;
	/**
	 * Sent as the "obj" extra with the setting broadcast, with the search screen opened from the
	 * no-bind dialog, and with the debug screen.
	 */
	private int type = 10;//当前状态类型
	Deviceinfor deviceinfor;
	DeviceModle deviceModle;
	private SeekBar seekBarlmd, seekBarzhqd, seekBarycsj;
	/**
	 * Static flag: set true in finish and back to false in onResume of any instance, so other code
	 * can tell whether this screen has been closed.
	 */
	public static boolean isFinshed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingzhqactivity);
		setTitle(R.drawable.return_2_icon, R.string.fanhui, R.string.shezhi, -1, -1, -1, -1, -1);
		initView();
		initData();
		EventBus.getDefault().register(this);
		settingModle();
	}
	private void settingModle(){
		//固件版本号不低于1102时发送设置广播
		if (SharedPreferences_HSBL.getIsBindDevice(mContext)) {
			Deviceinfor deviceinfor = SharedPreferences_HSBL.getDeviceInfor(mContext);
			int modelEnum = Integer.parseInt(deviceinfor.getFwversion().replaceAll("\\.", ""));
			if (modelEnum >= 1102) {
				Intent intent = new Intent("sleepmagicbroadcase.setting");
				intent.putExtra("obj", type);
				mContext.sendBroadcast(intent);
			}
		}
	}
	/**
	 * Posts the level event "w01", then broadcasts that setting mode is left; called from finish
	 * and from onStop.
	 */
	private void unSettingModle(){
		EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
		mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
	}

	@Override
	protected void onLeftBtnOnClick(View v)
	{
		finish();
	}

	@Override
	public void finish()
	{
		//判断是否绑定设备
		if (SharedPreferences_HSBL.getIsBindDevice(mContext)) {
			// The model is reread from preferences here, while sensitivity and strength below come
			// from the field that the seek bars update.
			Deviceinfor deviceinfor= SharedPreferences_HSBL.getDeviceInfor(mContext);
			DeviceModle deviceModle = SharedPreferences_HSBL.getDeviceModel(mContext);
			//判断设备信息不为空
			if (deviceinfor != null) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("deviceid", deviceinfor.getDevice_id() + "");
				hashMap.put("sensitivity",this.deviceModle.getSensitivityValue(this.deviceModle.getSensitivity())  + ""); //灵敏度
				hashMap.put("snoreStrength",this.deviceModle.getIntensityValue(this.deviceModle.getIntensity())  + ""); //强度
				// Count-based delay wins over minutes: if both are above zero only the count is
				// sent, and with neither above zero "amount" is left out.
				if(deviceModle.getDelayTimesValue() >0) {
					hashMap.put("snoreDelay", "1"); //延时方式（0=无，1=次，2=分钟）
					hashMap.put("amount", deviceModle.getDelayTimesValue() + "");
				} else if (deviceModle.getDelayMinsValue() > 0){
					hashMap.put("snoreDelay", "2");
					hashMap.put("amount", deviceModle.getDelayMinsValue() + "");
				} else {
					hashMap.put("snoreDelay", "0");
				}
				// Sent only when a device is bound and its info is present, so closing an unbound
				// screen uploads nothing.
				request(Constants.UrlPost.URL_UPDATE_PRODUCTINFO, String.class, hashMap);
			}
		}

		isFinshed = true;
		super.finish();
		// Runs after super.finish, so setting mode is left while the screen is already closing.
		unSettingModle();
	}

	private void initView()
	{
		bindtext = (TextView) rootView.findViewById(R.id.bindtext);
		bindtext.setOnClickListener(this);
		nameText = (TextView) rootView.findViewById(R.id.nameText);
		textgjbb = (TextView) rootView.findViewById(R.id.textViewgjbb);
		textyjbb = (TextView) rootView.findViewById(R.id.textViewyjbb);
		textsbid = (TextView) rootView.findViewById(R.id.textViewsbid);
		seekBarlmd = (SeekBar) rootView.findViewById(R.id.seekBarlmd);
		seekBarlmd.setOnSeekBarChangeListener(OnSeekBarChangeListener1);
		seekBarzhqd = (SeekBar) rootView.findViewById(R.id.seekBarzhqd);
		seekBarzhqd.setOnSeekBarChangeListener(OnSeekBarChangeListener1);
		seekBarycsj = (SeekBar) rootView.findViewById(R.id.seekBarycsj);
		seekBarycsj.setOnSeekBarChangeListener(OnSeekBarChangeListener1);
		infolayout = rootView.findViewById(R.id.infolayout);
		rootView.findViewById(R.id.lmdtext).setOnClickListener(this);
		rootView.findViewById(R.id.zhqdtext).setOnClickListener(this);
		rootView.findViewById(R.id.zhqstext).setOnClickListener(this);
		rootView.findViewById(R.id.device_id).setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isFinshed = false;
	}

	private void initData()
	{
		if (SharedPreferences_HSBL.getIsBindDevice(mContext)) {
			deviceinfor = SharedPreferences_HSBL.getDeviceInfor(mContext);
			bindtext.setText(R.string.jiebang);
			nameText.setText(R.string.hsbl);
			infolayout.setVisibility(View.VISIBLE);
			textgjbb.setText("v " + deviceinfor.getFwversion());
			textyjbb.setText("v " + deviceinfor.getHwversions());
			textsbid.setText(deviceinfor.getDevice_id());
		} else {
			nameText.setText(R.string.dqwbdsb);
			bindtext.setText(R.string.ljbd);//连接绑定
			infolayout.setVisibility(View.GONE);
		}
		//灵敏度、防鼾强度、延迟模式
		deviceModle = SharedPreferences_HSBL.getDeviceModel(mContext);
		// The model is loaded whether or not a device is bound. setProgress fires the listener
		// with fromUser false, so filling the bars here sends no command.
		deviceModle.setDelayTimes(false);
		seekBarlmd.setProgress(deviceModle.getSensitivity());
		seekBarzhqd.setProgress(deviceModle.getIntensity());
		seekBarycsj.setProgress(deviceModle.getDelayMins());
	}

	/**
	 * Shared by all three bars: whichever bar moves, all three current positions are read, so one
	 * command carries the full set.
	 */
	SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener1 = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Only user drags act, which keeps the setProgress calls in initData from saving or
			// sending.
			if (fromUser) {
				//如果设备没有绑定
				if (!SharedPreferences_HSBL.getIsBindDevice(mContext)) {
					// Created once and reused; its button opens device search with this screen's
					// type.
					if (dialog == null) {
						dialog = new NoBindDialog(mContext, new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								Intent intent4 = new Intent(mContext, SearchDeviceActivity.class);
								intent4.putExtra("obj", type);
								startActivity(intent4);
							}
						});
					}
					if (!dialog.isShowing()) {
						dialog.show();
					}
					// The bar keeps its new position, but nothing is saved or sent.
					return;
				}
				//如果设备绑定但是没有连接
				if (!BluetoothService.isConnDevice()) {
					// Reuses the shared dialog by swapping its text; two seconds later handler
					// message 1 changes the text again.
					if (textDialog == null) {
						textDialog = new MessgeTextDialog.Builder(mContext)
								.setText(R.string.xyljsblwcsz)
								.setCanceledOnTouchOutside(false)
								.setCancelable(true)
								.builder();
					} else {
						textDialog.refresh(R.string.xyljsblwcsz);
					}
					textDialog.show();
					handler.sendEmptyMessageDelayed(1, 2000);
					return;
				}
				if (seekBar.getId() == R.id.seekBarzhqd){
					//转换摇晃
					int level = (progress + 2) * 6;
					// The strength position maps to a shake level of (progress + 2) * 6. For
					// example, progress 0 gives 12 and the event "w12", and progress 3 gives 30
					// and "w30"; a level below 10 gets a leading zero.
					if (level < 10) {
						EventBus.getDefault().post(new EventBusAntiSnoreLevel("w0" + level));
					} else {
						EventBus.getDefault().post(new EventBusAntiSnoreLevel("w" + level));
					}
				}
				//设置值与纪录设置
				int sensitivity = seekBarlmd.getProgress();
				// The model and preferences are updated before the command is built, so the bytes
				// use the values just saved.
				int intensity = seekBarzhqd.getProgress();
				int delayMins = seekBarycsj.getProgress();

				deviceModle.setSensitivity(sensitivity);
				deviceModle.setIntensity(intensity);
				deviceModle.setChange(true);
				deviceModle.setDelayMins(delayMins);
				//保存到本地，发送消息给服务队列进行发送指令
				SharedPreferences_HSBL.saveDeviceModel(mContext, deviceModle);
				// The bytes are written into the array held by Constants.Cmd.CMD_SNORSENSITIVITY
				// itself, so slots 4 to 7 of that constant keep the last values set. The cast
				// keeps only the low 8 bits of each value, so 300 would become 44.
				byte[] bytes = Constants.Cmd.CMD_SNORSENSITIVITY;
				bytes[4] = (byte)(deviceModle.getSensitivityValue(deviceModle.getSensitivity()) & 0xFF);
				bytes[5] = (byte)(deviceModle.getIntensityValue(deviceModle.getIntensity()) & 0xFF);
				bytes[6] = (byte)(deviceModle.getDelayTimesValue() & 0xFF);
				bytes[7] = (byte)(deviceModle.getDelayMinsValue() & 0xFF);
				// The device takes one write at a time, so the command follows the level 100 ms later.
				handler.sendMessageDelayed(handler.obtainMessage(3, new CmdInputObj(bytes)), 100);
				// Java bytes are signed, so a value above 127 shows as negative in this log.
				PrintLog.getInstance().printLog(mContext, "\n设置 sen:" + bytes[4] + " in：" + bytes[5]+ "delayMins：" +bytes[7] + " delayTimes：" + bytes[6 ]);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.bindtext://绑定
				if (SharedPreferences_HSBL.getIsBindDevice(mContext)) {//解绑
					new Alterdialog(mContext).setListener(new Alterdialog.OnClickListener()
					{
						@Override
						public void onLeftClick(Alterdialog alterdialog, View v)
						{
							// Unbinding clears the stored device and redraws the screen in its
							// unbound state through initData. Two EventBus posts then notify other
							// listeners.
							SharedPreferences_HSBL.deletBluetoothDevice(mContext);
							initData();
							EventBus.getDefault().post(Constants.EventBus.HSBL.REMOVEDEVICE);
							EventBus.getDefault().post("sleeplecoorefreshblestate");
							alterdialog.dismiss();
						}

						@Override
						public void onRightClick(Alterdialog alterdialog, View v)
						{
							alterdialog.dismiss();
						}
					}).show();
				} else {
					// Opens device search with type 20 rather than this screen's type, then closes
					// this screen; finish uploads nothing here because no device is bound.
					Intent intent4 = new Intent(mContext, SearchDeviceActivity.class);
					intent4.putExtra("obj", 20);
					startActivity(intent4);
					this.finish();
				}
				break;
			case R.id.device_id:
				// The count is checked before it is raised. Taps 1 to 11 only count up; the 12th
				// opens the debug screen and resets the count, and the increment below then leaves
				// it at 1. No time limit applies between taps.
				if (count > 10) {
					count = 0;
					//连续点击超过10次进入调试界面
					Intent intent = new Intent(mContext, DebugTestActivity.class);
					intent.putExtra("obj", type);
					startActivity(intent);
				}
				count ++;
				break;
			case R.id.lmdtext://显示说明
				new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqsbhsdlmd)
						.setCanceledOnTouchOutside(true)
						.setCancelable(true)
						.builder().show();
				break;
			case R.id.zhqdtext://显示说明
				new MessgeTextDialog.Builder(mContext).setText(R.string.tjzhqdgycjqdry)
						.setCanceledOnTouchOutside(true)
						.setCancelable(true)
						.builder().show();
				break;
			case R.id.zhqstext://显示说明
				new MessgeTextDialog.Builder(mContext).setText(R.string.rksrssrybjxksdtj)
						.setCanceledOnTouchOutside(true)
						.setCancelable(true)
						.builder().show();
				break;
		}
	}

	NoBindDialog dialog;
	/**
	 * Shared by the not-connected notice, handler message 1 and the connection-success notice.
	 * Each of them replaces the text through refresh rather than building a new dialog.
	 */
	MessgeTextDialog textDialog;
	/**
	 * Message 1 swaps the dialog text, and message 2 dismisses it if it is showing. Message 3 posts
	 * its obj (a command) to the service.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				if (textDialog == null) {
					textDialog = new MessgeTextDialog.Builder(mContext)
							.setText(R.string.qqasbajrlydlq)
							.setCanceledOnTouchOutside(false)
							.setCancelable(true)
							.builder();
				} else {
					textDialog.refresh(R.string.qqasbajrlydlq);
				}
				textDialog.show();
			} else if (msg.what == 2) {
				if (textDialog != null) {
					if (textDialog.isShowing()) {
						textDialog.dismiss();
					}
				}
			} else if (msg.what == 3) {
				EventBus.getDefault().post(msg.obj);
			}
		}
	};
	int count = 0;

	boolean isFinsh = true;
	@Override
	protected void onStop()
	{
		super.onStop();
		// Leaves setting mode when the screen is stopped without finishing, such as when another
		// activity covers it. When finishing, finish has already done this, so it is not sent
		// twice.
		if (isFinsh && !isFinishing()) {
			unSettingModle();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Setting mode was left at onStop, so it is entered again as in onCreate.
		settingModle();
	}

	@Override
	protected void onDestroy()
	{
		// Drops pending dialog updates so they do not run after the screen is gone.
		handler.removeMessages(1);
		handler.removeMessages(2);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String event)
	{
		// Events that arrive while the screen is closing are ignored, so no dialog appears on a
		// finishing screen.
		if (isFinishing()) {
			return;
		}
		if (event.equals("sleeplecoobroadcase.conn.device")) {//连接时
		} else if (event.equals("sleeplecoobroadcase.disconnection")) {

		} else if (event.equals("sleeplecooconnection.success")) {
			if (textDialog == null) {
				textDialog = new MessgeTextDialog.Builder(mContext)
						.setText(R.string.yljdsnkyksczl)
						.setCanceledOnTouchOutside(false)
						.setCancelable(true)
						.builder();
			} else {
				textDialog.refresh(R.string.yljdsnkyksczl);
			}
			textDialog.show();
			// The success notice closes itself through handler message 2 after 1333 ms if it is
			// still showing.
			handler.sendEmptyMessageDelayed(2, 1333);
		}
	}
}
