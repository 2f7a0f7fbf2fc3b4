/*
 * Picks one of three layouts from the latest Statistics of type 2 and the stored bind flag. With
 * no data it shows either the unbound first layout or a no-data layout with battery and last sync
 * time; with data it shows the full layout. initData fills in success rate, score, snoring time, a
 * severity band from snores per hour, start and end times and the minute chart. String events
 * ending in the type refresh the data, update the battery or hide it when the device is removed. A
 * tap opens MainZHQActivity or NoBindZHQActivity depending on the bind flag.
 */
package com.drasara.fatbird.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.activity.MainZHQActivity;
import com.drasara.fatbird.app.activity.NoBindZHQActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.view1.DetailsLinearChart;
import com.drasara.fatbird.view1.PowerView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataZHQFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 统计对象
     **/
    private StatisticsDB statisticsDB;

    /**
     * 全局统计数据
     **/
    private Statistics statistics;

    /**
     * 统计类型
     */
    private int type = 2;

    /**
     * Holds minute rows for the shown record date and type and is replaced on each initData.
     */
    private List<SnoreMinute> snoreMinuteList;

    /**
     * 睡眠状态方形图
     **/
    private DetailsLinearChart detailsLinearChart;

    private TextView scoreText;// 健康评分

    private TextView sucessText;// 成功率

    private TextView hourText;// 睡眠时长（小时）

    private TextView minuteText;// 睡眠时长（分钟）

    private TextView kssjText;// 开始时间

    private TextView jssjText;// 结束时间

    private TextView levelText;// 严重程度（鼾声级别）

    private TextView powerText; // 电量

    private TextView dateText; // 日期

    /**
     * Stays null when the first-use layout is used, which setPower checks before touching any
     * view.
     */
    private PowerView powerView; //电量view

    private DecimalFormat decimalFormat = new DecimalFormat("00");

    public DataZHQFragment() {
        super();
        // Registering in the constructor spans the fragment object's life, and onEvent guards
        // against detached or partly built views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        statisticsDB = new StatisticsDB();
        // type is 2 here, and the same value keys the minute query and the event names.
        statistics = statisticsDB.getSnoreLastDay(type);
        //我的打鼾数据页面:统计表没有数据并且没有绑定设备
        boolean isBindDevice = SharedPreferences_ZHQ.getIsBindDevice(mContext);
        // The last branch runs whenever statistics exists, whether or not a device is bound.
        if (statistics == null && isBindDevice == false) {
            rootView = inflater.inflate(R.layout.datazhqfirstlayout, null);
        } else if (statistics == null && isBindDevice == true) {
            //需显示电量，显示是没有数据界面
            rootView = inflater.inflate(R.layout.datazhqnodatalayout, null);
            // Binds only battery and date views, so detailsLinearChart stays null and onEvent will
            // not call initData for this layout.
            initView1();
            setPower();
        } else {
            rootView = inflater.inflate(R.layout.datazhqlayout, null);
            initView();
            initData();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // Every layout must contain R.id.layout, because the next line uses the lookup result
        // directly.
        rootView.setClickable(true);
        rootView.findViewById(R.id.layout).setOnClickListener(this);
        return rootView;
    }

    private void initView() {
        powerView = (PowerView) rootView.findViewById(R.id.powervivew);
        powerText = (TextView) rootView.findViewById(R.id.power);
        dateText = (TextView) rootView.findViewById(R.id.date1);
        sucessText = (TextView) rootView.findViewById(R.id.sucess);
        scoreText = (TextView) rootView.findViewById(R.id.score);
        hourText = (TextView) rootView.findViewById(R.id.hour);
        minuteText = (TextView) rootView.findViewById(R.id.minute);

        detailsLinearChart = (DetailsLinearChart) rootView.findViewById(R.id.linearchart);
        detailsLinearChart.setShowX(false);
        detailsLinearChart.setEnable(false);

        kssjText = (TextView) rootView.findViewById(R.id.kssj);
        jssjText = (TextView) rootView.findViewById(R.id.jssj);
        levelText = (TextView) rootView.findViewById(R.id.level);
    }

    private void initView1() {
        powerView = (PowerView) rootView.findViewById(R.id.powervivew);
        powerText = (TextView) rootView.findViewById(R.id.power);
        dateText = (TextView) rootView.findViewById(R.id.date1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The date view shows the last sync time when bound, or the wbdsb string when unbound,
        // never the record date.
        if (SharedPreferences_ZHQ.getIsBindDevice(mContext)) {
            setPower();
        } else {
            powerView.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
            dateText.setText(R.string.wbdsb);
        }
        // A reload in onEvent can return null; the text fields then show dashes while the chart
        // keeps its old data.
        if (statistics == null) {
            sucessText.setText(" " + "-");
            scoreText.setText(" " + "-");
            hourText.setText(" " + "-");
            minuteText.setText(" " + "-");
            return;
        }
        // 成功率
        int success_rate = (int) Math.round(statistics.getSuccess_rate() * 100);
        success_rate = success_rate > 100 ? 100 : success_rate;
        success_rate = success_rate < 0 ? 0 : success_rate;
        // With zero snores the rate is shown as "- " instead of a number.
        if (statistics.getSnore_count() == 0) {
            sucessText.setText("- ");
        } else {
            sucessText.setText(success_rate + " ");
        }

        // 健康评分（睡眠质量）
        int sleep_mark = statistics.getSleep_mark();
        sleep_mark = sleep_mark < 0 ? 0 : sleep_mark;
        sleep_mark = sleep_mark > 100 ? 100 : sleep_mark;
        scoreText.setText("" + sleep_mark);

        // 时间
        int time = statistics.getAwake_snore_time() + statistics.getShallow_snore_time()
                + statistics.getDeep_snore_time();
        // Duration here is the sum of awake, shallow and deep snore times, not sleep_time, so 30 +
        // 200 + 95 = 325 shows as 5 hours and 25 minutes.
        hourText.setText("" + time / 60);
        minuteText.setText("" + time % 60);

        // 严重程度（鼾声级别）
        int sn = (int) ((statistics.getSnore_count() * 1.0f / statistics.getSleep_time()) * 60);
        if (sn < 19) {
            levelText.setTextColor(getResources().getColor(R.color.green7));
            levelText.setText(R.string.zhengchang);
        } else if (sn < 49) {
            levelText.setTextColor(getResources().getColor(R.color.orange6));
            levelText.setText(R.string.qingwei);
        } else if (sn < 100) {
            levelText.setTextColor(getResources().getColor(R.color.blue7));
            levelText.setText(R.string.zhongdu);
        } else if (sn >= 100) {
            levelText.setTextColor(getResources().getColor(R.color.red4));
            levelText.setText(R.string.yanzhong);
        }

        // Splits the minutes by 60 into a padded "HH:mm" clock.
        kssjText.setText(decimalFormat.format(statistics.getStart_time() / 60) + ":"
                + decimalFormat.format(statistics.getStart_time() % 60));
        jssjText.setText(decimalFormat.format(statistics.getEnd_time() / 60) + ":"
                + decimalFormat.format(statistics.getEnd_time() % 60));

        // 分钟数据
        SnoreMinuteDB snoreMinuteDB = new SnoreMinuteDB();
        // Rows are filtered by both record date and type, matching the statistics query.
        snoreMinuteList = snoreMinuteDB.getRecordDateData(statistics.getRecord_date(), type);
        detailsLinearChart.notfiyDateChange(snoreMinuteList);
    }

    @Override
    public void onClick(View v) {
        // Bound users go to the main device screen; unbound users go to the binding prompt.
        boolean isBindDevice = SharedPreferences_ZHQ.getIsBindDevice(mContext);
        if (isBindDevice) {
            Intent intent = new Intent(mContext, MainZHQActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, NoBindZHQActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Resource lookups in initData need an attached fragment, so events arriving before
        // attachment or after detachment are ignored.
        if (!isAdded()) {
            return;
        }
        // Event names are a base string plus the type, for example "sleeplecoodata_complete2".
        if (event.equals("sleeplecoodata_complete" + type)) {
            // The sync time is written first; the initData call below sets the date again when the
            // device is bound.
            String time = SharedPreferences_ZHQ.getLastSyncDataTime(mContext);
            if (dateText != null) {
                dateText.setText(time);
            }
            // Posts a String, so this fragment's own onEvent receives it too, but no branch
            // matches it.
            EventBus.getDefault().post("sleeplecooprodectrefresh");
            // The chart exists only in the full layout, so only that layout reloads and redraws.
            if (detailsLinearChart != null) {
                statistics = statisticsDB.getSnoreLastDay(type);
                initData();
            }
        } else if (event.equals("sleeplecoobroadcase.power" + type)) {
            setPower();
        } else if (event.equals("sleeplecooremove.device" + type) && dateText != null) {
            dateText.setText(R.string.wbdsb);
            powerView.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置电量
     */
    private void setPower() {
        // A stored -1 is shown as 0, so the text reads "0%".
        int power = SharedPreferences_ZHQ.getBindDevicePower(mContext);
        if (power == -1) {
            power = 0;
        }
        // Returning here in the first-use layout also skips dateText, which is null there.
        if (powerView == null){
            return;
        }
        powerView.setVisibility(View.VISIBLE);
        powerView.setPower(power);
        powerText.setVisibility(View.VISIBLE);
        powerText.setText(power + "%");
        // 显示最后同步数据的时间
        String lastSyncTimeData = SharedPreferences_ZHQ.getLastSyncDataTime(mContext);
        dateText.setText(lastSyncTimeData);
    }
}
