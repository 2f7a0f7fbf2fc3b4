/*
 * Shows the sleep and snore records of the bound device type in two linked pagers: a week strip
 * that marks the selected day and the days that have records, and a day pager with one detail page
 * per recorded day, built from StatisticsDB and SnoreMinuteDB. selectDay is the shared state. Taps
 * in the week strip, swipes in the day pager and choices in the calendar popup all set it, and
 * then refreshData moves the week pager to that day's week and the day pager to that day's page.
 * The week adapter walks the shared calendar field week by week as pages are built, while
 * calendar1 follows the week pager's selection. EventBus events arrive only between onStart and
 * onStop, and on data-complete or sync events init reloads the records and both pagers are
 * rebuilt.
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
import com.drasara.fatbird.app.utils.SharedPreferences_device;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.CalendarPop1;
import com.drasara.fatbird.dialog.Messgedialog;
import com.drasara.fatbird.entity.Recorder;
import com.drasara.fatbird.entity.SleepLinear;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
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

public class MainDataActivity extends BaseActivity {
    private int currentIndex = 0;
    private int currentMonthIndex = 0;
    private int currentWeekIndex = 0;
    private SnoreMinuteDB snoreMinuteDB;
    private List<SnoreMinute> snoreMinuteList;
    private int flag;
    private static final int FLAG_FINSH = 100;
    private List<Recorder> weeks = new ArrayList<>();
    /**
     * Pads hour and minute values to two digits, so 7 becomes 07 in the start and end time labels.
     */
    private DecimalFormat df = new DecimalFormat("00");
    private CalendarPop1 calendarPop;
    private List<Recorder> recorderList;
    /**
     * Bound device type read in onCreate; every StatisticsDB and SnoreMinuteDB query here, and the
     * calendar popup, are filtered by it.
     */
    private int type;
    private Statistics statistics;
    private StopSlideViewPager viewPagerWeek;
    private PagerAdapterWeek pagerAdapterWeek;
    private StopSlideViewPager viewPagerDay;
    private View noDateView;
    private SimpleDateFormat sdfYM;
    private SimpleDateFormat sdfMD;
    private final int action_month = 0;
    private final int action_week = 1;
    private final int action_day = 2;
    /**
     * Last kind of navigation: action_day after a day-pager scroll state change, action_month
     * after a day is picked in the calendar popup, and action_week after a week swipe. The week
     * pager's onPageSelected reads it to decide whether a swipe moves selectDay.
     */
    private int action;
    /**
     * Page count of the week pager and its anchor: the newest weeks sit at the highest indexes,
     * and refreshWeek counts back from selectweek.
     */
    private int selectweek = 100;

    /**
     * Monday of the week selected in the week pager; onPageSelected moves it by whole weeks as
     * pages change, and init resets it to the week of selectDay.
     */
    Calendar calendar1;

    private StatisticsDB statisticsDB;

    /**
     * 上一个LastDay 日期
     */
    private String lastDay;
    /**
     * 当前选择的日期
     */
    private String selectDay;

    /**
     * Moving cursor for PagerAdapterWeek: each instantiateItem leaves it on the Monday of the page
     * it just built, and the next page is located relative to it. init resets it to selectDay.
     */
    private Calendar calendar;
    private Calendar calendarNow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainzhqactivity);
        type = SharedPreferences_device.getBindDeviceType(mContext);
        statistics = new Statistics();
        // init must run after setContentView because it touches the back view, and before initView
        // because the pagers read recorderList and calendar; refreshData needs the pagers and
        // noDateView, so it comes last.
        init();
        initView();
        flag = getIntent().getIntExtra("obj", -1);

        refreshData();
    }

    private void initGuide() {
        lastDay = "2019-09-21";
        selectDay = "2019-09-21";
        setTitle(selectDay, sdfMD);
        findViewById(R.id.back).setVisibility(View.INVISIBLE);
        recorderList.clear();
        recorderList.add(new Recorder(2019, 9, 30, "2019-09-21"));
        statistics = new Statistics();
        statistics.setRecord_date("2019-09-21");
        statistics.setStart_time(30);
        statistics.setEnd_time(475);
        statistics.setSleep_time(434);
        statistics.setAwake_snore_time(20);
        statistics.setShallow_snore_time(204);
        statistics.setDeep_snore_time(190);
        statistics.setSound_avg(40);
        statistics.setSnore_count(7293);
        statistics.setSleep_time(460);
        statistics.setSnore_count(7293);
        statistics.setFail_snore(247);
        statistics.setSuccess_rate(0.960000f);
        statistics.setSleep_mark(75);

        pagerAdapterDay.notifyDataSetChanged();
    }

    /**
     * Loads the record days and the latest record day for the device type, sets selectDay to that
     * latest day, or to today when there is none, and points calendar and calendar1 at it.
     */
    private void init() {
        calendarNow = Calendar.getInstance();
        sdfYM = DateUtil.getYYYYMM(mContext);
        sdfMD = DateUtil.getMMDD(mContext);
        statisticsDB = new StatisticsDB();
        snoreMinuteDB = new SnoreMinuteDB();
        recorderList = statisticsDB.getRecord(type);
        lastDay = statisticsDB.getLastData(type);
        // An empty lastDay means no stored record, so today is used for both the selected and the
        // latest day, which keeps refreshWeek and the week strip on the current week.
        if (TextUtils.isEmpty(lastDay)) {
            calendar = Calendar.getInstance();
            selectDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            lastDay = selectDay;
        } else {
            selectDay = lastDay;
            calendar = DateUtil.getCalendarDate(selectDay);
        }
        calendar1 = DateUtil.getCalendarDate(selectDay);
        // Making Monday the first day of the week and then setting DAY_OF_WEEK to MONDAY moves the
        // date back to the Monday of its own week; a Sunday goes back six days rather than forward
        // one.
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        setTitle(selectDay, sdfMD);
        // The back view is shown only when there are no records at all.
        if (recorderList.size() == 0) {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.back).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Syncs both pagers to selectDay: the week strip first, then the day page.
     */
    private void refreshData() {
        refreshWeek(selectDay);
        int current = getCurrentIndex(selectDay);
        // getCurrentIndex returns -1 when selectDay has no record, which shows the no-data
        // overlay. The -2 it returns for an empty record list takes the else branch, so the
        // overlay stays hidden over the adapter's single placeholder page.
        if (current == -1) {
            noDateView.setVisibility(View.VISIBLE);
        } else {
            noDateView.setVisibility(View.GONE);
            try {
                viewPagerDay.setCurrentItem(current);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the week pager and the day pager to their adapters and listeners; it needs init to
     * have filled recorderList and calendar first.
     */
    private void initView() {
        viewPagerWeek = (StopSlideViewPager) findViewById(R.id.viewpager2);
        pagerAdapterWeek = new PagerAdapterWeek();
        viewPagerWeek.setOffscreenPageLimit(1);
        viewPagerWeek.setAdapter(pagerAdapterWeek);
        // The week listener is attached before the jump to selectweek, so that jump only records
        // oldP in it and leaves calendar1 where init put it.
        viewPagerWeek.addOnPageChangeListener(onPageChangeListenerWeek);
        viewPagerWeek.setCurrentItem(selectweek);
        viewPagerDay = (StopSlideViewPager) findViewById(R.id.viewpager3);
        viewPagerDay.setAdapter(pagerAdapterDay);
        viewPagerDay.setCurrentItem(recorderList.size() - 1);
        // This listener is attached after the initial setCurrentItem, so that jump does not run
        // onPageSelected and refreshData before noDateView is found on the next line.
        viewPagerDay.addOnPageChangeListener(pagechangelistener);
        noDateView = findViewById(R.id.layout);

    }


    @Override
    protected void onLeftBtnOnClick(View v) {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    protected void onRightBtnOnClick(View v) {
        // This local type comes from getDefuatBindDeviceType and hides the field, so the settings
        // screen follows that value; 2 and any unlisted type open SettingZHQActivity.
        int type = SharedPreferences_device.getDefuatBindDeviceType(mContext);
        if (type == 2) {
            startActivity(new Intent(mContext, SettingZHQActivity.class));
        } else if (type == 10) {
            startActivity(new Intent(mContext, SettingHSBLActivity.class));
        } else if (type == 11) {
            startActivity(new Intent(mContext, SettingDJActivity_new1.class));
        } else {
            startActivity(new Intent(mContext, SettingZHQActivity.class));
        }
    }

    ;

    @Override
    public void onContentBtnOnClick(View v) {
        // The popup and its listeners are created once and reused. Each opening passes the current
        // selectDay and device type, and the title switches to year-month format while the popup
        // is open.
        if (calendarPop == null) {
            calendarPop = CalendarPop1.getIntance(mContext);
            calendarPop.setDate(selectDay, type);
            calendarPop.setOnMonthChangeListener(new CalendarPop1.OnMonthChangeListener() {

                @Override
                public void onMonthchange(String time) {
                    setTitle(time, sdfYM);
                    // A month change also sets selectDay, so the refresh on dismiss moves to that
                    // value even if no day was picked.
                    selectDay = time;
                }

                @Override
                public void onDaychange(String day) {
                    // action_month makes the next week-pager selection keep selectDay instead of
                    // replacing it with a Monday.
                    action = action_month;
                    setTitle(day, sdfMD);
                    selectDay = day;
                }
            });
            calendarPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Dismissal, by a second tap or otherwise, is where the chosen day is applied:
                    // the title returns to month-day format and both pagers follow selectDay.
                    setTitle(selectDay, sdfMD);
                    refreshData();
                }
            });
        }
        if (!calendarPop.isShowing()) {
            setTitle(selectDay, sdfYM);
            calendarPop.setDate(selectDay, type);
            calendarPop.showAsDropDown(findViewById(R.id.title_bar));
        } else {
            setTitle(selectDay, sdfMD);
            calendarPop.dismiss();
        }
    }

    @Override
    protected void onRightBtnOnClick1(View v) {
    }

    /**
     * Week-strip adapter with selectweek pages of seven day cells each. A page's week is not
     * derived from its position alone: instantiateItem shifts the shared calendar by the page
     * distance from the previously built page, so results depend on oldP and on calendar's current
     * value.
     */
    public class PagerAdapterWeek extends PagerAdapter {
        TextView mondayText;
        View mondayImag;
        private View currentView;

        @Override
        public int getCount() {
            return selectweek;
        }

        /**
         * Position of the previously built page; -1 means the next page is built for calendar's
         * own week. onEvent resets it after the data reload.
         */
        int oldP = -1;

        List<String> days;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            days = new ArrayList<>();
            View view;
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1 and mapping Sunday's
            // 0 to 7 gives Monday = 1 through Sunday = 7, so adding 1 - week lands on Monday; a
            // Wednesday gives week 3 and moves back two days.
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (week == 0) {
                week = 7;
            }
            calendar.add(Calendar.DATE, -week + 1);
            Log.i("week _1", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            if (oldP != -1) {
                // Both branches add (position - oldP) * 7 days, moving from the last built week to
                // this page's week; building page 97 right after page 99 moves back 14 days.
                if (position - oldP > 0) {
                    calendar.add(Calendar.DATE, Math.abs(position - oldP) * 7);
                } else {
                    calendar.add(Calendar.DATE, Math.abs(position - oldP) * (-7));
                }
            }
            Log.i("week", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            oldP = position;

            view = LayoutInflater.from(mContext).inflate(R.layout.calendarweekitem, null);
            ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.linearLayout3);
            String begin = DateUtil.toDateYYYYMMDD(calendar.getTime());
            // Days in the week starting at begin that have a record for this device type; only
            // those cells get a click listener.
            List<String> recordWeeks = statisticsDB.getAllRecordWeeks(begin, type);
            // The children of linearLayout are filled Monday to Sunday, and calendar advances one
            // day per pass, so after the loop it sits on the next Monday.
            for (int i = 0; i < 7; i++) {
                final String day = DateUtil.toDateYYYYMMDD(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
                View parent = linearLayout.getChildAt(i);
                TextView textView = (TextView) parent.findViewById(R.id.textview);
                textView.setTag(day);
                View ivImg = parent.findViewById(R.id.imageView2);
                // The Monday cell and its marker are kept in mondayText and mondayImag, and the
                // Monday date is stored as this row's tag. The two fields are overwritten by every
                // page built, so they refer to the latest built page, not necessarily the visible
                // one.
                if (i == 0) {
                    mondayText = textView;
                    mondayImag = ivImg;
                    linearLayout.setTag(day);
                }
                // Shows the day of month by parsing the third dash-separated field, which drops a
                // leading zero, so 05 becomes 5.
                textView.setText("" + Integer.parseInt(day.split("-")[2]));
                // The selected day is highlighted and gets no click listener, so tapping it again
                // does nothing.
                if (day.equals(selectDay)) {
                    ivImg.setVisibility(View.VISIBLE);
                    textView.setTextColor(mContext.getResources().getColor(R.color.white_ff));
                } else {
                    ivImg.setVisibility(View.GONE);
                    boolean isHaveRecord = false;
                    for (int j = 0; j < recordWeeks.size(); j++) {
                        if (recordWeeks.get(j).equals(day)) {
                            final int pos = i;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a recorded day selects it and calls refreshData,
                                    // which moves both pagers; the notifyDataSetChanged in
                                    // refreshWeek rebuilds the strip, so the highlight moves too.
                                    selectDay = day;
                                    currentIndex = pos;
                                    setTitle(selectDay, sdfMD);
                                    refreshData();
                                }
                            });
                            isHaveRecord = true;
                            break;
                        }
                    }

                    if (isHaveRecord) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.black5));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
                    }
                }
            }
            // Returns calendar to this page's Monday, the reference that the next instantiateItem
            // shifts from.
            calendar.add(Calendar.DATE, -7);
            // listView holds each week page while it is attached; destroyItem removes it again.
            listView.add(view);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            listView.remove(object);
        }

        public View getCurrentView() {
            return currentView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild the attached week pages,
            // which is how the highlight and record colours refresh after selectDay changes.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    List<View> listView=new ArrayList<>();

    ViewPager.OnPageChangeListener onPageChangeListenerWeek = new ViewPager.OnPageChangeListener() {
        int oldP = -1;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            String be = DateUtil.toDateYYYYMMDD(calendar1.getTime());
            // The first selection after creation only records the position. Later selections move
            // calendar1 by as many weeks as pages moved, so going from page 99 to 98 moves it back
            // 7 days.
            if (oldP != -1 && oldP != selectweek) {
                if (position - oldP > 0) {
                    calendar1.add(Calendar.DATE, Math.abs(position - oldP) * 7);
                } else {
                    calendar1.add(Calendar.DATE, Math.abs(position - oldP) * (-7));
                }
                oldP = position;
                // selectDay jumps to the new week's Monday only when the previous action was also
                // a week change. After a day-pager scroll or a calendar pick, the first week
                // change keeps selectDay and only marks action_week.
                if (action == action_week) {
                    selectDay = DateUtil.toDateYYYYMMDD(calendar1.getTime());
                }
                action = action_week;
                setTitle(selectDay, sdfMD);
                return;
            }
            oldP = position;
        }
    };

    /**
     * Day-detail adapter: one page per entry in recorderList, or one placeholder page with dashes
     * and empty-state views when there are none. Each real page queries the statistics and minute
     * data for its day and starts a rank request when it is built.
     */
    PagerAdapter pagerAdapterDay = new PagerAdapter() {

        @Override
        public int getCount() {
            // Reporting 1 for a null or empty list keeps the placeholder page in the pager.
            if (recorderList == null || recorderList.size() == 0) {
                return 1;
            }
            return recorderList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (recorderList.size() == 0) {
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                final DetailsLinearChart linearChart = (DetailsLinearChart) view1.findViewById(R.id.linearchart);
                final SleepLinearChart2 sleepLinearChart1 = (SleepLinearChart2) view1.findViewById(R.id.sleeplinearchat);
                linearChart.setBackgroundResource(R.drawable.group6);
                sleepLinearChart1.setBackgroundResource(R.drawable.sleep);

                view1.findViewById(R.id.data1).setVisibility(View.GONE);
                view1.findViewById(R.id.data1null).setVisibility(View.VISIBLE);
                view1.findViewById(R.id.data2).setVisibility(View.GONE);
                view1.findViewById(R.id.data2null).setVisibility(View.VISIBLE);
                view1.findViewById(R.id.data3).setVisibility(View.GONE);
                view1.findViewById(R.id.data3null).setVisibility(View.VISIBLE);
                view1.findViewById(R.id.data4).setVisibility(View.GONE);
                view1.findViewById(R.id.data4null).setVisibility(View.VISIBLE);

                view1.findViewById(R.id.fen).setVisibility(View.GONE);
                ((TextView) view1.findViewById(R.id.smzl)).setText("-");
                view1.findViewById(R.id.zwsj1).setVisibility(View.VISIBLE);

                view1.findViewById(R.id.zwsj2).setVisibility(View.VISIBLE);

                TextView dhyz = (TextView) view1.findViewById(R.id.dhyz);
                dhyz.setText(String.format(getString(R.string.nbdyhdhyz), "-"));
                TextView sdx = (TextView) view1.findViewById(R.id.sdx);
                sdx.setText(String.format(getString(R.string.nbdyhsdx), "-"));
                container.addView(view1);
                return view1;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
            final DetailsLinearChart linearChart = (DetailsLinearChart) view.findViewById(R.id.linearchart);
            final SleepLinearChart2 sleepLinearChart1 = (SleepLinearChart2) view.findViewById(R.id.sleeplinearchat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((ScrollView) view.findViewById(R.id.scroll_view)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    }
                });
            }
            final TextView stattime1 = (TextView) view.findViewById(R.id.stattime1);
            final TextView endtime1 = (TextView) view.findViewById(R.id.endtime1);

            final TextView dhyz = (TextView) view.findViewById(R.id.dhyz);
            dhyz.setText(String.format(getString(R.string.nbdyhdhyz), "-"));
            TextView hour = (TextView) view.findViewById(R.id.hour);
            TextView hourh = (TextView) view.findViewById(R.id.hourtext);
            TextView minute = (TextView) view.findViewById(R.id.minute);
            TextView db = (TextView) view.findViewById(R.id.db);
            TextView level = (TextView) view.findViewById(R.id.level);
            TextView dhcs = (TextView) view.findViewById(R.id.dhcs);
            TextView zhcgcs = (TextView) view.findViewById(R.id.zhcgcs);
            TextView zhcgl = (TextView) view.findViewById(R.id.zhcgl);
            TextView smzl = (TextView) view.findViewById(R.id.smzl);
            final TextView sdx = (TextView) view.findViewById(R.id.sdx);
            sdx.setText(String.format(getString(R.string.nbdyhsdx), "-"));
            TextView hour1 = (TextView) view.findViewById(R.id.hoursleep);
            TextView hourh1 = (TextView) view.findViewById(R.id.hoursleeptext);
            TextView minute1 = (TextView) view.findViewById(R.id.minutesleep);
            TextView hour2 = (TextView) view.findViewById(R.id.hourqx);
            TextView hourh2 = (TextView) view.findViewById(R.id.hourqxtext);
            TextView minute2 = (TextView) view.findViewById(R.id.minuteqx);
            TextView hour3 = (TextView) view.findViewById(R.id.hourss);
            TextView hourh3 = (TextView) view.findViewById(R.id.hoursstext);
            TextView minute3 = (TextView) view.findViewById(R.id.minutess);
            TextView hour4 = (TextView) view.findViewById(R.id.hourqianshui);
            TextView hourh4 = (TextView) view.findViewById(R.id.hourqianshuitext);
            TextView minute4 = (TextView) view.findViewById(R.id.minuteqianshui);
            TextView stattime = (TextView) view.findViewById(R.id.stattime);
            TextView endtime = (TextView) view.findViewById(R.id.endtime);

            view.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Messgedialog(mContext).show();
                }
            });

            String day = recorderList.get(position).getDay();
            // Loading into the statistics field means it holds the data of the page built last,
            // which, with neighbouring pages preloaded, need not be the page on screen.
            statistics = statisticsDB.getStatisticsOfDay(day, type);
            int st = statistics.getStart_time();
            int et = statistics.getEnd_time();

            // Start and end are minute counts split into hours and minutes with two-digit padding,
            // so 475 shows as 07:55.
            stattime1.setText(df.format(st / 60) + ":" + df.format(st % 60));
            endtime1.setText(df.format(et / 60) + ":" + df.format(et % 60));

            stattime.setText(df.format(st / 60) + ":" + df.format(st % 60));
            endtime.setText(df.format(et / 60) + ":" + df.format(et % 60));

            int sleeptime = statistics.getSleep_time();
            // Only nights under 240 minutes move the end label. Under 20 minutes it is hidden.
            // Otherwise its right margin is the part of the screen width beyond sleeptime/240, so
            // 120 minutes on a 1080-pixel width gives a margin of 540. Longer nights keep the
            // layout's own position.
            if (sleeptime < 240) {
                if (sleeptime < 20) {
                    endtime1.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) endtime1.getLayoutParams();
                    layoutParams.rightMargin = (int) (CurrentApp.device_w - CurrentApp.device_w * (sleeptime / 240f));
                }
            }

            // Total snore time is the sum of the three snore phases, shown as hours and minutes
            // with the hour views hidden under 60; 125 gives 2 and 5.
            int snoretime = statistics.getAwake_snore_time() + statistics.getShallow_snore_time() + statistics.getDeep_snore_time();
            int hourtime = snoretime / 60;
            hour.setText(hourtime + "");
            if (snoretime < 60) {
                hourh.setVisibility(View.GONE);
                hour.setVisibility(View.GONE);
            } else {
                hour.setText(hourtime + "");
            }
            minute.setText(snoretime % 60 + "");

            db.setText("" + DBUtils.getDb(statistics.getSound_avg()));
            // Snores per hour of sleep: 30 snores over 120 minutes gives 15, which is in the first
            // band; the bands end at 19, 49 and 100. A sleep time of 0 gives infinity, which casts
            // to Integer.MAX_VALUE and the last band, or NaN when the count is also 0, which casts
            // to 0 and the first band.
            int cishu = (int) (statistics.getSnore_count() * 1.0f / statistics.getSleep_time() * 60);
            if (cishu < 19) {
                level.setTextColor(getResources().getColor(R.color.green7));
                level.setText(R.string.zhengchang);
            } else if (cishu < 49) {
                level.setTextColor(getResources().getColor(R.color.orange6));
                level.setText(R.string.qingfu);
            } else if (cishu < 100) {
                level.setTextColor(getResources().getColor(R.color.blue7));
                level.setText(R.string.zhongdu);
            } else if (cishu >= 100) {
                level.setTextColor(getResources().getColor(R.color.red4));
                level.setText(R.string.yanzhong);
            }
            dhcs.setText("" + statistics.getSnore_count());
            zhcgcs.setText("" + (statistics.getSnore_count() - statistics.getFail_snore()));
            // The success-rate fraction becomes a rounded percentage clamped to 0..100, so 0.956
            // gives 96.
            int lv = Math.round(statistics.getSuccess_rate() * 100.0f);
            if (lv > 100) {
                lv = 100;
            }
            if (lv < 0) {
                lv = 0;
            }
            // With no snores, the rate and loudness are shown as dashes, overriding the decibel
            // text set above.
            if (statistics.getSnore_count() == 0) {
                zhcgl.setText("- %");
                db.setText("-");
            } else {
                zhcgl.setText(lv + " %");
                db.setText("" + DBUtils.getDb(statistics.getSound_avg()));
            }
            // The sleep score is clamped to 0..100 before display.
            int smz = statistics.getSleep_mark();
            if (smz < 0) {
                smz = 0;
            }
            smzl.setText("" + (smz > 100 ? 100 : smz));

            // The sleep, awake, deep and shallow durations below use the same split as the snore
            // total: hours are hidden under 60 minutes and the remainder is shown as minutes.
            if (sleeptime < 60) {
                hourh1.setVisibility(View.GONE);
                hour1.setVisibility(View.GONE);
            } else {
                hour1.setText("" + sleeptime / 60);
            }
            minute1.setText("" + sleeptime % 60);

            int qxtime = statistics.getAwake_time();
            if (qxtime < 60) {
                hourh2.setVisibility(View.GONE);
                hour2.setVisibility(View.GONE);
            } else {
                hour2.setText("" + qxtime / 60);
            }
            minute2.setText("" + qxtime % 60);

            int sstime = statistics.getDeep_time();
            if (sstime < 60) {
                hourh3.setVisibility(View.GONE);
                hour3.setVisibility(View.GONE);
            } else {
                hour3.setText("" + sstime / 60);
            }
            minute3.setText("" + sstime % 60);

            int qstime = statistics.getShallow_time();
            if (qstime < 60) {
                hourh4.setVisibility(View.GONE);
                hour4.setVisibility(View.GONE);
            } else {
                hour4.setText("" + qstime / 60);
            }
            minute4.setText("" + qstime % 60);

            // snoreMinuteList is also a field, so like statistics it is left holding the data of
            // the page built last.
            snoreMinuteList = snoreMinuteDB.getRecordDateData(statistics.getRecord_date(), type);

            linearChart.notfiyDateChange(snoreMinuteList);
            // Split the minutes into segments of the same sleep mode
            List<SleepLinear> sleepLinears = new ArrayList<>();
            // Running totals for the segment being built; sleeplint holds the previous minute's
            // mode and starts at Integer.MAX_VALUE until the first minute sets it.
            int count = 0;
            int turncount = 0;
            int punch_keep = 0;
            float sleeplint = Integer.MAX_VALUE;
            SleepLinear sleepLinear = null;
            for (int i = 0; i < snoreMinuteList.size(); i++) {
                SnoreMinute snoreMinute = snoreMinuteList.get(i);
                float sleepModel = snoreMinute.getSleepMode();
                count += snoreMinute.getAnitCount();
                // turncount counts minutes whose posture value is 7, and count sums each minute's
                // getAnitCount.
                turncount += (snoreMinute.getPosture() == 7 ? 1 : 0);
                punch_keep++;
                if (i == 0) {
                    sleepLinear = new SleepLinear();
                    sleepLinear.setStatrMinut(snoreMinute.getMinute());
                    sleepLinear.setModel((int) sleepModel);
                    sleeplint = sleepModel;
                }
                // A segment closes when the mode changes or at the last minute, and the closing
                // minute is counted in it. For modes [1,1,2,2] the first segment has a duration of
                // 3 and ends at minute 2. The next segment starts at minute 2 with counters reset,
                // and closes at the last minute with a duration of 1. The segment created after
                // the final close is added, with a duration of 1, only when the mode changes at the
                // last minute. An empty minute list yields no segments.
                if ((sleeplint != sleepModel) || (i == snoreMinuteList.size() - 1)) {
                    sleepLinear.setTurnCount(turncount);
                    sleepLinear.setSnoreCount(count);
                    sleepLinear.setEndMinut(snoreMinute.getMinute());
                    sleepLinear.setDuraton(punch_keep);
                    sleepLinears.add(sleepLinear);
                    sleepLinear = new SleepLinear();
                    sleepLinear.setStatrMinut(snoreMinute.getMinute());
                    sleepLinear.setModel((int) sleepModel);
                    count = 0;
                    turncount = 0;
                    punch_keep = 0;
                    if (sleeplint != sleepModel && i == snoreMinuteList.size() - 1) {
                        sleepLinear.setEndMinut(snoreMinute.getMinute());
                        sleepLinear.setDuraton(1);
                        sleepLinears.add(sleepLinear);
                    }
                }
                sleeplint = sleepModel;
            }
            sleepLinearChart1.notfiyDateChange(sleepLinears);
            // Requests the rank figures for this page's record date; the response fills the dhyz
            // and sdx lines, which otherwise keep the dash set above.
            HashMap map = new HashMap<>();
            map.put("recordDate", statistics.getRecord_date() + "");
            NetRequest netRequest = new NetRequest(mContext, new NetResponseImpl() {
                @Override
                public void setData(final ResultData obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a result code of 1 is applied; the result is read as a String
                            // array whose first two items go into the two formatted lines.
                            if (obj.getRecode() == 1) {
                                String[] array = (String[]) obj.getResult();
                                String sdx_string = getString(R.string.nbdyhsdx);
                                String dhyz_string = getString(R.string.nbdyhdhyz);
                                dhyz.setText(String.format(dhyz_string, array[0]));
                                sdx.setText(String.format(sdx_string, array[1]));
                            }
                        }
                    });
                }

                @Override
                public void setDataCatch(final ResultData obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Error responses go through setData too, so they change the text only
                            // if their result code is 1.
                            setData(obj);
                        }
                    });
                }
            });
            netRequest.request(Constants.UrlPost.URL_GET_RANK, String[].class, null, map, true, statistics.getRecord_date());

            ((ViewGroup) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild the day pages, so the statistics
            // reload after onEvent refreshes recorderList.
            return POSITION_NONE;
        }
    };

    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The check skips the placeholder page, whose index 0 is not below an empty list's
            // size.
            if (index < recorderList.size()) {
                currentIndex = index;
                selectDay = recorderList.get(currentIndex).getDay();
                setTitle(selectDay, sdfMD);
                // refreshData moves the week strip to the new day's week; its setCurrentItem on
                // the day pager targets the page already shown.
                refreshData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Any change of scroll state marks the last action as a day change, so the next week
            // selection keeps selectDay.
            action = action_day;
        }
    };


    /**
     * Moves the week pager to the page of selectDay's week, counted back from the week of lastDay.
     */
    public void refreshWeek(String selectDay) {
        Calendar date = DateUtil.getCalendarDate(lastDay);
        date.setFirstDayOfWeek(Calendar.MONDAY);//设置星期一为一周开始的第一天
        date.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar current = DateUtil.getCalendarDate(selectDay);
        current.setFirstDayOfWeek(Calendar.MONDAY);
        current.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Whole days between the two Mondays; rounding absorbs the hour gained or lost when a
        // daylight-saving change falls between them.
        long mSecondDayPass = date.getTimeInMillis() - current.getTimeInMillis();
        int day = new Long(Math.round(mSecondDayPass / (24 * 3600 * 1000.0))).intValue();
        // A gap of 0 keeps index selectweek for lastDay's own week, which ViewPager clamps to its
        // final page. A gap of 7 days gives 7/7 + 1 = 2, so index selectweek - 2, and a gap of 14
        // days gives 3.
        if (day == 0) {
            day = 0;
        } else {
            day = day / 7 + 1;
        }
        // notifyDataSetChanged runs first, so the week pages are rebuilt with the new highlight
        // before the pager moves.
        pagerAdapterWeek.notifyDataSetChanged();
        long a = System.currentTimeMillis();
        viewPagerWeek.setCurrentItem(selectweek - day);
        long b = System.currentTimeMillis();
        Log.i("时间", (b - a) / 1000 + " 秒 指针=" + (selectweek - day));
    }


    /**
     * Position of day in recorderList: the first match, -1 when absent, or -2 when the list is
     * empty, which refreshData treats as a separate case.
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

    /**
     * Runs on the main thread. After a sync finishes or fails, or the device disconnects, the week
     * pager returns to page selectweek - 1 without animation, init reloads records, lastDay,
     * calendar and calendar1, and both pagers are rebuilt around the new selectDay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("autosyncdatastart" + type)) {

        } else if (event.equals(Constants.EventBus.STIMULATE.DATA_COMPLETE)
                || event.equals(Constants.EventBus.ZHQ.DATA_COMPLETE)
                || event.equals(Constants.EventBus.HSBL.DATA_COMPLETE)
                || event.equals("sleeplecoobroadcase.disconnection") || event.equals("syncdataerror")) {
            viewPagerWeek.setCurrentItem(selectweek - 1, false);
            // Clearing oldP makes the next built week page use calendar's own week, which init
            // resets to selectDay on the next line.
            pagerAdapterWeek.oldP = -1;
            init();
            pagerAdapterDay.notifyDataSetChanged();
            refreshData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only while the activity is started; onStop unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows time in the title in the given format; callers pass sdfYM while the calendar popup is
     * open and sdfMD otherwise.
     */
    private void setTitle(String time, SimpleDateFormat sdfYM) {
        setTitle(R.drawable.return_icon, R.string.shouye,
                sdfYM.format(DateUtil.toDate(time)),
                R.drawable.triangle,
                R.drawable.change_icon, -1, -1, -1);
    }
}
