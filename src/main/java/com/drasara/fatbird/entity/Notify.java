/*
 * Read-only push notification. Nothing here assigns its fields, so unless they are filled
 * reflectively the strings stay null and type stays 0.
 */
package com.drasara.fatbird.entity;

/**
 * 推送通知内容
 */
public class Notify {

	private String title;// 标题
	private String content;// 内容
	private String url;// 链接
	private int type;// 类型

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
