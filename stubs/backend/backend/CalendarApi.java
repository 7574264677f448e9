// Stand-in for the timetable part of the app's server (net/ClassboxService): the sync endpoints
// (sync_all, sync_main_page, sync_mine_page), calendars and courses, semesters, class times, events
// (exams), skins, course search/copy/share, and course/score import answered from data held per school.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.arr;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;
import static backend.Backend.toArray;

/** Timetable data per user and what the sync endpoints hand back. */
final class CalendarApi {
    /** The key and IV the app (utils.Encrypt) encrypts the import login form with. */
    private static final byte[] FORM_KEY = "PLACEHOLDER_KEY_".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] FORM_IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);
    static final int SUMMER = 2, NORMAL = 4;

    private final Backend b;

    CalendarApi(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", "api/v1/users/{guid}/sync_all", true, r -> syncAll(r.self("guid")));
        b.route("GET", "api/v1/users/{guid}/sync_main_page", true, r -> mainPage(r.self("guid")));
        b.route("GET", "api/v1/users/{guid}/sync_mine_page", true, r -> minePage(r.self("guid")));

        b.route("POST", "api/v1/calendars/{cal}/create_course", true, r -> createCourse(calendar(r), r.json()));
        b.route("POST", "api/v1/calendars/{cal}/update_course", true, r -> updateCourse(calendar(r), r.json()));
        b.route("POST", "api/v1/calendars/{cal}/remove_course", true, r -> removeCourse(calendar(r), r.json()));
        b.route("POST", "api/v1/calendars/{cal}/add_courses", true, r -> addCourses(calendar(r), r.json()));
        b.route("POST", "api/v1/calendars/{cal}/clear_courses", true, r -> {
            calendar(r).activeCourses().clear();
            return ok();
        });
        b.route("POST", "api/v1/calendars/{cal}/copy", true, r -> copy(calendar(r), r.json()));
        b.route("POST", "api/v1/calendars/{cal}/share", true, r -> share(calendar(r), r));
        b.route("POST", "api/v1/calendars/{cal}/import_courses", true, r -> importFromSchool(calendar(r), r.json(), "courses"));
        b.route("POST", "api/v1/calendars/{cal}/import_scores", true, r -> importFromSchool(calendar(r), r.json(), "scores"));
        b.route("GET", "api/v1/courses", true, r -> searchCourses(r.requireUser(), r));

        b.route("PUT", "api/v1/semesters/{id}", true, r -> updateSemester(r.requireUser(), r));
        b.route("POST", "api/v1/semesters/{id}/switch", true, r -> switchSemester(r.requireUser(), r));
        b.route("PUT", "api/v1/course_times/{id}", true, r -> courseTimes(r.requireUser(), r.json()));

        b.route("GET", "api/v1/events", true, r -> events(r.requireUser(), r.q("_type")));
        b.route("POST", "api/v1/users/{guid}/add_events", true, r -> addEvents(r.self("guid"), r.json()));
        b.route("POST", "api/v1/users/{guid}/update_event", true, r -> updateEvent(r.self("guid"), r.json()));
        b.route("POST", "api/v1/users/{guid}/remove_events", true, r -> removeEvents(r.self("guid"), r.json()));

        b.route("GET", "api/v1/users/{guid}/skins", true, r -> skins(r.self("guid")));
        b.route("POST", "api/v1/users/{guid}/switch_skin", true, r -> switchSkin(r.self("guid"), r.json()));
        b.route("POST", "api/v1/orders/buy_skin", true, r -> buySkin(r.requireUser(), r.json()));
    }

    // ---- a new user's calendar ----------------------------------------------------------------

    static void setUpCalendar(Backend b, Backend.Account a) {
        a.slotTimes = slotTimes(8, 0, 12);
        a.summerSlotTimes = slotTimes(7, 30, 12);
        setUpSemesters(b, a);
        for (JsonObject skin : ServicesApi.skins(b)) {
            if (skin.get("price").getAsDouble() == 0) {
                a.ownedSkins.add(skin.get("id").getAsInt());
                if (a.activeSkin == 0) {
                    a.activeSkin = skin.get("id").getAsInt();
                }
            }
        }
    }

    /** count classes of 45 minutes with 10-minute breaks and a lunch break after the 4th. */
    static JsonArray slotTimes(int hour, int minute, int count) {
        JsonArray times = new JsonArray();
        int t = hour * 60 + minute;
        for (int i = 1; i <= count; i++) {
            JsonArray pair = new JsonArray();
            pair.add(String.format("%02d:%02d", t / 60, t % 60));
            pair.add(String.format("%02d:%02d", (t + 45) / 60, (t + 45) % 60));
            times.add(pair);
            t += i == 4 ? 45 + 150 : i == 8 ? 45 + 60 : 55;
        }
        return times;
    }

    /**
     * Four years of semesters from the year of enrolment (user grade), each year autumn, winter
     * (hidable), spring and summer (hidable). The one running now (or the last begun) is active.
     */
    static void setUpSemesters(Backend b, Backend.Account a) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        int year;
        try {
            year = Integer.parseInt(str(a.info, "grade").replaceAll("\\D", "").substring(0, 4));
        } catch (Exception e) {
            year = now.get(Calendar.MONTH) >= Calendar.AUGUST ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
        }
        String[] grades = {"大一", "大二", "大三", "大四"};
        Object[][] terms = {{"秋季学期", 0, Calendar.SEPTEMBER, 1, 20, false}, {"寒假学期", 1, Calendar.JANUARY, 20, 4, true},
                {"春季学期", 1, Calendar.FEBRUARY, 25, 20, false}, {"暑假学期", 1, Calendar.JULY, 10, 7, true}};
        // semesters re-made (new grade): the courses of the active one stay with the new active one
        Map<String, JsonObject> carried = a.courses.remove(a.activeSemester);
        a.courses.clear();
        a.semesters.clear();
        long nowSec = now.getTimeInMillis() / 1000;
        int active = 0;
        for (int y = 0; y < 4; y++) {
            for (Object[] t : terms) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                c.clear();
                c.set(year + y + (Integer) t[1], (Integer) t[2], (Integer) t[3]);
                JsonObject s = new JsonObject();
                int id = b.newId();
                long start = c.getTimeInMillis() / 1000;
                s.addProperty("id", id);
                s.addProperty("name", (year + y) + "-" + (year + y + 1) + " " + t[0]);
                s.addProperty("semester_grade", grades[y]);
                s.addProperty("start_at", start);
                s.addProperty("length", (Integer) t[4]);
                s.addProperty("hidable", (Boolean) t[5]);
                s.addProperty("is_active", false);
                a.semesters.add(s);
                if (start <= nowSec || active == 0) {
                    active = id;
                }
            }
        }
        setActive(a, active);
        if (carried != null) {
            a.courses.put(active, carried);
        }
    }

    private static void setActive(Backend.Account a, int id) {
        a.activeSemester = id;
        for (JsonObject s : a.semesters) {
            s.addProperty("is_active", s.get("id").getAsInt() == id);
        }
    }

    // ---- sync ---------------------------------------------------------------------------------

    JsonObject calendarData(Backend.Account a) {
        JsonObject c = new JsonObject();
        c.addProperty("guid", a.calendarGuid);
        c.add("courses", toArray(a.activeCourses().values()));
        c.add("slot_times", a.slotTimes);
        c.add("summer_slot_times", a.summerSlotTimes);
        c.addProperty("current_season", a.summer ? SUMMER : NORMAL);
        c.addProperty("current_slot_count", (a.summer ? a.summerSlotTimes : a.slotTimes).size());
        c.addProperty("semester_id", a.activeSemester);
        JsonObject skin = ServicesApi.skin(b, a.activeSkin);
        if (skin != null) {
            skin = skin.deepCopy();
            skin.addProperty("is_active", true);
        }
        c.add("active_skin", skin);
        return c;
    }

    JsonObject syncAll(Backend.Account a) throws Exception {
        JsonObject res = ok();
        res.add("user_info", AccountApi.userInfo(a));
        res.add("event_info", toArray(a.events.values()));
        res.add("calendar_data", calendarData(a));
        res.add("semester_info", toArray(a.semesters));
        Backend.School school = b.schoolNamed(str(a.info, "school_name"));
        res.add("course_import_info", school.courseImportInfo == null ? unusable("你的学校暂不支持导入课程") : school.courseImportInfo);
        res.add("score_import_info", school.scoreImportInfo == null ? unusable("你的学校暂不支持导入成绩") : school.scoreImportInfo);
        res.addProperty("career_page_url", b.baseUrl + "/web/career");
        res.add("app_info", ServicesApi.appInfo(b));
        res.addProperty("season_count", a.seasonCount);
        res.addProperty("start_interval", a.startInterval);
        res.addProperty("load_sth", a.loadSth);
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] h = md.digest(res.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            hex.append(String.format("%02x", h[i]));
        }
        res.addProperty("timestamp_hash", hex.toString());
        return res;
    }

    private static JsonObject unusable(String notice) {
        JsonObject o = new JsonObject();
        o.addProperty("usable", false);
        o.addProperty("notice", notice);
        o.addProperty("state_text", "暂不支持");
        return o;
    }

    /** Home page: the ads the ad stand-in holds plus one card per upcoming event. */
    JsonObject mainPage(Backend.Account a) {
        JsonObject res = ok();
        res.add("ads_info", ServicesApi.ads(b));
        JsonArray cards = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject e : a.events.values()) {
            long end = e.has("end_at") && !e.get("end_at").isJsonNull() ? e.get("end_at").getAsLong() : 0;
            if (end != 0 && end < now) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", str(e, "guid"));
            card.addProperty("title", str(e, "name"));
            card.addProperty("name", str(e, "name"));
            card.addProperty("subtitle", str(e, "location"));
            long start = e.has("start_at") && !e.get("start_at").isJsonNull() ? e.get("start_at").getAsLong() : end;
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            c.setTimeInMillis(start * 1000);
            card.addProperty("time_string", String.format("%d月%d日 %02d:%02d", c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            cards.add(card);
        }
        res.add("cards", cards);
        res.addProperty("zaker_url", b.baseUrl + "/api/v1/zaker");
        return res;
    }

    /** Mine page: the user and the wallet. */
    JsonObject minePage(Backend.Account a) {
        JsonObject res = ok();
        res.add("user_info", AccountApi.userInfo(a));
        res.add("wallet", ServicesApi.wallet(b, a));
        return res;
    }

    // ---- courses ------------------------------------------------------------------------------

    private Backend.Account calendar(Backend.Req r) throws Backend.Status {
        Backend.Account a = r.requireUser();
        if (!a.calendarGuid.equals(r.var("cal"))) {
            throw new Backend.Status(403, "not your calendar");
        }
        return a;
    }

    /** A course as stored: id, name, teacher and its units (day_of_week, weeks, time_slots, room). */
    private JsonObject course(JsonObject in, String id) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", str(in, "name"));
        c.addProperty("teacher", str(in, "teacher") == null ? "" : str(in, "teacher"));
        JsonArray units = new JsonArray();
        for (JsonElement e : arr(in, "course_units")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject u = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("day_of_week", u.has("day_of_week") ? u.get("day_of_week").getAsInt() : 1);
            o.addProperty("weeks", str(u, "weeks"));
            o.addProperty("time_slots", str(u, "time_slots"));
            o.addProperty("room", str(u, "room") == null ? "" : str(u, "room"));
            if (str(u, "unit_str") != null) {
                o.addProperty("unit_str", str(u, "unit_str"));
            }
            units.add(o);
        }
        c.add("course_units", units);
        return c;
    }

    private JsonObject withCourses(JsonObject res, Backend.Account a) {
        res.add("courses", toArray(a.activeCourses().values()));
        return res;
    }

    private Object createCourse(Backend.Account a, JsonObject body) {
        JsonObject in = obj(body, "course");
        if (str(in, "name") == null || str(in, "name").trim().isEmpty()) {
            return fail(400, "课程名不能为空");
        }
        JsonObject c = course(in, b.newGuid());
        a.activeCourses().put(str(c, "id"), c);
        JsonObject res = withCourses(ok(), a);
        res.add("course", c);
        return res;
    }

    private Object updateCourse(Backend.Account a, JsonObject body) {
        String id = str(body, "course_guid");
        if (id == null || !a.activeCourses().containsKey(id)) {
            return fail(404, "课程不存在");
        }
        JsonObject c = course(obj(body, "course"), id);
        a.activeCourses().put(id, c);
        JsonObject res = withCourses(ok(), a);
        res.add("course", c);
        return res;
    }

    private Object removeCourse(Backend.Account a, JsonObject body) {
        String id = str(body, "course_guid");
        if (id == null || a.activeCourses().remove(id) == null) {
            return fail(404, "课程不存在");
        }
        return withCourses(ok(), a);
    }

    /**
     * Adds courses to the active semester: {"courses":[course...]} (chosen from an import or copy) or
     * {"course_guids":[id...]} (found by search). Answers with the courses added.
     */
    private Object addCourses(Backend.Account a, JsonObject body) {
        JsonArray added = new JsonArray();
        for (JsonElement e : arr(body, "courses")) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), "name") != null) {
                JsonObject c = course(e.getAsJsonObject(), b.newGuid());
                a.activeCourses().put(str(c, "id"), c);
                added.add(c);
            }
        }
        for (JsonElement e : arr(body, "course_guids")) {
            JsonObject found = findCourse(a, e.getAsString());
            if (found != null) {
                JsonObject c = course(found, b.newGuid());
                a.activeCourses().put(str(c, "id"), c);
                added.add(c);
            }
        }
        if (added.size() == 0) {
            return fail(400, "没有可添加的课程");
        }
        JsonObject res = ok();
        res.add("courses", added);
        return res;
    }

    /** A course by id in the user's school catalogue or in another calendar of the same school. */
    private JsonObject findCourse(Backend.Account a, String id) {
        for (JsonObject c : schoolCourses(a)) {
            if (id.equals(str(c, "id"))) {
                return c;
            }
        }
        return null;
    }

    private List<JsonObject> schoolCourses(Backend.Account a) {
        String school = str(a.info, "school_name");
        List<JsonObject> all = new ArrayList<>(b.schoolNamed(school).catalogue.values());
        for (Backend.Account other : b.accountsByGuid.values()) {
            if (other != a && school != null && school.equals(str(other.info, "school_name"))) {
                all.addAll(other.activeCourses().values());
            }
        }
        return all;
    }

    private static boolean roomContains(JsonObject course, String word) {
        for (JsonElement ue : arr(course, "course_units")) {
            if (String.valueOf(str(ue.getAsJsonObject(), "room")).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private Object searchCourses(Backend.Account a, Backend.Req r) {
        String name = r.q("name"), room = r.q("room"), day = r.q("day_of_week"), slot = r.q("start_slot");
        // the app sends its one search word as both name and room: a course matches by either
        String keyword = name != null && name.equals(room) ? name : null;
        if (keyword != null) {
            name = null;
            room = null;
        }
        JsonArray found = new JsonArray();
        for (JsonObject c : schoolCourses(a)) {
            if (name != null && !String.valueOf(str(c, "name")).contains(name)) {
                continue;
            }
            if (keyword != null && !String.valueOf(str(c, "name")).contains(keyword) && !roomContains(c, keyword)) {
                continue;
            }
            boolean unitMatch = room == null && day == null && slot == null;
            for (JsonElement ue : arr(c, "course_units")) {
                JsonObject u = ue.getAsJsonObject();
                String ts = String.valueOf(str(u, "time_slots"));
                if ((room == null || String.valueOf(str(u, "room")).contains(room))
                        && (day == null || day.equals(str(u, "day_of_week")))
                        && (slot == null || ts.split("-")[0].equals(slot))) {
                    unitMatch = true;
                }
            }
            if (unitMatch) {
                found.add(c);
            }
        }
        JsonObject res = ok();
        res.add("courses", found);
        return res;
    }

    /** The courses of another calendar (from_guid), for the user to choose from. */
    private Object copy(Backend.Account a, JsonObject body) {
        Backend.Account from = b.accountsByCalendar.get(String.valueOf(str(body, "from_guid")));
        if (from == null) {
            return fail(404, "课表不存在");
        }
        JsonObject res = ok();
        res.add("courses", toArray(from.activeCourses().values()));
        for (JsonObject s : from.semesters) {
            if (s.get("id").getAsInt() == from.activeSemester) {
                res.addProperty("semester_name", str(s, "name"));
            }
        }
        return res;
    }

    private Object share(Backend.Account a, Backend.Req r) {
        Map<String, byte[]> parts = r.parts();
        byte[] image = parts.isEmpty() ? r.body : parts.values().iterator().next();
        String url = b.putFile("share/" + a.calendarGuid + "-" + b.newId() + ".jpg", "image/jpeg", image);
        String semester = "";
        for (JsonObject s : a.semesters) {
            if (s.get("id").getAsInt() == a.activeSemester) {
                semester = str(s, "name");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", str(a.info, "nickname") + "的课表");
        // content goes to WeChat, QQ and the system share with url as the link; Weibo's message carries the link itself
        info.addProperty("content", semester + "，共" + a.activeCourses().size() + "门课");
        info.addProperty("message", str(info, "content") + " " + url);
        info.addProperty("url", url);
        info.addProperty("copy_guid", a.calendarGuid);
        JsonObject res = ok();
        res.add("share_info", info);
        return res;
    }

    /**
     * import_courses / import_scores: decrypts the login form the app posts ("options"), checks it
     * against the accounts the stand-in holds for the school ("name"), and answers with that
     * student's courses or scores. A school with captcha on first answers with a captcha image and
     * a session id; the next request must carry both.
     */
    private Object importFromSchool(Backend.Account a, JsonObject body, String what) {
        Backend.School school = b.schools.get(String.valueOf(str(body, "name")));
        if (school == null || (school.students.isEmpty() && school.courseImportInfo == null)) {
            return importFail("not_supported", "你的学校暂不支持导入");
        }
        JsonObject form;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FORM_KEY, "AES"), new IvParameterSpec(FORM_IV));
            String plain = new String(c.doFinal(Base64.getDecoder().decode(String.valueOf(str(body, "options")))), StandardCharsets.UTF_8);
            form = new com.google.gson.JsonParser().parse(plain).getAsJsonObject();
        } catch (Exception e) {
            return importFail("bad_options", "登录信息无法识别");
        }
        if (school.captcha) {
            String session = str(body, "session_id");
            String expected = session == null ? null : school.sessions.remove(session);
            if (expected == null || !expected.equalsIgnoreCase(String.valueOf(str(body, "captcha")))) {
                String id = b.newGuid();
                String text = String.format("%04d", Backend.RANDOM.nextInt(10000));
                school.sessions.put(id, text);
                JsonObject res = importFail("captcha", expected == null ? "请输入验证码" : "验证码错误");
                res.addProperty("session_id", id);
                res.addProperty("captcha", b.putFile("captcha/" + id + ".png", "image/png", ServicesApi.png(text)));
                return res;
            }
        }
        JsonArray fromPage = null;
        if (form.has("html") && what.equals("courses")) {
            // on-campus import: the timetable page the app scraped in its WebView
            fromPage = coursesOfPage(String.valueOf(str(form, "html")));
            if (fromPage.size() == 0) {
                return importFail("no_courses", "页面上没有找到课表");
            }
        }
        String user = str(form, "username");
        JsonObject student = fromPage != null ? new JsonObject() : user == null ? null : school.students.get(user);
        if (fromPage != null) {
            student.add("courses", fromPage);
        }
        if (fromPage == null && (student == null || !String.valueOf(str(student, "password")).equals(str(form, "password")))) {
            return importFail("usr_or_pwd_error", "用户名或密码错误");
        }
        JsonObject res = ok();
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(student, what)) {
            JsonObject item = e.getAsJsonObject();
            items.add(what.equals("courses") ? course(item, b.newGuid()) : item.deepCopy());
        }
        if (what.equals("courses")) {
            // imported courses join the school's courses, so add_courses can take them by guid
            for (JsonElement e : items) {
                school.catalogue.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
        }
        res.add(what, items);
        res.addProperty("notice", "成功导入" + items.size() + (what.equals("courses") ? "门课程" : "门成绩"));
        if (body.has("semester_id")) {
            res.add("semester_id", body.get("semester_id"));
        }
        return res;
    }

    private static final Pattern PAGE_ROW = Pattern.compile("<tr class=\"course\">\\s*<td>([^<]*)</td>\\s*<td>([^<]*)</td>\\s*<td>(\\d)</td>"
            + "\\s*<td>([^<]*)</td>\\s*<td>([^<]*)</td>\\s*<td>([^<]*)</td>\\s*</tr>");

    /**
     * The courses on a school's timetable page, one row each:
     * {@code <tr class="course"><td>name</td><td>teacher</td><td>day</td><td>slots</td><td>weeks</td><td>room</td></tr>}.
     */
    static JsonArray coursesOfPage(String html) {
        JsonArray courses = new JsonArray();
        Matcher m = PAGE_ROW.matcher(html);
        while (m.find()) {
            JsonObject c = new JsonObject(), u = new JsonObject();
            c.addProperty("name", m.group(1).trim());
            c.addProperty("teacher", m.group(2).trim());
            u.addProperty("day_of_week", Integer.parseInt(m.group(3)));
            u.addProperty("time_slots", m.group(4).trim());
            u.addProperty("weeks", m.group(5).trim());
            u.addProperty("room", m.group(6).trim());
            JsonArray units = new JsonArray();
            units.add(u);
            c.add("course_units", units);
            courses.add(c);
        }
        return courses;
    }

    private static JsonObject importFail(String code, String notice) {
        JsonObject res = new JsonObject();
        res.addProperty("success", false);
        res.addProperty("code", code);
        res.addProperty("notice", notice);
        res.addProperty("message", notice);
        return res;
    }

    // ---- semesters and class times ------------------------------------------------------------

    private JsonObject semester(Backend.Account a, String id) throws Backend.Status {
        for (JsonObject s : a.semesters) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        throw new Backend.Status(404, "semester not found");
    }

    private Object updateSemester(Backend.Account a, Backend.Req r) throws Backend.Status {
        JsonObject s = semester(a, r.var("id"));
        JsonObject in = obj(r.json(), "semester");
        for (String k : new String[]{"start_at", "length", "name"}) {
            if (in.has(k)) {
                s.add(k, in.get(k));
            }
        }
        JsonObject res = ok();
        res.add("semester", s);
        return res;
    }

    private Object switchSemester(Backend.Account a, Backend.Req r) throws Backend.Status {
        JsonObject s = semester(a, r.var("id"));
        setActive(a, s.get("id").getAsInt());
        JsonObject res = withCourses(ok(), a);
        res.add("semester", s);
        return res;
    }

    /** {"courseTimes":{"season":2|4,"times":[[start,end],...]}}: the times of that season, which becomes current. */
    private Object courseTimes(Backend.Account a, JsonObject body) {
        JsonObject ct = obj(body, "courseTimes");
        JsonArray times = arr(ct, "times");
        if (times.size() == 0) {
            return fail(400, "times missing");
        }
        for (JsonElement e : times) {
            if (!e.isJsonArray() || e.getAsJsonArray().size() < 2) {
                return fail(400, "each time needs a start and an end");
            }
        }
        boolean summer = ct.has("season") && ct.get("season").getAsInt() == SUMMER;
        if (summer) {
            a.summerSlotTimes = times;
        } else {
            a.slotTimes = times;
        }
        a.summer = summer;
        return ok();
    }

    // ---- events (exams and other reminders) ---------------------------------------------------

    private static final String[] EVENT_FIELDS = {"name", "type", "start_at", "end_at", "remind_start_at", "repeat_interval", "location"};

    /** _type=3 lists the unified exams of the user's school (for the user to add); other types the user's own events. */
    private Object events(Backend.Account a, String type) {
        JsonArray out = new JsonArray();
        if ("3".equals(type)) {
            JsonObject res = ok();
            res.add("events", toArray(b.schoolNamed(str(a.info, "school_name")).unifiedExams));
            return res;
        }
        for (JsonObject e : a.events.values()) {
            if (type == null || !type.matches("\\d+") || type.equals(str(e, "type"))) {
                out.add(e);
            }
        }
        JsonObject res = ok();
        res.add("events", out);
        return res;
    }

    private Object addEvents(Backend.Account a, JsonObject body) {
        JsonArray added = new JsonArray();
        for (JsonElement e : arr(body, "events")) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "name") == null) {
                continue;
            }
            JsonObject ev = new JsonObject();
            ev.addProperty("guid", b.newGuid());
            copyFields(e.getAsJsonObject(), ev);
            a.events.put(str(ev, "guid"), ev);
            added.add(ev);
        }
        if (added.size() == 0) {
            return fail(400, "没有要添加的事件");
        }
        JsonObject res = ok();
        res.add("events", added);
        return res;
    }

    private static void copyFields(JsonObject from, JsonObject to) {
        for (String k : EVENT_FIELDS) {
            if (from.has(k)) {
                to.add(k, from.get(k));
            }
        }
    }

    private Object updateEvent(Backend.Account a, JsonObject body) {
        JsonObject ev = a.events.get(String.valueOf(str(body, "event_guid")));
        if (ev == null) {
            return fail(404, "事件不存在");
        }
        copyFields(body, ev);
        JsonObject res = ok();
        res.add("event", ev);
        return res;
    }

    private Object removeEvents(Backend.Account a, JsonObject body) {
        int removed = 0;
        for (JsonElement e : arr(body, "event_guids")) {
            if (!e.isJsonNull() && a.events.remove(e.getAsString()) != null) {
                removed++;
            }
        }
        JsonObject res = ok();
        res.addProperty("removed", removed);
        return res;
    }

    // ---- skins --------------------------------------------------------------------------------

    private Object skins(Backend.Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject s : ServicesApi.skins(b)) {
            JsonObject c = s.deepCopy();
            int id = s.get("id").getAsInt();
            c.addProperty("is_active", id == a.activeSkin);
            c.addProperty("is_bought", a.ownedSkins.contains(id));
            out.add(c);
        }
        JsonObject res = ok();
        res.add("skins_info", out);
        return res;
    }

    /** An empty skin_id goes back to the default (the app's reset and its own-picture skin send ""). */
    private Object switchSkin(Backend.Account a, JsonObject body) {
        int id;
        String given = str(body, "skin_id");
        if (given != null && given.isEmpty()) {
            a.activeSkin = 0;
            return ok();
        }
        try {
            id = Integer.parseInt(String.valueOf(given));
        } catch (NumberFormatException e) {
            return fail(400, "skin_id missing");
        }
        JsonObject skin = ServicesApi.skin(b, id);
        if (skin == null) {
            return fail(404, "皮肤不存在");
        }
        boolean member = a.info.has("is_member") && a.info.get("is_member").getAsBoolean();
        if (skin.get("price").getAsDouble() > 0 && !member && !a.ownedSkins.contains(id)) {
            return fail(402, "请先购买该皮肤");
        }
        a.activeSkin = id;
        return ok();
    }

    /** A free skin is owned at once; a paid one answers with a Ping++ charge that stays unpaid. */
    private Object buySkin(Backend.Account a, JsonObject body) {
        int id;
        try {
            id = Integer.parseInt(String.valueOf(str(body, "skin_id")));
        } catch (NumberFormatException e) {
            return fail(400, "skin_id missing");
        }
        JsonObject skin = ServicesApi.skin(b, id);
        if (skin == null) {
            return fail(404, "皮肤不存在");
        }
        double price = skin.get("price").getAsDouble();
        if (price == 0) {
            if (!a.ownedSkins.contains(id)) {
                a.ownedSkins.add(id);
            }
            return ok();
        }
        JsonObject res = ok();
        res.addProperty("charge", ServicesApi.charge(b, a, "skin:" + id, (int) Math.round(price * 100), str(body, "channel")).toString());
        return res;
    }
}
