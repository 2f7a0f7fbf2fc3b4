/*
 * Lays out a Monday-first month grid from a caller-supplied list of date strings rather than a
 * query. intDate takes the month from the first entry and turns each entry's day field into a
 * marked day number. The adapter then builds blank cells, numbered days and the selected-day
 * highlight. Taps on tagged days pass the date string to the listener.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CalendarView1 implements AdapterView.OnItemClickListener, View.OnClickListener {

	private View view;
	private Context mContext;
	private GridView gv;
	private adapter adp;
	private List<Integer> list = new ArrayList<Integer>();

	private int selectIndex;
	private List<String> statisticsList = new ArrayList<String>();
	private onCalendarItemClickListener onitemclick;
	private String selectDay;

	private String monthstr;

	public interface onCalendarItemClickListener {

		void onItemClick(String info);

		void onDateChange(String date);
	}

	public CalendarView1(Context context, String selecDay,List<String> statisticsList,
						 onCalendarItemClickListener onitemclick2) {
		mContext = context;
		onitemclick = onitemclick2;
		selectDay = selecDay;
		// The list is kept as given. Both intDate and the adapter's init read its first entry, so
		// it must hold at least one date.
		this.statisticsList = statisticsList;
		initView();
		intDate();
	}

	public View getView() {
		return view;
	}

	private void intDate() {

		// Each entry is split on '-' and its third field is parsed: a yyyy-MM-dd entry whose day
		// field is "07" adds 7. An entry with fewer than three fields or a non-numeric day throws.
		monthstr = statisticsList.get(0).substring(0, 7);
		list.clear();
		for(int i=0;i<statisticsList.size();i++){
			String dayInfo = statisticsList.get(i);
			String daystr =dayInfo.split("-")[2];
			int day = Integer.parseInt(daystr);
			list.add(day);
		}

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

		public adapter() {
			init();
		}

		private void init() {

			// offstart is taken from the weekday of the month's second day. If day 2 is a Sunday
			// (1), 1 - 2 = -1 → 6 blanks; if day 2 is a Monday, there are 0 blanks.
			Calendar calendar = DateUtil.getCalendarDate(statisticsList.get(0));

			calendar.set(Calendar.DAY_OF_MONTH, 2);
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
			// Pads the cell count to whole rows: 0 blanks + 28 days = 28 → exactly 4 rows → 28
			// cells.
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

			View v = LayoutInflater.from(mContext).inflate(R.layout.calendaritem, null);
			TextView te = (TextView) v.findViewById(R.id.textview);
			View im = v.findViewById(R.id.imageView2);
			im.setVisibility(View.GONE);

			// Cells outside the month get the bare TextView with no text or tag, so taps on them
			// are ignored.
			if (position < offstart) {
				return te;
			} else if (position >= offstart + monthcount) {
				return te;
			} else {

				int day = position - offstart + 1;
				te.setText(day + "");

				// Only days found in the list turn dark and receive the date tag that onItemClick
				// needs.
				if (getSph(day) == -1) {
					te.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
				} else {

					te.setTextColor(mContext.getResources().getColor(R.color.black5));
					String alarm = monthstr + "-" + String.format("%02d", day);
					v.setTag(R.id.alarmText, alarm);
				}

					String s = monthstr + "-" + String.format("%02d", day);

					// The highlight appears only when selectDay has exactly the form monthstr +
					// "-" + two-digit day.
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
		// Untagged cells, meaning padding and days absent from the list, never reach the listener.
		String tag = (String) clickedView.getTag(R.id.alarmText);

		if (!TextUtils.isEmpty(tag)) {
			onitemclick.onItemClick(tag);
		}
	}


	/**
	 * Returns 1 when the day was parsed from the list and -1 otherwise.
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
