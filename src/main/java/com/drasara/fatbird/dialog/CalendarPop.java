/*
 * Holds one cached drop-down PopupWindow per Context, containing a StopSlideViewPager. setDate
 * turns a list of recorders into a list of months and moves the pager to the month holding the
 * selected recorder's day. The pager adapter's page count follows that months list. Each page
 * selection updates currentMonthIndex and reports that page's month to the OnMonthChangeListener.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.Recorder;
import com.drasara.fatbird.view1.StopSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class CalendarPop {
    private StopSlideViewPager viewPager;
    private static CalendarPop calendarPop;
    private PopupWindow popupWindow;
    /**
     * The position in months that the pager shows.
     */
    private int currentMonthIndex;
    private OnMonthChangeListener onMonthChangeListener;
    private List<Integer> months;
	private List<String> statisticsList = new ArrayList<>();
	private int selectIndex;
	private String selectDay;
	private List<Recorder> recorderList;

    private CalendarPop(Context context) {
        mContext = context;
		initView();
    }

    /**
     * index must be a valid position in recorderList; the day at that position is the selected
     * day.
     */
    public void setDate(List<Recorder>  recorderList, int index){

		this.recorderList = recorderList;
		this.selectIndex = index;

       months = new ArrayList<>();
		selectDay = recorderList.get(index).getDay();
       int month = 0;
       // A month is added whenever the month value differs from the previous record's. For
       // example, months 3,3,4,4,3 give [3,4,3], so a month that comes back later gets a second
       // page.
       for (int i = 0; i <recorderList.size() ; i++) {
		   int getMonth = recorderList.get(i).getMonth();
           if (month != getMonth){
               months.add(getMonth);
			   month = getMonth;
           }
		   // The recorder at index always matches its own day, so currentMonthIndex always ends on
		   // the months entry of the last record with that day. With months [3,3,4] and index 2,
		   // this gives 1.
		   if (selectDay.equals(recorderList.get(i).getDay()))
			   currentMonthIndex = months.size() - 1;
       }
		// Notifying first lets the pager learn the new count before setCurrentItem moves to a
		// position in it.
		pagerAdapter.notifyDataSetChanged();
       viewPager.setCurrentItem(currentMonthIndex);
    }

    /**
     * A call with the same Context returns the same instance; a call with a different Context
     * builds a new instance for it.
     */
    public static CalendarPop getIntance(Context mContext){
        // Contexts are compared by reference. A different Context replaces the cached instance and
        // its popup.
        if(calendarPop==null || calendarPop.mContext != mContext){
            calendarPop = new CalendarPop(mContext);
        }
        return calendarPop;
    }


    private Context mContext;
    private void initView() {
        viewPager = new StopSlideViewPager(mContext);
        viewPager.setBackgroundColor(mContext.getResources().getColor(R.color.white_ff));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // The popup is as wide as its anchor's window and 250 dp high.
        popupWindow = new PopupWindow(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(250));
        popupWindow.setOutsideTouchable(true);
        // -1 asks PopupWindow for its default animation style.
        popupWindow.setAnimationStyle(-1);

    }

    public void showAsDropDown(View v) {
        if(!popupWindow.isShowing())
        popupWindow.showAsDropDown(v);
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener){
        this.onMonthChangeListener = onMonthChangeListener;
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentMonthIndex = position;
            if(onMonthChangeListener!=null){
                onMonthChangeListener.onMonthchange(months.get(currentMonthIndex));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shared by all pages. Each instantiateItem clears it and refills it with the days of that
     * page's month, so it holds the days of the most recently instantiated month.
     */
    List<String> days = new ArrayList<>();
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return months==null?0:months.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int month = months.get(position);
            days.clear();
            for (int i = 0; i <recorderList.size() ; i++) {
                if(month == recorderList.get(i).getMonth()){
					days.add(recorderList.get(i).getDay());
                }
            }
            return  null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a new
            // setDate replaces all pages.
            return POSITION_NONE;
        }
    };

    public interface OnMonthChangeListener{
        void onMonthchange(int month);

        void onDaychange(String date);
    }

    public int dp2px(int dp){
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 2.75
        // and 250 dp give 687.5 + 0.5 = 688.
        return (int) (mContext.getResources().getDisplayMetrics().density*dp+0.5);
    }

    private void initDate() {}
}
