package com.drasara.fatbird;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.drasara.fatbird.app.utils.SharedPreferences_DJ;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.entity.Deviceinfor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicestub.StandInDevice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the phone for a test as Android would around the app: the main looper in steps of device
 * time, the services the app starts (Robolectric only records startService: the given classes are
 * created once and handed each start), and time for background threads. close() (in @After)
 * destroys them and takes the screens and services off the EventBus, which outlives the test.
 */
public final class TestPhone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Class<? extends Service>> serviceClasses;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Object> started = new ArrayList<>();

    @SafeVarargs
    public TestPhone(Class<? extends Service>... serviceClasses) {
        this.serviceClasses = List.of(serviceClasses);
    }

    /** Bluetooth on, and the location permission and provider that the device search needs. */
    public void bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Stores a device as a finished bind leaves it, in the preferences of its type (2 ZHQ, 10 HSBL,
     * 11 DJ); info may be null.
     */
    public void storeBound(int type, BluetoothDevice device, Deviceinfor info) {
        if (type == 2) {
            SharedPreferences_ZHQ.saveBluetoothDevice(app, device);
            if (info != null) SharedPreferences_ZHQ.saveDeviceInfor(app, info);
        } else if (type == 10) {
            SharedPreferences_HSBL.saveBluetoothDevice(app, device);
            if (info != null) SharedPreferences_HSBL.saveDeviceInfor(app, info);
        } else {
            SharedPreferences_DJ.saveBluetoothDevice(app, device);
            if (info != null) SharedPreferences_DJ.saveDeviceInfor(app, info);
        }
    }

    /** A stand-in device of the type, stored as bound, holding the night of 2019-09-21 from 22:50 for 480 minutes, switched on. */
    public StandInDevice boundDeviceWithNight(int type) {
        StandInDevice device = new StandInDevice(type);
        storeBound(type, device.getBluetoothDevice(), null);
        Calendar start = Calendar.getInstance();
        start.set(2019, Calendar.SEPTEMBER, 21, 22, 50);
        device.loadNight(start.getTime(), 480);
        device.advertise();
        return device;
    }

    /** Builds, shows and keeps a screen as the app would start it. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        started.add(screen);
        return screen;
    }

    /** Runs the phone for ms of device time, 100 ms a step. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                for (Class<? extends Service> cls : serviceClasses) {
                    if (cls.getName().equals(intent.getComponent().getClassName())) startService(cls, intent);
                }
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private <S extends Service> void startService(Class<S> cls, Intent intent) {
        @SuppressWarnings("unchecked")
        ServiceController<S> controller = (ServiceController<S>) services.get(cls.getName());
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), controller);
            started.add(controller.get());
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    /** Runs until the app starts cls (within limit ms of device time) and returns its intent. */
    public Intent awaitStarted(Class<? extends Activity> cls, long limit) {
        for (long t = 0; t <= limit; t += 100) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
            }
            run(100);
        }
        fail(cls.getSimpleName() + " not started");
        return null;
    }

    public void close() {
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        for (Object o : started) {
            if (EventBus.getDefault().isRegistered(o)) EventBus.getDefault().unregister(o);
        }
    }
}
