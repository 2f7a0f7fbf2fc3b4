/*
 * Settings screen for a snore-stopping patch, backed by stored device state in
 * SharedPreferences_DJ. initData fills the bind text, device details and three seek bars from
 * storage. A user drag on a bar, with a device bound and Bluetooth connected, saves the model and
 * posts a four-value command array on EventBus. finish uploads the stored values to the server.
 * String events from EventBus update the connection text, and the Handler shows or hides the
 * shared textDialog after a delay.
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
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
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

/**
 * 防鼾贴设置
 */
@Deprecated
public class SettingDJActivity extends BaseActivity implements View.OnClickListener {

    private TextView bindtext;
    private SeekBar seekBarlmd;
    private SeekBar seekBarzhqd;
    private SeekBar seekBarycsj;
    private TextView nameText;
    private TextView statetext;
    private TextView textgjbb;
    private TextView textyjbb;
    private TextView textsbid;

    private Deviceinfor deviceinfor;
    private View infolayout;

    private DeviceModle deviceModle;

    /**
     * Sent as the "obj" extra to DebugTestActivity and to SearchDeviceActivity from the no-bind
     * dialog; the bind button sends 20 instead.
     */
    private int type = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingzhqactivity);
        setTitle(R.drawable.return_2_icon,R.string.fanhui, R.string.shezhi, -1, -1, -1, -1, -1);
        // 初始化
        initView();
        initData();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        // The upload runs on every call to finish(), whether from the back button or from the bind
        // button, but only when device info is stored.
        Deviceinfor inforModle = SharedPreferences_DJ.getDeviceInfor(mContext);
        DeviceModle deviceModle1= SharedPreferences_DJ.getDeviceModel(mContext);
        if(inforModle!=null){
            HashMap map = new HashMap<>();
            map.put("deviceid", inforModle.getDevice_id() + "");
            // Sensitivity and intensity come from the field loaded in initData, while the delay
            // values come from the model just re-read from storage.
            map.put("sensitivity", deviceModle.getSensitivityValue(deviceModle.getSensitivity()) + "");
            map.put("snoreStrength",deviceModle.getIntensityValue(deviceModle.getIntensity()) + "");
            // Delay times are checked first and win over minutes: with times 0 and minutes 15,
            // snoreDelay is "2" and amount is "15". With both at 0, snoreDelay is "0" and no
            // amount is sent.
            if( deviceModle1.getDelayTimesValue()>0){
                map.put("snoreDelay", "1");
                map.put("amount", ""+ deviceModle1.getDelayTimesValue());
            }else if( deviceModle1.getDelayMinsValue()>0){
                map.put("snoreDelay", "2");
                map.put("amount", ""+ deviceModle1.getDelayMinsValue());
            }else {
                map.put("snoreDelay", "0");
            }

            request(Constants.UrlPost.URL_UPDATE_PRODUCTINFO, String.class, map);
        }

        // The request is queued before the activity finishes, so the upload starts even though the
        // screen is closing.
        super.finish();
    }

    /**
     * 初始化
     */
    private void initView() {
        bindtext = (TextView) rootView.findViewById(R.id.bindtext);
        bindtext.setOnClickListener(this);
        //连接状态
        statetext = (TextView) rootView.findViewById(R.id.statetext);
        //设备名称
        nameText = (TextView) rootView.findViewById(R.id.nameText);

        //固件版本
        textgjbb = (TextView) rootView.findViewById(R.id.textViewgjbb);
        //硬件版本
        textyjbb = (TextView) rootView.findViewById(R.id.textViewyjbb);
        textsbid = (TextView) rootView.findViewById(R.id.textViewsbid);
        seekBarlmd = (SeekBar) rootView.findViewById(R.id.seekBarlmd);
        seekBarlmd.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarzhqd = (SeekBar) rootView.findViewById(R.id.seekBarzhqd);
        seekBarzhqd.setOnSeekBarChangeListener(onSeekBarChangeListener);


        seekBarycsj = (SeekBar) rootView.findViewById(R.id.seekBarycsj);
        seekBarycsj.setOnSeekBarChangeListener(onSeekBarChangeListener);
        infolayout=  rootView.findViewById(R.id.infolayout);

        rootView.findViewById(R.id.lmdtext).setOnClickListener(this);
        rootView.findViewById(R.id.zhqdtext).setOnClickListener(this);
        rootView.findViewById(R.id.zhqstext).setOnClickListener(this);
        rootView.findViewById(R.id.device_id).setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    int count=0;
    /**
     * 初始化数据
     */
    private void initData() {
        // Also called again after unbinding, so the screen switches back to the unbound layout and
        // the bars reload from storage.
        boolean flag = SharedPreferences_DJ.getIsBindDevice(mContext);
        //未绑定设备
        if (!flag) {
            nameText.setText(R.string.dqwbdsb);
            bindtext.setText(R.string.ljbd);

            infolayout.setVisibility(View.GONE);
            statetext.setVisibility(View.INVISIBLE);
        } else {
            statetext.setVisibility(View.VISIBLE);
            statetext.setText(R.string.wlj);
            deviceinfor = SharedPreferences_DJ.getDeviceInfor(mContext);
            bindtext.setText(R.string.jiebang);
            nameText.setText(R.string.znhbzhq);
            infolayout.setVisibility(View.VISIBLE);
            // In the bound branch, device info is read without a null check, so a bind flag
            // without stored info would fail here.
            textgjbb.setText("v " + deviceinfor.getFwversion());
            textyjbb.setText("v " + deviceinfor.getHwversions());
            textsbid.setText(deviceinfor.getDevice_id());
        }

        deviceModle = SharedPreferences_DJ.getDeviceModel(mContext);
        deviceModle.setDelayTimes(false);
        // Progress set from code reaches the listener with fromUser false, so loading the bars
        // sends no command.
        seekBarlmd.setProgress(deviceModle.getSensitivity());
        seekBarzhqd.setProgress(deviceModle.getIntensity());
        seekBarycsj.setProgress(deviceModle.getDelayMins());


    }

    @Override
    protected void onPause() {
        // Posts the fixed level string "w01", in the same "w" plus two digits form the intensity
        // bar builds, every time the screen pauses. It then broadcasts that settings are being
        // left.
        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));;

        mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinsh == true)
        ;

    }

    @Override
    protected void onDestroy() {
        // Drops the pending 2000 ms and 1333 ms messages so no dialog is shown or dismissed after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    boolean isFinsh = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bindtext:
                // When bound, the confirm dialog's left button clears the stored device and
                // re-runs initData. It then announces the removal both on EventBus and as a
                // broadcast.
                if (SharedPreferences_DJ.getIsBindDevice(mContext)) {
                    new Alterdialog(mContext).setListener(new Alterdialog.OnClickListener() {

                        @Override
                        public void onLeftClick(Alterdialog dia, View v) {
                            // 清空所有绑定数据
                            SharedPreferences_DJ.deletBluetoothDevice(mContext);
                            initData();
                            EventBus.getDefault().post(Constants.EventBus.STIMULATE.REMOVEDEVICE);
                            sendBroadcast(new Intent("sleeplecoobroadcase.remove.device"));
                            dia.dismiss();
                        }

                        @Override
                        public void onRightClick(Alterdialog dia, View v) {
                            dia.dismiss();
                        }
                    }).show();
                } else {
                    // finish() runs first and so tries its upload, which only sends when device
                    // info is still stored; the search screen is then opened with extra 20.
                    isFinsh=false;
                    finish();
                    Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                    intent.putExtra("obj", 20);
                    startActivity(intent);
                }
                break;
            case R.id.lmdtext:
                new MessgeTextDialog.Builder(mContext)
                        .setText(R.string.tjzhqsbhsdlmd)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .builder()
                        .show();
                break;
            case R.id.zhqdtext:
                new MessgeTextDialog.Builder(mContext)
                        .setText(R.string.tjzhqdgycjqdry)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .builder()
                        .show();
                break;
            case R.id.zhqstext:
                new MessgeTextDialog.Builder(mContext)
                        .setText(R.string.rksrssrybjxksdtj)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .builder()
                        .show();
                break;
            case R.id.device_id:
                // 连续点击设备号进入调试界面
                if (count>10) {
                    count=0;
                    Intent intent = new Intent(mContext, DebugTestActivity.class);
                    intent.putExtra("obj", type);
                    startActivity(intent);
                }
                count++;
                break;
        }
    }






    NoBindDialog dialog;
    MessgeTextDialog textDialog;
    /**
     * One listener serves all three bars and acts only on changes made by the user's finger.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (!SharedPreferences_DJ.getIsBindDevice(mContext)) {

                    // The no-bind dialog is built once and reused, and it is not shown again while
                    // already visible.
                    if (dialog == null) {
                        dialog = new NoBindDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                                intent.putExtra("obj", type);
                                startActivity(intent);
                            }
                        });
                    }
                    if (!dialog.isShowing())
                        dialog.show();
                } else if (BluetoothService.isConnDevice() == false) {
                    // When not connected, one message is shown now. Handler message 1 swaps in a
                    // second message after 2000 ms, using the same textDialog instance.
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
                } else {



                    if(seekBar.getId()==R.id.seekBarzhqd){
                        // Maps the intensity bar to a level number: progress 0 gives 12 ("w12"),
                        // and progress 3 gives 30 ("w30"). The branch below pads single digits
                        // with a leading zero.
                        int q= (seekBar.getProgress()+2)*6;
                        if(q<10)
                        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w0"+q));
                        else
                            EventBus.getDefault().post(new EventBusAntiSnoreLevel("w"+q));
                    }

                    // All three bars are read, not just the one moved, so the model always holds
                    // the full current setting.
                    int sen = seekBarlmd.getProgress();
                    int in = seekBarzhqd.getProgress();
                    int delayMins = seekBarycsj.getProgress();

                    deviceModle.setSensitivity(sen);
                    deviceModle.setIntensity(in);
                    deviceModle.setChange(true);
                    deviceModle.setDelayMins(delayMins);

                    // Saved before the command is built, so the model re-read from storage in
                    // finish() carries the latest delay values.
                    SharedPreferences_DJ.saveDeviceModel(mContext, deviceModle);

                    // No copy is made, so these writes change the array held in Constants.Cmd2
                    // itself. Bytes 4 to 7 hold sensitivity, intensity, delay times and delay
                    // minutes.
                    byte[] cmd = Constants.Cmd2.CMD_SNORSENSITIVITY;
                    // The cast keeps only the low 8 bits, so a value of 300 would be sent as 44.
                    cmd[4] = (byte) (deviceModle.getSensitivityValue(deviceModle.getSensitivity()) & 0xFF);
                    cmd[5] = (byte) (deviceModle.getIntensityValue(deviceModle.getIntensity()) & 0xFF);
                    cmd[6] = (byte) (deviceModle.getDelayTimesValue() & 0xFF);
                    cmd[7] = (byte) (deviceModle.getDelayMinsValue() & 0xFF);
                    EventBus.getDefault().post(new CmdInputObj(cmd));
                    // Java prints bytes as signed values, so any field above 127 shows as negative
                    // in this log line.
                    PrintLog.getInstance().printLog(mContext, "\n设置 sen:" + cmd[4] + " in：" + cmd[5] + "delayMins：" + cmd[7] + " delayTimes：" + cmd[6]);


                }
            }
        }
    };

    /**
     * Message 1 shows the second not-connected text. Message 2 closes the dialog after the
     * connection-success notice, only if it is still open.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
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
                if (textDialog != null && textDialog.isShowing()) {
                    textDialog.dismiss();
                }
            }
        }

    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {

        // Events that arrive while the activity is finishing are ignored so views are not touched
        // on the way out.
        if(isFinishing()){
            return;
        }
        // Each of the three strings sets the status text. The success string also shows a message,
        // then schedules message 2 to dismiss it after 1333 ms.
        if (str.equals("sleeplecoobroadcase.conn.device")) {
            statetext.setText(R.string.zzlj);
        } else if (str.equals("sleeplecooconnection.success")) {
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
            handler.sendEmptyMessageDelayed(2, 1333);
            statetext.setText(R.string.ylj);
        } else if (str.equals("sleeplecoobroadcase.disconnection")) {
            statetext.setText(R.string.wlj);
        }
    }
}
