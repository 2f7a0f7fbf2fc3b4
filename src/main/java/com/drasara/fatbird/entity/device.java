/*
 * Holds only the server product id. No setter or constructor assigns it, so it stays 0 unless
 * filled reflectively.
 */
package com.drasara.fatbird.entity;

/**
 * 绑定设备接口返回的产品信息
 */
public class device {

	private int id;// 服务器产品id

	public int getId() {
		return id;
	}
}
