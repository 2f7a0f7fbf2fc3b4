package com.drasara.fatbird;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
