/*
 * Holds one analysis result as a plain bean. It stores overall sleep time, start and end, record
 * date, snore count, average sound, a float success rate, a sleep mark, fail_snore and a device
 * type. It also stores three stage groups (shallow, deep and awake), each with a time, snore time,
 * snore count, roll count and posture string. Values are set by the full constructor or by
 * individual setters and are read back unchanged; nothing here computes or checks them.
 */
package com.drasara.fatbird.entity;

/**
 * 分析结果实体类
 *
 */
public class Statistics {
    /**
     * Null until assigned, unlike the int fields, which read 0 when unset.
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
     * 平均音量
     */
    private int sound_avg;

    /**
     * 成功率
     */
    private float success_rate;

    /**
     * 浅睡时间
     */
    private int shallow_time;
    /**
     * 浅睡打鼾时间
     */
    private int shallow_snore_time;
    /**
     * 浅睡打鼾次数
     */
    private int shallow_snore_count;
    /**
     * 浅睡翻身次数
     */
    private int shallow_roll;
    /**
     * 浅睡姿态
     */
    private String shallowSleepPost;

    /**
     * 深睡时间
     */
    private int deep_time;
    /**
     * 深睡翻身次数
     */
    private int deep_roll;
    /**
     * 深睡姿态
     */
    private String deepSleepPost;
    /**
     * 深睡打鼾时间
     */
    private int deep_snore_time;
    /**
     * 深睡打鼾次数
     */
    private int deep_snore_count;

    /**
     * 醒时间
     */
    private int awake_time;
    /**
     * 醒睡翻身次数
     */
    private int awake_roll;
    /**
     * 醒翻身体位
     */
    private String awakeSleepPost;
    /**
     * 醒睡打鼾时间
     */
    private int awake_snore_time;
    /**
     * 醒睡打鼾次数
     */
    private int awake_snore_count;

    /**
     * 睡眠评分
     */
    private int sleep_mark;
    /**
     * The only field with no descriptive comment. It is filled by the full constructor and
     * setFail_snore and read by getFail_snore, with no other use in this class.
     */
    private int fail_snore;
    /**
     * 设备类型
     */
    private int deviceType;


    /**
     * Fills only record_date and sleep_time. id and the three posture strings stay null,
     * success_rate is 0.0 and every other int is 0, so callers reading stage fields must allow for
     * those defaults.
     */
    public Statistics(String record_date, int sleep_time) {
        this.record_date = record_date;
        this.sleep_time = sleep_time;
    }

    /**
     * Takes twenty-six positional arguments. The shallow group comes as time, snore time, snore
     * count, roll and posture, while the deep and awake groups come as time, roll, posture, snore
     * time and snore count. The String posture slot moves, so the compiler rejects a wholesale
     * group swap. Swapping ints within a group, such as deep_roll and deep_snore_time, still
     * compiles and stores values in the wrong fields.
     */
    public Statistics(Long id, int sleep_time, int start_time, int end_time, String record_date, int snore_count, int sound_avg, float success_rate, int shallow_time, int shallow_snore_time, int shallow_snore_count, int shallow_roll, String shallowSleepPost, int deep_time, int deep_roll, String deepSleepPost, int deep_snore_time, int deep_snore_count, int awake_time, int awake_roll, String awakeSleepPost, int awake_snore_time, int awake_snore_count, int sleep_mark, int fail_snore, int deviceType) {
        this.id = id;
        this.sleep_time = sleep_time;
        this.start_time = start_time;
        this.end_time = end_time;
        this.record_date = record_date;
        this.snore_count = snore_count;
        this.sound_avg = sound_avg;
        this.success_rate = success_rate;
        this.shallow_time = shallow_time;
        this.shallow_snore_time = shallow_snore_time;
        this.shallow_snore_count = shallow_snore_count;
        this.shallow_roll = shallow_roll;
        this.shallowSleepPost = shallowSleepPost;
        this.deep_time = deep_time;
        this.deep_roll = deep_roll;
        this.deepSleepPost = deepSleepPost;
        this.deep_snore_time = deep_snore_time;
        this.deep_snore_count = deep_snore_count;
        this.awake_time = awake_time;
        this.awake_roll = awake_roll;
        this.awakeSleepPost = awakeSleepPost;
        this.awake_snore_time = awake_snore_time;
        this.awake_snore_count = awake_snore_count;
        this.sleep_mark = sleep_mark;
        this.fail_snore = fail_snore;
        this.deviceType = deviceType;
    }

    public Statistics() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /**
     * sleep_time is stored independently of shallow_time, deep_time and awake_time; nothing here
     * keeps it equal to their sum.
     */
    public int getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(int sleep_time) {
        this.sleep_time = sleep_time;
    }

    /**
     * snore_count is stored separately from the three stage snore counts and is not recomputed
     * when they change.
     */
    public int getSnore_count() {
        return snore_count;
    }

    public void setSnore_count(int snore_count) {
        this.snore_count = snore_count;
    }

    public int getSound_avg() {
        return sound_avg;
    }

    public void setSound_avg(int sound_avg) {
        this.sound_avg = sound_avg;
    }


    /**
     * success_rate is the only float field, and nothing here limits its range.
     */
    public float getSuccess_rate() {
        return success_rate;
    }

    public void setSuccess_rate(float success_rate) {
        this.success_rate = success_rate;
    }

    public int getShallow_time() {
        return shallow_time;
    }

    public void setShallow_time(int shallow_time) {
        this.shallow_time = shallow_time;
    }

    public int getShallow_snore_time() {
        return shallow_snore_time;
    }

    public void setShallow_snore_time(int shallow_snore_time) {
        this.shallow_snore_time = shallow_snore_time;
    }

    public int getShallow_snore_count() {
        return shallow_snore_count;
    }

    public void setShallow_snore_count(int shallow_snore_count) {
        this.shallow_snore_count = shallow_snore_count;
    }

    public int getShallow_roll() {
        return shallow_roll;
    }

    public void setShallow_roll(int shallow_roll) {
        this.shallow_roll = shallow_roll;
    }

    /**
     * Posture values are Strings that stay null unless set; their format is not defined or checked
     * in this class.
     */
    public String getShallowSleepPost() {
        return shallowSleepPost;
    }

    public void setShallowSleepPost(String shallowSleepPost) {
        this.shallowSleepPost = shallowSleepPost;
    }

    public int getDeep_time() {
        return deep_time;
    }

    public void setDeep_time(int deep_time) {
        this.deep_time = deep_time;
    }

    public int getDeep_roll() {
        return deep_roll;
    }

    public void setDeep_roll(int deep_roll) {
        this.deep_roll = deep_roll;
    }

    public String getDeepSleepPost() {
        return deepSleepPost;
    }

    public void setDeepSleepPost(String deepSleepPost) {
        this.deepSleepPost = deepSleepPost;
    }

    public int getDeep_snore_time() {
        return deep_snore_time;
    }

    public void setDeep_snore_time(int deep_snore_time) {
        this.deep_snore_time = deep_snore_time;
    }

    public int getDeep_snore_count() {
        return deep_snore_count;
    }

    public void setDeep_snore_count(int deep_snore_count) {
        this.deep_snore_count = deep_snore_count;
    }

    public int getAwake_time() {
        return awake_time;
    }

    public void setAwake_time(int awake_time) {
        this.awake_time = awake_time;
    }

    public int getAwake_roll() {
        return awake_roll;
    }

    public void setAwake_roll(int awake_roll) {
        this.awake_roll = awake_roll;
    }

    public String getAwakeSleepPost() {
        return awakeSleepPost;
    }

    public void setAwakeSleepPost(String awakeSleepPost) {
        this.awakeSleepPost = awakeSleepPost;
    }

    public int getAwake_snore_time() {
        return awake_snore_time;
    }

    public void setAwake_snore_time(int awake_snore_time) {
        this.awake_snore_time = awake_snore_time;
    }

    public int getAwake_snore_count() {
        return awake_snore_count;
    }

    public void setAwake_snore_count(int awake_snore_count) {
        this.awake_snore_count = awake_snore_count;
    }

    /**
     * sleep_mark is returned as stored; no score is computed here from the stage fields.
     */
    public int getSleep_mark() {
        return sleep_mark;
    }

    public void setSleep_mark(int sleep_mark) {
        this.sleep_mark = sleep_mark;
    }

    public int getFail_snore() {
        return fail_snore;
    }

    public void setFail_snore(int fail_snore) {
        this.fail_snore = fail_snore;
    }

    /**
     * deviceType is a plain int with no check against any set of known values.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
