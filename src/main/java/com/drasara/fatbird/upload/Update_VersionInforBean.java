/*
 * Mutable bean for update information: version name, download path, numeric version code and an
 * update-needed flag, each with a getter and setter. Defaults are null, 0 and false until set, and
 * nothing here relates versionCode to isUpdate.
 */
package com.drasara.fatbird.upload;

/**
 * 版本更新信息（保存在 SharedPreferences）
 */
public class Update_VersionInforBean {

	private String versionName;// 版本名
	private String updatePath;// 下载地址
	private int versionCode;// 版本号
	private boolean isUpdate;// 是否需要更新

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdatePath() {
		return updatePath;
	}

	public void setUpdatePath(String updatePath) {
		this.updatePath = updatePath;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
