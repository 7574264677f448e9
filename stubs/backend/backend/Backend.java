// Stand-in for the servers the app talks to: the timetable REST API of net/ClassboxService, the earlier
// generation's REST server, the goal-planner server of cbpath.utils.Service, downloadable files, the
// WeChat OAuth token endpoint, Ping++ charges and order status, ads/analytics/feedback-bot endpoints, and
// (ChatServer) the chat server that holds each user's chat account.
// It runs on loopback with in-memory state only; the app is pointed at it through the system property
// "kecheng.server" and the kecheng.chat.* settings (see Backend.start()).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server: routing, request parsing, accounts and the data held per school. The endpoints live in
 * AccountApi, CalendarApi, ServicesApi, OldApi, BbsApi and CBPathServerApi, one class per area.
 */
public final class Backend {
    /** The key the app signs its requests with (utils.NUtils). */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** The SIGNATURE of a URL as the app computes it. */
    public static String sign(String url) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((url + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Name of the system property that the app reads for its server base URL. */
    public static final String PROPERTY = "kecheng.server";

    private static Backend instance;

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private OldApi old;
    private BbsApi bbs;
    private CBPathServerApi cbpath;
    /** The chat server (started by start(), not by main). */
    private ChatServer chat;
    private final List<Route> routes = new ArrayList<>();
    final String baseUrl;

    // ---- state -------------------------------------------------------------------------------
    final Map<String, Account> accountsByGuid = new ConcurrentHashMap<>();
    final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    /** Login names (mobile number, gezi id, third-party identifier) to account. */
    final Map<String, Account> accountsByLogin = new ConcurrentHashMap<>();
    /** Calendar guid to owner. */
    final Map<String, Account> accountsByCalendar = new ConcurrentHashMap<>();
    /** Last sms code sent to each mobile number. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Data the stand-in holds per school name (import form, accounts at the school's own system). */
    final Map<String, School> schools = new ConcurrentHashMap<>();
    /** Downloadable files by path (after /files/). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    final AtomicInteger ids = new AtomicInteger(1000);
    // server-wide catalogues (ServicesApi)
    final Map<Integer, JsonObject> skins = new LinkedHashMap<>();
    final List<JsonObject> ads = new java.util.concurrent.CopyOnWriteArrayList<>();
    final JsonObject appInfo = new JsonObject();
    final Map<Integer, JsonObject> tasks = new LinkedHashMap<>();
    final List<JsonObject> questions = new java.util.concurrent.CopyOnWriteArrayList<>();
    final List<JsonObject> articles = new java.util.concurrent.CopyOnWriteArrayList<>();
    final List<JsonObject> news = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** What the app reported: analytics, ad shows/clicks, trackers, sponge pushes (newest last). */
    final List<JsonObject> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<String, String> wechatCodes = new ConcurrentHashMap<>();

    /** One registered user of the stand-in and everything stored for it. */
    static final class Account {
        String guid, token, password, calendarGuid;
        final JsonObject info = new JsonObject();
        /** Semester id to that semester's courses by course guid. */
        final Map<Integer, Map<String, JsonObject>> courses = new LinkedHashMap<>();
        final List<JsonObject> semesters = new ArrayList<>();
        final Map<String, JsonObject> events = new LinkedHashMap<>();
        final Map<String, JsonObject> calendarItems = new LinkedHashMap<>();
        int activeSemester, seasonCount = 4, activeSkin, startInterval = 0;
        JsonArray slotTimes, summerSlotTimes;
        boolean summer;
        final List<Integer> ownedSkins = new ArrayList<>();
        final JsonObject settings = new JsonObject();
        final List<JsonObject> feedbacks = new ArrayList<>();
        final Map<Integer, JsonObject> appliedTasks = new LinkedHashMap<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final List<JsonObject> finances = new ArrayList<>();
        final List<JsonObject> trackers = new ArrayList<>();
        int balance;
        /** What sync_all tells the app as load_sth (HomeActivity then starts the entry SDK). */
        boolean loadSth;
        // earlier generation (OldApi): friends, incoming friend requests (from guid -> request), notes, stickers
        final java.util.Set<String> friends = new java.util.LinkedHashSet<>();
        final Map<String, JsonObject> friendRequests = new LinkedHashMap<>();
        final Map<String, JsonObject> notes = new LinkedHashMap<>();
        final Map<String, JsonObject> stickers = new LinkedHashMap<>();
        final List<Integer> products = new ArrayList<>();

        Map<String, JsonObject> activeCourses() {
            Map<String, JsonObject> m = courses.get(activeSemester);
            if (m == null) {
                m = new LinkedHashMap<>();
                courses.put(activeSemester, m);
            }
            return m;
        }
    }

    /** What the stand-in knows about one school: its import form and the accounts at its own system. */
    static final class School {
        final String name;
        /** course_import_info / score_import_info handed to the app by sync_all. */
        JsonObject courseImportInfo, scoreImportInfo;
        /** When true, the first import attempt answers with a captcha to type. */
        boolean captcha;
        /** username -> {password, courses:[...], scores:[...]} */
        final Map<String, JsonObject> students = new ConcurrentHashMap<>();
        /** Courses anyone at the school can search and add (api/v1/courses, add_courses). */
        final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
        /** The school's unified exams (UserEvent fields, type 3) that its users can add to their own. */
        final List<JsonObject> unifiedExams = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Open import sessions: session id -> captcha text. */
        final Map<String, String> sessions = new ConcurrentHashMap<>();

        School(String name) {
            this.name = name;
        }
    }

    // ---- start / stop ------------------------------------------------------------------------

    /**
     * Starts the stand-in once per JVM on 127.0.0.1 on a free port, sets the system property
     * "kecheng.server" to its base URL and returns that URL (e.g. "http://127.0.0.1:43121"). It starts the
     * chat server too and points the app's chat (kecheng.chat.*) at it.
     */
    private static int lastPort;

    public static synchronized String start() {
        if (instance == null) {
            try {
                // a restart keeps the port, so app singletons that kept the base URL still reach it
                instance = new Backend(lastPort);
                lastPort = instance.server.getAddress().getPort();
                instance.chat = new ChatServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
            System.setProperty(PROPERTY, instance.baseUrl);
            // the analytics SDK the splash starts (com.jalsavan) posts to analytics/** (ServicesApi)
            System.setProperty("jalsavan.analytics.url", instance.baseUrl + "/analytics");
            // the volley client's HTTP-DNS lookups (utils/MyVolley) go to this machine, then fall back to the system DNS
            System.setProperty("kecheng.httpdns", "127.0.0.1");
            System.setProperty("kecheng.chat.host", "127.0.0.1");
            System.setProperty("kecheng.chat.port", String.valueOf(instance.chat.port));
            System.setProperty("kecheng.chat.domain", ChatServer.DOMAIN);
            System.setProperty("kecheng.chat.truststore", instance.chat.keystore.getPath());
            System.setProperty("kecheng.chat.truststore.password", ChatServer.KEYSTORE_PASSWORD);
        }
        return instance.baseUrl;
    }

    /** The running instance (starts it if needed). */
    public static synchronized Backend get() {
        start();
        return instance;
    }

    /** Stops the running instance; the next start() makes a fresh one with empty state. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance.chat.stop();
            instance = null;
            System.clearProperty(PROPERTY);
            System.clearProperty(CBPathServerApi.PROPERTY);
        }
    }

    /** Start command: `java -cp ... backend.Backend [port]` prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        instance = b;
        System.out.println(b.baseUrl);
        System.out.flush();
        try {
            new java.util.concurrent.CountDownLatch(1).await(); // serve until the process is killed
        } catch (InterruptedException ignored) {
            b.server.stop(0);
        }
    }

    private Backend(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        addSkin("默认", 0, 0xF5F5F5, "#333333", "#FFFFFF");
        putFile("icons/tasks.png", "image/png", ServicesApi.solidPng(48, 48, 0xFFB300));
        putFile("icons/wechat.png", "image/png", ServicesApi.solidPng(48, 48, 0x1AAD19));
        new AccountApi(this).register();
        new CalendarApi(this).register();
        new ServicesApi(this).register();
        old = new OldApi(this);
        bbs = new BbsApi(this);
        old.register();
        bbs.register();
        cbpath = new CBPathServerApi(this);
        cbpath.register();
        server.start();
    }

    // ---- seeding (tests and the start command put the data a real server would hold) ----------

    /** Sets what sync_all tells a user of this school about course import (usable, notice, login params...). */
    public void setImportInfo(String school, JsonObject courseImportInfo, JsonObject scoreImportInfo, boolean captcha) {
        School s = schoolNamed(school);
        s.courseImportInfo = courseImportInfo;
        s.scoreImportInfo = scoreImportInfo;
        s.captcha = captcha;
    }

    /** An account at the school's own system, with the courses and scores an import returns for it. */
    public void addStudent(String school, String username, String password, JsonArray courses, JsonArray scores) {
        JsonObject st = new JsonObject();
        st.addProperty("password", password);
        st.add("courses", courses == null ? new JsonArray() : courses);
        st.add("scores", scores == null ? new JsonArray() : scores);
        schoolNamed(school).students.put(username, st);
    }

    /** A course anyone at the school can find through search; returns its id. */
    public synchronized String addCatalogueCourse(String school, JsonObject course) {
        JsonObject c = course.deepCopy();
        if (!c.has("id")) {
            c.addProperty("id", newGuid());
        }
        schoolNamed(school).catalogue.put(c.get("id").getAsString(), c);
        return c.get("id").getAsString();
    }

    /** A unified exam of the school (name, end_at in seconds, location); returns its guid. */
    public String addUnifiedExam(String school, JsonObject exam) {
        JsonObject e = exam.deepCopy();
        e.addProperty("guid", newGuid());
        e.addProperty("type", 3);
        schoolNamed(school).unifiedExams.add(e);
        return e.get("guid").getAsString();
    }

    /** Puts a file the app can download at baseUrl + "/files/" + path; returns the full URL. */
    public String putFile(String path, String contentType, byte[] data) {
        files.put(path, data);
        fileTypes.put(path, contentType);
        return baseUrl + "/files/" + path;
    }

    /** A BBS board (earlier generation) with its tags; returns the board id. */
    public int addBoard(String name, String desc, String... tags) {
        return bbs.addBoard(name, desc, tags);
    }

    /** A BBS board of one school (scope 1) with its tags, seen only by the school's users; returns the board id. */
    public int addSchoolBoard(String school, String name, String desc, String... tags) {
        return bbs.addSchoolBoard(school, name, desc, tags);
    }

    /** Whether the user moderates a BBS board (a user's is_moderator). */
    boolean moderates(String guid) {
        return bbs != null && bbs.moderates(guid);
    }

    /** The BBS board called name as the viewer sees it, or null. */
    JsonObject boardNamed(Account viewer, String name) {
        return bbs.boardNamed(viewer, name);
    }

    /**
     * A mall product of the earlier generation (rest.entities.mall.Product fields: type 1 sticker set,
     * 2 theme; name, price, ...). Returns its id.
     */
    public int addProduct(JsonObject product) {
        return old.addProduct(product);
    }

    /**
     * A note of the user, as the web side makes it (rest.entities.notes.Note fields: course_guid, course_name,
     * content, visibility); the app uploads its images to it. Returns its guid.
     */
    public String addNote(String userGuid, JsonObject note) {
        return old.addNote(accountsByGuid.get(userGuid), note);
    }

    /** A deal (rest.entities.deals.Deal fields) shown to users of the campus id given in the deal. */
    public void addDeal(JsonObject deal) {
        old.addDeal(deal);
    }

    /**
     * A campus banner (rest.entities.CampusBanner fields: image_url, redirect_url) or, with box, a plugin box of the
     * campus page (rest.entities.CampusBox fields: name, title, icon_url, redirect_url) for the school's users. Returns its id.
     */
    public int addCampusItem(String school, boolean box, JsonObject item) {
        return old.addCampusItem(school, box, item);
    }

    /**
     * An audio channel (audio/bean/Channel fields: title, subtitle, cover_image_url, introduction, total_fee
     * in fen, ...) with its lessons (audio/bean/Lesson fields: title, file_url, duration, file_size, ...).
     * Returns the channel id.
     */
    public int addAudioChannel(JsonObject channel, JsonArray lessons) {
        return old.addAudioChannel(channel, lessons);
    }

    /** A radio episode (audio/bean/Radio fields); the last one added is the latest. Returns its id. */
    public int addRadio(JsonObject radio) {
        return old.addRadio(radio);
    }

    /** The sms code last sent to this number (what the phone would show), or null. */
    public String sentSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A skin of the catalogue; its background and thumbnail are made as PNG files. Returns its id. */
    public synchronized int addSkin(String name, double price, int backgroundRgb, String fontColor, String sideBarColor) {
        int id = skins.size() + 1;
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("price", price);
        s.addProperty("font_color", fontColor);
        s.addProperty("side_bar_color", sideBarColor);
        s.addProperty("background", putFile("skins/" + id + "/background.png", "image/png", ServicesApi.solidPng(360, 640, backgroundRgb)));
        s.addProperty("thumbnail", putFile("skins/" + id + "/thumbnail.png", "image/png", ServicesApi.solidPng(90, 160, backgroundRgb)));
        skins.put(id, s);
        return id;
    }

    /** An ad the ad stand-in hands out (kecheng_ad.NativeAD fields: _type, position, frame, ...). */
    public void addAd(JsonObject ad) {
        ads.add(ad.deepCopy());
    }

    /** A wallet task (entities.wallet.Task fields) with its steps (TaskStep fields); returns task_id. */
    public synchronized int addTask(JsonObject task, JsonArray steps) {
        JsonObject t = task.deepCopy();
        int id = newId();
        t.addProperty("task_id", id);
        JsonArray own = steps == null ? new JsonArray() : steps.deepCopy();
        for (JsonElement step : own) {
            step.getAsJsonObject().addProperty("task_id", id);
        }
        t.add("steps", own);
        tasks.put(id, t);
        return id;
    }

    /** A FAQ entry (entities.feedback.Question). */
    public void addQuestion(String title, String content, String category, boolean hot) {
        JsonObject q = new JsonObject();
        q.addProperty("guid", newGuid());
        q.addProperty("title", title);
        q.addProperty("content", content);
        q.addProperty("category", category);
        q.addProperty("hot", hot);
        questions.add(q);
    }

    /** Puts money in a user's wallet (in fen). */
    public void credit(String userGuid, int cents) {
        Account a = accountsByGuid.get(userGuid);
        if (a != null) {
            synchronized (a) {
                a.balance += cents;
            }
        }
    }

    /** Sets what sync_all answers this user as load_sth. */
    public void setLoadSth(String userGuid, boolean on) {
        accountsByGuid.get(userGuid).loadSth = on;
    }

    /** A goal category (cbpath) with a square image of the given colour; returns its id. */
    public String addGoalCategory(String name, int rgb) {
        return cbpath.addCategory(name, rgb);
    }

    /** A goal project of the category (name, introduction, is_accumulative) with its tasks (name, introduction); returns its id. */
    public String addGoalProject(String categoryId, JsonObject project, JsonArray tasks) {
        return cbpath.addProject(categoryId, project, tasks);
    }

    /** A copy of what the app has reported (analytics, trackers, ad reports, feedbacks), oldest first. */
    public List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** The data stored for a user, as sync_all hands it back (for checks in tests). */
    public JsonObject syncAllOf(String userGuid) throws Exception {
        Account a = accountsByGuid.get(userGuid);
        return a == null ? null : new CalendarApi(this).syncAll(a);
    }

    /**
     * A push of the server to the user over chat, from its push sender (chat name 60): a message with body and the
     * type and payload (JSON) that the app reads, e.g. "announcement" with {"push":{"url":...}}.
     */
    public void pushOverChat(String userGuid, String body, String type, String payload) throws Exception {
        chat.push(userGuid, body, type, payload);
    }

    /** Keeps the account's chat account on the chat server: its guid as chat name, its token as password. */
    void chatAccount(Account a) {
        if (chat != null) {
            chat.setAccount(a.guid, a.token);
        }
    }

    synchronized School schoolNamed(String name) {
        String key = name == null ? "" : name;
        School s = schools.get(key);
        if (s == null) {
            s = new School(key);
            schools.put(key, s);
        }
        return s;
    }

    // ---- helpers shared by the areas ----------------------------------------------------------

    String newGuid() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    int newId() {
        return ids.incrementAndGet();
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", 10000);
        o.addProperty("message", "ok");
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("error", message); // the earlier generation reads error / notice
        o.addProperty("notice", message);
        return o;
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonArray toArray(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    // ---- routing ------------------------------------------------------------------------------

    /** One endpoint's handler; it returns a JsonElement, a Raw, or throws Status. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON (files, images, plain text). */
    static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** Thrown by a handler to answer with an HTTP status and a JSON error. */
    static final class Status extends Exception {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /**
     * Registers an endpoint. path is written like the retrofit annotations ("api/v1/users/{guid}/sync_all",
     * with or without a leading "/"); "*" as method matches any. auth: the request must carry a known
     * `Authorization: Token token=...`.
     */
    void route(String method, String path, boolean auth, Handler h) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]+)\\}|\\*\\*").matcher(p);
        StringBuilder re = new StringBuilder("/");
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(p.substring(last, m.start())));
            if (m.group(1) != null) {
                names.add(m.group(1));
                re.append("([^/]+)");
            } else {
                names.add("**");
                re.append("(.*)");
            }
            last = m.end();
        }
        re.append(Pattern.quote(p.substring(last)));
        routes.add(new Route(method, Pattern.compile(re.toString()), names, auth, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(this, ex);
            Route found = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (m.matches()) {
                    pathKnown = true;
                    if (rt.method.equals("*") || rt.method.equals(r.method)) {
                        found = rt;
                        for (int i = 0; i < rt.names.size(); i++) {
                            r.pathVars.put(rt.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                        }
                        break;
                    }
                }
            }
            if (found == null) {
                throw new Status(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such endpoint: ") + r.method + " " + r.path);
            }
            if (found.auth) {
                r.requireUser();
            }
            Object res = found.handler.handle(r);
            if (res instanceof Raw) {
                type = ((Raw) res).type;
                out = ((Raw) res).data;
            } else {
                JsonElement e = res == null ? JsonNull.INSTANCE : (JsonElement) res;
                out = e.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Status s) {
            status = s.code;
            out = fail(s.code, s.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** One request as the handlers see it. */
    static final class Req {
        final Backend b;
        final String method, path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> pathVars = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        private JsonObject json;
        private Map<String, byte[]> parts;
        Account user;

        Req(Backend b, HttpExchange ex) throws IOException, Status {
            this.b = b;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            parseQuery(ex.getRequestURI().getRawQuery(), query);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bo.write(buf, 0, n);
                }
                body = bo.toByteArray();
            }
            // Every request of the timetable API carries the SIGNATURE the app computes over the whole URL
            // (utils.NUtils: hex MD5 of the URL followed by the signing key).
            if (path.startsWith("/api/v1/")) {
                if (!has("signature")) {
                    throw new Status(403, "missing SIGNATURE");
                }
                String url = "http://" + headers.get("host") + ex.getRequestURI().toString();
                if (!headers.get("signature").equalsIgnoreCase(sign(url))) {
                    throw new Status(403, "bad SIGNATURE");
                }
            }
            String auth = headers.get("authorization");
            if (auth != null && auth.startsWith("Token token=")) {
                user = b.accountsByToken.get(auth.substring("Token token=".length()).trim());
            }
        }

        private boolean has(String header) {
            String v = headers.get(header);
            return v != null && !v.isEmpty();
        }

        static void parseQuery(String raw, Map<String, List<String>> into) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        Account requireUser() throws Status {
            if (user == null) {
                throw new Status(401, "invalid or missing token");
            }
            return user;
        }

        /** The {guid} in the path must be the caller's own. */
        Account self(String var) throws Status {
            Account a = requireUser();
            if (!a.guid.equals(pathVars.get(var))) {
                throw new Status(403, "not your account");
            }
            return a;
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (Exception e) {
                return def;
            }
        }

        String var(String name) {
            return pathVars.get(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body; a form-encoded body is read into a flat object. */
        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                String ct = headers.getOrDefault("content-type", "");
                try {
                    if (ct.startsWith("application/x-www-form-urlencoded")) {
                        Map<String, List<String>> f = new LinkedHashMap<>();
                        parseQuery(text(), f);
                        for (Map.Entry<String, List<String>> e : f.entrySet()) {
                            json.addProperty(e.getKey(), e.getValue().get(0));
                        }
                    } else if (ct.startsWith("multipart/")) {
                        for (Map.Entry<String, byte[]> e : parts().entrySet()) {
                            json.addProperty(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
                        }
                    } else if (body.length > 0) {
                        JsonElement e = new JsonParser().parse(text());
                        if (e.isJsonObject()) {
                            json = e.getAsJsonObject();
                        }
                    }
                } catch (Exception ignored) {
                    // not JSON: handlers see an empty object
                }
            }
            return json;
        }

        /** Parts of a multipart body by name. */
        Map<String, byte[]> parts() {
            if (parts != null) {
                return parts;
            }
            parts = new LinkedHashMap<>();
            String ct = headers.getOrDefault("content-type", "");
            int bi = ct.indexOf("boundary=");
            if (bi < 0) {
                return parts;
            }
            byte[] boundary = ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2; // skip CRLF
                int next = indexOf(body, boundary, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                String name = m.find() ? m.group(1) : "part" + parts.size();
                int dataStart = headerEnd + 4, dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
                pos = next;
            }
            return parts;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
