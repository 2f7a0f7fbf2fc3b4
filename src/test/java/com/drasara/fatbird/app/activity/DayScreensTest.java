/*
 * Drives the app's day screens through Robolectric on nights that a bound StandInDevice syncs over
 * the TestPhone's Bluetooth, or that storeNight writes straight into the minute and statistics
 * tables. Each screen's texts are then checked against the statistics StatisticsDB reads back for
 * that night. setUp logs in to the shared TestServer, clears CurrentApp.deviceList, switches
 * Bluetooth on and registers the instance on the default EventBus, so every String event posted
 * during a test lands in events for runUntil to wait on. Phone time moves only when phone.run is
 * called, so each wait is a bounded loop of 100 ms steps followed by an assertion. The share tests
 * go through syncOnScreenAndShare, whose returned intent starts ShareDetailsActivity, and through
 * share, which checks the jpg that a share button writes.
 */
package com.drasara.fatbird.app.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.service.UpLoadService;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.WaitingDialog;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.share.ShareDetailsActivity;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.frame.Utils.DBUtils;
import com.drasara.frame.Utils.FileUtils;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import appserver.AppServer;
import devicestub.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's nights on the day screens (MainDataActivity, MainZHQActivity, MainHSBLActivity,
 * MainHSBLActivity1) and the shared day (ShareDetailsActivity), on nights synced from stand-in devices or stored as a
 * sync stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class DayScreensTest {
    /**
     * The day the synced and stored nights carry as their record date; the screens title it as
     * "09-21".
     */
    private static final String NIGHT = "2019-09-21";
    /**
     * The Robolectric application, used for preferences and the share and music paths.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPhone phone = new TestPhone(BluetoothService.class, UpLoadService.class);
    /**
     * Filled by onEvent and searched by runUntil. JUnit makes a fresh instance for each test, so a
     * test never sees events from an earlier one.
     */
    private final List<String> events = new ArrayList<>();
    private AppServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestServer.login("13900000009");
        // deviceList is static on CurrentApp and so outlives a test; clearing it keeps an earlier
        // test's devices from showing up here.
        CurrentApp.deviceList.clear();
        phone.bluetoothOn();
        // EventBus rejects a subscriber with no @Subscribe method; onEvent below is that method.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test, so unregistering stops it from delivering to
        // this instance after the test.
        EventBus.getDefault().unregister(this);
        phone.close();
    }

    @Subscribe
    public void onEvent(String event) {
        // Receives every String posted on the default bus, such as "autosyncdatastart2", in
        // posting order.
        events.add(event);
    }


    private void runUntil(String event) {
        // At most 300 steps of 100 ms, which is 30 s of phone time. The loop stops as soon as the
        // event has been seen.
        for (int i = 0; i < 300 && !events.contains(event); i++) phone.run(100);
        // The event name is the failure message, so a timeout names the event that never came.
        assertTrue(event, events.contains(event));
    }

    /** Stores a device type's night of minutes from 23:00 (deep, then shallow) and its statistics, as a sync does. */
    private static void storeNight(String day, int minutes, int snoreEvery, int type) {
        // One row per minute, all inserted together after the loop.
        List<SnoreMinute> rows = new ArrayList<>();
        Calendar c = DateUtil.getCalendarDate(day);
        // The night starts at hour 23 of the given day.
        c.set(Calendar.HOUR_OF_DAY, 23);
        // The calendar moves one minute after each row. A 480-minute night therefore runs from
        // 23:00 to 06:59 of the next day, and every row keeps day as its record date.
        for (int i = 0; i < minutes; i++, c.add(Calendar.MINUTE, 1)) {
            SnoreMinute m = new SnoreMinute();
            m.setRecordDate(day);
            m.setDatadate(DateUtil.toDateYYYYMMDDhhmmss(c.getTime()));
            // Minute of the day, which wraps at midnight: 23:00 gives 23 * 60 + 0 = 1380, and
            // 00:30 gives 30.
            m.setMinute(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
            // The first half is mode 1 and the rest mode 2. For 480 minutes, rows 0 to 239 are
            // mode 1 and rows 240 to 479 are mode 2.
            m.setSleepMode(i < minutes / 2 ? 1 : 2);
            // Every snoreEvery-th minute from the first one gets a count of 2. With snoreEvery 4
            // over 480 minutes, that is 120 minutes.
            m.setAnitCount(i % snoreEvery == 0 ? 2 : 0);
            m.setVoxAvg(40);
            m.setDeviceType(type);
            rows.add(m);
        }
        // insertInTx writes all the rows in one transaction.
        CurrentApp.daoSession.getSnoreMinuteDao().insertInTx(rows);
        StatisticsDB db = new StatisticsDB();
        // getStatistics computes the night from the rows just inserted, so this line must follow
        // the insert; the result is then saved.
        db.saveStatistics(db.getStatistics(day, type));
    }

    /** The page a pager shows. */
    private static View page(ViewPager pager) {
        // ViewPager lays its pages side by side, so the page on screen is the child whose left
        // edge equals the pager's scroll. This only holds once the pager is laid out and its
        // scroll has settled.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    /** Runs the phone for frames that draw the screen, which move a pager's scroll on to its page. */
    private void settle(View root) {
        // Eight frames of 100 ms each, or 800 ms of phone time.
        for (int i = 0; i < 8; i++) {
            phone.run(100);
            // Drawing runs ViewPager.computeScroll, which moves a pending scroll on.
            // Bitmap.createBitmap throws for a zero width or height, so root must already be laid
            // out.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String hhmm(int minutes) {
        // Minutes of the day as hh:mm: 1380 gives "23:00" and 420 gives "07:00".
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    public void homeSummaryOpensTheSyncedNight() {
        // A bound type-2 device that holds a night to sync.
        phone.boundDeviceWithNight(2);
        // the home screen syncs the night; the upload service sends its day file, which the rank needs
        MainActivity home = phone.start(MainActivity.class, new Intent());
        // Waits up to 30 s until the server lists NIGHT among the snore dates of the logged-in
        // number.
        for (int i = 0; i < 300 && !server.snoreDates("13900000009").contains(NIGHT); i++) phone.run(100);
        // The home summary's layout opens MainDataActivity. awaitStarted hands back the intent
        // that was started, and the test starts the screen with it.
        home.findViewById(R.id.layout).performClick();
        MainDataActivity screen = phone.start(MainDataActivity.class, phone.awaitStarted(MainDataActivity.class, 0));
        View day = page((ViewPager) screen.findViewById(R.id.viewpager3));
        // the rank: percent texts of the server's answer in place of the placeholder "-"
        String rank = String.format(screen.getString(R.string.nbdyhsdx), "\\d+%");
        // Up to 5 s for the rank request to answer.
        for (int i = 0; i < 50 && !text(day, R.id.sdx).matches(rank); i++) phone.run(100);

        // The expected values are read back from the database rather than computed, so the page is
        // compared with what the sync stored.
        Statistics s = new StatisticsDB().getStatisticsOfDay(NIGHT, 2);
        assertEquals("09-21", text(screen.findViewById(R.id.title_bar), R.id.text_title));
        assertEquals(hhmm(s.getStart_time()), text(day, R.id.stattime));
        assertEquals(hhmm(s.getEnd_time()), text(day, R.id.endtime));
        assertEquals("" + s.getSnore_count(), text(day, R.id.dhcs));
        assertEquals("" + (s.getSnore_count() - s.getFail_snore()), text(day, R.id.zhcgcs));
        // The success rate is rounded to a percent and clamped to 0..100: 0.754 gives 75, shown as
        // "75 %".
        assertEquals(Math.max(0, Math.min(100, Math.round(s.getSuccess_rate() * 100))) + " %", text(day, R.id.zhcgl));
        assertEquals("" + Math.min(100, s.getSleep_mark()), text(day, R.id.smzl));
        assertEquals("" + DBUtils.getDb(s.getSound_avg()), text(day, R.id.db));
        // Snores per hour of sleep, in integer arithmetic. For example, 120 snores in 480 minutes
        // give 15, which is below 19 and so picks zhengchang.
        int perHour = s.getSnore_count() * 60 / s.getSleep_time();
        assertEquals(screen.getString(perHour < 19 ? R.string.zhengchang : perHour < 49 ? R.string.qingfu
                : perHour < 100 ? R.string.zhongdu : R.string.yanzhong), text(day, R.id.level));
        int snoring = s.getAwake_snore_time() + s.getShallow_snore_time() + s.getDeep_snore_time();
        // Only the minutes part of the snoring time is shown here: 135 minutes gives "15".
        assertEquals("" + snoring % 60, text(day, R.id.minute));
        // Whole hours of sleep, followed by the minutes part of the deep-sleep time.
        assertEquals("" + s.getSleep_time() / 60, text(day, R.id.hoursleep));
        assertEquals("" + s.getDeep_time() % 60, text(day, R.id.minutess));
        assertTrue(text(day, R.id.sdx).matches(rank));
        assertTrue(text(day, R.id.dhyz).matches(String.format(screen.getString(R.string.nbdyhdhyz), "\\d+%")));

        // For a type-2 night, the right title button leads to SettingZHQActivity.
        screen.findViewById(R.id.btn_right2).performClick();
        phone.awaitStarted(SettingZHQActivity.class, 0);
    }

    /** The week strip's cell of a day on the page shown: its text and the selected-day mark. */
    private static View weekCell(MainDataActivity screen, int column) {
        // The week strip's page on screen. Its linearLayout3 holds one cell per day, Monday first,
        // so Saturday 09-21 is column 5.
        View week = page((ViewPager) screen.findViewById(R.id.viewpager2));
        return ((ViewGroup) week.findViewById(R.id.linearLayout3)).getChildAt(column);
    }

    /**
     * Checks the title, both pagers' current pages, and that the selected-day mark is shown on the
     * given column's cell.
     */
    private static void assertShown(MainDataActivity screen, String title, int dayPage, int weekPage, int column) {
        assertEquals(title, text(screen.findViewById(R.id.title_bar), R.id.text_title));
        assertEquals(dayPage, ((ViewPager) screen.findViewById(R.id.viewpager3)).getCurrentItem());
        assertEquals(weekPage, ((ViewPager) screen.findViewById(R.id.viewpager2)).getCurrentItem());
        assertEquals(View.VISIBLE, weekCell(screen, column).findViewById(R.id.imageView2).getVisibility());
    }

    @Test
    public void swipeWeekStripAndCalendarMoveBothPagers() {
        // The saved type-2 device matches the type the nights below are stored with; it is only
        // saved, not connected.
        SharedPreferences_ZHQ.saveBluetoothDevice(app, new StandInDevice(2).getBluetoothDevice());
        // Three nights with different lengths and snore spacing, so each day page shows a
        // different snore count.
        storeNight("2019-09-05", 300, 5, 2);
        storeNight("2019-09-18", 400, 3, 2);
        storeNight(NIGHT, 480, 4, 2);
        // a day saved without minutes (sleep time 0): listed by the week strip and the calendar only
        Statistics empty = new Statistics();
        empty.setRecord_date("2019-09-19");
        empty.setDeviceType(2);
        new StatisticsDB().saveStatistics(empty);

        MainDataActivity screen = phone.start(MainDataActivity.class, new Intent());
        View decor = screen.getWindow().getDecorView();
        ViewPager days = screen.findViewById(R.id.viewpager3);
        // One page for each night that has minutes. The empty 09-19 record adds no page.
        assertEquals(3, days.getAdapter().getCount());
        // The screen opens on the latest night: day page 2, week page 99, Saturday column 5.
        assertShown(screen, "09-21", 2, 99, 5);
        // swiping the days: the week strip follows to the week of 2019-09-05 (two weeks back)
        days.setCurrentItem(1);
        settle(decor);
        // 09-18 is a Wednesday, column 2, in the same week as 09-21, so the week page stays 99.
        assertShown(screen, "09-18", 1, 99, 2);
        // The shown page's snore count matches 09-18's statistics, so the page contents moved as
        // well as the title.
        assertEquals(String.valueOf(new StatisticsDB().getStatisticsOfDay("2019-09-18", 2).getSnore_count()),
                text(page(days), R.id.dhcs));
        days.setCurrentItem(0);
        settle(decor);
        // 09-05 is a Thursday, column 3. Its week starts on 09-02, two weeks before the week of
        // 09-16, so the week page is 99 - 2 = 97.
        assertShown(screen, "09-05", 0, 97, 3);
        // a day of the week strip
        ((ViewPager) screen.findViewById(R.id.viewpager2)).setCurrentItem(99);
        settle(decor);
        // Clicking the cell's text selects that day, and both pagers follow it.
        weekCell(screen, 5).findViewById(R.id.textview).performClick();
        settle(decor);
        assertShown(screen, "09-21", 2, 99, 5);

        // a day picked in the calendar the title opens
        screen.findViewById(R.id.text_title).performClick();
        // The title click opens the calendar popup, taken below as the latest popup of the
        // application.
        settle(decor);
        PopupWindow calendar = shadowOf(app).getLatestPopupWindow();
        assertTrue(calendar.isShowing());
        // The popup's own month pager has to be drawn until it settles before page() can find the
        // month.
        settle(calendar.getContentView());
        GridView month = page((ViewPager) calendar.getContentView()).findViewById(R.id.gridView1);
        // September 2019 starts on a Sunday: six empty cells first, Monday first
        month.performItemClick(month.getChildAt(6 + 18 - 1), 6 + 18 - 1, 0);
        settle(decor);
        // Picking a day closes the popup.
        assertFalse(calendar.isShowing());
        assertShown(screen, "09-18", 1, 99, 2);
        // The no-data view stays hidden for a day that has a night.
        assertEquals(View.GONE, screen.findViewById(R.id.layout).getVisibility());
        // a day with no record of a night shows the no-data view
        screen.findViewById(R.id.text_title).performClick();
        // The title shows the same popup object again, which is why calendar is reused here.
        settle(calendar.getContentView());
        month = page((ViewPager) calendar.getContentView()).findViewById(R.id.gridView1);
        // Position 24 is 09-19, which has only a statistics row and no minutes.
        month.performItemClick(month.getChildAt(6 + 19 - 1), 6 + 19 - 1, 0);
        settle(decor);
        // The title still moves to the picked day, while the no-data view takes the place of the
        // page.
        assertEquals("09-19", text(screen.findViewById(R.id.title_bar), R.id.text_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void touchingASegmentOfSleepModeZeroShowsItsBubble() {
        SharedPreferences_ZHQ.saveBluetoothDevice(app, new StandInDevice(2).getBluetoothDevice());
        storeNight(NIGHT, 480, 4, 2);
        // the first half of the night stored with sleep mode 0 in place of deep sleep
        List<SnoreMinute> rows = CurrentApp.daoSession.getSnoreMinuteDao().loadAll();
        // Only the minute rows are rewritten, after storeNight saved the statistics, so the
        // statistics still come from modes 1 and 2.
        for (SnoreMinute m : rows) if (m.getSleepMode() == 1) m.setSleepMode(0);
        CurrentApp.daoSession.getSnoreMinuteDao().updateInTx(rows);

        MainDataActivity screen = phone.start(MainDataActivity.class, new Intent());
        View decor = screen.getWindow().getDecorView();
        settle(decor);
        View chart = page((ViewPager) screen.findViewById(R.id.viewpager3)).findViewById(R.id.sleeplinearchat);
        Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        // x is a quarter of the chart's width, inside the first half where the assertions expect
        // the mode-0 minutes. y is 12 dp converted to pixels, which is 18 at density 1.5.
        int x = chart.getWidth() / 4, y = (int) (12 * screen.getResources().getDisplayMetrics().density);
        chart.draw(new Canvas(shot));
        // A pixel value of 0 is fully transparent, meaning nothing is drawn at that point before
        // the touch.
        assertEquals(0, shot.getPixel(x, y));
        // a touch on the mode-0 segment, then the frames that draw its bubble: white, over the segment
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        settle(decor);
        chart.draw(new Canvas(shot));
        // After the touch, the bubble covers the point with white.
        assertEquals(Color.WHITE, shot.getPixel(x, y));
    }

    @Test
    public void hsblDayPageShowsTheSnoreTime() {
        // A night of type 10, which MainHSBLActivity1 reads.
        storeNight(NIGHT, 480, 4, 10);
        Statistics s = new StatisticsDB().getStatisticsOfDay(NIGHT, 10);
        int snore = s.getAwake_snore_time() + s.getShallow_snore_time() + s.getDeep_snore_time();
        // The snore time must differ from the sleep time, or a page that showed sleep time would
        // pass as well.
        assertNotEquals(s.getSleep_time(), snore);
        MainHSBLActivity1 screen = phone.start(MainHSBLActivity1.class, new Intent());
        View day = page((ViewPager) screen.findViewById(R.id.viewpager3));
        // Hours and the minutes remainder of the snoring time: 130 minutes gives "2" and "10".
        assertEquals("" + snore / 60, text(day, R.id.hour));
        assertEquals("" + snore % 60, text(day, R.id.minute));
    }

    /** The device screen while its night syncs: the waiting dialog, then the night; its share button's intent. */
    private Intent syncOnScreenAndShare(Class<? extends android.app.Activity> cls, int type) {
        // Binds a device of the given type that holds NIGHT.
        phone.boundDeviceWithNight(type);
        phone.start(MainActivity.class, new Intent());
        android.app.Activity screen = phone.start(cls, new Intent());
        // The back view is visible before the sync has finished.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
        // The event names end with the device type, for example "autosyncdatastart2".
        runUntil("autosyncdatastart" + type);
        // One more step, so that the waiting dialog is shown before the latest dialog is read.
        phone.run(100);
        // The cast throws if the latest dialog is not a WaitingDialog.
        WaitingDialog waiting = (WaitingDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        runUntil("sleeplecoodata_complete" + type);
        // One second for the dialog to close and the screen to show the synced night.
        phone.run(1000);
        assertFalse(waiting.isShowing());
        Statistics s = new StatisticsDB().getStatisticsOfDay(NIGHT, type);
        assertEquals("09-21", text(screen.findViewById(R.id.title_bar), R.id.text_title));
        // Once the night is shown, the back view is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.back).getVisibility());
        assertEquals("" + s.getSnore_count(), text(page((ViewPager) screen.findViewById(R.id.viewpager3)), R.id.dhcs));

        screen.findViewById(R.id.btn_right2).performClick();
        // The share intent carries the device type under "obj" and the day under "date". The
        // defaults of 0 and null would fail these checks.
        Intent share = phone.awaitStarted(ShareDetailsActivity.class, 0);
        assertEquals(type, share.getIntExtra("obj", 0));
        assertEquals(NIGHT, share.getStringExtra("date"));
        return share;
    }

    /** Clicks a share button: a snapshot of the summary is saved as a jpg. */
    private void share(ShareDetailsActivity screen, int button) {
        // The share folder's file names before the click. The folder may not exist before the
        // first share.
        File dir = new File(FileUtils.getSharePath(app));
        List<String> before = dir.exists() ? Arrays.asList(dir.list()) : new ArrayList<String>();
        screen.findViewById(button).performClick();
        phone.run(100);
        // Copied into an ArrayList, because removeAll on the fixed-size list from Arrays.asList
        // would throw.
        List<String> after = new ArrayList<>(Arrays.asList(dir.list()));
        after.removeAll(before);
        // Exactly one new file per click.
        assertEquals(1, after.size());
        File shot = new File(dir, after.get(0));
        Bitmap image = BitmapFactory.decodeFile(shot.getPath());
        View summary = screen.findViewById(R.id.view2);
        // The saved image has the size of view2, the summary the share screen snapshots.
        assertEquals(summary.getWidth(), image.getWidth());
        assertEquals(summary.getHeight(), image.getHeight());
    }

    @Test
    public void zhqScreenShowsTheSyncAndSharesTheDayToFacebook() throws Exception {
        Intent intent = syncOnScreenAndShare(MainZHQActivity.class, 2);
        // Up to 10 s for the night to reach the server before the share screen opens and asks for
        // its rank.
        for (int i = 0; i < 100 && !server.snoreDates("13900000009").contains(NIGHT); i++) phone.run(100);
        ShareDetailsActivity screen = phone.start(ShareDetailsActivity.class, intent);
        View v = screen.getWindow().getDecorView();
        String rank = String.format(screen.getString(R.string.nbdyhsdx), "\\d+%");
        // Waits on sdx1, the rank in the snapshot copy.
        for (int i = 0; i < 50 && !text(v, R.id.sdx1).matches(rank); i++) phone.run(100);
        Statistics s = new StatisticsDB().getStatisticsOfDay(NIGHT, 2);
        // The same rounding and clamping as on the day page.
        String rate = Math.max(0, Math.min(100, Math.round(s.getSuccess_rate() * 100))) + " %";
        // the summary twice: the page shown and the copy in the snapshot
        assertEquals(Arrays.asList(NIGHT, "" + s.getSnore_count(), rate, NIGHT, "" + s.getSnore_count(), rate),
                Arrays.asList(text(v, R.id.date), text(v, R.id.zhcs), text(v, R.id.chl),
                        text(v, R.id.date1), text(v, R.id.zhcs1), text(v, R.id.chl1)));
        assertTrue(text(v, R.id.sdx).matches(rank) && text(v, R.id.sdx1).matches(rank));
        // languages other than Chinese: Facebook only
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wechat).getVisibility());
        // the app's Facebook callback does nothing; one of the test's takes its place to see the answer
        Field dialog = ShareDetailsActivity.class.getDeclaredField("shareDialog");
        dialog.setAccessible(true);
        final List<Sharer.Result> posted = new ArrayList<>();
        ((ShareDialog) dialog.get(screen)).registerCallback(null, new FacebookCallback<Sharer.Result>() {
            // posted collects successes only; a cancel or an error leaves it empty, and the size
            // check below then fails.
            public void onSuccess(Sharer.Result result) {
                posted.add(result);
            }

            public void onCancel() {
            }

            public void onError(FacebookException error) {
            }
        });
        share(screen, R.id.facebook);
        // Exactly one successful post.
        assertEquals(1, posted.size());
    }

    @Test
    public void hsblScreenShowsTheSyncAndSharesTheDayToWechat() {
        Intent intent = syncOnScreenAndShare(MainHSBLActivity.class, 10);
        // Chinese: WeChat, Moments and QQ (the locale set at run time, the test keeps the default config)
        RuntimeEnvironment.setQualifiers("zh-rCN");
        ShareDetailsActivity screen = phone.start(ShareDetailsActivity.class, intent);
        assertEquals(View.GONE, screen.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wechat).getVisibility());
        share(screen, R.id.wechat);
        // The text of the toast shown after the wechat share.
        assertEquals("onComplete", ShadowToast.getTextOfLatestToast());
        // The qq button has to write exactly one new jpg of its own.
        share(screen, R.id.qq);
    }
}
