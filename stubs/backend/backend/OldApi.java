// Stand-in for the earlier generation's server: the paths of api/ClassboxService (sms codes, mobile
// binding, ad redirects and trackers, Ping++ charge) and of rest.service.RestService under /api/v2
// (sessions and registration, users, friends and requests, courses and semesters, notes, exams,
// stickers and mall products, deals, campus map, feedback, update check, audio). BBS is in BbsApi.
// Accounts, sms codes, timetables and events are the ones of the current API. In-memory only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.arr;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;
import static backend.Backend.toArray;

/** api/ClassboxService and rest.service.RestService of the earlier generation. */
final class OldApi {
    private static final String P = "api/v2/";
    /** friend_relationship values in a rendered user. */
    static final int STRANGER = 0, FRIEND = 1, REQUESTED = 2, REQUESTED_ME = 3;

    private final Backend b;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> deals = new LinkedHashMap<>();
    private final Map<String, java.util.Set<String>> dealVotes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> feedbacks = new LinkedHashMap<>();
    private final Map<String, JsonObject> campusMaps = new LinkedHashMap<>();
    /** Campus banners and plugin boxes of each school (rest.entities.CampusBanner / CampusBox), as added. */
    private final Map<String, List<JsonObject>> campusBanners = new LinkedHashMap<>(), campusBoxes = new LinkedHashMap<>();
    JsonObject update;

    OldApi(Backend b) {
        this.b = b;
    }

    synchronized int addProduct(JsonObject product) {
        JsonObject p = product.deepCopy();
        int id = b.newId();
        p.addProperty("id", id);
        for (JsonElement e : arr(p, "stickers")) { // each sticker of a set has an id of its own and names its set
            if (!e.getAsJsonObject().has("id")) {
                e.getAsJsonObject().addProperty("id", b.newId());
            }
            e.getAsJsonObject().addProperty("product_id", id);
        }
        if (!p.has("status")) {
            p.addProperty("status", 0);
        }
        if (!p.has("file_name") && p.has("name")) {
            p.addProperty("file_name", "product-" + id + ".zip");
        }
        products.put(id, p);
        return id;
    }

    /** Audio channels by id, their lessons, the guids subscribed to each, and the radio episodes (oldest first). */
    private final Map<String, JsonObject> audioChannels = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> channelLessons = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> subscribers = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<JsonObject> radios = new java.util.concurrent.CopyOnWriteArrayList<>();

    synchronized int addAudioChannel(JsonObject channel, JsonArray lessons) {
        JsonObject c = channel.deepCopy();
        int id = b.newId();
        c.addProperty("id", id);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : lessons) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("id", b.newId());
            list.add(l);
        }
        c.addProperty("lessons_count", list.size());
        if (!list.isEmpty()) {
            c.addProperty("last_lesson_title", str(list.get(list.size() - 1), "title"));
        }
        audioChannels.put(String.valueOf(id), c);
        channelLessons.put(String.valueOf(id), list);
        return id;
    }

    synchronized int addRadio(JsonObject radio) {
        JsonObject r = radio.deepCopy();
        int id = b.newId();
        r.addProperty("id", id);
        radios.add(r);
        return id;
    }

    /** The channel as this user sees it: paid once subscribed (or free), with the subscriber count. */
    private synchronized JsonObject audioChannel(Backend.Account viewer, String id) {
        JsonObject c = audioChannels.get(id);
        if (c == null) {
            return null;
        }
        JsonObject o = c.deepCopy();
        java.util.Set<String> subs = subscribers.getOrDefault(id, java.util.Collections.<String>emptySet());
        o.addProperty("subscribers_count", subs.size());
        o.addProperty("paid", viewer != null && subs.contains(viewer.guid));
        int fee = c.has("total_fee") ? c.get("total_fee").getAsInt() : 0;
        o.addProperty("price_text", fee <= 0 ? "免费" : String.format("%.2f元", fee / 100.0));
        return o;
    }

    private synchronized List<JsonObject> audioChannels(Backend.Account viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : audioChannels.keySet()) {
            out.add(audioChannel(viewer, id));
        }
        return out;
    }

    synchronized void addDeal(JsonObject deal) {
        JsonObject d = deal.deepCopy();
        if (!d.has("guid")) {
            d.addProperty("guid", b.newGuid());
        }
        deals.put(str(d, "guid"), d);
        dealVotes.put(str(d, "guid"), new java.util.LinkedHashSet<String>());
    }

    void register() {
        // api/ClassboxService
        b.route("POST", "api/v2/sessions/login_send_code.json", false, r -> sendCode(str(r.json(), "telephone"), null));
        b.route("POST", "api/v3/sms/user_register", false, r -> sendCode(str(r.json(), "mobile"), false));
        b.route("POST", "api/v3/sms/reset_password", false, r -> sendCode(str(r.json(), "mobile"), true));
        b.route("POST", "api/v3/sms/bind_mobile", false, r -> sendCode(str(r.json(), "mobile"), false));
        b.route("POST", "users/bind_mobile_verify_code.json", true, r -> bindMobile(r.user, str(r.json(), "telephone"), str(r.json(), "captcha")));
        b.route("GET", "api/v2/ads/click_redirect", false, r -> redirect("click", r));
        b.route("GET", "api/v2/ads/show_redirect", false, r -> redirect("show", r));
        b.route("POST", "api/v3/trackers/view/{type}/{id}.json", false, r -> track("view", r));
        b.route("POST", "api/v3/trackers/click/{type}/{id}.json", false, r -> track("click", r));
        b.route("POST", "api/v2/pingxx/charge", true, this::pingxxCharge);

        // sessions and registration
        b.route("POST", P + "users.json", false, this::registerUser);
        b.route("POST", P + "sessions.json", false, r -> {
            Backend.Account a = b.accountsByLogin.get(AccountApi.identityKey(str(r.json(), "authorization"), "old" + str(r.json(), "method")));
            return a == null ? fail(AccountApi.NOT_REGISTERED, "该账号尚未注册") : loginResult(a);
        });
        b.route("POST", P + "sessions/device.json", false, r -> passwordLogin(str(r.json(), "imei"), str(r.json(), "imei_sig")));
        b.route("POST", P + "sessions/password.json", false, r -> passwordLogin(str(r.json(), "account"), str(r.json(), "password")));
        b.route("POST", P + "sessions/mobile.json", false, r -> codeLogin(str(r.json(), "mobile_number"), str(r.json(), "code")));
        b.route("DELETE", P + "sessions.json", true, r -> {
            synchronized (b) {
                b.accountsByToken.remove(r.user.token);
                r.user.token = b.newGuid() + b.newGuid(); // the old token stops working
                b.accountsByToken.put(r.user.token, r.user);
                b.chatAccount(r.user);
            }
            return ok();
        });
        b.route("POST", P + "verify_codes.json", false, r -> sendCode(str(r.json(), "imei"), null));
        b.route("POST", P + "users/me/mobile.json", true, r -> bindMobile(r.user, str(r.json(), "mobile_number"), str(r.json(), "code")));
        b.route("POST", P + "users/reset_password.json", false, this::resetPassword);
        b.route("GET", P + "users/oauth.json", false, r -> {
            Backend.Account a = b.accountsByLogin.get(AccountApi.identityKey(r.q("uid"), "old" + r.q("type")));
            return a == null ? fail(AccountApi.NOT_REGISTERED, "该账号尚未注册") : userResult(a, r.user);
        });
        b.route("PUT", P + "users/me/push_client.json", true, r -> {
            r.user.settings.add("push_client", r.json());
            return ok();
        });

        // users
        b.route("GET", P + "users.json", true, r -> page(r, "users", schoolmates(r.user)));
        b.route("GET", P + "users/batch.json", true, r -> page(r, "users", byIds(r.user, r.q("ids"))));
        b.route("GET", P + "users/search.json", true, r -> page(r, "users", search(r.user, String.valueOf(r.q("keyword")))));
        b.route("GET", P + "users/chat_users.json", true, r -> page(r, "users", byIds(r.user, r.q("chat_names"))));
        // category: "friends", a user's id (that user's friends, as the profile's friends list asks), else schoolmates
        b.route("GET", P + "users/paging.json", true, r -> edgePage(r, "friends".equals(r.q("category")) ? friendsOf(r.user)
                : b.accountsByGuid.containsKey(String.valueOf(r.q("category"))) ? friendsOf(account(r.q("category"))) : schoolmates(r.user)));
        b.route("GET", P + "users/me/privacy.json", true, r -> {
            JsonObject res = ok();
            res.add("privacy", r.user.settings.has("privacy") ? r.user.settings.get("privacy") : new JsonObject());
            return res;
        });
        b.route("PUT", P + "users/me/privacy.json", true, r -> {
            r.user.settings.add("privacy", obj(r.json(), "privacy"));
            return ok();
        });
        b.route("GET", P + "users/me/verify.json", true, r -> verifyInfo(r.user));
        b.route("POST", P + "users/me/verify.json", true, r -> {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"real_name", "id_number", "student_id", "school", "department"}) {
                v.addProperty(k, str(r.json(), k));
            }
            byte[] img = r.parts().get("image");
            if (img != null) {
                v.addProperty("image_url", b.putFile("verify/" + r.user.guid + ".jpg", "image/jpeg", img));
            }
            v.addProperty("status", 1);
            r.user.settings.add("verify", v);
            return verifyInfo(r.user);
        });
        b.route("PUT", P + "users/me/settings.json", true, r -> {
            r.user.settings.addProperty(String.valueOf(str(r.json(), "name")), str(r.json(), "value"));
            return ok();
        });
        b.route("PUT", P + "users/me/profile.json", true, r -> setField(r.user, str(r.json(), "field"), str(r.json(), "value")));
        b.route("PUT", P + "users/me/field.json", true, r -> setField(r.user, "field_" + str(r.json(), "page"), str(r.json(), "keyword")));
        b.route("PUT", P + "users/me.json", true, r -> {
            JsonObject u = obj(r.json(), "user");
            if (u.has("mobile_number")) { // binding a number (BindMobileActivity): the code sent to it must match
                JsonObject bound = bindMobile(r.user, str(u, "mobile_number"), str(u, "code"));
                if (!bound.get("success").getAsBoolean()) {
                    return bound;
                }
            }
            // a password change (EditPasswordActivity) sends the old password with the new one; it must match
            if (u.has("old_password") && r.user.password != null && !r.user.password.equals(str(u, "old_password"))) {
                return fail(AccountApi.WRONG_PASSWORD, "原密码错误");
            }
            for (Map.Entry<String, JsonElement> e : u.entrySet()) {
                if (e.getKey().equals("mobile_number") || e.getKey().equals("code") || e.getKey().equals("old_password")) {
                    continue;
                }
                if (e.getKey().equals("password")) { // the password ProfileConfirmActivity sets: the one to log in with from now on
                    r.user.password = e.getValue().getAsString();
                } else if (e.getValue().isJsonPrimitive()) {
                    setField(r.user, e.getKey(), e.getValue().getAsString());
                } else if (e.getValue().isJsonArray()) {
                    r.user.info.add(e.getKey(), e.getValue());
                }
            }
            JsonObject res = ok();
            res.add("user", mySelf(r.user));
            return res;
        });
        b.route("PUT", P + "users/me/time_mode.json", true, r -> {
            r.user.settings.addProperty("time_ranges", str(r.json(), "time_ranges"));
            r.user.summer = "true".equals(str(r.json(), "summer_time"));
            return ok();
        });
        b.route("PUT", P + "users/me/current_week.json", true, r -> {
            r.user.settings.addProperty("current_week_date", str(r.json(), "date"));
            return ok();
        });
        b.route("GET", P + "users/by_gezi_id/{gezi}/courses.json", true, r -> coursesOf(b.accountsByLogin.get(r.var("gezi")), r.user));
        b.route("GET", P + "users/{id}/auth.json", true, r -> {
            if (!r.var("id").equals(r.user.guid)) {
                return fail(403, "not your account");
            }
            JsonObject res = ok();
            res.add("user", mySelf(r.user));
            return res;
        });
        b.route("GET", P + "users/{id}/info.json", true, r -> user(b, account(r.var("id")), r.user));
        b.route("GET", P + "users/{id}/details.json", true, r -> {
            Backend.Account a = account(r.var("id"));
            JsonObject res = ok();
            JsonObject u = user(b, a, r.user);
            res.add("user", u);
            res.add("avatars", avatars(a));
            res.add("profile_privacy", a.settings.has("privacy") ? a.settings.get("privacy") : new JsonObject());
            return res;
        });
        b.route("GET", P + "users/{id}/friend_suggestions.json", true, r -> suggestions(r.user));
        b.route("GET", P + "users/{id}/friends.json", true, r -> edgePage(r, friendsOf(account(r.var("id")))));
        b.route("GET", P + "users/{id}/courses.json", true, r -> coursesOf(account(r.var("id")), r.user));
        b.route("POST", P + "users/{id}/avatars.json", true, r -> uploadAvatar(r));
        // a calendar plugin's add address (a web page's add_url): the item keeps the page's guid, so
        // an edit replaces it; the answer lists the user's items
        b.route("POST", P + "users/{id}/calendar_items.json", true, r -> {
            JsonObject item = obj(r.json(), "item").deepCopy();
            r.user.calendarItems.put(str(item, "guid"), item);
            JsonObject res = ok();
            res.add("items", toArray(r.user.calendarItems.values()));
            return res;
        });
        b.route("GET", P + "users/{id}.json", true, r -> userResult(account(r.var("id")), r.user));

        // friends
        b.route("GET", P + "friend_relationships.json", true, r -> relationships(r.user, null));
        b.route("GET", P + "friend_relationships/{id}.json", true, r -> relationships(r.user, account(r.var("id"))));
        b.route("GET", P + "friend_requests.json", true, r -> relationships(r.user, null));
        b.route("POST", P + "friend_requests.json", true, this::friendRequest);
        b.route("GET", P + "friend_suggestions.json", true, r -> suggestions(r.user));
        b.route("DELETE", P + "friends/{id}.json", true, r -> {
            Backend.Account other = account(r.var("id"));
            synchronized (b) {
                if (!r.user.friends.remove(other.guid)) {
                    return fail(404, "你们还不是好友");
                }
                other.friends.remove(r.user.guid);
            }
            return ok();
        });

        // app data
        b.route("GET", P + "app/update.json", false, r -> {
            JsonObject res = update == null ? new JsonObject() : update.deepCopy();
            if (!res.has("need_to_update")) {
                res.addProperty("need_to_update", false);
            }
            return res;
        });
        b.route("GET", P + "app/full_data.json", true, r -> {
            JsonObject res = ok();
            res.add("user", mySelf(r.user));
            res.add("courses", oldCourses(r.user));
            JsonArray semesters = new JsonArray();
            for (JsonObject s : r.user.semesters) {
                JsonObject v3 = s.deepCopy(); // rest.entities.semester.SemesterV3 reads begin_time
                v3.add("begin_time", s.get("start_at"));
                semesters.add(v3);
            }
            res.add("semesters", semesters);
            res.addProperty("class_time", r.user.slotTimes.toString()); // the same class times as the current sync, as one JSON text
            res.add("stickers", placedStickers(r.user, r.user.activeSemester));
            // rest.entities.FullAppDataResult reads the timetable from calendar_data
            JsonObject calendar = new JsonObject();
            calendar.add("courses", oldCourses(r.user));
            calendar.add("stickers", placedStickers(r.user, r.user.activeSemester));
            calendar.add("theme", new JsonObject());
            res.add("calendar_data", calendar);
            res.add("hot_data", hotData(r.user, null));
            return res;
        });
        b.route("GET", P + "app/hot_data.json", false, r -> {
            JsonObject res = ok();
            for (Map.Entry<String, JsonElement> e : hotData(r.user, r).entrySet()) {
                res.add(e.getKey(), e.getValue());
            }
            res.addProperty("chat_host", "127.0.0.1");
            return res;
        });
        b.route("GET", P + "legal_holidays.json", false, r -> {
            JsonObject res = ok();
            res.add("holidays", b.appInfo.has("holidays") ? b.appInfo.get("holidays") : new JsonArray());
            return res;
        });
        b.route("GET", P + "schools.json", false, r -> {
            JsonArray found = new JsonArray();
            String kw = r.q("keyword");
            for (String name : b.schools.keySet()) {
                if (!name.isEmpty() && (kw == null || name.contains(kw))) {
                    found.add(name);
                }
            }
            JsonObject res = ok();
            res.add("schools", found);
            return res;
        });
        b.route("GET", P + "ads/extra.json", false, r -> {
            JsonArray urls = new JsonArray(); // ExtraAdsResult.ads: the show monitor URL of each ad held, which the app hits once
            for (JsonObject ad : b.ads) {
                if (ad.has("show_monitor_url")) {
                    urls.add(ad.get("show_monitor_url"));
                }
            }
            JsonObject res = ok();
            res.add("ads", urls);
            return res;
        });
        b.route("GET", P + "ads/jd_extra.json", false, r -> {
            JsonObject res = ok();
            res.add("ads", new JsonArray());
            return res;
        });
        b.route("GET", P + "widgets/update.json", true, r -> ok());
        b.route("GET", P + "campus_map.json", true, r -> campusMap(r.user, false));
        b.route("POST", P + "campus_map/applicants.json", true, r -> campusMap(r.user, true));

        // feedback
        // the FAQ's categories with their questions, and the hot questions listed under them (QusetionCategoriesResult)
        b.route("GET", P + "feedback/question_categories.json", false, r -> {
            Map<String, JsonArray> cats = new LinkedHashMap<>();
            JsonArray hot = new JsonArray();
            for (JsonObject q : b.questions) {
                cats.computeIfAbsent(String.valueOf(str(q, "category")), k -> new JsonArray()).add(oldQuestion(q));
                if (q.get("hot").getAsBoolean()) {
                    hot.add(oldQuestion(q));
                }
            }
            JsonArray out = new JsonArray();
            int i = 1;
            for (Map.Entry<String, JsonArray> e : cats.entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", i++);
                c.addProperty("name", e.getKey());
                c.add("questions", e.getValue());
                out.add(c);
            }
            JsonObject res = ok();
            res.add("categories", out);
            res.add("questions", hot);
            return res;
        });
        b.route("GET", P + "feedback/questions.json", false, r -> {
            JsonArray out = new JsonArray();
            List<String> cats = new ArrayList<>();
            for (JsonObject q : b.questions) {
                String c = String.valueOf(str(q, "category"));
                if (!cats.contains(c)) {
                    cats.add(c);
                }
                if (r.q("category_id") == null || r.q("category_id").equals(String.valueOf(cats.indexOf(c) + 1))) {
                    out.add(oldQuestion(q));
                }
            }
            JsonObject res = ok();
            res.add("questions", out);
            return res;
        });
        b.route("GET", P + "feedbacks.json", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            synchronized (this) {
                for (JsonObject f : feedbacks.values()) {
                    if (r.user.guid.equals(str(f, "user_guid"))) {
                        mine.add(f);
                    }
                }
            }
            return page(r, "feedbacks", mine);
        });
        b.route("POST", P + "feedbacks.json", false, this::createFeedback);
        b.route("GET", P + "feedbacks/{id}/messages.json", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            chats(r.user, r.var("id")).forEach(e -> list.add(e.getAsJsonObject()));
            return page(r, "chats", list);
        });
        b.route("POST", P + "feedbacks/{id}/messages.json", true, r -> {
            JsonArray chats = chats(r.user, r.var("id"));
            JsonObject chat = new JsonObject();
            chat.addProperty("id", b.newId());
            chat.addProperty("message", str(r.json(), "content"));
            chat.addProperty("username", str(r.user.info, "nickname"));
            chat.addProperty("created_at", System.currentTimeMillis() / 1000);
            chats.add(chat);
            JsonObject res = ok();
            res.add("chat", chat);
            return res;
        });

        // notes, chat images, exams
        b.route("GET", P + "notes.json", true, r -> {
            JsonObject res = ok();
            res.add("notes", toArray(r.user.notes.values()));
            res.addProperty("current_page", 1);
            res.addProperty("total_pages", 1);
            return res;
        });
        b.route("POST", P + "notes/{guid}/images.json", true, r -> noteUpload(r, "images"));
        b.route("POST", P + "notes/{guid}/files.json", true, r -> noteUpload(r, "files"));
        b.route("POST", P + "chat_images.json", true, r -> {
            byte[] img = r.parts().get("image");
            if (img == null) {
                return fail(400, "no image");
            }
            JsonObject res = ok();
            res.addProperty("url", b.putFile("chat/" + b.newId() + ".jpg", "image/jpeg", img));
            return res;
        });
        b.route("POST", P + "exams/sync.json", true, r -> syncExams(r.user, r.json()));
        b.route("GET", P + "exams.json", true, r -> examList(r.user, !"2".equals(r.q("type"))));
        b.route("POST", P + "exams.json", true, r -> saveExam(r.user, null, obj(r.json(), "exam")));
        b.route("GET", P + "exams/banners.json", false, r -> ok());
        b.route("POST", P + "exams/join_course_exams.json", true, r -> {
            for (JsonElement e : arr(r.json(), "course_ids")) {
                for (JsonObject x : exams.values()) {
                    if (e.getAsString().equals(str(x, "course_guid")) && sameSchool(r.user, account(str(x, "creator")))) {
                        join(r.user, x, true);
                    }
                }
            }
            return examList(r.user, true);
        });
        b.route("POST", P + "exams/{id}/unjoin.json", true, r -> {
            join(r.user, exam(r.var("id")), false);
            return ok();
        });
        b.route("GET", P + "exams/{id}/users.json", true, r -> {
            List<JsonObject> users = new ArrayList<>();
            for (String g : exam(r.var("id")).getAsJsonObject("joined").keySet()) {
                users.add(user(b, account(g), r.user));
            }
            return page(r, "users", users);
        });
        b.route("GET", P + "exams/{id}.json", true, r -> {
            JsonObject x = exam(r.var("id"));
            JsonObject res = ok();
            res.add("exam", renderExam(x, r.user));
            JsonArray users = new JsonArray();
            for (String g : x.getAsJsonObject("joined").keySet()) {
                users.add(user(b, account(g), r.user));
            }
            res.add("users", users);
            // a public exam's discussion board is the BBS board of the same name
            JsonObject board = res.getAsJsonObject("exam").get("is_public").getAsBoolean() ? b.boardNamed(r.user, str(x, "name")) : null;
            if (board != null) {
                res.add("board", board);
            }
            return res;
        });
        b.route("PUT", P + "exams/{id}.json", true, r -> saveExam(r.user, r.var("id"), obj(r.json(), "exam")));
        b.route("POST", P + "notes/{id}/favor.json", true, r -> favorNote(r.user, r.var("id"), true));
        b.route("DELETE", P + "notes/{id}/favor.json", true, r -> favorNote(r.user, r.var("id"), false));
        b.route("DELETE", P + "notes/{id}.json", true, r -> {
            JsonObject n = note(r.var("id"));
            if (!r.user.notes.containsValue(n)) {
                return fail(403, "只能删除自己的笔记");
            }
            r.user.notes.values().remove(n);
            return ok();
        });

        // deals
        b.route("GET", P + "deals.json", true, r -> deals(r.user, r.q("campus_id"), false));
        b.route("GET", P + "deals/mine.json", true, r -> deals(r.user, null, true));
        b.route("POST", P + "deals/votes.json", true, r -> voteDeal(r.user, str(r.json(), "item_guid"), true));
        b.route("DELETE", P + "deals/votes.json", true, r -> voteDeal(r.user, r.q("item_guid"), false));

        // mall and stickers
        b.route("GET", P + "mall/products.json", true, r -> products(r.user, false));
        b.route("GET", P + "mall/my_products.json", true, r -> products(r.user, true));
        b.route("GET", P + "mall/products/{id}.json", true, r -> {
            JsonObject res = ok();
            res.add("product", product(r.user, r.var("id")));
            return res;
        });
        b.route("GET", P + "mall/sticker_sets/{id}.json", true, r -> {
            JsonObject res = ok();
            res.add("product", product(r.user, r.var("id")));
            return res;
        });
        b.route("POST", P + "mall/products/{id}/orders.json", true, this::buyProduct);
        b.route("DELETE", P + "mall/my_products/{id}.json", true, r -> {
            JsonObject p = product(r.user, r.var("id"));
            if (!r.user.products.remove(Integer.valueOf(p.get("id").getAsInt()))) {
                return fail(404, "未拥有该商品");
            }
            return ok();
        });
        b.route("GET", P + "user_stickers.json", true, r -> {
            JsonObject res = ok();
            res.add("stickers", placedStickers(r.user, r.user.activeSemester));
            return res;
        });
        b.route("POST", P + "user_stickers.json", true, r -> pasteSticker(r.user, null, obj(r.json(), "user_sticker")));
        b.route("PUT", P + "user_stickers/{id}.json", true, r -> pasteSticker(r.user, r.var("id"), obj(r.json(), "user_sticker")));
        b.route("PUT", P + "user_stickers/{id}/hide.json", true, r -> {
            JsonObject s = r.user.stickers.get(r.var("id"));
            if (s == null) {
                return fail(404, "贴纸不存在");
            }
            s.addProperty("hidden", true);
            return ok();
        });
        b.route("DELETE", P + "user_stickers/{id}.json", true, r -> r.user.stickers.remove(r.var("id")) == null ? fail(404, "贴纸不存在") : ok());

        // courses and semesters
        b.route("GET", P + "courses.json", true, r -> coursesOf(r.user, r.user));
        b.route("GET", P + "courses/query.json", true, r -> oldSearch(r.user, r.q("q"), null, null));
        // -1: any day / any slot (the free-add page without a picked cell); day 0 is Sunday there
        b.route("GET", P + "courses/search.json", true, r -> oldSearch(r.user, r.q("keyword"), "-1".equals(r.q("day_of_week")) ? null : "0".equals(r.q("day_of_week")) ? "7" : r.q("day_of_week"),
                "-1".equals(r.q("time_slot")) ? null : r.q("time_slot")));
        b.route("POST", P + "courses/copy.json", true, r -> copyCourses(r.user, account(str(r.json(), "user_id")), str(r.json(), "source")));
        b.route("POST", P + "courses/import_source.json", true, r -> {
            String source = String.valueOf(str(r.json(), "source"));
            if (source.startsWith("[")) { // the courses an import found, as the course list screen returns them
                if ("true".equals(str(r.json(), "replace"))) {
                    r.user.activeCourses().clear();
                }
                JsonArray added = new JsonArray();
                for (JsonElement e : new com.google.gson.JsonParser().parse(source).getAsJsonArray()) {
                    Object saved = saveCourse(r.user, null, e.getAsJsonObject());
                    if (saved instanceof JsonObject && ((JsonObject) saved).has("course")) {
                        added.add(((JsonObject) saved).get("course"));
                    }
                }
                JsonObject res = ok();
                res.add("courses", added);
                res.addProperty("num_courses_added", added.size());
                return res;
            }
            Backend.Account from = b.accountsByCalendar.get(source);
            if (from == null) {
                return fail(404, "课表不存在");
            }
            if ("true".equals(str(r.json(), "replace"))) {
                r.user.activeCourses().clear();
            }
            return copyCourses(r.user, from, null);
        });
        b.route("POST", P + "courses/import.json", true, r -> importCourses(r.user, r.json()));
        b.route("POST", P + "courses.json", true, r -> saveCourse(r.user, null, obj(r.json(), "course")));
        b.route("PUT", P + "courses/{id}.json", true, r -> saveCourse(r.user, r.var("id"), obj(r.json(), "course")));
        b.route("DELETE", P + "courses/{id}.json", true, r -> r.user.activeCourses().remove(r.var("id")) == null ? fail(404, "课程不存在") : ok());
        b.route("GET", P + "courses/{id}/details.json", true, r -> {
            JsonObject c = findCourse(r.user, r.var("id"));
            JsonObject res = ok();
            res.add("course", c);
            JsonArray users = new JsonArray();
            for (Backend.Account a : b.accountsByGuid.values()) {
                for (JsonObject other : a.activeCourses().values()) {
                    if (String.valueOf(str(other, "name")).equals(str(c, "name")) && sameSchool(a, r.user)) {
                        users.add(user(b, a, r.user));
                        break;
                    }
                }
            }
            res.add("users", users);
            return res;
        });
        b.route("POST", P + "courses/{id}/join.json", true, r -> {
            JsonObject res = new JsonObject();
            JsonObject mine = r.user.activeCourses().get(r.var("id"));
            res.addProperty("success", mine == null);
            res.addProperty("add_course_result", mine == null ? "added" : "duplicate");
            if (mine == null) {
                JsonObject found = findCourse(r.user, r.var("id"));
                mine = new JsonObject();
                for (String k : new String[]{"id", "name", "teacher"}) {
                    mine.add(k, found.get(k));
                }
                JsonArray units = new JsonArray();
                for (JsonElement e : arr(found, "course_units")) {
                    JsonObject u = e.getAsJsonObject().deepCopy();
                    u.remove("course_id");
                    if (u.has("day_of_week") && u.get("day_of_week").getAsInt() == 0) {
                        u.addProperty("day_of_week", 7); // back to the current generation's Sunday
                    }
                    units.add(u);
                }
                mine.add("course_units", units);
                r.user.activeCourses().put(r.var("id"), mine);
            } else {
                res.addProperty("notice", "已在你的课表中");
            }
            res.add("course", oldCourse(mine, r.user));
            return res;
        });
        b.route("GET", P + "courses/{id}.json", true, r -> {
            JsonObject res = ok();
            res.add("course", findCourse(r.user, r.var("id")));
            return res;
        });
        b.route("GET", P + "semesters.json", true, r -> {
            JsonObject res = ok();
            JsonArray s = new JsonArray();
            r.user.semesters.forEach(s::add);
            res.add("semesters", s);
            return res;
        });
        b.route("PUT", P + "semesters/current.json", true, r -> {
            for (JsonObject s : r.user.semesters) {
                if (s.get("id").getAsInt() == r.user.activeSemester) {
                    try {
                        s.addProperty("start_at", new java.text.SimpleDateFormat("yyyy-MM-dd").parse(String.valueOf(str(r.json(), "begin_date"))).getTime() / 1000);
                    } catch (java.text.ParseException e) {
                        return fail(400, "begin_date must be yyyy-MM-dd");
                    }
                }
            }
            return ok();
        });
        // a semester's timetable (rest.entities.semester.AgoTimetable): its courses, the stickers placed on it, the theme
        b.route("GET", P + "semesters/{id}/timetable.json", true, r -> {
            int id = Integer.parseInt(r.var("id"));
            JsonObject res = ok();
            Map<String, JsonObject> cs = r.user.courses.get(id);
            JsonArray out = new JsonArray();
            if (cs != null) {
                for (JsonObject c : cs.values()) {
                    JsonObject o = oldCourse(c, r.user);
                    o.addProperty("guid", str(c, "id"));
                    o.addProperty("semester_id", id);
                    out.add(o);
                }
            }
            res.add("courses", out);
            res.add("stickers", placedStickers(r.user, id));
            res.add("theme", theme(r.user));
            return res;
        });

        // audio (audio/bean: IntroduceChannel, Channel, ChannelLessons, Lesson, AgoRadio, Radio): seeded through
        // Backend.addAudioChannel / addRadio. A free channel is subscribed at once; a paid one answers with a
        // Ping++ charge that stays unpaid.
        b.route("GET", P + "audio/channels.json", false, r -> page(r, "channels", audioChannels(r.user)));
        b.route("GET", P + "audio/channels/{id}.json", false, r -> {
            JsonObject c = audioChannel(r.user, r.var("id"));
            if (c == null) {
                return fail(404, "频道不存在");
            }
            JsonObject res = ok();
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                res.add(e.getKey(), e.getValue());
            }
            return res;
        });
        b.route("GET", P + "audio/channels/{id}/lessons.json", false, r -> {
            List<JsonObject> lessons = channelLessons.get(r.var("id"));
            return lessons == null ? fail(404, "频道不存在") : page(r, "lessons", lessons);
        });
        b.route("GET", P + "audio/lessons/{id}.json", false, r -> {
            for (List<JsonObject> lessons : channelLessons.values()) {
                for (JsonObject l : lessons) {
                    if (r.var("id").equals(str(l, "id"))) {
                        JsonObject res = ok();
                        for (Map.Entry<String, JsonElement> e : l.entrySet()) {
                            res.add(e.getKey(), e.getValue());
                        }
                        return res;
                    }
                }
            }
            return fail(404, "课程不存在");
        });
        b.route("GET", P + "audio/radios.json", false, r -> page(r, "audios", new ArrayList<>(radios)));
        b.route("GET", P + "audio/radios/latest.json", false, r -> {
            if (radios.isEmpty()) {
                return fail(404, "暂无电台");
            }
            JsonObject res = ok();
            for (Map.Entry<String, JsonElement> e : radios.get(radios.size() - 1).entrySet()) {
                res.add(e.getKey(), e.getValue());
            }
            return res;
        });
        b.route("POST", P + "audio/channels/{id}/charges.json", true, r -> {
            JsonObject c = audioChannels.get(r.var("id"));
            if (c == null) {
                return fail(404, "频道不存在");
            }
            int fee = c.has("total_fee") ? c.get("total_fee").getAsInt() : 0;
            if (fee <= 0) {
                subscribers.computeIfAbsent(r.var("id"), k -> new java.util.LinkedHashSet<>()).add(r.user.guid);
                return ok();
            }
            JsonObject res = ok();
            res.add("charge", ServicesApi.charge(b, r.user, "audio:" + r.var("id"), fee, str(r.json(), "channel")));
            return res;
        });

        // generic report / delete of other items
        b.route("POST", P + "**/report.json", true, r -> {
            JsonObject e = new JsonObject();
            e.addProperty("kind", "report");
            e.addProperty("item", r.var("**"));
            e.addProperty("reason", str(r.json(), "reason"));
            e.addProperty("user_guid", r.user.guid);
            b.received.add(e);
            return ok();
        });
    }

    // ---- users --------------------------------------------------------------------------------

    /** An account rendered as the earlier generation's user (rest.entities.profile.User) for a viewer. */
    static JsonObject user(Backend b, Backend.Account a, Backend.Account viewer) {
        JsonObject i = a.info, u = new JsonObject();
        u.addProperty("id", a.guid);
        u.addProperty("chat_name", a.guid);
        u.addProperty("name", str(i, "nickname"));
        u.addProperty("school", str(i, "school_name"));
        u.addProperty("major", str(i, "major"));
        try {
            u.addProperty("grade", Integer.parseInt(String.valueOf(str(i, "grade")).replaceAll("\\D", "")));
        } catch (NumberFormatException e) {
            u.addProperty("grade", 0);
        }
        u.addProperty("sex", i.has("gender") && i.get("gender").isJsonPrimitive() && i.get("gender").getAsJsonPrimitive().isNumber() ? i.get("gender").getAsInt() : 0);
        u.addProperty("gezi_id", str(i, "gezi_id"));
        u.addProperty("signature", str(i, "signature"));
        u.addProperty("birthday", str(i, "birthday"));
        // the earlier profile editor's fields, kept as it saved them (users/me.json)
        for (String k : new String[]{"class_name", "department", "astrology_sign", "pursuing_degree", "career_goal", "relationship_status", "dormitory"}) {
            u.addProperty(k, str(i, k));
        }
        if (str(i, "department") == null) { // the current sign-up asks for a major only
            u.addProperty("department", str(i, "major"));
        }
        u.addProperty("birthday_visibility", "1".equals(str(i, "birthday_visibility")) ? 1 : 0);
        u.addProperty("is_moderator", b.moderates(a.guid));
        if (i.has("life_situations") && i.get("life_situations").isJsonArray()) {
            u.add("life_situations", i.get("life_situations"));
        }
        String avatar = str(i, "avatar_url");
        u.addProperty("has_avatar", avatar != null && !avatar.isEmpty());
        u.addProperty("tiny_avatar_url", avatar);
        u.addProperty("origin_avatar_url", avatar);
        u.addProperty("friends_count", a.friends.size());
        u.addProperty("courses_count", a.activeCourses().size());
        u.addProperty("active_semester_id", String.valueOf(a.activeSemester));
        if (viewer != null) {
            int rel = viewer.friends.contains(a.guid) ? FRIEND : a.friendRequests.containsKey(viewer.guid) ? REQUESTED
                    : viewer.friendRequests.containsKey(a.guid) ? REQUESTED_ME : STRANGER;
            u.addProperty("friend_relationship", rel);
            int common = 0;
            for (String f : a.friends) {
                if (viewer != a && viewer.friends.contains(f)) { // none in common with oneself
                    common++;
                }
            }
            u.addProperty("common_friends_count", common);
            int commonCourses = 0;
            for (JsonObject c : a.activeCourses().values()) {
                for (JsonObject mine : viewer.activeCourses().values()) {
                    if (viewer != a && String.valueOf(str(c, "name")).equals(str(mine, "name"))) {
                        commonCourses++;
                    }
                }
            }
            u.addProperty("common_courses_count", commonCourses);
            if (viewer == a) {
                u.addProperty("token", a.token);
                u.addProperty("mobile_number", str(i, "mobile_number"));
            }
        }
        return u;
    }

    private JsonObject mySelf(Backend.Account a) {
        JsonObject u = user(b, a, a);
        u.addProperty("has_password", a.password != null);
        u.add("avatars", avatars(a));
        return u;
    }

    private JsonArray avatars(Backend.Account a) {
        JsonArray out = new JsonArray();
        String url = str(a.info, "avatar_url");
        if (url != null && !url.isEmpty()) {
            JsonObject av = new JsonObject();
            av.addProperty("id", a.guid);
            av.addProperty("tiny_avatar_url", url);
            av.addProperty("large_avatar_url", url);
            av.addProperty("origin_avatar_url", url);
            out.add(av);
        }
        return out;
    }

    private Backend.Account account(String idOrGezi) throws Backend.Status {
        Backend.Account a = idOrGezi == null ? null : b.accountsByGuid.get(idOrGezi);
        if (a == null && idOrGezi != null) {
            a = b.accountsByLogin.get(idOrGezi);
        }
        if (a == null) {
            throw new Backend.Status(404, "用户不存在");
        }
        return a;
    }

    private JsonObject userResult(Backend.Account a, Backend.Account viewer) {
        JsonObject res = ok();
        res.add("user", a == viewer ? mySelf(a) : user(b, a, viewer));
        return res;
    }

    private JsonObject loginResult(Backend.Account a) {
        JsonObject res = ok();
        res.add("user", mySelf(a));
        return res;
    }

    private Object registerUser(Backend.Req r) {
        JsonObject body = r.json();
        JsonObject u = obj(body, "user");
        String mobile = str(u, "mobile_number");
        if (mobile != null && b.accountsByLogin.containsKey(mobile)) {
            return fail(AccountApi.TAKEN, "该手机号已注册");
        }
        JsonObject fields = new JsonObject();
        map(u, fields, "name", "nickname");
        map(u, fields, "school", "school_name");
        map(u, fields, "major", "major");
        map(u, fields, "grade", "grade");
        map(u, fields, "sex", "gender");
        map(u, fields, "birthday", "birthday");
        Backend.Account a = AccountApi.create(b, mobile, str(u, "password"), fields);
        map(u, a.info, "department", "department"); // the earlier sign-up's own field
        String method = str(body, "auth_method"), uid = str(body, "auth_uid");
        if (uid != null && !uid.isEmpty()) {
            b.accountsByLogin.put(AccountApi.identityKey(uid, "old" + method), a);
        }
        JsonObject res = loginResult(a);
        res.addProperty("kecheng_token", a.token);
        res.addProperty("active_semester_id", a.activeSemester);
        res.addProperty("school_time_slot", a.slotTimes.size());
        return res;
    }

    private static void map(JsonObject from, JsonObject to, String oldKey, String newKey) {
        if (from.has(oldKey) && !from.get(oldKey).isJsonNull()) {
            to.add(newKey, from.get(oldKey));
        }
    }

    private Object passwordLogin(String account, String password) {
        Backend.Account a = account == null ? null : b.accountsByLogin.get(account);
        if (a == null || a.password == null || !a.password.equals(password)) {
            return fail(AccountApi.WRONG_PASSWORD, "账号或密码错误");
        }
        return loginResult(a);
    }

    /** Login by sms code; an unknown number gets a new account. */
    private Object codeLogin(String mobile, String code) {
        String sent = mobile == null ? null : b.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return fail(AccountApi.BAD_CODE, "验证码错误");
        }
        b.smsCodes.remove(mobile);
        Backend.Account a = b.accountsByLogin.get(mobile);
        if (a == null) {
            a = AccountApi.create(b, mobile, null, new JsonObject());
        }
        return loginResult(a);
    }

    private Object resetPassword(Backend.Req r) {
        JsonObject f = r.json();
        String mobile = str(f, "mobile_number"), password = str(f, "password");
        Backend.Account a = mobile == null ? null : b.accountsByLogin.get(mobile);
        String sent = mobile == null ? null : b.smsCodes.get(mobile);
        if (a == null) {
            return fail(AccountApi.NOT_REGISTERED, "该手机号尚未注册");
        }
        if (sent == null || !sent.equals(str(f, "code"))) {
            return fail(AccountApi.BAD_CODE, "验证码错误");
        }
        if (password == null || password.length() < 6) {
            return fail(400, "密码过短");
        }
        b.smsCodes.remove(mobile);
        a.password = password;
        return loginResult(a);
    }

    /** Profile fields by their old names (name, school, sex, ...) or new ones. */
    private Object setField(Backend.Account a, String field, String value) {
        if (field == null) {
            return fail(400, "field missing");
        }
        Map<String, String> names = new LinkedHashMap<>();
        names.put("name", "nickname");
        names.put("school", "school_name");
        names.put("sex", "gender");
        String key = names.getOrDefault(field, field);
        if (key.equals("token") || key.equals("guid") || key.equals("mobile_number") || key.equals("gezi_id") || key.equals("is_member")) {
            return fail(403, "该字段不能修改");
        }
        if (key.equals("gender") && value != null && value.matches("\\d+")) {
            a.info.addProperty(key, Integer.parseInt(value));
        } else {
            a.info.addProperty(key, value);
        }
        return ok();
    }

    private Object verifyInfo(Backend.Account a) {
        JsonObject res = ok();
        JsonObject v = a.settings.has("verify") ? a.settings.getAsJsonObject("verify") : new JsonObject();
        res.add("user", mySelf(a));
        res.addProperty("status", v.has("status") ? v.get("status").getAsInt() : 0);
        res.addProperty("real_name", str(v, "real_name"));
        res.addProperty("student_id", str(v, "student_id"));
        res.addProperty("school_name", str(a.info, "school_name"));
        // as VerifyInfoResult reads it: status bit 1 waiting for review, 2 verified; nothing imported from a school system
        JsonObject verify = new JsonObject(), request = new JsonObject();
        verify.addProperty("status", v.has("status") ? v.get("status").getAsInt() : 0);
        request.addProperty("imported", false);
        request.addProperty("import_usable", false);
        for (String k : new String[]{"real_name", "student_id", "school", "department"}) {
            request.addProperty(k.equals("school") ? "school_name" : k, str(v, k));
        }
        verify.add("request", request);
        res.add("verify", verify);
        return res;
    }

    private Object uploadAvatar(Backend.Req r) {
        byte[] img = null;
        for (Map.Entry<String, byte[]> e : r.parts().entrySet()) {
            if (e.getKey().startsWith("avatars[") && e.getValue().length > 64) {
                img = e.getValue();
            }
        }
        if (img != null) {
            r.user.info.addProperty("avatar_url", b.putFile("avatars/" + r.user.guid + "-" + b.newId() + ".jpg", "image/jpeg", img));
        }
        JsonObject res = ok();
        res.add("images", avatars(r.user));
        res.add("user", mySelf(r.user));
        return res;
    }

    private boolean sameSchool(Backend.Account a, Backend.Account c) {
        String s = str(a.info, "school_name");
        return s != null && s.equals(str(c.info, "school_name"));
    }

    private List<JsonObject> schoolmates(Backend.Account viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Backend.Account a : b.accountsByGuid.values()) {
            if (a != viewer && sameSchool(a, viewer)) {
                out.add(user(b, a, viewer));
            }
        }
        return out;
    }

    private List<JsonObject> friendsOf(Backend.Account a) {
        List<JsonObject> out = new ArrayList<>();
        for (String g : new ArrayList<>(a.friends)) {
            Backend.Account f = b.accountsByGuid.get(g);
            if (f != null) {
                out.add(user(b, f, a));
            }
        }
        return out;
    }

    private List<JsonObject> byIds(Backend.Account viewer, String ids) {
        List<JsonObject> out = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                Backend.Account a = b.accountsByGuid.get(id.trim());
                if (a != null) {
                    out.add(user(b, a, viewer));
                }
            }
        }
        return out;
    }

    private List<JsonObject> search(Backend.Account viewer, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (Backend.Account a : b.accountsByGuid.values()) {
            if (a != viewer && (String.valueOf(str(a.info, "nickname")).contains(keyword) || keyword.equals(str(a.info, "gezi_id"))
                    || keyword.equals(str(a.info, "mobile_number")))) {
                out.add(user(b, a, viewer));
            }
        }
        return out;
    }

    /** A numbered page (PagingResult): page, per_page. */
    private JsonObject page(Backend.Req r, String key, List<JsonObject> all) {
        int per = Math.max(1, r.qi("per_page", 20)), page = Math.max(1, r.qi("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            out.add(all.get(i));
        }
        JsonObject res = ok();
        res.add(key, out);
        res.addProperty("current_page", page);
        res.addProperty("total_pages", (all.size() + per - 1) / per);
        return res;
    }

    /** An edge page (NewPagingResult): edge_id is the index after the last user sent. */
    private JsonObject edgePage(Backend.Req r, List<JsonObject> all) {
        int from = 0, per = 20;
        try {
            from = Integer.parseInt(r.q("edge_id"));
        } catch (Exception ignored) {
            // first page
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + per); i++) {
            out.add(all.get(i));
        }
        JsonObject res = ok();
        res.add("users", out);
        res.addProperty("edge_id", String.valueOf(Math.min(all.size(), from + per)));
        res.addProperty("has_next", all.size() > from + per);
        return res;
    }

    // ---- friends ------------------------------------------------------------------------------

    private JsonObject relationships(Backend.Account me, Backend.Account only) {
        JsonArray requests = new JsonArray();
        synchronized (b) {
            for (Map.Entry<String, JsonObject> e : me.friendRequests.entrySet()) {
                Backend.Account from = b.accountsByGuid.get(e.getKey());
                if (from == null || (only != null && only != from)) {
                    continue;
                }
                JsonObject rel = e.getValue().deepCopy();
                rel.add("user", user(b, from, me));
                requests.add(rel);
            }
        }
        JsonObject res = ok();
        res.add("requests", requests);
        res.add("recommends", arr(suggestions(me), "recommends"));
        res.addProperty("has_next", false);
        return res;
    }

    private JsonObject suggestions(Backend.Account me) {
        JsonArray rec = new JsonArray();
        for (Backend.Account a : b.accountsByGuid.values()) {
            if (a != me && !me.friends.contains(a.guid) && sameSchool(a, me)) {
                JsonObject rel = new JsonObject();
                rel.addProperty("relationship_description", "同校同学");
                rel.add("user", user(b, a, me));
                rec.add(rel);
            }
        }
        JsonObject res = ok();
        res.add("recommends", rec);
        return res;
    }

    /** Without action, sends a request with its message (or makes friends when the other asked); "accept" makes friends, "ignore"/"reject" drops it. */
    private Object friendRequest(Backend.Req r) throws Backend.Status {
        JsonObject f = r.json();
        Backend.Account me = r.user, other = account(str(f, "user_id"));
        if (other == me) {
            return fail(400, "不能添加自己");
        }
        String action = String.valueOf(str(f, "action"));
        synchronized (b) {
            if (action.equals("accept")) {
                if (me.friendRequests.remove(other.guid) == null) {
                    return fail(404, "没有该好友请求");
                }
                me.friends.add(other.guid);
                other.friends.add(me.guid);
                other.friendRequests.remove(me.guid);
            } else if (action.equals("ignore") || action.equals("reject") || action.equals("refuse")) {
                if (me.friendRequests.remove(other.guid) == null) {
                    return fail(404, "没有该好友请求");
                }
            } else if (!me.friends.contains(other.guid)) {
                if (me.friendRequests.containsKey(other.guid)) {
                    // both asked: they are friends now
                    me.friendRequests.remove(other.guid);
                    me.friends.add(other.guid);
                    other.friends.add(me.guid);
                } else {
                    JsonObject req = new JsonObject();
                    req.addProperty("message", str(f, "message"));
                    req.addProperty("request_time", System.currentTimeMillis() / 1000);
                    req.addProperty("relationship_description", "请求添加你为好友");
                    other.friendRequests.put(me.guid, req);
                }
            }
        }
        JsonObject res = ok();
        res.add("user", user(b, other, me));
        res.addProperty("is_friend", me.friends.contains(other.guid));
        return res;
    }

    // ---- courses (the timetable of the current API, in the earlier shape) ----------------------

    private JsonObject oldCourse(JsonObject c, Backend.Account owner) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("teacher", str(c, "teacher"));
        o.addProperty("semester_id", owner.activeSemester);
        o.addProperty("school_name", str(owner.info, "school_name"));
        int start = Integer.MAX_VALUE, end = 0;
        JsonArray units = new JsonArray();
        for (JsonElement e : arr(c, "course_units")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("course_id", str(c, "id"));
            if (u.has("day_of_week") && u.get("day_of_week").getAsInt() == 7) {
                u.addProperty("day_of_week", 0); // the earlier generation counts Sunday as 0
            }
            units.add(u);
            for (String part : String.valueOf(str(u, "weeks")).split(",")) {
                String[] se = part.split("-");
                try {
                    start = Math.min(start, Integer.parseInt(se[0].trim()));
                    end = Math.max(end, Integer.parseInt(se[se.length - 1].trim()));
                } catch (NumberFormatException ignored) {
                    // weeks not in "a-b" form
                }
            }
        }
        o.addProperty("start_week", start == Integer.MAX_VALUE ? 1 : start);
        o.addProperty("end_week", end == 0 ? 1 : end);
        o.add("course_units", units);
        int students = 0;
        for (Backend.Account a : b.accountsByGuid.values()) {
            if (sameSchool(a, owner) || a == owner) {
                for (JsonObject other : a.activeCourses().values()) {
                    if (String.valueOf(str(other, "name")).equals(str(c, "name"))) {
                        students++;
                        break;
                    }
                }
            }
        }
        o.addProperty("students_count", students);
        return o;
    }

    private JsonArray oldCourses(Backend.Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject c : a.activeCourses().values()) {
            out.add(oldCourse(c, a));
        }
        return out;
    }

    private Object coursesOf(Backend.Account a, Backend.Account viewer) throws Backend.Status {
        if (a == null) {
            throw new Backend.Status(404, "用户不存在");
        }
        JsonObject res = ok();
        res.add("courses", oldCourses(a));
        res.add("user", user(b, a, viewer));
        return res;
    }

    private JsonObject findCourse(Backend.Account viewer, String id) throws Backend.Status {
        for (Backend.Account a : b.accountsByGuid.values()) {
            JsonObject c = a.activeCourses().get(id);
            if (c != null) {
                return oldCourse(c, a);
            }
        }
        for (Backend.School s : b.schools.values()) {
            JsonObject c = s.catalogue.get(id);
            if (c != null) {
                return oldCourse(c, viewer);
            }
        }
        throw new Backend.Status(404, "课程不存在");
    }

    private Object oldSearch(Backend.Account me, String keyword, String day, String slot) {
        JsonArray out = new JsonArray();
        List<JsonObject> pool = new ArrayList<>(b.schoolNamed(str(me.info, "school_name")).catalogue.values());
        for (Backend.Account a : b.accountsByGuid.values()) {
            if (a != me && sameSchool(a, me)) {
                pool.addAll(a.activeCourses().values());
            }
        }
        for (JsonObject c : pool) {
            boolean match = keyword == null || String.valueOf(str(c, "name")).contains(keyword) || String.valueOf(str(c, "teacher")).contains(keyword);
            boolean unit = day == null && slot == null;
            for (JsonElement e : arr(c, "course_units")) {
                JsonObject u = e.getAsJsonObject();
                if ((day == null || day.equals(str(u, "day_of_week"))) && (slot == null || String.valueOf(str(u, "time_slots")).split("-")[0].equals(slot))) {
                    unit = true;
                }
            }
            if (match && unit) {
                out.add(oldCourse(c, me));
            }
        }
        JsonObject res = ok();
        res.addProperty("school", str(me.info, "school_name"));
        res.add("courses", out);
        return res;
    }

    /** Copies from's courses to me; picked, when given, is the JSON list of the courses to copy (by id). */
    private Object copyCourses(Backend.Account me, Backend.Account from, String picked) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : picked == null ? new JsonArray() : new com.google.gson.JsonParser().parse(picked).getAsJsonArray()) {
            ids.add(str(e.getAsJsonObject(), "id"));
        }
        JsonArray added = new JsonArray();
        for (JsonObject c : new ArrayList<>(from.activeCourses().values())) {
            if (picked != null && !ids.contains(str(c, "id"))) {
                continue;
            }
            JsonObject copy = c.deepCopy();
            copy.addProperty("id", b.newGuid());
            me.activeCourses().put(str(copy, "id"), copy);
            added.add(oldCourse(copy, me));
        }
        JsonObject res = ok();
        res.add("courses", added);
        res.addProperty("num_courses_added", added.size());
        return res;
    }

    /** The earlier import: username / password of the school's own system, checked against the students held for the user's school. */
    private Object importCourses(Backend.Account a, JsonObject body) {
        Backend.School school = b.schools.get(String.valueOf(str(a.info, "school_name")));
        JsonObject res = new JsonObject();
        // rest.entities.courses.ImportCoursesResult: support, code (ResultCode names), notice, is_failure_caused_by_server
        if (school == null || school.courseImportInfo == null) {
            res.addProperty("success", false);
            res.addProperty("support", false);
            res.addProperty("warning", "你的学校暂不支持导入");
            res.addProperty("notice", "你的学校暂不支持导入");
            return res;
        }
        res.addProperty("support", true);
        if (school.students.isEmpty()) { // an import form but no accounts held: the school's system does not answer
            res.addProperty("success", false);
            res.addProperty("code", "connectFailError");
            res.addProperty("is_failure_caused_by_server", true);
            res.addProperty("notice", "教务系统暂时无法连接");
            return res;
        }
        JsonObject form = body.has("params") ? obj(body, "params") : body; // the login form's values by key
        JsonObject student = school.students.get(String.valueOf(str(form, "username")));
        if (student == null || !String.valueOf(str(student, "password")).equals(str(form, "password"))) {
            res.addProperty("success", false);
            res.addProperty("code", "loginError");
            res.addProperty("error", "用户名或密码错误");
            res.addProperty("notice", "用户名或密码错误");
            return res;
        }
        JsonArray courses = new JsonArray();
        for (JsonElement e : arr(student, "courses")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", b.newGuid());
            courses.add(oldCourse(c, a));
        }
        res.addProperty("success", true);
        res.addProperty("precise", true);
        res.add("courses", courses);
        return res;
    }

    /** Adds (id null) or updates a course of the active semester; the old shape maps onto the new one. */
    private Object saveCourse(Backend.Account a, String id, JsonObject in) {
        if (str(in, "name") == null) {
            return fail(400, "课程名不能为空");
        }
        if (id != null && !a.activeCourses().containsKey(id)) {
            return fail(404, "课程不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id == null ? b.newGuid() : id);
        c.addProperty("name", str(in, "name"));
        c.addProperty("teacher", str(in, "teacher") == null ? "" : str(in, "teacher"));
        JsonArray units = new JsonArray();
        for (JsonElement e : arr(in, "course_units")) {
            JsonObject u = e.getAsJsonObject(), o = new JsonObject();
            int day = u.has("day_of_week") ? u.get("day_of_week").getAsInt() : 1;
            o.addProperty("day_of_week", day == 0 ? 7 : day);
            String weeks = str(u, "weeks");
            if (weeks == null && in.has("start_week")) {
                weeks = str(in, "start_week") + "-" + str(in, "end_week");
            }
            o.addProperty("weeks", weeks);
            o.addProperty("time_slots", str(u, "time_slots"));
            o.addProperty("room", str(u, "room") == null ? "" : str(u, "room"));
            units.add(o);
        }
        c.add("course_units", units);
        a.activeCourses().put(str(c, "id"), c);
        JsonObject res = ok();
        if (id == null) {
            res.add("course", oldCourse(c, a));
            res.addProperty("add_course_result", "added");
        } else {
            res.add("updated_course", oldCourse(c, a));
            res.addProperty("action", "updated");
        }
        return res;
    }

    // ---- notes, exams, campus map, feedback -----------------------------------------------------

    private JsonObject note(String id) throws Backend.Status {
        for (Backend.Account a : b.accountsByGuid.values()) {
            for (JsonObject n : a.notes.values()) {
                if (String.valueOf(id).equals(str(n, "id")) || String.valueOf(id).equals(str(n, "guid"))) {
                    return n;
                }
            }
        }
        throw new Backend.Status(404, "笔记不存在");
    }

    private synchronized Object favorNote(Backend.Account a, String id, boolean on) throws Backend.Status {
        JsonObject n = note(id);
        JsonArray by = n.getAsJsonArray("favored_by");
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(a.guid);
        if (on && !by.contains(me)) {
            by.add(me);
        } else if (!on) {
            by.remove(me);
        }
        n.addProperty("favor_count", by.size());
        JsonObject res = ok();
        res.addProperty("favor_count", by.size());
        return res;
    }

    /** Exams of the school: id -> {name, start_time, room, course_guid, creator, joined: {guid: event guid}}. */
    private final Map<Integer, JsonObject> exams = new LinkedHashMap<>();

    private synchronized JsonObject exam(String id) throws Backend.Status {
        JsonObject x = id != null && id.matches("\\d+") ? exams.get(Integer.parseInt(id)) : null;
        if (x == null) {
            throw new Backend.Status(404, "考试不存在");
        }
        return x;
    }

    private JsonObject renderExam(JsonObject x, Backend.Account viewer) {
        JsonObject o = x.deepCopy();
        o.remove("joined");
        o.remove("creator");
        o.addProperty("users_count", x.getAsJsonObject("joined").size());
        o.addProperty("confirmed", x.getAsJsonObject("joined").has(viewer.guid));
        // shared with the school (a course's exam, one a schoolmate made, or one others joined): it has exam mates
        o.addProperty("is_public", x.has("course_guid") || !viewer.guid.equals(str(x, "creator")) || x.getAsJsonObject("joined").size() > 1);
        return o;
    }

    private synchronized Object examList(Backend.Account a, boolean mine) throws Backend.Status {
        JsonArray out = new JsonArray();
        for (JsonObject x : exams.values()) {
            boolean joined = x.getAsJsonObject("joined").has(a.guid);
            if (mine ? joined : !joined && sameSchool(a, account(str(x, "creator")))) {
                out.add(renderExam(x, a));
            }
        }
        JsonObject res = ok();
        res.add("exams", out);
        return res;
    }

    /** Joining puts the exam among the user's events (type 1), so the current API's sync shows it too. */
    private synchronized void join(Backend.Account a, JsonObject x, boolean on) {
        JsonObject joined = x.getAsJsonObject("joined");
        if (on && !joined.has(a.guid)) {
            JsonObject ev = new JsonObject();
            ev.addProperty("guid", b.newGuid());
            ev.addProperty("name", str(x, "name"));
            ev.addProperty("type", 1);
            ev.add("start_at", x.get("start_time"));
            ev.add("end_at", x.get("start_time"));
            ev.addProperty("location", str(x, "room"));
            a.events.put(str(ev, "guid"), ev);
            joined.addProperty(a.guid, str(ev, "guid"));
        } else if (!on && joined.has(a.guid)) {
            a.events.remove(joined.get(a.guid).getAsString());
            joined.remove(a.guid);
        }
    }

    private synchronized Object saveExam(Backend.Account a, String id, JsonObject in) throws Backend.Status {
        JsonObject x;
        if (in.has("start_time") && !in.getAsJsonPrimitive("start_time").isNumber()) {
            // the client sends "yyyy-MM-dd HH:mm:ss" in Beijing time; exams and events keep epoch seconds
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            in = in.deepCopy();
            try {
                in.addProperty("start_time", f.parse(str(in, "start_time")).getTime() / 1000);
            } catch (java.text.ParseException e) {
                return fail(400, "考试时间格式不对");
            }
        }
        if (id == null) {
            if (str(in, "name") == null) {
                return fail(400, "请填写考试名称");
            }
            x = new JsonObject();
            x.addProperty("id", b.newId());
            x.addProperty("creator", a.guid);
            x.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            x.add("joined", new JsonObject());
            exams.put(x.get("id").getAsInt(), x);
        } else {
            x = exam(id);
            // a schoolmate joins a shared exam by saving it (the exam plugin's chooser -> editor)
            if (!x.getAsJsonObject("joined").has(a.guid) && !sameSchool(a, account(str(x, "creator")))) {
                return fail(403, "未参加该考试");
            }
        }
        for (String k : new String[]{"name", "start_time", "room", "course_guid", "course_id"}) {
            if (in.has(k)) {
                x.add(k.equals("course_id") ? "course_guid" : k, in.get(k));
            }
        }
        x.addProperty("is_public", x.has("course_guid"));
        x.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
        join(a, x, true);
        for (Map.Entry<String, JsonElement> j : x.getAsJsonObject("joined").entrySet()) {
            Backend.Account member = b.accountsByGuid.get(j.getKey());
            JsonObject ev = member == null ? null : member.events.get(j.getValue().getAsString());
            if (ev != null) {
                ev.addProperty("name", str(x, "name"));
                ev.add("start_at", x.get("start_time"));
                ev.add("end_at", x.get("start_time"));
                ev.addProperty("location", str(x, "room"));
            }
        }
        JsonObject res = ok();
        res.add("exam", renderExam(x, a));
        return res;
    }

    /** A note of the account (made on the web side); the app uploads its images to the guid returned. */
    synchronized String addNote(Backend.Account a, JsonObject fields) {
        JsonObject note = fields.deepCopy();
        if (!note.has("guid")) {
            note.addProperty("guid", b.newGuid());
        }
        note.addProperty("id", b.newId());
        note.addProperty("favor_count", 0);
        note.add("favored_by", new JsonArray());
        note.addProperty("created_at", System.currentTimeMillis() / 1000);
        note.add("creator", user(b, a, a));
        note.add("images", new JsonArray());
        note.add("files", new JsonArray());
        a.notes.put(str(note, "guid"), note);
        return str(note, "guid");
    }

    private Object noteUpload(Backend.Req r, String key) throws Backend.Status {
        String guid = r.var("guid");
        JsonObject note = note(guid); // by guid (the upload screen) or server id (the note service)
        if (!r.user.notes.containsValue(note)) {
            return fail(403, "只能给自己的笔记上传");
        }
        JsonArray list = note.getAsJsonArray(key);
        if ("true".equals(str(r.json(), "replace"))) { // UploadImageActivity's replace (update_image): the note keeps only those sent
            list = new JsonArray();
            note.add(key, list);
        }
        for (Map.Entry<String, byte[]> e : r.parts().entrySet()) {
            if (e.getKey().startsWith(key + "[")) {
                JsonObject img = new JsonObject();
                int id = b.newId();
                String url = b.putFile("notes/" + str(note, "guid") + "/" + id, key.equals("images") ? "image/jpeg" : "application/octet-stream", e.getValue());
                img.addProperty("id", id);
                img.addProperty("image", url);
                img.addProperty("large_thumb", url);
                img.addProperty("tiny", url);
                list.add(img);
            }
        }
        JsonObject res = ok();
        res.addProperty("notice", "上传成功"); // the upload screen shows the notice before it closes
        return res;
    }

    /** Exams are the user's events of type 1; the body may carry "exams" to add or update by name. */
    private Object syncExams(Backend.Account a, JsonObject body) {
        for (JsonElement e : arr(body, "exams")) {
            JsonObject ex = e.getAsJsonObject();
            if (str(ex, "name") == null) {
                continue;
            }
            JsonObject ev = null;
            for (JsonObject existing : a.events.values()) {
                if (str(ex, "name").equals(str(existing, "name"))) {
                    ev = existing;
                }
            }
            if (ev == null) {
                ev = new JsonObject();
                ev.addProperty("guid", b.newGuid());
                ev.addProperty("type", 1);
                a.events.put(str(ev, "guid"), ev);
            }
            ev.addProperty("name", str(ex, "name"));
            if (ex.has("start_time")) {
                ev.add("start_at", ex.get("start_time"));
                ev.add("end_at", ex.get("start_time"));
            }
            if (ex.has("room")) {
                ev.add("location", ex.get("room"));
            }
        }
        JsonArray exams = new JsonArray();
        for (JsonObject ev : a.events.values()) {
            if (ev.has("type") && ev.get("type").getAsInt() == 1) {
                JsonObject x = new JsonObject();
                x.addProperty("id", Math.abs(str(ev, "guid").hashCode()));
                x.addProperty("name", str(ev, "name"));
                x.addProperty("start_time", ev.has("start_at") && !ev.get("start_at").isJsonNull() ? ev.get("start_at").getAsLong() : 0);
                x.addProperty("room", str(ev, "location"));
                x.addProperty("confirmed", true);
                exams.add(x);
            }
        }
        JsonObject res = ok();
        res.add("exams", exams);
        return res;
    }

    /** The school's hand-drawn map: applying counts the user; the map is there once a test puts files/maps/SCHOOL.png. */
    private synchronized Object campusMap(Backend.Account a, boolean apply) throws java.io.UnsupportedEncodingException {
        String school = String.valueOf(str(a.info, "school_name"));
        JsonObject m = campusMaps.computeIfAbsent(school, k -> {
            JsonObject o = new JsonObject();
            o.add("applicants", new JsonArray());
            return o;
        });
        JsonArray applicants = m.getAsJsonArray("applicants");
        if (apply && !applicants.contains(new com.google.gson.JsonPrimitive(a.guid))) {
            applicants.add(a.guid);
        }
        JsonObject res = ok();
        if (apply) {
            res.addProperty("applicants", applicants.size());
            return res;
        }
        String path = "maps/" + school + ".png";
        if (b.files.containsKey(path)) {
            String url = b.baseUrl + "/files/maps/" + java.net.URLEncoder.encode(school, "UTF-8").replace("+", "%20") + ".png";
            res.addProperty("map_url", url);
            res.addProperty("thumb_url", url);
            res.addProperty("size", String.valueOf(b.files.get(path).length));
        } else {
            res.addProperty("success", false); // no map for this school yet: the app offers to apply
        }
        res.addProperty("applicants_count", applicants.size());
        return res;
    }

    synchronized int addCampusItem(String school, boolean box, JsonObject item) {
        JsonObject o = item.deepCopy();
        int id = b.newId();
        o.addProperty("id", id);
        (box ? campusBoxes : campusBanners).computeIfAbsent(school, k -> new ArrayList<>()).add(o);
        return id;
    }

    /**
     * The earlier hot data (rest.entities.HotDataResult) for the user: the semester ids and the school's import form
     * (config), the school's campus banners and plugin boxes (data) and their versions, the id of the last one added.
     * Given the versions the app holds (versions[banners], ...), a section it holds already is left out.
     */
    private synchronized JsonObject hotData(Backend.Account a, Backend.Req r) {
        String schoolName = a == null ? null : str(a.info, "school_name");
        JsonObject hot = new JsonObject(), config = new JsonObject(), data = new JsonObject(), versions = new JsonObject();
        config.addProperty("user_semester_id", a == null ? 0 : a.activeSemester);
        config.addProperty("server_semester_id", a == null ? 0 : a.activeSemester);
        config.add("announcements", new JsonArray());
        Backend.School school = b.schools.get(String.valueOf(schoolName));
        if (school != null && school.courseImportInfo != null) {
            JsonObject info = new JsonObject();
            info.add("import_login_params", school.courseImportInfo.get("login_params"));
            info.add("is_import_enabled", school.courseImportInfo.get("usable"));
            info.addProperty("is_need_captcha", school.captcha);
            config.add("school_import_info", info);
        }
        versions.addProperty("config", 1);
        versions.addProperty("calendar_plugins", 0);
        for (String key : new String[]{"banners", "school_plugins"}) {
            List<JsonObject> items = (key.equals("banners") ? campusBanners : campusBoxes).getOrDefault(schoolName, new ArrayList<JsonObject>());
            String version = items.isEmpty() ? "0" : str(items.get(items.size() - 1), "id");
            versions.addProperty(key, Long.parseLong(version));
            if (r == null || !version.equals(r.q("versions[" + key + "]"))) {
                data.add(key, toArray(items));
            }
        }
        hot.add("config", config);
        hot.add("data", data);
        hot.add("versions", versions);
        return hot;
    }

    private static JsonObject oldQuestion(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Math.abs(String.valueOf(str(q, "guid")).hashCode()));
        o.addProperty("category", str(q, "category"));
        o.addProperty("title", str(q, "title"));
        o.addProperty("answer", str(q, "content"));
        return o;
    }

    private synchronized Object createFeedback(Backend.Req r) {
        JsonObject f = r.json();
        if (str(f, "content") == null) {
            return fail(400, "请填写反馈内容");
        }
        JsonObject fb = new JsonObject();
        int id = b.newId();
        fb.addProperty("id", id);
        fb.addProperty("content", str(f, "content"));
        fb.addProperty("updated_at", System.currentTimeMillis() / 1000);
        fb.addProperty("new_chat_count", 0);
        fb.add("chats", new JsonArray());
        if (r.user != null) {
            fb.addProperty("user_guid", r.user.guid);
        }
        byte[] img = r.parts().get("image");
        if (img != null) {
            fb.addProperty("image_url", b.putFile("feedback/" + id + ".jpg", "image/jpeg", img));
        }
        feedbacks.put(id, fb);
        JsonObject logged = fb.deepCopy();
        logged.addProperty("kind", "feedback");
        b.received.add(logged);
        JsonObject res = ok();
        res.add("feedback", fb);
        return res;
    }

    /** The chat of one of the user's feedbacks. */
    private synchronized JsonArray chats(Backend.Account a, String id) throws Backend.Status {
        JsonObject fb = id != null && id.matches("\\d+") ? feedbacks.get(Integer.parseInt(id)) : null;
        if (fb == null || !a.guid.equals(str(fb, "user_guid"))) {
            throw new Backend.Status(404, "反馈不存在");
        }
        return fb.getAsJsonArray("chats");
    }

    // ---- deals, mall, stickers ----------------------------------------------------------------

    private synchronized Object deals(Backend.Account a, String campus, boolean mine) {
        JsonArray out = new JsonArray();
        for (JsonObject d : deals.values()) {
            java.util.Set<String> voters = dealVotes.get(str(d, "guid"));
            if (mine && !voters.contains(a.guid)) {
                continue;
            }
            if (!mine && campus != null && d.has("campus_id") && !campus.equals(str(d, "campus_id"))) {
                continue;
            }
            JsonObject c = d.deepCopy();
            c.addProperty("favors_count", voters.size());
            c.addProperty("has_liked", voters.contains(a.guid));
            out.add(c);
        }
        JsonObject res = ok();
        res.add("deals", out);
        return res;
    }

    private synchronized Object voteDeal(Backend.Account a, String guid, boolean on) {
        java.util.Set<String> voters = guid == null ? null : dealVotes.get(guid);
        if (voters == null) {
            return fail(404, "优惠不存在");
        }
        if (on) {
            voters.add(a.guid);
        } else {
            voters.remove(a.guid);
        }
        JsonObject res = ok();
        res.addProperty("favors_count", voters.size());
        return res;
    }

    private synchronized JsonObject product(Backend.Account a, String id) throws Backend.Status {
        JsonObject p = id != null && id.matches("\\d+") ? products.get(Integer.parseInt(id)) : null;
        if (p == null) {
            throw new Backend.Status(404, "商品不存在");
        }
        JsonObject c = p.deepCopy();
        boolean free = !p.has("price") || p.get("price").getAsFloat() <= 0;
        c.addProperty("status", (free ? 1 : 0) | (a.products.contains(p.get("id").getAsInt()) ? 16 : 0)); // 1 free, 16 bought
        if (c.has("file_name")) {
            c.addProperty("download_url", b.baseUrl + "/downloads/" + str(c, "file_name"));
        }
        return c;
    }

    private synchronized Object products(Backend.Account a, boolean mine) throws Backend.Status {
        JsonArray stickers = new JsonArray(), themes = new JsonArray();
        for (int id : products.keySet()) {
            if (mine && !a.products.contains(id)) {
                continue;
            }
            JsonObject p = product(a, String.valueOf(id));
            (p.has("type") && p.get("type").getAsInt() == 2 ? themes : stickers).add(p);
        }
        JsonObject res = ok();
        res.add("stickers", stickers);
        res.add("themes", themes);
        return res;
    }

    /**
     * A free product is owned at once; a paid one gets an order with a Ping++ charge that stays
     * unpaid. The reply carries "result" (order_id, notify_url, charge) while the order is unpaid and
     * none once the product is owned; the app asks again until then.
     */
    private Object buyProduct(Backend.Req r) throws Backend.Status {
        JsonObject p = product(r.user, r.var("id"));
        int id = p.get("id").getAsInt();
        float price = p.has("price") ? p.get("price").getAsFloat() : 0;
        JsonObject res = ok();
        res.addProperty("price", price);
        if (price <= 0 && !r.user.products.contains(id)) {
            r.user.products.add(id);
        }
        if (r.user.products.contains(id)) {
            return res;
        }
        JsonObject charge = null;
        for (JsonObject o : b.orders.values()) {
            if (("product:" + id).equals(str(o, "subject")) && r.user.guid.equals(str(o, "user_guid")) && !o.get("paid").getAsBoolean()) {
                charge = o;
            }
        }
        if (charge == null) {
            charge = ServicesApi.charge(b, r.user, "product:" + id, Math.round(price * 100), str(r.json(), "channel"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("order_id", str(charge, "order_no"));
        result.addProperty("notify_url", b.baseUrl + "/api/v1/orders/" + str(charge, "order_no") + "/status");
        result.addProperty("charge", charge.toString());
        res.add("result", result);
        res.addProperty("order_id", str(charge, "order_no"));
        res.addProperty("notify_url", str(result, "notify_url"));
        return res;
    }

    /** The sticker of that id in a sticker set of the mall (its "stickers"), with the set's id as product_id; null if none. */
    private synchronized JsonObject sticker(String id) {
        for (JsonObject p : products.values()) {
            for (JsonElement e : arr(p, "stickers")) {
                if (String.valueOf(id).equals(str(e.getAsJsonObject(), "id"))) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.add("product_id", p.get("id"));
                    return s;
                }
            }
        }
        return null;
    }

    /** The stickers the user placed on the semester's timetable, each with the sticker it shows (UserSticker reads "sticker"). */
    private synchronized JsonArray placedStickers(Backend.Account a, int semester) {
        JsonArray out = new JsonArray();
        for (JsonObject s : a.stickers.values()) {
            JsonObject sticker = sticker(str(s, "sticker_id"));
            if (sticker != null && String.valueOf(semester).equals(str(s, "semester_id"))) {
                JsonObject placed = s.deepCopy();
                placed.add("sticker", sticker);
                out.add(placed);
            }
        }
        return out;
    }

    /** The theme in use: the theme the user got last (getting one applies it, ThemePurchaseRefreshTask), else the default. */
    private synchronized JsonObject theme(Backend.Account a) {
        JsonObject t = new JsonObject();
        t.addProperty("name", "default");
        for (int id : a.products) {
            JsonObject p = products.get(id);
            if (p != null && p.has("type") && p.get("type").getAsInt() == 2) {
                t = new JsonObject();
                t.add("product_id", p.get("id"));
                t.add("name", p.get("name"));
                t.add("file_name", p.get("file_name"));
            }
        }
        return t;
    }

    private Object pasteSticker(Backend.Account a, String id, JsonObject in) {
        JsonObject s = id == null ? new JsonObject() : a.stickers.get(id);
        if (s == null) {
            return fail(404, "贴纸不存在");
        }
        if (id == null) {
            s.addProperty("id", String.valueOf(b.newId()));
            s.addProperty("sticker_id", str(in, "sticker_id"));
            s.addProperty("semester_id", a.activeSemester); // placed on the timetable of the semester shown
            a.stickers.put(str(s, "id"), s);
        }
        for (String k : new String[]{"screen_x", "screen_y"}) {
            if (in.has(k)) {
                s.add(k, in.get(k));
            }
        }
        JsonObject res = ok();
        res.addProperty("new_id", Integer.parseInt(str(s, "id"))); // rest.entities.sticker.PasteResult
        res.add("user_sticker", s);
        return res;
    }

    // ---- api/ClassboxService ------------------------------------------------------------------

    /**
     * Sends a code to the number. registered: null = any number (login by code), true = must be a
     * known number, false = must be a new one.
     */
    private JsonObject sendCode(String mobile, Boolean registered) {
        if (mobile == null || !mobile.matches("^1\\d{10}$")) {
            return fail(400, "请输入正确手机号码");
        }
        boolean known = b.accountsByLogin.containsKey(mobile);
        if (registered != null && registered != known) {
            return fail(known ? AccountApi.TAKEN : AccountApi.NOT_REGISTERED, known ? "该手机号已注册" : "该手机号尚未注册");
        }
        b.smsCodes.put(mobile, String.format("%06d", Backend.RANDOM.nextInt(1000000)));
        return ok();
    }

    private JsonObject bindMobile(Backend.Account a, String mobile, String code) {
        String sent = mobile == null ? null : b.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return fail(AccountApi.BAD_CODE, "验证码错误");
        }
        if (b.accountsByLogin.containsKey(mobile) && b.accountsByLogin.get(mobile) != a) {
            return fail(AccountApi.TAKEN, "该手机号已被绑定");
        }
        b.smsCodes.remove(mobile);
        synchronized (b) {
            String old = str(a.info, "mobile_number");
            if (old != null) {
                b.accountsByLogin.remove(old);
            }
            a.info.addProperty("mobile_number", mobile);
            b.accountsByLogin.put(mobile, a);
        }
        return ok();
    }

    /** Logs the ad show/click and answers with the ad's own link when the stand-in holds that ad. */
    private Object redirect(String kind, Backend.Req r) {
        String type = r.q("original_type"), id = r.q("original_id");
        record(kind, type, id, r);
        JsonObject res = ok();
        for (JsonObject ad : b.ads) {
            if (id != null && id.equals(str(ad, "id"))) {
                res.addProperty("url", str(ad, "redirect_url"));
            }
        }
        return res;
    }

    private Object track(String kind, Backend.Req r) {
        record(kind, r.var("type"), r.var("id"), r);
        return ok();
    }

    private void record(String kind, String type, String id, Backend.Req r) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", "old_ad_" + kind);
        e.addProperty("original_type", type);
        e.addProperty("original_id", id);
        e.addProperty("sample_rate", r.q("sample_rate"));
        e.addProperty("at", System.currentTimeMillis());
        if (r.user != null) {
            e.addProperty("user_guid", r.user.guid);
        }
        b.received.add(e);
    }

    /** The Ping++ charge of an order the user made earlier (order_no), unpaid. */
    private Object pingxxCharge(Backend.Req r) throws Backend.Status {
        Backend.Account a = r.requireUser();
        String orderNo = r.q("order_no");
        JsonObject order = orderNo == null ? null : b.orders.get(orderNo);
        if (order == null || !a.guid.equals(str(order, "user_guid"))) {
            return fail(404, "订单不存在");
        }
        if (r.q("channel") != null) {
            order.addProperty("channel", r.q("channel"));
        }
        return order;
    }
}
