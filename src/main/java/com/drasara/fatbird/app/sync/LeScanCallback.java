/*
 * Filters Bluetooth LE scan results by their advertised service UUID and passes matches to one of
 * two abstract callbacks, chosen by the action mode. In action 1, each new device that advertises
 * the normal or DFU service is recorded once per address, added to CurrentApp.deviceList and
 * passed to onLeScanAll. In any other mode, the first advertisement from an address set through
 * setAddress goes to onLeScanABind, flagged as DFU when it carries the DFU service. Callers set
 * the action and addresses before scanning, and call resetOfNoBind to clear the addresses, the
 * seen list and the found flag.
 */
package com.drasara.fatbird.app.sync;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.entity.BluetoothDeviceType;
import com.drasara.fatbird.entity.DeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class LeScanCallback implements BluetoothAdapter.LeScanCallback {

    private int deviceType;
    private String[] mAddress;
    /**
     * Set by the first bound-device match; later advertisements are ignored until resetOfNoBind
     * clears it.
     */
    private boolean isScanBindDevice;
    private String TAG = "Dev_LeScanCallback";
    /**
     * Holds the addresses already reported in action 1, and is also the lock that serializes scan
     * results.
     */
    private List<String> list = new ArrayList<String>();
    private int scanDeviceType = 2; //搜索时的设备类型，由调用方传入
    private int action;

    public LeScanCallback() {
        deviceType = scanDeviceType;//设备的类型
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
        // A device with no name is dropped, because its type is looked up from that name.
        if (TextUtils.isEmpty(bluetoothDevice.getName())){ return;}
        Log.i(TAG, "当前需要搜索type="+scanDeviceType+"   搜到:"+bluetoothDevice.getName()+"  "+bluetoothDevice.getAddress());
        int type = DeviceType.getDeviceType(bluetoothDevice.getName());
        if (type==20) return; //过滤不需要搜索的设备的类型
        deviceType = type;
        BluetoothDeviceType bdt = new BluetoothDeviceType(bluetoothDevice, deviceType);
        // 广播数据按字节倒序拼成十六进制串
        String data = "";
        // Each byte is prepended, so bytes {0x01, 0xAB} give "AB01", and a 128-bit UUID carried
        // little-endian in the advertisement reads in its usual written order.
        for (byte b : bytes) {
            data = String.format("%02X", b) + data;
        }
        data = data.toUpperCase(Locale.CHINA);
        // Both UUIDs are compared with dashes removed and in upper case, the same form as the hex
        // string.
        final String RX_SERVICE_UUID = Constants.Uuid.RX_SERVICE_UUID.toString().replaceAll("-","").toUpperCase(Locale.CHINA);
        final String DFU_RX_SERVICE_UUID = Constants.Uuid.DFU_RX_SERVICE_UUID.toString().replaceAll("-","").toUpperCase(Locale.CHINA);
        synchronized (list) {
            if (action == 1) { // 绑定新设备
                if (data.indexOf(RX_SERVICE_UUID)>=0||data.indexOf(DFU_RX_SERVICE_UUID)>=0) {
                    if(isExsit(list, bluetoothDevice.getAddress().toString())) return;
                    list.add(bluetoothDevice.getAddress());
                    CurrentApp.deviceList.add(new BluetoothDeviceType(bluetoothDevice, deviceType));
                    Log.i(TAG,"扫描到新设备:"+bluetoothDevice.getAddress());
                    onLeScanAll(bdt); //可以绑定设备
                }
            } else {
                if (isScanBindDevice) return;
                if (data.indexOf(RX_SERVICE_UUID)>=0) {
                    //只有在加载的时候，可以确认是绑定的设备的时候，才进行回调
                    try {
                        for(String address:mAddress) {
                            if (address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                                Log.i(TAG,"搜索到绑定设备:"+mAddress);
                                isScanBindDevice = true;
                                onLeScanABind(bdt, false);
                            }
                        }
                    }catch (Exception error){
                    }
                } else if(data.indexOf(DFU_RX_SERVICE_UUID)>=0){ //处于升级模式的设备
                    if (mAddress == null) return;
                    for(String address:mAddress) {
                        if (address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                            Log.i(TAG,"搜索到绑定设备处于升级模式:"+mAddress);
                            isScanBindDevice = true;
                            onLeScanABind(bdt, true);
                        }
                    }
                }
            }
        }
    }

    protected abstract void onLeScanABind(BluetoothDeviceType b, boolean isdfu); //绑定过的设备 isdfu标注是否是处于dfu模式
    protected abstract void onLeScanAll(BluetoothDeviceType b);//没绑定过的设备

    /**
     * Clears every piece of scan state, so the next scan starts with no bound addresses and an
     * empty device list.
     */
    public void resetOfNoBind() {
        mAddress = null;
        list.clear();
        isScanBindDevice = false;
        CurrentApp.deviceList.clear();
    }

    public boolean isExsit(List<String> list, String name) {
        for (String b : list) {
            if (b.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void setScanDeviceType(int scanDeviceType) {
        this.scanDeviceType = scanDeviceType;
    }

    public void setAddress(String... mAddress) {
        this.mAddress = mAddress;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
