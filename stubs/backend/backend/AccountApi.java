// Stand-in for the account part of the app's timetable server (net/ClassboxService): login, sign-up,
// third-party login, sms codes, password reset/change, mobile binding and the profile. In-memory only.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.str;

/** Accounts: /api/v1/login, sms/code, reset_password, validate_code and users/{guid}/update_*. */
final class AccountApi {
    /** Result codes the app's login screen branches on. */
    static final int WRONG_PASSWORD = 10002, TAKEN = 10003, BAD_CODE = 10005, NOT_REGISTERED = 10014;

    private final Backend b;

    AccountApi(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("POST", "api/v1/login", false, this::login);
        b.route("GET", "api/v1/sms/code", false, this::smsCode);
        b.route("POST", "api/v1/reset_password", false, this::resetPassword);
        b.route("POST", "api/v1/validate_code", false, this::validateCode);
        b.route("POST", "api/v1/users/{guid}/update_password", true, this::updatePassword);
        b.route("POST", "api/v1/users/{guid}/update_mobile_number", true, this::updateMobile);
        b.route("POST", "api/v1/users/{guid}/update_info", true, this::updateInfo);
        b.route("POST", "api/v1/users/{guid}/update_avatar", true, this::updateAvatar);
        b.route("POST", "api/v1/users/{guid}/update_device", true, r -> {
            r.self("guid").settings.add("device", r.json());
            return ok();
        });
        b.route("POST", "api/v1/users/{guid}/update_season_count", true, r -> {
            Backend.Account a = r.self("guid");
            JsonObject j = r.json();
            if (!j.has("season_count")) {
                return fail(400, "season_count missing");
            }
            a.seasonCount = j.get("season_count").getAsInt();
            return ok();
        });
        b.route("POST", "api/v1/users/{guid}/tracker", true, r -> {
            r.self("guid").trackers.add(r.json());
            return ok();
        });
    }

    // ---- login / sign-up ----------------------------------------------------------------------

    private Object login(Backend.Req r) {
        JsonObject body = r.json();
        JsonObject u = obj(body, "user");
        String mobile = str(u, "mobile_number");
        String password = str(u, "password");
        String identifier = str(u, "identifier");
        String identifyType = str(u, "identify_type");
        boolean signUp = body.has("code");
        if (signUp) {
            return signUp(body, u, mobile, password, identifier, identifyType);
        }
        if (identifier != null && !identifier.isEmpty() && password == null) {
            // third-party login: known identity logs in, an unknown one must sign up first
            Backend.Account a = b.accountsByLogin.get(identityKey(identifier, identifyType));
            return a == null ? fail(NOT_REGISTERED, "该账号尚未注册") : loggedIn(a, body);
        }
        if (mobile == null || mobile.isEmpty()) {
            return fail(400, "请输入手机号或格子号");
        }
        Backend.Account a = b.accountsByLogin.get(mobile);
        if (a == null) {
            return fail(NOT_REGISTERED, "该账号尚未注册");
        }
        if (a.password == null || !a.password.equals(password)) {
            return fail(WRONG_PASSWORD, "密码错误");
        }
        return loggedIn(a, body);
    }

    private JsonObject signUp(JsonObject body, JsonObject u, String mobile, String password, String identifier, String identifyType) {
        if (mobile == null || mobile.isEmpty()) {
            return fail(400, "请输入手机号");
        }
        if (!takeCode(mobile, str(body, "code"))) {
            return fail(BAD_CODE, "验证码错误");
        }
        if (b.accountsByLogin.containsKey(mobile)) {
            return fail(TAKEN, "该手机号已注册");
        }
        Backend.Account a = create(b, mobile, password, u);
        if (identifier != null && !identifier.isEmpty()) {
            b.accountsByLogin.put(identityKey(identifier, identifyType), a);
        }
        JsonObject res = loggedIn(a, body);
        res.addProperty("message", "注册成功");
        return res;
    }

    /** A new account with its calendar; mobile may be null (accounts of the earlier generation). */
    static Backend.Account create(Backend b, String mobile, String password, JsonObject u) {
        Backend.Account a = new Backend.Account();
        synchronized (b) {
            a.guid = b.newGuid();
            a.token = b.newGuid() + b.newGuid();
            a.calendarGuid = b.newGuid();
            a.password = password == null || password.isEmpty() ? null : password;
            JsonObject info = a.info;
            info.addProperty("guid", a.guid);
            info.addProperty("gezi_id", String.valueOf(b.newId() * 7 + 100000));
            if (mobile != null) {
                info.addProperty("mobile_number", mobile);
            }
            info.addProperty("nickname", "格子" + info.get("gezi_id").getAsString().substring(2));
            info.addProperty("birthday", "1970-01-01"); // the app reads this date as "no birthday"
            for (String k : new String[]{"school_name", "grade", "degree", "major", "nickname", "gender", "birthday"}) {
                if (u.has(k) && !u.get(k).isJsonNull()) {
                    info.add(k, u.get(k));
                }
            }
            info.addProperty("is_member", false);
            info.addProperty("member_url", b.baseUrl + "/web/vip");
            info.addProperty("avatar_url", "");
            CalendarApi.setUpCalendar(b, a);
            b.accountsByGuid.put(a.guid, a);
            b.accountsByToken.put(a.token, a);
            b.accountsByCalendar.put(a.calendarGuid, a);
            if (mobile != null) {
                b.accountsByLogin.put(mobile, a);
            }
            b.accountsByLogin.put(a.info.get("gezi_id").getAsString(), a);
            b.chatAccount(a);
        }
        return a;
    }

    private JsonObject loggedIn(Backend.Account a, JsonObject body) {
        if (body.has("device") && body.get("device").isJsonObject()) {
            a.settings.add("device", body.get("device"));
        }
        JsonObject res = ok();
        res.add("user_info", userInfo(a));
        return res;
    }

    static String identityKey(String identifier, String type) {
        return "3rd:" + type + ":" + identifier;
    }

    /** The user record as the app stores it (entities.User), token included. */
    static JsonObject userInfo(Backend.Account a) {
        JsonObject u = a.info.deepCopy();
        u.addProperty("token", a.token);
        u.addProperty("guid", a.guid);
        u.addProperty("has_password", a.password != null);
        if (!u.get("is_member").getAsBoolean()) {
            u.remove("member_url"); // the vip page's url hides the app's 会员 row: a member's, not one who may still buy it
        }
        return u;
    }

    // ---- sms codes ----------------------------------------------------------------------------

    private Object smsCode(Backend.Req r) {
        String mobile = r.q("mobile_number");
        if (mobile == null || !mobile.matches("^1\\d{10}$")) {
            return fail(400, "请输入正确手机号码");
        }
        boolean registered = b.accountsByLogin.containsKey(mobile);
        if ("true".equals(r.q("reset_password")) && !registered) {
            return fail(NOT_REGISTERED, "该手机号尚未注册");
        }
        if ("true".equals(r.q("is_update_mobile_number")) && registered) {
            return fail(TAKEN, "该手机号已被绑定");
        }
        if (r.q("reset_password") == null && r.q("is_update_mobile_number") == null
                && r.q("is_3rd_party_register") == null && registered) {
            return fail(TAKEN, "该手机号已注册");
        }
        String code = String.format("%04d", Backend.RANDOM.nextInt(10000)); // SignUpActivity takes four digits
        b.smsCodes.put(mobile, code);
        JsonObject res = ok();
        res.addProperty("message", "验证码已发送");
        return res;
    }

    /** Checks the code sent to this number; a matching code is used up. */
    private boolean takeCode(String mobile, String code) {
        String sent = mobile == null ? null : b.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        b.smsCodes.remove(mobile);
        return true;
    }

    private Object resetPassword(Backend.Req r) {
        JsonObject body = r.json();
        JsonObject u = obj(body, "user");
        String mobile = str(u, "mobile_number");
        String password = str(u, "password");
        Backend.Account a = mobile == null ? null : b.accountsByLogin.get(mobile);
        if (a == null) {
            return fail(NOT_REGISTERED, "该手机号尚未注册");
        }
        if (password == null || password.length() < 6) {
            return fail(400, "密码过短");
        }
        if (!takeCode(mobile, str(body, "code"))) {
            return fail(BAD_CODE, "验证码错误");
        }
        a.password = password;
        return ok();
    }

    /** Checks a code; with user.password given (reset by code) the password is set as well. */
    private Object validateCode(Backend.Req r) {
        JsonObject body = r.json();
        JsonObject u = obj(body, "user");
        String mobile = str(u, "mobile_number");
        // only checks: the sign-up wizard sends the same code again with its api/v1/login
        String sent = mobile == null ? null : b.smsCodes.get(mobile);
        if (sent == null || !sent.equals(str(body, "code"))) {
            return fail(BAD_CODE, "验证码错误");
        }
        String password = str(u, "password");
        Backend.Account a = b.accountsByLogin.get(mobile);
        if (password != null && a != null) {
            a.password = password;
        }
        return ok();
    }

    private Object updatePassword(Backend.Req r) throws Backend.Status {
        Backend.Account a = r.self("guid");
        JsonObject body = r.json();
        String password = str(body, "password");
        if (a.password != null && !a.password.equals(str(body, "old_password"))) {
            return fail(WRONG_PASSWORD, "原密码错误");
        }
        if (password == null || password.length() < 6) {
            return fail(400, "密码过短");
        }
        if (!password.equals(str(body, "password_confirmation"))) {
            return fail(400, "两次输入的密码不一致");
        }
        a.password = password;
        return ok();
    }

    private Object updateMobile(Backend.Req r) throws Backend.Status {
        Backend.Account a = r.self("guid");
        JsonObject body = r.json();
        String mobile = str(obj(body, "user"), "mobile_number");
        if (mobile != null && b.accountsByLogin.containsKey(mobile) && b.accountsByLogin.get(mobile) != a) {
            return fail(TAKEN, "该手机号已被绑定");
        }
        if (!takeCode(mobile, str(body, "code"))) {
            return fail(BAD_CODE, "验证码错误");
        }
        synchronized (b) {
            String old = str(a.info, "mobile_number");
            if (old != null) {
                b.accountsByLogin.remove(old);
            }
            a.info.addProperty("mobile_number", mobile);
            b.accountsByLogin.put(mobile, a);
        }
        JsonObject res = ok();
        res.add("user_info", userInfo(a));
        return res;
    }

    /** Body: {"user":{fields}} or the fields at top level (UpdateUserInfoBody). */
    private Object updateInfo(Backend.Req r) throws Backend.Status {
        Backend.Account a = r.self("guid");
        JsonObject body = r.json();
        JsonObject fields = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String k = e.getKey();
            if (k.equals("device") || k.equals("guid") || k.equals("token") || k.equals("is_member")
                    || k.equals("mobile_number") || k.equals("gezi_id") || k.equals("has_password")) {
                continue;
            }
            if (k.equals("birthday") && e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                // sent as epoch seconds, handed back as the date the app shows (0 = 1970-01-01 = none)
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
                day.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                a.info.addProperty(k, day.format(new java.util.Date(e.getValue().getAsLong() * 1000L)));
                continue;
            }
            a.info.add(k, e.getValue());
        }
        if (fields.has("grade")) {
            CalendarApi.setUpSemesters(b, a); // the semesters follow the year of enrolment
        }
        JsonObject res = ok();
        res.add("user_info", userInfo(a));
        return res;
    }

    private Object updateAvatar(Backend.Req r) throws Backend.Status {
        Backend.Account a = r.self("guid");
        Map<String, byte[]> parts = r.parts();
        byte[] image = parts.isEmpty() ? r.body : parts.values().iterator().next();
        if (image.length == 0) {
            return fail(400, "no image");
        }
        String url = b.putFile("avatars/" + a.guid + "-" + Calendar.getInstance().getTimeInMillis() + ".png", "image/png", image);
        a.info.addProperty("avatar_url", url);
        JsonObject res = ok();
        res.add("user_info", userInfo(a));
        return res;
    }
}
