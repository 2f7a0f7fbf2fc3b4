/*
 * Checks how UpLoadService sends stored recordings to the AppServer from TestServer and marks them
 * as sent. Rows are written straight into the local tables through RecSnoreDB, RecSnoreMinuteDB
 * and SnoreDetailsDB. The app is then started through TestPhone or startService, and await
 * advances the phone until the server's records and the local flags agree. Each test signs in a
 * user of its own. NetUpload is also called directly to see the reply for a file that doesn't
 * exist.
 */
package com.drasara.fatbird.app.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.app.activity.WelComeActivity;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.entity.RecordSetting;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.NetUpload;
import com.drasara.frame.net.ResultData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background upload as the app starts it, against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPhone phone = new TestPhone(BluetoothService.class, UpLoadService.class);
    private AppServer server;
    private AppUser user;
    /**
     * Static, so the number keeps rising across the tests in a run: the first login is
     * "1390001301", the next "1390001302", and so on.
     */
    private static int users;

    @Before
    public void setUp() {
        server = TestServer.get();
        // a user of their own per test: the server keeps what the earlier tests sent
        user = TestServer.login("139000130" + (++users));
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the phone is closed after every test.
        phone.close();
    }

    private void await(BooleanSupplier done) {
        // Runs up to 300 rounds of phone.run(100). The assert then fails if the condition still
        // doesn't hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) phone.run(100);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Saves a minute row for this user with minute 1380 + i, matching the time recDate + " 23:0" +
     * i + ":00". For example, i = 1 gives 1381 and "2019-09-20 23:01:00". i must stay below 10 for
     * that time to read right. fileFlag starts at 1, and the file's name is written as its
     * content, so an upload has bytes to send.
     */
    private RecSnoreMinute minute(String recDate, int i, int snores, String file) throws IOException {
        RecSnoreMinute m = new RecSnoreMinute();
        m.setRecDate(recDate);
        m.setDataDate(recDate + " 23:0" + i + ":00");
        m.setMinute(1380 + i);
        m.setSnoreCount(snores);
        m.setFilePath(file);
        m.setFileFlag(1);
        m.setUserid(user.getId());
        new RecSnoreMinuteDB().saveSnoreDetail(m);
        File audio = new File(FileUtils.getAudioPath(app), file);
        // Creates the audio folder if it doesn't exist yet.
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(file.getBytes());
        }
        return m;
    }

    private static List<Long> ids(String sql) {
        List<Long> ids = new ArrayList<>();
        // The cursor is closed by the try. Column 0 of each row is read as a long, so sql must
        // select an id first.
        try (Cursor c = CurrentApp.daoSession.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void recorderNightsAreSentMarkedAndNotSentAgain() throws IOException {
        RecSnoreDB records = new RecSnoreDB();
        records.saveSnoreDetail(new RecSnore(null, "2019-09-20 23:00:10", 1380, 0, 0, 0, 1, 0, 40, 0, user.getId()));
        // another user's row, not yet sent, between this user's rows
        RecSnore stranger = new RecSnore(null, "2019-09-20 23:00:20", 1380, 0, 0, 0, 1, 0, 40, 0, user.getId() + 1);
        records.saveSnoreDetail(stranger);
        records.saveSnoreDetail(new RecSnore(null, "2019-09-20 23:01:10", 1381, 0, 0, 0, 0, 0, 20, 0, user.getId()));
        // two nights; the server's strategy 1 sends each night's minute with the most snores
        minute("2019-09-20", 0, 2, "a.wav");
        RecSnoreMinute strangerMinute = new RecSnoreMinute();
        strangerMinute.setUserid(user.getId() + 1);
        // A bare minute row for the other user, with no date or file.
        new RecSnoreMinuteDB().saveSnoreDetail(strangerMinute);
        // Worked through strategy 1: 2019-09-20 has a.wav with 2 snores and b.wav with 5, while
        // 2019-09-21 has only c.wav. So b.wav and c.wav are sent.
        RecSnoreMinute loudest = minute("2019-09-20", 1, 5, "b.wav");
        RecSnoreMinute second = minute("2019-09-21", 0, 1, "c.wav");
        server.setMediaStrategy(1);
        // the recorder settings' Wi-Fi auto-sync, and Wi-Fi
        RecordSetting autoSync = new RecordSetting();
        autoSync.setAutoSync(true);
        SharedPreferences_JLY.saveRecordSetting(app, autoSync);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // the start screen starts the upload of everything
        phone.start(WelComeActivity.class, new Intent());
        // The ids were set when the rows were saved, so they can be compared with the fileFlag=2
        // query.
        List<Long> audioSent = List.of(loudest.getId(), second.getId());
        // Waits until the server holds 2 records and 3 minutes for this user, the local upload
        // queries come back empty (getNoUpdateData gives null, not an empty list), and fileFlag 2
        // is set on exactly the two minutes whose audio was sent.
        await(() -> server.recRecords(user.getLoginKey()).size() == 2 && server.recMinutes(user.getLoginKey()).size() == 3
                && records.getNoUpdateData(50) == null && new RecSnoreMinuteDB().getUploadData(50).isEmpty()
                && audioSent.equals(ids("SELECT id FROM RecorderSnoreMinute WHERE fileFlag=2")));
        assertEquals(List.of("b.wav", "c.wav"), names(server.recAudio(user.getLoginKey())));
        // the other user's rows are left to send
        assertEquals(List.of(stranger.getId()), ids("SELECT id FROM RecorderSnore WHERE flag=0"));
        assertEquals(List.of(strangerMinute.getId()), ids("SELECT id FROM RecorderSnoreMinute WHERE flag=0"));

        // after a recording: no records or minutes left to send; the strategy sends the night's next loudest minute
        int data = server.hits(Constants.UrlPost.URL_REC_DATA), minutes = server.hits(Constants.UrlPost.URL_REC_MINUTEDATA);
        app.startService(new Intent(app, UpLoadService.class).setAction("sleepmagicupload.recsnoredata"));
        await(() -> server.recAudio(user.getLoginKey()).size() == 3);
        // The third file is a.wav, the one minute of 2019-09-20 not yet sent.
        assertEquals("a.wav", server.recAudio(user.getLoginKey()).get(2).getName());
        assertEquals(data, server.hits(Constants.UrlPost.URL_REC_DATA));
        assertEquals(minutes, server.hits(Constants.UrlPost.URL_REC_MINUTEDATA));
    }

    @Test
    public void refusedBatchStopsAndStaysToSend() {
        RecSnoreDB records = new RecSnoreDB();
        // 51 rows make one full batch of 50 and then one of 1.
        for (int i = 0; i < 51; i++) {
            records.saveSnoreDetail(new RecSnore(null, "2019-09-20 23:00:10", 1380, 0, 0, 0, 1, 0, 40, 0, user.getId()));
        }
        Intent recorded = new Intent(app, UpLoadService.class).setAction("sleepmagicupload.recsnoredata");
        int sent = server.hits(Constants.UrlPost.URL_REC_DATA);
        // a key the server does not know: the first batch is refused and the run stops
        CurrentApp.KEY = "0";
        app.startService(recorded);
        await(() -> server.hits(Constants.UrlPost.URL_REC_DATA) == sent + 1);
        // Running the phone for a further 1000 before checking the count shows that no retry
        // followed the refusal.
        phone.run(1000);
        assertEquals(sent + 1, server.hits(Constants.UrlPost.URL_REC_DATA));
        // The refused batch's 50 rows are all still unsent.
        assertEquals(50, records.getNoUpdateData(50).size());
        // the next run sends both batches, 50 and 1
        CurrentApp.KEY = user.getLoginKey();
        app.startService(recorded);
        await(() -> records.getNoUpdateData(50) == null);
        // sent + 3 counts the refused batch plus the two accepted ones.
        assertEquals(sent + 3, server.hits(Constants.UrlPost.URL_REC_DATA));
        assertEquals(51, server.recRecords(user.getLoginKey()).size());
    }

    @Test
    public void dayFileMissingIsReportedAsAFailedUpload() {
        List<ResultData> replies = new ArrayList<>();
        // A name in the upload folder that the test never creates.
        File missing = new File(FileUtils.getUploadFilePath(app), "missing.txt");
        new NetUpload(app, new NetResponseImpl() {
            @Override
            public void setData(ResultData data) {
                replies.add(data);
            }

            @Override
            public void setDataCatch(ResultData data) {
            }
        }).uploadFile(Constants.UrlPost.URL_SNORE_MEDIA, String.class, missing.getPath(), missing.getName(), CurrentApp.KEY);
        // The reply is already in the list when uploadFile returns, so the missing file is
        // reported without waiting.
        assertEquals(1, replies.size());
        // The failure comes through setData, not setDataCatch, with recode 600 and the file name
        // as its callback.
        assertEquals(600, replies.get(0).getRecode());
        assertEquals(missing.getName(), replies.get(0).getCallback());
    }

    @Test
    public void syncedDeviceDayIsUploadedAndMarked() throws IOException {
        phone.bluetoothOn();
        phone.boundDeviceWithNight(2);

        // the home screen syncs the bound device, and the sync starts the upload
        phone.start(MainActivity.class, new Intent());
        // Waits first for the server to list the day 2019-09-21, then for getUploadDate(2) to
        // return null.
        await(() -> server.snoreDates(user.getLoginKey()).contains("2019-09-21"));
        await(() -> new SnoreDetailsDB().getUploadDate(2) == null);
        String deviceId = SharedPreferences_ZHQ.getDeviceInfor(app).getDevice_id();
        // The device id stored in SharedPreferences_ZHQ must also be known to the server.
        assertNotNull(server.device(deviceId));
        File day = server.snoreFiles(user.getLoginKey()).get(0);
        assertEquals("2019-09-21-2.txt", day.getName());
        // the day's file: "deviceid-type-1-" then each record and "-"
        assertEquals(deviceId + "-2-1-" + String.join("-", new SnoreDetailsDB().getUploadData("2019-09-21", 2)) + "-",
                new String(Files.readAllBytes(day.toPath())));
    }
}
