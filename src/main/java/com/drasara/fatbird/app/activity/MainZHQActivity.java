/*
 * Shows one day of sleep and snore statistics per page, read from local database tables for record
 * type `type`, with a strip of week pages above it for picking a day. init loads the recorded
 * dates and the latest one (lastDay). initView wires a 100-page week pager and a day pager with
 * one page per recorded date, and refreshData moves both pagers to selectDay. Week taps, day
 * swipes and the calendar popup change selectDay and the title, and refreshData then realigns the
 * pagers; the week adapter walks the shared `calendar` field from page to page. An EventBus
 * sync-complete event re-runs init and rebuilds both pagers.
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

/**
 * 首页
 */
public class MainZHQActivity extends BaseActivity {
    private Calendar calendarNow;
    private SimpleDateFormat sdfYM;//yyyy-MM
    private SimpleDateFormat sdfMD;//MM月dd日
    /**
     * Day pager; page i shows recorderList.get(i), or a single placeholder page when nothing is
     * recorded.
     */
    private StopSlideViewPager viewPagerDay;

    private StatisticsDB statisticsDB;//数据库操作类

    private SnoreMinuteDB snoreMinuteDB;//数据库操作类

    /**
     * Set from day-pager swipes and from week-cell taps, where it receives the weekday 0–6;
     * positioning the day pager itself goes through getCurrentIndex(selectDay).
     */
    private int currentIndex = 0;//viewpager当前指针

    private int currentMonthIndex = 0;//月份

    private int currentWeekIndex = 0;//每周
    
    private CalendarPop1 calendarPop;//日历弹窗

    /**
     * Walking cursor for PagerAdapterWeek: init sets it to selectDay, and each instantiateItem
     * snaps it to a Monday, shifts it by the page distance from the previously created page, and
     * leaves it on that page's Monday.
     */
    private Calendar calendar;

    private List<Recorder> weeks = new ArrayList<>();

    private Statistics statistics;//统计数据
    private List<SnoreMinute> snoreMinuteList;//统计每分钟数据
    private DecimalFormat df = new DecimalFormat("00");

    /**
     * Record type passed to the database queries, the calendar popup and the share intent, and
     * appended to the sync event names.
     */
    private int type = 2;
    /**
     * Latest recorded date, or today when none; refreshWeek counts week offsets back from this
     * date's week.
     */
    private String lastDay;

    /**
     * Day pager page i maps to entry i of this list.
     */
    private List<Recorder> recorderList;//有数据的日期
    
    //日周月类型
    private final int action_month = 0;
    /**
     * The action field is set to action_week by week swipes, to action_day by day-pager scroll
     * state changes and to action_month by picking a day in the calendar popup; only the week
     * listener reads it.
     */
    private final int action_week = 1;
    private final int action_day = 2;

    /*当前是 日 周 月*/
    private int action;

    /**
     * Day currently shown, as dash-separated year-month-day text; the title and both pagers are
     * driven from it.
     */
    private String selectDay;

    private StopSlideViewPager viewPagerWeek;

    /**
     * Also the week adapter's page count, so pages run from 0 to 99.
     */
    private int selectweek = 100;//当前日期为selectweek-1的下标

    private PagerAdapterWeek pagerAdapterWeek;

    /**
     * Monday of the week the week pager is on; the week listener moves it seven days per page and
     * copies it into selectDay when action is already action_week.
     */
    Calendar calendar1;

    private View noDateView;//没数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainzhqactivity);
        // init must run before initView, which reads recorderList and selectDay; initView must run
        // before refreshData, which needs noDateView and both adapters.
        init();
        initView();
        refreshData();
        // Registered after the views exist, since onEvent touches both pagers; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //初始化
    private void init() {
        calendarNow = Calendar.getInstance();
        sdfYM = DateUtil.getYYYYMM(mContext);
        sdfMD = DateUtil.getMMDD(mContext);
        statisticsDB = new StatisticsDB();
        snoreMinuteDB = new SnoreMinuteDB();
        // Also re-run on sync completion, so the record list and lastDay are reread from the
        // database each time.
        recorderList = statisticsDB.getRecord(type);
        lastDay = statisticsDB.getLastData(type);

        // With no recorded days, both selectDay and lastDay become today.
        if (TextUtils.isEmpty(lastDay)) {
            calendar = Calendar.getInstance();
            selectDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            lastDay = selectDay;
        } else {
            selectDay = lastDay;
            calendar = DateUtil.getCalendarDate(selectDay);
        }
        // Calling setFirstDayOfWeek before set(DAY_OF_WEEK, MONDAY) makes a Sunday resolve to the
        // Monday six days earlier rather than the next day.
        calendar1 = DateUtil.getCalendarDate(selectDay);
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        setTitle(selectDay, sdfMD);
        // The back button shows only when nothing is recorded.
        if (recorderList.size() == 0) {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.back).setVisibility(View.INVISIBLE);
        }
    }

    private void refreshData() {
        // Week strip first, so its pages are rebuilt with the new selectDay highlighted before the
        // day pager moves.
        refreshWeek(selectDay);
        int index = getCurrentIndex(selectDay);
        // -1 means selectDay has no record, so the no-data overlay covers the day pager. -2
        // (nothing recorded) falls into the else branch, and ViewPager clamps the negative index
        // to page 0, the placeholder.
        if (index == -1) {
            noDateView.setVisibility(View.VISIBLE);
        } else {
            noDateView.setVisibility(View.GONE);
            // Exceptions from moving the pager are printed and ignored, leaving the previous page
            // shown.
            try {
                viewPagerDay.setCurrentItem(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initView() {
        viewPagerWeek = (StopSlideViewPager) findViewById(R.id.viewpager2);
        pagerAdapterWeek = new PagerAdapterWeek();
        // One page each side is kept alive; those neighbours are built through instantiateItem
        // too, so they also advance the shared calendar cursor.
        viewPagerWeek.setOffscreenPageLimit(1);
        viewPagerWeek.setAdapter(pagerAdapterWeek);
        viewPagerWeek.addOnPageChangeListener(onPageChangeListenerWeek);
        // Index 100 is one past the end, so ViewPager lands on page 99.
        viewPagerWeek.setCurrentItem(selectweek);

        viewPagerDay = (StopSlideViewPager) findViewById(R.id.viewpager3);
        viewPagerDay.setAdapter(pagerAdapterDay);
        // Starts on the newest recorded day; for an empty list, -1 is clamped to page 0, the
        // placeholder.
        viewPagerDay.setCurrentItem(recorderList.size() - 1);
        viewPagerDay.addOnPageChangeListener(pagechangelistener);

        noDateView = findViewById(R.id.layout);
    }

    ViewPager.OnPageChangeListener onPageChangeListenerWeek = new ViewPager.OnPageChangeListener() {
        // Previously selected week page; -1 until the first selection, which only records the
        // position without moving calendar1.
        int oldP = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            String day = DateUtil.toDateYYYYMMDD(calendar1.getTime());
            if (oldP != -1) {
                if (oldP != selectweek) {
                    // Shift calendar1 seven days per page moved: going from page 99 to 97 moves it
                    // 14 days back.
                    if ((position - oldP) > 0) {
                        calendar1.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * 7);
                    } else {
                        calendar1.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * -7);
                    }
                    oldP = position;
                    // The week's Monday becomes selectDay only when the last action was also a
                    // week swipe; the first swipe after a day swipe or calendar pick keeps
                    // selectDay and just switches action.
                    if (action == action_week) {
                        selectDay = DateUtil.toDateYYYYMMDD(calendar1.getTime());
                    }
                    action = action_week;
                    MainZHQActivity.this.setTitle(selectDay, sdfMD);
                    return;
                }
            }
            oldP = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds each week page as seven day cells, highlighting selectDay and making only days with
     * records tappable.
     */
    public class PagerAdapterWeek extends PagerAdapter {
        TextView mondayText;

        View mondayImag;

        /**
         * Position of the previously created page; onEvent resets it to -1 so the next page is
         * placed directly at calendar's week.
         */
        int oldP = -1;

        @Override
        public int getCount() {
            // Fixed page count of selectweek; refreshWeek maps week offsets from lastDay onto it.
            return selectweek;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        List<String> days;

        private View currentView;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            days = new ArrayList<>();
            // Snap calendar back to Monday. DAY_OF_WEEK minus one gives Monday 1 through Saturday
            // 6 and Sunday 0, which is remapped to 7; a Wednesday (3) moves back 2 days, a Sunday
            // back 6.
            int week = calendar.get(Calendar.DAY_OF_WEEK)- 1;
            if (week == 0) {
                week = 7;
            }
            calendar.add(Calendar.DAY_OF_MONTH,-week+1);
            Log.i("week _1", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            // Each new page is placed relative to the last created one, not to a fixed anchor, so
            // page content depends on calendar being left on the previous page's Monday.
            if (oldP != -1) {
                if ((position - oldP) > 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * 7);
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, Math.abs(position - oldP) * -7);
                }

            }
            Log.i("week", DateUtil.toDateYYYYMMDD(calendar.getTime()));
            oldP = position;

            View view = LayoutInflater.from(mContext).inflate(R.layout.calendarweekitem, null);
            ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.linearLayout3);
            String startDay = DateUtil.toDateYYYYMMDD(calendar.getTime());
            // Shadows the days field: the dates in the week starting at startDay that have
            // records, used to choose text colour and clickability.
            List<String> days = statisticsDB.getAllRecordWeeks(startDay, type);


            for (int i = 0; i < 7; i++) {
                // Take the date, then step calendar forward; after seven cells it sits on the next
                // Monday.
                final String day = DateUtil.toDateYYYYMMDD(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                TextView textView = (TextView) viewGroup.getChildAt(i).findViewById(R.id.textview);
                textView.setTag(day);

                View imageView = viewGroup.getChildAt(i).findViewById(R.id.imageView2);
                // The first cell is the Monday; its text view, its indicator and the group tag
                // keep that date.
                if (i == 0) {
                    mondayText = textView;
                    mondayImag = imageView;
                    viewGroup.setTag(day);
                }

                // The third dash-separated part is the day of month; parseInt drops a leading
                // zero, so 07 shows as 7.
                textView.setText("" + Integer.parseInt(day.split("-")[2]));
                // selectDay gets white text and a visible indicator. Other days hide the indicator
                // and are dark and tappable only when listed in days, otherwise grey with no click
                // listener.
                if (!day.equals(selectDay)) {
                    imageView.setVisibility(View.GONE);
                    boolean result = false;
                    for (int j = 0; j < days.size(); j++) {
                        if (days.get(j).equals(day)) {
                            result = true;
                            final int finalI = i;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // currentIndex receives the weekday 0–6 here; refreshData
                                    // finds the day page from selectDay, not from this index.
                                    selectDay = day;
                                    currentIndex = finalI;
                                    MainZHQActivity.this.setTitle(selectDay, sdfMD);
                                    refreshData();
                                }
                            });
                            break;
                        }
                    }
                    if (result) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.black5));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
                    }
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(mContext.getResources().getColor(R.color.white_ff));
                }
            }

            // Undo the seven steps so calendar rests on this page's Monday for the next page's
            // offset.
            calendar.add(Calendar.DAY_OF_MONTH,-7);
            // listView tracks live week pages; destroyItem removes them again.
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
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how
            // refreshWeek redraws the highlight for a new selectDay.
            return POSITION_NONE;
        }
    }


    ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Skips the placeholder page, which exists only when recorderList is empty.
            if (position < recorderList.size()) {
                currentIndex = position;
                selectDay = recorderList.get(currentIndex).getDay();
                MainZHQActivity.this.setTitle(selectDay, sdfMD);
                refreshData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any scroll state change, from dragging or settling, marks the last action as a day
            // change.
            action = action_day;
        }
    };

    List<View> listView = new ArrayList<>();

    /**
     * One page per recorded date; getCount reports 1 for a null or empty list so the placeholder
     * page can be shown.
     */
    PagerAdapter pagerAdapterDay = new PagerAdapter() {
        @Override
        public int getCount() {
            if (recorderList == null || recorderList.size() == 0) {
                return 1;
            }
            return recorderList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Placeholder page: background images in place of the charts, the null variants of the
            // four data blocks, and "-" in the score and rank texts.
            if (recorderList.size() == 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                DetailsLinearChart chart = (DetailsLinearChart) view.findViewById(R.id.linearchart);
                SleepLinearChart2 chart2 = (SleepLinearChart2) view.findViewById(R.id.sleeplinearchat);
                chart.setBackgroundResource(R.drawable.group);
                chart2.setBackgroundResource(R.drawable.sleep);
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
                ((TextView) (view.findViewById(R.id.dhyz))).setText(String.format(getString(R.string.nbdyhdhyz), "-"));
                ((TextView) (view.findViewById(R.id.sdx))).setText(String.format(getString(R.string.nbdyhsdx), "-"));

                container.addView(view);
                return view;
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
                DetailsLinearChart chart = (DetailsLinearChart) view.findViewById(R.id.linearchart);
                SleepLinearChart2 chart2 = (SleepLinearChart2) view.findViewById(R.id.sleeplinearchat);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        }
                    });
                }
                TextView stattime1 = (TextView) view.findViewById(R.id.stattime1);
                TextView endtime1 = (TextView) view.findViewById(R.id.endtime1);
                final TextView dhyz = (TextView) view.findViewById(R.id.dhyz);
                dhyz.setText(String.format(getString(R.string.nbdyhdhyz), "-"));
                TextView hour = (TextView) view.findViewById(R.id.hour);
                TextView hourtext = (TextView) view.findViewById(R.id.hourtext);
                TextView minute = (TextView) view.findViewById(R.id.minute);
                TextView db = (TextView) view.findViewById(R.id.db);
                TextView level = (TextView) view.findViewById(R.id.level);
                TextView dhcs = (TextView) view.findViewById(R.id.dhcs);
                TextView zhcgcs = (TextView) view.findViewById(R.id.zhcgcs);
                TextView zhcgl = (TextView) view.findViewById(R.id.zhcgl);
                TextView smzl = (TextView) view.findViewById(R.id.smzl);
                final TextView sdx = (TextView) view.findViewById(R.id.sdx);
                sdx.setText(String.format(getString(R.string.nbdyhsdx), "-"));

                TextView hoursleep = (TextView) view.findViewById(R.id.hoursleep);
                TextView hoursleeptext = (TextView) view.findViewById(R.id.hoursleeptext);
                TextView minutesleep = (TextView) view.findViewById(R.id.minutesleep);
                TextView hourqx = (TextView) view.findViewById(R.id.hourqx);
                TextView hourqxtext = (TextView) view.findViewById(R.id.hourqxtext);
                TextView minuteqx = (TextView) view.findViewById(R.id.minuteqx);
                TextView hourss = (TextView) view.findViewById(R.id.hourss);
                TextView hourstext = (TextView) view.findViewById(R.id.hoursstext);
                TextView minuteless = (TextView) view.findViewById(R.id.minutess);
                TextView hourqianshui = (TextView) view.findViewById(R.id.hourqianshui);
                TextView hourqianshuitext = (TextView) view.findViewById(R.id.hourqianshuitext);
                TextView minuteqianshui = (TextView) view.findViewById(R.id.minuteqianshui);
                TextView stattime = (TextView) view.findViewById(R.id.stattime);
                TextView endtime = (TextView) view.findViewById(R.id.endtime);

                view.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Messgedialog(mContext).show();
                    }
                });
                // position indexes recorderList directly, so this branch relies on position being
                // below recorderList.size().
                String date = recorderList.get(position).getDay();

                // Stored in the statistics field, which every page created overwrites, off-screen
                // neighbours included, so it holds the last built page rather than the visible
                // one.
                statistics = statisticsDB.getStatisticsOfDay(date, type);
                int startTime = statistics.getStart_time();
                int endTime = statistics.getEnd_time();
                // Times are minute counts shown as zero-padded HH:mm: 1390 gives 1390/60 = 23 and
                // 1390%60 = 10, shown as 23:10.
                stattime1.setText(df.format(startTime / 60) + ":" + df.format(startTime % 60));
                endtime1.setText(df.format(endTime / 60) + ":" + df.format(endTime % 60));

                stattime.setText(df.format(startTime / 60) + ":" + df.format(startTime % 60));
                endtime.setText(df.format(endTime / 60) + ":" + df.format(endTime % 60));

                //计算鼾声时长
                int asn = statistics.getAwake_snore_time();
                int dsn = statistics.getShallow_snore_time();
                int ssn = statistics.getDeep_snore_time();
                // Snore time is the sum of its awake, shallow and deep parts in minutes: 135 shows
                // as 2 hours 15 minutes.
                int ttime = asn + dsn + ssn;

                int tvhour = ttime / 60;

                hour.setText("" + tvhour);
                // Under an hour, the hour number and its label are hidden and only minutes show.
                if (ttime < 60) {
                    hourtext.setVisibility(View.GONE);
                    hour.setVisibility(View.GONE);
                } else {
                    hour.setText("" + tvhour);
                }
                minute.setText("" + ttime % 60);

                //获取数据
                db.setText("" + DBUtils.getDb(statistics.getSound_avg()));
                // Snores per hour of sleep: 30 snores over 240 minutes gives 30/240*60 = 7.5, cast
                // to 7, the normal band; bands break at 19, 49 and 100. With sleep_time 0, the
                // float division gives Infinity, cast to Integer.MAX_VALUE (top band), or NaN for
                // zero snores, cast to 0.
                int zhlx = (int) (statistics.getSnore_count() * 1f / statistics.getSleep_time() * 60);//每小时
                if (zhlx < 19) {
                    level.setTextColor(getResources().getColor(R.color.green7));
                    level.setText(R.string.zhengchang);
                } else if (zhlx < 49) {
                    level.setTextColor(getResources().getColor(R.color.orange6));
                    level.setText(R.string.qingwei);
                } else if (zhlx < 100) {
                    level.setTextColor(getResources().getColor(R.color.blue7));
                    level.setText(R.string.zhongdu);
                } else if (zhlx >= 100) {
                    level.setTextColor(getResources().getColor(R.color.red4));
                    level.setText(R.string.yanzhong);
                }

                //打呼次数
                dhcs.setText("" + statistics.getSnore_count());
                // Shown count is snore_count minus fail_snore.
                zhcgcs.setText("" + (statistics.getSnore_count() - statistics.getFail_snore()));
                // The rate is scaled to a percent, rounded and clamped to 0–100: 0.876 becomes 88.
                int som = Math.round(statistics.getSuccess_rate() * 100);
                if (som > 100) {
                    som = 100;
                }
                if (som < 0) {
                    som = 0;
                }
                // With no snores, both rate and decibel show "-", replacing the decibel text set
                // above.
                if (statistics.getSnore_count() == 0) {
                    zhcgl.setText("- %");
                    db.setText("-");
                } else {
                    zhcgl.setText(som + " %");
                    db.setText("" + DBUtils.getDb(statistics.getSound_avg()));
                }

                //获取睡眠质量
                int smzlv = statistics.getSleep_mark();
                // Sleep score is clamped to 0–100 for display.
                if (smzlv < 0) smzlv = 0;
                smzl.setText("" + (smzlv > 100 ? 100 : smzlv));

                // Sleep, awake, deep and shallow times use the same split: hours hidden under 60,
                // remainder shown as minutes.
                int sleeptime = statistics.getSleep_time();
                if (sleeptime < 60) {
                    hoursleeptext.setVisibility(View.GONE);
                    hoursleep.setVisibility(View.GONE);
                } else {
                    hoursleep.setText("" + (sleeptime / 60));
                }

                minutesleep.setText("" + (sleeptime % 60));

                //清醒时长
                int awaketime = statistics.getAwake_time();
                if (awaketime < 60) {
                    hourqxtext.setVisibility(View.GONE);
                    hourqx.setVisibility(View.GONE);
                } else {
                    hourqx.setText("" + (awaketime / 60));
                }
                minuteqx.setText("" + (awaketime % 60));

                //深睡模式时间
                int deeptime = statistics.getDeep_time();//深睡模式时间
                if (deeptime < 60) {
                    hourstext.setVisibility(View.GONE);
                    hourss.setVisibility(View.GONE);
                } else {
                    hourss.setText("" + (deeptime / 60));
                }
                minuteless.setText("" + (deeptime % 60));

                //浅睡模式时间
                int shallowtime = statistics.getShallow_time();
                if (shallowtime < 60) {
                    hourqianshuitext.setVisibility(View.GONE);
                    hourqianshui.setVisibility(View.GONE);
                } else {
                    hourqianshui.setText("" + (shallowtime / 60));
                }
                minuteqianshui.setText("" + (shallowtime % 60));


                // Per-minute rows for this record feed the snore chart directly and are grouped
                // below into sleep-mode segments.
                snoreMinuteList = snoreMinuteDB.getRecordDateData(statistics.getRecord_date(), type);
                chart.notfiyDateChange(snoreMinuteList);
                List<SleepLinear> sleepLinears = new ArrayList<>();
                SleepLinear sl = null;
                // Mode of the previous minute; set from the first row before any comparison.
                float linear=Integer.MAX_VALUE;
                int snoreCount = 0;
                int turnCount = 0;
                int duraton = 0;
                // Counts and duration build up per minute, and a segment closes when the mode
                // changes or the list ends. The minute where the mode changes counts in the
                // closing segment and also starts the new one, whose counts begin at the next
                // minute. Modes 1,1,2 give a mode-1 segment of duration 3 and a mode-2 segment of
                // duration 1, both ending at the third minute.
                for (int i = 0; i < snoreMinuteList.size(); i++) {
                    SnoreMinute snoreMinute = snoreMinuteList.get(i);
                    float mode = snoreMinute.getSleepMode();
                    snoreCount += snoreMinute.getAnitCount();
                    // A posture value of 7 counts as one turn.
                    turnCount += (snoreMinute.getPosture()==7?1:0);
                    duraton++;

                    if (i==0){
                        sl = new SleepLinear();
                        sl.setStatrMinut(snoreMinute.getMinute());
                        sl.setModel((int)mode);
                        linear=mode;
                    }

                    if (linear!=mode||i==snoreMinuteList.size()-1){
                        sl.setTurnCount(turnCount);
                        sl.setSnoreCount(snoreCount);
                        sl.setEndMinut(snoreMinute.getMinute());
                        sl.setDuraton(duraton);
                        sleepLinears.add(sl);

                        sl = new SleepLinear();
                        sl.setStatrMinut(snoreMinute.getMinute());
                        sl.setModel((int)mode);

                        snoreCount=0;
                        turnCount=0;
                        duraton=0;

                        // When the mode changes on the very last minute, the new one-minute
                        // segment is added here, since the loop ends before it could close.
                        if (linear!=mode&&i==snoreMinuteList.size()-1){
                            sl.setTurnCount(turnCount);
                            sl.setSnoreCount(snoreCount);
                            sl.setEndMinut(snoreMinute.getMinute());
                            sl.setDuraton(1);
                            sleepLinears.add(sl);
                        }
                    }

                    linear=mode;

                }
                // An empty minute list gives no segments.
                chart2.notfiyDateChange(sleepLinears);

                // Fetches rank texts for this record date; dhyz and sdx keep "-" until a reply
                // with recode 1 fills them from result[0] and result[1].
                HashMap<String, String> params = new HashMap<>();
                params.put("recordDate", statistics.getRecord_date());
                new NetRequest(mContext, new NetResponseImpl() {
                    @Override
                    public void setData(final ResultData obj) {
                        MainZHQActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (obj.getRecode() == 1) {
                                    String[] result = (String[]) obj.getResult();
                                    dhyz.setText(String.format(getString(R.string.nbdyhdhyz), result[0]));
                                    sdx.setText(String.format(getString(R.string.nbdyhsdx), result[1]));

                                }
                            }
                        });
                    }

                    @Override
                    public void setDataCatch(final ResultData obj) {
                        // Routes the result through setData, so it is shown the same way.
                        MainZHQActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData(obj);
                            }
                        });
                    }
                }).request(Constants.UrlPost.URL_GET_RANK, String[].class, null, params, true, null);

                container.addView(view);
                return view;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are only detached; statistics and snoreMinuteList keep whatever the last
            // created page stored.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE lets notifyDataSetChanged after a sync rebuild every day page from the
            // reloaded recorderList.
            return POSITION_NONE;
        }
    };


    @Override
    protected void onLeftBtnOnClick(View v) {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    protected void onRightBtnOnClick(View v) {
        Intent intent = new Intent(mContext, ShareDetailsActivity.class);
        intent.putExtra("obj", type);
        // With nothing recorded, the day pager only has the placeholder, so selectDay is shared
        // instead of indexing recorderList.
        if (recorderList == null || recorderList.size() == 0) {
            intent.putExtra("date", selectDay);
        } else {
            intent.putExtra("date", recorderList.get(viewPagerDay.getCurrentItem()).getDay());
        }
        startActivity(intent);
    }

    @Override
    protected void onRightBtnOnClick1(View v) {

        startActivity(new Intent(mContext, SettingZHQActivity.class));
    }

    @Override
    public void onContentBtnOnClick(View v) {
        // The popup and its listeners are created once and reused.
        if(calendarPop==null){
            calendarPop = CalendarPop1.getIntance(mContext);
            calendarPop.setDate(selectDay, type);
            calendarPop.setOnMonthChangeListener(new CalendarPop1.OnMonthChangeListener() {
                @Override
                public void onMonthchange(String date) {
                    // Month paging shows the month as the title and moves selectDay, but the
                    // pagers follow only on dismiss.
                    setTitle(date, sdfYM);
                    selectDay = date;
                }

                @Override
                public void onDaychange(String date) {
                    // Picking a day marks the last action as a calendar pick.
                    action = action_month;
                    setTitle(date, sdfMD);
                    selectDay = date;
                }
            });

            calendarPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismiss, including a toggle from the title button, restores the day
                    // title and realigns both pagers to selectDay.
                    setTitle(selectDay, sdfMD);
                    refreshData();
                }
            });
        }

        // The title button toggles the popup; opening switches the title to year-month and reloads
        // the popup at selectDay.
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
     * Moves the week pager to the page of date's week, counted back from lastDay's week.
     */
    public void refreshWeek(String date) {

        // Local calendars shadow the fields; both are snapped to Monday so their difference is
        // whole weeks.
        Calendar calendar = DateUtil.getCalendarDate(lastDay);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        Calendar calendar1 = DateUtil.getCalendarDate(date);
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long a = calendar.getTimeInMillis() - calendar1.getTimeInMillis();
        // Rounding the day count absorbs daylight-saving hour shifts. The index is selectweek
        // minus (weeks + 1), because 100 is one past the last page: the same week gives 100,
        // clamped to 99; 7 days back gives 98; 14 back gives 97. Later dates give a count of 0 or
        // below, and the index clamps to 99.
        int count = (int) Math.round(a / (1000d * 60 * 60 * 24));
        if (count == 0) {
            count = 0;
        } else {
            count = count / 7 + 1;
        }

        // Rebuild the week pages first so the highlight matches selectDay before the pager moves;
        // the move also fires the week listener, which shifts calendar1.
        pagerAdapterWeek.notifyDataSetChanged();
        long start = System.currentTimeMillis();
        viewPagerWeek.setCurrentItem(selectweek - count);
        Log.i("时间", (System.currentTimeMillis() - start) / 1000 + " 秒 指针=" + (selectweek - count));
    }

    /**
     * 根据天查找下标
     */
    private int getCurrentIndex(String day) {

        // Returns -2 when nothing is recorded, the day's index in recorderList when found, or -1
        // when the day has no record; refreshData treats only -1 as no data.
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

    //-----------------自动同步数据----------------------------------
    WaitingDialog dialog;

    /**
     * Handles sync events whose text ends with the record type; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("autosyncdatastart" + type)) {
            // The waiting dialog is built once and cannot be cancelled by back or outside touches.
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
            // The reload runs only when the waiting dialog is showing, which follows a start event
            // for this type.
            if (dialog != null && dialog.isShowing()) {
                dialog.setTextView(R.string.tbwc);
                dialog.setDismiss(500);
                // The week pager moves to the last page first, then oldP is reset before init()
                // replaces calendar, so the next week page is positioned from scratch.
                viewPagerWeek.setCurrentItem(selectweek - 1, false);
                pagerAdapterWeek.oldP = -1;
                // init rereads records and lastDay and resets selectDay and both calendars to the
                // newest day.
                init();
                // POSITION_NONE makes this rebuild every day page from the new recorderList before
                // refreshData picks the page.
                pagerAdapterDay.notifyDataSetChanged();
                refreshData();
            }
        }
    }

    /**
     * The title shows date in the given format, month-day or year-month, between the fixed
     * title-bar icons.
     */
    private void  setTitle(String date,SimpleDateFormat sdf){
        setTitle(R.drawable.return_icon, R.string.shouye, sdf.format(DateUtil.toDate(date)), R.drawable.triangle, R.drawable.share_icon, -1, R.drawable.change_icon, -1);

    }
}
