/*
 * Appends debug text to a per-device file under the debug log directory and echoes each message to
 * logcat. The constructor opens the file at once. Each write reopens it if the stream is null, and
 * close releases the stream so that the next write opens a file again.
 */
package com.drasara.fatbird.app.sync;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.frame.Utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客户端连接设备日志打印帮助类
 * 
 */
public class PrintDebugLog {
	private String path;// 文件路径
	private String name;
	private Context mContext;
	private FileOutputStream fouts;// 输出生成的日志
	private static PrintDebugLog printLog;// 帮助类的实例对象
	private Date logDate = new Date();
	/**
	 * Minute-resolution stamp, used both in file names and in dated log lines.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private int type;
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param type 设备类型
	 */
	public PrintDebugLog(Context context,int type) {
		mContext = context;
		this.type = type;
		initFileLog();
	}

	/**
	 * 输出日志到文件
	 * 
	 * @param log
	 */
	public void printLog(String log) {
		Log.i("S", log);
		try {
			// If the file cannot be opened, the text reaches only logcat, and an IOException on
			// write is printed and dropped.
			if (fouts == null) {
				initFileLog();
				if (fouts == null) {
					return;
				}
			}
			fouts.write(log.getBytes());// 单独输出
			fouts.flush();
		} catch (IOException e) {
			System.out.println("输出日志错误");
		}
	}

	/**
	 * 输出日志到文件，带换行和日期
	 * 
	 * @param log
	 */
	public void printLogDate(String log) {
		// log must not be null; an empty string writes nothing, not even to logcat.
		if (log.isEmpty())
			return;
		Log.i("S", log);
		try {
			if (fouts == null) {
				initFileLog();
				if (fouts == null) {
					return;
				}
			}
			logDate.setTime(System.currentTimeMillis());

			fouts.write(("\n" + sdf.format(logDate) + "  \t" + log).getBytes());// 单独输出

			fouts.flush();
		} catch (IOException e) {
			System.out.println("输出日志错误");
		}
	}

	/**
	 * 初始化日志文件或创建日志文件
	 */
	private void initFileLog() {
		try {
			File file = new File(FileUtils.getDebugLogPath(mContext));
			if (!file.exists()) {
				file.mkdirs();
			}
			// Type 10, 2 or 11 picks the settings store whose device id starts the name, as
			// "<id>-yyyyMMddHHmm.txt"; any other type keeps the previous name.
			if(type==10) {
				name=SharedPreferences_HSBL.getDeviceInfor(mContext).getDevice_id()+"-"+ sdf.format(new  Date());
			}else if(type==2) {
				name=SharedPreferences_ZHQ.getDeviceInfor(mContext).getDevice_id()+"-"+sdf.format(new  Date());
			} else if(type==11){
				name=SharedPreferences_DJ.getDeviceInfor(mContext).getDevice_id()+"-"+sdf.format(new  Date());
			}
			// The name takes the current minute, so a write after close can start a new file once
			// the minute has changed.
			File logFile = new File(file, name + ".txt");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			path = logFile.getAbsolutePath();
			if (fouts == null) {
				fouts = new FileOutputStream(logFile, true);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得日志文件路径
	 * 
	 * @return
	 */
	public String getDebugLogPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	/**
	 * 关闭日志流
	 */

	public void close() {
		try {
			if (fouts != null) {
				fouts.flush();
				fouts.close();
				fouts = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
