/*
 * Keeps one process-wide logger, reached through getInstance, that appends sync messages to
 * synclog_android.txt in the sync log directory and echoes them to logcat. The file stream opens
 * lazily on the first write, stays open across calls and reopens after close.
 */
package com.drasara.fatbird.app.sync;

import android.content.Context;
import android.util.Log;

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
public class PrintLog {
	private FileOutputStream fouts;// 输出生成的日志
	private static PrintLog printLog;// 帮助类的实例对象
	private Date logDate = new Date();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final String TAG="PrintLog";
	/**
	 * 初始化
	 */
	public PrintLog() {
	}

	public static PrintLog getInstance(){
		if (printLog==null){
			printLog=new PrintLog();
		}
		return printLog;
	}
	/**
	 * 输出日志到文件
	 * 
	 * @param log
	 */
	public void printLog(Context context,String log) {
		Log.i(TAG, log);
		try {

			// If the file cannot be opened, the message has already gone to logcat and is
			// otherwise dropped.
			if (fouts == null) {
				initFileLog(context);
				if (fouts == null)
					return;
			}
			fouts.write(log.getBytes());// 单独输出
			fouts.flush();
		} catch (IOException e) {
			System.out.println("print log error");
			e.printStackTrace();
		}
	}

	public void printlnLog(Context context,String log){
		printLog(context,"\n"+log);
	}
	/**
	 * 输出日志到文件，带换行和日期
	 *
	 * @param log
	 */
	public void printLogDate(Context context,String log) {
		if (log.isEmpty())
			return;
		Log.i(TAG, log);
		try {
			if (fouts == null) {
				initFileLog(context);
				if (fouts == null)
					return;
			}
			logDate.setTime(System.currentTimeMillis());
			// Each entry is a newline, a second-resolution timestamp, two spaces and a tab, then
			// the text.
			fouts.write(("\n" + sdf.format(logDate) + "  \t" + log).getBytes());// 单独输出
			fouts.flush();
		} catch (IOException e) {
			System.out.println("print log error");
			e.printStackTrace();
		}
	}


	/**
	 * 初始化日志文件或创建日志文件
	 */
	private void initFileLog(Context mContext) {
		try {
			File file = new File(FileUtils.getSyncLogPath(mContext));
			if (!file.exists()) {
				file.mkdirs();
			}
			File logFile = new File(file, "synclog_android.txt");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Append mode keeps messages from earlier runs in the same file.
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
