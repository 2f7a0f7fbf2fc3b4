/*
 * Summary card for one record type that picks a layout from two facts: whether a last-day
 * Statistics row exists and whether a device is bound. No data and no device gives an intro
 * layout; no data with a device gives a battery-only layout; otherwise a full layout shows score,
 * success rate, snore level, durations, start and end times and a minute chart. The fragment
 * registers with EventBus when constructed and unregisters in onDestroy; string events suffixed
 * with the type reload data, refresh the battery or hide it. A click on the layout opens the bound
 * or unbound device screen.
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
import com.drasara.fatbird.app.activity.MainHSBLActivity;
import com.drasara.fatbird.app.activity.NoBindHSBLActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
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

public class DataHSBLFragment extends BaseFragment implements View.OnClickListener {

    private TextView levelText,powerText,dateText,sucessText,scoreText,hourText,minuteText,kssjText,jssjText;
    /**
     * The type is both the query argument for both databases and the suffix on every event name
     * handled in onEvent.
     */
    private int type = 10;
    private Statistics statistics;
    private List<SnoreMinute> snoreMinuteList;
    private PowerView powerView;
    private DecimalFormat decimalFormat;
    private DetailsLinearChart detailsLinearChart;
    private StatisticsDB statisticsDB;


    public DataHSBLFragment() {
        decimalFormat = new DecimalFormat("00");
        // Registering at construction means events can arrive before any view exists, which
        // onEvent guards against.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        statisticsDB = new StatisticsDB();
        statistics = statisticsDB.getSnoreLastDay(type);
        boolean  flag = SharedPreferences_HSBL.getIsBindDevice(mContext);
        // Only the full layout calls initView, so the other two leave the text and chart fields
        // null.
        if(statistics == null&&!flag){
            rootView = inflater.inflate(R.layout.datahsblfirstlayout, null);
        }else if(statistics == null &&flag){
            rootView = inflater.inflate(R.layout.datazhqnodatalayout, null);
            initView1();
            setPower();
        }else{
            rootView = inflater.inflate(R.layout.datahsbllayout, null);
            initView();
            initData();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        rootView.setClickable(true);
        // Every one of the three layouts must contain a view with id layout, since the listener is
        // attached without a null check.
        rootView.findViewById(R.id.layout).setOnClickListener(this);
        return rootView;
    }

    private void initView(){
        powerView = (PowerView) rootView.findViewById(R.id.powervivew);
        powerText = (TextView) rootView.findViewById(R.id.power);
        dateText = (TextView) rootView.findViewById(R.id.date1);
        sucessText = (TextView) rootView.findViewById(R.id.sucess);
        scoreText = (TextView) rootView.findViewById(R.id.score);
        hourText = (TextView) rootView.findViewById(R.id.hour);
        minuteText = (TextView) rootView.findViewById(R.id.minute);
        rootView.findViewById(R.id.layout).setOnClickListener(this);
        detailsLinearChart = (DetailsLinearChart) rootView.findViewById(R.id.linearchart);
        detailsLinearChart.setShowX(false);
        detailsLinearChart.setEnable(false);
        kssjText = (TextView) rootView.findViewById(R.id.kssj);
        jssjText = (TextView) rootView.findViewById(R.id.jssj);
        levelText = (TextView) rootView.findViewById(R.id.level);
    }
    /**
     * Binds only the battery and date views, so sucessText stays null and initData stops early for
     * this layout.
     */
    private void initView1(){
        powerView = (PowerView) rootView.findViewById(R.id.powervivew);
        powerText = (TextView) rootView.findViewById(R.id.power);
        dateText = (TextView) rootView.findViewById(R.id.date1);
    }
    private void initData(){
        boolean  flag = SharedPreferences_HSBL.getIsBindDevice(mContext);
        if(flag){
            setPower();
        }else{
            powerView.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
            dateText.setText(R.string.wbdsb);
        }
        // A null sucessText means the full layout is not bound, so only the battery part above
        // runs.
        if(sucessText==null)
            return;
        if(statistics==null){
            sucessText.setText(" -");
            scoreText.setText(" -");
            hourText.setText(" -");
            minuteText.setText(" -");
        }else{
            // The rate is a fraction turned into a clamped percent: 0.876 gives 88, and 1.2 gives
            // 120, clamped to 100.
            int sucess = Math
                    .round(statistics.getSuccess_rate()* 100);
            if(sucess>100)
                sucess = 100;
            if(sucess<0)
                sucess = 0;
            // With no snores the rate is shown as a dash instead of a number.
            if(statistics.getSnore_count()==0){
                sucessText.setText("- ");
            }else{
                sucessText.setText(sucess +" ");
            }

            int mark = statistics.getSleep_mark();
            if(mark<0)
                mark=0;
            if(mark >100)
                mark = 100;
            scoreText.setText(mark+"");
            // Float division gives snores per hour, for example 30 snores over 120 gives 15, which
            // is below 19; a zero sleep time with snores gives Infinity, which casts to the
            // largest int and lands in the last branch.
            int per = (int)(1.0f*statistics.getSnore_count()/statistics.getSleep_time()*60);

            if(per<19){
                levelText.setTextColor(getResources().getColor(R.color.green7));
                levelText.setText(R.string.zhengchang);
            }else if(per<49){
                levelText.setTextColor(getResources().getColor(R.color.orange6));
                levelText.setText(R.string.qingwei);
            }else if(per<100){
                levelText.setTextColor(getResources().getColor(R.color.blue7));
                levelText.setText(R.string.zhongdu);
            }else if(per>=100){
                levelText.setTextColor(getResources().getColor(R.color.red4));
                levelText.setText(R.string.yanzhong);
            }
            // The shown duration is the sum of the three snore times, so 135 prints as 2 and 15.
            int sleepTime = statistics.getAwake_snore_time()+statistics.getShallow_snore_time()+statistics.getDeep_snore_time();
            hourText.setText((sleepTime/60)+"");
            minuteText.setText((sleepTime%60)+"");
            // Each time is split with /60 and %60 and padded to two digits, so 425 prints as
            // "07:05".
            kssjText.setText(decimalFormat.format(statistics.getStart_time()/60)+":"+decimalFormat.format(statistics.getStart_time()%60));
            jssjText.setText(decimalFormat.format(statistics.getEnd_time()/60)+":"+decimalFormat.format(statistics.getEnd_time()%60));
            // The chart gets the per-minute rows for the same record date and type as the
            // statistics row.
            snoreMinuteList = new SnoreMinuteDB().getRecordDateData(statistics.getRecord_date(),type);
            detailsLinearChart.notfiyDateChange(snoreMinuteList);

        }

    }


    @Override
    public void onClick(View view) {
        // The bind flag is read again on each click, so a change after the view was built takes
        // effect.
        boolean  flag = SharedPreferences_HSBL.getIsBindDevice(mContext);
        if(flag){
            startActivity(new Intent(mContext, MainHSBLActivity.class));
        }else{
            startActivity(new Intent(mContext, NoBindHSBLActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String data) {
        // The dateText check also skips events for the intro layout and before onCreateView, which
        // is where statisticsDB is created.
        if (!isAdded() || dateText == null)
            return;
        if (data.equals("sleeplecoodata_complete"+type)) {
            // After a sync the statistics are reloaded, but the layout chosen in onCreateView
            // stays the same.
            statistics = statisticsDB.getSnoreLastDay(type);
            String time2 = SharedPreferences_HSBL.getLastSyncDataTime(mContext);
            dateText.setText(time2);
            initData();
        }else if (data.equals("sleeplecoobroadcase.power"+type)) {
            setPower();
        } else if (data.equals("sleeplecooremove.device"+type)) {
            dateText.setText(R.string.wbdsb);
            powerView.setVisibility(View.GONE);
            powerText.setVisibility(View.GONE);
        }
    }

    private void setPower(){
        int power = SharedPreferences_HSBL.getBindDevicePower(mContext);
        // An unknown power of -1 is shown as 0%.
        if(power == -1)
            power = 0;
        // The intro layout binds no powerView, so nothing is shown there.
        if(powerView==null)
            return;
        powerView.setVisibility(View.VISIBLE);
        powerView.setPower(power);
        powerText.setVisibility(View.VISIBLE);
        powerText.setText(power+"%");
        String time2 = SharedPreferences_HSBL.getLastSyncDataTime(mContext);
        dateText.setText(time2);
    }
}
