/*
 * Starts the welcome screen with no user stored and checks which login screen it hands off to: the
 * other-login screen by default, and the China login screen under a zh-rCN configuration.
 */
package com.drasara.fatbird;

import android.content.Intent;

import com.drasara.fatbird.app.activity.LoginChinaMainActivity;
import com.drasara.fatbird.app.activity.LoginOtherMainActivity;
import com.drasara.fatbird.app.activity.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher with no stored user: login for the phone's language, and the splash closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Setup runs the welcome screen through create, start and resume; with no user stored it must
     * already be finishing, and the intent it started is returned, or null if it started none.
     */
    private Intent startWithoutUser() {
        ActivityController<WelComeActivity> controller = Robolectric.buildActivity(WelComeActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void noStoredUserOpensLogin() {
        assertEquals(LoginOtherMainActivity.class.getName(), startWithoutUser().getComponent().getClassName());
    }

    /**
     * The zh-rCN qualifier sets the sandbox's language and region for this test only.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseOpensPhoneLogin() {
        assertEquals(LoginChinaMainActivity.class.getName(), startWithoutUser().getComponent().getClassName());
    }
}
