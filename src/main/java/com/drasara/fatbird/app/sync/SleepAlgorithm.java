/*
 * Turns per-minute sensor records into sleep-depth values. sleepAlgorithm first derives a raw mode
 * for each minute from its movement sum, anti count and posture, carrying half of the previous
 * minute's value forward. It then smooths every mode with its neighbors, weighted by distance, and
 * maps the result through a logarithmic scale into cloned records.
 */
package com.drasara.fatbird.app.sync;

import com.drasara.fatbird.entity.SnoreMinute;

import java.util.ArrayList;
import java.util.List;

public class SleepAlgorithm {

	private final static int S2G = 100; // 浅度睡眠
	private final static int S3G = 80; // 中度睡眠
	private final static int S4G = 30;
	private final static int SPM2 = 6;
	private final static int SPM3 = 5;
	private final static int SPM4 = 3;
	private final static int REVIVE_GSENSOR = 150; // 判定恢复

	public List<SnoreMinute> sleepAlgorithm(List<SnoreMinute> list) {
		// Luo changes the records in place; Avg returns clones, so the caller gets new objects
		// while the input list keeps the raw modes.
		list = sleepMinuteModeLuo(list);
		list = sleepMinuteModeAvg(list);
		return list;

	}

	// 算法1
	private List<SnoreMinute> sleepMinuteMode(List<SnoreMinute> list) {
		SumUtil d = new SumUtil(15);

		for (SnoreMinute sm : list) {
			// 强睡眠/弱睡眠
			int antiCount = sm.getAnitCount() == 0 ? 1 : sm.getAnitCount();
			// 朝向倍数
			float posture = sm.getPosture() == 7 ? 1.2f : 1f;
			// 脉冲修正
			int gsensorMax = (int) (sm.getGsensorMax() * posture / antiCount);
			d.add(gsensorMax);
			// For an average of 60, log base 4 of 64 is 3, so the mode is 0; larger averages give
			// positive values.
			float x = (float) ((Math.log(d.getVgaValue() + 4f) / Math.log(4) - 3) * 2);
			sm.setSleepMode(x);
		}

		return list;
	}

	// 睡眠状态 luo
	private List<SnoreMinute> sleepMinuteModeLuo(List<SnoreMinute> list) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			SnoreMinute sm = list.get(i);
			int pv = (sm.getPosture() == 7 ? SPM3 : 0);
			int antiCount = sm.getAnitCount() == 0 ? 1 : sm.getAnitCount();
			// A zero anti count is treated as 1. Example: sum 124, anti count 0 and posture not 7
			// give 124 + 0 + 0 + 1 = 125, log base 5 of 125 is 3, so the mode is 1 before the
			// carry.
			double sleepMode = Math.log(sm.getGsensorSum() / antiCount + sm
					.getAnitCount() / SPM3 + pv + 1) / Math.log(5) - 2;
			// Later minutes add half of the previous minute's rounded mode; the first minute is
			// scaled by 1.5 instead, so the example gives 1.5, which rint rounds to 2.
			if (i>0) {
				sleepMode=sleepMode+(list.get(i-1).getSleepMode()/2f);
			}else {
				sleepMode=1.5*sleepMode;
			}
			sm.setSleepMode((int) Math.rint(sleepMode));
		}
		return list;
	}

	// 睡眠状态 平均值
	private List<SnoreMinute> sleepMinuteModeAvg(List<SnoreMinute> list) {
		int x1 = 1; // x倍数
		float sleepMode = 0;
		int len = list.size();
		List<SnoreMinute> listNew = new ArrayList<SnoreMinute>();
		for (int i = 0; i < len; i++) {
			SnoreMinute sm = list.get(i);
			sleepMode = sm.getSleepMode();
			x1 = 1;
			// Neighbors k = 1..4 on each side weigh 1/2, 1/4, 1/8 and 1/16; when all are present
			// the weights, with the center, sum to 2.875.
			for (int k = 1; k < 5; k++) {
				x1 = 2 * x1;
				if (i - k >= 0) {
					sleepMode = sleepMode + list.get(i - k).getSleepMode() / x1;
				}
				if (i + k < len) {
					sleepMode = sleepMode + list.get(i + k).getSleepMode() / x1;
				}

			}
			// The sum is divided by 3, also where the window runs past either end of the list.
			sleepMode = sleepMode / 3;
			sleepMode = (sleepMode + 4);
			// The sum divided by 3, plus 4, must stay above 0 for the log to be finite. For
			// all-zero input, log base 1.4 of 4 is about 4.12, and minus 4 leaves 0.12.
			sleepMode = (float) (Math.log(sleepMode) / Math.log(1.4)) - 4;
			// Shifting by 0.5 toward the value's sign before rint moves results away from zero, so
			// 0.12 becomes 0.62 and then 1.
			sleepMode=(float) Math.rint(sleepMode>0?sleepMode+0.5f:sleepMode-0.5f);
			// Results go into clones, so later minutes still read unsmoothed neighbors from the
			// input list.
			SnoreMinute sm2 = sm.clone();
			sm2.setSleepMode(sleepMode);
			listNew.add(sm2);
		}
		return listNew;
	}

	// 西格码
	private List<SnoreMinute> gsensorSum5MaxActiveState(List<SnoreMinute> list) {
		int gsensorSumNew = 0;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			SnoreMinute sm = list.get(i);
			if (i < 5) {
				gsensorSumNew = gsensorSumNew + sm.getGsensorMax();
				// 5 / (i + 1) is integer division, giving factors 5, 2, 1, 1 and 1 for the first
				// five minutes.
				sm.setGsensorMax(5 / (i + 1) * gsensorSumNew);

			} else {
				gsensorSumNew = gsensorSumNew + sm.getGsensorMax()
						- list.get(i - 5).getGsensorMax();
			}

			int posture = sm.getPosture() == 7?(int) (gsensorSumNew*1.5):gsensorSumNew;
			// A minute after the first five whose posture-scaled sum is at most 150 is marked 0;
			// every other minute is marked 1.
			if (posture <= REVIVE_GSENSOR && i >= 5) {
				sm.setSleepMode(0);
			} else {
				sm.setSleepMode(1);
			}
			sm.setGsensorMax(posture);
			System.out.println( sm.getMinute()+"----"+sm.getSleepMode());
		}

		return list;
	}

	// 根据SPM
	private List<SnoreMinute> sleepStateBygsensorSpm(List<SnoreMinute> list) {
		if (list==null||list.size() < 30)
			return list;
		int len = list.size();
		SumUtil d10 = new SumUtil(10), d15 = new SumUtil(10), d30 = new SumUtil(
				10);
		int state = 1;
		int spmCount = 0;
		for (int i = 0; i < len; i++) {
			SnoreMinute sm = list.get(i);

			// 6+head+6
			if (i == 0) {
				// spmCount holds the sum of modes from the current minute through five minutes
				// ahead; it shrinks near the end, where no minute is added.
				for (int k = 0; k < 6; k++) {
					spmCount = (int) (spmCount + list.get(k).getSleepMode());
				}
			} else if (i < len - 6) {
				spmCount = (int) (spmCount + list.get(i + 5).getSleepMode());
			}

			// A still minute becomes 0 only when the previous state was not 1 and movement lies
			// ahead; other still minutes become -1, and moving ones 1.
			if (sm.getSleepMode() == 0 && state != 1 && spmCount > 0) {
				state = 0;
			} else if (sm.getSleepMode() == 0) {
				state = -1;
			} else {
				state = 1;
			}
			// The raw mode is subtracted before setSleepMode overwrites it, so the window keeps
			// working on raw values.
			spmCount = (int) (spmCount - sm.getSleepMode());

			sm.setSleepMode(state);
			d10.add((int) sm.getSleepMode());
			if (sm.getGsensorMax() < S2G && sm.getAnitCount() < 6) {
				// States are -1, 0 or 1, so a sum of -10 over ten entries means ten -1 minutes in
				// a row.
				if (d10.getSumValue() == -10) {
					sm.setSleepMode(-2);

				}
			}

			d15.add((int) sm.getSleepMode());
			if (sm.getGsensorMax() < S3G && sm.getAnitCount() < 5) {
				if (d15.getSumValue() == -20) {
					sm.setSleepMode(-3);

				}
			}

			d30.add((int) sm.getSleepMode());
			if (sm.getGsensorMax() < S4G && sm.getAnitCount() < 3) {
				if (d30.getSumValue() == -30) {
					sm.setSleepMode(-4);
				}
			}
			System.out.println("s3:" + sm.getSleepMode());
		}

		return list;
	}

}
