/*
 * Read-only message detail. Nothing here assigns its three strings, so they stay null unless set
 * reflectively.
 */
package com.drasara.fatbird.entity;

/**
 * 消息详情
 */
public class MessgeDetails {

	private String content;// 内容
	private String createTime;// 时间
	private String imgUrl;// 图片地址

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
