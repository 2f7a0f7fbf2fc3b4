/*
 * Each hop builds the activity named by the previous intent, then polls the main looper for up to
 * about five seconds for the next one it starts; no new intent ends the walk. After at most five
 * hops the last screen's decor view is drawn into a bitmap of its own size and written as PNG.
 */
package com.drasara.fatbird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): Robolectric launches the manifest's launcher activity against
 * the server replacement, follows the screens it opens, prints the class of the screen reached and
 * saves a screenshot of it to target/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // The cap of five hops stops two screens that open each other from looping forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            // Up to 50 waits of 100ms: idling runs posted main-thread work, and sleeping gives
            // background replies time to post theirs.
            for (int wait = 0; wait < 50 && intent == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(screen).getNextStartedActivity();
                if (intent == null) {
                    Thread.sleep(100);
                }
            }
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        View view = screen.getWindow().getDecorView();
        // Sized from the decor view that setup() laid out in the w360dp-h640dp-xhdpi
        // configuration, about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
