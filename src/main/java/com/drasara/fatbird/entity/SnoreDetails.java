/*
 * Records one minute of snore data from a device as a plain bean: identifiers, a record date and a
 * data date string, the minute index, measured values such as snore, eng, peak, ratio, gsensor and
 * sound, plus control and sync state fields. Every field is read and written through its own
 * getter and setter with no validation. The long constructor fills almost every field at once.
 */
package com.drasara.fatbird.entity;

import java.util.Date;

public class SnoreDetails {

    /**
     * A nullable Long, so an unsaved record can carry no id; every other numeric field is a
     * primitive that defaults to 0.
     */
    private Long id;
    private int userid;
    private String deviceid;
    private String recordDate;
    private String datadate;
    private int minute;
    private int snore;
    private int stopLevel;
    private int eng;
    private int peak;
    private int ratio;
    /**
     * The only field with an initializer: it stays 1 unless setClientype is called, because
     * neither constructor assigns it.
     */
    private int clientype = 1; // 1:安卓   2:IOS
    private int gsensor;
    private int posture;
    private int sound;
    private int source;  //数据来源 1：app， 2：web
    private String cmdstr;  //控制码
    private int upflag; // 云端flag
    private int anitsnoreSta; // 防打鼾状态
    private int proid;
    /**
     * Held by reference: the constructor and setAdddate store the caller's Date object, and
     * getAdddate returns that same object, so changing it elsewhere also changes this record.
     */
    private Date adddate;
    private int deviceSet;
    private int deviceType;
    private int delayState;

    /**
     * Leaves all numbers at 0 except clientype, which stays 1, and leaves id, the strings and
     * adddate null.
     */
    public SnoreDetails() {
    }

    /**
     * Sets every field except deviceid, which stays null, and clientype, which keeps its initial
     * value. The parameter order differs from the field order: minute comes before datadate,
     * userid and proid come after anitsnoreSta, and adddate is second to last. Because most
     * parameters are ints, a misplaced argument compiles and is stored in the wrong field.
     */
    public SnoreDetails(Long id, String recordDate, int minute, String datadate, int snore,
                        int stopLevel, int eng, int peak, int ratio, int gsensor, int posture, int sound,
                        int source, int anitsnoreSta, int userid, int proid, String cmdstr, int upflag, int deviceSet, int delayState, Date adddate, int deviceType) {
        this.id = id;
        this.recordDate = recordDate;
        this.minute = minute;
        this.datadate = datadate;
        this.snore = snore;
        this.stopLevel = stopLevel;
        this.eng = eng;
        this.peak = peak;
        this.ratio = ratio;
        this.gsensor = gsensor;
        this.posture = posture;
        this.sound = sound;
        this.source = source;
        this.anitsnoreSta = anitsnoreSta;
        this.userid = userid;
        this.proid = proid;

        this.cmdstr = cmdstr;
        this.upflag = upflag;
        this.deviceSet = deviceSet;
        this.delayState = delayState;
        this.adddate = adddate;
        this.deviceType = deviceType;
    }


    public int getUserid() {
        return userid;
    }


    public void setUserid(int userid) {
        this.userid = userid;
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

    public int getSnore() {
        return snore;
    }

    public void setSnore(int snore) {
        this.snore = snore;
    }

    public int getStopLevel() {
        return stopLevel;
    }

    public void setStopLevel(int stopLevel) {
        this.stopLevel = stopLevel;
    }


    public int getUpflag() {
        return upflag;
    }

    public void setUpflag(int upflag) {
        this.upflag = upflag;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public int getEng() {
        return eng;
    }

    public void setEng(int eng) {
        this.eng = eng;
    }

    public int getPeak() {
        return peak;
    }

    public void setPeak(int peak) {
        this.peak = peak;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getClientype() {
        return clientype;
    }

    /**
     * Accepts any int; only the field comment names the values 1 and 2.
     */
    public void setClientype(int clientype) {
        this.clientype = clientype;
    }


    public int getGsensor() {
        return gsensor;
    }

    public void setGsensor(int gsensor) {
        this.gsensor = gsensor;
    }

    public int getPosture() {
        return posture;
    }

    public void setPosture(int posture) {
        this.posture = posture;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCmdstr() {
        return cmdstr;
    }

    /**
     * cmdstr is stored as given; nothing here parses or checks it.
     */
    public void setCmdstr(String cmdstr) {
        this.cmdstr = cmdstr;
    }

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }

    public Date getAdddate() {
        return adddate;
    }

    public void setAdddate(Date adddate) {
        this.adddate = adddate;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getDeviceSet() {
        return deviceSet;
    }

    public void setDeviceSet(int deviceSet) {
        this.deviceSet = deviceSet;
    }

    public int getDelayState() {
        return delayState;
    }

    public void setDelayState(int delayState) {
        this.delayState = delayState;
    }

    public int getAnitsnoreSta() {
        return anitsnoreSta;
    }

    public void setAnitsnoreSta(int anitsnoreSta) {
        this.anitsnoreSta = anitsnoreSta;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
