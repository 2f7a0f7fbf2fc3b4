/*
 * Declares only private device fields, with no constructors or accessors, so the class itself
 * exposes none of them.
 */
package com.drasara.fatbird.entity;

public class DeviceInfor11 {
	private int id;
	private String Device_id;
	private String Device_type;
	private String Pro_id;
	private String Fw_version;
	private String Hd_version;
	private String Serial_number;
	private int User_id;
	private String Binding_date;
	private String Production;
	private int Up_flag;
}
