/*
 * Builds a month grid whose weeks start on Monday, marks the days that StatisticsDB reports for
 * the given type, and highlights the selected day. The constructor inflates the layout first;
 * intDate then loads the marked days and attaches the adapter, so the adapter's layout sees the
 * loaded month. Each marked in-month cell carries its date string as a tag. A click on such a cell
 * passes that string to the listener; other cells are ignored.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CalendarView implements AdapterView.OnItemClickListener, View.OnClickListener {

	private View view;
	private Context mContext;
	private GridView gv;
	private adapter adp;
	/**
	 * Day-of-month numbers that have records; getSph scans this list for each cell.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private int selectIndex;

	private List<String> statisticsList = new ArrayList<String>();
	private onCalendarItemClickListener onitemclick;
	private String selectDay;
	private String monthstr;
	private Calendar calendar;

	private int type;

	public interface onCalendarItemClickListener {

		void onItemClick(String info);

		void onDateChange(String date);
	}

	public CalendarView(Context context, Calendar month, String selecDay, int dataType,
			onCalendarItemClickListener onitemclick2) {
		mContext = context;
		onitemclick = onitemclick2;
		selectDay = selecDay;
		type = dataType;
		calendar = month;
		initView();
		intDate();
	}

	public View getView() {
		return view;
	}

	private void intDate() {

		// monthstr prefixes every cell's date string, which is compared with selectDay and stored
		// as the click tag.
		monthstr = DateUtil.getYYYYMM(calendar);

		StatisticsDB db = new StatisticsDB();
		list = db.getSnoreMonthAllDays(monthstr, type);

		// On a repeat call the adapter's notifyDataSetChanged re-runs init, so offsets follow the
		// current calendar.
		if (adp == null) {
			adp = new adapter();
			gv.setAdapter(adp);
		} else {
			adp.notifyDataSetChanged();
		}
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.calendarview, null);
		gv = (GridView) view.findViewById(R.id.gridView1);
		gv.setOnItemClickListener(this);

	}


	/**
	 * 
	 * @param month
	 *            ("yyyy-MM")
	 * @return 1(周日)~7(周六)
	 */
	private int getday(String month) {
		Calendar localCalendar = DateUtil.getCalendarDate(month + "-01");
		int f = localCalendar.get(Calendar.DAY_OF_WEEK);
		return f;
	}

	class adapter extends BaseAdapter {

		int monthcount;
		int offstart;
		TextView firstDayText;
		View firstDayView;

		public adapter() {
			init();
		}

		private void init() {

			// Moves the Calendar given to the constructor to the first of its month. offstart
			// counts blank cells before day 1 in a Monday-first row: DAY_OF_WEEK 2 (Monday) gives
			// 0, and 1 (Sunday) gives -1 → 6.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			offstart = calendar.get(Calendar.DAY_OF_WEEK) - 1 - 1;
			if (offstart < 0) {
				offstart += 7;
			}
			monthcount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public void notifyDataSetChanged() {
			init();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Rounds up to whole weeks: 6 blanks + 31 days = 37 → ceil(37/7) = 6 rows → 42 cells.
			int t = offstart + monthcount;
			float f = t / 7f;
			int i = (int) Math.ceil(f);
			return i * 7;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new item view is inflated for each position; convertView is not reused.
			View v = LayoutInflater.from(mContext).inflate(R.layout.calendaritem, null);
			TextView te = (TextView) v.findViewById(R.id.textview);
			View im = v.findViewById(R.id.imageView2);
			im.setVisibility(View.GONE);

			// Padding cells before day 1 and after the last day return the bare TextView with no
			// text or tag, so clicks on them reach no listener.
			if (position < offstart) {
				return te;
			} else if (position >= offstart + monthcount) {
				return te;
			} else {

				int day = position - offstart + 1;
				te.setText(day + "");

				// Days without a record are grey and untagged. Days with one are dark and tagged
				// with their date string for onItemClick.
				if (getSph(day) == -1) {
					te.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
				} else {

					te.setTextColor(mContext.getResources().getColor(R.color.black5));
					String alarm = monthstr + "-" + String.format("%02d", day);
					v.setTag(R.id.alarmText, alarm);
				}

				// The day that equals selectDay is highlighted.
				String s = monthstr + "-" + String.format("%02d", day);

				if (selectDay.equals(s)) {
					im.setVisibility(View.VISIBLE);
					te.setTextColor(mContext.getResources().getColor(R.color.white_ff));
				}

				return v;
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
		String tag = (String) clickedView.getTag(R.id.alarmText);
		// Logs the calendar's date, which after the adapter's init is the first of the shown
		// month.
		Log.i("日期",DateUtil.toDateYYYYMMDD(calendar.getTime()));

		if (!TextUtils.isEmpty(tag)) {
			onitemclick.onItemClick(tag);
		}
	}


	/**
	 * Returns 1 if the day is in the month's record list and -1 otherwise, using a linear scan.
	 */
	public int getSph(int day) {

		int sphNm = -1;
		for (int i = 0; i < list.size(); i++) {
			int sta = list.get(i);
			if (sta == day) {
				sphNm = 1;
				break;
			}
		}
		return sphNm;
	}


	private boolean selectDayInToMonths(String months) {

		// Compares the first seven characters of selectDay with months; selectDay must be at least
		// seven characters long.
		String s = selectDay.substring(0, 7);
		if (s.equals(months)) {
			return true;
		}
		return false;
	}

	private void test() {

		statisticsList = new ArrayList<String>();

		new Random();
		for (int i = 1; i < 8; i++) {
		}
	}

	@Override
	public void onClick(View v) {
	}

}
