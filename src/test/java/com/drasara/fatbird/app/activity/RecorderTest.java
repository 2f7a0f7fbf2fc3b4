/*
 * Robolectric tests of the snore recorder, from starting a night on the alarm screen through the
 * service's per-minute rows and files to the night screen's figures, playback and clearing audio
 * in settings. Night stands in for the microphone, giving each AudioRecord one scripted minute of
 * samples, and setClock moves the default time zone so the wall clock reads a chosen minute. The
 * recorder reads on other threads, so tests alternate waitFor polls with runs of the main looper.
 * setUp clears CurrentApp's static user and key; tearDown restores the zone, the audio source and
 * the choreographer.
 */
package com.drasara.fatbird.app.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.Rec_SoundRecordService;
import com.drasara.fatbird.app.utils.Rec_MediaPaly;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.db.RecStatisticsDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.view1.AutoStopListView;
import com.drasara.frame.Utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The snore recorder: a night recorded from the alarm screen, an early stop, the night screen and
 * the recorder's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Samples per second; with 16-bit mono samples a minute's WAV file is its 44-byte header plus
     * 60 * 11025 * 2 = 1323000 bytes of data.
     */
    private static final int RATE = 11025;
    private Application app;
    private AppServer server;
    private TimeZone zone;

    @Before
    public void setUp() {
        server = TestServer.get();
        CurrentApp.user = null;
        CurrentApp.KEY = "";
        app = RuntimeEnvironment.getApplication();
        // Kept so tearDown can undo setClock, which replaces the default zone.
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        ShadowAudioRecord.clearSource();
        // storedNightShowsAndPlays pauses frames; they are let run again here.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void nightFromAlarmScreen() throws Exception {
        TestServer.login("13900001101");
        // The clock now reads 22:55:30, five minutes before the alarm chosen below.
        setClock(22 * 60 + 55);
        // A night is dated by the time 12 hours back, which at 22:55 is still the same day.
        String date = DateUtil.toDateYYYYMMDD(new Date(System.currentTimeMillis() - 12 * 3600000L));
        // minute 0 quiet; minute 1 three 1 s snores and a 6 s noise; minute 2 one snore
        Night night = new Night(new int[0][], new int[][]{{100, 10}, {200, 10}, {300, 10}, {400, 60}}, new int[][]{{150, 10}});
        ShadowAudioRecord.setSourceProvider(night);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before the recorder starts, so the event sent during minute 1 reaches the
        // service's listener.
        shadowOf(sensors).addSensor(accelerometer);
        // the phone's alarm sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        RecordStartActivity first = Robolectric.buildActivity(RecordStartActivity.class).setup().get();
        ArrayList<View> start = new ArrayList<>();
        // The start button is found by its R.string.ksjl text; clicking it clears the first-use
        // flag and starts the alarm screen.
        first.getWindow().getDecorView().findViewsWithText(start, first.getString(R.string.ksjl), View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        assertFalse(SharedPreferences_JLY.IsFirstUsed(app));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAlarmActivity alarm = Robolectric.buildActivity(RecordAlarmActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // The pickers repeat their values, over 2400 = 100 * 24 and 6000 = 100 * 60 rows; a
        // selection sets the top row and the chosen value sits two rows below, so tops at 21 and
        // 58 choose 23:00, which the stored alarm time 23 * 60 confirms.
        alarm.hourPickerView.setSelection(23 - 2 + 2400);
        alarm.minutePickerView.setSelection(-2 + 6000);
        // Lets the pickers settle on the new rows before the start button reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        alarm.findViewById(R.id.loglogin).performClick();
        assertEquals(23 * 60, SharedPreferences_JLY.getSleepSetting(app).getAlarmTime());
        // The service's Intent shows up only after the microphone check, which does not finish
        // within the click, so it is polled for.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent recorder = shadowOf(app).getNextStartedService();
        assertEquals(Rec_SoundRecordService.class.getName(), recorder.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from the captured
        // Intent and given its start command here.
        ServiceController<Rec_SoundRecordService> service = Robolectric.buildService(Rec_SoundRecordService.class, recorder).create().startCommand(0, 1);
        RecordSleepActivity sleep = Robolectric.buildActivity(RecordSleepActivity.class, shadowOf(alarm).getNextStartedActivity()).setup().get();
        assertEquals("23:00", ((TextView) sleep.findViewById(R.id.alarmText)).getText().toString());

        // One minute of looper time ends minute 0; nextMinute then waits for its samples before
        // the next tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        nextMinute(night, 0);
        // the phone moves during minute 1: |1|+|2|+|3| from rest
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{1, 2, 3}).setTimestamp(1).build());
        nextMinute(night, 1);
        // Minute 2's samples are all read before the clock moves to 23:00:30, so the tick that
        // follows falls in the alarm minute.
        waitFor(() -> night.done(2));
        // A shift of about five minutes, small enough that setClock keeps the date.
        setClock(23 * 60);
        nextMinute(night, 2);
        // the alarm minute ends the recording
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Two more minutes of looper time open no further AudioRecord: three minutes, three
        // records.
        assertEquals(3, night.opened());

        List<RecSnoreMinute> minutes = CurrentApp.daoSession.getRecSnoreMinuteDao().loadAll();
        assertEquals(3, minutes.size());
        // All four bursts count as triggers but only the 1 s ones as snores: minute 1 has three
        // snores and four triggers, minute 2 one of each; minute 1's motion is |1|+|2|+|3| = 6.
        int[] snores = {0, 3, 1}, triggers = {0, 4, 1};
        float[] motion = {0, 6, 0};
        List<String> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RecSnoreMinute m = minutes.get(i);
            assertEquals(snores[i], m.getSnoreCount());
            assertEquals(triggers[i], m.getTriggerCount());
            assertEquals(motion[i], m.getGsensor(), 0.001);
            assertEquals(date, m.getRecDate());
            assertEquals(1, m.getFileFlag());
            // Each file holds a full minute: 44 + 1323000 = 1323044 bytes.
            assertEquals(44 + 60 * RATE * 2, new File(FileUtils.getAudioPath(app), m.getFilePath()).length());
            files.add(m.getFilePath());
        }
        // Files are named by the second, which is why nextMinute waits for a new second before
        // each tick.
        assertEquals(3, files.stream().distinct().count());
        // The first row's minute of the day is 22 * 60 + 55 = 1375, the 22:55 set at the start.
        assertEquals(22 * 60 + 55, minutes.get(0).getMinute());
        // dB: the quiet minute's level, the snores' level
        assertEquals(30, minutes.get(0).getSoundAvg());
        assertEquals(75, minutes.get(1).getSoundAvg());
        // One value per second: envelope[10] covers the first burst, while envelope[0] holds only
        // the quiet tone.
        String[] envelope = minutes.get(1).getEnvelope().split(",");
        assertEquals(60, envelope.length);
        // the replay chart's top is the peak - 45: the burst's second reaches it, the quiet one stays low
        float top = Arrays.stream(envelope).mapToInt(Integer::parseInt).max().getAsInt() - 45;
        assertTrue(Integer.parseInt(envelope[10]) > top);
        assertTrue(Integer.parseInt(envelope[0]) < top);
        // One RecSnore row per snore, 0 + 3 + 1.
        assertEquals(4, CurrentApp.daoSession.getRecSnoreDao().count());

        // Destroying the service ends the night: the date's statistics are saved and the upload
        // service is started.
        service.destroy();
        assertEquals(Collections.singletonList(date), new RecStatisticsDB().getAllRecordDate());
        assertEquals("sleepmagicupload.recsnoredata", shadowOf(app).getNextStartedService().getAction());
        waitFor(() -> !server.recStatistics("13900001101").isEmpty());
        Map<String, String> sent = server.recStatistics("13900001101").get(0);
        assertEquals(date, sent.get("recordDate"));
        // startTime is the first minute, 22:55, with its seconds dropped.
        assertEquals(date + " 22:55:00", sent.get("startTime"));
        assertEquals("4", sent.get("anitCount"));
        // snoreTime counts the two minutes with snores, sleepMinute the three recorded minutes.
        assertEquals("2", sent.get("snoreTime"));
        assertEquals("3", sent.get("sleepMinute"));
    }

    @Test
    public void refusedMicrophoneShowsDialog() {
        TestServer.login("13900001102");
        RecordAlarmActivity alarm = Robolectric.buildActivity(RecordAlarmActivity.class).setup().get();
        // Without the permission the start button only asks for RECORD_AUDIO and leaves the sleep
        // setting off.
        alarm.findViewById(R.id.button1).performClick();
        assertFalse(SharedPreferences_JLY.getSleepSetting(app).isOpen());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(alarm).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 1001; the popup's right button then
        // opens this app's system settings, and no service is started.
        alarm.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(alarm.getString(R.string.mkfyc), ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        popup.getContentView().findViewById(R.id.right).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(alarm).getNextStartedActivity().getAction());
    }

    @Test
    public void silentMicrophoneIsCheckedOffTheScreensThread() throws Exception {
        TestServer.login("13900001107");
        AtomicInteger reads = new AtomicInteger();
        // a microphone the system keeps silent: each read waits for its buffer and gives zeros
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Each read takes 50 ms and leaves the buffer as it was while reporting it
                    // filled.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reads.incrementAndGet();
                return size;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAlarmActivity alarm = Robolectric.buildActivity(RecordAlarmActivity.class).setup().get();
        alarm.findViewById(R.id.button1).performClick();
        // Fewer than 50 reads by the time the click returns shows the check runs off the main
        // thread; once the popup appears exactly 50 reads were made, and no recording starts.
        assertTrue(reads.get() < 50);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals(50, reads.get());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void hourPickerFlungToItsEndComesToRest() {
        TestServer.login("13900001106");
        RecordAlarmActivity alarm = Robolectric.buildActivity(RecordAlarmActivity.class).setup().get();
        AutoStopListView hours = alarm.hourPickerView;
        // Height of one laid-out row, the unit for the list's new height and the scroll below.
        int row = hours.getChildAt(0).getHeight();
        // five rows and a quarter high: at the list's end the top row is three quarters hidden
        hours.getLayoutParams().height = row * 5 + row / 4;
        hours.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The top row is seven from the end with 5.25 rows shown; scrolling three more rows would
        // pass the list's end, so the scroll must be stopped there.
        hours.setSelection(hours.getCount() - 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        hours.smoothScrollBy(row * 3, 100);
        // Runs queued main-looper tasks one at a time until none is scheduled, capped at 1000 so a
        // scroll that never settles fails the assertions instead of looping.
        for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        assertEquals(hours.getCount() - 1, hours.getLastVisiblePosition());
    }

    @Test
    public void earlyStopDeletesTheNight() throws Exception {
        TestServer.login("13900001103");
        // A single scripted minute with one burst at 10 s.
        Night night = new Night(new int[][]{{100, 10}});
        ShadowAudioRecord.setSourceProvider(night);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAlarmActivity alarm = Robolectric.buildActivity(RecordAlarmActivity.class).setup().get();
        alarm.findViewById(R.id.button1).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<Rec_SoundRecordService> service = Robolectric.buildService(Rec_SoundRecordService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        RecordSleepActivity sleep = Robolectric.buildActivity(RecordSleepActivity.class, shadowOf(alarm).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        nextMinute(night, 0);
        waitFor(() -> night.done(1));
        assertEquals(1, CurrentApp.daoSession.getRecSnoreMinuteDao().count());

        // the slide within the first hour asks first; confirming deletes the night
        View slide = sleep.findViewById(R.id.slidelayout1);
        long t = SystemClock.uptimeMillis();
        // The drag runs from the bottom pixel of the slide area up to its top.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, slide.getHeight() - 1, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 0, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_right1 confirms: the screen returns to MainJLYActivity and the service stops itself.
        dialog.findViewById(R.id.btn_right1).performClick();
        assertEquals(MainJLYActivity.class.getName(), shadowOf(sleep).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, CurrentApp.daoSession.getRecSnoreMinuteDao().count());
        assertEquals(0, new File(FileUtils.getAudioPath(app)).list().length);
        // Two records read: minute 0 and the one begun after it; the night's rows, files and
        // statistics are all gone.
        assertEquals(2, night.opened());
        assertTrue(new RecStatisticsDB().getAllRecordDate().isEmpty());
    }

    @Test
    public void storedNightShowsAndPlays() throws Exception {
        long userId = TestServer.login("13900001104").getId();
        // frames run only as the test moves the clock (the envelope's time line is a 60 s animation)
        ShadowChoreographer.setPaused(true);
        MainJLYActivity main = Robolectric.buildActivity(MainJLYActivity.class).setup().get();
        // the recorder's service saves a night of 90 minutes and announces it
        String date = DateUtil.toDateYYYYMMDD(new Date());
        Calendar time = DateUtil.getCalendarDate(date);
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 90; i++) {
            // Minute 1 has three snores and minutes 5, 15, ..., 85 one each: 3 + 9 = 12 snores in
            // 10 minutes, the dhcs and minute values below.
            int snores = i == 1 ? 3 : i % 10 == 5 ? 1 : 0;
            // The minute of the day wraps at 1440 for rows past midnight.
            new RecSnoreMinuteDB().saveSnoreDetail(new RecSnoreMinute(null, date, DateUtil.toDateYYYYMMDDhhmmss(time.getTime()),
                    (23 * 60 + i) % 1440, snores, 0, 60, "m" + i + ".wav", 1, userId, "30,75,31", snores, 0, i < 40 ? 1 : i < 80 ? 2 : 3));
            time.add(Calendar.MINUTE, 1);
        }
        announceNight(date, "m1.wav");

        assertEquals("12", text(main, R.id.dhcs));
        assertEquals("10", text(main, R.id.minute));
        assertEquals("60", text(main, R.id.db));
        // Ninety stored minutes show as 1 hour 30.
        assertEquals("1", text(main, R.id.hoursleep));
        assertEquals("30", text(main, R.id.minutesleep));
        // Forty is the number of minutes whose last field is 1, those with i < 40.
        assertEquals("40", text(main, R.id.minutess));
        assertEquals(main.getString(R.string.zhengchang), text(main, R.id.jibie));
        String rank = String.format(main.getString(R.string.nbdyhsdx), "-");
        // The rank text starts as "-" filled into R.string.nbdyhsdx; each poll gives the looper 20
        // ms until the screen replaces it.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !text(main, R.id.dhyz).equals(rank);
        });

        // play: the first minute has no file; stopping then goes on, the next snore minute plays
        main.findViewById(R.id.btnplay).performClick();
        main.findViewById(R.id.rec_content).performClick();
        main.findViewById(R.id.rec_right).performClick();
        // The playing minute is m1.wav with its three snores; its 60000 ms length comes from
        // announceNight's media info.
        assertEquals("3", text(main, R.id.dhcsfen));
        assertEquals(60000, Rec_MediaPaly.getIntance().getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, Rec_MediaPaly.getIntance().getCurrentPosition() / 1000);
        // The minute began at 23:01, and five played seconds give 23:01:05.
        assertEquals("23:01:05", text(main, R.id.playtime));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void silentNightPlaysWithLowBars() throws Exception {
        long userId = TestServer.login("13900001105").getId();
        MainJLYActivity main = Robolectric.buildActivity(MainJLYActivity.class).setup().get();
        // an hour of digital silence, its first minute counted as a snore
        String date = DateUtil.toDateYYYYMMDD(new Date());
        Calendar time = DateUtil.getCalendarDate(date);
        time.set(Calendar.HOUR_OF_DAY, 23);
        for (int i = 0; i < 60; i++, time.add(Calendar.MINUTE, 1)) {
            new RecSnoreMinuteDB().saveSnoreDetail(new RecSnoreMinute(null, date, DateUtil.toDateYYYYMMDDhhmmss(time.getTime()),
                    23 * 60 + i, i == 0 ? 1 : 0, 0, 0, "s" + i + ".wav", 1, userId, "0,0,0", 0, 0, 1));
        }
        announceNight(date, "s0.wav");

        main.findViewById(R.id.btnplay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View chart = main.findViewById(R.id.recenvelop);
        // The chart is drawn into a bitmap of its own size so single pixels can be read.
        Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(shot));
        // the middle bar stays a thin line at the centre: a quarter down is no bar
        assertNotEquals(Color.parseColor("#34b095"), shot.getPixel(chart.getWidth() / 2, chart.getHeight() / 4));
    }

    @Test
    public void clearingAudioEmptiesTheFolder() throws IOException {
        for (String name : new String[]{"a.wav", "b.wav"}) {
            FileOutputStream out = new FileOutputStream(new File(FileUtils.getAudioPath(app), name));
            // Two files of 1 << 20 bytes each, shown as "2M".
            out.write(new byte[1 << 20]);
            out.close();
        }
        SettingRecorderActivity settings = Robolectric.buildActivity(SettingRecorderActivity.class).setup().get();
        assertEquals("2M", text(settings, R.id.size));
        settings.findViewById(R.id.checkBoxsjyc).performClick();
        assertTrue(SharedPreferences_JLY.getRecordSetting(app).isAutoSync());
        settings.findViewById(R.id.clear).performClick();
        // Confirming the clear dialog deletes every file in the audio folder and the size shown
        // drops to "0M".
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(0, new File(FileUtils.getAudioPath(app)).list().length);
        assertEquals("0M", text(settings, R.id.size));
    }

    /**
     * As the recorder's service ends a night: a minute of audio in the given file, the night's
     * statistics stored, and the night announced to the screens.
     */
    private void announceNight(String date, String file) throws IOException {
        String path = FileUtils.getAudioPath(app) + "/" + file;
        // An empty file at the path is enough; the media info gives the player a 60000 ms length
        // for it.
        new FileOutputStream(path).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecStatisticsDB statistics = new RecStatisticsDB();
        // Statistics are computed from the saved minutes for the date, then stored.
        statistics.saveStatistics(statistics.getStatistics(date));
        EventBus.getDefault().post("recordingdatacomplate");
        // Lets the posted event reach the screens' handlers on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the default time zone so that the wall clock reads the given minute of the day and 30 s.
     * The zone moves from the one in use by the least that does it, so a later call that sets the
     * clock a few minutes on keeps the date.
     */
    private static void setClock(int minuteOfDay) {
        long day = 24 * 3600000L, now = System.currentTimeMillis();
        int current = TimeZone.getDefault().getOffset(now);
        // The target time of day minus the local one, brought into 0..day-1 (adding a day keeps a
        // negative remainder positive): at local 22:50:00, a target of 22:55:30 gives 330000 ms.
        long shift = ((minuteOfDay * 60000L + 30000 - (now + current) % day) % day + day) % day;
        // A shift over half a day is taken the other way, so the zone moves by at most 12 hours:
        // from local 10:00:00 to 22:55:30 the 12 h 55 m 30 s shift becomes -11 h 04 m 30 s.
        TimeZone.setDefault(new SimpleTimeZone((int) (current + (shift > day / 2 ? shift - day : shift)), "rec"));
    }

    /**
     * Runs the main looper on to the next minute tick once the recorder has read the minute's
     * samples and the wall clock has passed a second (the files are named by the second).
     */
    private static void nextMinute(Night night, int minute) throws Exception {
        waitFor(() -> night.done(minute));
        String second = DateUtil.getDatatime();
        waitFor(() -> !DateUtil.getDatatime().equals(second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 s of wall time, sleeping 10 ms and idling the main looper each turn
        // so work posted from the recorder's threads runs; past the deadline it fails with "timed
        // out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The microphone: for each AudioRecord the recorder reads, one minute of samples, quiet (a
     * 150 Hz tone of amplitude 50) with loud bursts (amplitude 8000) at {start, length} in tenths of
     * a second; then reads wait a tenth of a second for nothing, as a microphone's reads wait. Byte
     * reads (the alarm screen's check) get non-zero data.
     */
    static class Night implements ShadowAudioRecord.AudioRecordSourceProvider {
        /**
         * bursts[i] lists the bursts of the i-th record to read; records beyond the list stay
         * quiet throughout.
         */
        private final int[][][] bursts;
        /**
         * Keyed by identity, so each AudioRecord keeps its own minute and position however often
         * get is called for it.
         */
        private final Map<AudioRecord, Minute> records = new IdentityHashMap<>();
        /**
         * How many records have begun reading samples, and so the next minute index to hand out.
         */
        private int opened;

        Night(int[][]... bursts) {
            this.bursts = bursts;
        }

        @Override
        public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
            Minute minute = records.get(record);
            if (minute == null) {
                minute = new Minute();
                records.put(record, minute);
            }
            return minute;
        }

        synchronized int opened() {
            return opened;
        }

        /**
         * True once some record with that minute index has read all 60 * RATE = 661500 samples.
         */
        synchronized boolean done(int index) {
            for (Minute minute : records.values()) {
                if (minute.index == index && minute.pos == 60 * RATE) {
                    return true;
                }
            }
            return false;
        }

        class Minute implements ShadowAudioRecord.AudioRecordSource {
            volatile int index = -1, pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 1);
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                synchronized (Night.this) {
                    // The index is taken on the first sample read, not in get, so minutes are
                    // numbered in the order records start reading, under the same lock as opened
                    // and done.
                    if (index < 0) {
                        index = opened++;
                    }
                }
                // At most what is left of the minute; after 661500 samples a read sleeps 100 ms
                // and returns 0.
                int n = Math.min(size, 60 * RATE - pos);
                if (n <= 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return 0;
                }
                for (int i = 0; i < n; i++, pos++) {
                    // RATE / 10 is 1102 by integer division, so pos 110200 is tenth 100, the start
                    // of a {100, 10} burst; the 150 Hz sine is scaled by 8000 there and by 50
                    // elsewhere.
                    data[offset + i] = (short) (amplitude(pos / (RATE / 10)) * Math.sin(2 * Math.PI * 150 * pos / RATE));
                }
                return n;
            }

            private int amplitude(int tenth) {
                if (index < bursts.length) {
                    for (int[] burst : bursts[index]) {
                        if (tenth >= burst[0] && tenth < burst[0] + burst[1]) {
                            return 8000;
                        }
                    }
                }
                return 50;
            }
        }
    }
}
