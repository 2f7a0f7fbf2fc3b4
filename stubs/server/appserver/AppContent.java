/*
 * Part of a small working replacement for the app's HTTP server, written from the app's callers.
 * Not the app's real server.
 *
 * The server's fixed content: the plain HTML pages the app shows in WebViews (help, found,
 * policies, bind help, version info), the music scenes of URL_MXINFO and the small audio files
 * their tracks download (a generated tone, WAV).
 */
package appserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AppContent {

    /** Page path -> title and text. */
    private static final String[][] PAGES = {
            {"/page/help", "Help", "Wear the device or place the phone near your pillow, open the app before sleep and"
                    + " sync in the morning. The home cards show last night's snoring, sleep and the anti-snore results."},
            {"/page/found", "Found", "Tips for better sleep: keep regular hours, sleep on your side, avoid alcohol"
                    + " before bed and keep the bedroom quiet and dark."},
            {"/page/personalHelp", "User agreement and privacy policy", "Your account data (phone or e-mail, profile,"
                    + " sleep and snore records) is kept only to provide the app's functions and is not shared."},
            {"/page/appPact", "Privacy policy", "The app stores your profile and sleep records on the server to show"
                    + " your history and ranking. You can log out at any time."},
            {"/page/bindHelp", "How to bind a device", "Turn on Bluetooth and location, switch the device on, then"
                    + " choose it in the device list. Keep the phone close to the device while binding."},
            {"/page/versionInfor", "Version information", "This version brings sleep recording, device sync and"
                    + " music for relaxing."},
    };

    private static final String[] LANGUAGES = {"en", "en", "zh-CN", "ja", "ko", "zh-TW"};

    static boolean isPage(String path) {
        return title(path) != null;
    }

    private static String title(String path) {
        for (String[] page : PAGES) {
            if (page[0].equals(path)) {
                return page[1];
            }
        }
        return null;
    }

    /** A plain HTML page; language is the app's code 1-5, version (may be null) the app's version. */
    static String page(String path, String language, String version) {
        String text = null;
        for (String[] page : PAGES) {
            if (page[0].equals(path)) {
                text = page[2];
            }
        }
        String lang = "en";
        try {
            int l = Integer.parseInt(language);
            if (l >= 1 && l < LANGUAGES.length) {
                lang = LANGUAGES[l];
            }
        } catch (Exception e) {
            // unknown language: English
        }
        String title = title(path);
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"").append(lang).append("\"><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(title)
                .append("</title></head>\n<body><h1>").append(title).append("</h1>\n<p>").append(text).append("</p>\n");
        if (version != null) {
            sb.append("<p>Version ").append(escape(version)).append("</p>\n");
        }
        sb.append("</body></html>\n");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Track file name -> tone frequency (Hz). */
    static final String[] TRACK_FILES = {"birds.wav", "rain.wav", "stream.wav", "waves.wav"};
    private static final int[] TRACK_TONES = {660, 440, 330, 392};

    /**
     * The scenes of URL_MXINFO, each with one track the app downloads from filePath. Types are those
     * of MXObj (1, 3, 4, 2); filePath2 (a bundled asset) is left out so the app downloads.
     */
    static List<Map<String, Object>> scenes(String baseUrl) {
        int[] types = {1, 3, 4, 2};
        String[] names = {"Morning birds", "Soft rain", "Night stream", "Calm waves"};
        String[] explains = {"Birdsong at dawn to breathe along with.", "Gentle rain to relax the body.",
                "A quiet stream for falling asleep.", "Slow waves to clear the mind."};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            Map<String, Object> music = new LinkedHashMap<>();
            music.put("name", names[i]);
            music.put("drawable", 0);
            music.put("imgPath", "");
            music.put("type", types[i]);
            music.put("filePath", baseUrl + "/music/" + TRACK_FILES[i]);
            music.put("explains", explains[i]);
            List<Map<String, Object>> tracks = new ArrayList<>();
            tracks.add(music);
            Map<String, Object> scene = new LinkedHashMap<>();
            scene.put("bgimgPath", "");
            scene.put("list", tracks);
            scene.put("type", types[i]);
            list.add(scene);
        }
        return list;
    }

    /** The audio of a track file, or null for an unknown name. */
    static byte[] track(String fileName) {
        for (int i = 0; i < TRACK_FILES.length; i++) {
            if (TRACK_FILES[i].equals(fileName)) {
                return tone(TRACK_TONES[i], 2);
            }
        }
        return null;
    }

    /** A mono 8 kHz 8-bit WAV of a sine tone. */
    private static byte[] tone(int hz, int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + n);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);      // PCM
        writeShort(out, 1);      // mono
        writeInt(out, rate);
        writeInt(out, rate);     // bytes per second
        writeShort(out, 1);      // block align
        writeShort(out, 8);      // bits
        writeAscii(out, "data");
        writeInt(out, n);
        for (int i = 0; i < n; i++) {
            out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }
}
