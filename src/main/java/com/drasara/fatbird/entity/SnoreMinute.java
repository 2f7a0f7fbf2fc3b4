/*
 * Holds one minute of analysis data and moves it between components in three ways: Java
 * serialization of the whole object, an Android Parcel that carries every field except id and
 * addDate, and a shallow clone. Getters and setters read and write the fields directly. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, because a Parcel
 * stores values without names.
 */
package com.drasara.fatbird.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * 分析数据 表
 */
public class SnoreMinute implements Cloneable, Serializable, Parcelable {
    /**
     * A fixed version for Java serialization, so objects written before a field is added can still
     * be read; changing this value makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 7247714666080613254L;
    private Long id;

    private String recordDate;
    private String datadate;
    private Date addDate;

    /**
     * The only float field, read and written as a float in the parcel; userid is the only long and
     * uses readLong and writeLong.
     */
    private float sleepMode;
    private int minute;
    private int anitCount;
    private int gsensorSum;
    private int gsensorMax;
    private int voxAvg;
    private int posture;
    private long userid;
    private int upFlag;
    private int failureCount;
    private int deviceType;
    private int triggerCount;

    /**
     * Parameters follow neither the field order nor the parcel order: sleepMode comes between
     * posture and voxAvg, and gsensorSum comes near the end. With this many ints, a swapped
     * argument compiles and lands in the wrong field.
     */
    public SnoreMinute(Long id, String recordDate, int minute, String datadate, Date addDate, int anitCount, int gsensorMax, int posture, float sleepMode, int voxAvg, long userid, int upFlag, int failureCount, int gsensorSum, int deviceType, int triggerCount) {
        this.id = id;
        this.recordDate = recordDate;
        this.minute = minute;
        this.datadate = datadate;
        this.addDate = addDate;

        this.anitCount = anitCount;
        this.gsensorMax = gsensorMax;
        this.posture = posture;
        this.sleepMode = sleepMode;
        this.voxAvg = voxAvg;
        this.userid = userid;
        this.upFlag = upFlag;
        this.failureCount = failureCount;
        this.gsensorSum = gsensorSum;
        this.deviceType = deviceType;
        this.triggerCount = triggerCount;
    }

    public SnoreMinute() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getDatadate() {
        return datadate;
    }

    public void setDatadate(String datadate) {
        this.datadate = datadate;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getAnitCount() {
        return anitCount;
    }

    public void setAnitCount(int anitCount) {
        this.anitCount = anitCount;
    }

    public int getGsensorMax() {
        return gsensorMax;
    }

    public void setGsensorMax(int gsensorMax) {
        this.gsensorMax = gsensorMax;
    }

    public int getPosture() {
        return posture;
    }

    public void setPosture(int posture) {
        this.posture = posture;
    }

    public float getSleepMode() {
        return sleepMode;
    }

    public void setSleepMode(float sleepMode) {
        this.sleepMode = sleepMode;
    }

    public int getVoxAvg() {
        return voxAvg;
    }

    public void setVoxAvg(int voxAvg) {
        this.voxAvg = voxAvg;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getUpFlag() {
        return upFlag;
    }

    public void setUpFlag(int upFlag) {
        this.upFlag = upFlag;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }


    public int getGsensorSum() {
        return gsensorSum;
    }

    public void setGsensorSum(int gsensorSum) {
        this.gsensorSum = gsensorSum;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public void setTriggerCount(int triggerCount) {
        this.triggerCount = triggerCount;
    }

    /**
     * super.clone copies field values, so the copy shares the same addDate Date and String objects
     * with the original. The catch cannot run while the class implements Cloneable, so in practice
     * this method does not return null.
     */
    @Override
    public SnoreMinute clone() {
        SnoreMinute snoreMinute = null;
        try {
            snoreMinute = (SnoreMinute) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return snoreMinute;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. id and addDate are not in
     * the parcel, so an object rebuilt here has both set to null. Reading any type out of order
     * shifts every later value.
     */
    protected SnoreMinute(Parcel in) {
        recordDate = in.readString();
        minute = in.readInt();
        datadate = in.readString();
        anitCount = in.readInt();
        gsensorMax = in.readInt();
        posture = in.readInt();
        sleepMode = in.readFloat();
        voxAvg = in.readInt();
        userid = in.readLong();
        upFlag = in.readInt();
        failureCount = in.readInt();
        gsensorSum = in.readInt();
        deviceType = in.readInt();
        triggerCount = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild objects and arrays from a
     * Parcel; renaming it breaks unparceling.
     */
    public static final Creator<SnoreMinute> CREATOR = new Creator<SnoreMinute>() {
        @Override
        public SnoreMinute createFromParcel(Parcel in) {
            return new SnoreMinute(in);
        }

        @Override
        public SnoreMinute[] newArray(int size) {
            return new SnoreMinute[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. The write order here is the format that SnoreMinute(Parcel) reads, so any
     * change must be made in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordDate);
        dest.writeInt(minute);
        dest.writeString(datadate);
        dest.writeInt(anitCount);
        dest.writeInt(gsensorMax);
        dest.writeInt(posture);
        dest.writeFloat(sleepMode);
        dest.writeInt(voxAvg);
        dest.writeLong(userid);
        dest.writeInt(upFlag);
        dest.writeInt(failureCount);
        dest.writeInt(gsensorSum);
        dest.writeInt(deviceType);
        dest.writeInt(triggerCount);
    }
}
