/*
 * Checks two paths through the app. A JPush custom-message broadcast must post notification 1 and
 * open its page in JPushWebActivity, both when the notification is tapped and on the later
 * "opened" broadcast. The home screen must register for push and report the phone's last network
 * fix to the server. The Robolectric phone is advanced only through phone.run, so every assertion
 * follows such a run.
 */
package com.drasara.fatbird.push;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.entity.AppUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages through the JPush stand-in's broadcasts, and the home screen's location report.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPhone phone = new TestPhone();
    private AppServer server;

    @Before
    public void setUp() {
        // Taken before each test so the location test can poll the server for the attach report by
        // the user's login key.
        server = TestServer.get();
    }

    @After
    public void tearDown() {
        // Closing the phone after each test keeps one test's screens and services from running on
        // into the next.
        phone.close();
    }

    @Test
    public void pushMessageNotifiesAndOpensItsPage() throws Exception {
        String url = "http://127.0.0.1/news/7.html";
        // a custom message as JPush broadcasts it: the Notify fields as a string under "message extras key"
        JSONObject notify = new JSONObject().put("title", "Sleep tips").put("content", "Read more").put("url", url).put("type", 1);
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.TITLE", "").putExtra("cn.jpush.android.MESSAGE", "tips")
                .putExtra("cn.jpush.android.EXTRA", new JSONObject().put("message extras key", notify.toString()).toString())
                .putExtra("cn.jpush.android.MSG_ID", "42"));
        phone.run(100);
        // The notification is looked up by id 1, so the push handling must post this message under
        // that id.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(n);
        assertEquals("Sleep tips", shadowOf(n).getContentTitle().toString());
        assertEquals("Read more", shadowOf(n).getContentText().toString());

        // a tap opens the message's page
        n.contentIntent.send();
        Intent page = phone.awaitStarted(JPushWebActivity.class, 0);
        // awaitStarted only returns the intent that was launched, and the screen is started from
        // it here so its web view can be checked.
        JPushWebActivity screen = phone.start(JPushWebActivity.class, page);
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());

        // JPush's own "opened" broadcast opens the last message's page
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName()));
        phone.run(100);
        assertEquals(url, phone.awaitStarted(JPushWebActivity.class, 0).getStringExtra("obj"));
    }

    @Test
    public void homeScreenReportsTheFixAndRegistersPush() {
        AppUser user = TestServer.login("13900000113");
        // Cleared first so the assertion after the start shows that MainActivity set the flag
        // itself.
        CurrentApp.ISREGISTPLUSH = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // 30.25 and 120.125 are exact binary fractions, so their decimal strings in the report
        // match the assertions with no rounding.
        fix.setLatitude(30.25);
        fix.setLongitude(120.125);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        phone.start(MainActivity.class, new Intent());
        phone.run(100);
        assertTrue(CurrentApp.ISREGISTPLUSH);
        // 5 s after the start, one fix is sent
        for (int i = 0; i < 150 && server.attach(user.getLoginKey()) == null; i++) phone.run(100);
        Map<String, String> attach = server.attach(user.getLoginKey());
        assertNotNull(attach);
        assertEquals("30.25", attach.get("latitude"));
        assertEquals("120.125", attach.get("longitude"));
        // The report also carries clientType, which must be "1".
        assertEquals("1", attach.get("clientType"));
    }
}
