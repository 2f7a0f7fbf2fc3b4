/*
 * Signs a user in on the server replacement, opens the main screen and drives it by clicks. The
 * tabs move the pager and fill the found page and the profile, the home cards open screens that
 * depend on what is stored on the phone, and the messages button leads to a list loaded from the
 * server. Each test logs in with its own phone number so the server's users do not overlap, and
 * waitFor is shared with MeScreensTest for replies that arrive off the main thread.
 */
package com.drasara.fatbird.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.app.activity.MainHSBLActivity;
import com.drasara.fatbird.app.activity.MainJLYActivity;
import com.drasara.fatbird.app.activity.MainMXActivity;
import com.drasara.fatbird.app.activity.MainZHQActivity;
import com.drasara.fatbird.app.activity.MessgeActivity;
import com.drasara.fatbird.app.activity.NoBindHSBLActivity;
import com.drasara.fatbird.app.activity.NoBindZHQActivity;
import com.drasara.fatbird.app.activity.RecordStartActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_HSBL;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.app.utils.SharedPreferences_ZHQ;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity as the start opens it for a signed-in user: its tabs, the home cards and the
 * system messages reached from home.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    /**
     * Login stores the user in CurrentApp and the database first, so the main screen finds a
     * signed-in user when setup runs it to resumed.
     */
    private MainActivity start(String phone) {
        TestServer.login(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Checks the condition at most 100 times, sleeping 50 ms and draining the main looper after
     * each miss, so about five seconds in all; the final assertion checks once more and fails the
     * test if it is still false.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Clicks the layout inside the given home card and returns the class name of the screen that
     * click started; if it started nothing, the null intent makes the test throw.
     */
    private static String opened(Activity main, int card) {
        main.findViewById(card).findViewById(R.id.layout).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsShowHomeFoundAndMe() {
        MainActivity main = start("13800070001");
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
        assertEquals(0, pager.getCurrentItem());

        // The found tab is page 2 and the me tab page 1, so the pager's order differs from the
        // buttons' order; idle lets the page switch finish before it is read.
        main.findViewById(R.id.rbtnfound).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        WebView found = (WebView) main.findViewById(R.id.web_view);
        // The found page must load URL_FOUND formatted with the app's language.
        assertEquals(String.format(Constants.UrlPost.URL_FOUND, AppUtil.getLanguage2(main)),
                shadowOf(found).getLastLoadedUrl());

        main.findViewById(R.id.rbtnme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        AppUser user = CurrentApp.user;
        assertEquals(user.getNickname(), ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        assertEquals("ID: " + user.getId(), ((TextView) main.findViewById(R.id.id)).getText().toString());

        main.findViewById(R.id.rbtnhome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        MainActivity main = start("13800070002");
        // With nothing stored, the ZHQ and HSBL cards open the no-bind screens and the JLY card
        // opens the record start.
        assertEquals(NoBindZHQActivity.class.getName(), opened(main, R.id.datazhq));
        assertEquals(NoBindHSBLActivity.class.getName(), opened(main, R.id.datahsbl));
        assertEquals(RecordStartActivity.class.getName(), opened(main, R.id.datajly));
        assertEquals(MainMXActivity.class.getName(), opened(main, R.id.datamx));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Storing a bound device for ZHQ and HSBL and marking JLY as first used switches those
        // three cards to their main screens; the MX card is not checked again.
        SharedPreferences_ZHQ.saveBluetoothDevice(main, adapter.getRemoteDevice("00:11:22:33:44:02"));
        SharedPreferences_HSBL.saveBluetoothDevice(main, adapter.getRemoteDevice("00:11:22:33:44:10"));
        SharedPreferences_JLY.setFirstUsed(main);
        assertEquals(MainZHQActivity.class.getName(), opened(main, R.id.datazhq));
        assertEquals(MainHSBLActivity.class.getName(), opened(main, R.id.datahsbl));
        assertEquals(MainJLYActivity.class.getName(), opened(main, R.id.datajly));
    }

    @Test
    public void messageListShowsTheServersMessages() throws Exception {
        MainActivity main = start("13800070003");
        // Messages are added after login but before the list screen fetches them.
        server.addMessage(CurrentApp.user.getId(), "Welcome", null);
        server.addMessage(CurrentApp.user.getId(), "New firmware", null);
        main.findViewById(R.id.xtxx).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessgeActivity.class.getName(), intent.getComponent().getClassName());

        MessgeActivity messges = Robolectric.buildActivity(MessgeActivity.class, intent).setup().get();
        final ListView list = (ListView) messges.findViewById(R.id.listview);
        // The list fills from a server reply, so the test waits for both rows; row 1 holding the
        // second message added shows the list keeps the server's order.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New firmware", ((TextView) row.findViewById(R.id.textcontent)).getText().toString());
    }
}
