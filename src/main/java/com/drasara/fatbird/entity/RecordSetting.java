/*
 * Mutable recording settings: an auto-sync flag, a storage value and a file size in MB. They
 * default to false and 0, and no range is checked.
 */
package com.drasara.fatbird.entity;

/**
 * 录音设置
 */
public class RecordSetting {

	private boolean autoSync;// wifi下自动同步
	private int storage;// 存储
	private int size;// 录音文件大小 MB

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	public int getStorage() {
		return storage;
	}

	public void setStorage(int storage) {
		this.storage = storage;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
