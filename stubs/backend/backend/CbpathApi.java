// Stand-in for the goal-planner ("cbpath") server of cbpath.utils.Service: path users, categories and
// projects with their tasks, the user's taken-up projects and their order, daily check-ins. It answers
// under /api/v1/ (BaseModel's base URL). In-memory only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static backend.Backend.arr;
import static backend.Backend.ok;
import static backend.Backend.str;

/** cbpath.utils.Service. */
final class CbpathApi {
    private static final String P = "api/v1/";
    /** Paths of this server: they come without the timetable API's SIGNATURE. */
    private static final String[] PATHS = {"/api/v1/users/login", "/api/v1/my/", "/api/v1/categories", "/api/v1/projects"};

    private final Backend b;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, Project> projects = new LinkedHashMap<>();
    /** path token -> path user {id, name, token, avatar_url} */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** user id -> ids of the projects taken up, in the user's order */
    private final Map<String, List<String>> mine = new LinkedHashMap<>();

    private static final class Project {
        JsonObject data;
        final List<JsonObject> tasks = new ArrayList<>();
        /** user id -> check-ins {date, task_id, duration} */
        final Map<String, List<JsonObject>> checkins = new LinkedHashMap<>();
    }

    CbpathApi(Backend b) {
        this.b = b;
    }

    static boolean isPathRequest(String path) {
        for (String p : PATHS) {
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** A project of the catalogue in a category (made on first use), with its tasks in order. */
    synchronized String addProject(String category, String name, String introduction, boolean accumulative, String... taskNames) {
        JsonObject cat = null;
        for (JsonObject c : categories.values()) {
            if (category.equals(str(c, "name"))) {
                cat = c;
            }
        }
        if (cat == null) {
            cat = new JsonObject();
            cat.addProperty("id", String.valueOf(b.newId()));
            cat.addProperty("name", category);
            cat.addProperty("image_url", b.putFile("cbpath/categories/" + str(cat, "id") + ".png", "image/png", ServicesApi.solidPng(64, 64, 0x03A9F4)));
            categories.put(str(cat, "id"), cat);
        }
        Project p = new Project();
        p.data = new JsonObject();
        String id = String.valueOf(b.newId());
        p.data.addProperty("id", id);
        p.data.addProperty("name", name);
        p.data.addProperty("introduction", introduction);
        p.data.addProperty("is_accumulative", accumulative);
        p.data.addProperty("category_id", str(cat, "id"));
        p.data.addProperty("category_name", category);
        p.data.addProperty("category_image_url", str(cat, "image_url"));
        for (String tn : taskNames) {
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(b.newId()));
            t.addProperty("name", tn);
            t.addProperty("introduction", tn);
            p.tasks.add(t);
        }
        projects.put(id, p);
        return id;
    }

    void register() {
        b.route("POST", P + "users/login", false, r -> login(str(r.json(), "user_id")));
        b.route("GET", P + "my/projects", false, r -> myProjects(user(r)));
        b.route("PUT", P + "my/projects/order", false, r -> order(user(r), arr(r.json(), "ids")));
        b.route("GET", P + "categories", false, r -> categories(user(r)));
        b.route("GET", P + "projects/{id}", false, r -> details(user(r), project(r.var("id"))));
        b.route("GET", P + "projects/{id}/tasks", false, r -> {
            JsonObject res = ok();
            res.add("tasks", Backend.toArray(project(r.var("id")).tasks));
            return res;
        });
        b.route("POST", P + "projects/{id}/favor", false, r -> favor(user(r), project(r.var("id")), true));
        b.route("DELETE", P + "projects/{id}/favor", false, r -> favor(user(r), project(r.var("id")), false));
        b.route("POST", P + "projects/{id}/checkins", false, r -> checkin(user(r), project(r.var("id")), r.json()));
        b.route("DELETE", P + "projects/{id}/checkins/today", false, r -> uncheck(user(r), project(r.var("id"))));
    }

    // ---- users --------------------------------------------------------------------------------

    /** The app's user id becomes a path user with its own token (name and avatar from the account). */
    private synchronized Object login(String userId) throws Backend.Status {
        if (userId == null || userId.isEmpty()) {
            throw new Backend.Status(400, "user_id missing");
        }
        JsonObject u = null;
        for (JsonObject x : users.values()) {
            if (userId.equals(str(x, "id"))) {
                u = x;
            }
        }
        if (u == null) {
            Backend.Account a = b.accountsByGuid.get(userId);
            u = new JsonObject();
            u.addProperty("id", userId);
            u.addProperty("name", a == null ? "用户" + userId : str(a.info, "nickname"));
            u.addProperty("avatar_url", a == null ? "" : str(a.info, "avatar_url"));
            u.addProperty("token", b.newGuid());
            users.put(str(u, "token"), u);
        }
        JsonObject res = new JsonObject();
        res.add("user", u);
        return res;
    }

    private synchronized String user(Backend.Req r) throws Backend.Status {
        JsonObject u = users.get(String.valueOf(r.q("token")));
        if (u == null) {
            throw new Backend.Status(401, "invalid token");
        }
        return str(u, "id");
    }

    // ---- projects -----------------------------------------------------------------------------

    private synchronized Project project(String id) throws Backend.Status {
        Project p = id == null ? null : projects.get(id);
        if (p == null) {
            throw new Backend.Status(404, "project not found");
        }
        return p;
    }

    private static String today() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    private static String dayBefore(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.format(new Date(f.parse(day).getTime() - 86400000L));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private int takenBy(Project p) {
        int n = 0;
        for (List<String> l : mine.values()) {
            if (l.contains(str(p.data, "id"))) {
                n++;
            }
        }
        return n;
    }

    /** The project with this user's progress: counts, streak, minutes, today's state and the task due next. */
    private JsonObject render(Project p, String user) {
        JsonObject o = p.data.deepCopy();
        List<JsonObject> cs = p.checkins.getOrDefault(user, new ArrayList<JsonObject>());
        int duration = 0;
        java.util.Set<String> days = new java.util.HashSet<>();
        for (JsonObject c : cs) {
            duration += c.get("duration").getAsInt();
            days.add(str(c, "date"));
        }
        String day = today();
        boolean todayDone = days.contains(day);
        int streak = 0;
        for (String d = todayDone ? day : dayBefore(day); days.contains(d); d = dayBefore(d)) {
            streak++;
        }
        o.addProperty("tasks_count", p.tasks.size());
        o.addProperty("users_count", takenBy(p));
        o.addProperty("my_count", cs.size());
        o.addProperty("my_continuous_count", streak);
        o.addProperty("my_duration", duration);
        o.addProperty("today_checkin", todayDone);
        if (!p.tasks.isEmpty()) {
            int next = Math.min(cs.size(), p.tasks.size() - 1);
            o.addProperty("current_task_progress", cs.size() * 100 / p.tasks.size());
            o.addProperty("current_task_name", str(p.tasks.get(next), "name"));
            o.addProperty("current_task_id", str(p.tasks.get(next), "id"));
        }
        return o;
    }

    private synchronized Object myProjects(String user) {
        JsonArray out = new JsonArray();
        for (String id : mine.getOrDefault(user, new ArrayList<String>())) {
            out.add(render(projects.get(id), user));
        }
        JsonObject res = ok();
        res.add("projects", out);
        return res;
    }

    private synchronized Object categories(String user) {
        JsonArray out = new JsonArray();
        for (JsonObject c : categories.values()) {
            JsonObject o = c.deepCopy();
            JsonArray ps = new JsonArray();
            for (Project p : projects.values()) {
                if (str(c, "id").equals(str(p.data, "category_id"))) {
                    ps.add(render(p, user));
                }
            }
            o.add("projects", ps);
            out.add(o);
        }
        JsonObject res = ok();
        res.add("categories", out);
        return res;
    }

    private synchronized Object details(String user, Project p) {
        JsonObject o = render(p, user);
        o.addProperty("is_favor", mine.getOrDefault(user, new ArrayList<String>()).contains(str(p.data, "id")));
        JsonArray today = new JsonArray();
        String day = today();
        for (Map.Entry<String, List<JsonObject>> e : p.checkins.entrySet()) {
            for (JsonObject c : e.getValue()) {
                if (day.equals(str(c, "date"))) {
                    JsonObject u = new JsonObject();
                    for (JsonObject pu : users.values()) {
                        if (e.getKey().equals(str(pu, "id"))) {
                            u.addProperty("id", str(pu, "id"));
                            u.addProperty("name", str(pu, "name"));
                            u.addProperty("avatar_url", str(pu, "avatar_url"));
                        }
                    }
                    today.add(u);
                    break;
                }
            }
        }
        o.addProperty("today_users_count", today.size());
        o.add("today_users", today);
        JsonObject res = ok();
        res.add("project", o);
        return res;
    }

    private synchronized Object favor(String user, Project p, boolean on) {
        List<String> l = mine.computeIfAbsent(user, k -> new ArrayList<String>());
        String id = str(p.data, "id");
        if (on && !l.contains(id)) {
            l.add(id);
        } else if (!on && !l.remove(id)) {
            return Backend.fail(404, "not taken up");
        }
        return ok();
    }

    /** The new order must name exactly the projects taken up. */
    private synchronized Object order(String user, JsonArray ids) {
        List<String> l = mine.computeIfAbsent(user, k -> new ArrayList<String>());
        List<String> next = new ArrayList<>();
        for (JsonElement e : ids) {
            next.add(e.getAsString());
        }
        if (next.size() != l.size() || !next.containsAll(l)) {
            return Backend.fail(400, "ids must be the projects taken up");
        }
        l.clear();
        l.addAll(next);
        return ok();
    }

    private synchronized Object checkin(String user, Project p, JsonObject body) {
        if (!mine.getOrDefault(user, new ArrayList<String>()).contains(str(p.data, "id"))) {
            return Backend.fail(403, "take the project up first");
        }
        List<JsonObject> cs = p.checkins.computeIfAbsent(user, k -> new ArrayList<JsonObject>());
        String day = today();
        for (JsonObject c : cs) {
            if (day.equals(str(c, "date"))) {
                return Backend.fail(409, "already checked in today");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("date", day);
        c.addProperty("task_id", str(body, "task_id"));
        c.addProperty("duration", body.has("duration") ? body.get("duration").getAsInt() : 0);
        cs.add(c);
        JsonObject res = ok();
        res.add("project", render(p, user));
        return res;
    }

    private synchronized Object uncheck(String user, Project p) {
        List<JsonObject> cs = p.checkins.getOrDefault(user, new ArrayList<JsonObject>());
        String day = today();
        if (!cs.removeIf(c -> day.equals(str(c, "date")))) {
            return Backend.fail(404, "no check-in today");
        }
        return ok();
    }
}
