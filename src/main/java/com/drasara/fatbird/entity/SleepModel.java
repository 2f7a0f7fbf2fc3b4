/*
 * Defines three int constants for sleep states and holds one duration per state; the suffixes of
 * the duration fields match those of the constants, but no code here links them.
 */
package com.drasara.fatbird.entity;

public class SleepModel {
	
	    public static final int modelss=1;//深睡
	    public static final int modelqs=2;//浅睡
	    public static final int modelqx=3;//清醒

	    private int durationqx;
	    private int durationqs;
	    private int durationss;
	    
		public int getDurationqx() {
			return durationqx;
		}
		public void setDurationqx(int durationqx) {
			this.durationqx = durationqx;
		}
		public int getDurationqs() {
			return durationqs;
		}
		public void setDurationqs(int durationqs) {
			this.durationqs = durationqs;
		}
		public int getDurationss() {
			return durationss;
		}
		public void setDurationss(int durationss) {
			this.durationss = durationss;
		}
	    
	    
}
