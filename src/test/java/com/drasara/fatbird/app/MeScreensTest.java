/*
 * Drives the profile, living-habits and feedback screens against the server replacement and checks
 * what reaches the server and the local database. Each test signs in its own phone user, builds
 * the screen with the intent MeMainFragment would send, and uses waitFor where the result arrives
 * off the main thread. Results between screens built separately are handed back with
 * receiveResult. One test uses a Gson-built type that blocks, to make the cache read land after
 * the server reply.
 */
package com.drasara.fatbird.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.activity.LivingInfoActivity;
import com.drasara.fatbird.app.activity.LoginOtherMainActivity;
import com.drasara.fatbird.app.activity.MeFeedbackActivity;
import com.drasara.fatbird.app.activity.UpdateNameActivity;
import com.drasara.fatbird.app.activity.UserInfoActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.view1.WheelView;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.ResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static com.drasara.fatbird.app.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me area's screens against the server replacement, each started as MeMainFragment starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Signs in, then opens the profile with UPDATE under the obj extra.
     */
    private UserInfoActivity userInfo(String phone) {
        TestServer.login(phone);
        return start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class).putExtra("obj", UserInfoActivity.UPDATE));
    }

    @Test
    public void profileEditAndHeadImageReachTheServer() throws Exception {
        final String phone = "13800070101";
        UserInfoActivity info = userInfo(phone);
        // The rename screen's result code and intent are passed back to the profile by hand,
        // because the two screens are built separately.
        info.findViewById(R.id.name).performClick();
        Intent rename = shadowOf(info).getNextStartedActivity();
        UpdateNameActivity update = start(UpdateNameActivity.class, rename);
        ((EditText) update.findViewById(R.id.name)).setText("Night owl");
        update.findViewById(R.id.btn_right2).performClick();
        shadowOf(info).receiveResult(rename, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());

        // The head-image button opens a dialog whose button2 starts a picker; returning a content
        // uri makes the profile start a crop, and the crop's 32 by 32 bitmap under data becomes
        // the new head.
        info.findViewById(R.id.roundImageButtonView2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap head = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

        // Leaving with btn_left finishes the screen and sends the changes; the wait holds until
        // the server has the new nickname and a head image, and CurrentApp's photo url matches the
        // server's.
        info.findViewById(R.id.btn_left).performClick();
        assertTrue(info.isFinishing());
        waitFor(() -> "Night owl".equals(server.profile(phone).get("nickname")) && server.headImage(phone) != null
                && server.profile(phone).get("photoUrl").equals(CurrentApp.user.getPhotoUrl()));
        assertEquals("Night owl", new AppUserInforDB(app).getLoginUserInfor().getNickname());
    }

    @Test
    public void logoutClearsTheStoredUserAndOpensLogin() {
        UserInfoActivity info = userInfo("13800070102");
        // Logout must clear the database user and CurrentApp's user and key, close the profile and
        // open the other-login screen.
        info.findViewById(R.id.login).performClick();
        assertNull(new AppUserInforDB(app).getLoginUserInfor());
        assertNull(CurrentApp.user);
        assertEquals("", CurrentApp.KEY);
        assertTrue(info.isFinishing());
        assertEquals(LoginOtherMainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the row's dialog, turns its wheel to the text of the given string resource and
     * confirms; the dialogs of all three rows are read through the same wheel id.
     */
    private void pick(LivingInfoActivity living, int row, int value) {
        living.findViewById(row).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelviewheight)).setValue(living.getString(value));
        dialog.findViewById(R.id.button1).performClick();
    }

    @Test
    public void livingHabitsRoundTrip() throws Exception {
        final String key = TestServer.login("13800070103").getLoginKey();
        final LivingInfoActivity living = start(LivingInfoActivity.class, new Intent(app, LivingInfoActivity.class));
        pick(living, R.id.sex, R.string.meitian);
        pick(living, R.id.birthday, R.string.qdjh);
        pick(living, R.id.height, R.string.jiuzuo);
        // Leaving saves the three picks; the server is expected to hold them as the codes checked
        // below, filed under the login key.
        living.findViewById(R.id.btn_left).performClick();
        waitFor(() -> {
            Map<String, Integer> m = server.livingInfo(key);
            return m.get("isDrink") == 1 && m.get("diet") == 5 && m.get("jobType") == 1;
        });

        // A second screen loads the habits back; waiting on the first row's text covers the load,
        // after which the other two rows are checked directly.
        final LivingInfoActivity again = start(LivingInfoActivity.class, new Intent(app, LivingInfoActivity.class));
        waitFor(() -> again.getString(R.string.meitian).equals(((TextView) again.findViewById(R.id.sexText)).getText().toString()));
        assertEquals(again.getString(R.string.qdjh), ((TextView) again.findViewById(R.id.birthText)).getText().toString());
        assertEquals(again.getString(R.string.jiuzuo), ((TextView) again.findViewById(R.id.heightText)).getText().toString());
    }

    /**
     * Living habits as Gson builds them. Built from the cached copy (off OkHttp's threads), it waits
     * until the server's reply has been handed on, so the cached copy comes after that reply.
     */
    static class HeldHabits {
        /**
         * Counted down once, from setData, when the server's copy has been delivered.
         */
        static final CountDownLatch serverReplied = new CountDownLatch(1);
        /**
         * Written by the thread that builds from the cache and read by the test thread, hence
         * volatile.
         */
        static volatile Thread cacheReader;
        int isDrink;

        /**
         * Any thread whose name does not start with OkHttp is taken as the cache reader and waits
         * up to ten seconds for the server reply; the OkHttp thread that builds the server's copy
         * never waits.
         */
        HeldHabits() throws InterruptedException {
            if (!Thread.currentThread().getName().startsWith("OkHttp")) {
                cacheReader = Thread.currentThread();
                serverReplied.await(10, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    public void cachedHabitsReadAfterTheServersReplyAreDropped() throws Exception {
        TestServer.login("13800070105");
        String url = Constants.UrlPost.URL_GET_LIVINGINFO;
        // Seeds the cache for this url, under the md5 of the url followed by null, with isDrink 4,
        // so a cached delivery would show as cache 4.
        FileUtils.saveUrlCatch(app, MD5andKL.md5(url + "null"), "{\"recode\":1,\"result\":{\"isDrink\":4}}");
        // Synchronized because setData and setDataCatch can run on different threads.
        final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        new NetRequest(app, new NetResponseImpl() {
            @Override
            public void setData(ResultData resultData) {
                shown.add("server " + ((HeldHabits) resultData.getResult()).isDrink);
                HeldHabits.serverReplied.countDown();
            }

            @Override
            public void setDataCatch(ResultData resultData) {
                shown.add("cache " + ((HeldHabits) resultData.getResult()).isDrink);
            }
        }).request(url, HeldHabits.class, null, null, true, null);
        // Waits until the server's copy has been delivered and the cache reader has started, then
        // joins that reader so any late setDataCatch has already run before the check.
        waitFor(() -> HeldHabits.serverReplied.getCount() == 0 && HeldHabits.cacheReader != null);
        HeldHabits.cacheReader.join(5000);
        // Only the server's copy, with isDrink 2, may be shown; a cached copy reaching
        // setDataCatch after it would add a second entry.
        assertEquals(Collections.singletonList("server 2"), shown);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        final String key = TestServer.login("13800070104").getLoginKey();
        final MeFeedbackActivity feedback = start(MeFeedbackActivity.class, new Intent(app, MeFeedbackActivity.class));
        // Sending with no text must show the tjsb toast, keep the screen open and leave nothing on
        // the server.
        feedback.findViewById(R.id.btn_right2).performClick();
        waitFor(() -> feedback.getString(R.string.tjsb).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback(key).isEmpty());

        ((EditText) feedback.findViewById(R.id.edittext)).setText("The alarm is too quiet");
        // With text, the screen closes once the reply arrives, shows tjcg, and the server records
        // the content.
        feedback.findViewById(R.id.btn_right2).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.tjcg), ShadowToast.getTextOfLatestToast());
        assertEquals("The alarm is too quiet", server.feedback(key).get(0).get("content"));
    }
}
