package com.drasara.frame.Utils;

/**
 * Example: amplitude 100 gives 77 from getDb and 140 from getDb2.
 */
public class DBUtils {
	/**
	 * 获取分贝
	 * @param plitude
	 * @return
	 */
	public static int getDb(int plitude){
		if (plitude == 0) return 0;
		//  dB=33.5lgD+10
		return (int) (33.5*Math.log10(plitude)+10);
	}
	/**
	 * 获取分贝2
	 * @param plitude
	 * @return
	 */
	public static int getDb2(int plitude){
		//  dB=20lgD+100
		return (int) Math.round(20*Math.log10(plitude)+100);
	}
}
