/*
 * Each test starts from a cleared CurrentApp.user and KEY, opens a screen under Robolectric and
 * waits on the main looper for the activity it starts next. Two tests store a user in
 * AppUserInforDB before opening WelComeActivity and check where the key login leads; the third
 * opens LivingInfoActivity with no key at all. Request counts come from TestServer.hits read
 * before and after, so earlier requests to the same URL do not matter.
 */
package com.drasara.fatbird;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.app.activity.LivingInfoActivity;
import com.drasara.fatbird.app.activity.LoginOtherMainActivity;
import com.drasara.fatbird.app.activity.MainActivity;
import com.drasara.fatbird.app.activity.WelComeActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login key against the server replacement: the launcher's key login with a stored user, and
 * a request that needs a key made with none.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerKeyTest {

    @Before
    public void setUp() {
        TestServer.get();
        // Both are static, so they are cleared here before every test.
        CurrentApp.user = null;
        CurrentApp.KEY = "";
    }

    /** The screen the activity starts next, waiting for the server's reply on the main looper. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Up to 100 rounds of 50ms, about five seconds; returns null if nothing starts.
        for (int wait = 0; wait < 100; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Activity startApp(AppUser stored) {
        new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(stored);
        // Cleared again after saving, so the launcher has to read the user back from the database
        // rather than from memory.
        CurrentApp.user = null;
        CurrentApp.KEY = "";
        return Robolectric.buildActivity(WelComeActivity.class).setup().get();
    }

    @Test
    public void storedUserWithAKnownKeyOpensMain() throws Exception {
        AppUser user = TestServer.login("13800000101");
        String nickname = user.getNickname();
        // A stale nickname in the stored copy shows afterward whether the server's reply replaced
        // it.
        user.setNickname("stale");
        Activity welcome = startApp(user);
        Intent next = nextScreen(welcome);
        // The accepted key login leads to MainActivity, and the welcome screen finishes itself.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // the reply's AppUser, parsed by NetRequest, replaced the stored one
        AppUser stored = new AppUserInforDB(welcome).getLoginUserInfor();
        assertEquals(nickname, stored.getNickname());
        assertEquals(user.getLoginKey(), stored.getLoginKey());
        assertEquals(user.getId(), stored.getId());
    }

    @Test
    public void storedUserWithAnUnknownKeyOpensLogin() throws Exception {
        int before = TestServer.get().hits(Constants.UrlPost.URL_KEY_LOGIN);
        AppUser user = new AppUser();
        user.setId(99);
        // An id and key not obtained from TestServer.login.
        user.setLoginKey("0123456789abcdef0123456789abcdef");
        Intent next = nextScreen(startApp(user));
        assertEquals(LoginOtherMainActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one more hit shows the key login was sent once before the login screen opened.
        assertEquals(before + 1, TestServer.get().hits(Constants.UrlPost.URL_KEY_LOGIN));
    }

    @Test
    public void keyedRequestWithoutAKeyGoesToLoginUnsent() throws Exception {
        int before = TestServer.get().hits(Constants.UrlPost.URL_GET_LIVINGINFO);
        // the living-habits screen asks for them on opening; no key and no stored user
        Activity screen = Robolectric.buildActivity(LivingInfoActivity.class).setup().get();
        Intent next = nextScreen(screen);
        assertNotNull(next);
        assertEquals(LoginOtherMainActivity.class.getName(), next.getComponent().getClassName());
        // An unchanged count shows the request never reached the server.
        assertEquals(before, TestServer.get().hits(Constants.UrlPost.URL_GET_LIVINGINFO));
        assertEquals("", CurrentApp.KEY);
    }
}
