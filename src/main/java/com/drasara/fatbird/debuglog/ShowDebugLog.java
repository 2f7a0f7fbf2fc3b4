/*
 * Displays the stack trace of a Throwable passed to this activity in its "exception" intent extra,
 * and can save that text to a .txt file in a "log" folder on external storage. onCreate sets the
 * file name from the creation time, turns the trace into a string kept in fileStr, and shows it.
 * When the save button is clicked, onClick asks getpicpath for a new file and writes fileStr into
 * it. Because the name is fixed once per screen, only the first save writes a file and later saves
 * report that the log is already saved. The close button calls the app object's exit.
 */
package com.drasara.fatbird.debuglog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.CurrentApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowDebugLog extends Activity implements
		View.OnClickListener {
	TextView tv;
	Button save;
	Button close;
	String fileStr;
	/**
	 * Timestamped file name. onCreate sets it, and getpicpath reuses it for every save from this
	 * screen.
	 */
	String localTempImgFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debuglog);
		initView();
		// The pattern gives the date, four spaces, the time, and then ".txt" is appended.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		localTempImgFileName =simpleDateFormat.format(new Date())+ ".txt";
		try {
			// A missing extra or one that is not a Throwable fails the cast below and goes to the
			// catch. fileStr then stays null and the text view is left unchanged.
			Serializable readObject = getIntent().getSerializableExtra(
					"exception");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			((Throwable) readObject).printStackTrace(pw);
			fileStr = sw.toString();
			tv.setText(fileStr);
			sw.close();
			pw.close();
		} catch (Exception e) {
			// Only a fixed message is logged; the caught exception is not included.
			Log.e("yung", "日志输出错误");
		}
	}

	void initView() {
		save = (Button) findViewById(R.id.butt_save);
		close = (Button) findViewById(R.id.butt_close);
		tv = (TextView) findViewById(R.id.text_print);
	}

	/**
	 * Returns a newly created empty file, or null after a toast. That happens when storage is not
	 * mounted, when the file already exists, or when any exception is thrown (for example
	 * createNewFile failing because mkdirs did not create the folder).
	 */
	public File getpicpath(Context context) {
		try {
			File localTempImgDir = null;
			File localTempImg = null;
			String feedbackpicdir = "log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				localTempImgDir = new File(Environment
						.getExternalStorageDirectory(), feedbackpicdir);
				if (!localTempImgDir.exists())
					localTempImgDir.mkdirs();
				// A fallback name for when this runs before onCreate has set one.
				if(localTempImgFileName==null){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
					localTempImgFileName =simpleDateFormat.format(new Date())+ ".txt";
				}
				localTempImg = new File(localTempImgDir, localTempImgFileName);
				// An existing file means this screen has already saved its log. Returning null
				// stops onClick, so the file is not overwritten.
				if (!localTempImg.exists()) {
					localTempImg.createNewFile();
				}else{
					Toast.makeText(context, "日志已经保存", Toast.LENGTH_SHORT).show();
					return null;
				}
			} else {
				Toast.makeText(context, "糟糕没有检测到存储目录", Toast.LENGTH_SHORT).show();
				return null;
			}
			return localTempImg;
		} catch (Exception e) {
			Toast.makeText(context, "保存出错了", Toast.LENGTH_SHORT).show();
			return null;
		}

	}

	Spanned getHtml(String oldstr) {
		try {
			if (oldstr == null)
				return Html.fromHtml("糟糕没有收集到日志信息");
			if ("".equals(oldstr))
				return Html.fromHtml("糟糕没有收集到日志信息");
			// highlight the first stack frame from this app's package
			Pattern mPattern = Pattern.compile(this.getPackageName().replace(".", "\\.")+".*?\\)");
			Matcher mMatcher = mPattern.matcher(oldstr);
			if(mMatcher.find()){
				String firstString = mMatcher.group();
				oldstr = oldstr.replace(firstString, "<font color=red>"
						+ firstString + " "+"</>");
			}else {
				oldstr="";
			}
			return Html.fromHtml(oldstr);
		} catch (Exception e) {
			return Html.fromHtml(oldstr);
		}
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butt_save) {
			try {
				File pic = getpicpath(ShowDebugLog.this);
				if(pic==null)
					return;
				FileOutputStream fout = new FileOutputStream(pic);
				fout.write(fileStr.getBytes());
				// The toast is shown before the stream is closed. An IOException from write skips
				// both the toast and the close.
				Toast.makeText(this, "错误已保存在" + pic.getAbsolutePath(),
						Toast.LENGTH_SHORT).show();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.butt_close) {
			CurrentApp.obtainApp(ShowDebugLog.this).exit();
		}
	}
}
