/*
 * Stores one minute's snoring measurement for a user on a given date: minute, hz, peak, flag,
 * issnore, ratio, average sound energy and packSize, plus a nullable Long id. Fields are filled
 * through the all-argument constructor or the setters, with no validation and no derived values.
 */
package com.drasara.fatbird.entity;

/**
 * 有效打鼾
 */
public class RecSnore {

	/**
	 * Boxed, so the empty constructor leaves it null, while every primitive field starts at 0, or
	 * 0.0f for sound.
	 */
	private Long id;
	private String snoreDate;// 打鼾日期2012-03-21类型
	private int minute;// 第几分钟的有效值
	private int hz;// 脉搏
	private int peak;// 峰值
	private int flag;// 开始录音第几分钟标识
	private int issnore;// 是否有效打鼾
	private int ratio;// 有效打鼾的百分比
	private float sound;// 该分钟的平均能量
	private int packSize;// 记录当前数据点数目
	/**
	 * Primitive long, so unlike id it cannot be null and defaults to 0.
	 */
	private long userid;

	/**
	 * Eleven positional arguments in field order; the run of adjacent ints from minute to ratio
	 * can be swapped with no compile error.
	 */
	public RecSnore(Long id, String snoreDate, int minute, int hz, int peak, int flag, int issnore, int ratio, float sound, int packSize, long userid) {
		this.id = id;
		this.snoreDate = snoreDate;
		this.minute = minute;
		this.hz = hz;
		this.peak = peak;
		this.flag = flag;
		this.issnore = issnore;
		this.ratio = ratio;
		this.sound = sound;
		this.packSize = packSize;
		this.userid = userid;
	}

	public RecSnore() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSnoreDate() {
		return this.snoreDate;
	}

	public void setSnoreDate(String snoreDate) {
		this.snoreDate = snoreDate;
	}

	public int getMinute() {
		return this.minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHz() {
		return this.hz;
	}

	public void setHz(int hz) {
		this.hz = hz;
	}

	public int getPeak() {
		return this.peak;
	}

	public void setPeak(int peak) {
		this.peak = peak;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getIssnore() {
		return this.issnore;
	}

	public void setIssnore(int issnore) {
		this.issnore = issnore;
	}

	public int getRatio() {
		return this.ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public float getSound() {
		return this.sound;
	}

	public void setSound(float sound) {
		this.sound = sound;
	}

	public long getUserid() {
		return this.userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getPackSize() {
		return packSize;
	}

	public void setPackSize(int packSize) {
		this.packSize = packSize;
	}

}
