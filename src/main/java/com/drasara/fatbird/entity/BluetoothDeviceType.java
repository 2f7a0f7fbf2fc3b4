/*
 * Pairs an Android BluetoothDevice with an int type code and makes the pair Parcelable, so it can
 * be written to an Android Parcel and rebuilt from one. writeToParcel writes the device first and
 * then the int. CREATOR hands the Parcel to the protected constructor, which reads them back in
 * that same order.
 */
package com.drasara.fatbird.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDeviceType implements Parcelable {
	private BluetoothDevice bluetoothDevice;
	private int type;

	public BluetoothDeviceType(BluetoothDevice bluetoothDevice, int type) {
		this.bluetoothDevice = bluetoothDevice;
		this.type = type;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.bluetoothDevice, flags);
		dest.writeInt(this.type);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; swapping the two reads would
	 * misread the stream.
	 */
	protected BluetoothDeviceType(Parcel in) {
		this.bluetoothDevice = in
				.readParcelable(BluetoothDevice.class.getClassLoader());
		this.type = in.readInt();
	}

	public static final Parcelable.Creator<BluetoothDeviceType> CREATOR = new Parcelable.Creator<BluetoothDeviceType>() {
		@Override
		public BluetoothDeviceType createFromParcel(Parcel source) {
			return new BluetoothDeviceType(source);
		}

		@Override
		public BluetoothDeviceType[] newArray(int size) {
			return new BluetoothDeviceType[size];
		}
	};
}
