/*
 * Runs as a started Android service that turns system Bluetooth broadcasts, app broadcasts, start
 * intents and EventBus messages into search, connect and disconnect requests carried out by
 * SeacherHelper. Every path funnels into the one receiver mBroadcastReceiver, which sets the
 * shared fields action, type and macs and then calls startSearchBluetooth; that method first makes
 * sure the adapter is on through initBluetooth. refreshBLEState recomputes those three fields from
 * the activity on top of the task, or from the bound-device preferences, so it has to run before a
 * search that depends on them. EventBus command objects are passed straight to the helper as
 * device commands.
 */
package com.drasara.fatbird.app.sync;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseService;
import com.drasara.fatbird.app.activity.DebugTestActivity;
import com.drasara.fatbird.app.activity.SettingDJActivity;
import com.drasara.fatbird.app.activity.SettingDJActivity_new1;
import com.drasara.fatbird.app.activity.SettingHSBLActivity;
import com.drasara.fatbird.app.activity.SettingZHQActivity;
import com.drasara.fatbird.app.activity.Stopper8AntiSnoreTestActivity;
import com.drasara.fatbird.app.activity.StopperAntiSnoreTestActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.entity.BluetoothDeviceType;
import com.drasara.fatbird.entity.CmdInputObj;
import com.drasara.fatbird.eventbus.EventBusAntiSnoreLevel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothService extends BaseService {

    private String TAG = "BluetoothService";

    /**
     * Request codes kept in the action field. When the adapter reports STATE_ON, the receiver
     * restarts work based on this code. Only ACTION_SEARCH restarts without the stored mac list.
     */
    public static final int ACTION_SEARCH = 1;
    public static final int ACTION_CONNET = 2;
    public static final int ACTION_SYNC = 3;
    public static final int ACTION_SYNC_ALL = 4;
    public static final int ACTION_UPLOAD = 5;
    public static final int ACTION_TEST = 6;
    public static final int ACTION_DEBUG = 7;

    private BluetoothAdapter mBluetoothAdapter;
    // 蓝牙开启状态
    private int BLEState;
    /**
     * Static copy of the helper's connection state, refreshed by isConnDevice. The receiver resets
     * it to 0 whenever the adapter leaves STATE_ON, and the auto-connect case reads it to decide
     * whether to skip a search.
     */
    public static int mConnectionState;

    /**
     * Created lazily by the receiver cases that start work, and null until then. Every other use
     * checks for null first, so commands that arrive before the first such broadcast are dropped.
     */
    private SeacherHelper seacherHelper;

    /**
     * Target addresses for the next search. Both refreshBLEState and the search case reset this to
     * null, and the setting and debug cases fill it from one preference store chosen by type.
     */
    private String[] macs;// 绑定设备的mac列表

    /**
     * Current request code from the ACTION_ constants. It is 0 until a case sets it, and the
     * STATE_ON handler does nothing while it is 0.
     */
    private int action = 0;
    /**
     * Device type code passed to the helper together with action. The values 2, 10 and 11 select
     * the ZHQ, HSBL and DJ preference stores.
     */
    private int type = 0;
    /**
     * Cleared at the start of every search and set by initBluetooth when the adapter is still off
     * after enable() was accepted.
     */
    public boolean isBreak = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    /**
     * 得到设备连接状态
     * @return
     */
    public static boolean isConnDevice() {
    	// Reads the helper's static state, so this works without a service instance. Callers get a
    	// fresh value on every call.
    	mConnectionState = SeacherHelper.CONNECTState;
    	return mConnectionState== BluetoothProfile.STATE_CONNECTED;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must happen before any event is posted to this service. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        registerBoradcastReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // Start intents run through the same switch as broadcasts, so startService with one of
            // the action strings behaves like sending that broadcast. A null intent, as after a
            // system restart of the service, is skipped.
            mBroadcastReceiver.onReceive(mContext, intent);
        }
        return result;
    }

    /** 注册广播监听 */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // 蓝牙开关
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 蓝牙搜索
        intentFilter.addAction("sleeplecoobroadcase.action.search.device");
        // 蓝牙停止搜索
        intentFilter.addAction("sleeplecoobroadcase.stop.device");
        // 连接设备
        intentFilter.addAction("sleeplecoobroadcase.conn.device");
        // 连接绑定设备
        intentFilter.addAction("sleeplecoobroadcase.conn.auto.device");
        // 断开连接设备
        intentFilter.addAction("sleeplecoobroadcase.disconnection");
        // 连接自动同步设备
        intentFilter.addAction("sleeplecoobroadcase.conn.time.auto.device");
        intentFilter.addAction("sleeplecoobroadcase.data");
        intentFilter.addAction("sleeplecoobroadcase.set.Model");
        intentFilter.addAction("sleeplecoobroadcase.fwupdata.start");
        intentFilter.addAction("sleeplecoobroadcase.fwupdata.end");
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction("sleeplecoobroadcase.remove.device");
        intentFilter.addAction("sleeplecoobroadcase.set.disconnection");
        // 进入设置页面
        intentFilter.addAction("sleepmagicbroadcase.setting");
        // 退出设置页面
        intentFilter.addAction("sleepmagicbroadcase.settingout");
        // 进入调试界面
        intentFilter.addAction("sleepmagicbroadcase.debug");
        // 退出调试界面
        intentFilter.addAction("sleepmagicbroadcase.debugout");
        // 设置APP焦点改变模式
        intentFilter.addAction("sleeplecoobroadcase.set.focus");
        intentFilter.addAction("sleeplecoobroadcase.set.backstage");
        // On Android 13 and later the receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED still lets protected system broadcasts such as
        // ACTION_STATE_CHANGED arrive, while other apps cannot send the custom actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Varargs: calling it with no arguments passes an empty array, while calling it with a null
     * macs passes a null array. The helper therefore sees two different inputs for the search and
     * reconnect paths.
     */
    private void startSearchBluetooth(String... value) {
        isBreak = false;
        boolean initBluetooth = initBluetooth();
        if (initBluetooth) {
            // The helper must already exist; each receiver case that reaches this point creates it
            // first. The current action and type are handed over right before the search starts,
            // so the helper uses values just set by the caller.
            seacherHelper.setAction(action, type).startSearchBluetooth(value);
        } else {
            // Reached when initBluetooth could not turn the adapter on now. A later STATE_ON
            // broadcast restarts the work based on action.
            showText(getString(R.string.qkqly));
        }
    }

    private synchronized void connectDevice(BluetoothDevice device) {

    }

    /**
     * Synchronized on the service, like stopSearchBluetooth and initBluetooth, so these helper
     * calls do not overlap with each other.
     */
    private synchronized void disconDevice() {
        if (seacherHelper != null) {
            seacherHelper.disconDevice();
        }
    }

    private synchronized void stopSearchBluetooth() {
        if (seacherHelper != null) {
            seacherHelper.stopSearchBluetooth();
        }
    }

    /**
     * Non-empty text takes priority over the byte form. If the text is empty and the bytes are
     * null, or if no helper exists yet, the command is dropped and not kept for later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CmdInputObj cmd) {
        if (!TextUtils.isEmpty(cmd.getText())) {
            String text = cmd.getText();
            Log.i(TAG, "发送指令:" + text);
            if (seacherHelper != null) {
                seacherHelper.sendCMD(text);
            }
        } else if (cmd.getBtys() != null && seacherHelper != null) {
            seacherHelper.sendCMD(cmd.getBtys());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusAntiSnoreLevel cmd) {
        String text = cmd.getLevel();
        Log.i(TAG, "发送止鼾等级:" + text);
        if (seacherHelper != null) {
            seacherHelper.sendCMD(text);
        }
    }

    /**
     * Replays a matching string as an Intent through the receiver, so EventBus posts and
     * broadcasts share one code path. Strings that match no case are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String cars) {
        switch (cars) {
            case "sleeplecoobroadcase.action.search.device":
            case "sleeplecoobroadcase.stop.device":
            case "sleeplecoobroadcase.conn.device":
            case "sleeplecoobroadcase.conn.auto.device":
            case "sleeplecoobroadcase.disconnection":
            case "sleeplecoobroadcase.remove.device":
            case "sleeplecoobroadcase.set.disconnection": {
                Intent intent = new Intent(cars);
                mBroadcastReceiver.onReceive(mContext, intent);
                break;
            }
            case "sleeplecoobroadcase.set.Model":
            case "sleeplecoobroadcase.fwupdata.start":
            // These three actions reach the receiver's empty case, so posting them has no effect
            // in this service.
            case "sleeplecoobroadcase.fwupdata.end": {
                Intent intent = new Intent(cars);
                mBroadcastReceiver.onReceive(mContext, intent);
                break;
            }
            // Recomputes the targets. If any device is bound, a search starts right away;
            // otherwise the mac list is only handed to the helper without searching.
            case "sleeplecoorefreshblestate":
                refreshBLEState();
                if (seacherHelper != null) {
                    seacherHelper.setAction(action, type);
                    if (isAutoSync())
                        startSearchBluetooth(macs);
                    else
                        seacherHelper.setMacs(macs);
                }
                break;
        }
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local variable hides the service's action field, which is why the field is
            // written as BluetoothService.this.action throughout the receiver.
            String action = intent.getAction();
            if (action == null)
                return;
            switch (action) {
                // Stops only the search. An existing connection is left as it is.
                case "sleeplecoobroadcase.set.backstage":
                    stopSearchBluetooth();
                    break;
                case "sleeplecoobroadcase.set.focus":
                    // Reconnects to a bound device when the app regains focus, by re-entering this
                    // receiver with the auto-connect action.
                    if (isAutoSync()) {
                        refreshBLEState();
                        mBroadcastReceiver.onReceive(mContext, new Intent("sleeplecoobroadcase.conn.auto.device"));
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // Defaults to -1 when the extra is missing. That value matches neither
                    // STATE_ON nor STATE_OFF, so it only resets mConnectionState.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // The helper hears about the new state before any restart below, so its own
                    // state is updated first.
                    if (seacherHelper != null) {
                        seacherHelper.onBLEchangeListener(state);
                    }
                    // Resumes the last request once the adapter is on, for example after
                    // initBluetooth had to ask for it. ACTION_DEBUG and ACTION_SYNC_ALL re-read
                    // the targets first; the other codes reuse the stored macs.
                    if (state == BluetoothAdapter.STATE_ON) {
                        if (BluetoothService.this.action == ACTION_SEARCH) {
                            startSearchBluetooth();
                        } else if (BluetoothService.this.action == ACTION_CONNET) {
                            startSearchBluetooth(macs);
                        } else if (BluetoothService.this.action == ACTION_DEBUG) {
                            refreshBLEState();
                            startSearchBluetooth(macs);
                        } else if (BluetoothService.this.action == ACTION_SYNC) {
                            startSearchBluetooth(macs);
                        } else if (BluetoothService.this.action == ACTION_TEST) {
                            startSearchBluetooth(macs);
                        } else if (BluetoothService.this.action == ACTION_UPLOAD) {
                            startSearchBluetooth(macs);
                        } else if (BluetoothService.this.action == ACTION_SYNC_ALL) {
                            refreshBLEState();
                            startSearchBluetooth(macs);
                        }
                    } else {
                        // Only the final OFF state is posted to EventBus subscribers. Intermediate
                        // states such as turning on or off just clear the connection state.
                        if (state == BluetoothAdapter.STATE_OFF) {
                            // 发送蓝牙已关闭状态
                            EventBus.getDefault().post("sleeplecoobluetoothoffo");
                            mConnectionState = 0;
                        } else {
                            mConnectionState = 0;
                        }

                    }
                }
                    break;
                // These actions are registered and accepted, but need no work in this service.
                case "sleeplecoobroadcase.data":
                case "sleeplecoobroadcase.set.Model":
                case "sleeplecoobroadcase.fwupdata.start":
                case "sleeplecoobroadcase.fwupdata.end":
                    break;
                // 本次搜索开始
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED: {
                    Log.i(TAG, "本次搜索开始");
                    break;
                }
                // 本次搜索完成
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                    Log.i(TAG, "本次搜索完成");
                    break;
                }
                // 停止设备搜索
                case "sleeplecoobroadcase.stop.device": {
                    Log.w(TAG, "收到:STOP_SEARCH_DEVICE");
                    stopSearchBluetooth();
                    // After an explicit stop, the service falls back to reconnecting a bound
                    // device if there is one.
                    if (isAutoSync()) {
                        refreshBLEState();
                        mBroadcastReceiver.onReceive(mContext, new Intent("sleeplecoobroadcase.conn.auto.device"));
                    }
                    break;
                }
                // 搜索设备
                case "sleeplecoobroadcase.action.search.device": {
                    Log.w(TAG, "收到:EARCH_DEVICE");
                    // The device type defaults to 2 when the "obj" extra is absent.
                    int type = intent.getIntExtra("obj", 2);
                    if (seacherHelper == null) {
                        seacherHelper = new SeacherHelper(mContext);
                    }
                    BluetoothService.this.type = type;
                    BluetoothService.this.action = ACTION_SEARCH;
                    // Clearing macs keeps a later STATE_ON restart from targeting old addresses,
                    // since ACTION_SEARCH restarts without a list.
                    macs = null;
                    startSearchBluetooth(macs);
                    break;
                }
                // 连接设备
                case "sleeplecoobroadcase.conn.device": {
                    Log.w(TAG, "收到:CONN_INFO_DEVICE");
                    // Stops any running search before a targeted one starts, so the helper does
                    // not run two searches.
                    stopSearchBluetooth();
                    // The intent must carry a "device" extra. Without it, getType below throws a
                    // NullPointerException.
                    BluetoothDeviceType device = intent.getParcelableExtra("device");
                    if (seacherHelper == null) {
                        seacherHelper = new SeacherHelper(mContext);
                    }
                    BluetoothService.this.type = device.getType();
                    BluetoothService.this.action = BluetoothService.ACTION_CONNET;
                    Log.i(TAG, "开始连接设备" + (device.getType()) + "  地址" + (device.getBluetoothDevice().getAddress()));
                    // The chosen device's address becomes the only target, and it is kept so a
                    // STATE_ON restart reconnects to the same device.
                    macs = new String[]{device.getBluetoothDevice().getAddress()};
                    startSearchBluetooth(macs);
                    break;
                }
                // 连接绑定设备
                case "sleeplecoobroadcase.conn.auto.device": {
                    Log.w(TAG, "收到:CONN_AUTO_DEVICE");
                    if (seacherHelper == null) {
                        seacherHelper = new SeacherHelper(mContext);
                    }
                    refreshBLEState();
                    // Skips the search when there are no targets and the connection state is not
                    // 0. For example, with macs null and mConnectionState at STATE_CONNECTED the
                    // case stops here; with state 0 it searches even without targets.
                    if ((macs == null || macs.length <= 0) && mConnectionState != 0) {
                        break;
                    }
                    startSearchBluetooth(macs);
                }
                    break;
                // 断开连接设备
                case "sleeplecoobroadcase.disconnection":
                    Log.w(TAG, "收到:DISCONNECTION_DEVICE");
                    // Only asks the helper to disconnect. The search, targets and request code
                    // stay as they are.
                    disconDevice();
                    break;
                case "sleeplecoobroadcase.remove.device": {
                    Log.w(TAG, "收到:REMOVE_DEVICE");
                    // Stops searching and drops the connection, then recomputes targets from the
                    // preferences. It reconnects only if another device is still bound.
                    stopSearchBluetooth();
                    if (seacherHelper != null) {
                        seacherHelper.disConnerion();
                    }
                    refreshBLEState();
                    if (isAutoSync())
                        mBroadcastReceiver.onReceive(mContext, new Intent("sleeplecoobroadcase.conn.auto.device"));
                }
                    break;
                case "sleeplecoobroadcase.set.disconnection": { // 断开实质连接
                    Log.w(TAG, "收到:SET_DISCONNERION");
                    if (seacherHelper != null) {
                        seacherHelper.disConnerion();
                    }
                }
                    break;
                // Entering a settings screen sets up a test connection to that screen's bound
                // device. An unknown type passes null targets to the search.
                case "sleepmagicbroadcase.setting": {
                    Log.w(TAG, "收到:SETTING");
                    if (seacherHelper == null) {
                        seacherHelper = new SeacherHelper(mContext);
                    }
                    BluetoothService.this.action = ACTION_TEST;
                    // No local variable named type is in scope in this block, so this writes the
                    // service's field directly.
                    type = intent.getIntExtra("obj", 2);
                    if (type == 2) {
                        macs = new String[]{SharedPreferences_ZHQ.getBindDeviceAddress(mContext)};
                    } else if (type == 10) {
                        macs = new String[]{SharedPreferences_HSBL.getBindDeviceAddress(mContext)};
                    } else if (type == 11) {
                        macs = new String[]{SharedPreferences_DJ.getBindDeviceAddress(mContext)};
                    } else  {
                        macs = null;
                        Log.i(TAG, "Not find device type");
                    }
                    startSearchBluetooth(macs);
                    break;
                }
                // Unlike the remove case, this re-enters auto-connect without checking isAutoSync.
                case "sleepmagicbroadcase.settingout": {
                    Log.w(TAG, "收到:SETTINGOUT");
                    if (seacherHelper != null) {
                        seacherHelper.disConnerion();
                    }
                    refreshBLEState();
                    mBroadcastReceiver.onReceive(mContext, new Intent("sleeplecoobroadcase.conn.auto.device"));
                    break;
                }
                // This action is not in the intent filter or in the EventBus string switch, so it
                // arrives only through onStartCommand.
                case "sleepmagicbroadcase.settingout_seach": {
                    Log.w(TAG, "收到:SETTINGOUT_SEACH");
                    if (seacherHelper != null) {
                        seacherHelper.disConnerion();
                    }
                    break;
                }
                // Same as the settings case but records ACTION_DEBUG. A later STATE_ON broadcast
                // then re-reads targets through refreshBLEState before searching.
                case "sleepmagicbroadcase.debug": {
                    Log.w(TAG, "收到:DEBUG");
                    if (seacherHelper == null) {
                        seacherHelper = new SeacherHelper(mContext);
                    }
                    BluetoothService.this.action = ACTION_DEBUG;
                    type = intent.getIntExtra("obj", 2);
                    if (type == 2) {
                        macs = new String[]{SharedPreferences_ZHQ.getBindDeviceAddress(mContext)};
                    } else if (type == 10) {
                        macs = new String[]{SharedPreferences_HSBL.getBindDeviceAddress(mContext)};
                    } else if (type == 11) {
                        macs = new String[]{SharedPreferences_DJ.getBindDeviceAddress(mContext)};
                    } else {
                        macs = null;
                        Log.i(TAG, "Not find device type");
                    }
                    startSearchBluetooth(macs);
                    break;
                }
                case "sleepmagicbroadcase.debugout": {
                    Log.w(TAG, "收到:DEBUGOUT");
                    // Targets are recomputed before the connection is dropped, so the auto-connect
                    // that follows uses the new list.
                    refreshBLEState();
                    if (seacherHelper != null) {
                        seacherHelper.disConnerion();
                    }
                    mBroadcastReceiver.onReceive(mContext, new Intent("sleeplecoobroadcase.conn.auto.device"));
                    break;
                }
            }
        }
    };

    /**
     * 停止服务
     */
    @Override
    public void onDestroy() {
        // Releases the helper before the EventBus and broadcast subscriptions are removed.
        if (seacherHelper != null) {
            seacherHelper.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    private synchronized void stopService() {
        if (seacherHelper != null) {
            seacherHelper.stopService();
        }
        unregisterReceiver(mBroadcastReceiver);
        stopSelf();
    }

    private void refreshDeviceCache(BluetoothGatt gatt) {
        seacherHelper.refreshDeviceCache(gatt);
    }

    /**
     * Returns true only if the adapter is already enabled. Otherwise it calls enable(); if
     * enable() refuses, the system enable dialog is shown. If enable() accepts, the adapter
     * usually is not on yet because enabling is asynchronous, so it returns false with isBreak
     * set, and the search resumes from the STATE_ON broadcast.
     */
    public synchronized boolean initBluetooth() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.enable()) {
                BLEState = BluetoothAdapter.STATE_OFF;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // A service context has no task of its own, so starting an activity from here
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return false;
            }
            BLEState = BluetoothAdapter.STATE_ON;
            if (!mBluetoothAdapter.isEnabled()) {
                BLEState = BluetoothAdapter.STATE_OFF;
                isBreak = true;
                return false;
            }
        }

        return true;
    }

    /**
     * 刷新蓝牙状态
     */
    public void refreshBLEState() {
        // Cleared first so that any branch that finds no address leaves the targets null.
        macs = null;
        // 界面监听
        if (isActivityTop(StopperAntiSnoreTestActivity.class) && !StopperAntiSnoreTestActivity.isFinshed
                || isActivityTop(Stopper8AntiSnoreTestActivity.class) && !Stopper8AntiSnoreTestActivity.isFinshed) {
            type = StopperAntiSnoreTestActivity.type;
            action = ACTION_TEST;
            if (type == 2) {
                macs = new String[]{SharedPreferences_ZHQ.getBindDeviceAddress(mContext)};
            } else if (type == 10) {
                macs = new String[]{SharedPreferences_HSBL.getBindDeviceAddress(mContext)};
            } else if (type == 11) {
                macs = new String[]{SharedPreferences_DJ.getBindDeviceAddress(mContext)};
            } else  {
                macs = null;
                Log.i(TAG, "Not find device type");
            }
        } else if (isActivityTop(SettingHSBLActivity.class) && !SettingHSBLActivity.isFinshed) {
            type = 10;
            action = ACTION_TEST;
            macs = new String[]{SharedPreferences_HSBL.getBindDeviceAddress(mContext)};
        } else if (isActivityTop(SettingZHQActivity.class) && !SettingZHQActivity.isFinshed) {
            type = 2;
            action = ACTION_TEST;
            macs = new String[]{SharedPreferences_ZHQ.getBindDeviceAddress(mContext)};
        } else if (isActivityTop(SettingDJActivity.class)) {
            type = 11;
            action = ACTION_TEST;
            macs = new String[]{SharedPreferences_DJ.getBindDeviceAddress(mContext)};
        } else if (isActivityTop(SettingDJActivity_new1.class) && !SettingDJActivity_new1.isFinshed) {
            type = 11;
            action = ACTION_TEST;
            macs = new String[]{SharedPreferences_DJ.getBindDeviceAddress(mContext)};
        } else if (isActivityTop(DebugTestActivity.class) && !DebugTestActivity.isFinshed) {
            type = DebugTestActivity.type;
            action = ACTION_DEBUG;
            if (type == 2) {
                macs = new String[]{SharedPreferences_ZHQ.getBindDeviceAddress(mContext)};
            } else if (type == 10) {
                macs = new String[]{SharedPreferences_HSBL.getBindDeviceAddress(mContext)};
            } else if (type == 11) {
                macs = new String[]{SharedPreferences_DJ.getBindDeviceAddress(mContext)};
            } else {
                macs = null;
                Log.i(TAG, "Not find device type");
            }
        } else {
            // No screen listens, so the first bound device is used in the order ZHQ, HSBL, DJ. If
            // none is bound, macs stays null and action and type keep their earlier values.
            List<String> macsS = new ArrayList<String>();
            int count = 0;
            // 界面未监听
            if (SharedPreferences_ZHQ.getIsBindDevice(mContext)) {
                macsS.add(SharedPreferences_ZHQ.getBindDeviceAddress(mContext));
                count++;
                action = ACTION_SYNC;
                type = 2;
            } else if (SharedPreferences_HSBL.getIsBindDevice(mContext)) {
                macsS.add(SharedPreferences_HSBL.getBindDeviceAddress(mContext));
                count++;
                action = ACTION_SYNC;
                type = 10;
            } else if (SharedPreferences_DJ.getIsBindDevice(mContext)) {
                macsS.add(SharedPreferences_DJ.getBindDeviceAddress(mContext));
                count++;
                action = ACTION_SYNC;
                type = 11;
            }
            if (count > 0) {
                macs = macsS.toArray(new String[macsS.size()]);
            }
            if (count > 1) {
                type = 20;
            }
        }
    }

    /**
     * 判断Activity是否在栈顶
     *
     * <p>需添加权限&lt;uses-permission
     * android:name="android.permission.GET_TASKS"/&gt;</p>
     *
     * @param cls 类
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public boolean isActivityTop(Class cls) {
        // getRunningTasks(1) returns at most the front task. On current Android it only reports
        // the caller's own tasks, which is enough to detect this app's activities.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks != null && !runningTasks.isEmpty()) {
            String name = runningTasks.get(0).topActivity.getClassName();
            Log.i(TAG, name);
            // Compares fully qualified class names, so a subclass on top does not count as a
            // match.
            return name.equals(cls.getName());
        }
        return false;
    }

    /**
     * True if any of the three device kinds has a bound device. The receiver uses this to decide
     * whether to reconnect automatically.
     */
    public boolean isAutoSync() {
        boolean isVoice = SharedPreferences_DJ.getIsBindDevice(mContext);
        boolean isSet = SharedPreferences_ZHQ.getIsBindDevice(mContext);
        boolean isHsbl = SharedPreferences_HSBL.getIsBindDevice(mContext);
        return isVoice || isSet || isHsbl;
    }

}
