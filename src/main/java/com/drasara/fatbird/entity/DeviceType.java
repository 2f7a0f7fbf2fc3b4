/*
 * Defines device-type codes and maps a Bluetooth device name to one of them; an instance can also
 * hold a single type, which is -1 until set.
 */
package com.drasara.fatbird.entity;

public class DeviceType {
	//无线款口罩
	public final static int TYPE_MASK=10;
	//有线款口罩
	public final static int TYPE_HEADSET=2;
	//无线款 真机
	public final static int TYPE_STIMULATE=11;
	//所有设备
	public final static int TYPE_All=20;
	private int type=-1;
	public DeviceType(){
		
	}
	public DeviceType(int type){
		this.type=type;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 根据蓝牙设备名判断设备类型
	 */
	public static int getDeviceType(String mBLEDeviceName) {
		String[] mMaskArr = { "VVe", "SL60" };
		String[] mHeadSetArr = { "VVF3", "DRASARA", "SL70" };
		String[] mSimularArr = { "VVs" };
		// Matching is exact and case-sensitive, so "SL70" gives TYPE_HEADSET; names in no list,
		// and null, fall through to TYPE_All.
		for (String s : mMaskArr) {
			if (s.equals(mBLEDeviceName)) {
				return TYPE_MASK;
			}
		}
		for (String s : mHeadSetArr) {
			if (s.equals(mBLEDeviceName)) {
				return TYPE_HEADSET;
			}
		}
		for (String s : mSimularArr) {
			if (s.equals(mBLEDeviceName)) {
				return  TYPE_STIMULATE;
			}
		}
		return TYPE_All;
	}
	
}
