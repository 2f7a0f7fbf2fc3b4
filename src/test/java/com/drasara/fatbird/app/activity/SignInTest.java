/*
 * Drives the sign-in and registration screens under Robolectric as a user would: a test opens an
 * activity with open, fills fields with type and presses buttons with click. It then reads the
 * next started activity with nextScreen, reads shown messages with text, and checks records kept
 * by the AppServer taken from TestServer. Server replies arrive on other threads, so tests poll
 * with waitUntil, which idles the main looper between checks. CurrentApp.user and CurrentApp.KEY
 * are static, so setUp clears them. Clicked TimeButtons go into a static list so stopCountdowns
 * can reset them after each test.
 */
package com.drasara.fatbird.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.view.TimeButton;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.sleeplecoo.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and registration, each driven from its screen against the server replacement and the
 * sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Taken anew in setUp. Tests add users to it, read the SMS and e-mail codes it issued, and
     * count its hits. phoneRegistrationWithTheKeptCode also locks it so the code reply can't
     * arrive while the screen is checked.
     */
    private AppServer server;

    /** Code buttons whose countdown a test started; its timer thread would tick on into later tests. */
    private static final List<TimeButton> countdowns = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        // CurrentApp is static and lives for the whole run, so a user or key set by an earlier
        // test would otherwise still be in place when this test starts.
        CurrentApp.user = null;
        CurrentApp.KEY = "";
    }

    @After
    public void stopCountdowns() {
        // Every button clicked in this test is reset before the list is cleared. Idling afterwards
        // runs any main-looper work still queued, so it doesn't run during the next test.
        for (TimeButton button : countdowns) button.reset();
        countdowns.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume to visible, so its views can
        // be found and clicked at once. Tests pass a null intent when the screen needs no extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies come on other threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks at most 200 times, 25 ms apart, which is about 5 seconds in all. If the condition
        // is still false after that, the assert below fails the test instead of returning quietly.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Idling after each sleep runs what the background threads posted to the main looper,
            // so view updates and activity starts take effect before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next screen the app starts. */
    static Intent nextScreen() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes what it returns, so the short-circuit on next[0] != null stops it being asked
        // again once an intent is held.
        final Intent[] next = new Intent[1];
        waitUntil(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String screenName(Intent intent) {
        // Only explicit intents can be passed, since the component's class name is read directly.
        return intent.getComponent().getClassName();
    }

    /** Clicks as a user does: the view must be shown and enabled. */
    static void click(View view) {
        shadowOf(view).checkedPerformClick();
        // A TimeButton is recorded whether or not its countdown really began, so stopCountdowns
        // resets every one that was clicked.
        if (view instanceof TimeButton) countdowns.add((TimeButton) view);
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /**
     * setText fires any TextWatcher on the field, so a screen that reacts to input sees the change
     * as if it were typed.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A hidden or gone view reads as an empty string, even if it still holds old text. This
        // lets tests tell a shown error from one that isn't shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Opens from with no intent, clicks button and checks that the started screen is type. It then
     * opens type with the very intent the app built, so any extras the first screen added reach
     * the second.
     */
    private <T extends Activity> T openFrom(Class<? extends Activity> from, int button, Class<T> type) throws InterruptedException {
        click(open(from, null), button);
        Intent next = nextScreen();
        assertEquals(type.getName(), screenName(next));
        return open(type, next);
    }

    @Test
    public void phoneRegistrationWithTheKeptCode() throws Exception {
        String phone = "13800000001";
        LoginPhoneActivity screen = openFrom(LoginChinaMainActivity.class, R.id.phone, LoginPhoneActivity.class);
        type(screen.getWindow().getDecorView(), R.id.phone, phone);
        // the code is asked for off the main thread: the click returns while the server is held
        synchronized (server) {
            click(screen, R.id.codebtn);
            // While the lock is held the reply can't have come, so the msmsend view is still not
            // showing anything.
            assertEquals("", text(screen.getWindow().getDecorView(), R.id.msmsend));
        }
        // Once the lock is released the reply arrives and the screen shows R.string.dxyzmyfc in
        // msmsend.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.msmsend).equals(screen.getString(R.string.dxyzmyfc)));
        // The server keeps the code it issued for this phone, so the test types exactly that code.
        type(screen.getWindow().getDecorView(), R.id.code, server.smsCode(phone));
        click(screen, R.id.login);
        // A phone unknown to the server is registered on login. The app goes on to
        // AddUserInfoActivity and finishes the phone screen, and the key stored in AppUserInforDB
        // must equal CurrentApp.KEY.
        assertEquals(AddUserInfoActivity.class.getName(), screenName(nextScreen()));
        assertTrue(screen.isFinishing());
        assertEquals(phone, CurrentApp.user.getPhone());
        assertEquals(CurrentApp.KEY, new AppUserInforDB(screen).getLoginUserInfor().getLoginKey());
    }

    @Test
    public void wrongSmsCodeShowsItsMessage() throws Exception {
        String phone = "13800000002";
        // The user is added first, so the correct code later signs in and goes to MainActivity
        // instead of registering.
        server.addPhoneUser(phone);
        LoginPhoneActivity screen = open(LoginPhoneActivity.class, null);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.phone, phone);
        click(screen, R.id.codebtn);
        // smsCode stays null until the server has issued a code for the phone.
        waitUntil(() -> server.smsCode(phone) != null);
        String code = server.smsCode(phone);
        // a new screen asks again too soon
        LoginPhoneActivity soon = open(LoginPhoneActivity.class, null);
        type(soon.getWindow().getDecorView(), R.id.phone, phone);
        click(soon, R.id.codebtn);
        // The fresh screen's request is refused, and that screen shows R.string.log_emailcode2.
        // The first code is still used below.
        waitUntil(() -> text(soon.getWindow().getDecorView(), R.id.msmsend).equals(soon.getString(R.string.log_emailcode2)));
        // Any code but the issued one: if the issued code is 000000 the test types 111111,
        // otherwise 000000, so the typed code is always wrong.
        type(root, R.id.code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.login);
        waitUntil(() -> text(root, R.id.codeerror).equals(screen.getString(R.string.yzmcw)));
        // the right code once it has expired
        type(root, R.id.code, code);
        // A lifetime of 0 makes the kept code count as expired. The finally puts back 5 * 60 *
        // 1000 = 300000 even if the assert fails, so later tests on the shared server don't get
        // codes that expire at once.
        server.setCodeLifetime(0);
        try {
            click(screen, R.id.login);
            waitUntil(() -> text(root, R.id.codeerror).equals(screen.getString(R.string.yzmsx)));
        } finally {
            server.setCodeLifetime(5 * 60 * 1000);
        }
        // in time it signs the known user in
        click(screen, R.id.login);
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));
    }

    @Test
    public void emailLoginOrRegisterAndPasswordLogin() throws Exception {
        String email = "sleeper@example.com";
        LoginEmailActivity screen = openFrom(LoginOtherMainActivity.class, R.id.phone, LoginEmailActivity.class);
        type(screen.getWindow().getDecorView(), R.id.phone, email);
        type(screen.getWindow().getDecorView(), R.id.code, "secret1");
        // An e-mail with no account is registered on login with the typed password.
        click(screen, R.id.login);
        assertEquals(AddUserInfoActivity.class.getName(), screenName(nextScreen()));
        // The server stores the password as MD5andKL.md5 of it, under passWord.
        assertEquals(MD5andKL.md5("secret1"), server.profile(email).get("passWord"));
        // the same e-mail and password sign in
        screen = open(LoginEmailActivity.class, new Intent().putExtra("obj", email));
        type(screen.getWindow().getDecorView(), R.id.code, "secret1");
        click(screen, R.id.login);
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));
        // another password does not
        LoginEmailActivity again = open(LoginEmailActivity.class, new Intent().putExtra("obj", email));
        type(again.getWindow().getDecorView(), R.id.code, "secret2");
        click(again, R.id.login);
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.phoneerror).equals(again.getString(R.string.yxymmbpp)));

        // the login tab of LoginEmailActivity1
        LoginEmailActivity1 tabs = open(LoginEmailActivity1.class, new Intent().putExtra("type", 2));
        // With type 2 the pager opens on item 1, the page the login fragment is found on below.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager2)).getCurrentItem());
        View tab = null;
        // The fragment's view is found through the framework FragmentManager. If several
        // LoginEmailFragments were attached, the last one found is used.
        for (android.app.Fragment fragment : tabs.getFragmentManager().getFragments()) {
            if (fragment instanceof com.drasara.fatbird.app.fragment.LoginEmailFragment) {
                tab = fragment.getView();
            }
        }
        type(tab, R.id.phone, email);
        type(tab, R.id.code, "secret2");
        click(tab.findViewById(R.id.login));
        // tab is assigned inside the loop, so it isn't effectively final and can't be used in the
        // lambda itself.
        View loginTab = tab;
        // On this tab a wrong password shows R.string.log_perror in msmsend, not in phoneerror as
        // on LoginEmailActivity.
        waitUntil(() -> text(loginTab, R.id.msmsend).equals(tabs.getString(R.string.log_perror)));
        type(tab, R.id.code, "secret1");
        click(tab.findViewById(R.id.login));
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));
        // Signing in sets CurrentApp.user with the e-mail the account was registered with.
        assertEquals(email, CurrentApp.user.getEmail());
    }

    @Test
    public void passwordReset() throws Exception {
        String email = "forgot@example.com";
        // The account already exists with the old password's hash, so the code request is
        // accepted.
        server.addEmailUser(email, MD5andKL.md5("oldpass1"));
        EmailForgetActivity screen = openFrom(LoginEmailActivity.class, R.id.wjmm, EmailForgetActivity.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.phone, email);
        click(screen, R.id.codebtn);
        // The confirmation that a code was sent appears in the codeerror view.
        waitUntil(() -> text(root, R.id.codeerror).equals(screen.getString(R.string.yzmyfszndyx)));
        type(root, R.id.code, server.emailCode(email));
        type(root, R.id.pass, "newpass1");
        type(root, R.id.pass2, "newpass1");
        click(screen, R.id.login);
        Intent next = nextScreen();
        // After the reset the app goes back to LoginEmailActivity with the e-mail in obj. The
        // server then holds the hash of newpass1.
        assertEquals(LoginEmailActivity.class.getName(), screenName(next));
        assertEquals(email, next.getStringExtra("obj"));
        assertEquals(MD5andKL.md5("newpass1"), server.profile(email).get("passWord"));
    }

    @Test
    public void weChatSignIn() throws Exception {
        // Sets the nickname that is asserted on the new user's AddUserInfoActivity at the end.
        System.setProperty("fatbird.wechat.nickname", "Wei");
        // sendReq finds no WeChat app here, so nothing is started
        click(open(LoginChinaMainActivity.class, null), R.id.wechat);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // WeChat answers the app's entry activity with an auth code, through the SDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        Bundle bundle = new Bundle();
        // toBundle writes the response fields, and the wx_token_key entry goes in the same bundle.
        // MMessageActV2.send delivers the bundle as the started intent's extras.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The target is .wxapi.WXEntryActivity under the app's own package. What that name
        // resolves to is checked below.
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send must report that it started the intent. That intent is then taken with nextScreen
        // as the answer.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = nextScreen();
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo;
        // The name resolves to an activity alias whose targetActivity must be the WXEntryActivity
        // class this test opens.
        assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);
        open(WXEntryActivity.class, answer);
        Intent next = nextScreen();
        assertEquals(AddUserInfoActivity.class.getName(), screenName(next));
        // The profile is looked up by the new key. A WeChat registration carries type "1", while
        // QQ below carries "2".
        assertEquals("1", server.profile(CurrentApp.KEY).get("type"));
        // the new user's profile screen shows the WeChat name
        assertEquals("Wei", text(open(AddUserInfoActivity.class, next).getWindow().getDecorView(), R.id.nameText));
    }

    @Test
    public void qqSignInNewThenKnown() throws Exception {
        // A fixed open id makes both sign-ins the same QQ user: the first registers and finishes
        // the screen, the second goes to MainActivity.
        System.setProperty("stub.qq.openid", "qq-open-1");
        LoginChinaMainActivity screen = open(LoginChinaMainActivity.class, null);
        click(screen, R.id.qq);
        assertEquals(AddUserInfoActivity.class.getName(), screenName(nextScreen()));
        assertTrue(screen.isFinishing());
        assertEquals("2", server.profile(CurrentApp.KEY).get("type"));
        click(open(LoginChinaMainActivity.class, null), R.id.qq);
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));
    }

    @Test
    public void facebookSignInNewThenKnown() throws Exception {
        System.setProperty("stub.facebook.userid", "fb-user-1");
        System.setProperty("stub.facebook.name", "Fiona");
        // Clearing the current token makes the first sign-in start with no Facebook session.
        AccessToken.setCurrentAccessToken(null);
        // On LoginOtherMainActivity the R.id.wechat button is the one clicked for the Facebook
        // sign-in.
        click(open(LoginOtherMainActivity.class, null), R.id.wechat);
        Intent next = nextScreen();
        // A new Facebook user goes to UserInfoActivity, not AddUserInfoActivity as the other ways
        // do. Its name field shows stub.facebook.name.
        assertEquals(UserInfoActivity.class.getName(), screenName(next));
        assertEquals("Fiona", text(open(UserInfoActivity.class, next).getWindow().getDecorView(), R.id.nameText));
        // with the token kept, a second sign-in finds the known user
        click(open(LoginOtherMainActivity.class, null), R.id.wechat);
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));
    }

    @Test
    public void emptyOrBadFieldsShowTheScreensOwnError() throws Exception {
        EmailForgetActivity forget = open(EmailForgetActivity.class, null);
        View root = forget.getWindow().getDecorView();
        // The hit count is taken before the click, to show that an empty e-mail is refused on the
        // screen without sending any request.
        int asked = server.hits(Constants.UrlPost.URL_EMAIL_REQUEST);
        click(forget, R.id.codebtn);
        assertEquals(forget.getString(R.string.yxgscw), text(root, R.id.phoneerror));
        assertEquals(asked, server.hits(Constants.UrlPost.URL_EMAIL_REQUEST));
        // an e-mail with no account
        EmailForgetActivity unknown = open(EmailForgetActivity.class, null);
        type(unknown.getWindow().getDecorView(), R.id.phone, "nobody@example.com");
        click(unknown, R.id.codebtn);
        // An address the server has no account for gets R.string.log_nerror back in phoneerror.
        waitUntil(() -> text(unknown.getWindow().getDecorView(), R.id.phoneerror).equals(unknown.getString(R.string.log_nerror)));

        // an empty phone can't be sent; eleven digits that are no mobile number are refused
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, null);
        View phoneRoot = phone.getWindow().getDecorView();
        // With the phone field empty, both buttons are disabled, so click would fail on either of
        // them.
        assertFalse(phone.findViewById(R.id.codebtn).isEnabled());
        assertFalse(phone.findViewById(R.id.login).isEnabled());
        type(phoneRoot, R.id.phone, "12000000000");
        click(phone, R.id.codebtn);
        assertEquals(phone.getString(R.string.sjhmgscw), text(phoneRoot, R.id.phoneerror));
        // The refusal happens before any request, so the server never issues a code for this
        // number.
        assertEquals(null, server.smsCode("12000000000"));
    }

    @Test
    public void guidePagesAndPolicyPages() throws Exception {
        GuideActivity guide = open(GuideActivity.class, null);
        ViewPager pager = guide.findViewById(R.id.viewpager1);
        // There are three pages. button3 is clicked only after moving to the last one, index 2,
        // and idling so the page change settles.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.id.button3);
        assertEquals(LoginOtherMainActivity.class.getName(), screenName(nextScreen()));
        // With no stored user, the guide goes to LoginOtherMainActivity and finishes itself.
        assertTrue(guide.isFinishing());
        // a stored user goes on by its key
        TestServer.login("13800000003");
        guide = open(GuideActivity.class, null);
        pager = guide.findViewById(R.id.viewpager1);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.id.button3);
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));

        // the policies (the first from the login screen's link)
        RegistPolicyActivity regist = openFrom(LoginEmailActivity.class, R.id.yhxy, RegistPolicyActivity.class);
        // Each policy page loads its server URL with "1" appended.
        assertServerPage(Constants.UrlPost.URL_PERSONALHELP + "1", regist);
        assertServerPage(Constants.UrlPost.URL_APP_PACT + "1", open(PrivacyPolicyActivity.class, null));
    }

    private static void assertServerPage(String url, Activity screen) throws Exception {
        // The web view must have been given exactly url. Opening that URL must also return a page
        // containing "<html".
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
        }
    }
}
