/*
 * Robolectric tests that drive AddUserInfoActivity as a newly logged-in user would: each choice is
 * made through its dialog, checked on the screen, and finally checked where the test server stored
 * it. Dialogs are reached through pick and their wheels moved by roll's synthetic drags, while
 * open, click, text, nextScreen and waitUntil come from SignInTest. Each test clears the static
 * CurrentApp.user and logs in through TestServer before opening the screen. Image results are fed
 * back with receiveResult, first for the gallery or camera and then for the crop.
 */
package com.drasara.fatbird.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.view1.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import appserver.AppServer;
import phone.MediaStoreProvider;

import static com.drasara.fatbird.app.activity.SignInTest.click;
import static com.drasara.fatbird.app.activity.SignInTest.nextScreen;
import static com.drasara.fatbird.app.activity.SignInTest.open;
import static com.drasara.fatbird.app.activity.SignInTest.screenName;
import static com.drasara.fatbird.app.activity.SignInTest.text;
import static com.drasara.fatbird.app.activity.SignInTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user completes the profile on AddUserInfoActivity: its dialogs, a head image from the
 * camera, then the server stores it all and the app goes on to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** Drags a wheel up by whole rows, slowly enough not to fling. */
    private static void roll(WheelView wheel, int rows) {
        // One row is 40 dp converted to pixels, so moving the finger up by rows * step advances
        // the wheel that many rows; a negative count drags down and goes back, as the weight
        // dialog does with -2.
        float step = wheel.dp2px(40);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 100 - rows * step, 0));
        // The up event repeats the move's position, so the finger ends exactly rows * step from
        // where it went down and adds no distance of its own.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 100 - rows * step, 0));
    }

    /**
     * Relies on the click showing its dialog at once: the dialog returned is whichever one
     * ShadowDialog saw shown last.
     */
    private static Dialog pick(Activity screen, int row) {
        click(screen, row);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileCompletedAndStoredByTheServer() throws Exception {
        AppServer server = TestServer.get();
        // CurrentApp.user is static and outlives a test, so it is cleared before the login sets
        // the user this screen shows.
        CurrentApp.user = null;
        AppUser user = TestServer.login("13800000010");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddUserInfoActivity screen = open(AddUserInfoActivity.class, null);
        View root = screen.getWindow().getDecorView();
        // The screen shows the logged-in user's id, and the sex row reads R.string.nan until a
        // choice is made.
        assertEquals("ID: " + user.getId(), text(root, R.id.id));
        assertEquals(screen.getString(R.string.nan), text(root, R.id.sexText));

        Dialog dialog = pick(screen, R.id.sex);
        click(dialog.findViewById(R.id.female));
        click(dialog.findViewById(R.id.button1));
        assertEquals(screen.getString(R.string.nv), text(root, R.id.sexText));
        // the wheels start at the stored values; one row on is the next year, height, weight
        dialog = pick(screen, R.id.birthday);
        roll((WheelView) dialog.findViewById(R.id.wheelviewyear), 1);
        roll((WheelView) dialog.findViewById(R.id.wheelviewmonth), 2);
        click(dialog.findViewById(R.id.button1));
        // One year row and two month rows on give 1991-03, so the wheels began at 1990 and
        // January.
        assertEquals("1991-03", text(root, R.id.birthText));
        dialog = pick(screen, R.id.height);
        roll((WheelView) dialog.findViewById(R.id.wheelviewheight), 5);
        // Five rows on must land at 175, the height checked after submitting, so this wheel
        // started at 170.
        click(dialog.findViewById(R.id.button1));
        dialog = pick(screen, R.id.weight);
        roll((WheelView) dialog.findViewById(R.id.wheelviewweight), -2);
        click(dialog.findViewById(R.id.button1));
        // Two rows back give 58 kg, so the weight wheel started at 60.
        assertEquals("58kg", text(root, R.id.weightText));

        // a head image: a picture from the gallery goes to the crop
        dialog = pick(screen, R.id.roundImageButtonView2);
        click(dialog.findViewById(R.id.button2));
        Intent gallery = nextScreen();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The screen passes the picked Uri on unchanged: the crop request it starts next carries
        // the same data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, nextScreen().getData());
        // so does a photo from the camera, which leaves it in its file (the phone's media provider gives it a content Uri)
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        dialog = pick(screen, R.id.roundImageButtonView2);
        click(dialog.findViewById(R.id.button1));
        Intent camera = nextScreen();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's file already exists when the camera is started, before any result comes
        // back.
        assertEquals(1, media.files().size());
        // A null result Intent: the crop must then fall back to the file the camera was told to
        // write.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextScreen();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(media.files().get(0), crop.getData().getPath());
        // a cancelled crop shows the photo as taken
        try (FileOutputStream photo = new FileOutputStream(media.files().get(0))) {
            // A real 40 by 30 PNG in the camera's file gives a cancelled crop a picture to decode;
            // an intrinsic width of 40 shows it was shown from that file unscaled.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(40, ((ImageView) screen.findViewById(R.id.roundImageButtonView2)).getDrawable().getIntrinsicWidth());
        Bitmap head = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // A successful crop returns its bitmap in the "data" extra; this 320 by 320 image becomes
        // the head image sent on submit.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

        // Submitting sends the profile to the server and opens MainActivity.
        click(screen, R.id.login);
        assertEquals(MainActivity.class.getName(), screenName(nextScreen()));
        Map<String, String> stored = server.profile(user.getLoginKey());
        // The female choice is stored as gender "0", and the weight as float text, "58.0".
        assertEquals("0", stored.get("gender"));
        assertEquals("1991-03", stored.get("birthDate"));
        assertEquals("175", stored.get("height"));
        assertEquals("58.0", stored.get("weight"));
        // Age is only the current year minus 1991, so the birth month does not change it.
        assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1991), stored.get("age"));
        // The height also reaches the local user table that AppUserInforDB reads.
        assertEquals(175, new AppUserInforDB(screen).getLoginUserInfor().getHeight());
        // The head image goes up after the screen has moved on, so both checks poll: first for the
        // stored image, then until the server's photoUrl equals the one the app now holds for the
        // user.
        waitUntil(() -> server.headImage(user.getLoginKey()) != null);
        waitUntil(() -> server.profile(user.getLoginKey()).get("photoUrl").equals(CurrentApp.user.getPhotoUrl()));
    }

    @Test
    public void cameraWithAnEmptyResultCropsItsSavedFile() throws Exception {
        TestServer.get();
        CurrentApp.user = null;
        TestServer.login("13800000011");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider media = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        AddUserInfoActivity screen = open(AddUserInfoActivity.class, null);
        Dialog dialog = pick(screen, R.id.roundImageButtonView2);
        click(dialog.findViewById(R.id.button1));
        Intent camera = nextScreen();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // many camera apps answer with an empty Intent after writing the photo into EXTRA_OUTPUT
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = nextScreen();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Unlike the null result above, here the crop's data is compared whole: it must be a file
        // Uri of the provider's saved file.
        assertEquals(Uri.fromFile(new File(media.files().get(0))), crop.getData());
    }
}
