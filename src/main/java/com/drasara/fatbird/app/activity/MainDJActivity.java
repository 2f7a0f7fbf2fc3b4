/*
 * Shows nightly sleep and snore results, with a pager of week strips above a pager holding one
 * detail page per recorded day. init loads the records and the newest recorded day and sets
 * selectDay, the selection that the calendar popup, the week cells and the day pager all write;
 * refreshData then moves the week pager to its week and the day pager to its record. Week pages
 * take their dates from the calendar field, shifted by whole weeks from the page built before,
 * while calendar1 follows the week pager's selection. EventBus sync messages show a waiting dialog
 * and, when a sync ends, reload both pagers.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.CalendarPop1;
import com.drasara.fatbird.dialog.Messgedialog;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.Recorder;
import com.drasara.fatbird.entity.SleepLinear;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.share.ShareDetailsActivity;
import com.drasara.frame.Utils.DBUtils;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.view1.DetailsLinearChart;
import com.drasara.fatbird.view1.SleepLinearChart2;
import com.drasara.fatbird.view1.StopSlideViewPager;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDJActivity extends BaseActivity {

    private StopSlideViewPager viewPagerWeek;
    /**
     * Recorded days from getRecord(type); entry i backs day page i, and an empty list makes the
     * day pager show a single placeholder page.
     */
    private List<Recorder> recorderList;
    private SnoreMinuteDB snoreMinuteDB;
    private List<SnoreMinute> snoreMinuteList;
    private StatisticsDB statisticsDB;
    /**
     * calendar is the cursor the week adapter walks: init sets it to selectDay, and once a week
     * page is built it holds the Monday of the page built last.
     */
    private Calendar calendarNow, calendar;
    /**
     * The title uses sdfMD for a single day and sdfYM while the calendar popup is open or after a
     * month pick.
     */
    private java.text.SimpleDateFormat sdfYM, sdfMD;
    private CalendarPop1 calendarPop;
    private Statistics statistics;
    /**
     * selectDay is a date string in the form DateUtil.toDateYYYYMMDD produces, except right after
     * a month pick in the popup, when it holds the month string passed back. lastDay is the newest
     * recorded day, or today when there is none, and anchors the last week page.
     */
    private String selectDay, lastDay;
    /**
     * 当前详情页面的指针
     */
    private int currentIndex = 0;
    private PagerAdapterWeek pagerAdapterWeek;
    /**
     * 当前月日历页面的指针，
     */
    private int currentMonthIndex = 0;
    /**
     * 当前周日历页面的指针
     */
    private int currentWeekIndex = 0;

    private List<Recorder> weeks = new ArrayList<Recorder>();
    /**
     * Pads to two digits, so minute-of-day values print as HH:mm, e.g. 65 gives 01:05.
     */
    private DecimalFormat df = new DecimalFormat("00");

    /**
     * Passed to each database query, the calendar popup and the share screen, and appended to the
     * EventBus message names this screen reacts to.
     */
    private int type = 11;
    private View noDateView;

    private StopSlideViewPager viewPagerDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainzhqactivity);

        // init must run first: it uses the layout set above and fills recorderList and selectDay,
        // which initView needs to size and position the pagers. refreshData needs the adapters and
        // noDateView that initView creates.
        init();
        initView();
        refreshData();
    }

    Calendar calendar1;
    private final int action_month = 0;
    private final int action_week = 1;
    private final int action_day = 2;
    /**
     * action records the last source of navigation: 0 after a day pick in the calendar popup, 1
     * after a week page change, 2 once the day pager's scroll state changes. The week listener
     * lets a week's Monday replace selectDay only when action is already 1.
     */
    private int action;

    /**
     * Reloads the records and resets the selection to the newest recorded day. onEvent calls it
     * again after a sync, so every field set here is overwritten at that point.
     */
    private void init() {
        calendarNow = Calendar.getInstance();
        sdfYM = DateUtil.getYYYYMM(mContext);
        sdfMD = DateUtil.getMMDD(mContext);
        statisticsDB = new StatisticsDB();
        snoreMinuteDB = new SnoreMinuteDB();
        recorderList = statisticsDB.getRecord(type);
        lastDay = statisticsDB.getLastData(type);
        // With no records lastDay is empty, so today becomes both the selection and the anchor of
        // the last week page.
        if (TextUtils.isEmpty(lastDay)) {
            calendar = Calendar.getInstance();
            selectDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            lastDay = selectDay;
        } else {
            selectDay = lastDay;
            calendar = DateUtil.getCalendarDate(selectDay);
        }
        // calendar1 tracks the first day of the selected week for the week listener. Like
        // refreshWeek, it forces Monday as the first day of the week.
        calendar1 = DateUtil.getCalendarDate(selectDay);
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        setTitle(selectDay, sdfMD);
        // The back view is shown only when there are no records.
        if (recorderList.size() == 0) {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.back).setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Realigns both pagers with selectDay: first the week pager through refreshWeek, then the day
     * pager at the index of selectDay's record.
     */
    private void refreshData() {

        refreshWeek(selectDay);

        // This local shadows the currentIndex field, which this method leaves unchanged.
        final int currentIndex = getCurrentIndex(selectDay);
        // -1 means selectDay has no record, so the no-data view is shown. -2 (no records at all)
        // takes the else branch, where the day pager holds only its placeholder page.
        if (currentIndex == -1) {
            noDateView.setVisibility(View.VISIBLE);
        } else {
            noDateView.setVisibility(View.GONE);
            // Any exception from the page change is printed and ignored, leaving the no-data view
            // hidden.
            try {
                viewPagerDay.setCurrentItem(currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Page count of the week pager and the base from which refreshWeek counts back. The last page,
     * 99, shows lastDay's week. setCurrentItem(selectweek) lands there because ViewPager clamps an
     * index past the end to the last page.
     */
    private int selectweek = 100;

    /**
     * Week page that calendar1 matches after a reload, adopted by the week listener; -1 when unset.
     */
    private int weekSyncPosition = -1;

    private void initView() {

        viewPagerWeek = (StopSlideViewPager) findViewById(R.id.viewpager2);
        pagerAdapterWeek = new PagerAdapterWeek();
        viewPagerWeek.setOffscreenPageLimit(1);
        viewPagerWeek.setAdapter(pagerAdapterWeek);
        viewPagerWeek.addOnPageChangeListener(onPageChangeListenerWeek);
        viewPagerWeek.setCurrentItem(selectweek);
        viewPagerDay = (StopSlideViewPager) findViewById(R.id.viewpager3);
        viewPagerDay.setAdapter(pagerAdapterDay);
        // Starts on the newest record. With no records this is -1, which ViewPager clamps to page
        // 0, the placeholder.
        viewPagerDay.setCurrentItem(recorderList.size() - 1);

        viewPagerDay.addOnPageChangeListener(pagechangelistener);
        noDateView = findViewById(R.id.layout);
    }

    /**
     * Keeps calendar1 on the Monday of the selected week page by shifting it seven days for each
     * page moved since oldP, the position seen last.
     */
    ViewPager.OnPageChangeListener onPageChangeListenerWeek = new ViewPager.OnPageChangeListener() {
        int oldP = -1;

        @Override
        public void onPageSelected(int position) {
            // After a sync reload the listener was detached while the pager moved, so oldP is
            // replaced with the page the pager ended on and the next selection is measured from
            // there.
            if (weekSyncPosition != -1) {
                oldP = weekSyncPosition;
                weekSyncPosition = -1;
            }

            String day = DateUtil.toDateYYYYMMDD(calendar1.getTime());
            // The first selection, with oldP unset, only records the position. Example: moving
            // from page 99 to 97 shifts calendar1 back 14 days.
            if (oldP != -1 && !(oldP == selectweek)) {

                if (position - oldP > 0) {
                    calendar1.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * 7);

                } else {
                    calendar1.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * -7);
                }
                oldP = position;
                // selectDay follows the week's Monday only when the previous change also came from
                // the week pager. A page change caused by a calendar or day-pager pick moves
                // calendar1 but keeps the picked day, then sets action so that later swipes do
                // update it.
                if (action == 1) {
                    selectDay = DateUtil.toDateYYYYMMDD(calendar1.getTime());
                }
                action = 1;
                setTitle(selectDay, sdfMD);
            } else {
                oldP = position;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onLeftBtnOnClick(View view) {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    /**
     * The share screen gets type and the day of the visible day page; with no records it gets
     * selectDay instead.
     */
    @Override
    protected void onRightBtnOnClick(View view) {
        Intent intent = new Intent(mContext, ShareDetailsActivity.class);
        intent.putExtra("obj", type);
        if (recorderList == null || recorderList.size() == 0) {
            intent.putExtra("date", selectDay);
        } else {
            intent.putExtra("date", recorderList.get(viewPagerDay.getCurrentItem()).getDay());
        }
        startActivity(intent);
    }

    @Override
    protected void onRightBtnOnClick1(View view) {
        startActivity(new Intent(mContext, SettingDJActivity_new1.class));
    }

    /**
     * Toggles the calendar popup under the title bar. It is created once; its listeners update
     * selectDay and the title while it is open, and dismissing it applies the selection through
     * refreshData.
     */
    @Override
    public void onContentBtnOnClick(View view) {
        if (calendarPop == null) {
            calendarPop = CalendarPop1.getIntance(mContext);
            calendarPop.setDate(selectDay, type);
            calendarPop.setOnMonthChangeListener(new CalendarPop1.OnMonthChangeListener() {

                @Override
                public void onMonthchange(String month) {
                    // A month pick stores the month string in selectDay and titles it as year and
                    // month.
                    setTitle(month, sdfYM);
                    selectDay = month;
                }

                @Override
                public void onDaychange(String day) {
                    // action 0 marks a day pick, so the week page change that follows keeps this
                    // day rather than the week's Monday.
                    action = 0;
                    setTitle(day, sdfMD);
                    selectDay = day;
                }
            });
            calendarPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Dismissal restores the day-format title and moves both pagers to whatever
                    // was picked.
                    setTitle(selectDay, sdfMD);
                    refreshData();
                }
            });

        }
        // setDate runs on every opening, so the popup always starts at the current selection.
        if (calendarPop.isShowing() == false) {
            setTitle(selectDay, sdfYM);
            calendarPop.setDate(selectDay, type);
            calendarPop.showAsDropDown(findViewById(R.id.title_bar));
        } else {
            setTitle(selectDay, sdfMD);
            // No dismiss is attempted once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            calendarPop.dismiss();
        }
    }

    /**
     * Picks the week page for day by counting whole weeks between day's Monday and lastDay's
     * Monday. Both calendars are forced to Monday-first weeks, matching calendar1 and the week
     * adapter.
     */
    public void refreshWeek(String day) {
        Calendar lastDayCalendar = DateUtil.getCalendarDate(lastDay);
        lastDayCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        lastDayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar selectDayCalendar = DateUtil.getCalendarDate(day);
        selectDayCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        selectDayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long d = lastDayCalendar.getTimeInMillis() - selectDayCalendar.getTimeInMillis();

        // Rounding the division by a day in milliseconds absorbs an hour of daylight-saving
        // difference. Same week: d1 0, next 0, page 100, clamped to 99. One week earlier: d1 7,
        // next 2, page 98. Three weeks earlier: d1 21, next 4, page 96. Any week after lastDay's
        // gives next 0 or less, a page at or past 100, so again 99.
        int d1 = new Long(Math.round(d / (1000.0 * 3600 * 24))).intValue();
        int next;
        if (d1 == 0) {
            next = 0;
        } else {
            next = (d1) / 7 + 1;
        }
        // getItemPosition returns POSITION_NONE, so this marks every live week page for rebuilding
        // from the calendar cursor.
        pagerAdapterWeek.notifyDataSetChanged();
        long a = System.currentTimeMillis();
        viewPagerWeek.setCurrentItem(selectweek - next);
        // The elapsed time is logged in whole seconds by integer division, so a jump under a
        // second logs 0.
        Log.i("时间", (System.currentTimeMillis() - a) / 1000 + " 秒 指针=" + (selectweek - next));
    }

    /**
     * Linear search by day string: -2 when there are no records, -1 when day has no record,
     * otherwise its index.
     */
    private int getCurrentIndex(String day) {
        if (recorderList.size() == 0) {
            return -2;
        }
        for (int i = 0; i < recorderList.size(); i++) {
            if (recorderList.get(i).getDay().equals(day)) {
                return i;
            }
        }
        return -1;
    }

    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Only real record pages change the selection, so the placeholder page is ignored.
            // refreshData here also moves the week pager to the new day's week.
            if (position < recorderList.size()) {
                currentIndex = position;
                selectDay = recorderList.get(currentIndex).getDay();
                setTitle(selectDay, sdfMD);
                refreshData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any drag or settle of the day pager marks it as the last source of navigation.
            action = action_day;
        }
    };

    PagerAdapter pagerAdapterDay = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            if (recorderList == null || recorderList.size() == 0) {
                return 1;
            } else {
                return recorderList.size();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged after a sync rebuild every day page for the
            // reloaded record list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Placeholder page: null-state views replace the four value groups, the score shows a
            // dash, and both ranking lines get a dash in their format string.
            if (recorderList.size() == 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                DetailsLinearChart chart = (DetailsLinearChart) view.findViewById(R.id.linearchart);

                SleepLinearChart2 sleepLinearChart = (SleepLinearChart2) view.findViewById(R.id.sleeplinearchat);

                chart.setBackgroundResource(R.drawable.group);
                sleepLinearChart.setBackgroundResource(R.drawable.sleep);
                view.findViewById(R.id.data1).setVisibility(View.GONE);
                view.findViewById(R.id.data1null).setVisibility(View.VISIBLE);

                view.findViewById(R.id.data2).setVisibility(View.GONE);
                view.findViewById(R.id.data2null).setVisibility(View.VISIBLE);

                view.findViewById(R.id.data3).setVisibility(View.GONE);
                view.findViewById(R.id.data3null).setVisibility(View.VISIBLE);

                view.findViewById(R.id.data4).setVisibility(View.GONE);
                view.findViewById(R.id.data4null).setVisibility(View.VISIBLE);

                view.findViewById(R.id.fen).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.smzl)).setText("-");
                view.findViewById(R.id.zwsj1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.zwsj2).setVisibility(View.VISIBLE);

                ((TextView) view.findViewById(R.id.dhyz)).setText(String.format(getString(R.string.nbdyhdhyz), "-"));
                ((TextView) view.findViewById(R.id.sdx)).setText(String.format(getString(R.string.nbdyhsdx), "-"));


                container.addView(view);
                return view;
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                DetailsLinearChart chart = (DetailsLinearChart) view.findViewById(R.id.linearchart);
                SleepLinearChart2 sleepLinearChart = (SleepLinearChart2) view.findViewById(R.id.sleeplinearchat);

                if (Build.VERSION.SDK_INT >= 23) {
                    ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        }
                    });
                }

                TextView stattime1, endtime1, dhyz, hour, hourtext, minute, db, level, dhcs, zhcgcs, zhcgl, smzl, sdx, hoursleep, hourssleeptext, minutesleep;
                TextView hourqx, hourqxtext, minuteqx, hourss, hoursstext, minutess, hourqianshui, hourqianshuitext, minuteqianshui;
                TextView stattime, endtime;
                stattime1 = (TextView) view.findViewById(R.id.stattime1);
                endtime1 = (TextView) view.findViewById(R.id.endtime1);
                dhyz = (TextView) view.findViewById(R.id.dhyz);
                dhyz.setText(String.format(getString(R.string.nbdyhdhyz), "-"));
                hour = (TextView) view.findViewById(R.id.hour);
                hourtext = (TextView) view.findViewById(R.id.hourtext);
                minute = (TextView) view.findViewById(R.id.minute);
                db = (TextView) view.findViewById(R.id.db);
                level = (TextView) view.findViewById(R.id.level);
                dhcs = (TextView) view.findViewById(R.id.dhcs);
                zhcgcs = (TextView) view.findViewById(R.id.zhcgcs);
                zhcgl = (TextView) view.findViewById(R.id.zhcgl);
                smzl = (TextView) view.findViewById(R.id.smzl);
                sdx = (TextView) view.findViewById(R.id.sdx);
                sdx.setText(String.format(getString(R.string.nbdyhsdx), "-"));
                hoursleep = (TextView) view.findViewById(R.id.hoursleep);
                hourssleeptext = (TextView) view.findViewById(R.id.hoursleeptext);
                minutesleep = (TextView) view.findViewById(R.id.minutesleep);

                hourqx = (TextView) view.findViewById(R.id.hourqx);
                hourqxtext = (TextView) view.findViewById(R.id.hourqxtext);
                minuteqx = (TextView) view.findViewById(R.id.minuteqx);

                hourss = (TextView) view.findViewById(R.id.hourss);
                hoursstext = (TextView) view.findViewById(R.id.hoursstext);
                minutess = (TextView) view.findViewById(R.id.minutess);


                hourqianshui = (TextView) view.findViewById(R.id.hourqianshui);
                hourqianshuitext = (TextView) view.findViewById(R.id.hourqianshuitext);
                minuteqianshui = (TextView) view.findViewById(R.id.minuteqianshui);

                stattime = (TextView) view.findViewById(R.id.stattime);
                endtime = (TextView) view.findViewById(R.id.endtime);
                view.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a message dialog when textView3 on this page is tapped.
                        new Messgedialog(mContext).show();
                    }
                });

                // statistics and snoreMinuteList are activity fields reassigned for each page
                // built, so once neighbours are created they hold the last built page's data, not
                // necessarily the visible page's.
                String day = recorderList.get(position).getDay();

                statistics = statisticsDB.getStatisticsOfDay(day, type);

                int sleep_time = 0;
                int start_time = statistics.getStart_time();// 上床
                int end_time = statistics.getEnd_time();// 下床

                // Times are minutes since midnight: 1395 prints 23:15. Both label pairs show the
                // same values.
                stattime1.setText(df.format(start_time / 60) + ":" + df.format(start_time % 60));
                endtime1.setText(df.format(end_time / 60) + ":" + df.format(end_time % 60));
                stattime.setText(df.format(start_time / 60) + ":" + df.format(start_time % 60));
                endtime.setText(df.format(end_time / 60) + ":" + df.format(end_time % 60));

                sleep_time = statistics.getSleep_time();
                // Nights shorter than 240 minutes pull the end label in from the right in
                // proportion: with device_w 1080 and sleep_time 120, the right margin is 1080 -
                // 0.5 * 1080 = 540. Under 20 minutes the label is hidden.
                if (sleep_time < 240) {

                    if (sleep_time < 20) {
                        endtime1.setVisibility(View.GONE);
                    } else {
                        RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) endtime1.getLayoutParams();
                        pa.rightMargin = (int) (CurrentApp.device_w - (sleep_time / 240.0f) * CurrentApp.device_w);
                    }
                }

                // 计算打鼾时间
                int a = statistics.getAwake_snore_time() + statistics.getShallow_snore_time() + statistics.getDeep_snore_time();

                // 打鼾总数<60hourtext设置为GONE

                int b = a / 60;

                // a totals the three snore times in minutes. Under 60 the hour value and its unit
                // are hidden, so 135 shows 2 and 15 while 45 shows only 45.
                hour.setText(b + "");
                if (a < 60) {
                    hourtext.setVisibility(View.GONE);
                    hour.setVisibility(View.GONE);
                } else {
                    hour.setText(b + "");
                }

                minute.setText(a % 60 + "");
                db.setText(DBUtils.getDb(statistics.getSound_avg()) + "");

                // 计算打鼾周期
                int snorePeriod = (int) (statistics.getSnore_count() * 1.0f / statistics.getSleep_time() * 60);
                // snorePeriod is snores per hour of sleep: 150 snores over 300 minutes gives 30,
                // the second band. Float division means a zero sleep_time does not throw: a
                // positive count gives infinity, cast to Integer.MAX_VALUE, and a zero count gives
                // NaN, cast to 0.
                if (snorePeriod < 19) {
                    level.setTextColor(getResources().getColor(R.color.green7));
                    level.setText(R.string.zhengchang);
                } else if (snorePeriod < 49) {
                    level.setTextColor(getResources().getColor(R.color.orange6));
                    level.setText(R.string.qingfu);
                } else if (snorePeriod < 100) {
                    level.setTextColor(getResources().getColor(R.color.blue7));
                    level.setText(R.string.zhongdu);
                } else if (snorePeriod >= 100) {
                    level.setTextColor(getResources().getColor(R.color.red4));
                    level.setText(R.string.yanzhong);
                }

                // 打鼾次数
                dhcs.setText(statistics.getSnore_count() + "");
                // The second count is snore_count minus fail_snore.
                zhcgcs.setText((statistics.getSnore_count() - statistics.getFail_snore()) + "");
                // The rate is scaled to a percent and clamped to 0..100, e.g. 0.876 rounds to 88.
                // With no snores the rate and the decibel value show dashes instead.
                int zfl = Math.round(statistics.getSuccess_rate() * 100);
                if (zfl > 100) {
                    zfl = 100;
                }
                if (zfl < 0) {
                    zfl = 0;
                }
                if (statistics.getSnore_count() == 0) {
                    zhcgl.setText("- %");
                    db.setText("-");
                } else {
                    zhcgl.setText(zfl + " %");
                    db.setText(DBUtils.getDb(statistics.getSound_avg()) + "");
                }

                // The score is clamped to 0..100 for display.
                int sleep_mark = statistics.getSleep_mark();
                if (sleep_mark < 0) {
                    sleep_mark = 0;

                }
                smzl.setText("" + (sleep_mark > 100 ? 100 : sleep_mark));
                // Sleep, awake, deep and shallow times use the same split as the snore total:
                // hours hidden under 60 minutes, minutes always shown.
                if (sleep_time < 60) {
                    hourssleeptext.setVisibility(View.GONE);
                    hoursleep.setVisibility(View.GONE);
                } else {
                    hoursleep.setText(sleep_time / 60 + "");
                }

                minutesleep.setText(sleep_time % 60 + "");

                int awaketime = statistics.getAwake_time();
                if (awaketime < 60) {
                    hourqxtext.setVisibility(View.GONE);
                    hourqx.setVisibility(View.GONE);
                } else {
                    hourqx.setText(awaketime / 60 + "");
                }
                minuteqx.setText(awaketime % 60 + "");

                int deeptime = statistics.getDeep_time();
                if (deeptime < 60) {
                    hoursstext.setVisibility(View.GONE);
                    hourss.setVisibility(View.GONE);
                } else {
                    hourss.setText(deeptime / 60 + "");
                }
                minutess.setText(deeptime % 60 + "");

                int shallowtime = statistics.getShallow_time();
                if (shallowtime < 60) {
                    hourqianshuitext.setVisibility(View.GONE);
                    hourqianshui.setVisibility(View.GONE);
                } else {
                    hourqianshui.setText(+shallowtime / 60 + "");
                }
                minuteqianshui.setText(shallowtime % 60 + "");

                // Minute rows for this night's record_date feed the snore chart directly and,
                // merged into segments below, the sleep chart.
                snoreMinuteList = snoreMinuteDB.getRecordDateData(statistics.getRecord_date(), type);

                chart.notfiyDateChange(snoreMinuteList);

                SnoreMinute temp = null;
                List<SleepLinear> sleepLinences = new ArrayList<SleepLinear>();
                float lastModel = Integer.MAX_VALUE;
                int turnCount = 0;
                int snoreCount = 0;
                int duration = 0;
                SleepLinear sl = null;
                // Consecutive minutes with the same sleep mode form one SleepLinear segment
                // carrying its snore count, its number of minutes whose posture equals 7 and its
                // length. The minute where the mode changes counts toward the segment it ends, and
                // the new segment starts at that minute. Example: modes 1,1,2,2 at minutes 0 to 3
                // give mode 1 from 0 to 2 lasting 3, then mode 2 from 2 to 3 lasting 1.
                for (int i = 0; i < snoreMinuteList.size(); i++) {
                    temp = snoreMinuteList.get(i);
                    float model = temp.getSleepMode();
                    snoreCount += temp.getAnitCount();
                    turnCount += temp.getPosture() == 7 ? 1 : 0;
                    duration++;
                    if (i == 0) {
                        sl = new SleepLinear();
                        sl.setStatrMinut(temp.getMinute());
                        sl.setModel((int) model);
                        lastModel = model;
                    }
                    // The last minute always closes the current segment. The new segment opened
                    // there is added, with a duration of 1, only when the mode changes at the last
                    // minute. An empty list yields no segments.
                    if (lastModel != model || i == snoreMinuteList.size() - 1) {
                        sl.setTurnCount(turnCount);
                        sl.setSnoreCount(snoreCount);
                        sl.setEndMinut(temp.getMinute());
                        sl.setDuraton(duration);
                        sleepLinences.add(sl);
                        sl = new SleepLinear();
                        sl.setStatrMinut(temp.getMinute());
                        sl.setModel((int) model);

                        duration = 0;
                        snoreCount = 0;
                        turnCount = 0;
                        if (lastModel != model && i == snoreMinuteList.size() - 1) {
                            sl.setEndMinut(temp.getMinute());
                            sl.setDuraton(1);
                            sleepLinences.add(sl);
                        }
                    }
                    lastModel = model;

                }
                sleepLinearChart.notfiyDateChange(sleepLinences);
                // The ranking request posts this night's record_date. The two ranking lines keep
                // their dash until a reply with recode 1 fills them with the first two strings of
                // the result.
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("recordDate", statistics.getRecord_date());
                final TextView dhyzView = dhyz;
                final TextView sdxView = sdx;
                // Both callbacks post their work with runOnUiThread before touching views;
                // setDataCatch hands its result to setData, which applies the same recode check.
                NetRequest request = new NetRequest(mContext, new NetResponseImpl() {
                    @Override
                    public void setData(final ResultData obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (obj.getRecode() == 1) {
                                    String[] data = (String[]) obj.getResult();
                                    String sdxFormat = getString(R.string.nbdyhsdx);
                                    String dhyzFormat = getString(R.string.nbdyhdhyz);
                                    dhyzView.setText(String.format(dhyzFormat, data[0]));
                                    sdxView.setText(String.format(sdxFormat, data[1]));

                                }
                            }
                        });
                    }

                    @Override
                    public void setDataCatch(final ResultData obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData(obj);
                            }
                        });

                    }
                });

                request.request(Constants.UrlPost.URL_GET_RANK, String[].class, null, data, true, null);
                container.addView(view);
                return view;
            }
        }
    };

    /**
     * Builds week strips whose dates come from the shared calendar cursor, so each page must be
     * built with calendar on the Monday of page oldP. instantiateItem shifts the cursor relative
     * to the last built page and leaves it on the Monday of the page it built.
     */
    public class PagerAdapterWeek extends PagerAdapter {
        /**
         * Position of the last built page; -1 until the first page, which is built at calendar's
         * own week. onEvent presets it before a reload.
         */
        int oldP = -1;

        @Override
        public int getCount() {
            // selectweek pages; the last one shows lastDay's week, so no page lies after it.
            return selectweek;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        List<String> days;
        private View currentView;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // listView holds the week views currently attached, added in instantiateItem and
            // removed here.
            listView.remove(object);

        }

        TextView mondayText;
        View mondayImag;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            days = new ArrayList<String>();
            // Rewinds calendar to Monday, mapping Sunday from 0 to 7: a Wednesday gives 3 and
            // moves back 2 days, a Sunday gives 7 and moves back 6. A Monday gives 1 and adds 0,
            // which is the case on every page after the first.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }
            calendar.add(Calendar.DATE, -dayOfWeek + 1);
            Log.i("week _1", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            // Example: last built page 99, now page 98, so calendar moves back 7 days.
            if (oldP != -1) {
                if (position - oldP > 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * 7);

                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * -7);
                }
            }
            Log.i("week", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            oldP = position;
            View view = LayoutInflater.from(mContext).inflate(R.layout.calendarweekitem, null);
            ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.linearLayout3);
            final String mondayDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            // 周一到周日
            List<String> records = statisticsDB.getAllRecordWeeks(mondayDay, type);
            // Each of the seven cells gets its date as tag and its day number as text while
            // calendar steps forward one day per cell.
            for (int i = 0; i < 7; i++) {
                final String day = DateUtil.toDateYYYYMMDD(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                TextView textView = (TextView) linearLayout.getChildAt(i).findViewById(R.id.textview);
                textView.setTag(day);
                View image = linearLayout.getChildAt(i).findViewById(R.id.imageView2);
                // The adapter fields keep the first cell of the last built page, and the row's tag
                // holds that page's Monday.
                if (i == 0) {
                    mondayText = textView;
                    mondayImag = image;
                    linearLayout.setTag(day);
                }
                String[] date = day.split("-");
                textView.setText(Integer.parseInt(date[2]) + "");
                // The selected day gets the highlight and white text. Other days are looked up in
                // records, the week's recorded days from getAllRecordWeeks.
                if (day.equals(selectDay)) {
                    image.setVisibility(View.VISIBLE);
                    textView.setTextColor(mContext.getResources().getColor(R.color.white_ff));

                } else {
                    image.setVisibility(View.GONE);

                    // The loop runs up to records.size() inclusive, so reaching the end means no
                    // record and greys the day; a match makes the day black and clickable instead.
                    for (int j = 0; j <= records.size(); j++) {
                        // no record for this day
                        if (j == records.size()) {
                            textView.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
                            break;
                        }
                        if (records.get(j).equals(day)) {
                            final int s = i;
                            // A click selects this day and realigns both pagers through
                            // refreshData; currentIndex receives the cell's position in the week,
                            // 0 to 6.
                            textView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    selectDay = day;
                                    currentIndex = s;
                                    setTitle(selectDay, sdfMD);
                                    refreshData();
                                }
                            });

                            textView.setTextColor(mContext.getResources().getColor(R.color.black5));
                            break;
                        }
                    }
                }
            }


            // The loop advanced seven days; stepping back restores the Monday that the next built
            // page shifts from.
            calendar.add(Calendar.DAY_OF_MONTH, -7);

            listView.add(view);
            container.addView(view);
            return view;
        }

        public View getCurrentView() {
            return currentView;
        }

    }

    List<View> listView = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        // A sync start shows a single non-cancelable waiting dialog, created on first use and not
        // shown again while already visible.
        if (s.equals("autosyncdatastart" + type)) {
            if (dialog == null) {
                dialog = new WaitingDialog.Builder(mContext).setText(R.string.zztbsj).setCancelable(false)
                        .setCanceledOnTouchOutside(false).builder();
            }
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setTextView(R.string.zztbsj);
            }
        } else if (s.equals("sleeplecoodata_complete" + type) ||
                s.equals("sleeplecoobroadcase.disconnection")
                || s.equals("sleeplecoobluetoothoffo")
                ) {
            // Completion, disconnection and Bluetooth-off end the same way: the dialog reports
            // completion and closes after 500 ms, then records are reloaded.
            if (dialog != null && dialog.isShowing()) {
                dialog.setTextView(R.string.tbwc);
                dialog.setDismiss(500L);
            }
            // oldP is set to the last page before init() resets calendar to lastDay's week, so
            // the week pages rebuilt around the current one step from that week.
            pagerAdapterWeek.oldP=selectweek-1;
            init();
            // Day pages are rebuilt for the reloaded record list.
            pagerAdapterDay.notifyDataSetChanged();
            // The week listener is detached while refreshData moves the week pager, so that jump
            // does not shift calendar1, which init has just reset. The page reached is then handed
            // to the listener through weekSyncPosition.
            viewPagerWeek.removeOnPageChangeListener(onPageChangeListenerWeek);
            refreshData();
            viewPagerWeek.addOnPageChangeListener(onPageChangeListenerWeek);
            weekSyncPosition = viewPagerWeek.getCurrentItem();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so messages posted while the screen is
        // stopped are not received here.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    WaitingDialog dialog;

    /**
     * Formats the date string with the given format and sets it as the title text, with the same
     * fixed title-bar icons each time.
     */
    private void setTitle(String time, SimpleDateFormat format) {
        setTitle(R.drawable.return_icon, R.string.shouye, format.format(DateUtil.toDate(time)), R.drawable.triangle,
                R.drawable.share_icon, -1, R.drawable.change_icon, -1);
    }

}
