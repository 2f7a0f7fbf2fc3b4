/*
 * Binds a StandInDevice as a finished bind leaves it, opens the home screen and reaches each
 * settings screen the way a user does. The tests then check what the device received (raw
 * commands, text commands, stored settings) and what the AppServer recorded. The TestPhone runs
 * BluetoothService, and time moves only through phone.run, so every wait is a bounded loop.
 * untilConnected runs after a settings screen opens and before its first slide, so the commands
 * counted after it are the screen's.
 */
package com.drasara.fatbird.app.activity;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.dialog.Alterdialog;
import com.drasara.fatbird.dialog.NoBindDialog;
import com.drasara.fatbird.entity.Deviceinfor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import devicestub.StandInDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Device settings and the debug screen, opened as the app opens them, against a bound stand-in
 * device (stubs/device).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPhone phone = new TestPhone(BluetoothService.class);
    /**
     * The shared test server, which records reported product settings and uploaded debug logs.
     */
    private AppServer server;
    /**
     * Set by boundAtHome; the debug test opens device management from it.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Each test class logs in with its own number.
        TestServer.login("13900000010");
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** A device of the type, bound as a bind leaves it, switched on; the home screen started. */
    private StandInDevice boundAtHome(int type, String id) {
        // The device takes the given id and the same versions as the stored info below.
        StandInDevice device = new StandInDevice(type).setVersions(0x3312, 0x3312).setDeviceId(id);
        Deviceinfor info = new Deviceinfor();
        info.setDevice_id(id);
        info.setFwversion("3.3.1.2");
        info.setHwversions("3.3.1.2");
        // Stores the type, Bluetooth device and info as the bound device, the way a bind leaves
        // them.
        phone.storeBound(type, device.getBluetoothDevice(), info);
        // Advertising lets BluetoothService find the device.
        device.advertise();
        home = phone.start(MainActivity.class, new Intent());
        // One second for the home screen to start connecting.
        phone.run(1000);
        return device;
    }

    /** Runs until the device has been connected anew (connection check) and the phone knows it. */
    private void untilConnected(StandInDevice device) {
        // Only commands sent after this call count, so an earlier connection does not end the
        // wait.
        int from = device.getCommands().size();
        for (int i = 0; i < 150; i++) {
            phone.run(100);
            List<byte[]> commands = device.getCommands();
            // Rescans everything sent since from on each step.
            for (byte[] c : commands.subList(from, commands.size())) {
                // The second byte 0x12 and isConnDevice must both hold in the same step. Then a
                // further 300 ms runs before returning.
                if (c[1] == 0x12 && BluetoothService.isConnDevice()) {
                    phone.run(300);
                    return;
                }
            }
        }
        // Thrown after 150 steps of 100 ms, which is 15 s.
        throw new AssertionError("not connected");
    }

    /** The text commands the device got from the given index on. */
    private static List<String> texts(StandInDevice device, int from) {
        List<String> texts = device.getTexts();
        // A subList is a view of the device's list, so callers read it at once.
        return texts.subList(from, texts.size());
    }

    /** A user's step on a seek bar. */
    private void slide(View screen, int bar, int keyCode) {
        SeekBar seekBar = screen.findViewById(bar);
        // DPAD_LEFT lowers the bar by one key step and DPAD_RIGHT raises it. SeekBar reports this
        // to its listener as a change from the user.
        seekBar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // 500 ms for the resulting commands to reach the device.
        phone.run(500);
    }

    @Test
    public void settingsChangeReachesDeviceAndServer() {
        StandInDevice device = boundAtHome(2, "2100000000000001");
        // For a type-2 device, the day screen's settings button leads to SettingZHQActivity.
        phone.start(MainDataActivity.class, new Intent()).findViewById(R.id.btn_right2).performClick();
        SettingZHQActivity screen = phone.start(SettingZHQActivity.class, phone.awaitStarted(SettingZHQActivity.class, 0));
        // The device id is shown before the connection is made.
        assertEquals("2100000000000001", ((TextView) screen.findViewById(R.id.textViewsbid)).getText().toString());
        untilConnected(device);
        View root = screen.getWindow().getDecorView();
        // sensitivity 5 -> 4, intensity 6 -> 5 (felt at once as level 45), delay 0 -> 15 minutes
        slide(root, R.id.seekBarlmd, KeyEvent.KEYCODE_DPAD_LEFT);
        // After the sensitivity step, the text count is taken so that only the intensity step's
        // texts are compared.
        int texts = device.getTexts().size();
        slide(root, R.id.seekBarzhqd, KeyEvent.KEYCODE_DPAD_LEFT);
        // The intensity step sends exactly one text, "w45".
        assertEquals(List.of("w45"), texts(device, texts));
        // The assertions show bytes 0, 1 and 3 holding sensitivity, intensity and delay.
        assertArrayEquals(new byte[]{4, 5, 0, 0}, device.getSettings());
        slide(root, R.id.seekBarycsj, KeyEvent.KEYCODE_DPAD_RIGHT);
        List<byte[]> commands = device.getCommands();
        // The delay change goes out as the CMD_SNORSENSITIVITY command.
        assertArrayEquals(Constants.Cmd.CMD_SNORSENSITIVITY, commands.get(commands.size() - 1));
        assertArrayEquals(new byte[]{4, 5, 0, 15}, device.getSettings());
        assertEquals(3, SharedPreferences_ZHQ.getDeviceModel(app).getIntensity());

        // leaving reports the settings to the server and stops the stimulation
        screen.findViewById(R.id.btn_left).performClick();
        // Leaving through btn_left reports to the server; this waits up to 10 s for the report.
        for (int i = 0; i < 100 && server.productSettings("2100000000000001") == null; i++) phone.run(100);
        Map<String, String> reported = server.productSettings("2100000000000001");
        assertEquals("4", reported.get("sensitivity"));
        assertEquals("5", reported.get("snoreStrength"));
        assertEquals("2", reported.get("snoreDelay"));
        assertEquals("15", reported.get("amount"));
        // The last text after leaving is "w01".
        assertEquals("w01", device.getTexts().get(device.getTexts().size() - 1));
    }

    @Test
    public void djSettingsGoOutInBothFormatsAndUnbindClearsDevice() {
        // A type-11 device, whose settings screen is SettingDJActivity_new1.
        StandInDevice device = boundAtHome(11, "1100000000000002");
        phone.start(MainDataActivity.class, new Intent()).findViewById(R.id.btn_right2).performClick();
        SettingDJActivity_new1 screen = phone.start(SettingDJActivity_new1.class, phone.awaitStarted(SettingDJActivity_new1.class, 0));
        untilConnected(device);
        View root = screen.getWindow().getDecorView();
        int from = device.getCommands().size();
        slide(root, R.id.seekBarlmd, KeyEvent.KEYCODE_DPAD_LEFT);
        List<byte[]> sent = device.getCommands().subList(from, device.getCommands().size());
        // One sensitivity step sends exactly two commands, the Cmd2 old format and then the new
        // format, and nothing else.
        assertEquals(2, sent.size());
        assertArrayEquals(Constants.Cmd2.CMD_SNORSENSITIVITY, sent.get(0));
        assertArrayEquals(Constants.Cmd2.CMD_SNORSENSITIVITYNEW, sent.get(1));
        // After the single step, the device holds {2, 2, 0, 0}.
        assertArrayEquals(new byte[]{2, 2, 0, 0}, device.getSettings());

        TextView bind = screen.findViewById(R.id.bindtext);
        bind.performClick();
        ((Alterdialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_left).performClick();
        // btn_left of the Alterdialog confirms the unbind, which clears the stored bind and the
        // device id.
        assertFalse(SharedPreferences_DJ.getIsBindDevice(app));
        assertEquals("", SharedPreferences_DJ.getDeviceInfor(app).getDevice_id());
        // The bind text returns to ljbd and the device info layout is hidden.
        assertEquals(screen.getString(R.string.ljbd), bind.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.infolayout).getVisibility());

        // a setting without a device offers the search
        slide(root, R.id.seekBarlmd, KeyEvent.KEYCODE_DPAD_LEFT);
        // The search dialog is the last NoBindDialog among those shown. If there is none, dialog
        // stays null and isShowing throws, which fails the test.
        NoBindDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof NoBindDialog) dialog = (NoBindDialog) shown;
        }
        assertTrue(dialog.isShowing());
        // button1 opens the device search with type 11 under "obj".
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(11, phone.awaitStarted(SearchDeviceActivity.class, 0).getIntExtra("obj", 0));
        screen.findViewById(R.id.btn_left).performClick();
        phone.run(1000);
        // With no bound device, leaving reports no settings.
        assertNull(server.productSettings("1100000000000002"));
    }

    @Test
    public void typedDebugCommandReachesDeviceAndLog() throws Exception {
        StandInDevice device = boundAtHome(10, "1000000000000001");
        // On home, sbgl opens SettingHSBLActivity for the type-10 device.
        home.findViewById(R.id.sbgl).performClick();
        SettingHSBLActivity settings = phone.start(SettingHSBLActivity.class, phone.awaitStarted(SettingHSBLActivity.class, 0));
        untilConnected(device);
        // Twelve taps on the device id open DebugTestActivity.
        for (int i = 0; i < 12; i++) settings.findViewById(R.id.device_id).performClick();
        DebugTestActivity debug = phone.start(DebugTestActivity.class, phone.awaitStarted(DebugTestActivity.class, 0));
        // Three seconds for the debug screen to settle.
        phone.run(3000);
        // the device drops and comes back: the screen follows, and the debug mode is asked for
        TextView state = debug.findViewById(R.id.statetext);
        // Once advertising stops, 500 ms is enough for the state text to show wlj.
        device.stopAdvertising();
        phone.run(500);
        assertEquals(debug.getString(R.string.wlj), state.getText().toString());
        device.advertise();
        // Up to 10 s for the state text to reach zzlj.
        for (int i = 0; i < 100 && !state.getText().toString().equals(debug.getString(R.string.zzlj)); i++) phone.run(100);
        assertEquals(debug.getString(R.string.zzlj), state.getText().toString());
        untilConnected(device);
        assertEquals(debug.getString(R.string.ylj), state.getText().toString());
        phone.run(500);
        List<byte[]> commands = device.getCommands();
        // Checked 500 ms after the connection, so this is the last command the reconnection sent.
        assertEquals(0x15, commands.get(commands.size() - 1)[1]);

        // a typed frame (battery query) goes to the device; its answer shows in the log
        ((EditText) debug.findViewById(R.id.edit)).setText("A0170000");
        // The typed hex text goes out as the four bytes A0 17 00 00.
        debug.findViewById(R.id.button5).performClick();
        phone.run(500);
        commands = device.getCommands();
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x17, 0, 0}, commands.get(commands.size() - 1));
        ListView log = debug.findViewById(R.id.listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < log.getAdapter().getCount(); i++) {
            // getView is called with no view to reuse; child 1 of each row holds the line text.
            TextView line = (TextView) ((android.view.ViewGroup) log.getAdapter().getView(i, null, log)).getChildAt(1);
            lines.add(line.getText().toString());
        }
        // The last two log lines are the sent frame and then the device's answer.
        assertEquals(List.of("A0170000", "A0170001C8"), lines.subList(lines.size() - 2, lines.size()));

        // leaving uploads the log
        debug.findViewById(R.id.btn_right2).performClick();
        // btn_right2 uploads the log and finishes the screen; this waits up to 10 s for it to
        // finish.
        for (int i = 0; i < 100 && !debug.isFinishing(); i++) phone.run(100);
        // The first log the server filed under CurrentApp.KEY.
        File uploaded = server.debugLogs(CurrentApp.KEY).get(0);
        // The file name begins with the device id and a dash.
        assertTrue(uploaded.getName().startsWith("1000000000000001-"));
        assertTrue(new String(Files.readAllBytes(uploaded.toPath())).contains("A0170001C8"));
    }
}
