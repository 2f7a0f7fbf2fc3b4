/*
 * Shows snore and sleep statistics for recorded days, with a week strip above a swipeable day
 * pager. init loads the records for type 10 from StatisticsDB, groups them into weeks and selects
 * the last record. initView binds the week pager, one page per week, and the day pager, one page
 * per record. Taps in the week strip, the calendar popup and day-pager swipes all set selectDay
 * and call refreshData, which moves both pagers to that day. Each day page reads its Statistics
 * and per-minute SnoreMinute rows and turns the minutes into sleep-stage segments for the chart.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.CalendarPop;
import com.drasara.fatbird.entity.Recorder;
import com.drasara.fatbird.entity.SleepLinear;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.view1.DetailsLinearChart;
import com.drasara.fatbird.view1.SleepLinearChart2;
import com.drasara.fatbird.view1.StopSlideViewPager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainHSBLActivity1 extends BaseActivity {
	/**
	 * Week strip pager; pagerAdapter builds its pages from weeks, one page per entry.
	 */
	private StopSlideViewPager viewPager; 
	private CalendarPop calendarPop;
	/**
	 * Records for the current type, one per recorded day; its indexes are the day pager's page
	 * positions and the values of currentIndex.
	 */
	private List<Recorder> recorderList;
	private List<SnoreMinute> snoreMinuteList;
	
	private TextView kssj1; // 统计开始时间
	private TextView jssj1; // 统计结束时间
	private TextView dhyz; // 打呼阈值
	private TextView dhcs; // 打呼次数
	private TextView zhcgcs; // 纠正成功次数
	private TextView zhcgl; // 纠正成功率
	private TextView smdf; // 睡眠总分
	private TextView dhscxs; // 打呼时长小时
	private TextView dhscfz; // 打呼时长分钟
	private TextView hljb; // 环境噪声级别
	private TextView sdx;
	private TextView smscxs; // 睡眠时长小时
	private TextView smscfz; // 睡眠时长分钟
	private TextView qxxx; // 清醒小时
	private TextView xxfz; // 清醒分钟
	private TextView ssxx; // 深睡小时
	private TextView ssfz; // 深睡分钟
	private TextView qsxx; // 浅睡小时
	private TextView qqfz; // 浅睡分钟
	private TextView kssj2; // 统计开始时间
	private TextView jssj2; // 统计结束时间
	private TextView dhfb; // 打呼分贝
	/**
	 * Position of the selected day in recorderList; refreshData recomputes it from selectDay, so
	 * values written by the tap handlers are replaced there.
	 */
	private int currentIndex = 0;
	private Statistics statistics; 
	private DetailsLinearChart detailsLinearChart;
	private SleepLinearChart2 sleeplinearchat;
	private StatisticsDB statisticsDB;
	private int currentMonthIndex = 0;
	private int currentWeekIndex = 0;
	private StopSlideViewPager viewPager3;
	/**
	 * First record of each run of adjacent records sharing a week number; a week page is found by
	 * matching that record's day.
	 */
	private List<Recorder> weeks = new ArrayList<Recorder>();
	/**
	 * Selected day string, compared with record days by equals and split on '-' into year, month
	 * and day when week pages are built.
	 */
	private String selectDay;
	private SimpleDateFormat sdfYM;
	private SimpleDateFormat sdfMD;
	private SnoreMinuteDB snoreMinuteDB;
	/**
	 * Pads to two digits, so 7 becomes "07" in the HH:MM texts.
	 */
	DecimalFormat df = new DecimalFormat("00");  
	
	/**
	 * Passed to every StatisticsDB and SnoreMinuteDB query, so all data shown belongs to this one
	 * type.
	 */
	private int type  = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainzhqactivity);
		// Order matters: init fills recorderList and selectDay, initView attaches adapters that
		// read them, and refreshData needs both pagers bound.
		init();
		initView();
		refreshData();
	}
	
	private void init(){
		sdfYM = DateUtil.getYYYYMM(mContext);
		sdfMD = DateUtil.getMMDD(mContext);
		statisticsDB = new StatisticsDB();
		snoreMinuteDB = new SnoreMinuteDB();
		recorderList = statisticsDB.getRecord(type);
		if(recorderList==null||recorderList.size()==0){
			Recorder  recorder = new Recorder();
			recorder.setMonth(DateUtil.getCurrentMonth());
			recorder.setWeek(DateUtil.getCurrentWeek());
			recorder.setDay(DateUtil.getCurrentDateymd());
			recorder.setDay(DateUtil.getCurrentDateymd());
			recorderList .add(recorder);
			setTitle(recorder.getDay(), sdfMD);
		}
		
     
		// Equal weeks are expected to be adjacent; a record is kept whenever its week differs from
		// the previous record's. Example: weeks 10,10,11,11,11 keep records 0 and 2. Starting at
		// -1 makes the first record open a week.
		int week = -1;
		weeks.clear();
		for (int i = 0; i < recorderList.size(); i++) {
			if(recorderList.get(i).getWeek()!=week){
				weeks.add(recorderList.get(i));
				week = recorderList.get(i).getWeek();
			}
			
		}
		
		// The screen opens on the last record in the list.
		currentIndex = recorderList.size()-1;
		selectDay = recorderList.get(currentIndex).getDay();
		setTitle(selectDay, sdfMD);
	}
	
	private void refreshData(){
		// The week strip is moved first, then currentIndex is looked up from selectDay (-1 when no
		// record has that day) and the day pager is set to it.
		refreshWeek(selectDay);
		currentIndex = getCurrentIndex(selectDay);
		viewPager3.setCurrentItem(currentIndex);
	}

	private void initView() {
		viewPager = (StopSlideViewPager) findViewById(R.id.viewpager2);
		viewPager.setAdapter(pagerAdapter);
		
		viewPager3 = (StopSlideViewPager) findViewById(R.id.viewpager3);
		viewPager3.setAdapter(pagerAdapter1);
		viewPager3.addOnPageChangeListener(pagechangelistener);
	}

	
	
	@Override
	protected void onLeftBtnOnClick(View v) {
		startActivity(new Intent(mContext, MainActivity.class));
	}
	
	@Override
	protected void onRightBtnOnClick(View v) {
		startActivity(new Intent(mContext, SettingHSBLActivity.class));
	}
	
	@Override
	protected void onRightBtnOnClick1(View v) {
		super.onRightBtnOnClick1(v);
	}
	
    /**
	 * 键点击
	 */
	@Override
	public void onContentBtnOnClick(View view) {
		// The popup and its listener are created once and reused on later taps.
		if(calendarPop==null){
			calendarPop = CalendarPop.getIntance(mContext);
			calendarPop.setOnMonthChangeListener(new CalendarPop.OnMonthChangeListener() {
				@Override
				public void onMonthchange(int index) {
					String time = String.valueOf(index);
					// The index digits are read as four year digits then two month digits, and the
					// first of that month is shown in year-month form.
					String endTime = time.substring(0, 4)+"-"+time.substring(4,6)+"-01";
					setTitle(endTime, sdfYM);
				}
				
				@Override
				public void onDaychange(String yyyymmdd) {
					// A picked day becomes selectDay and both pagers follow it through
					// refreshData.
					setTitle(yyyymmdd, sdfMD);
					selectDay = yyyymmdd;
					refreshData();
				}
			});
		}
		// The button toggles the popup: opening shows the selected day in year-month form, closing
		// restores the current record's day in month-day form.
		if(!calendarPop.isShowing()){ 
			setTitle(selectDay, sdfYM);
			calendarPop.setDate(recorderList, currentIndex);
			calendarPop.showAsDropDown(findViewById(R.id.title_bar));
		}else {
			setTitle(recorderList.get(currentIndex).getDay(), sdfMD);
			calendarPop.dismiss();
		}
	}
	
	
	/**
	 * The pager moves to the week page that holds the record of day. A day without a record only
	 * moves it when it equals the first recorded day of a week.
	 */
	public void refreshWeek(String day) {
		//判断当前日期是在第几周，然后显示在viewpage上
		int start = getCurrentIndex(day);
		// Steps back to the first record of the run with the same week, since weeks stores that
		// record for each week. Example: weeks 10,11,11,11 with the day at index 3 give start 1.
		while(start>0 && recorderList.get(start-1).getWeek()==recorderList.get(start).getWeek()){
			start--;
		}
		String firstDay = start<0 ? day : recorderList.get(start).getDay();
		for (int i = 0; i < weeks.size(); i++) {
			String weekday = weeks.get(i).getDay();
			if(weekday.equals(firstDay)){
				currentWeekIndex = i;
				viewPager.setCurrentItem(currentWeekIndex);
				// Because getItemPosition returns POSITION_NONE, this rebuilds every week page, so
				// the selected-day marker is redrawn.
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Linear search by exact string match; the first match wins.
	 */
	private int getCurrentIndex(String day) {
		for (int i = 0; i < recorderList.size(); i++) {
			if(recorderList.get(i).getDay().equals(day)){
				return i;
			}
		}
		return -1;
	}
	
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			if (weeks == null) {
				return 0;
			} else {
				return weeks.size();
			}
		}

		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild each page instead of
		// keeping the cached view.
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View calendarweekitem = LayoutInflater.from(mContext).inflate(R.layout.calendarweekitem, null);
			ViewGroup child = (ViewGroup) calendarweekitem.findViewById(R.id.linearLayout3);
			// Collects every record of this page's week so each day cell can be matched against
			// them.
			int week = weeks.get(position).getWeek();
			final List<Recorder> list = new ArrayList<Recorder>();
			for (int j = 0; j < recorderList.size(); j++) {
				Recorder  r = recorderList.get(j);
				if(r.getWeek()==week){
					list.add(r);
				}
			}
			String ymd[] = weeks.get(position).getDay().split("-");
			Calendar cd=Calendar.getInstance();
			cd.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1])-1, Integer.parseInt(ymd[2]));
			Log.i("TAG",cd.getTime().toLocaleString());
			//退回到本周周一（周日算作一周的最后一天）
			int w = cd.get(Calendar.DAY_OF_WEEK)-1;
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so w is 0 for Sunday and 1 for Monday,
			// and the offset moves back to Monday. Example: Wednesday gives w=3 and offset -2;
			// Sunday gives offset -6.
			int firstWeek = -w+1;
			if(w==0){
				 firstWeek = -7+1;
			}
			cd.add(Calendar.DATE,firstWeek);
			Log.i("TAG",cd.getTime().toLocaleString());
			// Fills seven cells from Monday to Sunday; the calendar advances one day after each
			// cell's date string and label are taken.
			for(int i=0;i<7;i++){
				final String day = DateUtil.toDateYYYYMMDD(cd.getTime());
				final TextView dateTextView = (TextView)child.getChildAt(i).findViewById(R.id.textview);
				View signView = child.getChildAt(i).findViewById(R.id.imageView2);
				dateTextView.setText(cd.get(Calendar.DATE)+"");
				cd.add(Calendar.DATE,+1);
				final int index = i;
				// Only the selected day shows the marker; other recorded days are clickable in
				// dark text, and days without a record stay gray with no click listener.
				if(day.equals(selectDay)){
					signView.setVisibility(View.VISIBLE);
					dateTextView.setTextColor(mContext.getResources().getColor(R.color.white_ff));
					dateTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDay = day;
							// index is the cell position; refreshData then sets currentIndex from
							// selectDay.
							currentIndex = index;
							setTitle(selectDay, sdfMD);
							refreshData();
						}
					});
				}else{
					if(signView.getVisibility()!=View.GONE){
						signView.setVisibility(View.GONE);
					}
					dateTextView.setTextColor(mContext.getResources().getColor(R.color.gray_c2));
					for (int j = 0; j < list.size(); j++) {
						Recorder recorder = list.get(j);
						if(day.equals(recorder.getDay())){
							final  int index1 = j;
							dateTextView.setTextColor(mContext.getResources().getColor(R.color.black5));
							dateTextView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									selectDay = day;
									currentIndex = index1;
									setTitle(selectDay, sdfMD);
									refreshData();
								}
							});
							// Stops at the first record matching this day.
							break;
						}
					}
				}
			}
			// Pages are inflated without a parent and attached here; destroyItem removes them
			// again.
			container.addView(calendarweekitem);
			return calendarweekitem;
		}


		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView((View) arg2);
		}
	};
	
	PagerAdapter pagerAdapter1 = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			if (recorderList == null) {
				return 0;
			} else {
				return recorderList.size();
			}
		}

		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View mainzhqfragment = LayoutInflater.from(mContext).inflate(R.layout.mainzhqfragment, null);
			// These fields are rebound on every page build, so they hold the views of the most
			// recently instantiated page, which may be a neighbouring page kept by the pager.
			kssj1 = (TextView) mainzhqfragment.findViewById(R.id.stattime1); // 统计开始时间
			jssj1 = (TextView) mainzhqfragment.findViewById(R.id.endtime1); // 统计结束时间
			dhyz = (TextView) mainzhqfragment.findViewById(R.id.dhyz); // 打呼阈值
			dhscxs = (TextView) mainzhqfragment.findViewById(R.id.hour); // 打呼时长小时
			dhscfz = (TextView) mainzhqfragment.findViewById(R.id.minute); // 打呼时长分钟
			dhfb = (TextView) mainzhqfragment.findViewById(R.id.db); // 打呼分贝
			hljb = (TextView) mainzhqfragment.findViewById(R.id.level); // 环境噪声级别
			dhcs = (TextView) mainzhqfragment.findViewById(R.id.dhcs); // 打呼次数
			zhcgcs = (TextView) mainzhqfragment.findViewById(R.id.zhcgcs); // 纠正成功次数
			zhcgl = (TextView) mainzhqfragment.findViewById(R.id.zhcgl); // 纠正成功率
			smdf = (TextView) mainzhqfragment.findViewById(R.id.smzl); // 睡眠总分
			sdx = (TextView) mainzhqfragment.findViewById(R.id.sdx);
			smscxs = (TextView) mainzhqfragment.findViewById(R.id.hoursleep); // 睡眠时长小时
			smscfz = (TextView) mainzhqfragment.findViewById(R.id.minutesleep); // 睡眠时长分钟
			qxxx = (TextView) mainzhqfragment.findViewById(R.id.hourqx); // 清醒小时
			xxfz = (TextView) mainzhqfragment.findViewById(R.id.minuteqx); // 清醒分钟
			ssxx = (TextView) mainzhqfragment.findViewById(R.id.hourss); // 深睡小时
			ssfz = (TextView) mainzhqfragment.findViewById(R.id.minutess); // 深睡分钟
			qsxx = (TextView) mainzhqfragment.findViewById(R.id.hourqianshui); // 浅睡小时
			qqfz = (TextView) mainzhqfragment.findViewById(R.id.minuteqianshui); // 浅睡分钟
			kssj2 = (TextView) mainzhqfragment.findViewById(R.id.stattime); // 统计开始时间
			jssj2 = (TextView) mainzhqfragment.findViewById(R.id.endtime); // 统计结束时间
			detailsLinearChart = (DetailsLinearChart) mainzhqfragment.findViewById(R.id.linearchart);
			sleeplinearchat  =  (SleepLinearChart2) mainzhqfragment.findViewById(R.id.sleeplinearchat);
			
			
			String showday = recorderList.get(position).getDay();
			statistics = statisticsDB.getStatisticsOfDay(showday,type);
			// Start and end are minute counts, shown as hours and minutes; 450 becomes "07:30".
			int starttime = statistics.getStart_time();
			int endtime = statistics.getEnd_time();
			kssj1.setText(df.format(starttime/60)+":"+df.format(starttime%60));
			jssj1.setText(df.format(endtime/60)+":"+df.format(endtime%60));
			
			kssj2.setText(df.format(starttime/60)+":"+df.format(starttime%60));
			jssj2.setText(df.format(endtime/60)+":"+df.format(endtime%60));
			//打呼时长
			int snoretime = statistics.getAwake_snore_time() + statistics.getShallow_snore_time() + statistics.getDeep_snore_time();
			dhscxs.setText((snoretime/60)+"");
			dhscfz.setText((snoretime%60)+"");
			dhfb.setText(statistics.getSound_avg()+""); //打呼分贝
			dhcs.setText(statistics.getSnore_count()+"");
			zhcgcs.setText(statistics.getSnore_count()-statistics.getFail_snore()+"");  //打呼纠正次数=打呼次数-矫正失败次数
			//打呼纠正成功率
			int index1 =  Math.round(statistics.getSuccess_rate()*100); 
			if(index1>100){
				index1= 100;
				
			}
			if(index1<0){
				index1= 0;
			}
			// With no snores there is no rate, so a dash is shown instead.
			if(statistics.getSnore_count()==0){
				zhcgl.setText("- %");
			}else{
				zhcgl.setText(index1+" %");
			}
			//睡眠总分
			smdf.setText(statistics.getSleep_mark()+"");
			//睡眠时长
			int sleepDuration = statistics.getSleep_time();
			smscxs.setText(sleepDuration/60+"");
			smscfz.setText(sleepDuration%60+"");
			//清醒小时
			int awakeTime  = statistics.getAwake_time();
			qxxx.setText(awakeTime/60+"");
			xxfz.setText(awakeTime%60+"");
			//深睡
			int deepTime = statistics.getDeep_time();
			ssxx.setText(deepTime/60+"");
			ssfz.setText(deepTime%60+"");
			//浅睡
			int shallowTime = statistics.getShallow_time();
			qsxx.setText(shallowTime/60+"");
			qqfz.setText(shallowTime%60+"");
			
			// The record date's minutes feed the details chart, then are grouped into stage
			// segments below.
			snoreMinuteList = snoreMinuteDB.getRecordDateData(statistics.getRecord_date(),type);
			detailsLinearChart.notfiyDateChange(snoreMinuteList);
			//设置图形
			List<SleepLinear> sleepLinears = new ArrayList<SleepLinear>();
			SleepLinear sl = null;
			int snoreCount = 0;
			int tunCount = 0;
			int duration = 0;
			// Replaced by the first minute's stage at i==0 before any comparison, so the first
			// minute never closes a segment.
			float bqs = (float)2147483647;
			for (int i = 0; i < snoreMinuteList.size(); i++) {
				SnoreMinute snoreMinute = snoreMinuteList.get(i);
				float f = snoreMinute.getSleepMode();
				float model = 0;
				// Sleep mode maps to stage 1 for values >= 0, stage 2 from -2 up to below 0, and
				// stage 3 below -2; -1.5 gives 2 and -3 gives 3.
				if(f>=0){
					model = 1;
				}else if(f<0&&f>=-2){
					model = 2;
				}else{
					model = 3;
				}
				snoreCount+=snoreMinute.getAnitCount();  //打呼次数累加
				// Posture 7 adds one to the turn count.
				tunCount+=((snoreMinute.getPosture()==7)?1:0); // 如果当前处于翻身状态，则加1
				// Counts are added before the change check, so the minute where the stage changes
				// is counted in the closing segment and the new segment's counters start at zero.
				duration++; //记录持续时间
				
				if(i==0){
					sl = new SleepLinear();
					sl.setStatrMinut(snoreMinute.getMinute());
					sl.setModel((int)model);
					bqs = model;
				}
				// Example with stages 1,1,2: the first segment gets duration 3 and ends at the
				// third minute; the second starts at that minute with duration 0 and is closed
				// after the loop.
				if(bqs!=model){ 
					//说明睡眠模式发生了变化
					sl.setTurnCount(tunCount);
					sl.setSnoreCount(snoreCount);
					sl.setEndMinut(snoreMinute.getMinute());
					sl.setDuraton(duration);
					sleepLinears.add(sl);
					sl= new SleepLinear();
					sl.setStatrMinut(snoreMinute.getMinute());
					sl.setModel((int)model);
					snoreCount = 0;
					tunCount = 0;
					duration = 0;
				}
				bqs = model;
			}
			
			// sl stays null only for an empty minute list; otherwise the open segment is closed at
			// the last minute.
			if(sl!=null){
				sl.setTurnCount(tunCount);
				sl.setSnoreCount(snoreCount);
				sl.setEndMinut(snoreMinuteList.get(snoreMinuteList.size()-1).getMinute());
				sl.setDuraton(duration);
				sleepLinears.add(sl);
			}
			sleeplinearchat.notfiyDateChange(sleepLinears);
			container.addView(mainzhqfragment);
			return mainzhqfragment;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView((View) arg2);
		}
	};
	
	 ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// A swipe selects that record's day and moves the week strip through refreshData.
			currentIndex = arg0;
			selectDay =  recorderList.get(currentIndex).getDay();
			setTitle(selectDay, sdfMD);
			refreshData();
		}
	};

	/**
	 * Parses the day string, formats it with the given pattern and passes it to the base title bar
	 * together with the page's icons.
	 */
	private void setTitle(String time, SimpleDateFormat sdf){
		Date d = DateUtil.toDate(time);
		setTitle(R.drawable.return_icon, R.string.shouye, sdf.format(d), R.drawable.triangle, R.drawable.change_icon, -1, R.drawable.share_icon, -1);
	}
	
}
