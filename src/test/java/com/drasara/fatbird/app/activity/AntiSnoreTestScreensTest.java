package com.drasara.fatbird.app.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.sync.BluetoothService;
import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.entity.Deviceinfor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import devicestub.StandInDevice;

import static org.junit.Assert.assertEquals;

/**
 * The anti-snore tests the wearing guide leads to, against a bound stand-in device (stubs/device).
 * Native graphics: the test screens decode a colour as their gauge background, which Android
 * answers with no bitmap and Robolectric's legacy graphics with an exception. These tests never
 * sync (the device is switched off before the screens give it back to the sync), so they never
 * reach the native SleepC of the default sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiSnoreTestScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPhone phone = new TestPhone(BluetoothService.class);

    @Before
    public void setUp() {
        TestServer.get();
        TestServer.login("13900000011");
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** A device just bound (as the bind leaves it and the Bluetooth service), switched on. */
    private StandInDevice bound(int type, String id) {
        StandInDevice device = new StandInDevice(type).setDeviceId(id);
        Deviceinfor info = new Deviceinfor();
        info.setDevice_id(id);
        phone.storeBound(type, device.getBluetoothDevice(), info);
        device.advertise();
        app.startService(new Intent(app, BluetoothService.class));
        phone.run(100);
        return device;
    }

    private static List<String> texts(StandInDevice device, int from) {
        List<String> texts = device.getTexts();
        return texts.subList(from, texts.size());
    }

    private static int lastCommand(StandInDevice device) {
        List<byte[]> commands = device.getCommands();
        return commands.get(commands.size() - 1)[1];
    }

    @Test
    public void sweepTestSendsLevelsInOrderAndEndsOnRetryNext() {
        StandInDevice device = bound(10, "1000000000000002");
        phone.start(WearActivity.class, new Intent().putExtra("obj", 10)).findViewById(R.id.imageView).performClick();
        Intent intent = phone.awaitStarted(StopperAntiSnoreTestActivity.class, 0);
        assertEquals(10, intent.getIntExtra("obj", 0));
        StopperAntiSnoreTestActivity test = phone.start(StopperAntiSnoreTestActivity.class, intent);
        View retryNext = test.findViewById(R.id.layout1);
        for (int i = 0; i < 500 && retryNext.getVisibility() != View.VISIBLE; i++) phone.run(100);
        // two sweeps up to the mask's 36, then stop
        List<String> sweep = List.of("w06", "w12", "w18", "w24", "w30", "w36");
        List<String> expected = new ArrayList<>(sweep);
        expected.addAll(sweep);
        expected.add("w01");
        assertEquals(expected, texts(device, 0));

        // retry sweeps again; next gives the device back and returns to the wearing guide
        int from = device.getTexts().size();
        test.findViewById(R.id.button2).performClick();
        assertEquals(View.GONE, retryNext.getVisibility());
        phone.run(6000);
        assertEquals(List.of("w06", "w12"), texts(device, from));
        test.findViewById(R.id.button3).performClick();
        phone.run(300);
        assertEquals(0x26, lastCommand(device));
        device.stopAdvertising();
        // the guide's skip leads to the data screen
        WearActivity wear = phone.start(WearActivity.class, phone.awaitStarted(WearActivity.class, 0));
        wear.findViewById(R.id.btn_right2).performClick();
        phone.awaitStarted(MainDataActivity.class, 0);
    }

    @Test
    public void djLevelTestSavesLevel() {
        StandInDevice device = bound(11, "1100000000000001");
        phone.start(WearActivity.class, new Intent().putExtra("obj", 11)).findViewById(R.id.imageView).performClick();
        Intent intent = phone.awaitStarted(Stopper8AntiSnoreTestActivity.class, 0);
        assertEquals(Stopper8AntiSnoreTestActivity.ACTION_TEST, intent.getIntExtra("action", 0));
        Stopper8AntiSnoreTestActivity test = phone.start(Stopper8AntiSnoreTestActivity.class, intent);
        for (int i = 0; i < 100 && device.getCommands().isEmpty(); i++) phone.run(100);
        phone.run(300);
        // from level 2 up two steps, each felt at once
        test.findViewById(R.id.max).performClick();
        phone.run(4000);
        test.findViewById(R.id.max).performClick();
        phone.run(500);
        assertEquals(List.of("w21", "w24"), texts(device, 0));
        test.findViewById(R.id.btn_right2).performClick();
        assertEquals(4, SharedPreferences_DJ.getDeviceModel(app).getIntensity());
        phone.awaitStarted(MainDataActivity.class, 0);
        phone.run(300);
        assertEquals("w01", device.getTexts().get(device.getTexts().size() - 1));
        assertEquals(0x26, lastCommand(device));
        device.stopAdvertising();
    }
}
