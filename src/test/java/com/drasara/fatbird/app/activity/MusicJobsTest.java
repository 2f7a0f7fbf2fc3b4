/*
 * Opens the music screens as the app does and checks what they show from the built-in tracks and
 * the AppServer's mxInfo reply. It also checks downloads of server tracks into
 * FileUtils.getMusicPath and the player's timing. The media info provider set in setUp records
 * each source a player is given, in order, into played, and gives every source a length of 4 s,
 * which the player's time texts are checked against. openScenes waits for a new mxInfo request and
 * openList goes from the scenes to the track list; four tests build on these. The two
 * download-failure tests instead start the list directly with a scene parsed from JSON.
 */
package com.drasara.fatbird.app.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.TestPhone;
import com.drasara.fatbird.TestServer;
import com.drasara.fatbird.entity.MXObj;
import com.drasara.fatbird.share.SharemxDetailsActivity;
import com.drasara.frame.Utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sleep music from its screens: the scenes, the track list with downloads from the server
 * replacement, and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPhone phone = new TestPhone();
    private AppServer server;
    /** The sources the players were given, in order (asset descriptors and files alike). */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        TestServer.login("13900000012");
        // every source plays for 4 s, as the built-in tracks do
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Called for each source a player is set to. MediaInfo(4000, 0) gives a duration of
            // 4000 ms and no preparation delay.
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        // Removes a download left by an earlier test, so the server row starts as "Free download".
        new File(FileUtils.getMusicPath(app), "Morning birds.mp4").delete();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** The music screen as Me and the home card open it, on the first scene, with the server's tracks. */
    private MainMXActivity openScenes() {
        // The hit count is taken before the start, so the wait below needs a new request.
        int asked = server.hits("/app/mxInfo");
        MainMXActivity screen = phone.start(MainMXActivity.class, new Intent(app, MainMXActivity.class));
        ((ViewPager) screen.findViewById(R.id.viewpager1)).setCurrentItem(0);
        // After moving to the first scene, this waits up to 10 s for the mxInfo request.
        for (int i = 0; i < 100 && server.hits("/app/mxInfo") == asked; i++) phone.run(100);
        // 300 ms for the reply to be shown.
        phone.run(300);
        return screen;
    }

    private MxMusicListActivity openList(MainMXActivity scenes) {
        scenes.findViewById(R.id.qiehuan).performClick();
        // The qiehuan button opens the track list; the test waits up to 1000 ms for it to start.
        return phone.start(MxMusicListActivity.class, phone.awaitStarted(MxMusicListActivity.class, 1000));
    }

    private static void texts(View v, List<String> out) {
        // Depth-first and in child order: a TextView, buttons included, is added before its
        // children.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String label(View row) {
        // The row's button4 label, such as "Use now", "In use" or "Free download".
        return ((TextView) row.findViewById(R.id.button4)).getText().toString();
    }

    @Test
    public void scenesShowBuiltInAndServerTracks() {
        MainMXActivity screen = openScenes();
        List<String> titles = new ArrayList<>();
        texts(screen.findViewById(R.id.imageswitcher), titles);
        // The four scene titles, in switcher order.
        assertEquals(List.of("Morning wake-up", "Relax and unwind", "Night sleep aid", "Midday nap"), titles);
        List<String> page = new ArrayList<>();
        texts(screen.findViewById(R.id.viewpager1), page);
        assertTrue(page.contains("Morning birdsong"));

        // the list of the first scene: its built-in track, then the server's
        MxMusicListActivity list = openList(screen);
        LinearLayout rows = list.findViewById(R.id.layout);
        // Two rows: the scene's built-in track and the server's track.
        assertEquals(2, rows.getChildCount());
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        texts(rows.getChildAt(0), first);
        texts(rows.getChildAt(1), second);
        // The built-in row has an empty description.
        assertEquals(List.of("Morning birdsong", "", "Use now"), first);
        assertEquals(List.of("Morning birds", "Birdsong at dawn to breathe along with.", "Free download"), second);
        List<String> shown = new ArrayList<>();
        texts(list.getWindow().getDecorView(), shown);
        // "Morning birds" appears only once in the whole window.
        assertEquals(1, shown.stream().filter("Morning birds"::equals).count());

        // btnright opens SharemxDetailsActivity.
        screen.findViewById(R.id.btnright).performClick();
        assertNotNull(phone.start(SharemxDetailsActivity.class, phone.awaitStarted(SharemxDetailsActivity.class, 1000)));
        screen.findViewById(R.id.btn).performClick();
        // btn starts the player with the first scene under "obj".
        MXObj scene = phone.awaitStarted(MXPlayActivity.class, 1000).getParcelableExtra("obj");
        assertEquals(1, scene.getType());
        assertEquals("Standing at the door.mp3", scene.getList().get(0).getFilePath2());
    }

    @Test
    public void secondOpeningListsEachServerTrackOnce() {
        openScenes();
        // the second opening gets the cached reply as well as the server's
        LinearLayout rows = openList(openScenes()).findViewById(R.id.layout);
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void trackNotOnThePhoneIsDownloadedThenPlayed() throws Exception {
        MxMusicListActivity list = openList(openScenes());
        LinearLayout rows = list.findViewById(R.id.layout);
        View builtIn = rows.getChildAt(0), fromServer = rows.getChildAt(1);

        // the built-in track plays from assets and its image spins
        builtIn.findViewById(R.id.button4).performClick();
        // Clicking the built-in row's button plays it, and that single asset source is the only
        // one played.
        phone.run(100);
        assertEquals("In use", label(builtIn));
        assertNotNull(builtIn.findViewById(R.id.imageView).getAnimation());
        assertEquals(1, played.size());

        fromServer.findViewById(R.id.button4).performClick();
        // During the download, the button is hidden and the progress is shown.
        assertEquals(View.INVISIBLE, fromServer.findViewById(R.id.button4).getVisibility());
        assertEquals(View.VISIBLE, fromServer.findViewById(R.id.progress).getVisibility());
        File file = new File(FileUtils.getMusicPath(app), "Morning birds.mp4");
        // Up to 10 s for the download to finish.
        for (int i = 0; i < 100 && !"Use now".equals(label(fromServer)); i++) phone.run(100);
        assertEquals("Use now", label(fromServer));
        assertEquals(View.VISIBLE, fromServer.findViewById(R.id.button4).getVisibility());
        assertEquals(View.INVISIBLE, fromServer.findViewById(R.id.progress).getVisibility());
        byte[] audio = Files.readAllBytes(file.toPath());
        // The file keeps the bytes as served, a RIFF header, even though its name ends in .mp4.
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        // The download made exactly one request.
        assertEquals(1, server.hits("/music/birds.wav"));

        // played from the downloaded file; the other row stops spinning
        fromServer.findViewById(R.id.button4).performClick();
        // After a second click on the server row, the player gets the downloaded file's path.
        phone.run(100);
        assertEquals(DataSource.toDataSource(file.getPath()), played.get(played.size() - 1));
        assertEquals("In use", label(fromServer));
        assertNotNull(fromServer.findViewById(R.id.imageView).getAnimation());
        // The built-in row goes back to "Use now" and its animation is cleared.
        assertEquals("Use now", label(builtIn));
        assertNull(builtIn.findViewById(R.id.imageView).getAnimation());
        // Still one request, so playing an existing file does not download it again.
        assertEquals(1, server.hits("/music/birds.wav"));
    }

    @Test
    public void playerPausesResumesAndShowsProgress() {
        MainMXActivity scenes = openScenes();
        scenes.findViewById(R.id.btn).performClick();
        MXPlayActivity player = phone.start(MXPlayActivity.class, phone.awaitStarted(MXPlayActivity.class, 1000));
        TextView elapsed = player.findViewById(R.id.textView11), total = player.findViewById(R.id.textView12);
        assertEquals("Morning birdsong", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // The total time comes from the 4000 ms provider.
        assertEquals("00:04", total.getText().toString());
        phone.run(2000);
        // After 2 s of phone time the elapsed text is "00:02".
        assertEquals("00:02", elapsed.getText().toString());

        player.findViewById(R.id.zanting).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.zanting).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.jixu).getVisibility());
        phone.run(1500);
        // Paused, the elapsed time stays at "00:02" through 1.5 s.
        assertEquals("00:02", elapsed.getText().toString());
        player.findViewById(R.id.jixu).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.zanting).getVisibility());
        phone.run(1000);
        // Resumed, one more second gives "00:03".
        assertEquals("00:03", elapsed.getText().toString());

        // switch pauses and opens the scene's list
        player.findViewById(R.id.qiehuan).performClick();
        // Switching shows jixu, meaning the player is paused.
        assertEquals(View.VISIBLE, player.findViewById(R.id.jixu).getVisibility());
        MXObj scene = phone.awaitStarted(MxMusicListActivity.class, 1000).getParcelableExtra("obj");
        // The scene passed to the list has two tracks.
        assertEquals(2, scene.getList().size());
        phone.run(1000);
        // The elapsed time stays at "00:03" while paused.
        assertEquals("00:03", elapsed.getText().toString());

        // leaving asks first: cancel stays, exit closes
        player.findViewById(R.id.fangqi).performClick();
        // quxiao cancels, and the player stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        assertFalse(player.isFinishing());
        player.findViewById(R.id.fangqi).performClick();
        // tuichu exits, and the player finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tuichu).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        int port;
        // Binds a free port and closes the socket at the end of the try, so nothing listens there
        // when the download runs.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Gson builds a scene with one type-3 track whose URL points at that port.
        MXObj scene = new com.google.gson.Gson().fromJson("{\"type\":3,\"list\":[{\"name\":\"Lost\",\"type\":3,"
                + "\"filePath\":\"http://127.0.0.1:" + port + "/music/lost.wav\"}]}", MXObj.class);
        MxMusicListActivity list = phone.start(MxMusicListActivity.class,
                new Intent(app, MxMusicListActivity.class).putExtra("obj", scene));
        View row = ((LinearLayout) list.findViewById(R.id.layout)).getChildAt(0);
        row.findViewById(R.id.button4).performClick();
        // The progress is shown right after the click.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        for (int i = 0; i < 100 && row.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) phone.run(100);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.button4).getVisibility());
        assertEquals("Free download", label(row));
        assertFalse(new File(FileUtils.getMusicPath(app), "Lost.mp4").exists());
        // A failed download never starts playback.
        assertTrue(played.isEmpty());
    }

    @Test
    public void trackMissingOnTheServerIsNotSaved() {
        // the server replacement answers 404 for a file it does not hold
        MXObj scene = new com.google.gson.Gson().fromJson("{\"type\":3,\"list\":[{\"name\":\"Gone\",\"type\":3,"
                + "\"filePath\":\"" + server.baseUrl() + "/music/gone.wav\"}]}", MXObj.class);
        MxMusicListActivity list = phone.start(MxMusicListActivity.class,
                new Intent(app, MxMusicListActivity.class).putExtra("obj", scene));
        View row = ((LinearLayout) list.findViewById(R.id.layout)).getChildAt(0);
        row.findViewById(R.id.button4).performClick();
        for (int i = 0; i < 100 && row.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) phone.run(100);
        // Exactly one request for the missing file.
        assertEquals(1, server.hits("/music/gone.wav"));
        assertEquals("Free download", label(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.button4).getVisibility());
        // A 404 answer leaves no file behind.
        assertFalse(new File(FileUtils.getMusicPath(app), "Gone.mp4").exists());
    }
}
