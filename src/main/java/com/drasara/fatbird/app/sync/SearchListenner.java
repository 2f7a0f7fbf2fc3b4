/*
 * Listener for a device search: state codes and the list of found devices.
 */
package com.drasara.fatbird.app.sync;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface SearchListenner {

    void statusChange(int state);

    void result(List<BluetoothDevice> deviceList);

}
