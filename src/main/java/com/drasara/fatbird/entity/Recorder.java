/*
 * One entry in the list of dates that have records, holding the same date at four granularities.
 * The constructor does not check that year, month, week and day agree, so callers must derive all
 * four from one date. year has a setter but no getter.
 */
package com.drasara.fatbird.entity;

/**
 * 有记录的日期（日期列表的一项）
 */
public class Recorder {

	private int year;// 年
	private int month;// 月 yyyyMM
	private int week;// 周 '%Y%W'，如 201937
	private String day;// 日期 yyyy-MM-dd

	public Recorder(int year, int month, int week, String day) {
		this.year = year;
		this.month = month;
		this.week = week;
		this.day = day;
	}

	public Recorder() {
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
