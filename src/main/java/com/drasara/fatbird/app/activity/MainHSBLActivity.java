/*
 * Shows one night's sleep and snore summary per page, with a strip of week pages above for picking
 * a day and a calendar popup for jumping to another month or day. init loads the record list and
 * the newest recorded day from the local databases. Those two values feed both pagers: the day
 * pager has one page per record, and the week pager has a fixed number of pages counted back from
 * the week of that newest day. A selected day is kept in selectDay, and refreshData moves both
 * pagers to match it. When the sync-complete event arrives on the bus, the data is reloaded and
 * both pagers are rebuilt.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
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

public class MainHSBLActivity extends BaseActivity {
    private CalendarPop1 calendarPop;
    WaitingDialog dialog;
    private Calendar calendarNow;
    /**
     * 当前年月格式化
     */
    private SimpleDateFormat sdfYM;
    /**
     * 星期显示格式化
     */
    private SimpleDateFormat sdfMD;
    /**
     * 日历控件, 最后一天
     */
    private Calendar calendar;
    /**
     * Newest day that has a record, or today when there is none; refreshWeek maps its week to the
     * last week page.
     */
    private String lastDay;
    /**
     * Kept on the Monday of the week the week pager shows; the week listener moves it by whole
     * weeks.
     */
    Calendar calendar1;
    /**
     * 日历当前页
     */
    private int currentIndex = 0;
    private int currentMonthIndex = 0;
    private int currentWeekIndex = 0;
    /*** 当前选择日期 **/
    private String selectDay;// 该对象是公用对象 在 日历弹出窗口事件进行同步
    private StopSlideViewPager viewPagerWeek;
    private StopSlideViewPager viewPagerDay;
    private List<Recorder> weeks = new ArrayList<Recorder>();
    /**
     * Pads hour and minute parts to two digits, so 7 becomes "07" and 23 stays "23".
     */
    DecimalFormat df = new DecimalFormat("00");
    /**
     * Key passed to every database query and to the share intent, and added as a suffix to the
     * event names checked in onEvent.
     */
    private int type = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainzhqactivity);
        // init must fill recorderList, lastDay and calendar before initView builds adapters that
        // read them. initView must in turn assign pagerAdapterWeek and noDateView before
        // refreshData uses them.
        init();
        initView();
        refreshData();
    }

    /**
     * 区域1
     */
    private StatisticsDB statisticsDB;    // 统计数据库对象
    private SnoreMinuteDB snoreMinuteDB;   // 睡眠曲线数据库
    private List<com.drasara.fatbird.entity.Recorder> recorderList; // 记录数据

    /**
     * Called again from onEvent after a sync, so every value set here is rebuilt from the
     * databases each time rather than kept from the earlier run.
     */
    private void init() {
        calendarNow = Calendar.getInstance();
        sdfYM = DateUtil.getYYYYMM(mContext);
        sdfMD = DateUtil.getMMDD(mContext);
        statisticsDB = new StatisticsDB();
        snoreMinuteDB = new SnoreMinuteDB();
        recorderList = statisticsDB.getRecord(type);
        lastDay = statisticsDB.getLastData(type);
        // With no records the current date is used for selectDay, lastDay and calendar, so the
        // week pages and title still have a date to start from.
        if (TextUtils.isEmpty(lastDay)) {
            calendar = Calendar.getInstance();
            selectDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            lastDay = selectDay;
        } else {
            selectDay = lastDay;
            calendar = DateUtil.getCalendarDate(selectDay);
        }
        calendar1 = DateUtil.getCalendarDate(selectDay);
        // With Monday as the first day, setting DAY_OF_WEEK to MONDAY moves within that
        // Monday-first week, so a Sunday steps back six days and a Monday stays put.
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, calendar1.MONDAY);
        setTitle(selectDay, sdfMD);
        if (recorderList.size() == 0)
            findViewById(R.id.back).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.back).setVisibility(View.INVISIBLE);
    }

    /****
     * 数据刷新
     */
    private void refreshData() {
        refreshWeek(selectDay);
        int index = getCurrentIndex(selectDay);
        // getCurrentIndex gives -1 when records exist but none is for selectDay, and this shows
        // the no-data layer. An empty list gives -2, which takes the else branch while the day
        // adapter shows its single placeholder page.
        if (index == -1) {
            noDateView.setVisibility(View.VISIBLE);
        } else {
            noDateView.setVisibility(View.GONE);
            viewPagerDay.setCurrentItem(index);
        }
    }

    /**
     * Values for action, which records what last changed the selection; the week listener reads it
     * to decide whether a week swipe should move selectDay.
     */
    final static private int action_month = 0;
    final static private int action_week = 1;
    final static private int action_day = 2;
    private int action;
    private View noDateView;
    /**
     * 区域2
     */
    private PagerAdapterWeek pagerAdapterWeek;

    /**
     * The week adapter reads selectweek for its page count; selectweek is set by a field
     * initializer, so it already holds its value here.
     */
    private void initView() {
        viewPagerWeek = (StopSlideViewPager) findViewById(R.id.viewpager2);
        pagerAdapterWeek = new PagerAdapterWeek();
        viewPagerWeek.setOffscreenPageLimit(1);//设置缓存的页面数量
        viewPagerWeek.setAdapter(pagerAdapterWeek);
        viewPagerWeek.addOnPageChangeListener(onPageChangeListenerWeek);
        viewPagerWeek.setCurrentItem(selectweek);
        viewPagerDay = (StopSlideViewPager) findViewById(R.id.viewpager3);
        viewPagerDay.setAdapter(pagerAdapterDay);
        // Opens on the newest record, the last entry of recorderList. The page listener is
        // attached only afterwards, so this first move does not trigger refreshData.
        viewPagerDay.setCurrentItem(recorderList.size() - 1);
        viewPagerDay.addOnPageChangeListener(pagechangelistener);
        noDateView = findViewById(R.id.layout);
    }


    @Override
    protected void onLeftBtnOnClick(View v) {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    protected void onRightBtnOnClick(View v) {
        // Shares the day of the visible day page, or selectDay when there are no records and the
        // day pager only holds its placeholder.
        Intent it = new Intent(mContext, ShareDetailsActivity.class);
        it.putExtra("obj", type);
        if (recorderList == null || recorderList.size() == 0)
            it.putExtra("date", selectDay);
        else
            it.putExtra("date", recorderList.get(viewPagerDay.getCurrentItem()).getDay());
        startActivity(it);
    }

    @Override
    protected void onRightBtnOnClick1(View v) {
        startActivity(new Intent(mContext, SettingHSBLActivity.class));
    }

    @Override
    public void onContentBtnOnClick(View v) {
        // The popup is built once and kept. Its listeners write into the shared selectDay, and
        // closing the popup calls refreshData so both pagers follow whatever was picked.
        if (calendarPop == null) {
            calendarPop = CalendarPop1.getIntance(mContext);
            calendarPop.setDate(selectDay, type);
            calendarPop.setOnMonthChangeListener(new CalendarPop1.OnMonthChangeListener() {
                @Override
                public void onMonthchange(String s) {
                    setTitle(s, sdfYM);
                    selectDay = s;
                }

                @Override
                public void onDaychange(String s) {
                    // Marking the change as coming from the calendar keeps the week listener from
                    // replacing selectDay with a Monday when refreshData later moves the week
                    // pager.
                    action = action_month;
                    setTitle(s, sdfMD);
                    selectDay = s;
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
        // The same title-bar tap opens or closes the popup. The title shows year and month while
        // the popup is open, and month and day once it is closed.
        if (!calendarPop.isShowing()) {
            setTitle(selectDay, sdfYM);
            calendarPop.setDate(selectDay, type);
            calendarPop.showAsDropDown(findViewById(R.id.title_bar));
        } else {
            setTitle(selectDay, sdfMD);
            calendarPop.dismiss();
        }
    }

    /**
     * Builds one seven-day row per page. The shared calendar field acts as a cursor, so each
     * page's Monday is found by stepping from the page built before it rather than from the page's
     * position alone.
     */
    public class PagerAdapterWeek extends PagerAdapter {
        /**
         * Position of the page built last, or -1 before the first one. onEvent sets it by hand so
         * that stepping restarts from lastDay's week.
         */
        public int oldP = -1;
        private
        View currentView;
        List<String> days;
        TextView mondayText;
        View mondayImag;

        @Override
        public int getCount() {
            // Fixed count; in refreshWeek's mapping the last position is the week of lastDay, and
            // each lower position is one week earlier.
            return selectweek;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            days = new ArrayList<String>();
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday maps to an offset of 7 and
            // is moved back six days. A Wednesday (4) gives offset 3 and moves back two days.
            // Either way calendar lands on the Monday of its week.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int offset = dayOfWeek == 0 ? 7 : dayOfWeek;
            calendar.add(Calendar.DATE, -offset + 1);
            Log.i("week _1", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            // Moves the Monday by (position - oldP) weeks: building page 97 right after page 99
            // steps back 14 days. The very first page built takes the week calendar already holds.
            if (oldP != -1) {
                if (position - oldP > 0) {
                    calendar.add(Calendar.DATE, Math.abs(position - oldP) * 7);
                } else {
                    calendar.add(Calendar.DATE, Math.abs(position - oldP) * -7);
                }
            }
            Log.i("week", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            oldP = position;
            View views = LayoutInflater.from(mContext).inflate(R.layout.calendarweekitem, null);
            final ViewGroup views1 = (ViewGroup) views.findViewById(R.id.linearLayout3);
            String day1 = DateUtil.toDateYYYYMMDD(calendar.getTime());
            // 获取当前周的数据记录
            List<String> list = statisticsDB.getAllRecordWeeks(day1, type);
            for (int i = 0; i < 7; i++) {
                final String day = DateUtil.toDateYYYYMMDD(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
                final TextView day_text = (TextView) (views1.getChildAt(i).findViewById(R.id.textview));
                day_text.setTag(day);
                final View day_image = (views1.getChildAt(i).findViewById(R.id.imageView2));
                // The Monday of each row is also stored as the row container's tag.
                if (i == 0) {
                    mondayText = day_text;
                    mondayImag = day_image;
                    views1.setTag(day);
                }
                // Shows the third dash-separated part of the day string as a number, so a part
                // "05" is shown as 5.
                day_text.setText("" + Integer.parseInt(day.split("-")[2]));
                // The selected day gets the marker and white text but no click listener. Other
                // days are clickable only if the week's record list contains them, and the rest
                // are greyed.
                if (!day.equals(selectDay)) {
                    day_image.setVisibility(View.GONE);
                    boolean recorded = false;
                    // Linear scan of at most the records of this one week, as returned for the
                    // week's Monday.
                    for (int z = 0; z < list.size(); z++) {
                        if (list.get(z).equals(day)) {
                            recorded = true;
                            break;
                        }
                    }
                    if (recorded) {
                        final int finalI = i;
                        day_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectDay = day;
                                currentIndex = finalI;
                                setTitle(selectDay, sdfMD);
                                refreshData();
                            }
                        });
                        day_text.setTextColor(mContext.getResources().getColor(R.color.black5));
                    } else {
                        day_text.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
                    }
                } else {
                    day_image.setVisibility(View.VISIBLE);
                    day_text.setTextColor(mContext.getResources().getColor(R.color.white_ff));
                }
            }
            // Returns calendar to this page's Monday, so the next instantiateItem steps from the
            // correct base.
            calendar.add(Calendar.DATE, -7);
            listView.add(views);
            container.addView(views);
            return views;
        }

        public View getCurrentView() {
            return currentView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so the
            // selection marks and colours are redrawn for the new selectDay.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // listView keeps only the week views that are currently attached; views are added in
            // instantiateItem and removed here.
            listView.remove(object);
        }

    }

    /**
     * Moves calendar1 by whole weeks as the week pager changes page; it never rebuilds pages or
     * moves the day pager, and only updates selectDay and the title.
     */
    ViewPager.OnPageChangeListener onPageChangeListenerWeek =
            new ViewPager.OnPageChangeListener() {

                int oldP = -1;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    DateUtil.toDateYYYYMMDD(calendar1.getTime());
                    // The first selection, or any selection made while oldP is still selectweek,
                    // only records the position, so calendar1 is not stepped from an undefined
                    // start.
                    if (oldP == -1 || oldP == selectweek) {
                        oldP = position;
                    } else {
                        if (position - oldP > 0) {
                            calendar1.add(Calendar.DATE, Math.abs(position - oldP) * 7);
                        } else {
                            calendar1.add(Calendar.DATE, Math.abs(position - oldP) * -7);
                        }
                        oldP = position;
                        // Only a run of week swipes selects a Monday. When the last change came
                        // from a day page or the calendar, the first page move keeps selectDay,
                        // and after that action is set to week.
                        if (action == action_week) {
                            selectDay = DateUtil.toDateYYYYMMDD(calendar1.getTime());
                        }
                        action = action_week;
                        setTitle(selectDay, sdfMD);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    /**
     * A swipe on the day pager selects that record's day. refreshData then moves the week pager to
     * the matching week and sets the day pager to the same index, which is already current, so
     * this listener does not fire again.
     */
    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Guards the placeholder page shown when recorderList is empty, which has no record
            // behind it.
            if (position < recorderList.size()) {
                currentIndex = position;
                selectDay = recorderList.get(currentIndex).getDay();
                setTitle(selectDay, sdfMD);
                refreshData();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Runs as soon as dragging starts, before onPageSelected. The week pager move that
            // refreshData causes therefore sees action_day and leaves selectDay alone.
            action = action_day;
        }
    };


    /**
     * * 刷新周历
     */
    public void refreshWeek(String selectDay1) {
        // Both dates are moved to their Monday so that only whole weeks separate them.
        Calendar c1 = DateUtil.getCalendarDate(lastDay);
        c1.setFirstDayOfWeek(Calendar.MONDAY);
        c1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 调整
        Calendar c2 = DateUtil.getCalendarDate(selectDay1);
        c2.setFirstDayOfWeek(Calendar.MONDAY);
        c2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long diff = c1.getTimeInMillis() - c2.getTimeInMillis();
        // 要调用页面差值
        int day = (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
        // Same week gives index 1 and page selectweek-1 (99). A selected day one week before
        // lastDay's week gives 7 days, index 2 and page 98.
        int index = day / 7 + 1;
        // 数据发生变化
        pagerAdapterWeek.notifyDataSetChanged();
        long start = System.currentTimeMillis();
        viewPagerWeek.setCurrentItem(selectweek - index);
        Log.i("时间", (System.currentTimeMillis() - start) / 1000 + " 秒" + " 指针=" + (selectweek - index));
    }

    List<View> listView = new ArrayList<View>();

    /**
     * One page per record, in recorderList order; each page queries the databases and sends a rank
     * request when it is built.
     */
    PagerAdapter pagerAdapterDay = new PagerAdapter() {


        @Override
        public int getCount() {
            // With no records a single page is still shown, so the pager is never empty.
            if (recorderList == null || recorderList.size() == 0) { // 无数据时显示一个空页面
                return 1;
            }
            return recorderList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container,final int position) {
            // Placeholder page: the charts get background images and each value area is swapped
            // for its empty view, with "-" in the text fields.
            if (recorderList.size() == 0) {
                View items = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                final DetailsLinearChart linearChart2 = (DetailsLinearChart) items.findViewById(R.id.linearchart);
                final SleepLinearChart2 sleeplinearchat2 = (SleepLinearChart2) items.findViewById(R.id.sleeplinearchat);
                linearChart2.setBackgroundResource(R.drawable.group);
                sleeplinearchat2.setBackgroundResource(R.drawable.sleep);
                items.findViewById(R.id.data1).setVisibility(View.GONE);
                items.findViewById(R.id.data1null).setVisibility(View.VISIBLE);
                items.findViewById(R.id.data2).setVisibility(View.GONE);
                items.findViewById(R.id.data2null).setVisibility(View.VISIBLE);
                items.findViewById(R.id.data3).setVisibility(View.GONE);
                items.findViewById(R.id.data3null).setVisibility(View.VISIBLE);
                items.findViewById(R.id.data4).setVisibility(View.GONE);
                items.findViewById(R.id.data4null).setVisibility(View.VISIBLE);
                items.findViewById(R.id.fen).setVisibility(View.GONE);

                ((TextView)items.findViewById(R.id.smzl)).setText("-");
                items.findViewById(R.id.zwsj1).setVisibility(View.VISIBLE);
                items.findViewById(R.id.zwsj2).setVisibility(View.VISIBLE);
                ((TextView)items.findViewById((R.id.dhyz))).setText( String.format(getString(R.string.nbdyhdhyz),"-"));
                ((TextView)items.findViewById((R.id.sdx))).setText(  String.format(getString(R.string.nbdyhsdx),"-"));

                container.addView(items);
                return items;
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.mainnodatafragment, null);
                View items = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                final DetailsLinearChart linearChart = (DetailsLinearChart) items.findViewById(R.id.linearchart);
                SleepLinearChart2 sleeplinearchat = (SleepLinearChart2) items.findViewById(R.id.sleeplinearchat);
                // View.setOnScrollChangeListener exists only from API 23, so on older versions
                // dissmess is not called on scroll.
                if (Build.VERSION.SDK_INT >= 23) {
                    ScrollView view1 = (ScrollView)items.findViewById(R.id.scroll_view);
                    view1.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            linearChart.dissmess();
                        }
                    });
                }
                TextView stattime1 = (TextView) items.findViewById(R.id.stattime1);
                TextView endtime1 = (TextView) items.findViewById(R.id.endtime1);
                TextView dhyz = (TextView) items.findViewById(R.id.dhyz);
                dhyz.setText(String.format(getString(R.string.nbdyhdhyz),"-"));
                TextView hour = (TextView) items.findViewById((R.id.hour));
                TextView hour1 = (TextView) items.findViewById(R.id.hourtext);
                TextView minute = (TextView) items.findViewById(R.id.minute);
                TextView db = (TextView) items.findViewById(R.id.db);
                TextView level = (TextView) items.findViewById(R.id.level);
                TextView dhcs = (TextView) items.findViewById(R.id.dhcs);
                TextView zhcgcs = (TextView) items.findViewById(R.id.zhcgcs);
                TextView zhcgl = (TextView) items.findViewById(R.id.zhcgl);

                TextView smzl = (TextView) items.findViewById(R.id.smzl);

                TextView sdx = (TextView) items.findViewById(R.id.sdx);
                sdx.setText(  String.format(getString(R.string.nbdyhsdx),"-"));

                // 睡眠时间部分
                TextView hoursleep = (TextView) items.findViewById(R.id.hoursleep);
                TextView hoursleep1 = (TextView) items.findViewById(R.id.hoursleeptext);
                TextView minutesleep = (TextView) items.findViewById(R.id.minutesleep);
                // 睡眠质量 区间
                TextView hourqx = (TextView) items.findViewById(R.id.hourqx);
                TextView hourqx1 = (TextView) items.findViewById(R.id.hourqxtext);
                TextView minuteqx = (TextView) items.findViewById(R.id.minuteqx);
                // 睡眠质量 深睡
                TextView hourss = (TextView) items.findViewById(R.id.hourss);
                TextView hourss1 = (TextView) items.findViewById(R.id.hoursstext);
                TextView minuteqss = (TextView) items.findViewById(R.id.minutess);
                // 睡眠质量 浅睡
                TextView hourqianshui = (TextView) items.findViewById(R.id.hourqianshui);
                TextView hourqianshui1 = (TextView) items.findViewById(R.id.hourqianshuitext);
                TextView minuteqianshui = (TextView) items.findViewById(R.id.minuteqianshui);
                // 睡眠时间起始
                TextView stattime = (TextView) items.findViewById(R.id.stattime);
                TextView endtime = (TextView) items.findViewById(R.id.endtime);

                items.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Messgedialog(mContext).show();
                    }
                });

                // statistics and snoreMinuteList are activity fields overwritten by each page that
                // is built, so they hold the last page instantiated, not always the visible one.
                String currdate = recorderList.get(position).getDay();
                statistics = statisticsDB.getStatisticsOfDay(currdate, type);  // 当前选择显示的数据

                int start_time = statistics.getStart_time();
                int end_time = statistics.getEnd_time();
                // Times are minutes since midnight shown as HH:mm; 1385 gives 1385/60=23 and
                // 1385%60=5, shown as "23:05".
                stattime1.setText("" + df.format(start_time / 60) + ":" + df.format(start_time % 60));
                endtime1.setText("" + df.format(end_time / 60) + ":" + df.format(end_time % 60));
                stattime.setText(df.format(start_time / 60) + ":" + df.format((start_time % 60)));
                endtime.setText(df.format(end_time / 60) + ":" + df.format((end_time % 60)));
                // Total snore minutes across the three sleep stages. Below 60 the hour number and
                // its label are hidden and only minutes show, so 45 shows as 45 minutes and 130 as
                // 2 and 10.
                int snoretime = statistics.getAwake_snore_time() + statistics.getShallow_snore_time() + statistics.getDeep_snore_time();
                hour.setText("" + (snoretime / 60));
                if (snoretime < 60) {  // 区分显示
                    hour1.setVisibility(View.GONE);
                    hour.setVisibility(View.GONE);
                } else {
                    hour.setText("" + (snoretime / 60));
                }
                minute.setText("" + (snoretime % 60));
                // Snore count scaled by 60 over sleep_time; 30 over 120 gives 15 and the first
                // band. If sleep_time is 0, the float division gives infinity (cast to
                // Integer.MAX_VALUE, last band) or NaN when the count is also 0 (cast to 0, first
                // band).
                int hz = (int) ((1f * statistics.getSnore_count() / statistics.getSleep_time()) * 60f);
                if (hz < 19) {
                    level.setTextColor(getResources().getColor(R.color.green7));
                    level.setText(R.string.zhengchang);
                } else if (hz < 49) {
                    level.setTextColor(getResources().getColor(R.color.orange6));
                    level.setText(R.string.qingwei);
                } else if (hz < 100) {
                    level.setTextColor(getResources().getColor(R.color.blue7));
                    level.setText(R.string.zhongdu);
                } else if (hz >= 100) {
                    level.setTextColor(getResources().getColor(R.color.red4));
                    level.setText(R.string.yanzhong);
                }

                dhcs.setText("" + statistics.getSnore_count());
                // Successful count is total snores minus failed ones.
                zhcgcs.setText("" + (statistics.getSnore_count() - statistics.getFail_snore()));
                float rate = statistics.getSuccess_rate();
                // Rate becomes a whole percent clamped to 0..100, so 0.876 gives 88. When there
                // are no snores, "- %" is shown instead.
                int zhcgl1 = (Math.round(rate * 100));
                if (zhcgl1 > 100)
                    zhcgl1 = 100;
                if (zhcgl1 < 0)
                    zhcgl1 = 0;
                if (statistics.getSnore_count() == 0) {
                    zhcgl.setText("- %");
                } else {
                    zhcgl.setText(zhcgl1 + " %");
                }

                // Average sound is shown through DBUtils.getDb only when there were snores;
                // otherwise "-".
                if (statistics.getSnore_count() == 0) {
                    db.setText("-");
                } else {
                    db.setText("" + DBUtils.getDb(statistics.getSound_avg()));
                }

                // Sleep mark is clamped to 0..100 before display.
                int smzl1 = statistics.getSleep_mark();
                if (smzl1 < 0)
                    smzl1 = 0;
                smzl1 = smzl1 > 100 ? 100 : smzl1;
                smzl.setText("" + smzl1);

                // Sleep, awake, deep and shallow times share one rule: below 60 minutes the hour
                // number and label are hidden, otherwise minutes are split into hours and the
                // remainder.
                int hoursleep2 = statistics.getSleep_time();
                if (hoursleep2 < 60) { // 区分显示
                    hoursleep.setVisibility(View.GONE);
                    hoursleep1.setVisibility(View.GONE);
                } else {
                    hoursleep.setText("" + (hoursleep2 / 60));
                }
                minutesleep.setText("" + (hoursleep2 % 60));

                //睡眠质量区间
                int hourqx2 = statistics.getAwake_time();
                if (hourqx2 < 60) {
                    hourqx.setVisibility(View.GONE);
                    hourqx1.setVisibility(View.GONE);
                } else {
                    hourqx.setText("" + (hourqx2 / 60));
                }
                minuteqx.setText("" + (hourqx2 % 60));
                // 睡眠质量-深睡
                int hourss2 = statistics.getDeep_time();
                if (hourss2 < 60) {
                    hourss.setVisibility(View.GONE);
                    hourss1.setVisibility(View.GONE);
                } else {
                    hourss.setText("" + (hourss2 / 60));
                }
                minuteqss.setText("" + (hourss2 % 60));
                // 睡眠质量-浅睡
                int shallow_time = statistics.getShallow_time();
                if (shallow_time < 60) {
                    hourqianshui.setVisibility(View.GONE);
                    hourqianshui1.setVisibility(View.GONE);
                } else {
                    hourqianshui.setText("" + (shallow_time / 60));
                }
                minuteqianshui.setText("" + (shallow_time % 60));
                // Per-minute rows for this record date feed the first chart directly and are
                // grouped into segments for the second chart.
                snoreMinuteList = (ArrayList<SnoreMinute>) snoreMinuteDB
                        .getRecordDateData(statistics.getRecord_date(), type);
                linearChart.notfiyDateChange(snoreMinuteList);
                List<SleepLinear> list = new ArrayList<SleepLinear>();
                int len = snoreMinuteList.size();
                int turnCount = 0;
                int snoreCount = 0;
                int duraton = 0;
                float tmodel = Integer.MAX_VALUE;
                SleepLinear model = null;
                // Groups runs of equal sleep mode into SleepLinear segments that carry their
                // duration and summed counts. For modes 1,1,2,2 the minute where the mode changes
                // is counted into the closing segment and also starts the next one. That gives a
                // mode-1 segment of duration 3 and a mode-2 segment of duration 1. A single-minute
                // list yields one segment, and an empty list yields none.
                for (int i = 0; i < len; i++) {
                    SnoreMinute s = snoreMinuteList.get(i);
                    float model1 = s.getSleepMode();
                    snoreCount += s.getAnitCount();
                    turnCount += (s.getPosture() == 7 ? 1 : 0);
                    duraton++;
                    if (i == 0) {
                        model = new SleepLinear();
                        model.setStatrMinut(s.getMinute());
                        model.setModel((int) model1);
                        tmodel = model1;
                    }
                    // A segment is closed on a mode change or at the last minute; its counters are
                    // then reset for the segment that starts at this minute.
                    if (tmodel != model1 || i == len - 1) {
                        model.setTurnCount(turnCount);
                        model.setSnoreCount(snoreCount);
                        model.setEndMinut(s.getMinute());
                        model.setDuraton(duraton);
                        list.add(model);
                        model = new SleepLinear();
                        model.setStatrMinut(s.getMinute());
                        model.setModel((int) model1);
                        snoreCount = 0;
                        turnCount = 0;
                        duraton = 0;
                        // When the last minute also changes mode, the new one-minute segment would
                        // otherwise never be closed, so it is added here.
                        if (tmodel != model1 && i == len - 1) {
                            model.setEndMinut(s.getMinute());
                            model.setDuraton(1);
                            list.add(model);
                        }
                    }
                    tmodel = model1;

                }
                sleeplinearchat.notfiyDateChange(list);

                // 评分去服务器
                HashMap<String, String> param = new HashMap<String, String>();
                // The rank texts keep their "-" placeholders until this request answers.
                param.put("recordDate", statistics.getRecord_date());
                new NetRequest(mContext, new NetResponseImpl() {

                    @Override
                    public void setDataCatch(ResultData obj) {
                        // A cached result is handled exactly like a fresh one.
                        setData(obj);
                    }

                    @Override
                    public void setData(ResultData obj) {
                        // Only a result code of 1 updates the page. The update is posted to the UI
                        // thread and writes to the dhyz and sdx views captured for this page.
                        if (obj.getRecode() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The first element fills the dhyz text and the second the sdx
                                    // text.
                                    String[] s1 = (String[]) obj.getResult();

                                    String sdx1 = getString(R.string.nbdyhsdx);
                                    String dhyz1 = getString(R.string.nbdyhdhyz);
                                    dhyz.setText(String.format(dhyz1,s1[0]));
                                    sdx.setText(String.format(sdx1,s1[1]));
                                }
                            });

                        }
                    }
                }).request(Constants.UrlPost.URL_GET_RANK, String[].class, null, param, true, null);
                container.addView(items);
                return items;

            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Needed so notifyDataSetChanged in onEvent rebuilds every day page after init reloads
            // recorderList.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };

    /**
     * 判断当前选择的日期 再在选择页中的位置
     */
    private int getCurrentIndex(String selectDay1) {
        // Returns -2 for an empty list, the record index when selectDay has a record, and -1
        // otherwise. refreshData treats these three cases differently.
        if (recorderList.size() == 0) {
            return -2;
        }
        for (int i = 0; i < recorderList.size(); i++) {
            if (recorderList.get(i).getDay().equals(selectDay1)) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Event names carry the type suffix, so only the events for this type are handled. A sync
        // start lazily builds a non-cancelable waiting dialog and shows it.
        if (event.equals("autosyncdatastart" + type)) {
            if (dialog == null) {
                dialog = new WaitingDialog.Builder(mContext)
                        .setText(R.string.zztbsj)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .builder();
            }
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setTextView(R.string.zztbsj);
            }
        } else if (event.equals("sleeplecoodata_complete" + type)) {
            // The reload runs only while the waiting dialog is showing, so a completion event
            // without an earlier start event changes nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.setTextView(R.string.tbwc);
                dialog.setDismiss(500);
                // Setting oldP to the last page makes the week pages step from the calendar that
                // init resets to lastDay, instead of from the old position. init must run first so
                // the day adapter and refreshData see the reloaded records. The week pager moves to
                // the last page first, so its listener steps calendar1 from there.
                viewPagerWeek.setCurrentItem(selectweek - 1, false);
                pagerAdapterWeek.oldP = selectweek - 1; // 全部刷新
                init();
                pagerAdapterDay.notifyDataSetChanged();
                refreshData();
            }
        }
    }

    /**
     * Number of week pages; refreshWeek puts lastDay's week on the last one, and the week listener
     * compares oldP against this value.
     */
    private int selectweek = 100;

    @Override
    protected void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop, so a sync that finishes while the
        // activity is stopped does not trigger the reload.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Formats the day string with the given pattern for the title bar, so the same selectDay shows
     * as month-day or year-month.
     */
    private void setTitle(String selectDay1, SimpleDateFormat format) {
        setTitle(R.drawable.return_icon,
                R.string.shouye,
                format.format(DateUtil.toDate(selectDay1)),
                R.drawable.triangle,
                R.drawable.share_icon, -1, R.drawable.change_icon, -1);

    }

    /**
     * Filled by the day adapter for each page it builds.
     */
    private Statistics statistics; // 统计实体类
    private ArrayList<SnoreMinute> snoreMinuteList; // 呼吸详情数据
}
