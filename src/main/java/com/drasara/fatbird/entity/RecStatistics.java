/*
 * Holds one analysis result as a plain bean: an id, a record date string and int measures for
 * sleep, snoring and sound. Each field is read and written through its own getter and setter, with
 * no checks or derived values. Instances come from the two-argument constructor, which fills only
 * the date and sleep time, or from the full constructor, which fills every field.
 */
package com.drasara.fatbird.entity;

/**
 * 分析结果实体类
 *
 */
public class RecStatistics {
    /**
     * A Long rather than a long, so null can mark a result that has no id yet; the int fields
     * below have no such marker and read 0 when never set.
     */
    private Long id;
    /**
     * 睡眠时长
     */
    private int sleep_time;
    /**
     * 开始时间
     */
    private int start_time;

    /**
     * 打鼾时长
     */
    private int snore_time;

    /**
     * 结束时间
     */
    private int end_time;

    /**
     * 记录时间
     */
    private String record_date;

    /**
     * 打鼾 次数
     */
    private int snore_count;

    /**
     * 每小时打鼾次数
     */
    private int sph;

    /**
     * 平均音量
     */
    private int sound_avg;

    /**
     * 最大音量
     */
    private int sound_max;

    /**
     * 睡眠评分
     */
    private int sleep_mark;

    /**
     * Leaves id null and every other int at 0, so a caller reading start_time, snore_count or
     * sleep_mark on such an object gets 0, not an error.
     */
    public RecStatistics(String record_date, int sleep_time) {
        this.record_date = record_date;
        this.sleep_time = sleep_time;
    }

    /**
     * Arguments are positional and mostly int, so the order must match exactly: snore_time sits
     * between start_time and end_time, and record_date comes after end_time. Swapping two ints
     * compiles and silently stores the values in the wrong fields.
     */
    public RecStatistics(Long id, int sleep_time, int start_time, int snore_time, int end_time, String record_date, int snore_count, int sph, int sound_avg, int sound_max, int sleep_mark) {
        this.id = id;
        this.sleep_time = sleep_time;
        this.start_time = start_time;
        this.snore_time = snore_time;
        this.end_time = end_time;
        this.record_date = record_date;
        this.snore_count = snore_count;
        this.sph = sph;
        this.sound_avg = sound_avg;
        this.sound_max = sound_max;
        this.sleep_mark = sleep_mark;
    }

    public RecStatistics() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(int sleep_time) {
        this.sleep_time = sleep_time;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public int getSnore_count() {
        return snore_count;
    }

    public void setSnore_count(int snore_count) {
        this.snore_count = snore_count;
    }

    public int getSph() {
        return sph;
    }

    public void setSph(int sph) {
        this.sph = sph;
    }

    public int getSound_avg() {
        return sound_avg;
    }

    public void setSound_avg(int sound_avg) {
        this.sound_avg = sound_avg;
    }

    public int getSound_max() {
        return sound_max;
    }

    public void setSound_max(int sound_max) {
        this.sound_max = sound_max;
    }

    public int getSleep_mark() {
        return sleep_mark;
    }

    public void setSleep_mark(int sleep_mark) {
        this.sleep_mark = sleep_mark;
    }

    public int getSnore_time() {
        return snore_time;
    }

    public void setSnore_time(int snore_time) {
        this.snore_time = snore_time;
    }
}
