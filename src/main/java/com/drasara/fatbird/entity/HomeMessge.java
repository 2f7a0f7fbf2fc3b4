/*
 * Read-only home-page message: four strings with getters but no setters or constructor, so within
 * Java they can only be filled reflectively and otherwise read as null.
 */
package com.drasara.fatbird.entity;

/**
 * 首页消息
 */
public class HomeMessge {

	private String title;// 标题
	private String content;// 内容
	private String imgUrl;// 图片地址
	private String lastTime;// 时间

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLastTime() {
		return lastTime;
	}
}
