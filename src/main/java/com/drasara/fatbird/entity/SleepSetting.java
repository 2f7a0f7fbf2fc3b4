/*
 * Holds alarm settings as plain fields, with boolean getters named is.... The public DEFUALT_
 * constants are never applied here, so a new instance starts with false flags, a zero alarm time
 * and volume, and null days and ringtone until a caller copies the defaults in.
 */
package com.drasara.fatbird.entity;

public class SleepSetting {
	public static final int DEFUALT_ALARMTIME = 480;
	public static final boolean DEFUALT_ISCYCLE = true;
	/**
	 * Seven comma-separated 1 entries; days is a plain String, so its format is kept only by the
	 * callers that write it.
	 */
	public static final String DEFUALT_DAYS = "1,1,1,1,1,1,1";
	public static final int  DEFUALT_VOLUME = 50;

	private boolean isOpen;
	private int alarmTime;
	private boolean isCycle;
	private String days;
	private boolean isAwaken;
	private String ringtone;
	private boolean isVibration;
	private int volume;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	public boolean isVibration() {
		return isVibration;
	}

	public void setVibration(boolean isVibration) {
		this.isVibration = isVibration;
	}

	public String getRingtone() {
		return ringtone;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	public boolean isAwaken() {
		return isAwaken;
	}

	public void setAwaken(boolean isAwaken) {
		this.isAwaken = isAwaken;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public int getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(int alarmTime) {
		this.alarmTime = alarmTime;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

}
