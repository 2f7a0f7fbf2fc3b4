/*
 * Carries one span of a sleep record as six ints: start and end minutes, a model value, a
 * duration, and snore and turn counts, set together by the full constructor or one by one through
 * setters.
 */
package com.drasara.fatbird.entity;

public class SleepLinear {
	private int statrMinut;
	private int endMinut;
	private int model;
	private int duraton;
	private int snoreCount;
	private int turnCount;
	public SleepLinear()
	{
		
	}
	/**
	 * Stores the arguments as given; nothing ties duraton to endMinut minus statrMinut, so callers
	 * must keep them consistent themselves.
	 */
	public SleepLinear(int statrMinut,int endMinut,int model,int duraton,int snoreCount,int turnCount)
	{
		this.statrMinut=statrMinut;
		this.endMinut=endMinut;
		this.model=model;
		this.duraton=duraton;
		this.snoreCount=snoreCount;
		this.turnCount=turnCount;
	}
	
	public int getStatrMinut() {
		return statrMinut;
	}
	public void setStatrMinut(int statrMinut) {
		this.statrMinut = statrMinut;
	}
	public int getEndMinut() {
		return endMinut;
	}
	public void setEndMinut(int endMinut) {
		this.endMinut = endMinut;
	}
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public int getDuraton() {
		return duraton;
	}
	public void setDuraton(int duraton) {
		this.duraton = duraton;
	}
	public int getSnoreCount() {
		return snoreCount;
	}
	public void setSnoreCount(int snoreCount) {
		this.snoreCount = snoreCount;
	}
	public int getTurnCount() {
		return turnCount;
	}
	public void setTurnCount(int turnCount) {
		this.turnCount = turnCount;
	}
	
}
