/*
 * A small working replacement for the app's HTTP server, written from the app's callers (the
 * requests of frame/net NetRequest, HttpClient and NetUpload and what each screen and service
 * reads back). It is not the app's real server: it keeps accounts, profiles, devices, uploads and
 * statistics in memory and uploaded files in a temp folder, and stands in for the WeChat sign-in
 * web API (/sns/oauth2/access_token, /sns/userinfo) as well.
 *
 * Every app endpoint answers HTTP 200 with exactly {"recode":N,"result":VALUE} (compact, recode
 * first, result last, no newline, non-ASCII escaped), the shape NetRequest slices. The paths are
 * those of com.drasara.fatbird.Constants.UrlPost under Constants.SERVER ("fatbird.server").
 *
 * Start: AppServer.start(port) (0 = a free port), baseUrl(), stop(); or main() on the port of the
 * setting "fatbird.server.port" (default 8080).
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    // 接口路径，同 Constants.UrlPost
    static final String KEY_LOGIN = "/user/keyLogin";
    static final String THIRDPARTYLOGIN = "/user/thirdPartyLogin";
    static final String SMS_REQUEST2 = "/user/smsRequest";
    static final String SMS_REGIST = "/user/smsRegist";
    static final String EMAIL_REGISTORLOGIN = "/user/emailRegistOrLogin";
    static final String PASSWORLD_LOGIN = "/user/passwordLogin";
    static final String EMAIL_REGIST = "/user/emailRegist";
    static final String EMAIL_REQUEST = "/user/emailRequest";
    static final String EMAIL_CHANGE = "/user/emailChange";
    static final String USERINFOR = "/user/userInfor";
    static final String UPLOAD_HEAD = "/user/uploadHead";
    static final String UPLOAD_HEADSTATART = "/head/";
    static final String GET_LIVINGINFO = "/user/getLivingInfo";
    static final String SAVE_LIVINGINFO = "/user/saveLivingInfo";
    static final String USERINFOR_ATTACH = "/user/attach";
    static final String GETUPDATE = "/app/getUpdate";
    static final String FEEDBACK = "/app/feedback";
    static final String UPDEBUGLOG = "/app/debugLog";
    static final String GET_MESSAGEDETAIL = "/app/messageDetail";
    static final String MXINFO = "/app/mxInfo";
    static final String DEV_BIND = "/device/bind";
    static final String UPDATE_PRODUCTINFO = "/device/updateProductInfo";
    static final String SNORE_MEDIA = "/device/snoreMedia";
    static final String DEV_DATA = "/device/data";
    static final String GET_RANK = "/device/rank";
    static final String REC_DATA = "/rec/data";
    static final String REC_MINUTEDATA = "/rec/minuteData";
    static final String REC_MEDIA_STRATEGY = "/rec/mediaStrategy";
    static final String REC_MEDIA = "/rec/media";
    static final String GET_RECDATE = "/rec/statistics";
    static final String GET_RECRANK = "/rec/rank";
    static final String MUSIC = "/music/";
    // 微信登录接口的替身
    static final String WX_ACCESS_TOKEN = "/sns/oauth2/access_token";
    static final String WX_USERINFO = "/sns/userinfo";

    /** Constants.IgnoreKey: answered without a login key. */
    private static final Set<String> IGNORE_KEY = new HashSet<>(Arrays.asList(THIRDPARTYLOGIN, SMS_REQUEST2,
            SMS_REGIST, EMAIL_REGISTORLOGIN, PASSWORLD_LOGIN, EMAIL_REGIST, EMAIL_REQUEST, EMAIL_CHANGE));

    /** Endpoints that need a known login key (recode 2 without one, as WelComeActivity reads it). */
    private static final Set<String> KEYED = new HashSet<>(Arrays.asList(USERINFOR, UPLOAD_HEAD, GET_LIVINGINFO,
            SAVE_LIVINGINFO, USERINFOR_ATTACH, GETUPDATE, FEEDBACK, UPDEBUGLOG, GET_MESSAGEDETAIL, MXINFO, DEV_BIND,
            UPDATE_PRODUCTINFO, SNORE_MEDIA, DEV_DATA, GET_RANK, REC_DATA, REC_MINUTEDATA, REC_MEDIA_STRATEGY,
            REC_MEDIA, GET_RECDATE, GET_RECRANK));

    /** Recode for an unknown or missing key. */
    static final int NO_KEY = 2;

    /**
     * A user as the app's AppUser reads it (the JSON names are these fields, in this order);
     * transient fields stay on the server.
     */
    static class User {
        long id;
        String loginKey;
        String nickname;
        String phone = "";
        String email = "";
        String photoUrl = "";
        String birthDate = "1990-01";
        short gender = 1;
        int height = 170;
        float weight = 60f;

        transient String passWord;
        transient String openId;
        transient String type;
        transient int age;
        transient int[] living = {2, 1, 3, 3}; // isDrink, isSmoke, diet, jobType
        transient Map<String, String> attach;
        transient Map<String, Map<String, Integer>> snoreDays = new HashMap<>(); // date -> deviceType -> records
        transient List<File> snoreFiles = new ArrayList<>();
        transient Map<String, Map<String, String>> recStats = new LinkedHashMap<>();
        transient Map<String, JsonObject> recRecords = new LinkedHashMap<>();
        transient Map<String, JsonObject> recMinutes = new LinkedHashMap<>();
        transient Map<String, JsonObject> devRecords = new LinkedHashMap<>();
        transient List<File> recAudio = new ArrayList<>();
        transient List<File> debugLogs = new ArrayList<>();
        transient List<Map<String, String>> feedback = new ArrayList<>();
    }

    /** A bound device as the app's device entity reads it (getId = product id). */
    static class Device {
        int id;
        String deviceid;
        String mac;
        String hdVersion;
        String fwVersion;
        int deviceType;
        String deviceSerial;

        transient long owner;
        transient Map<String, String> settings;
    }

    private static class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private File dir;

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> byKey = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> byOpenId = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Code> emailCodes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, String>>> messages = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private long nextUserId = 1001;
    private int nextDeviceId = 1;
    private long codeLifetime = 5 * 60 * 1000;
    private final long resendInterval = 60 * 1000;
    private int mediaStrategy = Integer.getInteger("fatbird.server.mediaStrategy", 1);

    private AppServer() {
    }

    /** Starts the server on a loopback port; 0 picks a free one. */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.dir = Files.createTempDirectory("appserver").toFile();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        log("listening on " + s.baseUrl() + ", files in " + s.dir);
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app as its setting "fatbird.server". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        delete(dir);
    }

    /** Runs the server on the port of the setting "fatbird.server.port" (default 8080) until killed. */
    public static void main(String[] args) throws Exception {
        final AppServer s = start(Integer.getInteger("fatbird.server.port", 8080));
        System.out.println("AppServer running at " + s.baseUrl()
                + " (point the app at it with -Dfatbird.server=" + s.baseUrl() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    private static void log(String text) {
        System.out.println("[appserver] " + text);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            AppRequest r = new AppRequest(ex);
            synchronized (this) {
                Integer n = hits.get(r.path);
                hits.put(r.path, n == null ? 1 : n + 1);
                reply = dispatch(r);
            }
            String text = new String(reply.body, StandardCharsets.UTF_8);
            if (reply.type.startsWith("application/json")) {
                log(r.method + " " + r.path + " " + r.params + (r.file() != null ? " file=" + r.file().fileName
                        + " (" + r.file().data.length + " bytes)" : "") + " -> " + cut(text));
            } else {
                log(r.method + " " + r.path + " -> " + reply.status + " " + reply.type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String cut(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private Reply dispatch(AppRequest r) throws IOException {
        String p = r.path;
        if (p.equals(WX_ACCESS_TOKEN)) {
            return wxAccessToken(r);
        } else if (p.equals(WX_USERINFO)) {
            return wxUserInfo(r);
        } else if (AppContent.isPage(p)) {
            String page = AppContent.page(p, r.param("language"), r.param("version"));
            return new Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (p.startsWith(UPLOAD_HEADSTATART)) {
            return fileReply(new File(dir, "head"), p.substring(UPLOAD_HEADSTATART.length()));
        } else if (p.startsWith(MUSIC)) {
            byte[] audio = AppContent.track(p.substring(MUSIC.length()));
            return audio == null ? notFound() : new Reply(200, "audio/wav", audio);
        }
        switch (p) {
            case SMS_REQUEST2:
                return smsRequest(r);
            case SMS_REGIST:
                return smsRegist(r);
            case EMAIL_REGISTORLOGIN:
                return emailRegistOrLogin(r);
            case PASSWORLD_LOGIN:
                return passwordLogin(r);
            case EMAIL_REGIST:
                return emailRegist(r);
            case EMAIL_REQUEST:
                return emailRequest(r);
            case EMAIL_CHANGE:
                return emailChange(r);
            case THIRDPARTYLOGIN:
                return thirdPartyLogin(r);
            case KEY_LOGIN:
                return keyLogin(r);
        }
        if (!KEYED.contains(p)) {
            return notFound();
        }
        String key = r.header("key");
        User u = key == null ? null : byKey.get(key);
        if (u == null) {
            return result(NO_KEY, null);
        }
        switch (p) {
            case USERINFOR:
                return userInfor(r, u);
            case UPLOAD_HEAD:
                return uploadHead(r, u);
            case GET_LIVINGINFO:
                return result(1, living(u));
            case SAVE_LIVINGINFO:
                return saveLivingInfo(r, u);
            case USERINFOR_ATTACH:
                u.attach = new LinkedHashMap<>(r.params);
                return result(1, gson.toJson(u.attach));
            case GETUPDATE:
                return getUpdate(r);
            case FEEDBACK:
                return feedback(r, u);
            case UPDEBUGLOG:
                return debugLog(r, u);
            case GET_MESSAGEDETAIL:
                return messageDetail(r);
            case MXINFO:
                return result(1, AppContent.scenes(hostUrl(r)));
            case DEV_BIND:
                return devBind(r, u);
            case UPDATE_PRODUCTINFO:
                return updateProductInfo(r, u);
            case SNORE_MEDIA:
                return snoreMedia(r, u);
            case DEV_DATA:
                return records(r.param("snoreJson"), u.devRecords);
            case GET_RANK:
                return rank(r, u);
            case REC_DATA:
                return records(r.param("recsnoreJson"), u.recRecords);
            case REC_MINUTEDATA:
                return records(r.param("recsnoreJson"), u.recMinutes);
            case REC_MEDIA_STRATEGY:
                return result(1, mediaStrategy);
            case REC_MEDIA:
                return recMedia(r, u);
            case GET_RECDATE:
                return recStatistics(r, u);
            case GET_RECRANK:
                return recRank(r, u);
            default:
                return notFound();
        }
    }

    /** The app's reply body: {"recode":N,"result":VALUE}, non-ASCII escaped (HttpClient and NetUpload read bytes as chars). */
    private Reply result(int recode, Object result) {
        String json = "{\"recode\":" + recode + ",\"result\":" + (result == null ? "null" : gson.toJson(result)) + "}";
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return new Reply(200, "application/json;charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply json(Object value) {
        return new Reply(200, "application/json;charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Reply fileReply(File root, String relative) throws IOException {
        File file = new File(root, relative).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
            return notFound();
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    /** The address the request came to (for links the app follows), e.g. http://127.0.0.1:8080. */
    private String hostUrl(AppRequest r) {
        String host = r.header("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
    }

    // ------------------------------------------------------------------ accounts

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.loginKey = randomHex(16);
        u.nickname = "user" + u.id;
        users.add(u);
        byKey.put(u.loginKey, u);
        return u;
    }

    /** A new user signed up by e-mail (lower case), named after the part before '@'. */
    private User newEmailUser(String email, String passWord) {
        User u = newUser();
        u.email = email;
        u.nickname = email.substring(0, Math.max(0, email.indexOf('@')));
        u.passWord = passWord;
        byEmail.put(email, u);
        return u;
    }

    /**
     * Checks a code the user typed against the one kept for key: the recode for no code asked for,
     * an expired code or a wrong code, or 0 when it is right (the code is then used up).
     */
    private int checkCode(Map<String, Code> codes, String key, String given, int none, int expired, int wrong) {
        Code c = codes.get(key);
        if (c == null) {
            return none;
        }
        if (expired(c)) {
            return expired;
        }
        if (!c.code.equals(given == null ? null : given.trim())) {
            return wrong;
        }
        codes.remove(key);
        return 0;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private boolean expired(Code c) {
        return System.currentTimeMillis() - c.time > codeLifetime;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    /** SMS code (HttpClient), as LoginPhoneActivity shows them: 1 sent, 2 asked again too soon, 4 not sent (not a phone number). */
    private Reply smsRequest(AppRequest r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(4, null);
        }
        Code old = smsCodes.get(phone);
        if (old != null && System.currentTimeMillis() - old.time < resendInterval) {
            return result(2, null);
        }
        Code c = new Code(newCode(), System.currentTimeMillis());
        smsCodes.put(phone, c);
        log("SMS code for " + phone + ": " + c.code + " (drasara " + r.header("drasara") + ")");
        return result(1, null);
    }

    /** Phone sign-in: 1 known user, 6 new user, 2 no phone, 3 wrong code, 4 expired code, 5 no code asked for. */
    private Reply smsRegist(AppRequest r) {
        String phone = r.param("phone");
        String smscode = r.param("smscode");
        if (empty(phone)) {
            return result(2, null);
        }
        int wrong = checkCode(smsCodes, phone, smscode, 5, 4, 3);
        if (wrong != 0) {
            return result(wrong, null);
        }
        User u = byPhone.get(phone);
        if (u != null) {
            return result(1, u);
        }
        u = newUser();
        u.phone = phone;
        byPhone.put(phone, u);
        return result(6, u);
    }

    /** E-mail login-or-register: 1 registered now, 2 signed in, 3 wrong password, 4 no e-mail, 5 not an e-mail, 6 no password. */
    private Reply emailRegistOrLogin(AppRequest r) {
        String email = lower(r.param("loginName"));
        String passWord = r.param("passWord");
        if (empty(email)) {
            return result(4, null);
        }
        if (!isEmail(email)) {
            return result(5, null);
        }
        if (empty(passWord)) {
            return result(6, null);
        }
        User u = byEmail.get(email);
        if (u == null) {
            return result(1, newEmailUser(email, passWord));
        }
        return passWord.equals(u.passWord) ? result(2, u) : result(3, null);
    }

    /** Password login (e-mail or phone): 1 signed in, 2 no such account, 3 wrong password, 4 missing field. */
    private Reply passwordLogin(AppRequest r) {
        String name = r.param("loginName");
        String passWord = r.param("passWord");
        if (empty(name) || empty(passWord)) {
            return result(4, null);
        }
        User u = byEmail.get(lower(name));
        if (u == null) {
            u = byPhone.get(name.trim());
        }
        if (u == null) {
            return result(2, null);
        }
        return passWord.equals(u.passWord) ? result(1, u) : result(3, null);
    }

    /** E-mail registration, as LoginEmailRegistFragment shows them: 1 registered, 3 not registered (no or bad e-mail, no password), 4 e-mail taken. */
    private Reply emailRegist(AppRequest r) {
        String email = lower(r.param("email"));
        String passWord = r.param("passWord");
        if (!isEmail(email) || empty(passWord)) {
            return result(3, null);
        }
        if (byEmail.containsKey(email)) {
            return result(4, null);
        }
        return result(1, newEmailUser(email, passWord));
    }

    /** Reset code by e-mail, as EmailForgetActivity shows them: 1 sent, 2 asked again too soon, 6 no such account. */
    private Reply emailRequest(AppRequest r) {
        String email = lower(r.param("email"));
        if (!isEmail(email) || !byEmail.containsKey(email)) {
            return result(6, null);
        }
        Code old = emailCodes.get(email);
        if (old != null && System.currentTimeMillis() - old.time < resendInterval) {
            return result(2, null);
        }
        Code c = new Code(newCode(), System.currentTimeMillis());
        emailCodes.put(email, c);
        log("reset code for " + email + ": " + c.code);
        return result(1, null);
    }

    /** New password: 1 changed, 2 no password, 3 wrong code, 4 no such account, 5 expired code, 6 no code asked for. */
    private Reply emailChange(AppRequest r) {
        String email = lower(r.param("email"));
        String emailcode = r.param("emailcode");
        String passWord = r.param("passWord");
        User u = email == null ? null : byEmail.get(email);
        if (u == null) {
            return result(4, null);
        }
        if (empty(passWord)) {
            return result(2, null);
        }
        int wrong = checkCode(emailCodes, email, emailcode, 6, 5, 3);
        if (wrong != 0) {
            return result(wrong, null);
        }
        u.passWord = passWord;
        return result(1, u);
    }

    /** QQ (type 2), WeChat (1), Facebook (4) by openId: 1 known user, 2 new user, 3 no openId or type. */
    private Reply thirdPartyLogin(AppRequest r) {
        String openId = r.param("openId");
        String type = r.param("type");
        if (empty(openId) || empty(type)) {
            return result(3, null);
        }
        String id = type.trim() + ":" + openId.trim();
        User u = byOpenId.get(id);
        if (u != null) {
            return result(1, u);
        }
        u = newUser();
        u.openId = openId.trim();
        u.type = type.trim();
        if (!empty(r.param("nickname"))) {
            u.nickname = r.param("nickname");
        }
        if (r.param("photoUrl") != null) {
            u.photoUrl = r.param("photoUrl");
        }
        if ("0".equals(r.param("gender"))) {
            u.gender = 0;
        }
        byOpenId.put(id, u);
        return result(2, u);
    }

    /** Key login: 1 with the stored user, 2 unknown key. */
    private Reply keyLogin(AppRequest r) {
        String key = r.header("key");
        if (empty(key)) {
            key = r.param("key");
        }
        User u = key == null ? null : byKey.get(key);
        return u == null ? result(NO_KEY, null) : result(1, u);
    }

    // ------------------------------------------------------------------ profile

    private static final Pattern BIRTH = Pattern.compile("(\\d{4})-(\\d{1,2})(-\\d{1,2})?");

    /** Profile: 1 stored, 3 a field that does not parse (nothing stored). The phone stays the sign-in one. */
    private Reply userInfor(AppRequest r, User u) {
        String birthDate = null;
        Integer height = null;
        Integer age = null;
        Float weight = null;
        Short gender = null;
        try {
            if (!empty(r.param("birthDate"))) {
                Matcher m = BIRTH.matcher(r.param("birthDate").trim());
                if (!m.matches() || Integer.parseInt(m.group(2)) < 1 || Integer.parseInt(m.group(2)) > 12) {
                    return result(3, null);
                }
                birthDate = m.group(1) + "-" + String.format("%02d", Integer.parseInt(m.group(2)));
            }
            if (!empty(r.param("height"))) {
                height = Integer.parseInt(r.param("height").trim());
            }
            if (!empty(r.param("weight"))) {
                weight = Float.parseFloat(r.param("weight").trim());
            }
            if (!empty(r.param("age"))) {
                age = Integer.parseInt(r.param("age").trim());
            }
            if (!empty(r.param("gender"))) {
                gender = Short.parseShort(r.param("gender").trim());
                if (gender != 0 && gender != 1) {
                    return result(3, null);
                }
            }
        } catch (NumberFormatException e) {
            return result(3, null);
        }
        if (!empty(r.param("nickname"))) {
            u.nickname = r.param("nickname");
        }
        if (birthDate != null) {
            u.birthDate = birthDate;
        }
        if (height != null) {
            u.height = height;
        }
        if (weight != null) {
            u.weight = weight;
        }
        if (age != null) {
            u.age = age;
        }
        if (gender != null) {
            u.gender = gender;
        }
        return result(1, null);
    }

    /** Head image: 1 with its path relative to /head/ (also the user's photoUrl), 3 no file. */
    private Reply uploadHead(AppRequest r, User u) throws IOException {
        AppRequest.Part part = r.file();
        if (part == null || part.data.length == 0) {
            return result(3, null);
        }
        String ext = "png";
        String name = part.fileName.toLowerCase(Locale.ROOT);
        if (name.matches(".*\\.[a-z0-9]{1,5}")) {
            ext = name.substring(name.lastIndexOf('.') + 1);
        }
        String rel = u.id + "/" + System.currentTimeMillis() + "." + ext;
        for (int i = 1; new File(new File(dir, "head"), rel).exists(); i++) {
            rel = u.id + "/" + System.currentTimeMillis() + "-" + i + "." + ext;
        }
        save(new File(new File(dir, "head"), rel), part.data);
        u.photoUrl = rel;
        return result(1, rel);
    }

    private static Map<String, Integer> living(User u) {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("isDrink", u.living[0]);
        m.put("isSmoke", u.living[1]);
        m.put("diet", u.living[2]);
        m.put("jobType", u.living[3]);
        return m;
    }

    /** Living habits: 1 stored (isDrink 1-4, isSmoke 0-1, diet 1-5, jobType 1-4), 3 a value out of range. */
    private Reply saveLivingInfo(AppRequest r, User u) {
        String[] names = {"isDrink", "isSmoke", "diet", "jobType"};
        int[] min = {1, 0, 1, 1};
        int[] max = {4, 1, 5, 4};
        int[] values = u.living.clone();
        for (int i = 0; i < names.length; i++) {
            String v = r.param(names[i]);
            if (v == null) {
                continue;
            }
            try {
                values[i] = Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return result(3, null);
            }
            if (values[i] < min[i] || values[i] > max[i]) {
                return result(3, null);
            }
        }
        u.living = values;
        return result(1, living(u));
    }

    // ------------------------------------------------------------------ devices

    /** The device of that deviceid, made on first use, now owned by the user. */
    private Device ownedDevice(String deviceid, User u) {
        Device d = devices.get(deviceid);
        if (d == null) {
            d = new Device();
            d.id = nextDeviceId++;
            d.deviceid = deviceid;
            devices.put(deviceid, d);
        }
        d.owner = u.id;
        return d;
    }

    /** Bind: 1 with the device (id = product id, kept for the same deviceid), 3 no deviceid. */
    private Reply devBind(AppRequest r, User u) {
        String deviceid = r.param("deviceid");
        if (empty(deviceid)) {
            return result(3, null);
        }
        Device d = ownedDevice(deviceid, u);
        if (r.param("mac") != null) {
            d.mac = r.param("mac");
        }
        if (r.param("hdVersion") != null) {
            d.hdVersion = r.param("hdVersion");
        }
        if (r.param("fwVersion") != null) {
            d.fwVersion = r.param("fwVersion");
        }
        if (r.param("deviceSerial") != null) {
            d.deviceSerial = r.param("deviceSerial");
        }
        try {
            d.deviceType = Integer.parseInt(r.param("deviceType").trim());
        } catch (Exception e) {
            // keeps the type it had
        }
        return result(1, d);
    }

    /** Product settings (sensitivity, snoreStrength, snoreDelay, amount): 1 with the deviceid, 3 no deviceid. */
    private Reply updateProductInfo(AppRequest r, User u) {
        String deviceid = r.param("deviceid");
        if (empty(deviceid)) {
            return result(3, null);
        }
        Device d = ownedDevice(deviceid, u);
        d.settings = new LinkedHashMap<>(r.params);
        return result(1, deviceid);
    }

    private static final Pattern SNORE_FILE = Pattern.compile("(\\d+)-(\\d{4}-\\d{2}-\\d{2})\\.txt");
    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]{8,}");

    /**
     * A day's device file "<userId>-<yyyy-MM-dd>.txt" holding "deviceid-type-1-" then each record
     * and "-": 1 stored, 3 no file or another name.
     */
    private Reply snoreMedia(AppRequest r, User u) throws IOException {
        AppRequest.Part part = r.file();
        Matcher m = part == null ? null : SNORE_FILE.matcher(part.fileName);
        if (m == null || !m.matches()) {
            return result(3, null);
        }
        String date = m.group(2);
        String[] fields = new String(part.data, StandardCharsets.ISO_8859_1).split("-");
        String type = fields.length > 1 && fields[1].matches("\\d+") ? fields[1] : "0";
        int records = 0;
        for (int i = 3; i < fields.length; i++) {
            if (HEX.matcher(fields[i].trim()).matches()) {
                records++;
            }
        }
        File file = new File(dir, "snore/" + u.id + "/" + date + "-" + type + ".txt");
        save(file, part.data);
        if (!u.snoreFiles.contains(file)) {
            u.snoreFiles.add(file);
        }
        Map<String, Integer> day = u.snoreDays.get(date);
        if (day == null) {
            day = new HashMap<>();
            u.snoreDays.put(date, day);
        }
        day.put(type, records);
        return result(1, part.fileName);
    }

    private static int sum(Map<String, Integer> day) {
        int n = 0;
        for (int v : day.values()) {
            n += v;
        }
        return n;
    }

    /** Percent of values that meet the test, as the app shows it ("75%"). */
    private static String percent(int meet, int total) {
        return Math.round(100f * meet / Math.max(1, total)) + "%";
    }

    /**
     * Device rank of a day: 1 with [share of users that day with at least as many snore records,
     * share of all uploaded nights with at least as many]; 3 nothing uploaded for that day.
     */
    private Reply rank(AppRequest r, User u) {
        String date = r.param("recordDate");
        Map<String, Integer> day = date == null ? null : u.snoreDays.get(date.trim());
        if (day == null) {
            return result(3, null);
        }
        int mine = sum(day);
        int dayMeet = 0, dayTotal = 0, allMeet = 0, allTotal = 0;
        for (User other : users) {
            for (Map.Entry<String, Map<String, Integer>> e : other.snoreDays.entrySet()) {
                int n = sum(e.getValue());
                allTotal++;
                if (n >= mine) {
                    allMeet++;
                }
                if (e.getKey().equals(date.trim())) {
                    dayTotal++;
                    if (n >= mine) {
                        dayMeet++;
                    }
                }
            }
        }
        return result(1, new String[]{percent(dayMeet, dayTotal), percent(allMeet, allTotal)});
    }

    /** A JSON list of records (recsnoreJson / snoreJson), kept by their "id": 1 stored, 3 not a JSON list. */
    private Reply records(String text, Map<String, JsonObject> store) {
        JsonElement e;
        try {
            e = text == null ? null : new JsonParser().parse(text);
        } catch (RuntimeException ex) {
            e = null;
        }
        if (e == null || !e.isJsonArray()) {
            return result(3, null);
        }
        JsonArray array = e.getAsJsonArray();
        for (JsonElement item : array) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject o = item.getAsJsonObject();
            String id = o.has("id") && !o.get("id").isJsonNull() ? o.get("id").getAsString() : "#" + store.size();
            store.put(id, o);
        }
        return result(1, null);
    }

    // ------------------------------------------------------------------ recorder

    /** A recorded minute's audio: 1 with its stored name, 3 no file. */
    private Reply recMedia(AppRequest r, User u) throws IOException {
        AppRequest.Part part = r.file();
        if (part == null) {
            return result(3, null);
        }
        String name = safeName(part.fileName);
        File file = new File(dir, "rec/" + u.id + "/" + name);
        save(file, part.data);
        if (!u.recAudio.contains(file)) {
            u.recAudio.add(file);
        }
        return result(1, name);
    }

    /** A night's statistics (startTime, endTime, sleepScore, ..., recordDate, si): 1 with the date, 3 no recordDate. */
    private Reply recStatistics(AppRequest r, User u) {
        String date = r.param("recordDate");
        if (empty(date)) {
            return result(3, null);
        }
        u.recStats.put(date.trim(), new LinkedHashMap<>(r.params));
        return result(1, date.trim());
    }

    /**
     * Recorder rank: 1 with [share of stored nights (all users) whose sleepScore is at most this
     * one, share whose si is at least this one]; 3 a value missing or not a number.
     */
    private Reply recRank(AppRequest r, User u) {
        String date = r.param("recordDate");
        double score, si;
        try {
            score = Double.parseDouble(r.param("sleepScore").trim());
            si = Double.parseDouble(r.param("si").trim());
        } catch (Exception e) {
            return result(3, null);
        }
        int total = 1, scoreMeet = 1, siMeet = 1; // this night
        for (User other : users) {
            for (Map.Entry<String, Map<String, String>> e : other.recStats.entrySet()) {
                if (other == u && e.getKey().equals(date == null ? null : date.trim())) {
                    continue;
                }
                try {
                    double s = Double.parseDouble(e.getValue().get("sleepScore"));
                    double x = Double.parseDouble(e.getValue().get("si"));
                    total++;
                    if (s <= score) {
                        scoreMeet++;
                    }
                    if (x >= si) {
                        siMeet++;
                    }
                } catch (Exception ex) {
                    // a night without numbers is left out
                }
            }
        }
        return result(1, new String[]{percent(scoreMeet, total), percent(siMeet, total)});
    }

    // ------------------------------------------------------------------ content

    /** Feedback: 1 stored, 2 empty content (the screen shows tjsb). */
    private Reply feedback(AppRequest r, User u) {
        String content = r.param("content");
        if (empty(content)) {
            return result(2, null);
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("content", content);
        f.put("pid", r.param("pid"));
        f.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        u.feedback.add(f);
        return result(1, null);
    }

    /** Debug log upload (header fileName): 1 with the stored name, 3 no file. */
    private Reply debugLog(AppRequest r, User u) throws IOException {
        AppRequest.Part part = r.file();
        if (part == null) {
            return result(3, null);
        }
        String name = safeName(empty(r.header("fileName")) ? part.fileName : r.header("fileName"));
        File file = new File(dir, "debuglog/" + u.id + "/" + name);
        save(file, part.data);
        if (!u.debugLogs.contains(file)) {
            u.debugLogs.add(file);
        }
        return result(1, name);
    }

    /** Messages of an id: 1 with the list (content, createTime, imgUrl; empty if none), 3 id not a number. */
    private Reply messageDetail(AppRequest r) {
        long id;
        try {
            id = Long.parseLong(r.param("id").trim());
        } catch (Exception e) {
            return result(3, null);
        }
        List<Map<String, String>> list = messages.get(id);
        return result(1, list == null ? new ArrayList<>() : list);
    }

    /** Update check: 1 with the newer version (setting "fatbird.server.appVersion", default 1.0), 2 up to date, 3 no version. */
    private Reply getUpdate(AppRequest r) {
        String version = r.param("version");
        if (empty(version)) {
            return result(3, null);
        }
        String latest = System.getProperty("fatbird.server.appVersion", "1.0");
        if (compareVersions(latest, version.trim()) <= 0) {
            return result(2, null);
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("version", latest);
        v.put("clientType", 1);
        v.put("content", "A newer version is available.");
        v.put("url", hostUrl(r) + "/page/versionInfor?clientType=1&language=1&version=" + latest);
        return result(1, v);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ WeChat sign-in stand-in

    private static String wx(String name, String def) {
        return System.getProperty("fatbird.wechat." + name, def);
    }

    private static Map<String, Object> wxError(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", message);
        return m;
    }

    /** GET /sns/oauth2/access_token?appid&secret&code&grant_type, answered as that service does. */
    private Reply wxAccessToken(AppRequest r) {
        if (!wx("appid", "YOUR_WECHAT_APP_ID").equals(r.param("appid"))) {
            return json(wxError(40013, "invalid appid"));
        }
        if (!wx("secret", "YOUR_WECHAT_APP_SECRET").equals(r.param("secret"))) {
            return json(wxError(40125, "invalid appsecret"));
        }
        if (!"authorization_code".equals(r.param("grant_type"))) {
            return json(wxError(40002, "invalid grant_type"));
        }
        if (empty(r.param("code"))) {
            return json(wxError(40029, "invalid code"));
        }
        String openid = wx("openid", "o_wechat_user_1");
        String token = randomHex(16);
        wxTokens.put(token, openid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        m.put("refresh_token", randomHex(16));
        m.put("openid", openid);
        m.put("scope", "snsapi_userinfo");
        m.put("unionid", "u_" + openid);
        return json(m);
    }

    /** GET /sns/userinfo?access_token&openid: the user of the settings fatbird.wechat.*. */
    private Reply wxUserInfo(AppRequest r) {
        String openid = r.param("access_token") == null ? null : wxTokens.get(r.param("access_token"));
        if (openid == null) {
            return json(wxError(40001, "invalid credential, access_token is invalid or not latest"));
        }
        if (!openid.equals(r.param("openid"))) {
            return json(wxError(40003, "invalid openid"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openid", openid);
        m.put("nickname", wx("nickname", "WeChat user"));
        m.put("sex", number(wx("sex", "1")));
        m.put("language", "en");
        m.put("city", "");
        m.put("province", "");
        m.put("country", "");
        m.put("headimgurl", wx("headimgurl", ""));
        m.put("privilege", new ArrayList<String>());
        m.put("unionid", "u_" + openid);
        return json(m);
    }

    // ------------------------------------------------------------------ files

    private static String safeName(String name) {
        String s = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.startsWith(".") ? "_" + s : s;
    }

    private static void save(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    // ------------------------------------------------------------------ for tests

    /** The user with this login key, phone or e-mail, or null. */
    private User find(String keyPhoneOrEmail) {
        if (keyPhoneOrEmail == null) {
            return null;
        }
        User u = byKey.get(keyPhoneOrEmail);
        if (u == null) {
            u = byPhone.get(keyPhoneOrEmail);
        }
        if (u == null) {
            u = byEmail.get(lower(keyPhoneOrEmail));
        }
        return u;
    }

    /** The SMS code last sent to a phone (also printed to the log), or null. */
    public synchronized String smsCode(String phone) {
        Code c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    /** The password reset code last sent to an e-mail (also printed to the log), or null. */
    public synchronized String emailCode(String email) {
        Code c = emailCodes.get(lower(email));
        return c == null ? null : c.code;
    }

    /** How long a code is accepted (default 5 minutes); 0 makes every code expired. */
    public synchronized void setCodeLifetime(long millis) {
        codeLifetime = millis;
    }

    /** Adds a phone user (as if signed in by SMS) and returns its login key. */
    public synchronized String addPhoneUser(String phone) {
        User u = byPhone.get(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            byPhone.put(phone, u);
        }
        return u.loginKey;
    }

    /** Adds an e-mail user; passWord is the text the app sends (MD5andKL.md5 of the password). Returns the login key. */
    public synchronized String addEmailUser(String email, String passWord) {
        User u = byEmail.get(lower(email));
        if (u == null) {
            return newEmailUser(lower(email), passWord).loginKey;
        }
        u.passWord = passWord;
        return u.loginKey;
    }

    /** The user as the server sends it (AppUser JSON), by login key, phone or e-mail; null if none. */
    public synchronized String userJson(String keyPhoneOrEmail) {
        User u = find(keyPhoneOrEmail);
        return u == null ? null : gson.toJson(u);
    }

    /**
     * Everything stored for a user (AppUser fields plus age, passWord, openId, type), by login key,
     * phone or e-mail; null if none.
     */
    public synchronized Map<String, String> profile(String keyPhoneOrEmail) {
        User u = find(keyPhoneOrEmail);
        if (u == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", "" + u.id);
        m.put("loginKey", u.loginKey);
        m.put("nickname", u.nickname);
        m.put("phone", u.phone);
        m.put("email", u.email);
        m.put("photoUrl", u.photoUrl);
        m.put("birthDate", u.birthDate);
        m.put("gender", "" + u.gender);
        m.put("height", "" + u.height);
        m.put("weight", "" + u.weight);
        m.put("age", "" + u.age);
        m.put("passWord", u.passWord);
        m.put("openId", u.openId);
        m.put("type", u.type);
        return m;
    }

    /** The user's head image file (the upload its photoUrl names), or null. */
    public synchronized File headImage(String key) {
        User u = find(key);
        if (u == null || empty(u.photoUrl) || u.photoUrl.contains("://")) {
            return null;
        }
        File f = new File(new File(dir, "head"), u.photoUrl);
        return f.isFile() ? f : null;
    }

    /** Living habits (isDrink, isSmoke, diet, jobType). */
    public synchronized Map<String, Integer> livingInfo(String key) {
        User u = find(key);
        return u == null ? null : living(u);
    }

    /** The last location report (URL_USERINFOR_ATTACH fields), or null. */
    public synchronized Map<String, String> attach(String key) {
        User u = find(key);
        return u == null || u.attach == null ? null : new LinkedHashMap<>(u.attach);
    }

    /** A bound device (id, deviceid, mac, hdVersion, fwVersion, deviceType, deviceSerial, owner), or null. */
    public synchronized Map<String, String> device(String deviceid) {
        Device d = devices.get(deviceid);
        if (d == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", "" + d.id);
        m.put("deviceid", d.deviceid);
        m.put("mac", d.mac);
        m.put("hdVersion", d.hdVersion);
        m.put("fwVersion", d.fwVersion);
        m.put("deviceType", "" + d.deviceType);
        m.put("deviceSerial", d.deviceSerial);
        m.put("owner", "" + d.owner);
        return m;
    }

    /** The last product settings sent for a device (URL_UPDATE_PRODUCTINFO fields), or null. */
    public synchronized Map<String, String> productSettings(String deviceid) {
        Device d = devices.get(deviceid);
        return d == null || d.settings == null ? null : new LinkedHashMap<>(d.settings);
    }

    /** The device day files uploaded (URL_SNORE_MEDIA), named <date>-<deviceType>.txt. */
    public synchronized List<File> snoreFiles(String key) {
        User u = find(key);
        return u == null ? new ArrayList<File>() : new ArrayList<>(u.snoreFiles);
    }

    /** The dates of the uploaded device day files, sorted. */
    public synchronized List<String> snoreDates(String key) {
        User u = find(key);
        List<String> dates = u == null ? new ArrayList<String>() : new ArrayList<>(u.snoreDays.keySet());
        Collections.sort(dates);
        return dates;
    }

    /** The nights' statistics sent (URL_GET_RECDATE fields), in the order first sent. */
    public synchronized List<Map<String, String>> recStatistics(String key) {
        User u = find(key);
        List<Map<String, String>> list = new ArrayList<>();
        if (u != null) {
            for (Map<String, String> m : u.recStats.values()) {
                list.add(new LinkedHashMap<>(m));
            }
        }
        return list;
    }

    /** Recorder records received (URL_REC_DATA), one per id. */
    public synchronized List<JsonObject> recRecords(String key) {
        User u = find(key);
        return u == null ? new ArrayList<JsonObject>() : new ArrayList<>(u.recRecords.values());
    }

    /** Recorder minutes received (URL_REC_MINUTEDATA), one per id. */
    public synchronized List<JsonObject> recMinutes(String key) {
        User u = find(key);
        return u == null ? new ArrayList<JsonObject>() : new ArrayList<>(u.recMinutes.values());
    }

    /** Recorder audio files uploaded (URL_REC_MEDIA). */
    public synchronized List<File> recAudio(String key) {
        User u = find(key);
        return u == null ? new ArrayList<File>() : new ArrayList<>(u.recAudio);
    }

    /** Debug logs uploaded (URL_UPDEBUGLOG). */
    public synchronized List<File> debugLogs(String key) {
        User u = find(key);
        return u == null ? new ArrayList<File>() : new ArrayList<>(u.debugLogs);
    }

    /** Feedback stored (content, pid, time). */
    public synchronized List<Map<String, String>> feedback(String key) {
        User u = find(key);
        List<Map<String, String>> list = new ArrayList<>();
        if (u != null) {
            for (Map<String, String> m : u.feedback) {
                list.add(new LinkedHashMap<>(m));
            }
        }
        return list;
    }

    /** Adds a message to the list URL_GET_MESSAGEDETAIL returns for an id; createTime is now. */
    public synchronized void addMessage(long id, String content, String imgUrl) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("content", content);
        m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        m.put("imgUrl", imgUrl == null ? "" : imgUrl);
        List<Map<String, String>> list = messages.get(id);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(id, list);
        }
        list.add(m);
    }

    /** The number URL_REC_MEDIA_STRATEGY returns: audio files per night to upload, -1 all (default 1). */
    public synchronized void setMediaStrategy(int strategy) {
        mediaStrategy = strategy;
    }

    /** How many requests reached a path ("/rec/data") or address (Constants.UrlPost.URL_REC_DATA). */
    public synchronized int hits(String pathOrUrl) {
        String path = pathOrUrl;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }
}
