/*
 * Device-type-10 helper that keeps DataHelper's record decoding and stores its Bluetooth, device
 * and power settings through SharedPreferences_HSBL. saveDay1 reloads a day's Statistics row and
 * sets its sleep mark. When the type is 10, it counts stop events within 30000 of the previous
 * event into Fail_snore, derives Success_rate from Snore_count, and replaces the row by
 * delete-then-save.
 */
package com.drasara.fatbird.app.sync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.utils.DateUtil;

import java.text.ParseException;
import java.util.List;

public class DataHSBLHelper extends DataHelper{

	public DataHSBLHelper(Context context) {
		super(context);
	}

	@Override
	public void saveDay1(String recordDate, int minuteRange) {
        if (statisticsDB == null) {
            statisticsDB = new StatisticsDB();
        }
        // Existing day row for this device type; without it nothing is written.
        Statistics statistics = statisticsDB.getStatistics(recordDate, getDeviceType());
        if (statistics == null) {
        	PrintLog.getInstance().printlnLog(mContext, "insert statistics table size " + recordDate + ": data is null");
            return;
        }
        // Sleep_mark is set and then saved with the day row.
        statistics.setSleep_mark(minuteRange);
        // getDeviceType returns 10 in this class, so this branch runs; for any other type the
        // loaded row is changed in memory but not saved.
        if (getDeviceType() == 10) {
	    	SnoreDetailsDB sddb = new SnoreDetailsDB();
	    	List<SnoreDetails> sds = sddb.getSnoreDetails(recordDate, getDeviceType());
	    	int f = 0;
	    	// Fewer than two details rewrite the row with only the new sleep mark.
	    	if (sds != null && sds.size() > 1) {
	        	// last stays 0 when the first detail has no event, so the first later event is
	        	// measured from 0 and never counts toward f.
	        	long last = 0;
	            long startsnore = sds.get(0).getStopLevel();
	            if (startsnore > 0) {
	            	last = DateUtil.YYYYMMDDhhmmssToDate(sds.get(0).getDatadate());
	            }
	            for (int i = 1; i < sds.size(); i++) {
	            	int level = sds.get(i).getStopLevel();
	            	if (level == 0 || level <= 0) {
						//无间隔
						continue;
					}
	            	long current = DateUtil.YYYYMMDDhhmmssToDate(sds.get(i).getDatadate());
	    			// The threshold is 30000, in the units YYYYMMDDhhmmssToDate returns; only
	    			// events closer than that to the previous one add to f.
	    			boolean isfail = morethan30s(current, last);
	    			if (!isfail) {
	    				f += 1;
	    	            }
	    			last = current;
	            }
	    		statistics.setFail_snore(f);
	    		if (statistics.getSnore_count() != 0) {
	    			// For example, snore_count 10 and f 4 give 0.6; a zero count stores 0 instead
	    			// of dividing.
	    			float rate = 1.0f * (statistics.getSnore_count() - f) / statistics.getSnore_count();
	    			statistics.setSuccess_rate(rate);
	            } else {
	    			statistics.setSuccess_rate(0);
	    		}
	    		// Deleting before saving replaces the day's row instead of adding a second one.
	    		statisticsDB.deletaDay(recordDate, getDeviceType());
	    		statisticsDB.saveStatistics(statistics);
	    		PrintLog.getInstance().printlnLog(mContext, "insert statistics table size " + recordDate + ": id=" + statistics.getId() + " time="+statistics.getSleep_time()+
	    				" startTime=" + statistics.getStart_time() + " endTime=" + statistics.getEnd_time());
			} else {
	    		statisticsDB.deletaDay(recordDate, getDeviceType());
	    		statisticsDB.saveStatistics(statistics);
			}
        }
	}

	@Override
    protected void saveSnore(String cmd, byte[] data, boolean isSync) {
		// Record decoding is left entirely to DataHelper.
		super.saveSnore(cmd, data, isSync);
	}
	
	private boolean morethan30s(String current, String last) {
		try {
			long day = sdf.parse(current).getTime()-sdf.parse(last).getTime();  
			if (day > 30000L) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void saveBluetooth(Context mContext, BluetoothDevice mDevice) {
		// These overrides forward to the HSBL preference store.
		SharedPreferences_HSBL.saveBluetoothDevice(mContext, mDevice);
	}

	@Override
	public void saveBluetoothName(Context mContext, String name) {
		// Always stores "DRASARA"; the name argument is not used.
		SharedPreferences_HSBL.saveBluetoothName(mContext, "DRASARA");
	}

	@Override
	public String getBindDeviceAddress(Context context) {
		return SharedPreferences_HSBL.getBindDeviceAddress(context);
	}

	@Override
	public DeviceModle getDeviceModel(Context mContext) {
		return SharedPreferences_HSBL.getDeviceModel(mContext);
	}

	@Override
	public Deviceinfor getDeviceInfor(Context mContext) {
		return SharedPreferences_HSBL.getDeviceInfor(mContext);
	}

	@Override
	public void saveDeviceInfor(Context mContext, Deviceinfor deviceInfor) {
		SharedPreferences_HSBL.saveDeviceInfor(mContext, deviceInfor);
	}

	@Override
	public void saveLastSyncData(Context mContext) {
		SharedPreferences_HSBL.saveLastSyncData(mContext);
	}

	@Override
	protected void saveDeviceInforofDate(Context mContext, String date) {
		SharedPreferences_HSBL.saveDeviceInforofDate(mContext, date);
	}

	@Override
	protected void saveProductInfor(Context mContext, String productId) {
		SharedPreferences_HSBL.saveProductInfor(mContext, productId);
	}

	@Override
	protected void saveDeviceChange(Context mContext, boolean devicechange) {
		SharedPreferences_HSBL.saveDeviceChange(mContext, devicechange);
	}

	@Override
	protected void savePower(Context mContext, int power) {
		SharedPreferences_HSBL.saveBluetoothPower(mContext, power);
	}

	private boolean morethan30s(long current, long last) {
		long day = current-last;  
		// True only when the gap exceeds 30000; equal or negative gaps return false.
		if (day > 30000L) {
			return true;
		}
		return false;
	}
	
	@Override
	protected int getDeviceType() {
		// Type 10 keys the SnoreDetails and Statistics queries and enables the counting branch in
		// saveDay1.
		return 10;
	}
}
