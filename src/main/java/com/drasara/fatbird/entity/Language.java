/*
 * Consecutive language codes built by chaining +1 from DEFUALT, so they run from 1 to 5.
 */
package com.drasara.fatbird.entity;

public class Language {

	// 默认
	public static final int DEFUALT = 1;
	// 中国
	public static final int CHINA = DEFUALT+1;
	
	// 日本
	public static final int JAPANESE = CHINA+1;
	// 韩国
	public static final int KOREAN = JAPANESE+1;
	//台湾，香港，澳门
	public static final int TW_HK_MO = KOREAN +1;
}
