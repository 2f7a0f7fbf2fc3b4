/*
 * Plain record of one diary entry: an id, a record date string, and six yes/no flags for drinks,
 * stress, device use, sports, illness and other. It offers a full-argument constructor, an empty
 * one, and plain getters and setters. The boolean getters use the getXxx form rather than isXxx.
 */
package com.drasara.fatbird.entity;

public class Diary {

	private Long id;

	private String record_date;

	private boolean drinks;

	private boolean stress;

	private boolean used_device;

	private boolean sports;

	private boolean illness;

	private boolean other;

	/**
	 * Arguments follow the field order, and the six booleans are positional, so swapping two of
	 * them still compiles but stores the wrong flags.
	 */
	public Diary(Long id, String record_date, boolean drinks, boolean stress, boolean used_device, boolean sports, boolean illness, boolean other) {
		this.id = id;
		this.record_date = record_date;
		this.drinks = drinks;
		this.stress = stress;
		this.used_device = used_device;
		this.sports = sports;
		this.illness = illness;
		this.other = other;
	}

	/**
	 * Leaves id and record_date null and every flag false.
	 */
	public Diary() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRecord_date() {
		return this.record_date;
	}

	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}

	public boolean getDrinks() {
		return this.drinks;
	}

	public void setDrinks(boolean drinks) {
		this.drinks = drinks;
	}

	public boolean getStress() {
		return this.stress;
	}

	public void setStress(boolean stress) {
		this.stress = stress;
	}

	public boolean getUsed_device() {
		return this.used_device;
	}

	public void setUsed_device(boolean used_device) {
		this.used_device = used_device;
	}

	public boolean getSports() {
		return this.sports;
	}

	public void setSports(boolean sports) {
		this.sports = sports;
	}

	public boolean getIllness() {
		return this.illness;
	}

	public void setIllness(boolean illness) {
		this.illness = illness;
	}

	public boolean getOther() {
		return this.other;
	}

	public void setOther(boolean other) {
		this.other = other;
	}

}
