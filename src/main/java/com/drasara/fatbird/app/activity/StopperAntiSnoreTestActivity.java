/*
 * Plays an animated anti-snore test sweep, then offers to repeat it or move on. A handler ticks
 * every 100 ms, raising the displayed value by 0.2 per tick up to level (54 when type is 2,
 * otherwise 36) and posting an EventBusAntiSnoreLevel code at every sixth whole step. The sweep
 * plays twice (zhouqi from 1 to circle), after which "w01" is posted, the repeat/continue layout
 * replaces the pause button and ticking stops. The pause button, the repeat button and the
 * reconnect dialog all start or stop this one tick chain, while string events over EventBus handle
 * disconnect and reconnect.
 */
package com.drasara.fatbird.app.activity;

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
import com.drasara.fatbird.dialog.AnitSnorebindDialog;
import com.drasara.fatbird.eventbus.EventBusAntiSnoreLevel;
import com.drasara.fatbird.view1.AntiSnoreTestView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StopperAntiSnoreTestActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "";
    private AntiSnoreTestView antiSnoreTestView;
    private Button btn;
    private TextView maxText, titleText;
    private View layout;
    /**
     * Tick state: count is the whole step reached, hz the tick within the current step (five ticks
     * per step), zhouqi the sweep in progress out of circle.
     */
    private int count = 0, hz = 0, circle = 2, zhouqi = 0;
    private int level = LEVEL_MASK;
    /**
     * Static device type read from the "obj" extra (2 when absent) and resent with each setting
     * broadcast; shared by all instances.
     */
    public static int type;
    private boolean isVibration;
    /**
     * Sweep lengths: 54 steps for type 2, 36 for any other type.
     */
    public static final int LEVEL_MASK = 36, LEVEL_DEVICE = 54;
    /**
     * Static flag set true by finish() and reset by onResume().
     */
    public static boolean isFinshed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.stopper_test_fragment);
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("obj", 2);
        Intent intent = new Intent("sleepmagicbroadcase.setting");
        intent.putExtra("obj", type);
        mContext.sendBroadcast(intent);
        Log.i("", "测试界面bindnext=true");
        setTitle(-1, -1, -1, -1, -1, R.string.jieshu, -1, -1);
        initView();
        initData();
        // Starts the first sweep after 100 ms; zhouqi = 1 marks it as the first of circle sweeps.
        handler.sendEmptyMessageDelayed(1, 100);
        zhouqi = 1;
    }

    private void initView() {
        layout = rootView.findViewById(R.id.layout1);
        layout.setVisibility(View.GONE);
        btn = (Button) rootView.findViewById(R.id.button1);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        (rootView.findViewById(R.id.button2)).setOnClickListener(this);
        (rootView.findViewById(R.id.button3)).setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        maxText = (TextView) rootView.findViewById(R.id.maxtitle);
        antiSnoreTestView = (AntiSnoreTestView) rootView.findViewById(R.id.antisnoretestview1);
        antiSnoreTestView.setBackgroundReCircer(android.R.color.transparent);
    }

    private void initData() {
        // Type 2 gets the 54-step sweep and its labels; every other type gets 36.
        if (type == 2) {
            level = LEVEL_DEVICE;
            antiSnoreTestView.setMaxValue(level);
            titleText.setText(R.string._54jzhgy1);
            maxText.setText(R.string._54ji);
        } else if (type != 2) {
            level = LEVEL_MASK;
            antiSnoreTestView.setMaxValue(level);
            titleText.setText(R.string._36jzhgy1);
            maxText.setText(R.string._36ji);
        }
    }

    @Override
    public void onRightBtnOnClick(View v) {
        // Sets the output to "w01", requests disconnection and opens MainDataActivity; finish()
        // then posts "w01" again along with the setting-out broadcast.
        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
        mContext.sendBroadcast(new Intent("sleeplecoobroadcase.set.disconnection"));
        startActivity(new Intent(mContext, MainDataActivity.class));
        finish();
    }


    private void unSettingModle() {
        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
        mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
    }

    @Override
    public void finish() {
        isFinshed = true;
        super.finish();
        unSettingModle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFinshed = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // Toggle: while ticking, pause stops the chain; otherwise ticking resumes from the
                // current count and hz. The pending message is removed first so a resume never
                // runs two chains at double speed.
                if (isVibration) {
                    pause();
                } else {
                    btn.setText(R.string.zanting);
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                    isVibration = true;
                }
                break;
            case R.id.button2:
                // count was reset to 0 at the end of the last run, and zhouqi = 1 allows two more
                // sweeps.
                handler.sendEmptyMessageDelayed(1, 100);
                layout.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                zhouqi = 1;
                break;
            case R.id.button3:
                // Stops ticking before handing the type to WearActivity and closing this screen.
                handler.removeMessages(1);
                Intent intent = new Intent(mContext, WearActivity.class);
                intent.putExtra("obj", type);
                startActivity(intent);
                finish();
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every tick marks the test as running and shows the pause label, so a chain started
            // by the dialog or the repeat button also updates the button.
            isVibration = true;
            btn.setText(R.string.zanting);
            // Trace from count 0, hz 0: the first tick shows 0 and bumps count to 1; the next four
            // show 1.2 to 1.8; the fifth shows 2.0 and bumps count to 2 because hz reached 5. A
            // 36-step sweep takes about 36 × 5 ticks, roughly 18 seconds.
            if (count < (level)) {
                antiSnoreTestView.setValue(count + hz / (5.0f));
                if (hz % 5 == 0) {
                    hz = 0;
                    count++;
                }
                // Posts only on the tick where count has just advanced to a multiple of 6, padded
                // to two digits: 6 gives "w06", 12 gives "w12", 36 gives "w36".
                if (count != 0 && (count % 6 == 0) && hz == 0) {
                    if (count < 10) {
                        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w0" + count));
                    } else {
                        EventBus.getDefault().post(new EventBusAntiSnoreLevel("w" + count));
                    }
                }
                this.sendEmptyMessageDelayed(1, 100);
            } else if (zhouqi < circle) {
                zhouqi++;
                count = 0;
                hz = 0;
                this.sendEmptyMessageDelayed(1, 100);
            } else {
                // After the last sweep the output is set to "w01", the repeat/continue layout is
                // shown and no further tick is scheduled.
                EventBus.getDefault().post(new EventBusAntiSnoreLevel("w01"));
                layout.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                zhouqi = 0;
                count = 0;
                hz = 0;
                handler.removeMessages(1);
            }
            hz++;
        }
    };
    AnitSnorebindDialog dialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {//通知连接状态
        if ("sleeplecoobroadcase.disconnection".equals(event)) {
            // Disconnection halts ticking without resetting count, hz or zhouqi.
            btn.setText(R.string.jixu);
            handler.removeMessages(1);
            isVibration = false;
            if (dialog == null) {
                dialog = new AnitSnorebindDialog(mContext);
                dialog.setOnClickListener(new AnitSnorebindDialog.OnClickListener() {
                    @Override
                    public void onClick(AnitSnorebindDialog dialog, View view, int which) {
                        switch (which) {
                            case 0:
                                // Option 0 opens SearchDeviceActivity with the type and closes
                                // this screen.
                                Intent intent = new Intent(mContext, SearchDeviceActivity.class);
                                intent.putExtra("obj", type);
                                startActivity(intent);
                                finish();
                                break;
                            case 2:
                                // Option 2 restarts ticking from the current count with zhouqi =
                                // 1, like the repeat button but without a reset of count.
                                handler.sendEmptyMessageDelayed(1, 100);
                                layout.setVisibility(View.GONE);
                                btn.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                zhouqi = 1;
                                break;
                        }
                    }
                });
            }
            // Shown only when not already visible; an exception from show() is ignored.
            if (!dialog.isShowing()) {
                dialog.setState(1);
                try {
                    dialog.show();
                } catch (Exception e) {

                }
            }
        } else if ("sleeplecooconnectiondevice".equals(event)) {
            // On reconnect an existing dialog moves to state 2 and is shown again; the setting
            // broadcast is then repeated with the type.
            if (dialog != null) {
                dialog.setState(2);
                dialog.show();
            }
            Intent intent = new Intent("sleepmagicbroadcase.setting");
            intent.putExtra("obj", type);
            mContext.sendBroadcast(intent);


        }
    }

    private void pause() {
        btn.setText(R.string.jixu);
        handler.removeMessages(1);
        isVibration = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        mContext.sendBroadcast(new Intent("sleeplecoobroadcase.set.disconnection"));//测试界面销毁时断开sleeplecoo的连接
        // Setting-out is sent here as well as in finish(), so it also goes out when the activity
        // is destroyed without finish() being called.
        mContext.sendBroadcast(new Intent("sleepmagicbroadcase.settingout"));
        EventBus.getDefault().unregister(this);
        // pause() removes message 1, the only message this handler uses, so no tick runs after
        // destruction.
        pause();
        Log.i("", "测试界面结束设置bindnext=false");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        Log.i("", "测试界面结束设置bindnext=false");
    }
}
