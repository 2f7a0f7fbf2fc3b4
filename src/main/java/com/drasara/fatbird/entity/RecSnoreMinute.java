/*
 * Per-minute snoring record kept for upload to a server, as its class comment says. It holds
 * recording and data dates, minute number, snore and sound averages, a relative file path with its
 * processing state in fileFlag, an envelope file name, trigger count, g-sensor average and sleep
 * state. It is a plain holder with a fourteen-argument constructor, an empty one, and getters and
 * setters.
 */
package com.drasara.fatbird.entity;

/**
 * 记录打鼾数据按分钟，以上传服务器中
 */
public class RecSnoreMinute {

	private Long id;
	private String recDate;// 录音日期， 记录日期
	private String dataDate;// 数据实际日期
	private int minute;// 第几分钟
	private int snoreCount;// 该分钟所有成分平均打鼾值
	private int flag;// 开始录音 标识
	private int soundAvg;// 该分钟的平均能量
	private String filePath;// 该分钟录音文件相对路径
	/**
	 * 该分钟录音文件标识 0:表示该分钟未处理，1:表示该分钟正在处理，2:表示该分钟处理完毕，已生成文件（或根据需求定为该分钟生成文件）
	 * 3:表示无声音, 4:表示有声音
	 */
	private int fileFlag;
	/**
	 * Primitive long, so it is never null and is 0 after the empty constructor, unlike the boxed
	 * id.
	 */
	private long userid;
	private String envelope;  //包络曲线的zip文件的名字
	/**
	 * 该分钟打呼噜的计数
	 */
	private int triggerCount;
	
	/**
	 * 该分钟所有帧数值X,Y,Z值的平均值
	 */
	private float gsensor;
	
	/**
	 * 睡眠状态
	 */
	private int sleepState;
	
	/**
	 * Fourteen positional arguments in field order; recDate and dataDate, or the int run
	 * snoreCount, flag and soundAvg, can be swapped silently because their types match.
	 */
	public RecSnoreMinute(Long id, String recDate, String dataDate, int minute, int snoreCount, int flag,
			int soundAvg, String filePath, int fileFlag, long userid, String envelope, int triggerCount, float gsensor, int sleepState) {
		this.id = id;
		this.recDate = recDate;
		this.dataDate = dataDate;
		this.minute = minute;
		this.snoreCount = snoreCount;
		this.flag = flag;
		this.soundAvg = soundAvg;
		this.filePath = filePath;
		this.fileFlag = fileFlag;
		this.userid = userid;
		this.envelope = envelope;
		this.triggerCount = triggerCount;
		this.gsensor = gsensor;
		this.sleepState = sleepState;
	}

	/**
	 * Leaves id and every String null and every number 0, so fileFlag starts at 0, which its
	 * comment lists as not yet processed.
	 */
	public RecSnoreMinute() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRecDate() {
		return this.recDate;
	}

	public void setRecDate(String recDate) {
		this.recDate = recDate;
	}

	public String getDataDate() {
		return dataDate;
	}

	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}

	public int getMinute() {
		return this.minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSnoreCount() {
		return this.snoreCount;
	}

	public void setSnoreCount(int snoreCount) {
		this.snoreCount = snoreCount;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSoundAvg() {
		return this.soundAvg;
	}

	public void setSoundAvg(int soundAve) {
		this.soundAvg = soundAve;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileFlag() {
		return this.fileFlag;
	}

	/**
	 * Stores any int; nothing here limits it to the 0-4 states listed on the field.
	 */
	public void setFileFlag(int fileFlag) {
		this.fileFlag = fileFlag;
	}

	public long getUserid() {
		return this.userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getEnvelope() {
		return envelope;
	}

	public void setEnvelope(String envelope) {
		this.envelope = envelope;
	}

	public int getTriggerCount() {
		return triggerCount;
	}

	public void setTriggerCount(int triggerCount) {
		this.triggerCount = triggerCount;
	}

	public float getGsensor() {
		return gsensor;
	}

	public void setGsensor(float gsensor) {
		this.gsensor = gsensor;
	}

	public int getSleepState() {
		return sleepState;
	}

	public void setSleepState(int sleepState) {
		this.sleepState = sleepState;
	}

	

}
