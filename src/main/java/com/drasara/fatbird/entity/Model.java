/*
 * Holds three parallel arrays. Index i of ids, gsum and model must describe the same minute, so
 * callers must set all three with equal length and matching order. The setters store the given
 * arrays without copying them.
 */
package com.drasara.fatbird.entity;

/**
 * 睡眠模型计算数据：ids 与 gsum、model 按下标一一对应
 */
public class Model {

	private float[] gsum;// 每分钟三轴和
	private long[] ids;// RecorderSnoreMinute 的 id
	private int[] model;// 计算出的睡眠类型

	public float[] getGsum() {
		return gsum;
	}

	public void setGsum(float[] gsum) {
		this.gsum = gsum;
	}

	public long[] getIds() {
		return ids;
	}

	public void setIds(long[] ids) {
		this.ids = ids;
	}

	public int[] getModel() {
		return model;
	}

	public void setModel(int[] model) {
		this.model = model;
	}
}
