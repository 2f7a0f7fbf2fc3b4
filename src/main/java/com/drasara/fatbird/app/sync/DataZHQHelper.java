/*
 * Connects DataHelper's shared sync flow to device type 2 and sends each binding, device-info,
 * battery, product and sync-time value to SharedPreferences_ZHQ storage. The one database step,
 * saveDay1, rewrites a day's stored statistics row with a new sleep mark and logs the outcome
 * through PrintLog's shared instance.
 */
package com.drasara.fatbird.app.sync;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.Statistics;

public class DataZHQHelper extends DataHelper {

	public DataZHQHelper(Context context) {
		super(context);
	}

	@Override
	protected int getDeviceType() {
		return 2;
	}

	
	@Override
	protected void saveSnore(String date, byte[] s, boolean isLast) {
		super.saveSnore(date, s, isLast);
	}
	@Override
	public void saveBluetooth(Context context, BluetoothDevice bd) {
		SharedPreferences_ZHQ.saveBluetoothDevice(context, bd);
	}

	@Override
	public void saveBluetoothName(Context context, String name) {
		SharedPreferences_ZHQ.saveBluetoothName(context, "SLEEPBAND");
	}

	@Override
	public String getBindDeviceAddress(Context context) {
		return SharedPreferences_ZHQ.getBindDeviceAddress(context);
	}

	@Override
	public DeviceModle getDeviceModel(Context context) {
		return SharedPreferences_ZHQ.getDeviceModel(context);
	}

	@Override
	public Deviceinfor getDeviceInfor(Context context) {
		return SharedPreferences_ZHQ.getDeviceInfor(context);
	}

	@Override
	public void saveDeviceInfor(Context context,Deviceinfor deviceinfor) {
           SharedPreferences_ZHQ.saveDeviceInfor(context, deviceinfor);
		
	}

	@Override
	public void saveLastSyncData(Context context) {
		SharedPreferences_ZHQ.saveLastSyncData(context);
	}


	@Override
	protected void savePower(Context context, int power) {
        SharedPreferences_ZHQ.saveBluetoothPower(context, power);
	}

	@Override
	protected void saveDeviceInforofDate(Context context, String date) {
        SharedPreferences_ZHQ.saveDeviceInforofDate(context, date);
	}

	/**
	 * Loads the existing statistics of the date for this device type and writes lowPower into its
	 * sleep mark.
	 */
	@Override
	public void saveDay1(String date, int lowPower) {
		// The database helper is created on first use and kept in the inherited field for later
		// calls.
		if(statisticsDB==null){
			statisticsDB=new StatisticsDB();
		}
		Statistics statistics=statisticsDB.getStatistics(date, getDeviceType());
		// When there is no row for that date and type, nothing changes and only a log line records
		// the miss.
		if (statistics==null){
			PrintLog.getInstance().printlnLog(mContext, "insert statistics table size "+date+": data is null");
			return;
		}
		statistics.setSleep_mark(lowPower);
		// The row is replaced, not updated: the day's rows of this type are deleted and the
		// modified object is saved again, so the date keeps one row with the new mark.
		statisticsDB.deletaDay(date,  getDeviceType());
		statisticsDB.saveStatistics(statistics);
		PrintLog.getInstance().printlnLog(mContext, "insert statistics table size "+date+": id="+statistics.getId()
				+" time="+statistics.getSleep_time()+" startTime="+statistics.getStart_time()+" endTime="+statistics.getEnd_time());

	}

    @Override
    protected void saveProductInfor(Context mContext, String product) {
        SharedPreferences_ZHQ.saveProductInfor(mContext, product);
    }

    @Override
    protected void saveDeviceChange(Context mContext, boolean changeChar) {
            SharedPreferences_ZHQ.saveDeviceChange(mContext, changeChar);
    }


}
