/*
 * Keeps a running sum of the last len integers added, dropping the oldest value whenever a new one
 * pushes the count past len.
 */
package com.drasara.fatbird.app.sync;

import java.util.ArrayList;
import java.util.List;

public class SumUtil {
	private List<Integer> list;
	private int len;
	private int value = 0;

	public SumUtil(int len) {
		this.len = len;
		list = new ArrayList<Integer>();
	}

	public int add(int value) {
		list.add(value);
		this.value += value;
		if (list.size() > len) {
			this.value -= list.get(0);
			list.remove(0);
		}
		return this.value;
	}

	/**
	 * Averages over the values held so far; with none held it is 0/0, which gives NaN.
	 */
	public float getVgaValue() {
		return this.value * 1.0f / list.size();
	}
	
	public int getSumValue() {
		return this.value;
	}

}
