/*
 * Describes one meditation group: a background image path, a list of Music, an image resource id
 * and a type code; it is Parcelable. The type field holds a TYPE_* code from 1 to 4, while QCHX to
 * ZWXQ (0 to 3) index the static names table of string resources, and getTypeName links the two.
 * init refills that static table on every construction, including unparcelling.
 */
package com.drasara.fatbird.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.drasara.fatbird.R;

import java.util.List;

/**
 * 冥想 实体类
 */
public class MXObj implements Parcelable{
	// 冥想类型

	// 气场 0
	public static final int TYPE_QCHX = 1;
	// 放松 1+3
	public static final int TYPE_FSJY = 3;
	// 正念 2
	public static final int TYPE_ZWXQ = 2;
	// 有氧 3+1
	public static final int TYPE_YWZM = 4;
	public static final int QCHX = 0;
	public static final int FSJY = QCHX+1;
	public static final int YWZM = FSJY+1;
	public static final int ZWXQ = YWZM+1;
	/**
	 * Static, so every instance shares it; null until the first MXObj is built.
	 */
	public static int[] names;
	@Expose(serialize=false,deserialize=false)
	private int image = -1;
	private String bgimgPath;
	private List<Music> list;
	private int type;
	@Expose
	private int typeName;

	private void init(){
		names = new int[4];
		names[QCHX] = R.string.qchx;
		names[FSJY] = R.string.fsjy;
		names[YWZM] = R.string.ywzm;
		names[ZWXQ] = R.string.zwxq;
	}
	public MXObj() {
		init();
	}


	public String getBgimgPath() {
		return bgimgPath;
	}

	public void setBgimgPath(String bgimgPath) {
		this.bgimgPath = bgimgPath;
	}

	public List<Music> getList() {
		return list;
	}

	public void setList(List<Music> list) {
		this.list = list;
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	/**
	 * Computes the name from type instead of returning the typeName field; for example, type 3
	 * (TYPE_FSJY) returns names[1]. Unknown types return -1.
	 */
	public int getTypeName() {
		switch (type) {
			case TYPE_QCHX:
				return names[QCHX];
			case TYPE_FSJY:
				return names[FSJY];
			case TYPE_YWZM:
				return names[YWZM];
			case TYPE_ZWXQ:
				return names[ZWXQ];
			}
		return -1;
	}

	public void setTypeName(int typeName) {
		this.typeName = typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.bgimgPath);
		dest.writeInt(this.image);
		dest.writeInt(this.type);
		dest.writeInt(this.typeName);
		dest.writeTypedList(list);
	}

	/**
	 * Reads fields in the order writeToParcel wrote them, then calls init so names is filled even
	 * if no other constructor has run.
	 */
	protected MXObj(Parcel in) {
		this.bgimgPath = in.readString();
		this.image = in.readInt();
		this.type = in.readInt();
		this.typeName = in.readInt();
		this.list = in.createTypedArrayList(Music.CREATOR);
		init();
	}

	public static final Creator<MXObj> CREATOR = new Creator<MXObj>() {
		@Override
		public MXObj createFromParcel(Parcel source) {
			return new MXObj(source);
		}

		@Override
		public MXObj[] newArray(int size) {
			return new MXObj[size];
		}
	};
}
