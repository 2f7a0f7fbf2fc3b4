/*
 * Holds four lifestyle codes that start at fixed defaults rather than 0, with plain getters and
 * setters.
 */
package com.drasara.fatbird.entity;

public class LivingInfo {
	/**
	 * These defaults are instance constants read as the fields initialise, so a new LivingInfo
	 * reports isDrink 2, isSmoke 1, diet 3 and jobType 3.
	 */
	private final int ISDRINK_DEFUAT = 2;
	private final int ISSMOKE_DEFUAT = 1;
	private final int DIET_DEFUAT = 3;
	private final int JOBTYPE_DEFUAT =3;

	private int isDrink = ISDRINK_DEFUAT;
	private int isSmoke = ISSMOKE_DEFUAT;
	// 饮食
	private int diet = DIET_DEFUAT;
	// 工作量
	private int jobType = JOBTYPE_DEFUAT;

	public int getIsDrink() {
		return isDrink;
	}

	public void setIsDrink(int isDrink) {
		this.isDrink = isDrink;
	}

	public int getIsSmoke() {
		return isSmoke;
	}

	public void setIsSmoke(int isSmoke) {
		this.isSmoke = isSmoke;
	}

	public int getDiet() {
		return diet;
	}

	public void setDiet(int diet) {
		this.diet = diet;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

}
