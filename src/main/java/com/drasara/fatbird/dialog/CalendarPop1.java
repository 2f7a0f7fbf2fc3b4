/*
 * Shows a month calendar in a drop-down PopupWindow whose ViewPager pages through months. Page
 * index 100 (selectIndex) shows the month of selectDay, and every other page is that month shifted
 * by its distance from 100, so page 102 shows two months later. setDate stores the date and type,
 * returns the pager to page 100, sets the slide mode and makes every page rebuild. Paging reports
 * the first day of the newly shown month through onMonthchange, and tapping a day reports it
 * through onDaychange and closes the popup. The slide mode is 1 when the shown month is the
 * current month or later and 0 when it is earlier.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drasara.fatbird.R;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.view1.CalendarView;
import com.drasara.fatbird.view1.StopSlideViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarPop1 {
    /**
     * Single shared instance, reused by getIntance for as long as the same Context object is
     * passed.
     */
    private static CalendarPop1 calendarPop;
    private PopupWindow popupWindow;
    private StopSlideViewPager viewPager;
    private List<Integer> months;
    private Calendar calendar;
    private int type;
    private String selectDay;
    private int currentMonthIndex;
    /**
     * Page index that shows selectDay's month; starting at 100 leaves 100 pages of earlier months
     * before it.
     */
    private int selectIndex;
    private int oldP;
    /**
     * Captured once at construction, so every slide-mode check compares against the month the
     * popup was built in.
     */
    private Calendar calendarNow;
    private List<String> statisticsList = new ArrayList<>();

    private CalendarPop1(Context mContext) {
        // mContext must be set before initView, which needs it for the pager, the colour resource
        // and dp2px.
        this.mContext = mContext;
        initView();
        initDate();

    }

    private Context mContext;

    /**
     * A call with the same context returns the same instance; a call with a different context
     * builds a new instance for that context.
     */
    public static CalendarPop1 getIntance(Context context) {
        // Contexts are compared by reference, so a different Context object always leads to a
        // rebuild.
        if (calendarPop == null || calendarPop.mContext != context) {
            calendarPop = new CalendarPop1(context);
        }
        return calendarPop;
    }

    private void initDate() {
        calendar = Calendar.getInstance(); //当前系统时间
        calendarNow = Calendar.getInstance();
        selectIndex = 100;
        oldP = selectIndex;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        popupWindow.setOnDismissListener(dismissListener);
    }

    private void initView() {
        viewPager = new StopSlideViewPager(mContext);
        viewPager.setBackgroundColor(mContext.getResources().getColor(R.color.white_ff));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener); //也是需要设置partagerchange的
        // Full screen width and 250 dp tall, converted through dp2px.
        popupWindow = new PopupWindow(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(250));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(-1);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentMonthIndex = position;//月index
            if (!TextUtils.isEmpty(selectDay)) {
                // Each selection starts again from selectDay and shifts it by the distance from
                // selectIndex; with selectDay in March, position 98 gives January and position 101
                // gives April.
                Calendar calendarDate = DateUtil.getCalendarDate(selectDay);
                calendarDate.add(Calendar.MONTH, position - selectIndex);
                if (onMonthChangeListener != null) {
                    // The listener always receives the first day of the month, not the day of the
                    // month that was selected.
                    calendarDate.set(Calendar.DAY_OF_MONTH, 1);
                    onMonthChangeListener.onMonthchange(DateUtil.toDateYYYYMMDD(calendarDate.getTime()));
                }
                Log.i("    选择的日期:", DateUtil.toDateYYYYMMDD(calendarDate.getTime()));
                // Later year, or same year with a month at or after the current one, gives mode 1;
                // with the current month at month M of year Y, month M of Y gives 1 and month M-1
                // of Y gives 0.
                if (calendarDate.get(Calendar.YEAR) > calendarNow.get(Calendar.YEAR) || calendarDate.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) && calendarDate.get(Calendar.MONTH) >= calendarNow.get(Calendar.MONTH)) {
                    viewPager.setSlide_mode(1);
                } else {
                    viewPager.setSlide_mode(0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void setDate(String date, int type) {
        selectDay = date;
        this.type = type;
        calendar = DateUtil.getCalendarDate(date);
        // Puts the pager back on the selected month's page before the pages are rebuilt.
        viewPager.setCurrentItem(selectIndex);
        if (calendar.get(Calendar.YEAR) > calendarNow.get(Calendar.YEAR) || calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) >= calendarNow.get(Calendar.MONTH)) {
            viewPager.setSlide_mode(1);
        } else {
            viewPager.setSlide_mode(0);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and recreate
        // every page, so they show the new date and type.
        pagerAdapter.notifyDataSetChanged();
    }

    public void showAsDropDown(View view) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    int op = -1;

    List<String> days = new ArrayList<>();

    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Forward paging is effectively unbounded; backward paging is bounded by starting at
            // page 100.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (!TextUtils.isEmpty(selectDay)) {
                // Resetting from selectDay means the month offset below is applied to a fresh
                // calendar; when selectDay is empty, the offset is applied to whatever the shared
                // calendar already holds.
                calendar = DateUtil.getCalendarDate(selectDay);
            }
            if (position != selectIndex) {
                calendar.add(Calendar.MONTH, position - selectIndex);
            }

            oldP = position;
            // The clone keeps this page's calendar separate from the shared field, which later
            // pages shift again.
            CalendarView calendarView = new CalendarView(mContext, (Calendar) calendar.clone(), selectDay,  type, new CalendarView.onCalendarItemClickListener() {
                @Override
                public void onItemClick(String day) {
                    if (onMonthChangeListener != null) {
                        // A tapped day is reported first, then the popup closes.
                        onMonthChangeListener.onDaychange(day);
                    }
                    dismiss();
                }

                @Override
                public void onDateChange(String date) {

                }
            });
            container.addView(calendarView.getView());
            return calendarView.getView();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };


    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    private OnMonthChangeListener onMonthChangeListener;

    public interface OnMonthChangeListener {
        /**
         * Receives the first day of the month that was paged to.
         */
        public void onMonthchange(String date);

        /**
         * Receives the day string that was tapped in a page.
         */
        public void onDaychange(String date);
    }

    public int dp2px(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 250 dp at density 2.75 gives
        // 687.5 + 0.5 = 688 px.
        return (int) (dp * density + 0.5);
    }
}
