/*
 * Immutable pair of a direction code and command text, fixed by the constructor and only read
 * afterward.
 */
package com.drasara.fatbird.entity;

/**
 * 调试命令（EventBus 消息）
 */
public class CmdObj {

	private int type;// 1发送 2接收
	private String text;// 命令内容

	public CmdObj(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
