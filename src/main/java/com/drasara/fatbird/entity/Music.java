/*
 * Describes a meditation music item and makes it Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor move the seven fields in one fixed order,
 * and CREATOR uses that constructor to rebuild items. type has only a setter, and filePath and
 * explains have only getters.
 */
package com.drasara.fatbird.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 冥想音乐
 */
public class Music implements Parcelable {

	private String name;// 名称
	/**
	 * -1 keeps a missing local image distinct from a real resource id, and the value survives
	 * parcelling unchanged.
	 */
	private int drawable = -1;// 本地图片资源，-1 表示没有
	private String imgPath;// 网络图片地址
	private int type;// 冥想类型
	private String filePath;// 下载地址
	private String filePath2;// assets 中的文件名
	private String explains;// 说明

	public Music() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFilePath2() {
		return filePath2;
	}

	public void setFilePath2(String filePath2) {
		this.filePath2 = filePath2;
	}

	public String getExplains() {
		return explains;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.drawable);
		dest.writeString(this.imgPath);
		dest.writeInt(this.type);
		dest.writeString(this.filePath);
		dest.writeString(this.filePath2);
		dest.writeString(this.explains);
	}

	/**
	 * Reads back in exactly the write order; a null string written by writeString comes back as
	 * null.
	 */
	protected Music(Parcel in) {
		this.name = in.readString();
		this.drawable = in.readInt();
		this.imgPath = in.readString();
		this.type = in.readInt();
		this.filePath = in.readString();
		this.filePath2 = in.readString();
		this.explains = in.readString();
	}

	/**
	 * Android's Parcelable mechanism looks this up by the exact name CREATOR. newArray supplies
	 * arrays for typed-array reads.
	 */
	public static final Creator<Music> CREATOR = new Creator<Music>() {
		@Override
		public Music createFromParcel(Parcel source) {
			return new Music(source);
		}

		@Override
		public Music[] newArray(int size) {
			return new Music[size];
		}
	};
}
