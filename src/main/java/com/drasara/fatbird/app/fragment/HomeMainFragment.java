/*
 * Shows the home dashboard for the currently bound device: its battery level, last sync time, and
 * the latest day's snoring and sleep statistics. On view creation, initView looks up the widgets
 * and starts a looping image animation. initData then reads the bound device type and fills every
 * field. The fragment registers on the default EventBus in its constructor and unregisters in
 * onDestroy. Event strings arriving on the main thread either rerun initData, refresh only the
 * power area through setPower, or reset the header when the device is removed. The field type is
 * shared by all three steps: it picks which events match and which preference store supplies the
 * power.
 */
package com.drasara.fatbird.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.MainDataActivity;
import com.drasara.fatbird.app.activity.MessgeActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.app.utils.SharedPreferences_device;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.FirstBindDialog;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.DBUtils;
import com.drasara.fatbird.view1.PowerView;
import com.drasara.frame.net.ResultData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainFragment extends BaseFragment implements View.OnClickListener {
    TextView textView;
    TextView powerText;
    TextView zhcgcs;
    TextView zhcgl;
    TextView dateText;
    TextView hour;
    TextView minute;
    TextView dhcs;
    TextView db;
    TextView level;
    TextView smschour;
    TextView smscminute;
    TextView sshour;
    TextView ssminute;
    TextView qshour;
    TextView qsminute;
    TextView qxhour;
    TextView qxminute;
    PowerView powerView;
    LinearLayout dhsclayout;
    ImageView anim;
    /**
     * Bound device type, read from preferences at the start of every initData run. It is appended
     * to the event names matched in onEvent and picks the preference store in setPower. Until
     * initData first runs it is 0, which matches none of the types 10, 2 or 11 that setPower
     * checks.
     */
    private int type;

    /**
     * The subscription lasts from construction until onDestroy, not just while a view exists. For
     * that reason onEvent checks isAdded before it touches any widget.
     */
    public HomeMainFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params do not come from
        // the container. rootView has to be assigned before initView and initData run, because
        // both read widgets from it.
        rootView = inflater.inflate(R.layout.homemainfragment, null);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // initData writes into the widgets that initView looked up, so initView must run first.
        initData();
        return rootView;
    }

    private void initView() {
        zhcgcs = (TextView) rootView.findViewById(R.id.zhcgcs);
        anim = (ImageView) rootView.findViewById(R.id.anim);
        zhcgl = (TextView) rootView.findViewById(R.id.zhcgl);
        textView = (TextView) rootView.findViewById(R.id.textView);
        dateText = (TextView) rootView.findViewById(R.id.date1);
        powerView = (PowerView) rootView.findViewById(R.id.powervivew);
        powerText = (TextView) rootView.findViewById(R.id.power);
        hour = (TextView) rootView.findViewById(R.id.hour);
        minute = (TextView) rootView.findViewById(R.id.minute);
        dhcs = (TextView) rootView.findViewById(R.id.dhcs);
        db = (TextView) rootView.findViewById(R.id.db);
        level = (TextView) rootView.findViewById(R.id.level);
        dhsclayout = (LinearLayout) rootView.findViewById(R.id.dhsclayout);
        smschour = (TextView) rootView.findViewById(R.id.smschour);
        smscminute = (TextView) rootView.findViewById(R.id.smscminute);
        sshour = (TextView) rootView.findViewById(R.id.sshour);
        ssminute = (TextView) rootView.findViewById(R.id.ssminute);
        qshour = (TextView) rootView.findViewById(R.id.qshour);
        qsminute = (TextView) rootView.findViewById(R.id.qsminute);
        qxhour = (TextView) rootView.findViewById(R.id.qxhour);
        qxminute = (TextView) rootView.findViewById(R.id.qxminute);
        rootView.findViewById(R.id.dhsclayout).setOnClickListener(this);
        rootView.findViewById(R.id.smsclayout).setOnClickListener(this);
        rootView.findViewById(R.id.layout).setOnClickListener(this);
        rootView.findViewById(R.id.xtxx).setOnClickListener(this);

        // The same anim view is looked up again here; the circle5 animation is attached to it and
        // started at once.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.anim);
        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.circle5);
        imageView.setAnimation(ani);
        ani.start();
    }

    @Override
    public void setData(ResultData resultData) {
        super.setData(resultData);
    }

    /**
     * Results delivered through setDataCatch take the same path as live results.
     */
    @Override
    public void setDataCatch(ResultData resultData) {
        setData(resultData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Balances the register call in the constructor. Without it, the default EventBus would
        // keep a reference to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tapping any of the three statistics layouts opens MainDataActivity. Tapping xtxx opens
        // MessgeActivity with the current user's id in the "obj" extra, which requires
        // CurrentApp.user to be set.
        switch (v.getId()) {
            case R.id.dhsclayout:
            case R.id.layout:
            case R.id.smsclayout:
                startActivity(new Intent(mContext, MainDataActivity.class));
                break;
            case R.id.xtxx:
                startActivity(new Intent(mContext, MessgeActivity.class).putExtra("obj", CurrentApp.user.getId()));
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers each event on the UI thread, so views can be updated directly.
     * Events that arrive while the fragment is detached are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (!this.isAdded()) {
            return;
        }
        // Matching uses the current type as a suffix. With type 2, only "sleeplecoodata_complete2"
        // triggers a reload, and the same event for other device types is ignored.
        // Connect-complete events from any of the three device constants reload regardless of
        // type.
        if (event.equals("sleeplecoodata_complete" + type)) {
            initData();
        } else if (event.equals(Constants.EventBus.ZHQ.CONNECTCOMPLETE) ||
                event.equals(Constants.EventBus.HSBL.CONNECTCOMPLETE) ||
                event.equals(Constants.EventBus.STIMULATE.CONNECTCOMPLETE)) {
            initData();
        } else if (event.equals("sleeplecoobroadcase.power" + type)) {
            setPower();
        } else if (event.equals("sleeplecooremove.device" + type)) {
            // Same display as the unbound branch of initData: the "no device bound" text replaces
            // the date, and the power widgets are hidden.
            dateText.setText(R.string.wbdsb);
            powerView.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // type is re-read on every call, so a change of bound device takes effect at the next
        // reload or event.
        type = SharedPreferences_device.getBindDeviceType(mContext);
        boolean isBind = SharedPreferences_device.getIsBindDevice(mContext, type);
        // The first-bind prompt appears only when both conditions hold. It can appear again on
        // each reload while they stay true.
        if (AppUtil.IsFirstLogin(mContext) && !isBind) {
            //首次登录且未绑定设备时弹出绑定提示
            FirstBindDialog firstBindDialog = new FirstBindDialog(mContext);
            firstBindDialog.show();
        }
        if (isBind) {
            setPower();
        } else {
            powerView.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
            dateText.setText(R.string.wbdsb);
        }

        // Takes the most recent snore statistics for this device type. When there are none, every
        // field shows a dash and the method returns early; the level colour from any earlier run
        // is left as it was.
        Statistics statistics = new StatisticsDB().getSnoreLastDay(type);
        if (statistics == null) {
            zhcgl.setText(" -");
            zhcgcs.setText(" -");
            hour.setText(" -");
            minute.setText(" -");
            dhcs.setText(" -");
            db.setText(" -");
            level.setText(" -");
            smschour.setText(" -");
            smscminute.setText(" -");
            sshour.setText(" -");
            ssminute.setText(" -");
            qshour.setText(" -");
            qsminute.setText(" -");
            qxhour.setText(" -");
            qxminute.setText(" -");
            return;
        }
        // The success rate is scaled to a percentage, rounded, and clamped to 0..100. For example,
        // 0.856 becomes 85.6, rounds to 86 and is kept; 1.03 becomes 103 and is clamped to 100.
        int zhcgl1 = Math.round(statistics.getSuccess_rate() * 100f);
        if (zhcgl1 > 100) {
            zhcgl1 = 100;
        }
        if (zhcgl1 < 0) {
            zhcgl1 = 0;
        }

        // With zero snores, both the rate and the average decibel value show "- " instead of
        // numbers.
        if (statistics.getSnore_count() == 0) {
            zhcgl.setText("- ");
            db.setText("- ");
        } else {
            zhcgl.setText(zhcgl1 + " ");
            db.setText("" + DBUtils.getDb(statistics.getSound_avg()));
        }
        // Shows the count of snores minus the failed ones.
        zhcgcs.setText((statistics.getSnore_count() - statistics.getFail_snore()) + "");
        // Snore minutes summed over the awake, shallow and deep stages, then split into hours and
        // minutes. For example, 135 gives "2" and "15".
        int timea = statistics.getAwake_snore_time() + statistics.getShallow_snore_time() + statistics.getDeep_snore_time();
        hour.setText(timea / 60 + "");
        minute.setText(timea % 60 + "");
        dhcs.setText(statistics.getSnore_count() + "");
        //打鼾次数每小时
        int level1 = (int) (statistics.getSnore_count() * 1.0f / statistics.getSleep_time() * 60);
        if (level1 < 19) {
            level.setTextColor(getResources().getColor(R.color.green7));
            level.setText(R.string.zhengchang);
        } else if (level1 < 49) {
            level.setTextColor(getResources().getColor(R.color.orange6));
            level.setText(R.string.qingwei);
        } else if (level1 < 100) {
            level.setTextColor(getResources().getColor(R.color.blue7));
            level.setText(R.string.zhongdu);
        } else if (level1 >= 100) {
            level.setTextColor(getResources().getColor(R.color.red4));
            level.setText(R.string.yanzhong);
        }
        // Total sleep is the sum of the three stages. Each stage is then shown separately in the
        // same hours/minutes form.
        int time = statistics.getAwake_time() + statistics.getShallow_time() + statistics.getDeep_time();
        smschour.setText(time / 60 + "");
        smscminute.setText(time % 60 + "");
        int time1 = statistics.getDeep_time();
        sshour.setText(time1 / 60 + "");
        ssminute.setText(time1 % 60 + "");
        int time2 = statistics.getShallow_time();
        qshour.setText(time2 / 60 + "");
        qsminute.setText(time2 % 60 + "");
        int time3 = statistics.getAwake_time();
        qxhour.setText(time3 / 60 + "");
        qxminute.setText(time3 % 60 + "");
    }

    /**
     * Reads battery and last sync time from the preference store that matches type. For any other
     * type, the power stays 0 and the time stays "-".
     */
    private void setPower() {
        int power = 0;
        String time = "-";
        if (type == 10) {
            power = SharedPreferences_HSBL.getBindDevicePower(mContext);
            time = SharedPreferences_HSBL.getLastSyncDataTime(mContext);
        } else if (type == 2) {
            power = SharedPreferences_ZHQ.getBindDevicePower(mContext);
            time = SharedPreferences_ZHQ.getLastSyncDataTime(mContext);
        } else if (type == 11) {
            power = SharedPreferences_DJ.getBindDevicePower(mContext);
            time = SharedPreferences_DJ.getLastSyncDataTime(mContext);
        }
        // A stored power of -1 is displayed as 0%.
        if (power == -1) {
            power = 0;
        }
        // If the view has not been inflated yet, the method returns before touching any widget.
        if (powerView == null) {
            return;
        }
        powerView.setVisibility(View.VISIBLE);
        powerView.setPower(power);
        powerText.setVisibility(View.VISIBLE);
        powerText.setText(power + "%");
        dateText.setText(time);
    }
}
