/*
 * Drives the search, select and bind screens and the home screen's background sync under
 * Robolectric, with a StandInDevice advertising to a TestPhone built around BluetoothService and a
 * TestServer logged in as a fixed number. Each test starts with CurrentApp.deviceList cleared and
 * Bluetooth on, and every String posted on the default EventBus is collected in events so sync
 * milestones can be checked. Bind tests check which command codes the device received and in what
 * order, what landed in the ZHQ or DJ preferences, and the server's device record. Sync tests
 * check the detail, minute and statistics rows stored for the night's date. Waits poll phone.run
 * in 100 ms steps up to a cap rather than sleeping a fixed time.
 */
package com.drasara.fatbird.app.sync;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.BindHelpActivity;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.app.activity.NoFindActivity;
import com.drasara.fatbird.app.activity.SearchDeviceActivity;
import com.drasara.fatbird.app.activity.SelectDeviceActivity;
import com.drasara.fatbird.app.activity.WearActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.db.StatisticsDB;
import com.drasara.fatbird.dialog.WiterBindFailDialog;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.entity.Statistics;
import com.drasara.fatbird.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import devicestub.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search, bind and sync from the screens, against stand-in devices (stubs/device).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Closed in tearDown after the EventBus unregister.
     */
    private final TestPhone phone = new TestPhone(BluetoothService.class);
    /**
     * Set in setUp from TestServer.get(); read to compare the server's device record with what the
     * app stored.
     */
    private AppServer server;
    /**
     * JUnit makes a new instance per test, so each test sees only the events posted during its own
     * run.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        TestServer.login("13900000008");
        // Cleared so devices found in an earlier test cannot add rows to the select list, which
        // searchAndBind expects to hold exactly one.
        CurrentApp.deviceList.clear();
        phone.bluetoothOn();
        // Registers this instance so onEvent receives String posts; tearDown must unregister it,
        // or the old instance would go on collecting events in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        phone.close();
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /** From the search screen to the screen after binding. */
    private Intent searchAndBind(StandInDevice device, int obj) {
        // Advertising must begin before the search screen starts, or the scan has nothing to find.
        device.advertise();
        phone.start(SearchDeviceActivity.class, new Intent().putExtra("obj", obj));
        // The returned intent is then used to start the select screen by hand, since awaitStarted
        // only yields the intent.
        Intent select = phone.awaitStarted(SelectDeviceActivity.class, 5000);
        SelectDeviceActivity screen = phone.start(SelectDeviceActivity.class, select);
        // Gives the screen 100 ms to fill its list before the row count is checked.
        phone.run(100);
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.radioButton).performClick();
        // Waits up to 20 s for binding to finish; the caller checks the "obj" extra, which carries
        // the device type given to the search screen.
        return phone.awaitStarted(WearActivity.class, 20000);
    }

    private static List<Integer> commandCodes(StandInDevice device) {
        List<Integer> codes = new ArrayList<>();
        // Byte 1 of each command, sign-extended by the cast; a command whose second byte is 0x13
        // gives 19.
        for (byte[] c : device.getCommands()) codes.add((int) c[1]);
        return codes;
    }

    @Test
    public void searchAndBindZhq() {
        StandInDevice device = new StandInDevice(2).setVersions(0x1102, 0x3312);
        Intent wear = searchAndBind(device, 2);
        assertEquals(2, wear.getIntExtra("obj", 0));
        // connection check, time, power, anti-snore settings, device info, product, clear
        assertEquals(List.of(0x12, 0x18, 0x17, 0x16, 0x13, 0x14, 0x25), commandCodes(device));
        assertEquals(device.getBluetoothDevice().getAddress(), SharedPreferences_ZHQ.getBindDeviceAddress(app));
        // the server's product id arrives from the bind upload
        for (int i = 0; i < 200 && SharedPreferences_ZHQ.getDeviceInfor(app).getProId() == 0; i++) phone.run(100);
        Deviceinfor info = SharedPreferences_ZHQ.getDeviceInfor(app);
        assertEquals("3.3.1.2", info.getHwversions());
        assertEquals("1.1.0.2", info.getFwversion());
        assertEquals("0102030405060708", info.getDevice_id());
        assertEquals("2019-3-15", info.getDevice_date());
        Map<String, String> bound = server.device("0102030405060708");
        assertEquals("2", bound.get("deviceType"));
        // The stored product id must be the id the server gave the bound record.
        assertEquals(bound.get("id"), "" + info.getProId());
        assertEquals(200, SharedPreferences_ZHQ.getBindDevicePower(app));
        // The event name ends in the device type, 2 here.
        assertTrue(events.contains("sleeplecooconnectcomplete2"));
    }

    @Test
    public void searchAndBindDj() {
        StandInDevice device = new StandInDevice(11).setDeviceId("1122334455667788");
        Intent wear = searchAndBind(device, 11);
        assertEquals(11, wear.getIntExtra("obj", 0));
        // no time; the new anti-snore settings follow the old
        assertEquals(List.of(0x12, 0x17, 0x16, 0x19, 0x13, 0x14, 0x25), commandCodes(device));
        assertEquals(device.getBluetoothDevice().getAddress(), SharedPreferences_DJ.getBindDeviceAddress(app));
        assertEquals("1122334455667788", SharedPreferences_DJ.getDeviceInfor(app).getDevice_id());
    }

    @Test
    public void searchWithoutDeviceEndsOnNoFind() {
        phone.start(SearchDeviceActivity.class, new Intent().putExtra("obj", 10));
        // Nothing advertises, so the search runs out and opens the no-find screen within 20 s,
        // keeping type 10.
        Intent noFind = phone.awaitStarted(NoFindActivity.class, 20000);
        assertEquals(10, noFind.getIntExtra("obj", 0));
        NoFindActivity screen = phone.start(NoFindActivity.class, noFind);
        screen.findViewById(R.id.textView5).performClick();
        // A timeout of 0 expects the help screen to be started already by the click.
        phone.awaitStarted(BindHelpActivity.class, 0);
    }

    @Test
    public void deviceGoneBeforeBindShowsFailDialog() {
        StandInDevice device = new StandInDevice(2);
        device.advertise();
        phone.start(SearchDeviceActivity.class, new Intent().putExtra("obj", 2));
        Intent select = phone.awaitStarted(SelectDeviceActivity.class, 5000);
        SelectDeviceActivity screen = phone.start(SelectDeviceActivity.class, select);
        phone.run(100);
        // The device was listed while advertising and is gone by the time its row is clicked, so
        // the bind cannot complete.
        device.stopAdvertising();
        ((ListView) screen.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.radioButton).performClick();
        // Lets 16 s of phone time pass for the bind attempt to fail.
        phone.run(16000);
        // The cast fails the test if the latest dialog is of another type.
        WiterBindFailDialog dialog = (WiterBindFailDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button1).performClick();
        // The fail dialog's button returns to the search screen with the same type, 2.
        assertEquals(2, phone.awaitStarted(SearchDeviceActivity.class, 0).getIntExtra("obj", 0));
    }

    @Test
    public void boundDeviceSyncsItsNight() {
        phone.boundDeviceWithNight(2);
        // the home screen starts the service, which connects to the bound device and syncs
        phone.start(MainActivity.class, new Intent());
        // Polls up to 300 × 100 ms, 30 s, for the completion event of type 2.
        for (int i = 0; i < 300 && !events.contains("sleeplecoodata_complete2"); i++) phone.run(100);
        assertTrue(events.contains("autosyncdatastart2"));
        assertTrue(events.contains("sleeplecoodata_complete2"));
        assertEquals(36, new SnoreDetailsDB().getSnoreDetails("2019-09-21", 2).size());
        assertEquals(480, new SnoreMinuteDB().getRecordDateData("2019-09-21", 2).size());
        Statistics day = new StatisticsDB().getStatisticsOfDay("2019-09-21", 2);
        assertNotNull(day);
        assertEquals(480, day.getSleep_time());
        // 22:50 is minute 1370; with 480 minutes the last one starts at 06:49, minute 409.
        assertEquals(22 * 60 + 50, day.getStart_time());
        assertEquals(6 * 60 + 49, day.getEnd_time());
        assertEquals(36, day.getSnore_count());
        // Every one of the 480 minutes falls in exactly one of deep, shallow or awake.
        assertEquals(480, day.getDeep_time() + day.getShallow_time() + day.getAwake_time());
        assertTrue(day.getDeep_time() > 0 && day.getAwake_time() > 0);
        assertTrue(day.getSleep_mark() > 0);
    }

    @Test
    public void quietHsblNightKeepsItsDay() {
        // a night of 480 minutes without one snore: no anti-snore event to count
        StandInDevice device = new StandInDevice(10);
        // Stores type 10 as bound to this device, with null as the third argument.
        phone.storeBound(10, device.getBluetoothDevice(), null);
        Calendar start = Calendar.getInstance();
        // Minutes past midnight still belong to the night of 2019-09-21, which the asserts below
        // rely on.
        start.set(2019, Calendar.SEPTEMBER, 21, 22, 50, 30);
        for (int i = 0; i < 480; i++) {
            // Moving minutes are the first and last 15 and every third 30-minute block: i = 65
            // gives 65 / 30 = 2, 2 % 3 = 2, moving; i = 95 gives 3 % 3 = 0, not moving.
            boolean moving = i < 15 || i >= 465 || (i / 30) % 3 == 2;
            // The fourth argument is 25 in moving minutes and cycles 0, 1, 2 otherwise; the
            // snore-related last argument stays 0 throughout.
            device.addRecord(new StandInDevice.Record(start.getTimeInMillis() + i * 60000L, 20, 1, moving ? 25 : i % 3, 0));
        }
        device.advertise();
        phone.start(MainActivity.class, new Intent());
        for (int i = 0; i < 300 && !events.contains("sleeplecoodata_complete10"); i++) phone.run(100);
        assertTrue(events.contains("sleeplecoodata_complete10"));
        assertEquals(480, new SnoreMinuteDB().getRecordDateData("2019-09-21", 10).size());
        Statistics day = new StatisticsDB().getStatisticsOfDay("2019-09-21", 10);
        // The message names the failure: a night with no anti-snore event still needs its day row.
        assertNotNull("the quiet night has no day row", day);
        assertEquals(480, day.getSleep_time());
        assertTrue(day.getSleep_mark() > 0);
    }
}
