/*
 * Carries one volume reading. AudioRecordUtils posts one per analysed frame, with the decibel
 * value truncated to int.
 */
package com.drasara.fatbird.entity;

/**
 * 录音音量（EventBus 消息）
 */
public class Sensor {

	private int value;// 音量

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
