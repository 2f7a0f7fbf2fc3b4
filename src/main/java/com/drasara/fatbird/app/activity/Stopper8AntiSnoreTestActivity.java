/*
 * Runs an anti-snore intensity test screen with levels 0 to 8: the plus and minus buttons change
 * the level, and a handler then posts that level to the rest of the app as an
 * EventBusAntiSnoreLevel code. Handler messages 2 and 0 alternate, so each send locks both buttons
 * for duration milliseconds, then re-enables them and repeats the send after interval
 * milliseconds, until the level changes or the screen is destroyed. finish() stores the final
 * level in the saved device model and returns it to the caller under "obj". String events received
 * over EventBus drive a reconnect dialog and a repeated setting broadcast.
 */
package com.drasara.fatbird.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.dialog.AnitSnorebindDialog1;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.eventbus.EventBusAntiSnoreLevel;
import com.drasara.fatbird.view1.AntiSnoreTestView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Stopper8AntiSnoreTestActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "";
    private AntiSnoreTestView2 antiSnoreTestView;
    private Button maxBtn, minBtn;
    private TextView titleText;
    /**
     * Current test level, kept between 0 and maxLevel by the buttons; it is also the value
     * finish() saves and returns.
     */
    private int level;
    private int maxLevel = 8;
    /**
     * Static value sent as the "obj" extra of every setting broadcast from this screen; being
     * static, it is shared by all instances.
     */
    public static int type = 11;
    private boolean isVibration;
    private final int DEFUATLEVEL = 2;
    /**
     * Delay in milliseconds after the buttons are re-enabled (message 0) before the same level is
     * sent again (message 2).
     */
    private int interval = 5 * 1000;
    /**
     * Delay in milliseconds after a send before message 0 re-enables the buttons; with interval,
     * one send repeats about every 8.5 seconds.
     */
    private int duration = 3500;

    public static final int ACTION_TEST = 101, ACTION_SETTING = 102;
    private int action = ACTION_SETTING;
    /**
     * Static flag set true by finish() and false by onResume(), so other code can read whether
     * this screen has been finished.
     */
    public static boolean isFinshed;
    DeviceModle deviceModle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.stopper5_test_fragment);
        EventBus.getDefault().register(this);
        // Without an "action" extra the screen runs in setting mode.
        action = getIntent().getIntExtra("action", ACTION_SETTING);
        deviceModle = SharedPreferences_DJ.getDeviceModel(mContext);
        // Test mode always starts at level 2; setting mode takes an "obj" extra and otherwise
        // falls back to getIntensityTestValue applied to the stored intensity.
        if (action == ACTION_TEST) {
            level = DEFUATLEVEL;
        } else {
            int value = deviceModle.getIntensity();
            level = getIntent().getIntExtra("obj", deviceModle.getIntensityTestValue(value));
        }
        // Announces this screen with the type extra; onStart() and a reconnect event send the same
        // broadcast again.
        Intent intent = new Intent("sleepmagicbroadcase.setting");
        intent.putExtra("obj", type);
        mContext.sendBroadcast(intent);
        setTitle(-1, -1, -1, -1, -1, R.string.jieshu, -1, -1);
        initView();
        initData();
    }

    private void initView() {
        maxBtn = (Button) rootView.findViewById(R.id.max);
        maxBtn.setOnClickListener(this);
        minBtn = (Button) rootView.findViewById(R.id.min);
        minBtn.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        antiSnoreTestView = (AntiSnoreTestView2) rootView.findViewById(R.id.antisnoretestview1);
        antiSnoreTestView.setBackgroundReCircer(android.R.color.transparent);
    }

    private void initData() {
        antiSnoreTestView.setMaxValue(maxLevel);
        // No handler message is queued here, so no level is sent until the first plus or minus
        // press.
        antiSnoreTestView.setValue(level);
        titleText.setText(R.string._36jzhgy1);
    }

    @Override
    public void onRightBtnOnClick(View v) {
        // In test mode the end button also broadcasts a disconnection request and opens
        // MainDataActivity before closing; in both modes finish() saves the level.
        if (action == ACTION_TEST) {
            mContext.sendBroadcast(new Intent("sleeplecoobroadcase.set.disconnection"));
            startActivity(new Intent(mContext, MainDataActivity.class));
            finish();
        } else {
            finish();
        }

    }

    @Override
    public void finish() {
        // Persists the current level as the device intensity and hands it back to the calling
        // activity as the result.
        deviceModle.setIntensity(level);
        SharedPreferences_DJ.saveDeviceModel(mContext, deviceModle);
        Intent intent = new Intent();
        intent.putExtra("obj", level);
        setResult(Activity.RESULT_OK, intent);
        isFinshed = true;
        super.finish();
        // Runs after super.finish(), so "w01" and the setting-out broadcast go out on every exit
        // through finish(), including the dialog's option 0.
        unSettingModle();
    }

    private void unSettingModle() {
        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
        mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.max) {
            // Clamped step: a plus press at 8, or a minus press at 0, leaves the level alone but
            // still resends it.
            if (level < maxLevel) {
                level++;
            }
            // Pending messages 0 and 2 are cleared first, so only one send cycle stays alive and
            // the new level goes out at once.
            handler.removeMessages(0);
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        } else if (i == R.id.min) {
            if (level > 0) {
                level--;
            }
            handler.removeMessages(0);
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {//运行间隔
                // Re-enables buttons by level: at 8 or more only minus, at 1 or less only plus,
                // otherwise both.
                if (level >= maxLevel) {
                    maxBtn.setEnabled(false);
                    minBtn.setEnabled(true);
                } else if (level <= 1) {
                    maxBtn.setEnabled(true);
                    minBtn.setEnabled(false);
                } else {
                    maxBtn.setEnabled(true);
                    minBtn.setEnabled(true);
                }
                // Replaces any queued message before scheduling the next send, keeping a single
                // cycle alive.
                handler.removeMessages(0);
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, interval);
            } else if (msg.what == 2) {//发命令
                // Maps level to the number in the posted code; levels outside 1 to 8, such as 0,
                // keep the default 12. For example level 3 posts "w21" and level 8 posts "w36".
                int strength = 12;
                switch (level) {
                    case 1:
                        strength = 12;
                        break;
                    case 2:
                        strength = 18;
                        break;
                    case 3:
                        strength = 21;
                        break;
                    case 4:
                        strength = 24;
                        break;
                    case 5:
                        strength = 27;
                        break;
                    case 6:
                        strength = 30;
                        break;
                    case 7:
                        strength = 33;
                        break;
                    case 8:
                        strength = 36;
                        break;
                }
                EventBus.getDefault().post(new EventBusAntiSnoreLevel("w" + (strength)));
                handler.removeMessages(2);
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, duration);//第二个参数为蓝牙命令发出多久后开始计时
                antiSnoreTestView.setValue(level);
                // Both buttons stay disabled until message 0 fires duration milliseconds later, so
                // the level cannot change while a send is in progress.
                maxBtn.setEnabled(false);
                minBtn.setEnabled(false);
            }
        }

        ;
    };

    AnitSnorebindDialog1 dialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {//通知连接状态
        if ("sleeplecoobroadcase.disconnection".equals(event)) {
            // On disconnection the dialog is created once and reused; option 0 closes the screen
            // through finish(), option 2 queues message 1 and dismisses the dialog.
            handler.removeMessages(1);
            isVibration = false;
            if (dialog == null) {
                dialog = new AnitSnorebindDialog1(mContext);
                dialog.setOnClickListener(new AnitSnorebindDialog1.OnClickListener() {
                    @Override
                    public void onClick(AnitSnorebindDialog1 dialog, View view, int which) {
                        switch (which) {
                            case 0:
                                finish();
                                break;
                            case 2:
                                handler.sendEmptyMessageDelayed(1, 100);
                                dialog.dismiss();
                                break;
                        }
                    }
                });
            }
            // Shown only when not already visible, so repeated disconnection events do not stack
            // it; an exception from show() is ignored.
            if (!dialog.isShowing()) {
                dialog.setState(1);
                try {
                    dialog.show();
                } catch (Exception e) {

                }
            }
        } else if ("sleeplecooconnectiondevice".equals(event)) {
            // On reconnect an existing dialog switches to state 2 and the setting broadcast is
            // repeated with the type.
            if (dialog != null) {
                dialog.setState(2);
            }
            Intent intent = new Intent("sleepmagicbroadcase.setting");
            intent.putExtra("obj", type);
            mContext.sendBroadcast(intent);
        }
    }

    private void pause() {
        handler.removeMessages(1);
        isVibration = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinshed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the setting broadcast on every start, including on return from another screen.
        Intent intent = new Intent("sleepmagicbroadcase.setting");
        intent.putExtra("obj", type);
        mContext.sendBroadcast(intent);
        Log.i("", "测试界面bindnext=true");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the send cycle so no further level codes are posted once the screen is gone.
        handler.removeMessages(0);
        handler.removeMessages(2);
        EventBus.getDefault().unregister(this);
        pause();
        Log.i("", "测试界面结束设置bindnext=false");
        // Dismisses a visible dialog so its window is not left attached to the destroyed activity.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        Log.i("", "测试界面结束设置bindnext=false");
    }
}
