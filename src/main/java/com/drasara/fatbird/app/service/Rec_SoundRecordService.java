/*
 * Runs a night-long sound recording session as a foreground service. onCreate holds a partial wake
 * lock, fixes the session date and schedules handler for the next whole minute; that message
 * starts audio through AudioRecordUtils and movement tracking through GsensorUtil, after which han
 * fires each minute to close one segment and open the next, or to sound the alarm and stop. Stop
 * requests arrive as EventBus strings; onDestroy then computes per-minute sleep models, starts the
 * upload service, posts and saves each night's statistics and announces completion.
 */
package com.drasara.fatbird.app.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseService;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.db.RecStatisticsDB;
import com.drasara.fatbird.entity.Model;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.fatbird.entity.SleepModel;
import com.drasara.fatbird.utils.AudioRecordUtils;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.ResultData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：录音后台服务
 */
public class Rec_SoundRecordService extends BaseService {
    private AudioRecordUtils audioUtil;
    private GsensorUtil gsensorUtil;
    private Context mContext;
    private long userid;
    private RandomAccessFile mRandomAccessFilelog;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private String TAG = this.getClass().getSimpleName(), star_date;
    /**
     * Segment length in milliseconds; each audio segment and each han cycle lasts one minute.
     */
    private int lenght = 60 * 1000;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final int offsDay = 1;

    /**
     * Session phases kept in the public static STATUE so other code can tell whether a session is
     * starting, running or over.
     */
    public static final int STATUE_NULL = 0, STATUE_START = 1, STATUE_RUN = 2, STATUE_DESTORY = 3;
    public static int STATUE = 0;

    /**
     * Fires once, at the first whole minute, to start recording and open the log that han appends
     * a timestamp line to each minute.
     */
    Handler handler =
            new Handler() {
                public void handleMessage(Message msg) {
                    Rec_SoundRecordService.this.startRecord();
                    try {
                        //开启数据记录
                        mRandomAccessFilelog =
                                new RandomAccessFile(
                                        new File(FileUtils.getLogFilePath(mContext, DateUtil.getCurrentDateymdhms() + "分钟调用.log")), "rw");

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Log.i("mmm", "开始录音");
                }
            };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void onCreate() {
        super.onCreate();
        STATUE = STATUE_START;
        EventBus.getDefault().register(this);
        mContext = this;

        // The user id names every audio segment, so the logged-in user is loaded from the database
        // when CurrentApp has none yet.
        if (CurrentApp.user == null) CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
        userid = CurrentApp.user.getId();
        acquireWakeLock();
        //第一分钟
        Calendar calendar = Calendar.getInstance();
        // Shifting back 12 hours files a session under the evening it began: started at 03:00,
        // star_date is the previous day; at 22:00, the same day.
        calendar.add(Calendar.HOUR_OF_DAY, -12);
        star_date = sdf.format(calendar.getTime());
        // Delay to the next whole minute; the shift above leaves seconds unchanged. At
        // hh:mm:42.300 it is 60000 − 42300 = 17700 ms.
        int l = lenght - (calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND));
        handler.sendEmptyMessageDelayed(1, l);

    }

    private Notification buildForegroundNotification() {

        Notification.Builder builder = new Notification.Builder(this);

        builder.setOngoing(true);

        builder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher);

        builder.setPriority(Notification.PRIORITY_MAX);

        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground status with notification id 1 keeps the service running through the night;
        // START_REDELIVER_INTENT asks the system to recreate it and redeliver the intent if its
        // process is killed.
        startForeground(1, buildForegroundNotification());
        super.onStartCommand(intent, flags, startId);
        return START_REDELIVER_INTENT;
    }

    //开始录音
    private void startRecord() {
        if (audioUtil == null) {
            audioUtil = new AudioRecordUtils(mContext, han);
        }
        // 加速度传感器随录音开始，每分钟的三轴和存入分钟数据
        if (gsensorUtil == null) gsensorUtil = GsensorUtil.getInstance(mContext);
        audioUtil.startRecord(userid + "-" + DateUtil.getDatatime());
        // Clearing pending what=1 messages before scheduling keeps a single minute timer alive, so
        // segments are not doubled.
        han.removeMessages(1);
        han.sendEmptyMessageDelayed(1, lenght);
        STATUE = STATUE_RUN;
    }


    String timestr = "";


    Handler han =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    timestr += System.currentTimeMillis() + "-";
                    System.out.println(timestr);
                    if (SharedPreferences_JLY.getIsAlarmTime(mContext)) {
                        System.out.println("已到闹钟时间");
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Waits 1 s, vibrates 2 s, waits 1 s, vibrates 3 s; repeat index 1 loops
                        // from the first vibration until vibrator.cancel in onEvent.
                        vibrator.vibrate(new long[]{1000, 2000, 1000, 3000}, 1); //震动
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        ringtone.play();
                        stopAudioRecord();
                        stopSelf();
                        STATUE = STATUE_DESTORY;
                    } else {
                        STATUE = STATUE_RUN;
                        // The next tick is scheduled before the segment is stopped and restarted,
                        // so the time those calls take does not shift the one-minute rhythm.
                        han.sendEmptyMessageDelayed(1, lenght);
                        stopAudioRecord();
                        // A new segment named by user id and current time starts right after the
                        // previous one stops, splitting the night into one-minute segments.
                        audioUtil.startRecord(userid + "-" + DateUtil.getDatatime());
                        try {

                            if (mRandomAccessFilelog != null) {
                                String data = DateUtil.getCurrentDateymdhms();
                                mRandomAccessFilelog.write((data + "\n").getBytes());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
    Ringtone ringtone;
    Vibrator vibrator;

    /**
     * Delivered on the posting thread, so the last minute is saved before the poster goes on
     * (an early stop deletes the session's rows right after posting).
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(String a) {
        if("stopsoundrecording".equals(a)) {

            // Both handlers are cleared so no pending start or minute tick restarts recording
            // after the stop.
            handler.removeMessages(1);
            if(ringtone!=null&&ringtone.isPlaying())ringtone.stop();
            if(vibrator==null) vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            try {
                vibrator.cancel();
                stopAudioRecord();
                han.removeMessages(1);
            }catch (Exception ignored){}
            finally {
                // Runs even if stopping the recorder threw, so the service still shuts down and
                // reaches onDestroy.
                stopSelf();
            }
               Log.i(TAG, "录音完成");
        }else if ("stopsoundrecordingerror".equals(a)){
            // Short-recording stop: the same teardown without alarm handling, so onDestroy still
            // processes whatever minute data exists.
            handler.removeMessages(1);
            han.removeMessages(1);
            stopAudioRecord();

            stopSelf();

            Log.i(TAG,"录音时间过短");
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"录音服务Destroy哒");
        STATUE = STATUE_DESTORY;

        // getInstance returns the session's instance, or a new one if stopAudioRecord already
        // cleared it; its stopAudioRecord closes the CSV and unregisters the listener.
        gsensorUtil = GsensorUtil.getInstance(mContext);
        gsensorUtil.stopAudioRecord();
        // Each minute row for star_date carries its movement sums; the models computed from them
        // are written back row by row before statistics are read.
        List<Model> list = new RecSnoreMinuteDB().getModel(star_date);
        for (int i = 0; i < list.size(); i++) {
            int[] models = gsensorUtil.getSleepModel(list.get(i).getGsum());
            list.get(i).setModel(models);
            new RecSnoreMinuteDB().updatemodel(list.get(i));
        }
        System.out.print("计算结束");
        updateDetails();
        List<RecStatistics> working = new RecStatisticsDB().getStatistics(star_date);
        // Statistics are posted to the server before being saved locally; responses for this URL
        // are logged in setData.
        request(working);
        new RecStatisticsDB().saveStatistics(working);
        EventBus.getDefault().post("recordingdatacomplate");
        if (mRandomAccessFilelog != null) {
            try {
                mRandomAccessFilelog.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRandomAccessFilelog = null;
        }
        // Released last, after all database and file work, so the CPU stays on until processing
        // ends.
        releaseWakeLock();
        super.onDestroy();
    }

    private void updateDetails() {
        Intent intent = new Intent(mContext, UpLoadService.class);
        intent.setAction("sleepmagicupload.recsnoredata");
        startService(intent);

    }

    private void request(List<RecStatistics> working) {
        RecSnoreMinuteDB recSnoreMinuteDB = new RecSnoreMinuteDB();
        for (int i = 0; i < working.size(); i++) {
            RecStatistics statistics = working.get(i);
            HashMap map = new HashMap<>();
            String startendTime = statistics.getRecord_date();
            // Start and end are minutes since midnight, written as H:M:00 without zero padding:
            // 1385 gives 23:5:00 and 75 gives 1:15:00.
            map.put("startTime", startendTime + " " + statistics.getStart_time() / 60 + ":" + statistics.getStart_time() % 60 + ":00");
            map.put("endTime", startendTime + " " + statistics.getEnd_time() / 60 + ":" + statistics.getEnd_time() % 60 + ":00");
            map.put("sleepScore", statistics.getSleep_mark() + "");
            map.put("snoreTime", statistics.getSnore_time() + "");
            map.put("anitCount", statistics.getSnore_count() + "");
            map.put("snoreDb", statistics.getSound_avg() + "");
            map.put("sleepMinute", statistics.getSleep_time() + "");
            // Deep, light and wake durations come from the minute models for that date, which
            // onDestroy has just updated.
            SleepModel sleepModel = recSnoreMinuteDB.sleepModelDuration(startendTime);
            map.put("deepTime", sleepModel.getDurationss() + "");
            map.put("lightTime", sleepModel.getDurationqs() + "");
            map.put("wakeTime", sleepModel.getDurationqx() + "");
            map.put("recordDate", startendTime + "");
            map.put("si", statistics.getSph() + "");
            request(Constants.UrlPost.URL_GET_RECDATE, String.class, map, false, startendTime);
        }
    }

    /**
     * 处理统计数据上传的返回结果
     */
    @Override
    public void setData(ResultData result) {
        super.setData(result);
        String url = result.getUrl();
        if (url.equals(Constants.UrlPost.URL_GET_RECDATE)) {
            Log.i(result.getCallback().toString(), "" + result.getRecode());
        }
    }

    /**
     * Builds a float from four little-endian bytes at index: each byte is ORed into an int from
     * lowest to highest, the masks dropping sign-extension bits, then the bits are read as IEEE
     * 754. Bytes 00 00 80 3F give 0x3F800000, which is 1.0f.
     */
    public static float byte2float(byte[] b, int index) {
        int l;
        l = b[index + 0];
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        return Float.intBitsToFloat(l);
    }

    //停止录音

    public void pauseAudioRecord() {
        if (audioUtil != null) {
            audioUtil.pauseRecord();
        }
    }

    public void stopAudioRecord() {
        // Pauses before stopping the recording thread; then gsensorUtil.stop logs and clears the
        // minute's movement sum.
        pauseAudioRecord();
        if (audioUtil != null) {
            //停止录音线程
            audioUtil.stopRecord();
        }
        if (gsensorUtil != null) gsensorUtil.stop();
    }


    private void acquireWakeLock() {
        if (wakeLock == null) {

            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off so the minute timers
            // keep firing; it has no timeout and is held until releaseWakeLock in onDestroy.
            wakeLock =
                    pm.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                            this.getClass().getCanonicalName());

            if (null != wakeLock) {
                Log.i(TAG, "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    //释放设备电源锁
    private void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            Log.i(TAG, "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

}
