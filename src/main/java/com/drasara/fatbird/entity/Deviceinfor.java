/*
 * Mutable record of a bound device. The twelve-argument constructor and the setters fill it, and
 * the getters read it back. name is outside the full constructor and has a setter but no getter,
 * so within this class it can be written but never read.
 */
package com.drasara.fatbird.entity;

/**
 * 绑定设备信息（表 DeviceInfo）
 */
public class Deviceinfor {

	/**
	 * Boxed Long, so null can mark a record with no id yet. userId below is primitive and defaults
	 * to 0.
	 */
	private Long _id;
	private String device_id;// 设备号
	private int proId;// 服务器产品id
	private long userId;
	/**
	 * bindingUpdate and Up_flag are separate fields that nothing in this class links.
	 */
	private boolean bindingUpdate;// 绑定信息是否已上传
	private String device_date;// 生产日期
	private String hwversions;// 硬件版本
	private String fwversion;// 固件版本
	private String device_serial;// 序列号
	private String deviceType;// 设备类型
	private int Up_flag;// 上传标识
	private String mac;// 蓝牙地址
	private String name;// 设备名称（只存于SharedPreferences）

	/**
	 * Takes every field except name, in declaration order, so name starts null.
	 */
	public Deviceinfor(Long _id, String device_id, int proId, long userId, boolean bindingUpdate, String device_date, String hwversions, String fwversion, String device_serial, String deviceType, int Up_flag, String mac) {
		this._id = _id;
		this.device_id = device_id;
		this.proId = proId;
		this.userId = userId;
		this.bindingUpdate = bindingUpdate;
		this.device_date = device_date;
		this.hwversions = hwversions;
		this.fwversion = fwversion;
		this.device_serial = device_serial;
		this.deviceType = deviceType;
		this.Up_flag = Up_flag;
		this.mac = mac;
	}

	/**
	 * Leaves _id and all strings null, numbers 0 and bindingUpdate false.
	 */
	public Deviceinfor() {
	}

	public Long get_id() {
		return this._id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getDevice_id() {
		return this.device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getProId() {
		return this.proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public long getUserId() {
		return this.userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * The boolean getter uses the get- prefix rather than is-.
	 */
	public boolean getBindingUpdate() {
		return this.bindingUpdate;
	}

	public void setBindingUpdate(boolean bindingUpdate) {
		this.bindingUpdate = bindingUpdate;
	}

	public String getDevice_date() {
		return this.device_date;
	}

	public void setDevice_date(String device_date) {
		this.device_date = device_date;
	}

	public String getHwversions() {
		return this.hwversions;
	}

	public void setHwversions(String hwversions) {
		this.hwversions = hwversions;
	}

	public String getFwversion() {
		return this.fwversion;
	}

	public void setFwversion(String fwversion) {
		this.fwversion = fwversion;
	}

	public String getDevice_serial() {
		return this.device_serial;
	}

	public void setDevice_serial(String device_serial) {
		this.device_serial = device_serial;
	}

	public String getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getUp_flag() {
		return this.Up_flag;
	}

	public void setUp_flag(int Up_flag) {
		this.Up_flag = Up_flag;
	}

	public String getMac() {
		return this.mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Only accessor for name; with no getter, the stored value cannot be read back through this
	 * class.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
