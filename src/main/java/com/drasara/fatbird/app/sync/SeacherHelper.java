/*
 * Drives a Bluetooth LE device from scan to data sync. A scan callback picks a DataHelper by
 * device type and opens a GATT connection, and every reply from the notify characteristic goes
 * through broadcastUpdate, which dispatches on its second byte. Each reply schedules the next
 * request as a numbered message on mHandler, so the connect sequence runs connection check, time
 * (not for type 11), power, sensitivity, device info and product info, then either clear (action
 * 2) or sync. The fields action, type, device_type, scan_statue, sync_statue, isStuck and the
 * static CONNECTState are shared by the scan callback, GATT callback and handler, and they decide
 * each branch. Progress is reported as string events on the default EventBus, and callers set
 * action, type and MACs with setAction and setMacs or startSearchBluetooth before searching.
 */
package com.drasara.fatbird.app.sync;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.DebugTestActivity;
import com.drasara.fatbird.app.activity.MainHSBLActivity;
import com.drasara.fatbird.app.activity.MainZHQActivity;
import com.drasara.fatbird.app.activity.SettingDJActivity;
import com.drasara.fatbird.app.activity.SettingDJActivity_new1;
import com.drasara.fatbird.app.activity.SettingHSBLActivity;
import com.drasara.fatbird.app.activity.SettingZHQActivity;
import com.drasara.fatbird.app.activity.Stopper8AntiSnoreTestActivity;
import com.drasara.fatbird.app.activity.StopperAntiSnoreTestActivity;
import com.drasara.fatbird.entity.BluetoothDeviceType;
import com.drasara.fatbird.entity.CmdObj;
import com.drasara.fatbird.entity.DeviceModle;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 后台蓝牙开启服务,只包含连接设备,发送设备,和异常管理,由各界面实现
 */
public class SeacherHelper {
	/**
	 * Scan and sync state codes. scan_statue holds the first two and sync_statue the last two.
	 * STATUE_SYNCING is read by the stall watchdog (message 0) and the power poll (message 17).
	 */
	public static final int STATUE_SCANING = 1;
	public static final int STATUE_NOTSCA = 2;
	public static final int STATUE_SYNCING = 3;
	public static final int STATUE_SYNCEND = 4;
	/**
	 * Starts at 0, which is neither scan code, so the first stopSearchBluetooth call runs in full
	 * instead of returning early.
	 */
	private int scan_statue;
	private int sync_statue;
	/**
	 * Scan filter and dispatcher. It is reset and given the MAC list and action before each
	 * startLeScan, and its bind callback starts the connection.
	 */
	LeScanCallback mScan;
	/**
	 * 搜索默认15S内找到
	 */
	private int SEACHSCANTIME = 15 * 1000;
	/**
	 * 连接默认15S
	 */
	private int CONNECTTIME = 15 * 1000;
	/**
	 * 进入搜索默认10S
	 */
	private int SCANTIME = 10 * 1000;
	/**
	 * action selects the flow. 1 and 2 get search timeouts of SEACHSCANTIME and CONNECTTIME, 2
	 * clears device data after product info, 3, 4, 6 and 7 search again after a disconnect, and 6
	 * and 7 skip most reply handlers.
	 */
	private int type;
	private int action;
	/**
	 * Static, so it is shared by every instance. It is written by the GATT callback, by close and
	 * by a failed connection check, and read by messages 15 and 17.
	 */
	public static int CONNECTState = -1;
	private BluetoothDevice device;
	private Handler mHandler;
	/**
	 * MAC addresses the scan filters on, reused for every automatic restart of the search.
	 */
	private String[] mac;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mAddress;
	private String TAG = "BluetoothService";

	private SearchListenner searchListenner;
	/**
	 * Stall flag for sync. The watchdog sets it true on each tick and any non-empty reply clears
	 * it, so it is still true at the next tick only if nothing arrived in between.
	 */
	private boolean isStuck = true;
	/**
	 * Assumed on until onBLEchangeListener reports otherwise; any other value makes
	 * startSearchBluetooth return without scanning.
	 */
	private int BLEState = BluetoothAdapter.STATE_ON;
	/**
	 * Chosen in the bind callback from device_type (10, 2 or 11). Most reply and handler branches
	 * call it without a null check, so they need a bind to have happened first.
	 */
	protected DataHelper dataHelper;
	private int device_type;
	private Context mContext;
	/**
	 * Set by a sync-start packet so that the first following data packet records the last date for
	 * device types other than 11. Type 11 records it from the start packet itself.
	 */
	protected boolean isfirstdata = false;
	/**
	 * Search timeout posted by startSearchBluetooth. It stops the scan, then either restarts it
	 * for actions 3 and 4 (only with a non-empty MAC list) and for 6 and 7, or reports no device
	 * for action 1 and connect failure for action 2.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			Log.i(TAG, "搜索超时");
			stopSearchBluetooth();
			if (action == 3 || action == 4) {
				if(mac!=null&&mac.length>0){
					startSearchBluetooth(mac);
				}
			} else if (action == 1) {
						// 没有搜到设备
						EventBus.getDefault().post(
								"sleeplecooresult.device.stop2");
			} else if (action == 2) {
				EventBus.getDefault().post(
						"sleeplecooconnect.fial");
			} else if (action == 6) {
				startSearchBluetooth(mac);
			}
			else if (action == 7) {
				startSearchBluetooth(mac);
			}

		}
	};
	/**
	 * Restarts the scan as a type 20, action 1 search and chains run2 after SEACHSCANTIME / 3,
	 * which is 5000 ms with the default.
	 */
	Runnable run1 = new Runnable() {

		@Override
		public void run() {
			Log.i(TAG, "搜索超时");
			stopSearchBluetooth();
			type = 20;
			action = 1;
			if (mBluetoothAdapter == null)
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			mHandler.removeCallbacks(run);
			mHandler.removeCallbacks(run1);
			mHandler.removeCallbacks(run2);
			mScan.resetOfNoBind(); 
			mScan.setAddress(mac); 
			mScan.setAction(action);
			mScan.setScanDeviceType(type);
			mBluetoothAdapter.startLeScan(mScan);
			mHandler.postDelayed(run2, SEACHSCANTIME / 3);
		}
	};
	/**
	 * Same rescan as run1, but it ends by posting run after SEACHSCANTIME / 2 (7500 ms), and with
	 * action 1 that run reports no device.
	 */
	Runnable run2 = new Runnable() {

		@Override
		public void run() {
			Log.i(TAG, "搜索超时");
			stopSearchBluetooth();
			type = 20;
			action = 1;
			if (mBluetoothAdapter == null)
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			mHandler.removeCallbacks(run);
			mHandler.removeCallbacks(run1);
			mHandler.removeCallbacks(run2);
			mScan.resetOfNoBind(); 
			mScan.setAddress(mac); 
			mScan.setAction(action);
			mScan.setScanDeviceType(type);
			mBluetoothAdapter.startLeScan(mScan);
			mHandler.postDelayed(run, SEACHSCANTIME / 2);
		}
	};
	/**
	 * Rescans with action 2 and the current type, then posts run after 7500 ms; with action 2, run
	 * reports a connect failure.
	 */
	Runnable run3 = new Runnable() {

		@Override
		public void run() {
			Log.i(TAG, "搜索超时");
			stopSearchBluetooth();
			action = 2;
			if (mBluetoothAdapter == null)
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			mHandler.removeCallbacks(run);
			mHandler.removeCallbacks(run3);
			mScan.resetOfNoBind(); 
			mScan.setAddress(mac); 
			mScan.setAction(action);
			mScan.setScanDeviceType(type);
			mBluetoothAdapter.startLeScan(mScan);
			mHandler.postDelayed(run, SEACHSCANTIME / 2);
		}
	};

	public SeacherHelper(Context context) {
		super();
		this.mContext = context;
		// When hasMac is true the bind callback only records a name. Otherwise it swaps dataHelper
		// to match the device type and connects. A type other than 10, 2 or 11 keeps whatever
		// helper was there, possibly none, and still connects. device_type here overrides the
		// value from setAction.
		mScan = new LeScanCallback() {

			@Override
			protected void onLeScanABind(BluetoothDeviceType bdt, boolean hasMac) {
				device_type = bdt.getType();
				if (hasMac) {
					if (dataHelper != null)
						dataHelper.saveBluetoothName(mContext,
								"CYBE");
				} else {
					if (dataHelper == null) {
						if (device_type == 10) {
							dataHelper = new DataHSBLHelper(mContext);
						} else if (device_type == 2) {
							dataHelper = new DataZHQHelper(mContext);
						} else if (device_type == 11) {
							dataHelper = new DataDJHelper(mContext);
						} else {
							Log.e(TAG, "the device type not find");
						}
					} else {
						// A helper is replaced only when its class does not match the type, so a
						// matching one keeps its state across reconnects.
						if (device_type == 10
								&& !(dataHelper instanceof DataHSBLHelper)) {
							dataHelper = new DataHSBLHelper(mContext);
						} else if (device_type == 2
								&& !(dataHelper instanceof DataZHQHelper)) {
							dataHelper = new DataZHQHelper(mContext);
						} else if (device_type == 11
								&& !(dataHelper instanceof DataDJHelper)) {
							dataHelper = new DataDJHelper(mContext);
						} else {
							Log.e(TAG, " deviceType=" + device_type
									+ " and dataHelper="
									+ dataHelper.getClass().getSimpleName());
						}
					}
					// The scan is stopped before connecting. With action 2, stopSearchBluetooth
					// leaves run pending, so the connect timeout still fires CONNECTTIME after the
					// search started unless the bind completes first (case 37).
					stopSearchBluetooth();
					startConnectBuletooth(bdt.getBluetoothDevice());
				}
			}

			@Override
			protected void onLeScanAll(BluetoothDeviceType bdt) {
				EventBus.getDefault().post(
						"sleeplecooresult.device");
			}

		};
		// Message codes: 0 is the stall watchdog, 2 and 100 are UI notices, 15 rescans, 26
		// requests a disconnect and 201 is the sync error fallback. Most others each write one
		// command, from Constants.Cmd2 for device type 11 and from Constants.Cmd otherwise.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 100:
					Toast toast = new Toast(mContext);
					View inflate = LayoutInflater.from(mContext).inflate(
							R.layout.progressdialog, null);
					TextView tv = (TextView) inflate.findViewById(R.id.button1);
					tv.setText(R.string.zztbsj);
					toast.setView(inflate);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 0:
					// 检测同步卡死
					Log.i(TAG, "检测同步卡死  isStuck=" + isStuck + " isSync="
							+ sync_statue + " issearch=" + scan_statue);
					// A stall is declared only while syncing with no reply since the last tick.
					// The sync-resume constant is then passed to broadcastUpdate as if received,
					// not written to the device. The tick reschedules itself every 3000 ms and
					// rearms isStuck until removeMessages(0) on sync end or disconnect.
					if (isStuck) {
						if (sync_statue == STATUE_SYNCING) {
							isStuck = false;
							PrintLog.getInstance().printLog(mContext,
									"\n检测到同步5s卡死重置同步状态");
							if (device_type == 11) {
								broadcastUpdate(Constants.Cmd2.CMD_NEW_SYNC2);
							} else {
								broadcastUpdate(Constants.Cmd.CMD_NEW_SYNC2);
							}
						}
					}
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessageDelayed(0, 3000);
					isStuck = true;
					break;
				case 15:
					// 连接已断开时重新搜索
					if (CONNECTState == BluetoothProfile.STATE_DISCONNECTED) {
						startSearchBluetooth(mac);
					}
					break;
				case 12:
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_CONN_CHECK);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_CONN_CHECK);
					}
					break;
				case 2:
					AlertDialog create = new AlertDialog.Builder(mContext)
							.create();
					create.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					create.show();
					break;
				case 13:
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_DEVICEINFO_QUERY);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_DEVICEINFO_QUERY);
					}
					break;
				case 14:
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_PRODUCT_QUERY);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_PRODUCT_QUERY);
					}
					break;
				case 19:
					if (device_type == 11) {
						DeviceModle deviceModel = dataHelper
								.getDeviceModel(mContext);

						// The Constants array is written in place at bytes 4 to 7 (sensitivity,
						// intensity, delay times, delay minutes), so later uses of the same
						// constant carry these values too. The & 0xff keeps the low eight bits.
						byte[] cmd = Constants.Cmd2.CMD_SNORSENSITIVITYNEW;
						cmd[4] = (byte) (deviceModel
								.getSensitivityValue(deviceModel
										.getSensitivity()) & 0xff);
						cmd[5] = (byte) (deviceModel
								.getIntensityTestValue(deviceModel
										.getIntensity()) & 0xff);
						cmd[6] = (byte) (deviceModel.getDelayTimesValue() & 0xff);
						cmd[7] = (byte) (deviceModel.getDelayMinsValue() & 0xff);
						PrintLog.getInstance().printLog(
								mContext,
								"\nSet(19) sen:" + cmd[4] + " in："
										+ cmd[5] + "delayMins："
										+ cmd[7] + " delayTimes："
										+ cmd[6]);

						writeRXCharacteristic(cmd);
					}
					break;
				case 16:
					// Type 11 fills byte 5 from getIntensityTestValue and other types from
					// getIntensityValue. The device's reply (22) leads to message 19 for type 11
					// or message 13 otherwise.
					byte[] cmds = null;
					if (device_type == 11) {
						cmds = Constants.Cmd2.CMD_SNORSENSITIVITY;
						DeviceModle deviceModel2 = dataHelper
								.getDeviceModel(mContext);
						cmds[4] = (byte) (deviceModel2
								.getSensitivityValue(deviceModel2
										.getSensitivity()) & 0xff);
						cmds[5] = (byte) (deviceModel2
								.getIntensityTestValue(deviceModel2
										.getIntensity()) & 0xff);
						cmds[6] = (byte) (deviceModel2.getDelayTimesValue() & 0xff);
						cmds[7] = (byte) (deviceModel2.getDelayMinsValue() & 0xff);
					} else {
						cmds = Constants.Cmd.CMD_SNORSENSITIVITY;
						DeviceModle deviceModel2 = dataHelper
								.getDeviceModel(mContext);
						cmds[4] = (byte) (deviceModel2
								.getSensitivityValue(deviceModel2
										.getSensitivity()) & 0xff);
						cmds[5] = (byte) (deviceModel2
								.getIntensityValue(deviceModel2.getIntensity()) & 0xff);
						cmds[6] = (byte) (deviceModel2.getDelayTimesValue() & 0xff);
						cmds[7] = (byte) (deviceModel2.getDelayMinsValue() & 0xff);
					}
					PrintLog.getInstance().printLog(
							mContext,
							"\nSet(16) sen:" + cmds[4] + " in："
									+ cmds[5] + "delayMins："
									+ cmds[7] + " delayTimes："
									+ cmds[6]);
					writeRXCharacteristic(cmds);
					break;
				case 17:
					// The power query is skipped during sync and for actions 6 and 7, but the poll
					// continues. While connected it reschedules itself every 300000 ms (five
					// minutes); once not connected it stops and cancels a pending sensitivity
					// write.
					if (sync_statue != STATUE_SYNCING && !(action == 6)
							&& !(action == 7)) {
						if (device_type == 11) {
							writeRXCharacteristic(Constants.Cmd2.CMD_POWER);
						} else {
							writeRXCharacteristic(Constants.Cmd.CMD_POWER);
						}
					}
					if (CONNECTState != BluetoothProfile.STATE_CONNECTED) {
						mHandler.removeMessages(16);
						return;
					}
					mHandler.removeMessages(17);
					mHandler.sendEmptyMessageDelayed(17, 300000);
					break;
				case 18:
					// Writes whatever time command dataHelper builds; the device's reply 24
					// schedules the power query.
					byte[] d = dataHelper.getTime();
					writeRXCharacteristic(d);
					break;
				case 25:
					PrintLog.getInstance().printLog(mContext,
							"\nSend clear commad");
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_CLEAR);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_CLEAR);
					}
					break;
				case 24:
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_NEW_SYNC);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_NEW_SYNC);
					}

					// Starts the stall watchdog together with the sync request.
					mHandler.sendEmptyMessage(0);
					break;
				case 26:
					disConnerion();
					break;
				case 27:
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_DEBUG);
					} else {
					writeRXCharacteristic(Constants.Cmd.CMD_DEBUG);
					}
					break;
				case 11:
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_FW_UP);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_FW_UP);
					}
					break;
				case 201:
					// Fallback after a sync error reply. It runs 3000 ms later unless a new sync
					// reply (36) arrives first, then ends the sync, asks the device to disconnect
					// and searches again.
					Bundle b = msg.getData();
					String cmd = b.getString("cmd");
					byte[] data = b.getByteArray("data");
					dataHelper.saveSycnEnd(cmd, data);
					EventBus.getDefault().post("syncdataerror");
					sync_statue = STATUE_SYNCEND;
					disConnerion();
					startSearchBluetooth(mac);
					break;
				}
			};
		};
	}

	/**
	 * 调用此方法需要连接权限
	 */
	public synchronized void startSearchBluetooth(String... mac) {
		// Stops any running scan first, so a repeated call restarts the scan instead of stacking
		// scans.
		stopSearchBluetooth();
		Log.i(TAG, "请求搜索");
		// 蓝牙未开启时不搜索
		if (BLEState != BluetoothAdapter.STATE_ON) {
			return;
		}
		if (scan_statue == STATUE_SCANING || sync_statue == STATUE_SYNCING) {
		}
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The varargs parameter shadows the field; it is stored here for timeouts, disconnect
		// rescans and message 15.
		this.mac = mac;
		// setScanDeviceType is not called here, unlike in run1, run2 and run3.
		mScan.resetOfNoBind(); 
		mScan.setAddress(mac); 
		mScan.setAction(action);
		boolean b = mBluetoothAdapter.startLeScan(mScan);
		Log.i(TAG, "当前搜索type=" + type + ", action=" + action + " b=" + b);
		if (mac != null&&mac.length>0) {
			Log.i(TAG, "当前搜索mac=" + mac[0]);
		}
		// 按action设置搜索超时
		scan_statue = STATUE_SCANING;
		mHandler.removeCallbacks(run);
		mHandler.removeCallbacks(run1);
		mHandler.removeCallbacks(run2);
		mHandler.removeCallbacks(run3);
		// Example: action 1 waits 15000 ms, action 2 waits 15000 ms through CONNECTTIME, and every
		// other action waits 10000 ms before run fires.
		if (action == 1) {
			mHandler.postDelayed(run, SEACHSCANTIME);
		} else if (action == 2) {
			mHandler.postDelayed(run, CONNECTTIME);
		} else {
			mHandler.postDelayed(run, SCANTIME);
		}
		Log.i(TAG, "搜索中...");
	}

	public void stopSearchBluetooth() {
		// Repeated stops return here, so the stop event is posted once per scan.
		if (scan_statue == STATUE_NOTSCA) {
			return;
		}
		scan_statue = STATUE_NOTSCA;
		try {
			// If stopping the scan throws, the exception is logged and the state still stays
			// STATUE_NOTSCA.
			if (action != 2)
				mHandler.removeCallbacks(run);
			if (mBluetoothAdapter != null)
				mBluetoothAdapter.stopLeScan(mScan);
			EventBus.getDefault().post("sleeplecooresult.device.stop");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "蓝牙停止搜索异常");
		}
		Log.i(TAG, "蓝牙停止搜索");
	}

	/**
	 * Opens a GATT connection to the scanned device. The callbacks below then discover services,
	 * enable notifications and start the command sequence with message 12.
	 */
	private synchronized void startConnectBuletooth(BluetoothDevice device) {
		this.device = device;
		EventBus.getDefault().post("sleeplecoobroadcase.conning.device");
		// For automatic sync (actions 3 and 4) the user is told by an event and a toast, unless a
		// settings, test or debug screen is on top.
		if (action == 3 || action == 4) {
			if (!isActivityTop(StopperAntiSnoreTestActivity.class)
					&& !isActivityTop(SettingHSBLActivity.class)
					&& !isActivityTop(SettingZHQActivity.class)
					&& !isActivityTop(SettingDJActivity.class)
					&& !isActivityTop(SettingDJActivity_new1.class)
					&& !isActivityTop(DebugTestActivity.class)) {
				if(action==4||action==3){
					EventBus.getDefault().post("autosyncdatastart"+device_type);
				}
				mHandler.sendEmptyMessage(100);
			}

		}
		System.out.println("mBluetoothGatt:"+mBluetoothGatt+"  --------------------------------------------------------------------------");
		try {
			// An earlier connection is closed first so the old client is released before a new one
			// is opened.
			if (mBluetoothGatt != null) {
				Log.i(TAG, mBluetoothGatt.toString());
				close();
			}
			mBluetoothGatt = device.connectGatt(mContext, true,
					new BluetoothGattCallback() {
						@Override
						public void onConnectionStateChange(
								final BluetoothGatt gatt, int status,
								int newState) {
							// The callback's gatt replaces the field when they differ, so later
							// writes go to the live connection.
							CONNECTState = newState;
							if(mBluetoothGatt!=gatt){
								mBluetoothGatt = gatt;
							}
							if (CONNECTState == BluetoothProfile.STATE_CONNECTED) {
								// Service discovery is delayed 500 ms after connecting.
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if (gatt != null )
											gatt.discoverServices();
									}
								}, 500);
								System.out.println("连接上了设备");
							} else if (CONNECTState == BluetoothProfile.STATE_DISCONNECTED) {
								// On disconnect the partial sync is saved, the watchdog stopped
								// and the client closed. Actions 3, 4, 6 and 7 search again 2000
								// ms later through message 15, which first checks that the state
								// is still disconnected.
								dataHelper.saveLastSyncData(mContext);
								isStuck = false;
								System.out.println("连接断开了");
								sync_statue = STATUE_SYNCEND;
								mHandler.removeMessages(0);
								close();
								if (action == 3 || action == 4) {
									mHandler.removeMessages(15);
									mHandler.sendEmptyMessageDelayed(
											15, 2000);
								} else if (action == 6) {
									mHandler.removeMessages(15);
									mHandler.sendEmptyMessageDelayed(
											15, 2000);
								}
								else if (action == 7) {
								mHandler.removeMessages(15);
								mHandler.sendEmptyMessageDelayed(15, 2000);
								}
								int defaultBindSpMacSize = action;
								EventBus.getDefault()
										.post("sleeplecoobroadcase.disconnection");
							}
						}

						@Override
						public void onServicesDiscovered(final BluetoothGatt gatt,
								int status) {
							if(mBluetoothGatt!=gatt){
								mBluetoothGatt = gatt;
							}
							if (status == BluetoothGatt.GATT_SUCCESS) {
								// Notifications are enabled 500 ms after discovery and the
								// connection check (message 12) is sent at 1000 ms, so the
								// descriptor write is issued before the first command.
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										enableTXNotification(gatt);
									}
								}, 500);
								Log.i(TAG, gatt+" 连接服务成功: " + status+"--"+mAddress);
								mHandler.removeMessages(1);
								EventBus.getDefault().post("sleeplecooconnectiondevice");
								EventBus.getDefault().post("sleeplecooconnection.success");
								mHandler.sendEmptyMessageDelayed(12,1000);
							} else {
								Log.w(TAG, "onServicesDiscovered received: "
										+ status);
							}
							boolean enableTXNotification = status == BluetoothGatt.GATT_SUCCESS;
							PrintLog.getInstance().printLog(mContext, "\n\n\n\n"+"==============="+enableTXNotification);
						}

						@Override
						public void onCharacteristicRead(BluetoothGatt gatt,
								BluetoothGattCharacteristic characteristic,
								int status) {

							if (status == BluetoothGatt.GATT_SUCCESS) {
								// Read values and notified values take the same path through
								// broadcastUpdate.
								broadcastUpdate(characteristic.getValue());
							}
						}

						@Override
						public void onCharacteristicChanged(BluetoothGatt gatt,
								BluetoothGattCharacteristic characteristic) {

							if(mBluetoothGatt!=gatt){
								mBluetoothGatt = gatt;
							}
							broadcastUpdate(characteristic.getValue());
						}

						@Override
						public void onCharacteristicWrite(BluetoothGatt gatt,
								BluetoothGattCharacteristic characteristic,
								int status) {
							super.onCharacteristicWrite(gatt, characteristic,
									status);
						}
					}); // true 支持后台连接
		} catch (Exception e) {
			e.printStackTrace();
			// If connectGatt threw before any client was stored, a search is retried after 1000 ms
			// through message 15.
			if(mBluetoothGatt==null){
				Log.e(TAG, "设备连接异常重新连接");
				mHandler.sendEmptyMessageDelayed(15, 1000);
			}
		}

	}

	/**
	 * Dispatches a reply on data[1], then on data[2] and data[3] for some codes; the sync,
	 * firmware and confirmation codes read past the second byte. It is also called with local
	 * constants to act as a received reply.
	 */
	public void broadcastUpdate(byte[] data) {
		if (data == null||data.length<=0) {
			PrintLog.getInstance().printLog(mContext,"\ndata 数据为空");
			return;
		}
		if(isStuck){
			isStuck = false;
		}

		// Hex label for the log; for example, bytes 0x0A and 0xFF give "0AFF".
		final StringBuilder stringBuilder = new StringBuilder(data.length);
		for (byte byteChar : data)
			stringBuilder.append(String.format("%02X", byteChar));
		String cmd = "" + stringBuilder.toString();
		PrintLog.getInstance().printLogDate(mContext, cmd);
		// For action 7 every reply is echoed as a CmdObj of kind 2, while writes use kind 1.
		if (action == 7) {
			EventBus.getDefault().post(new CmdObj(2, cmd));
		}
		// data[1] is a signed byte, so these decimal cases cover codes 17 to 38 (0x11 to 0x26).
		switch (data[1]) {
		case 36:// 同步数据
			// Any sync reply cancels the pending error fallback (message 201).
			mHandler.removeMessages(201);
			if (action == 6 || action == 7) {
				break;
			}
			// Sync phase in data[2]: 0x01 starts, 0x02 carries data, 0x03 ends, 0x04 ends and
			// feeds the resume constant back in, and 0x00 marks syncing.
			if (data[2] == 0x01) {
				isfirstdata = true;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
				Activity top = CurrentApp.obtainApp(mContext)
						.getActivity2Top();
				if (device_type == 2
						&& top instanceof MainZHQActivity) {
				} else if (device_type == 10
						&& top instanceof MainHSBLActivity && false) {
				}
				dataHelper.saveSyncStart(cmd, data);
				if(device_type==11){
					dataHelper.setLastDate(cmd,data);
					isfirstdata = false;	
				}
			} else if (data[2] == 0x03) {
				// Either error value (0x08 or 0x09) resends the sync request and schedules message
				// 201 3000 ms out; a new sync reply before then cancels it.
				if (data[3] == (byte) 0x08) {// error
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_NEW_SYNC);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_NEW_SYNC);
					}
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putCharSequence("cmd", cmd);
					b.putByteArray("data", data);
					msg.setData(b);
					msg.what = 201;
					mHandler.sendMessageDelayed(msg, 3000);
				} else if(data[3] == (byte) 0x09) {
					if (device_type == 11) {
						writeRXCharacteristic(Constants.Cmd2.CMD_NEW_SYNC);
					} else {
						writeRXCharacteristic(Constants.Cmd.CMD_NEW_SYNC);
					}
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putCharSequence("cmd", cmd);
					b.putByteArray("data", data);
					msg.setData(b);
					msg.what = 201;
					mHandler.sendMessageDelayed(msg, 3000);
				}else{
					// Normal end: the data is saved and the device is asked to disconnect through
					// message 26, 3000 ms later for one phone brand and 300 ms later otherwise.
					dataHelper.saveSycnEnd(cmd, data);
					sync_statue = STATUE_SYNCEND;
					EventBus.getDefault().post(
							"sleeplecoodata_complete"+device_type);
					mHandler.removeMessages(0);
					if ("vivo".equals(Build.BRAND)) {
						mHandler.sendEmptyMessageDelayed(26, 3000);
					}
					else 
						mHandler.sendEmptyMessageDelayed(26, 300);
				}
			} else if (data[2] == 0x02) {
				sync_statue = STATUE_SYNCING;
				dataHelper.saveSycning(cmd, data);
				if(isfirstdata&&device_type!=11){
					dataHelper.setLastDate(cmd,data);	
					isfirstdata=false;
				}
			} else if (data[2] == 0x04) {
				sync_statue = STATUE_SYNCEND;
				if (device_type == 11) {
					// The constant is dispatched as a reply, not written to the device.
					broadcastUpdate(Constants.Cmd2.CMD_NEW_SYNC3);
				} else {
					broadcastUpdate(Constants.Cmd.CMD_NEW_SYNC3);
				}

			}else if(data[2] == 0x0){
				sync_statue = STATUE_SYNCING;
			}
			break;
		case 21:
			break;
		case 38:// 断开应答
			PrintLog.getInstance().printlnLog(mContext, "disconn of cmd="+cmd);
			break;
		case 17:// 固件升级
			if (data[2] == 0x00) {
				PrintLog.getInstance().printLog(mContext, "\n固件准备升级成功");
			} else if (data[2] == 0x01) {
				PrintLog.getInstance().printLog(mContext,
						"\n电量过低,失败，电量低于20%时无法升级，返回电量过低");
			} else {
				PrintLog.getInstance().printLog(mContext,
						"\n固件升级未知错误data[2]" + data[2]);
			}
			break;
		case 18:// 连接确认
			if (data[2] == 0x00) {
				Log.i(TAG, "蓝牙连接确认成功");
			} else if (data[2] == 0x01) {
				Log.i(TAG, "蓝牙连接确认失败");
				// A failed confirmation marks the link disconnected and drops the client without
				// calling close(). The steps below are still scheduled, and their writes find no
				// client.
				CONNECTState = BluetoothProfile.STATE_DISCONNECTED;
				disconDevice();
			}
			// The top screen can switch action to 6 or 7 here, which decides the next step: action
			// 6 stops, action 7 sends the debug command, type 11 goes straight to the power query
			// and other types set the time first.
			refreshBLEState2();
			if (action == 6) {
				break;
			}
			if (action == 7) {
				mHandler.removeMessages(27);
				mHandler.sendEmptyMessageDelayed(27, 100);
				break;
			}
			if(device_type == 11){
				int delayTime = 0;
				mHandler.sendEmptyMessageDelayed(17, delayTime);
				break;
			}
			mHandler.removeMessages(18);
			mHandler.sendEmptyMessageDelayed(18, 100);
			break;
		case 19:// 设备信息
			if (action == 6 || action == 7) {
				break;
			}
			PrintLog.getInstance().printLog(mContext, "\n设备信息" + cmd);
			dataHelper.deviceInfo(data);
			EventBus.getDefault().post("sleeplecoogetfmviewsion"+device_type);
			mHandler.sendEmptyMessageDelayed(14, 100);
			break;
		case 20:// 产品信息
			if (action == 6 || action == 7) {
				break;
			}
			dataHelper.produInfo(data);
			// Example: action 2 sends clear (25) after 100 ms, and its reply 37 saves the device;
			// any other action starts sync (24) after 200 ms.
			boolean firstConnectDevice = action == 2;
			int delayTime = 0;
			Log.i(TAG, "action: " + action + " 是否是第一次连接设备"
					+ firstConnectDevice);
			if (action == 2) {
				delayTime = 100;
				mHandler.sendEmptyMessageDelayed(25, delayTime);
			} else {
				delayTime = 200;
				mHandler.sendEmptyMessageDelayed(24, delayTime);
			}
			break;
		case 23:// 电量
			if (action == 6 || action == 7) {
				break;
			}
			dataHelper.savePower(data);
			EventBus.getDefault().post(
					"sleeplecoobroadcase.power"+device_type);
			// The power reply leads to the sensitivity write (message 16).
			mHandler.sendEmptyMessage(16);
			break;
		case 22:// 灵敏度设置
			if (action == 6 || action == 7) {
				break;
			}
			if (data[2] == 0x00) {
				dataHelper.saveDevice(data);
			}
			if (device_type == 11) {
				mHandler.sendEmptyMessage(19);
			} else {
				mHandler.sendEmptyMessageDelayed(13, 100);
			}
			break;
		case 37:// 清空数据
			if (action == 6 || action == 7) {
				break;
			}
			// The bind is complete, so the pending run, which acts as the action 2 connect
			// timeout, is cancelled before the device is saved.
			mHandler.removeCallbacks(run);
			if (data[2] == 0x00) {
				PrintLog.getInstance().printLog(mContext,
						"\n清空了止鼾器所有数据");
			}
			dataHelper.saveBluetooth(mContext, device);
			dataHelper.saveLastSyncData(mContext);
			EventBus.getDefault().post(
					"sleeplecooconnectcomplete"+device_type);
			EventBus.getDefault().post(
					"sleeplecoorefreshblestate");
			break;
		case 24:// 时间设置
			if (action == 6 || action == 7) {
				break;
			}
			if (data[2] == 0x00) {
				Log.i(TAG, "时间设置成功");
			}
			mHandler.sendEmptyMessageDelayed(17, 0);
			break;
		case 25:// 新灵敏度设置
			if (action == 6 || action == 7) {
				break;
			}
			if (data[2] == 0x00) {
				dataHelper.saveDevice(data);
			}
			mHandler.sendEmptyMessageDelayed(13, 100);
			break;
		}
	}

	/**
	 * Switches action to 6 for the test and settings screens, with type taken from the screen or
	 * fixed at 10, 2 or 11, and to 7 for the debug screen. With none of them on top, action and
	 * type are left as they were.
	 */
	@Deprecated
	public void refreshBLEState2() {
		if (isActivityTop(StopperAntiSnoreTestActivity.class)) {
			type = StopperAntiSnoreTestActivity.type;
			action = 6;
		}if (isActivityTop(Stopper8AntiSnoreTestActivity.class)) {
			type = Stopper8AntiSnoreTestActivity.type;
			action = 6;
		}
		else if (isActivityTop(SettingHSBLActivity.class)) {
			type = 10;
			action = 6;
		} else if (isActivityTop(SettingZHQActivity.class)) {
			type = 2;
			action = 6;
		} else if (isActivityTop(SettingDJActivity.class)) {
			type = 11;
			action = 6;
		}else  if (isActivityTop(SettingDJActivity_new1.class)) {
			type = 11;
			action = 6;
		}else  if (isActivityTop(DebugTestActivity.class)) {
			type = DebugTestActivity.type;
			action = 7;
		}
	}

	/**
	 * Compares the class name of the top activity of the most recent running task; returns false
	 * when the task list is null or empty.
	 */
	public boolean isActivityTop(Class cls) {
		boolean flag = false;
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = manager
				.getRunningTasks(1);
		if (list != null && !list.isEmpty())
			flag = (list.get(0).topActivity.getClassName().equals(cls
					.getName()));
		return flag;
	}

	/**
	 * Subscribes to the TX characteristic by enabling local notification and writing
	 * ENABLE_NOTIFICATION_VALUE to its CCCD descriptor. Both steps are needed for replies to reach
	 * onCharacteristicChanged. A missing service or characteristic returns silently.
	 */
	public void enableTXNotification(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}
		// A different callback client replaces the stored one. Errors while disconnecting and
		// closing the old client are ignored, which also covers a null field.
		if(gatt!=mBluetoothGatt){
			try {
				 mBluetoothGatt.disconnect();
				 mBluetoothGatt.close();
				 mBluetoothGatt = null;
			} catch (Exception e) {
			}
			mBluetoothGatt = gatt;
		}
		BluetoothGattService RxService = gatt
				.getService(Constants.Uuid.RX_SERVICE_UUID);
		if (RxService == null) {
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService
				.getCharacteristic(Constants.Uuid.TX_CHAR_UUID);
		if (TxChar == null) {
			return;
		}

		gatt.setCharacteristicNotification(TxChar, true);

		BluetoothGattDescriptor descriptor = TxChar
				.getDescriptor(Constants.Uuid.CCCD);

		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

		gatt.writeDescriptor(descriptor);
	}

	/**
	 * Writes value to the RX characteristic. The optional string is only the log label; without
	 * it, the bytes are logged as hex.
	 */
	public void writeRXCharacteristic(byte[] value, String... cmd) {
		String c = null;
		if (cmd != null && cmd.length > 0) {
			c = cmd[0];
		} else {
			final StringBuilder stringBuilder = new StringBuilder(value.length);
			for (byte byteChar : value)
				stringBuilder.append(String.format("%02X", byteChar));
			c = stringBuilder.toString();
		}
		System.out.println("下发："+c+"   mBluetoothGatt="+mBluetoothGatt);
		// The field is read once so that the write uses one client even if a callback replaces the
		// field meanwhile.
		BluetoothGatt gatt = mBluetoothGatt;
		if (gatt==null) {
			Log.e(TAG, "下发失败检测到mBluetoothGatt=null"+value);
			return;
		}
		BluetoothGattService RxService = gatt
				.getService(Constants.Uuid.RX_SERVICE_UUID);
		if (mBluetoothGatt==null) {
			close();
			return;
			}
		// A missing service or characteristic closes the connection and drops the command.
		if (RxService == null) {
			close();
			return;
		}

		BluetoothGattCharacteristic RxChar = RxService
				.getCharacteristic(Constants.Uuid.RX_CHAR_UUID);
		if (RxChar == null) {
			close();
			return;
		}

		RxChar.setValue(value);
		// The boolean only says whether the write was queued; it is logged, not acted on.
		boolean status = gatt.writeCharacteristic(RxChar);
		PrintLog.getInstance().printLogDate(mContext, c);
		if (action == 7) {
			EventBus.getDefault().post(new CmdObj(1, c));
		}
		Log.d(TAG, "write TXchar - status=" + status);
	}

	/**
	 * Clears the GATT cache, disconnects and closes the client, and marks CONNECTState
	 * disconnected. Errors are swallowed, and with no client the call only requests garbage
	 * collection.
	 */
	public synchronized void close() {
		try {
			if (mBluetoothGatt != null) {
				Log.w(TAG, "  mBluetoothGatt closed");
				CONNECTState = BluetoothProfile.STATE_DISCONNECTED;
				refreshDeviceCache(mBluetoothGatt);
				mBluetoothGatt.disconnect();
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
		} catch (Exception e) {
		}

		System.gc();
	}

	public synchronized void stopService() {
		stopSearchBluetooth();
	}

	/**
	 * Unlike close, this disconnects without closing the client or refreshing the cache, and it
	 * also clears mAddress.
	 */
	public synchronized void disconDevice() {
		mAddress = null;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt = null;
		}
	}


	/**
	 * Asks the device to end the link; type 20 sends both command variants.
	 */
	public void disConnerion() {
		if(device_type == 11){
			writeRXCharacteristic(Constants.Cmd2.CMD_DISCONNERION);
		}else if(device_type == 20){
			writeRXCharacteristic(Constants.Cmd2.CMD_DISCONNERION);//同时断开两个
			writeRXCharacteristic(Constants.Cmd.CMD_DISCONNERION);
		}else{
			writeRXCharacteristic(Constants.Cmd.CMD_DISCONNERION);
		}
	}

	public void sendCMD(byte[] cmd) {
		writeRXCharacteristic(cmd);
	}

	/**
	 * A string command is sent as its getBytes() encoding, with the string itself as the log
	 * label.
	 */
	public void sendCMD(String cmd) {
		writeRXCharacteristic(cmd.getBytes(), cmd);
	}

	public void onDestroy() {
		EventBus.clearCaches();
		mHandler.removeMessages(1);
		mHandler.removeMessages(15);
		// removeCallbacksAndMessages(null) drops every pending runnable and message, including the
		// watchdog and scan timeouts, before the scan and connection are stopped.
		mHandler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mScan);
		close();
		System.out.println("后台服务停止");
		PrintLog.getInstance().close();
	}

	/**
	 * Calls BluetoothGatt's refresh method by reflection. Its result is ignored, and any failure,
	 * including the method being absent, is swallowed.
	 */
	public void refreshDeviceCache(BluetoothGatt gatt) {
		try {
			BluetoothGatt bluetoothGatt = gatt;
			Method refreshMethod = bluetoothGatt.getClass().getMethod(
					"refresh", new Class[0]);
			if (refreshMethod != null) {
				boolean refreshed = ((Boolean) refreshMethod.invoke(bluetoothGatt,
						new Object[0])).booleanValue();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Invokes cancelBondProcess by reflection on the given class. Unlike refreshDeviceCache,
	 * exceptions reach the caller, and a null result would throw when unboxed.
	 */
	public static boolean cancelBondProcess(Class<?> btDeviceInstance,
			BluetoothDevice device) throws Exception {
		Method createBondMethod = btDeviceInstance
				.getMethod("cancelBondProcess");
		Boolean returnValue = (Boolean) createBondMethod.invoke(device);
		return returnValue.booleanValue();
	}

	/**
	 * Only stores the state; startSearchBluetooth reads it.
	 */
	public void onBLEchangeListener(int state) {
		this.BLEState = state;
	}

	/**
	 * Both branches leave device_type equal to type, so it picks the command set before any bind;
	 * returns this for chaining.
	 */
	public SeacherHelper setAction(int action,int type) {
		Log.i(TAG,"更改搜索模式action"+action+" type="+type);
		this.action = action;
		this.type = type;
		if(type!=20){
			device_type=type;
		}else{
			device_type=20;
		}
		return this;
	}

	public void setSearchModel(int i) {
	}

	/**
	 * Stores the list without scanning; startSearchBluetooth replaces it with its own argument.
	 */
	public SeacherHelper setMacs(String[] mac) {
		this.mac = mac;
		return this;
	}

}
