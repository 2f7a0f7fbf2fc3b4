/*
 * Holds a device's intensity, sensitivity, delay-minutes and delay-times settings as indices into
 * fixed five-entry tables, along with change and close flags. The getXxxValue methods turn a
 * stored index into its table value, so callers keep indices and read real values only when
 * needed. Setters store whatever they are given, with no range checks.
 */
package com.drasara.fatbird.entity;

import java.io.Serializable;

public class DeviceModle implements Serializable {

	
	public static final int DEFAULTINTENSITY = 4;
	public static final int DEFAULTSENSITIVITY = 4;
	public static final int DEFAULTDELAYMINS = 0;
	public static final int DEFAULTDELAYTIMES = 0;
	public static final int CLOSE = -1;
	private int id;
	// 强度
	private int intensity;
	/**
	 * Each index from 0 to 4 maps to one value; for example, intensity index 2 reads 4.
	 */
	private int[] intensityArray={2, 3, 4, 5, 6};
	

	// 敏感度
	private int sensitivity;
	private int[] sensitivityArray={1, 2, 3, 4, 5};

	// 延时开启时间
	private int delayMins;
	private int[] delayMinsArray={0,15, 30, 45, 60};

	// 慢摇频次
	private int delayTimes;
	private int[] delayTimesArray={0,10,20, 50, 100};

	// 改变
	private boolean change;
	// close延时
	private boolean isDelayMins;
	// close慢摇
	private boolean isDelayTimes;
	// close所有
	private boolean isclose;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIntensity() {
		return intensity;
	}

	

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	/**
	 * Any index outside 0-4 throws ArrayIndexOutOfBoundsException.
	 */
	public int getIntensityValue(int index) {
		return intensityArray[index];
	}

	public int getSensitivity() {
		return sensitivity;
	}
	public int getSensitivityValue(int index) {
		return sensitivityArray[index];
	}
	
	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	public int getDelayTimes() {
		return delayTimes;
	}
	


	/**
	 * A negative index is clamped to 0 and written back into the field, so -3 becomes 0 and the
	 * method returns delayTimesArray[0], which is 0.
	 */
	public int getDelayTimesValue() {
		if(delayTimes<1)
			delayTimes=0;
		return delayTimesArray[delayTimes];
	}

	public int getIntensityTestValue(int value){
		return value ;
	}
	public void setDelayTimes(int delayTimes) {
		this.delayTimes = delayTimes;
	}

	public int getDelayMins() {
		return delayMins;
	}

	
	public int getDelayMinsValue() {
		return delayMinsArray[delayMins];
	}

	public void setDelayMins(int delayMins) {
		this.delayMins = delayMins;
	}

	public boolean isChange() {
		return change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public boolean isDelayMins() {
		return isDelayMins;
	}

	/**
	 * Overloads setDelayMins(int): this boolean version sets the isDelayMins flag, not the index.
	 */
	public void setDelayMins(boolean isDelayMins) {
		this.isDelayMins = isDelayMins;
	}

	public boolean isDelayTimes() {
		return isDelayTimes;
	}

	public void setDelayTimes(boolean isDelayTimes) {
		this.isDelayTimes = isDelayTimes;
	}

	public boolean isclose() {
		return isclose;
	}

	public void setIsclose(boolean isclose) {
		this.isclose = isclose;
	}

}
