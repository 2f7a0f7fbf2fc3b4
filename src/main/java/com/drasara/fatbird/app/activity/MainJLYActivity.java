/*
 * Shows recorded nights' sleep and snoring results in two linked pagers: a strip of 100 week pages
 * whose days open recorded dates, and a day pager with one detail page per recorded date. The
 * selected date is held in selectDay. The calendar popup, week-day taps, day swipes and the
 * recording-complete event all change it and then call refreshData. refreshData moves the week
 * pager to the week that holds selectDay and moves the day pager to that date's record. Each day
 * page reads totals and per-minute rows from the local databases, groups the minutes into
 * sleep-state segments, plays each minute's audio through one shared player and asks the server
 * for ranking text. Playback is reset whenever the day page changes and in onStop.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.utils.Rec_MediaPaly;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.db.RecStatisticsDB;
import com.drasara.fatbird.dialog.CalendarPop1;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.fatbird.entity.Recorder;
import com.drasara.fatbird.entity.SleepLinear;
import com.drasara.fatbird.share.SharejlyDetailsActivity;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.view1.RecEnvelopChartView;
import com.drasara.fatbird.view1.RecorderDetailsLinearChart;
import com.drasara.fatbird.view1.SleepLinearChart2;
import com.drasara.fatbird.view1.StopSlideViewPager;
import com.drasara.fatbird.view1.UpdateProgressView;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainJLYActivity extends BaseActivity implements View.OnClickListener {
    private StopSlideViewPager viewPagerWeek;
    private StopSlideViewPager viewPagerDay;
    private RecStatisticsDB statisticsDB;
    private RecSnoreMinuteDB snoreMinuteDB;
    /**
     * Date string as DateUtil.toDateYYYYMMDD builds it; the week pages take its third
     * '-'-separated part as the day of month. After a month pick in the popup it holds a month
     * string until a day is picked.
     */
    private String selectDay;
    /**
     * Latest recorded date, or today when there are none. Its week is always shown on the last
     * week page, index selectweek - 1.
     */
    private String lastDay;
    private Calendar calendarNow;
    private SimpleDateFormat sdfYM;
    private SimpleDateFormat sdfMD;
    private CalendarPop1 calendarPop;
    /**
     * Recorded dates from the statistics DB; index i is day page i. It is reloaded when a
     * recording completes.
     */
    private List<String> recorderList;
    /**
     * One player shared by every day page, so starting or resetting it affects whichever page is
     * playing.
     */
    private Rec_MediaPaly mp;
    /**
     * Source of the last pager change: 0 after a day is picked in the popup, 2 after any day-pager
     * scroll state change, 1 once the week listener has handled a selection. Only when it is 1
     * does a week change replace selectDay with that week's Monday.
     */
    private int action;

    /**
     * Call order matters: init sets calendar, which the week adapter's constructor in initView
     * reads, and refreshData needs both pagers built. The EventBus registration is paired with the
     * unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainzhqactivity);
        EventBus.getDefault().register(this);
        init();
        initView();
        refreshData();
    }

    private void init() {
        mp = Rec_MediaPaly.getIntance();
        calendarNow = Calendar.getInstance();
        sdfYM = DateUtil.getYYYYMM(mContext);
        sdfMD = DateUtil.getMMDD(mContext);
        statisticsDB = new RecStatisticsDB();
        snoreMinuteDB = new RecSnoreMinuteDB();
        recorderList = statisticsDB.getAllRecordDate();
        // With no recordings the back view is shown and the day pager gets a single placeholder
        // page.
        if (recorderList.size() == 0) {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
        }
        lastDay = statisticsDB.getLastData();
        if (TextUtils.isEmpty(lastDay)) {
            calendar = Calendar.getInstance();
            selectDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            lastDay = selectDay;
        } else {
            selectDay = lastDay;
            // calendar starts on selectDay; the week adapter's constructor later moves it back to
            // that week's Monday.
            calendar = DateUtil.getCalendarDate(selectDay);
        }
        // calendar1 tracks the Monday of the week selected in the week pager. Like refreshWeek, it
        // forces Monday as the first day of the week.
        calendar1 = DateUtil.getCalendarDate(selectDay);
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        setTitle(selectDay, sdfMD);
    }

    /**
     * Aligns both pagers with selectDay: first the week pager, through refreshWeek, then the day
     * pager at the matching record index.
     */
    private void refreshData() {
        refreshWeek(selectDay);
        int currentIndex = getCurrentIndex(selectDay);
        // selectDay is not a recorded date, for example a day picked in the popup. Index size is
        // one past the end, which ViewPager clamps to the last record page.
        if (currentIndex == -1) {
            viewPagerDay.setCurrentItem(recorderList.size());
        } else {
            viewPagerDay.setCurrentItem(currentIndex);
        }
    }

    private void initView() {
        viewPagerWeek = (StopSlideViewPager) findViewById(R.id.viewpager2);
        pagerAdapterWeek = new pagerAdapter();
        // Keeps one week page on each side alive; each page created moves the shared calendar
        // cursor.
        viewPagerWeek.setOffscreenPageLimit(1);
        viewPagerWeek.setAdapter(pagerAdapterWeek);
        viewPagerWeek.addOnPageChangeListener(onPageChangeListenerWeek);
        // selectweek equals getCount, so ViewPager clamps this to index 99, the last page. That
        // page is lastDay's week. This selection reaches onPageChangeListenerWeek, which only
        // records it.
        viewPagerWeek.setCurrentItem(selectweek);
        viewPagerDay = (StopSlideViewPager) findViewById(R.id.viewpager3);
        viewPagerDay.setAdapter(pagerAdapter1);
        // The listener is added after this call, so the first selection does not run refreshData.
        // With no records, -1 is clamped to page 0.
        viewPagerDay.setCurrentItem(recorderList.size() - 1);
        viewPagerDay.addOnPageChangeListener(pagechangelistener);
        sleepBtn = findViewById(R.id.sleepbtn);
        sleepBtn.setOnClickListener(this);
        sleepBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftBtnOnClick(View v) {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    protected void onRightBtnOnClick(View v) {
        // Shares the date of the visible day page; with no records only the placeholder exists, so
        // selectDay is sent instead.
        Intent intent = new Intent(mContext, SharejlyDetailsActivity.class);
        if (recorderList == null || recorderList.size() == 0) {
            intent.putExtra("date", selectDay);
        } else {
            intent.putExtra("date", recorderList.get(viewPagerDay.getCurrentItem()));
        }
        startActivity(intent);
    }

    @Override
    protected void onRightBtnOnClick1(View v) {
        startActivity(new Intent(mContext, SettingRecorderActivity.class));
    }

    @Override
    public void onContentBtnOnClick(View v) {
        // Created once and reused. Its listeners only change selectDay and the title; both pagers
        // move only when the popup is dismissed.
        if (calendarPop == null) {
            calendarPop = CalendarPop1.getIntance(mContext);
            calendarPop.setDate(selectDay, 1);
            calendarPop.setOnMonthChangeListener(new CalendarPop1.OnMonthChangeListener() {

                @Override
                public void onMonthchange(String month) {
                    setTitle(month, sdfYM);
                    // A month pick stores the month string in selectDay and shows it in year-month
                    // form.
                    selectDay = month;
                }

                @Override
                public void onDaychange(String day) {
                    // Set to 0 so the week change triggered by refreshData on dismiss keeps this
                    // day rather than swapping it for the week's Monday.
                    action = 0;
                    setTitle(day, sdfMD);
                    selectDay = day;
                }
            });
            calendarPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setTitle(selectDay, sdfMD);
                    refreshData();
                }
            });
        }
        // The title button toggles the popup. The title shows year-month while it is open and
        // month-day after it closes.
        if (!calendarPop.isShowing()) {
            setTitle(selectDay, sdfYM);
            calendarPop.setDate(selectDay, 1);
            calendarPop.showAsDropDown(findViewById(R.id.title_bar));
        } else {
            setTitle(selectDay, sdfMD);
            calendarPop.dismiss();
        }
    }

    /**
     * Picks the week page as a count of whole weeks between the Monday of lastDay and the Monday
     * of selectDay.
     */
    public void refreshWeek(String selectDay) {
        // This local calendar1 hides the field of the same name; the field is not changed here.
        Calendar calendar1 = DateUtil.getCalendarDate(this.lastDay);
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        Calendar calendar2 = DateUtil.getCalendarDate(selectDay);
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);
        calendar2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long between = calendar1.getTimeInMillis() - calendar2.getTimeInMillis();// 得到两者的毫秒数
        // Rounding the millisecond gap keeps a day that is one hour short or long, around a clock
        // change, counted as a whole day.
        long day = Math.round(between / (24 * 60 * 60 * 1000.0));
        // Example: if selectDay's Monday is 14 days before lastDay's Monday, day = 14 and
        // nListSize = 3, so page 100 - 3 = 97 is shown. The same week gives page 99.
        int nListSize = new Long(day).intValue() / 7 + 1;
        // getItemPosition returns POSITION_NONE, so every week page is rebuilt to pick up the new
        // selected-day marker.
        pagerAdapterWeek.notifyDataSetChanged();
        viewPagerWeek.setCurrentItem(selectweek - nListSize);
    }

    /**
     * Linear search; returns the first index of an equal date string, or -1 when it is absent or
     * the list is empty.
     */
    private int getCurrentIndex(String currentDay) {
        for (int i = 0; i < recorderList.size(); i++) {
            if (recorderList.get(i).equals(currentDay)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses day with DateUtil.toDate and shows it in the given format, month-day or year-month,
     * along with the fixed title-bar icons.
     */
    private void setTitle(String day, SimpleDateFormat sdf) {
        setTitle(R.drawable.return_icon, R.string.shouye, sdf.format(DateUtil.toDate(day)), R.drawable.triangle,
                R.drawable.share_icon, -1, R.drawable.change_icon, -1);
    }


    /**
     * Keeps calendar1 on the Monday of the selected week page by shifting it seven days for every
     * page moved since the last selection, held in oldP.
     */
    private ViewPager.OnPageChangeListener onPageChangeListenerWeek = new ViewPager.OnPageChangeListener() {
        int oldP = -1;

        @Override
        public void onPageSelected(int position) {
            DateUtil.toDateYYYYMMDD(calendar1.getTime());
            // The first selection comes from initView and lands on page 99, lastDay's week, which
            // calendar1 already holds, so only the position is stored.
            if (oldP == -1 || oldP == selectweek) {
                this.oldP = position;
                return;
            }
            // Example: moving from page 99 to page 97 shifts calendar1 back 14 days.
            if ((position - oldP) > 0) {
                calendar1.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * 7);
            } else {
                calendar1.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * -7);
            }
            this.oldP = position;
            // Only a week change that follows another week change moves selectDay to the new
            // Monday. Changes that follow a popup pick or a day swipe keep the chosen day.
            if (action == 1) {
                selectDay = DateUtil.toDateYYYYMMDD(calendar1.getTime());
            }
            action = 1;
            setTitle(selectDay, sdfMD);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };
    private ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Guards the placeholder page shown when recorderList is empty: index 0 is not below
            // size 0.
            if (arg0 < recorderList.size()) {
                currentIndex = arg0;
                selectDay = recorderList.get(currentIndex);
                setTitle(selectDay, sdfMD);
                // refreshData realigns the week pager. Its setCurrentItem on this pager targets
                // the page already shown, so this listener does not fire again.
                refreshData();
                // Stops any minute still playing from the page that was left.
                cancle();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Fires on every scroll state change of the day pager, so the week move caused by the
            // new selection leaves selectDay alone.
            action = 2;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };
    private View sleepBtn;

    /**
     * Stops and resets the shared player. It runs on day page changes and in onStop.
     */
    public void cancle() {
        if (mp != null) {
            mp.reset();
        }
    }


    /**
     * Week strip adapter. Its pages all use the activity's calendar field as one moving cursor,
     * which must sit on a Monday between calls to instantiateItem.
     */
    public class pagerAdapter extends PagerAdapter {
        View mondayImag;
        TextView mondayText;
        int oldP = -1;
        List<String> days = new ArrayList<>();

        public pagerAdapter() {
            // move the calendar back to the Monday of its week
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (day == 0) {
                day = 7;
            }
            calendar.add(Calendar.DATE, -day + 1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged destroy and rebuild every page instead of keeping the old
            // views.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return selectweek;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Moves the cursor by whole weeks from the previously built position. Example: oldP 99
            // and position 98 move it back 7 days. The first page built uses the cursor unchanged.
            if (oldP != -1) {
                if ((position - oldP) > 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * 7);
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * -7);
                }
            }
            oldP = position;
            View weekview = LayoutInflater.from(mContext).inflate(R.layout.calendarweekitem, null);
            ViewGroup layout = (ViewGroup) weekview.findViewById(R.id.linearLayout3);
            DateUtil.toDateYYYYMMDD(calendar.getTime());
            // This local list hides the field and is read fresh from the DB for each page built.
            List<String> recorderList = statisticsDB.getAllRecordDate();
            for (int i = 0; i < 7; i++) {
                String day = DateUtil.toDateYYYYMMDD(calendar.getTime());
                // The cursor advances one day per column; the step after the loop rolls it back to
                // Monday.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                TextView textview = (TextView) layout.getChildAt(i).findViewById(R.id.textview);
                textview.setTag(day);
                View imageView2 = layout.getChildAt(i).findViewById(R.id.imageView2);
                if (i == 0) {
                    mondayText = textview;
                    mondayImag = imageView2;
                    layout.setTag(day);
                }
                textview.setText(day.split("-")[2]);
                // Days other than selectDay lose the marker. Recorded days turn dark and become
                // clickable; all others stay grey with no click.
                if (!day.equals(selectDay)) {
                    imageView2.setVisibility(View.GONE);
                    boolean ishide = true;
                    for (int j = 0; j < recorderList.size(); j++) {
                        if (recorderList.get(j).equals(day)) {
                            // finali is the column, 0 to 6, within the week.
                            final int finali = i;
                            final String finalDay = day;
                            textview.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    selectDay = finalDay;
                                    currentIndex = finali;
                                    setTitle(selectDay, sdfMD);
                                    // Jumps both pagers to the tapped recorded day.
                                    refreshData();
                                }
                            });
                            ishide = false;
                            textview.setTextColor(mContext.getResources().getColor(R.color.black5));
                            break;
                        }
                    }
                    if (ishide) {
                        textview.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
                    }
                } else {
                    imageView2.setVisibility(View.VISIBLE);
                    textview.setTextColor(mContext.getResources().getColor(R.color.white_ff));
                }
            }
            // Rolls the 7-day advance back so the next page's weekly offset is measured from this
            // week's Monday.
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            // listView holds the week pages currently attached; destroyItem removes them.
            listView.add(weekview);
            container.addView(weekview);
            return weekview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            listView.remove(object);
        }

        private View currentView;

        public View getCurrentView() {
            return currentView;
        }
    }


    /**
     * Named forms of the 0, 1 and 2 values that action takes.
     */
    private final int action_month = 0;
    private final int action_week = 1;
    private final int action_day = 2;

    @Override
    protected void onStop() {
        // Playback stops whenever the activity leaves the screen.
        cancle();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private int currentIndex = 0;
    private int currentMonthIndex = 0;
    private int currentWeekIndex = 0;
    private List<Recorder> weeks = new ArrayList<Recorder>();
    DecimalFormat df = new DecimalFormat("00");
    /**
     * Moving cursor used by the week adapter; see pagerAdapter.
     */
    private Calendar calendar;
    /**
     * Monday of the selected week page, kept in step by onPageChangeListenerWeek.
     */
    Calendar calendar1;
    private pagerAdapter pagerAdapterWeek;

    int value = 0;
    List<View> listView = new ArrayList<View>();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sleepbtn) {
            mContext.startActivity(new Intent(mContext, RecordAlarmActivity.class));
        }
    }

    /**
     * Runs on the main thread. Only the "recordingdatacomplate" string is acted on; any other
     * string event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (event.equals("recordingdatacomplate")) {
            // the night just saved joins the day pages
            recorderList = statisticsDB.getAllRecordDate();
            // Reloads the list before notifying, so getCount and the POSITION_NONE rebuild include
            // the new date.
            pagerAdapter1.notifyDataSetChanged();
            refreshData();
        }
    }


    /**
     * Day detail adapter: one page per entry in recorderList, or one placeholder page when there
     * are none.
     */
    PagerAdapter pagerAdapter1 = new PagerAdapter() {

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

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

        private DecimalFormat fromat = new DecimalFormat("00");

        // Shared by all pages and overwritten each time a page is built.
        private RecStatistics statistics;
        // The minute last picked on a chart, from any page.
        private RecSnoreMinute recSnoreMinute;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View newview = LayoutInflater.from(mContext).inflate(R.layout.mainjlyfragment, null);
            final RecorderDetailsLinearChart recDetailsLinearChart = (RecorderDetailsLinearChart) newview.findViewById(R.id.linearchart);
            final SleepLinearChart2 sleepLinearChart = (SleepLinearChart2) newview.findViewById(R.id.sleeplinearchat);
            // No recordings: sample backgrounds are shown, every data view is hidden and the
            // empty-state views are shown.
            if (recorderList.size() == 0) {
                recDetailsLinearChart.setBackgroundResource(R.drawable.group);
                sleepLinearChart.setBackgroundResource(R.drawable.sleep);
                newview.findViewById(R.id.data1).setVisibility(View.GONE);
                newview.findViewById(R.id.data1null).setVisibility(View.VISIBLE);
                newview.findViewById(R.id.data2).setVisibility(View.GONE);
                newview.findViewById(R.id.data2null).setVisibility(View.VISIBLE);
                newview.findViewById(R.id.data3).setVisibility(View.GONE);
                newview.findViewById(R.id.data3null).setVisibility(View.VISIBLE);
                newview.findViewById(R.id.data4).setVisibility(View.GONE);
                newview.findViewById(R.id.data4null).setVisibility(View.VISIBLE);
                if (recorderList.size() == 0) {
                    newview.findViewById(R.id.zwsj1).setVisibility(View.VISIBLE);
                    newview.findViewById(R.id.zwsj2).setVisibility(View.VISIBLE);
                }
                container.addView(newview);
                return newview;
            }

            statistics = statisticsDB.getStatistics1(recorderList.get(position));
            // sleep_time is split below as minutes, so under 60 means less than an hour. Such a
            // night gets the no-data layout, with no charts or server request.
            if (statistics.getSleep_time() < 60) {
                View nodatafragmentview = LayoutInflater.from(mContext).inflate(R.layout.mainjlynodatafragment, null);
                container.addView(nodatafragmentview);
                return nodatafragmentview;
            }
            TextView tvstattime1 = (TextView) newview.findViewById(R.id.stattime1);
            TextView tvendtime1 = (TextView) newview.findViewById(R.id.endtime1);
            final TextView dhyz = (TextView) newview.findViewById(R.id.dhyz);
            TextView hour = (TextView) newview.findViewById(R.id.hour);
            TextView minute = (TextView) newview.findViewById(R.id.minute);
            TextView db = (TextView) newview.findViewById(R.id.db);
            TextView jibie = (TextView) newview.findViewById(R.id.jibie);
            final TextView tvjibietext = (TextView) newview.findViewById(R.id.jibietext);
            TextView dhcs = (TextView) newview.findViewById(R.id.dhcs);
            TextView zhcgcs = (TextView) newview.findViewById(R.id.zhcgcs);
            TextView zhcgl = (TextView) newview.findViewById(R.id.zhcgl);
            TextView smzl = (TextView) newview.findViewById(R.id.smzl);
            TextView sdx = (TextView) newview.findViewById(R.id.sdx);
            TextView hoursleep = (TextView) newview.findViewById(R.id.hoursleep);
            TextView minutesleep = (TextView) newview.findViewById(R.id.minutesleep);
            TextView hourqx = (TextView) newview.findViewById(R.id.hourqx);
            TextView minuteqx = (TextView) newview.findViewById(R.id.minuteqx);
            TextView hourss = (TextView) newview.findViewById(R.id.hourss);
            TextView minutess = (TextView) newview.findViewById(R.id.minutess);
            TextView hourqianshui = (TextView) newview.findViewById(R.id.hourqianshui);
            TextView minuteqianshui = (TextView) newview.findViewById(R.id.minuteqianshui);
            TextView tvstattime = (TextView) newview.findViewById(R.id.stattime);
            TextView tvendtime = (TextView) newview.findViewById(R.id.endtime);
            final TextView tvfbjb = (TextView) newview.findViewById(R.id.fbjb);
            final TextView tvdhjb = (TextView) newview.findViewById(R.id.dhjb);
            final TextView sj = (TextView) newview.findViewById(R.id.playtime);
            final TextView dhcsfen = (TextView) newview.findViewById(R.id.dhcsfen);
            final TextView dhfbfen = (TextView) newview.findViewById(R.id.dhfbfen);
            final View layoutplaybtn = newview.findViewById(R.id.layoutplaybtn);
            final View layoutplay = newview.findViewById(R.id.layoutplay);
            final RecEnvelopChartView recenvelop = (RecEnvelopChartView) newview.findViewById(R.id.recenvelop);

            // Both ranking texts show "-" until the server reply fills them in.
            tvjibietext.setText(String.format(getString(R.string.nbdyhdhyz), "-"));
            int start_time = statistics.getStart_time();
            int end_time = statistics.getEnd_time();
            // Times are split as minutes into hours and minutes and padded to two digits. Example:
            // 455 gives 07:35.
            tvstattime1.setText(df.format(start_time / 60) + ":" + df.format(start_time % 60));
            tvendtime1.setText(df.format(end_time / 60) + ":" + df.format(end_time % 60));
            tvstattime.setText(df.format(start_time / 60) + ":" + df.format(start_time % 60));
            tvendtime.setText(df.format(end_time / 60) + ":" + df.format(end_time % 60));
            dhyz.setText(String.format(getString(R.string.nbdyhsdx), "-"));

            final UpdateProgressView progressview = (UpdateProgressView) newview.findViewById(R.id.progressview);
            int sleep_mark = statistics.getSleep_mark();
            // Capped at 100. The same capped value is sent to the server as sleepScore.
            sleep_mark = sleep_mark > 100 ? 100 : sleep_mark;
            progressview.setValue(sleep_mark);

            int snore_time = statistics.getSnore_time();
            hour.setText(snore_time / 60 + "");
            minute.setText(snore_time % 60 + "");
            dhcs.setText(statistics.getSnore_count() + "");

            // Average sound is shown only when at least one snore was counted.
            if (statistics.getSnore_count() <= 0) {
                db.setText("-");
            } else {
                db.setText(statistics.getSound_avg() + "");
            }
            // Four bands with their own colours. Example: sph 3000 is above 2999 and at most 5999,
            // so it gets the third band in blue.
            int sph = statistics.getSph();
            if (sph <= 1199) {
                jibie.setTextColor(getResources().getColor(R.color.green7));
                jibie.setText(R.string.zhengchang);
            } else if (sph <= 2999) {
                jibie.setTextColor(getResources().getColor(R.color.orange6));
                jibie.setText(R.string.qingwei);
            } else if (sph <= 5999) {
                jibie.setTextColor(getResources().getColor(R.color.blue7));
                jibie.setText(R.string.zhongdu);
            } else {
                jibie.setTextColor(getResources().getColor(R.color.red4));
                jibie.setText(R.string.yanzhong);
            }
            int sleep_time = statistics.getSleep_time();
            hoursleep.setText(sleep_time / 60 + "");
            minutesleep.setText(sleep_time % 60 + "");
            // The playback panel starts closed; the play button opens it.
            layoutplaybtn.setVisibility(View.VISIBLE);
            layoutplay.setVisibility(View.GONE);
            newview.findViewById(R.id.btnplay).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    layoutplaybtn.setVisibility(View.GONE);
                    layoutplay.setVisibility(View.VISIBLE);
                    // Selects the first minute on the chart.
                    recDetailsLinearChart.setSelectPossion(0);
                }
            });

            newview.findViewById(R.id.rec_share).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the playback panel, sends control code 2 to the envelope view and
                    // resets the player.
                    layoutplaybtn.setVisibility(View.VISIBLE);
                    layoutplay.setVisibility(View.GONE);
                    recenvelop.onMediaControl(2);
                    if (mp != null) {
                        mp.reset();
                    }
                }
            });
            // Chart positions index this list, because the chart is built from it below.
            final List<RecSnoreMinute> recList = snoreMinuteDB.getRecSnoreMinute(recorderList.get(position));

            recDetailsLinearChart.notfiyDateChange(recList);
            recDetailsLinearChart.setShowX(false);
            recDetailsLinearChart.setonSelectChangeListener(new RecorderDetailsLinearChart.onSelectChangeListener() {

                @Override
                public void onSelectChange(RecorderDetailsLinearChart recorderChart, int position, MotionEvent event) {
                    // Selections are ignored while the playback panel is closed.
                    if (layoutplaybtn.isShown()) {
                        return;
                    }
                    recSnoreMinute = recList.get(position);
                    dhcsfen.setText(recSnoreMinute.getSnoreCount() + "");
                    dhfbfen.setText(recSnoreMinute.getSoundAvg() + "");
                    tvfbjb.setText(getFBJB(recSnoreMinute.getSoundAvg()));
                    tvdhjb.setText(getDHJB(recSnoreMinute.getSnoreCount()));
                    // Activity-wide field. The player callbacks read it when they fire, so they
                    // use the most recent selection.
                    selectMinuteIndex = position;
                    int minute = recSnoreMinute.getMinute();
                    String recPath = FileUtils.getAudioPath(mContext) + "/" + recSnoreMinute.getFilePath();
                    // The callbacks' parameter named mp hides the field, so
                    // MainJLYActivity.this.mp is used to reach the shared player.
                    mp.setDataSource(recPath, new Rec_MediaPaly.onMediaPlayListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            MainJLYActivity.this.mp.play(-1);
                            // Once the clip is prepared, the envelope view gets the selected
                            // minute and the player, then control code 1.
                            recenvelop.notfiyDateChange(recList.get(selectMinuteIndex), MainJLYActivity.this.mp);
                            recenvelop.onMediaControl(1);
                        }

                        @Override
                        public void onError(MediaPlayer mp, int what, int extra) {
                            Log.i("", "文件出现异常" + what);
                        }

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When a clip ends, the chart selection moves on and the envelope gets
                            // code 3, the same calls rec_right makes.
                            recDetailsLinearChart.setSelectPossionAfter(-1);
                            recenvelop.onMediaControl(3);
                            Log.i("", "播放完成 准备播放下一段");
                        }

                        @Override
                        public void onPreparedError(MediaPlayer mp) {
                            // Even when preparing fails, the envelope gets the minute, with
                            // control code 5.
                            recenvelop.notfiyDateChange(recList.get(selectMinuteIndex), MainJLYActivity.this.mp);
                            recenvelop.onMediaControl(5);
                        }
                    });
                    // Example: minute 125 gives "02:05:00".
                    String time = fromat.format(minute / 60) + ":" + fromat.format(minute % 60) + ":00";
                    sj.setText(time);
                }

                private void play(RecSnoreMinute recSnoreMinute) {
                }

                // Seven bands of average sound with upper limits 20, 40, 60, 70, 90 and 100.
                // Example: 65 falls in the fourth band; anything above 100 falls in the last.
                private int getFBJB(int soundAvg) {
                    if (soundAvg <= 20) {
                        return R.string.henjing;
                    } else if (soundAvg <= 40) {
                        return R.string.anjing;
                    } else if (soundAvg <= 60) {
                        return R.string.yiban;
                    } else if (soundAvg <= 70) {
                        return R.string.chaonao;
                    } else if (soundAvg <= 90) {
                        return R.string.henchao;
                    } else if (soundAvg <= 100) {
                        return R.string.yxtl;
                    } else {
                        return R.string.nyrs;
                    }
                }

                // Four bands of snore count per minute. Example: 7 is above 6 and at most 9, so it
                // gets the third band.
                private int getDHJB(int snoreCount) {
                    if (snoreCount <= 3) {
                        return R.string.qingwei;
                    } else if (snoreCount <= 6) {
                        return R.string.yiban1;
                    } else if (snoreCount <= 9) {
                        return R.string.piangao1;
                    } else {
                        return R.string.jigao1;
                    }
                }
            });
            recenvelop.setOnTimeListener(new RecEnvelopChartView.OnTimeListener() {

                @Override
                public void OnTimeListener(String time) {
                    // Playback time reported by the envelope view replaces the label.
                    sj.setText(time);
                }
            });
            newview.findViewById(R.id.rec_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Steps the chart selection back and sends control code 4.
                    recDetailsLinearChart.setSelectPossionBefor(-1);
                    recenvelop.onMediaControl(4);
                }
            });
            newview.findViewById(R.id.rec_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    recDetailsLinearChart.setSelectPossionAfter(-1);
                    recenvelop.onMediaControl(3);
                }
            });
            newview.findViewById(R.id.rec_content).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends control code 2 and resets the player.
                    recenvelop.onMediaControl(2);
                    if (mp != null) {
                        mp.reset();
                    }
                }
            });
            List<RecSnoreMinute> list = snoreMinuteDB.getRecSnoreMinute(statistics.getRecord_date());
            List<SleepLinear> sleepLinearlist = new ArrayList<SleepLinear>();
            // Minute counts for sleep states 1, 2 and 3. Minutes with any other state are counted
            // in no total.
            int qxtime = 0;
            int sstime = 0;
            int qstime = 0;
            int snoreCount = 0;
            int lenth = 0;
            float temp = Integer.MAX_VALUE;
            SleepLinear sleepLinear = null;
            // group consecutive minutes with the same sleep state into segments
            for (int i = 0; i < list.size(); i++) {
                RecSnoreMinute recSnoreMinute = list.get(i);
                int sleepState = recSnoreMinute.getSleepState();
                switch (sleepState) {
                    case 1:
                        sstime++;
                        break;
                    case 2:
                        qstime++;
                        break;
                    case 3:
                        qxtime++;
                        break;
                }
                snoreCount += recSnoreMinute.getSnoreCount();
                lenth++;// 次数
                if (i == 0) {
                    sleepLinear = new SleepLinear();
                    sleepLinear.setStatrMinut(recSnoreMinute.getMinute());
                    sleepLinear.setModel(sleepState);
                    temp = sleepState;
                }
                // A segment is closed when the state changes or on the last minute. The closing
                // minute's snores and length go to the old segment, and a new one starts at that
                // same minute. Example, states 1,1,2,2: the first segment covers minutes 0 to 2
                // with duration 3, then the second covers 2 to 3 with duration 1. An empty list
                // gives no segments.
                if (temp != sleepState || i == list.size() - 1) {
                    sleepLinear.setTurnCount(0);
                    sleepLinear.setSnoreCount(snoreCount);
                    sleepLinear.setEndMinut(recSnoreMinute.getMinute());
                    sleepLinear.setDuraton(lenth);
                    sleepLinearlist.add(sleepLinear);
                    sleepLinear = new SleepLinear();
                    sleepLinear.setStatrMinut(recSnoreMinute.getMinute());
                    sleepLinear.setModel(sleepState);
                    snoreCount = 0;
                    lenth = 0;
                    // If the last minute is also a new state, its one-minute segment is added
                    // straight away. Otherwise the segment just started is dropped.
                    if (temp != sleepState && i == list.size() - 1) {
                        sleepLinear.setEndMinut(recSnoreMinute.getMinute());
                        sleepLinear.setDuraton(1);
                        sleepLinearlist.add(sleepLinear);
                    }
                }
                temp = sleepState;
            }
            sleepLinearChart.notfiyDateChange(sleepLinearlist);
            // State minutes are split into hours and minutes.
            hourqx.setText(qxtime / 60 + "");
            minuteqx.setText(qxtime % 60 + "");
            hourss.setText(sstime / 60 + "");
            minutess.setText(sstime % 60 + "");
            hourqianshui.setText(qstime / 60 + "");
            minuteqianshui.setText(qstime % 60 + "");


            // Posts the record date, the capped sleep score and sph, and expects a String array
            // back. A request is sent each time a page is built.
            HashMap<String, String> map = new HashMap<>();
            map.put("recordDate", statistics.getRecord_date());
            map.put("sleepScore", sleep_mark + "");
            map.put("si", statistics.getSph() + "");

            new NetRequest(mContext, new NetResponseImpl() {

                @Override
                public void setDataCatch(final ResultData obj) {
                    // Routes this reply through setData on the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setData(obj);
                        }
                    });
                }

                @Override
                public void setData(final ResultData obj) {
                    // Only code 1 fills the texts: result[0] goes into the dhyz format and
                    // result[1] into the jibietext format.
                    if (obj.getRecode() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String s = getString(R.string.nbdyhsdx);
                                String[] result = (String[]) obj.getResult();
                                dhyz.setText(String.format(s, result[0]));
                                String s1 = getString(R.string.nbdyhdhyz);
                                tvjibietext.setText(String.format(s1, result[1]));
                            }
                        });
                    }
                }

            }).request(Constants.UrlPost.URL_GET_RECRANK, String[].class, null, map, true, null);
            container.addView(newview);
            return newview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are rebuilt on any notifyDataSetChanged because getItemPosition returns
            // POSITION_NONE.
            container.removeView((View) object);
        }


    };

    /**
     * Index into the current page's minute list of the last chart selection.
     */
    private int selectMinuteIndex;
    /**
     * Number of week pages. The week of lastDay is page selectweek - 1, and earlier weeks count
     * down from there.
     */
    private int selectweek = 100;
}
