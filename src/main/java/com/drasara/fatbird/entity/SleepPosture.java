/*
 * Pairs a posture code with its duration as two ints, set through the two-argument constructor or
 * the setters, with no validation.
 */
package com.drasara.fatbird.entity;

public class SleepPosture {

	private int posture;
	private int duaration;

	public SleepPosture() {
		
	}
	public SleepPosture(int posture,int duaration) {
	  this.posture=posture;
	  this.duaration=duaration;
	}
	
	public int getPosture() {
		return posture;
	}
	public void setPosture(int posture) {
		this.posture = posture;
	}
	public int getDuaration() {
		return duaration;
	}
	public void setDuaration(int duaration) {
		this.duaration = duaration;
	}
	
	
}
