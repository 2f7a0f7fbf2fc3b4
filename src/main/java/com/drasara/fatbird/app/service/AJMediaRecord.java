/*
 * Records microphone audio to AMR narrow-band files under the SD card path. startRecordAndFile
 * configures the one MediaRecorder through createMediaRecord, which also picks a fresh file from
 * getAMRFilePath, then prepares and starts it. stopRecordAndFile either stops and resets the
 * recorder for reuse, or releases it and deletes the file. Both entry points are synchronized on
 * the instance and share the recorder and current-file fields, so each start should be followed by
 * a stop before the next start.
 */
package com.drasara.fatbird.app.service;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.drasara.frame.Utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AJMediaRecord {
    private Context context;
    private String TAG = AJMediaRecord.class.getSimpleName();
    private MediaRecorder mMediaRecorder;
    private File file;

    public AJMediaRecord(Context context) {
        this.context = context;
    }

    /**
     * 创建一个文件录音 并开始录音
     */
    public synchronized void startRecordAndFile() {
        //开始录音
        /* ①Initial：实例化MediaRecorder对象 */
        try {
            createMediaRecord();
            /* ②prepare：准备 */
            mMediaRecorder.prepare();
            /* ③start：开始录音 */
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "启动录制失败");
            // A failed prepare or start leaves the recorder in an error state; reset returns it to
            // idle so the next createMediaRecord can configure it again.
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
            }

        }
    }

    /**
     * 停止录音
     *
     * @param isRvome 是否移调文件（录制的是是否过短000）
     */
    public synchronized String stopRecordAndFile(boolean isRvome) {
        // With isRvome set, close releases the recorder and nulls the field before the file is
        // removed, so the next start builds a new MediaRecorder; otherwise reset keeps the
        // instance for reuse.
        if (isRvome) {
            //停止录音
            close();
            if (file != null && file.exists()) {
                File[] fileAll = file.getParentFile().listFiles();
                for (int i = 0; i < fileAll.length; i++) {
                    if (fileAll[i].equals(file)) {
                        fileAll[i].delete();
                    }
                }

                file.delete();
            }
        } else {
            reset();
        }
        // Gives the last file's path in both branches, or null if createMediaRecord never ran.
        return file == null ? null : file.getAbsolutePath();
    }

    private void createMediaRecord() {
        /* ①Initial：实例化MediaRecorder对象 */
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();

        /* ②setAudioSource/setVedioSource */
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置麦克风
        /* ③设置输出格式 */
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        /* ④设置音频文件的编码 */
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        /* ⑤设置输出文件的路径 */
        file = getAMRFilePath();
        if (file != null) {
            String aa = file.getAbsolutePath();
            Log.e(TAG, aa);
            mMediaRecorder.setOutputFile(aa);
        }
    }

    public File getAMRFilePath() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        // Recordings before noon go under the previous day so one night stays in one folder: at
        // 02:00 the folder uses yesterday's yyyyMMdd date, at 22:00 today's.
        if ((calendar.get(Calendar.HOUR_OF_DAY)) < 12) {
            calendar.add(Calendar.DATE, -1);
        }
        String date = sdf.format(calendar.getTime());


        File sdCard = SDCardUtils.getSDPath();
        File file = new File(sdCard, "/fatbird/autio/" + date + "/" + System.currentTimeMillis() + ".amr");
        try {
            //若不存在该路径则创建文件夹
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.e(TAG, "录音保存目录获取失败");
        }
        return file;
    }

    //停止录音
    private void reset() {
        try {
            if (mMediaRecorder != null) {
                // stop throws if the recorder was never started or captured no data; the exception
                // is swallowed so reset below still runs.
                mMediaRecorder.stop();
            }
        } catch (Exception e) {

        }
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
        }
    }

    //关闭
    public void close() {
        try {
            if (mMediaRecorder != null) {
                reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {

        }

    }


}
