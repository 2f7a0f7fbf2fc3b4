/*
 * Shows the latest recording day's summary: a severity band from sph, a score clamped to 0–100,
 * sleep duration, start and end clock times and a per-minute chart. When no statistics exist it
 * shows a first-use layout instead. The layout is chosen once in onCreateView. The constructor
 * registers with EventBus and onDestroy unregisters. A "recordingdatacomplate" string event
 * reloads the latest statistics and reruns initData, but only when the data layout was built.
 * Tapping the layout opens RecordStartActivity or MainJLYActivity depending on
 * SharedPreferences_JLY.IsFirstUsed.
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
import com.drasara.fatbird.app.activity.MainJLYActivity;
import com.drasara.fatbird.app.activity.RecordStartActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.db.RecStatisticsDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.fatbird.view1.RecorderDetailsLinearChart;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataJLYFragment extends BaseFragment implements View.OnClickListener {

    private RecSnoreMinuteDB recSnoreMinuteDB;

    private List<RecSnoreMinute> snoreMinuteList;

    private RecorderDetailsLinearChart detailsLinearChart;

    private TextView scoreText;// 健康评分

    private TextView sucessText;// 严重程度

    private TextView hourText;// 睡眠时长（小时）

    private TextView minuteText;// 睡眠时长（分钟）

    private TextView kssjText;// 开始时间

    private TextView jssjText;// 结束时间

    private TextView powerText; // 电量

    private TextView dateText; // 日期

    private RecStatistics statistics;

    private RecStatisticsDB statisticsDB;

    /**
     * Pads each clock part to two digits, so 7 becomes "07".
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");

    public DataJLYFragment() {
        super();
        // Registering here ties the subscription to the fragment object rather than its view, so
        // onEvent must cope with a detached fragment or a view that was never built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        statisticsDB = new RecStatisticsDB();
        // A null result means no stored day, and that alone picks which layout is inflated.
        statistics = statisticsDB.getSnoreLastDay();
        if (statistics == null) {
            // In this branch initView and initData are not called, so every view field stays null;
            // onEvent relies on dateText being null to tell this layout apart.
            rootView = LayoutInflater.from(mContext).inflate(R.layout.datajlyfirstlayout, null);
            rootView.setClickable(true);
            rootView.findViewById(R.id.layout).setOnClickListener(this);
        } else {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.datajlylayout, null);
            rootView.setClickable(true);
            rootView.findViewById(R.id.layout).setOnClickListener(this);
            initView();
            initData();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.layout).setOnClickListener(this);

        dateText = (TextView) rootView.findViewById(R.id.date1);
        sucessText = (TextView) rootView.findViewById(R.id.sucess);
        scoreText = (TextView) rootView.findViewById(R.id.score);
        hourText = (TextView) rootView.findViewById(R.id.hour);
        minuteText = (TextView) rootView.findViewById(R.id.minute);
        kssjText = (TextView) rootView.findViewById(R.id.kssj);
        jssjText = (TextView) rootView.findViewById(R.id.jssj);

        detailsLinearChart = (RecorderDetailsLinearChart) rootView.findViewById(R.id.linearchart);
        detailsLinearChart.setShowX(false);
        detailsLinearChart.setEnable(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dateText.setText(statistics.getRecord_date());
        //按 sph 划分严重程度
        int sph = statistics.getSph();
        // Bands are: up to 1199 is zhengchang, 1200–2999 is qingwei, 3000–5999 is zhongdu, and
        // anything higher is yanzhong. For example, sph 2500 gets the orange qingwei text.
        if (sph <= 1199) {
            sucessText.setTextColor(getResources().getColor(R.color.green7));
            sucessText.setText(R.string.zhengchang);
        } else if (sph <= 2999) {
            sucessText.setTextColor(getResources().getColor(R.color.orange6));
            sucessText.setText(R.string.qingwei);
        } else if (sph <= 5999) {
            sucessText.setTextColor(getResources().getColor(R.color.blue7));
            sucessText.setText(R.string.zhongdu);
        } else {
            sucessText.setTextColor(getResources().getColor(R.color.red4));
            sucessText.setText(R.string.yanzhong);
        }
        //计算综合得分
        int sleep_mark = statistics.getSleep_mark();
        // Clamps the score into 0..100 with the next line, so 120 shows as 100 and -5 shows as 0.
        sleep_mark = sleep_mark < 0 ? 0 : sleep_mark;
        sleep_mark = sleep_mark > 100 ? 100 : sleep_mark;
        scoreText.setText("" + sleep_mark);
        //计算睡眠时间
        int time = statistics.getSleep_time();
        // Integer division and remainder split the total, so 425 shows as 7 hours and 5 minutes.
        hourText.setText("" + time / 60);
        minuteText.setText("" + time % 60);
        // 分钟数据
        recSnoreMinuteDB = new RecSnoreMinuteDB();
        // Minute rows are looked up by the same record date as the summary, so the chart matches
        // the header.
        snoreMinuteList = recSnoreMinuteDB.getRecSnoreMinute(statistics.getRecord_date());

        // The start and end values are split into hours and minutes by 60, so 1390 becomes
        // "23:10".
        kssjText.setText(decimalFormat.format(statistics.getStart_time() / 60) + ":"
                + decimalFormat.format(statistics.getStart_time() % 60));
        jssjText.setText(decimalFormat.format(statistics.getEnd_time() / 60) + ":"
                + decimalFormat.format(statistics.getEnd_time() % 60));

        detailsLinearChart.notfiyDateChange(snoreMinuteList);
    }

    @Override
    public void onClick(View v) {
        // A true flag opens RecordStartActivity; otherwise MainJLYActivity opens.
        boolean isUsed = SharedPreferences_JLY.IsFirstUsed(mContext);
        if (isUsed) {
            Intent intent = new Intent(mContext, RecordStartActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MainJLYActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // getResources in initData throws when the fragment is not attached, so events arriving
        // then are dropped.
        if (!isAdded()) {
            return;
        }
        if (event.equals("recordingdatacomplate")) {
            // The event does not switch layouts, so after the first-use layout new data appears
            // only once the view is recreated.
            if (dateText == null) {
                return;
            }
            // A reload that finds no day leaves the previously shown values in place.
            statistics = statisticsDB.getSnoreLastDay();
            if (statistics == null) {
                return;
            }
            initData();
        }
    }
}
