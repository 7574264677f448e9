// Stand-in for the app's side services: wallet and tasks, feedback and FAQ, skins catalogue, ads and
// ad tracking, analytics upload, usage ("sponge") reports, Ping++ charges and order status (always
// unpaid), VIP orders, the WeChat OAuth token endpoint, the news feed, the feedback bot, downloadable
// files and the web pages the app opens. In-memory only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static backend.Backend.arr;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;
import static backend.Backend.toArray;

/** Wallet, tasks, feedback, ads, analytics, payments, sign-in token, files and web pages. */
final class ServicesApi {
    static final int PAGE = 10;
    /** Price of the VIP membership in fen. */
    static final int VIP_PRICE = 1000;
    /** user_task_status values as the app reads them (TaskDetailActivity): 0 not taken, 3 in progress, 4 submitted (waiting for settlement). */
    static final int APPLIED = 3, SUBMITTED = 4;
    /** Seconds a taken task stays open. */
    static final int TASK_SECONDS = 2 * 3600;

    private final Backend b;

    ServicesApi(Backend b) {
        this.b = b;
    }

    void register() {
        // wallet and tasks
        b.route("GET", "api/v1/wallet_finances", true, r -> page("wallet_finances", b.articles, r.qi("page", 1)));
        b.route("POST", "api/v1/apply_withdraw_records", true, r -> withdraw(r.requireUser(), r.json()));
        b.route("GET", "api/v1/mew_tasks", true, r -> tasks(r.requireUser(), r.qi("page", 1), r.qi("vendor", -1)));
        b.route("GET", "api/v1/mew_tasks/applied", true, r -> appliedTasks(r.requireUser(), r));
        b.route("GET", "api/v1/mew_tasks/{id}/detail", true, r -> {
            JsonObject res = ok();
            res.add("task", taskFor(r.requireUser(), task(r.var("id"))));
            return res;
        });
        b.route("GET", "api/v1/mew_tasks/{id}/steps", true, r -> {
            JsonObject res = ok();
            res.add("steps", arr(task(r.var("id")), "steps"));
            return res;
        });
        b.route("POST", "api/v1/mew_tasks/apply", true, r -> applyTask(r.requireUser(), r.json()));
        b.route("POST", "api/v1/mew_tasks/upload_img", true, r -> uploadTaskImage(r.requireUser(), r));
        b.route("POST", "api/v1/mew_tasks/{id}/submit", true, r -> submitTask(r.requireUser(), r.var("id"), r.json()));

        // feedback
        b.route("GET", "api/v1/questions", false, this::questions);
        b.route("POST", "api/v1/feedbacks", false, r -> feedback(r, r.json()));
        b.route("POST", "api/v1/feedbacks/upload_image", false, r -> {
            byte[] img = r.parts().isEmpty() ? r.body : r.parts().values().iterator().next();
            int id = b.newId();
            JsonObject res = ok();
            res.addProperty("feedback_id", id);
            res.addProperty("feedback_url", b.putFile("feedback/" + id + ".png", "image/png", img));
            return res;
        });
        b.route("POST", "bot/messages", false, this::botAnswer);

        // ads, trackers, analytics, usage
        b.route("GET", "api/v1/users/{guid}/sync_ads", true, r -> extraAds(r.self("guid")));
        b.route("POST", "api/v1/ads_supplementaries/report", false, r -> log("ad_report", r));
        b.route("POST", "web/none_user_trackers", false, r -> log("tracker", r));
        b.route("POST", "api/v1/sponge/push", false, r -> log("sponge", r));
        b.route("GET", "api/v1/sponge/pull", false, r -> spongePull(r));
        b.route("*", "ads/config", false, r -> {
            JsonObject res = ok();
            res.add("ads_info", ads(b));
            return res;
        });
        b.route("*", "ads/track/**", false, r -> log("ad_track", r));
        b.route("*", "analytics/**", false, r -> log("analytics", r));

        // payments and membership
        b.route("POST", "api/v1/orders/buy_vip", true, r -> {
            JsonObject res = ok();
            res.addProperty("charge", charge(b, r.requireUser(), "vip", VIP_PRICE, str(r.json(), "channel")).toString());
            return res;
        });
        b.route("POST", "web/migu_vip/sync_vip", true, r -> {
            JsonObject res = ok();
            res.addProperty("is_member", r.requireUser().info.has("is_member") && r.user.info.get("is_member").getAsBoolean());
            return res;
        });
        b.route("*", "api/v1/orders/status", false, r -> orderStatus(r.q("order_no")));
        b.route("*", "api/v1/orders/{order_no}/status", false, r -> orderStatus(r.var("order_no")));
        b.route("GET", "v1/charges/{id}", false, r -> {
            for (JsonObject o : b.orders.values()) {
                if (r.var("id").equals(str(o, "id"))) {
                    return o;
                }
            }
            throw new Backend.Status(404, "no such charge");
        });

        // sign-in, news, web, files
        b.route("GET", "sns/oauth2/access_token", false, this::wechatToken);
        b.route("GET", "sns/userinfo", false, this::wechatUser);
        b.route("GET", "api/v1/zaker", false, r -> page("data", b.news, r.qi("page", 1)));
        b.route("GET", "web/zhaolian/redirect_url", false, r -> {
            JsonObject res = ok();
            res.addProperty("url", b.baseUrl + "/web/zhaolian");
            return res;
        });
        b.route("GET", "web/**", false, this::webPage);
        b.route("GET", "bbs_v2/**", false, this::webPage);
        b.route("GET", "downloads/**", false, r -> file(r.var("**")));
        b.route("GET", "files/**", false, r -> file(r.var("**")));
    }

    /** A file of the store (Backend.putFile), under /files/ and, for the earlier generation, /downloads/. */
    private Object file(String path) throws Backend.Status {
        byte[] data = b.files.get(path);
        if (data == null) {
            throw new Backend.Status(404, "no such file: " + path);
        }
        return new Backend.Raw(b.fileTypes.getOrDefault(path, "application/octet-stream"), data);
    }

    // ---- catalogues used by other areas -------------------------------------------------------

    static List<JsonObject> skins(Backend b) {
        synchronized (b) {
            return new ArrayList<>(b.skins.values());
        }
    }

    static JsonObject skin(Backend b, int id) {
        synchronized (b) {
            return b.skins.get(id);
        }
    }

    static JsonArray ads(Backend b) {
        return toArray(b.ads);
    }

    static JsonObject appInfo(Backend b) {
        JsonObject o = b.appInfo.deepCopy();
        if (!o.has("show_type_openScreen")) {
            o.addProperty("show_type_openScreen", b.ads.stream().anyMatch(a -> a.has("_type") && a.get("_type").getAsInt() == 1) ? "1" : "0");
        }
        return o;
    }

    static JsonObject wallet(Backend b, Backend.Account a) {
        JsonObject w = new JsonObject();
        synchronized (a) {
            w.addProperty("balance", String.format("%.2f", a.balance / 100.0));
        }
        JsonArray plugins = new JsonArray();
        if (!b.tasks.isEmpty()) {
            JsonObject p = new JsonObject();
            p.addProperty("title", "任务赚钱");
            p.addProperty("subtitle", b.tasks.size() + "个任务可领");
            p.addProperty("icon", b.baseUrl + "/files/icons/tasks.png");
            p.addProperty("url", "classbox2://task_list"); // RouteActivity opens the task list
            plugins.add(p);
        }
        w.add("plugins", plugins);
        w.addProperty("rule_url", b.baseUrl + "/web/wallet_rules");
        return w;
    }

    private JsonObject page(String key, List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * PAGE);
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
            out.add(all.get(i));
        }
        JsonObject res = ok();
        res.add(key, out);
        res.addProperty("page", page);
        res.addProperty("has_more", all.size() > from + PAGE);
        return res;
    }

    // ---- wallet and tasks ---------------------------------------------------------------------

    private Object withdraw(Backend.Account a, JsonObject body) {
        JsonObject rec = obj(body, "apply_withdraw_record");
        int cents;
        try {
            cents = (int) Math.round(Double.parseDouble(String.valueOf(str(rec, "amount")))); // the app sends fen (EditWithDrawActivity)
        } catch (NumberFormatException e) {
            return fail(400, "请输入提现金额");
        }
        if (a.password != null && !a.password.equals(str(rec, "password"))) {
            return fail(AccountApi.WRONG_PASSWORD, "密码错误");
        }
        if (str(rec, "alipay_account") == null || str(rec, "full_name") == null) {
            return fail(400, "请填写支付宝账号和姓名");
        }
        synchronized (a) {
            if (cents <= 0 || cents > a.balance) {
                return fail(400, "余额不足");
            }
            a.balance -= cents;
        }
        JsonObject stored = rec.deepCopy();
        stored.remove("password");
        stored.addProperty("status", 0);
        stored.addProperty("id", b.newId());
        a.withdrawals.add(stored);
        JsonObject res = ok();
        res.add("apply_withdraw_record", stored);
        return res;
    }

    private JsonObject task(String id) throws Backend.Status {
        JsonObject t;
        synchronized (b) {
            t = id != null && id.matches("\\d+") ? b.tasks.get(Integer.parseInt(id)) : null;
        }
        if (t == null) {
            throw new Backend.Status(404, "任务不存在");
        }
        return t;
    }

    /** The task as this user sees it: without steps, with the user's own status when applied. */
    private JsonObject taskFor(Backend.Account a, JsonObject t) {
        JsonObject c = t.deepCopy();
        c.remove("steps");
        JsonObject mine = a.appliedTasks.get(t.get("task_id").getAsInt());
        c.addProperty("user_task_status", mine == null ? 0 : mine.get("user_task_status").getAsInt());
        if (mine != null && mine.has("applied_at")) {
            c.addProperty("user_task_count_down", Math.max(0, mine.get("applied_at").getAsLong() + TASK_SECONDS - System.currentTimeMillis() / 1000));
        }
        if (mine != null) {
            c.add("task_submit_time", mine.get("task_submit_time"));
        }
        return c;
    }

    private Object tasks(Backend.Account a, int page, int vendor) {
        List<JsonObject> open = new ArrayList<>();
        JsonArray self = new JsonArray();
        synchronized (b) {
            for (JsonObject t : b.tasks.values()) {
                if (vendor >= 0 && t.has("vendor") && t.get("vendor").getAsInt() != vendor) {
                    continue;
                }
                if (a.appliedTasks.containsKey(t.get("task_id").getAsInt())) {
                    self.add(taskFor(a, t));
                } else {
                    open.add(taskFor(a, t));
                }
            }
        }
        JsonObject res = page("tasks", open, page);
        res.add("self_tasks", self);
        return res;
    }

    private Object appliedTasks(Backend.Account a, Backend.Req r) throws Backend.Status {
        int type = r.qi("user_task_type", -1);
        List<JsonObject> mine = new ArrayList<>();
        int waiting = 0;
        for (JsonObject at : a.appliedTasks.values()) {
            int st = at.get("user_task_status").getAsInt();
            if (st == SUBMITTED) {
                waiting += at.get("price").getAsInt();
            }
            // user_task_type is the tab of my tasks: 0 all, 1 in progress, 2 under review, 3 the rest (done, settled, closed)
            if (type <= 0 || type == 1 && st == APPLIED || type == 2 && st == SUBMITTED || type == 3 && st != APPLIED && st != SUBMITTED) {
                mine.add(taskFor(a, task(at.get("task_id").getAsString())));
            }
        }
        JsonObject res = page("tasks", mine, r.qi("page", 1));
        res.addProperty("wait_settlement", waiting);
        return res;
    }

    private Object applyTask(Backend.Account a, JsonObject body) throws Backend.Status {
        JsonObject t = task(str(body, "task_id"));
        int id = t.get("task_id").getAsInt();
        synchronized (b) {
            if (a.appliedTasks.containsKey(id)) {
                return fail(409, "已经领取过该任务");
            }
            int surplus = t.has("surplus") ? t.get("surplus").getAsInt() : Integer.MAX_VALUE;
            if (surplus <= 0) {
                return fail(410, "任务已被领完");
            }
            if (t.has("surplus")) {
                t.addProperty("surplus", surplus - 1);
            }
            JsonObject at = new JsonObject();
            at.addProperty("task_id", id);
            at.addProperty("user_task_status", APPLIED);
            at.addProperty("applied_at", System.currentTimeMillis() / 1000);
            at.addProperty("price", t.has("price") ? t.get("price").getAsInt() : 0);
            at.add("images", new JsonArray());
            a.appliedTasks.put(id, at);
        }
        return ok();
    }

    private Object uploadTaskImage(Backend.Account a, Backend.Req r) {
        byte[] img = r.parts().get("image");
        if (img == null) {
            img = r.body;
        }
        String taskId = new String(r.parts().getOrDefault("task_id", new byte[0]), StandardCharsets.UTF_8).trim();
        String imgId = "img" + b.newId();
        String url = b.putFile("tasks/" + imgId + ".png", "image/png", img);
        JsonObject at = taskId.matches("\\d+") ? a.appliedTasks.get(Integer.parseInt(taskId)) : null;
        if (at == null) {
            return fail(404, "请先领取任务");
        }
        at.getAsJsonArray("images").add(url);
        JsonObject res = ok();
        res.addProperty("img_id", imgId);
        return res;
    }

    private Object submitTask(Backend.Account a, String id, JsonObject body) throws Backend.Status {
        JsonObject t = task(id);
        JsonObject at = a.appliedTasks.get(t.get("task_id").getAsInt());
        if (at == null) {
            return fail(404, "请先领取任务");
        }
        at.addProperty("user_task_status", SUBMITTED);
        at.addProperty("task_submit_time", System.currentTimeMillis() / 1000);
        at.add("submission", body);
        return ok();
    }

    // ---- feedback -----------------------------------------------------------------------------

    private Object questions(Backend.Req r) {
        String category = r.q("category");
        JsonObject res = ok();
        JsonArray qs = new JsonArray(), hot = new JsonArray();
        JsonObject cats = new JsonObject();
        JsonArray answers = new JsonArray();
        for (JsonObject q : b.questions) {
            String c = str(q, "category");
            if (c != null && !cats.has(c)) {
                cats.addProperty(c, c);
            }
            if (category == null || category.isEmpty() || category.equals(c)) {
                qs.add(q);
            }
            if (q.has("hot") && q.get("hot").getAsBoolean()) {
                hot.add(q);
            }
        }
        res.add("questions", qs);
        res.add("hotQuestions", hot);
        res.add("categories", cats);
        // the kinds of feedback the form offers, in the order of NewFeedbackActivity's hints
        String[][] kinds = {{"课表导入", "import"}, {"程序出错", "bug"}, {"建议", "suggestion"}, {"其他", "other"}};
        for (String[] k : kinds) {
            JsonObject ans = new JsonObject();
            ans.addProperty("name", k[0]);
            ans.addProperty("key", k[1]);
            answers.add(ans);
        }
        JsonObject fc = new JsonObject();
        fc.add("answers", answers);
        res.add("feedbackCategories", fc);
        return res;
    }

    private Object feedback(Backend.Req r, JsonObject body) {
        if (str(body, "content") == null || str(body, "content").trim().isEmpty()) {
            return fail(400, "请填写反馈内容");
        }
        JsonObject f = body.deepCopy();
        int id = b.newId();
        f.addProperty("id", id);
        if (r.user != null) {
            f.addProperty("user_guid", r.user.guid);
            r.user.feedbacks.add(f);
        }
        String picture = "feedback/" + str(body, "feedback_id") + ".png"; // uploaded first through feedbacks/upload_image
        if (b.files.containsKey(picture)) {
            f.addProperty("image_url", b.baseUrl + "/files/" + picture);
        }
        log("feedback", f);
        JsonObject res = ok();
        res.addProperty("message", "提交成功"); // NewFeedbackActivity closes on this text
        res.addProperty("feedback_id", id);
        return res;
    }

    /** Feedback bot: answers with the FAQ entry sharing the most characters with the question. */
    private Object botAnswer(Backend.Req r) {
        String text = String.valueOf(str(r.json(), "content"));
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject q : b.questions) {
            int score = 0;
            String title = String.valueOf(str(q, "title"));
            for (char ch : text.toCharArray()) {
                if (!Character.isWhitespace(ch) && title.indexOf(ch) >= 0) {
                    score++;
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = q;
            }
        }
        JsonObject res = ok();
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 0);
        msg.addProperty("content", best == null ? "格子君没有找到相关的答案，已转给人工客服" : str(best, "content"));
        if (best != null) {
            msg.addProperty("title", str(best, "title"));
        }
        msg.addProperty("created_at", System.currentTimeMillis() / 1000);
        res.add("message_info", msg);
        return res;
    }

    // ---- ads, trackers, analytics -------------------------------------------------------------

    /** Third-party tracking URLs of the ads held, split by kind (ad fields admaster_show/click, miaozhen_show/click). */
    private Object extraAds(Backend.Account a) {
        JsonObject res = ok();
        for (String kind : new String[]{"admaster_ads_show", "admaster_ads_click", "miaozhen_ads_show", "miaozhen_ads_click"}) {
            JsonArray urls = new JsonArray();
            String field = kind.replace("_ads", "");
            for (JsonObject ad : b.ads) {
                for (JsonElement u : arr(ad, field)) {
                    urls.add(u);
                }
            }
            res.add(kind, urls);
        }
        res.addProperty("cookie_count_limit", 3);
        return res;
    }

    private JsonObject log(String kind, Backend.Req r) {
        JsonObject e = new JsonObject();
        e.addProperty("path", r.path);
        JsonObject q = new JsonObject();
        r.query.forEach((k, v) -> q.addProperty(k, v.get(0)));
        e.add("query", q);
        JsonObject body = r.json();
        e.add("body", body.size() == 0 && r.body.length > 0 ? new com.google.gson.JsonPrimitive(r.text()) : body);
        if (r.user != null) {
            e.addProperty("user_guid", r.user.guid);
        }
        return log(kind, e);
    }

    private JsonObject log(String kind, JsonObject e) {
        JsonObject entry = e.deepCopy();
        entry.addProperty("kind", kind);
        entry.addProperty("at", System.currentTimeMillis());
        b.received.add(entry);
        return ok();
    }

    /** The usage reports this user (or this device, without a token) pushed, newest first. */
    private Object spongePull(Backend.Req r) {
        JsonArray out = new JsonArray();
        for (int i = b.received.size() - 1; i >= 0; i--) {
            JsonObject e = b.received.get(i);
            if ("sponge".equals(str(e, "kind")) && (r.user == null || r.user.guid.equals(str(e, "user_guid")))) {
                out.add(e.get("body"));
            }
        }
        JsonObject res = ok();
        res.add("data", out);
        return res;
    }

    // ---- payments -----------------------------------------------------------------------------

    /** A Ping++-style charge for an order of this user; it stays unpaid. */
    static JsonObject charge(Backend b, Backend.Account a, String subject, int amount, String channel) {
        JsonObject c = new JsonObject();
        String orderNo = "o" + b.newGuid().substring(0, 16);
        c.addProperty("id", "ch_" + b.newGuid());
        c.addProperty("object", "charge");
        c.addProperty("created", System.currentTimeMillis() / 1000);
        c.addProperty("livemode", false);
        c.addProperty("paid", false);
        c.addProperty("app", "app_standin");
        c.addProperty("channel", channel == null ? "alipay" : channel);
        c.addProperty("order_no", orderNo);
        c.addProperty("amount", amount);
        c.addProperty("currency", "cny");
        c.addProperty("subject", subject);
        c.addProperty("body", subject);
        c.addProperty("user_guid", a.guid);
        b.orders.put(orderNo, c);
        return c;
    }

    private Object orderStatus(String orderNo) {
        JsonObject o = orderNo == null ? null : b.orders.get(orderNo);
        if (o == null) {
            return fail(404, "订单不存在");
        }
        JsonObject res = ok();
        res.addProperty("order_no", orderNo);
        res.addProperty("paid", o.get("paid").getAsBoolean());
        res.addProperty("status", o.get("paid").getAsBoolean() ? "paid" : "unpaid");
        return res;
    }

    // ---- WeChat OAuth (sign-in stand-in) ------------------------------------------------------

    private Object wechatToken(Backend.Req r) throws Exception {
        String code = r.q("code"), appid = r.q("appid");
        JsonObject res = new JsonObject();
        if (code == null || code.isEmpty() || appid == null || !"authorization_code".equals(r.q("grant_type"))) {
            res.addProperty("errcode", 40029);
            res.addProperty("errmsg", "invalid code");
            return res;
        }
        String openid = "o" + sha1(appid + ":" + code).substring(0, 27);
        String token = sha1(openid + System.nanoTime());
        b.wechatCodes.put(token, openid);
        res.addProperty("access_token", token);
        res.addProperty("expires_in", 7200);
        res.addProperty("refresh_token", sha1(token));
        res.addProperty("openid", openid);
        res.addProperty("scope", "snsapi_userinfo");
        res.addProperty("unionid", "u" + openid.substring(1));
        return res;
    }

    private Object wechatUser(Backend.Req r) {
        String openid = b.wechatCodes.get(String.valueOf(r.q("access_token")));
        JsonObject res = new JsonObject();
        if (openid == null || !openid.equals(r.q("openid"))) {
            res.addProperty("errcode", 40001);
            res.addProperty("errmsg", "invalid credential");
            return res;
        }
        res.addProperty("openid", openid);
        res.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        res.addProperty("sex", 0);
        res.addProperty("headimgurl", b.baseUrl + "/files/icons/wechat.png");
        return res;
    }

    static String sha1(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte x : h) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- web pages ----------------------------------------------------------------------------

    /** The pages the app opens in its web view: a plain page naming the page and the signed-in user. */
    private Object webPage(Backend.Req r) {
        String page = r.var("**");
        String who = r.user == null ? "未登录" : String.valueOf(str(r.user.info, "nickname"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page)).append("</title></head><body><h1>").append(escape(page)).append("</h1><p>")
                .append(escape(who)).append("</p>");
        if (page.startsWith("vip") && r.user != null) {
            boolean member = r.user.info.has("is_member") && r.user.info.get("is_member").getAsBoolean();
            html.append("<p>").append(member ? "会员" : "非会员").append("</p>");
        }
        html.append("</body></html>");
        return new Backend.Raw("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- images -------------------------------------------------------------------------------

    /** A PNG of one colour. */
    static byte[] solidPng(int w, int h, int rgb) {
        int[][] px = new int[h][w];
        for (int[] row : px) {
            java.util.Arrays.fill(row, rgb);
        }
        return encodePng(px);
    }

    /** 3x5 digit glyphs, one row of 3 bits per line. */
    private static final int[][] DIGITS = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** A captcha picture: the digits of text drawn dark on light, 6 pixels per dot. */
    static byte[] png(String text) {
        int scale = 6, cw = 4 * scale;
        int w = Math.max(1, text.length()) * cw + scale, h = 7 * scale;
        int[][] px = new int[h][w];
        for (int[] row : px) {
            java.util.Arrays.fill(row, 0xF0F0F0);
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch < '0' || ch > '9') {
                continue;
            }
            int[] g = DIGITS[ch - '0'];
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    if ((g[gy] >> (2 - gx) & 1) != 0) {
                        for (int y = 0; y < scale; y++) {
                            for (int x = 0; x < scale; x++) {
                                px[scale + gy * scale + y][scale + i * cw + gx * scale + x] = 0x202020;
                            }
                        }
                    }
                }
            }
        }
        return encodePng(px);
    }

    private static byte[] encodePng(int[][] px) {
        int h = px.length, w = px[0].length;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int[] row : px) {
            raw.write(0);
            for (int c : row) {
                raw.write(c >> 16 & 255);
                raw.write(c >> 8 & 255);
                raw.write(c & 255);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(8);
        ihdr.write(2);
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 255);
        out.write(v >>> 8 & 255);
        out.write(v & 255);
    }
}
