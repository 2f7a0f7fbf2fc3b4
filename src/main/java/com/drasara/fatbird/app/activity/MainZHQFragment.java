/*
 * Deprecated fragment whose only behaviour is inflating the mainzhqfragment layout as its root
 * view. It also declares chart, pager, text, date-format and database fields that onCreateView
 * leaves unset.
 */
package com.drasara.fatbird.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.CalendarPop;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.view1.DetailsLinearChart;
import com.drasara.fatbird.view1.SleepLinearChart2;
import com.drasara.fatbird.view1.StopSlideViewPager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@Deprecated
public class MainZHQFragment extends BaseFragment{
    private DetailsLinearChart detailsLinearChart;
    private SleepLinearChart2 sleeplinearchat;

    private TextView kssj1, jssj1, kssj2, jssj2;

    private StopSlideViewPager viewPager, viewPager2;

    private TextView zhcgl, zhcgcs, ssxx, qxxx, qsxx, smdf, ssfz, sdx, qqfz, xxfz, hljb, dhfb, dhyz, dhcs, dhscxs, dhscfz, smscxs,
            smscfz;

    private int currentIndex = 0;
    /**
     * type starts at 2 while both index fields start at 0.
     */
    private int currentMonthIndex = 0, currentWeekIndex = 0, type = 2;

    private String selectDay;

    private CalendarPop calendarPop;

    private SimpleDateFormat sdfMD;

    private SimpleDateFormat sdfYM;

    private Statistics statistics;

    private StatisticsDB statisticsDB;

    private SnoreMinuteDB snoreMinuteDB;

    private List<SnoreMinute> snoreMinuteList;

    private List<Integer> months, weeks;

    private List<Statistics> list;

    /**
     * The pattern "00" pads whole numbers to two digits, so 7 formats as "07" and 12 stays "12".
     */
    DecimalFormat df = new DecimalFormat("00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root attributes are not resolved against
        // the container; rootView is assigned before super.onCreateView runs.
        rootView = inflater.inflate(R.layout.mainzhqfragment, null);
        super.onCreateView(inflater, container, savedInstanceState);


        return rootView;
    }

}
