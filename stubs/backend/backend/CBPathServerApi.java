// Stand-in for the goal planner's server (cbpath.utils.Service, base URL from the system property
// "kecheng.cbpath.server"): login of the path user, categories and their projects, a project's
// details and tasks, taking a project up or giving it up, the order of the user's projects, and
// daily check-ins (with a duration in minutes for accumulative projects). Served under /cbpath/api/v1/.
// In-memory only; the token comes in the Authorization header.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Backend.ok;
import static backend.Backend.str;

/** The goal server: catalogue of categories, projects and tasks, and per user projects and check-ins. */
public final class CBPathServerApi {
    /** System property the app (cbpath.model.BaseModel) reads for the goal server's base URL. */
    public static final String PROPERTY = "kecheng.cbpath.server";
    static final String P = "cbpath/api/v1/";

    private static CBPathServerApi current;

    private final Backend b;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    /** Project id to project (id, name, introduction, is_accumulative, category_id). */
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tasks = new LinkedHashMap<>();
    /** App user id to path user, and token to path user. */
    private final Map<String, PathUser> usersByAppId = new ConcurrentHashMap<>();
    private final Map<String, PathUser> usersByToken = new ConcurrentHashMap<>();

    /** One path user: the projects taken up, in the user's order, and the check-ins per project. */
    static final class PathUser {
        final JsonObject info = new JsonObject();
        final List<String> projectIds = new ArrayList<>();
        /** Project id to check-ins by date (yyyy-MM-dd) -> {task_id, duration}. */
        final Map<String, Map<String, JsonObject>> checkins = new LinkedHashMap<>();
    }

    CBPathServerApi(Backend b) {
        this.b = b;
    }

    /**
     * Serves the goal server on the running stand-in (starting it if needed), once per stand-in, and
     * points the app at it; returns the base URL set in "kecheng.cbpath.server".
     */
    public static synchronized String install() {
        Backend backend = Backend.get();
        if (current == null || current.b != backend) {
            new CBPathServerApi(backend).register();
        }
        return System.getProperty(PROPERTY);
    }

    /** The goal server of the running stand-in (installs it if needed). */
    public static synchronized CBPathServerApi get() {
        install();
        return current;
    }

    void register() {
        b.route("POST", P + "users/login", false, r -> login(str(r.json(), "user_id")));
        b.route("GET", P + "my/projects", false, r -> myProjects(user(r)));
        b.route("PUT", P + "my/projects/order", false, r -> reorder(user(r), r.json()));
        b.route("GET", P + "categories", false, r -> categories(user(r)));
        b.route("GET", P + "projects/{id}", false, r -> {
            JsonObject res = new JsonObject();
            res.add("project", details(user(r), project(r.var("id"))));
            return res;
        });
        b.route("GET", P + "projects/{id}/tasks", false, r -> {
            user(r);
            JsonObject res = new JsonObject();
            res.add("tasks", Backend.toArray(tasks.get(str(project(r.var("id")), "id"))));
            return res;
        });
        b.route("POST", P + "projects/{id}/favor", false, r -> favor(user(r), project(r.var("id")), true));
        b.route("DELETE", P + "projects/{id}/favor", false, r -> favor(user(r), project(r.var("id")), false));
        b.route("POST", P + "projects/{id}/checkins", false, r -> checkin(user(r), project(r.var("id")), r.json()));
        b.route("DELETE", P + "projects/{id}/checkins/today", false, r -> undoCheckin(user(r), project(r.var("id"))));
        current = this;
        System.setProperty(PROPERTY, b.baseUrl + "/" + P);
    }

    // ---- seeding (Backend.addGoalCategory / addGoalProject) -----------------------------------------

    /** A category with a square image of the given colour; returns its id. */
    synchronized String addCategory(String name, int rgb) {
        String id = String.valueOf(b.newId());
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("image_url", b.putFile("cbpath/categories/" + id + ".png", "image/png", ServicesApi.solidPng(64, 64, rgb)));
        categories.put(id, c);
        return id;
    }

    /** A project of the category (name, introduction, is_accumulative) with its tasks (name, introduction); returns its id. */
    synchronized String addProject(String categoryId, JsonObject project, JsonArray projectTasks) {
        JsonObject p = project.deepCopy();
        String id = String.valueOf(b.newId());
        p.addProperty("id", id);
        p.addProperty("category_id", categoryId);
        if (!p.has("is_accumulative")) {
            p.addProperty("is_accumulative", false);
        }
        projects.put(id, p);
        List<JsonObject> list = new ArrayList<>();
        if (projectTasks != null) {
            for (JsonElement e : projectTasks) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("id", String.valueOf(b.newId()));
                list.add(t);
            }
        }
        tasks.put(id, list);
        return id;
    }

    /** The path user of the app's user id, as the app's list shows it (for checks in tests), or null. */
    public synchronized JsonArray projectsOf(String appUserId) {
        PathUser u = usersByAppId.get(appUserId);
        return u == null ? null : myProjects(u).getAsJsonArray("projects");
    }

    // ---- endpoints ------------------------------------------------------------------------------

    private PathUser user(Backend.Req r) throws Backend.Status {
        String token = r.headers.get("authorization");
        PathUser u = token == null ? null : usersByToken.get(token);
        if (u == null) {
            throw new Backend.Status(401, "invalid or missing token");
        }
        return u;
    }

    private JsonObject project(String id) throws Backend.Status {
        JsonObject p = projects.get(id);
        if (p == null) {
            throw new Backend.Status(404, "no such project: " + id);
        }
        return p;
    }

    private synchronized JsonObject login(String appUserId) throws Backend.Status {
        if (appUserId == null || appUserId.isEmpty()) {
            throw new Backend.Status(400, "user_id missing");
        }
        PathUser u = usersByAppId.get(appUserId);
        if (u == null) {
            u = new PathUser();
            String id = String.valueOf(b.newId());
            u.info.addProperty("id", id);
            u.info.addProperty("name", "user" + appUserId);
            u.info.addProperty("token", b.newGuid());
            u.info.addProperty("avatar_url", b.putFile("cbpath/avatars/" + id + ".png", "image/png",
                    ServicesApi.solidPng(48, 48, Math.abs(appUserId.hashCode()) & 0xFFFFFF)));
            usersByAppId.put(appUserId, u);
            usersByToken.put(str(u.info, "token"), u);
        }
        JsonObject res = new JsonObject();
        res.add("user", u.info.deepCopy());
        return res;
    }

    private synchronized JsonObject myProjects(PathUser u) {
        JsonArray list = new JsonArray();
        for (String id : u.projectIds) {
            list.add(render(u, projects.get(id)));
        }
        JsonObject res = new JsonObject();
        res.add("projects", list);
        return res;
    }

    private synchronized JsonObject categories(PathUser u) {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories.values()) {
            JsonObject cat = c.deepCopy();
            JsonArray ps = new JsonArray();
            for (JsonObject p : projects.values()) {
                if (str(c, "id").equals(str(p, "category_id"))) {
                    JsonObject rendered = render(u, p);
                    if (!u.projectIds.contains(str(p, "id"))) {
                        for (String k : new String[]{"my_count", "my_continuous_count", "my_duration", "today_checkin",
                                "current_task_progress", "current_task_name", "current_task_id"}) {
                            rendered.add(k, JsonNull.INSTANCE);
                        }
                    }
                    ps.add(rendered);
                }
            }
            cat.add("projects", ps);
            list.add(cat);
        }
        JsonObject res = new JsonObject();
        res.add("categories", list);
        return res;
    }

    private synchronized JsonObject details(PathUser u, JsonObject p) {
        JsonObject d = render(u, p);
        String id = str(p, "id");
        d.addProperty("is_favor", u.projectIds.contains(id));
        JsonArray today = new JsonArray();
        String date = LocalDate.now().toString();
        for (PathUser other : usersByAppId.values()) {
            Map<String, JsonObject> days = other.checkins.get(id);
            if (days != null && days.containsKey(date)) {
                JsonObject user = new JsonObject();
                user.addProperty("id", str(other.info, "id"));
                user.addProperty("name", str(other.info, "name"));
                user.addProperty("avatar_url", str(other.info, "avatar_url"));
                today.add(user);
            }
        }
        d.addProperty("today_users_count", today.size());
        d.add("today_users", today);
        return d;
    }

    /** A project as the user sees it: catalogue fields, counts and the user's state of today. */
    private JsonObject render(PathUser u, JsonObject p) {
        String id = str(p, "id");
        JsonObject r = p.deepCopy();
        JsonObject category = categories.get(str(p, "category_id"));
        r.addProperty("category_name", str(category, "name"));
        r.addProperty("category_image_url", str(category, "image_url"));
        List<JsonObject> projectTasks = tasks.get(id);
        r.addProperty("tasks_count", projectTasks.size());
        int users = 0;
        for (PathUser other : usersByAppId.values()) {
            if (other.projectIds.contains(id)) {
                users++;
            }
        }
        r.addProperty("users_count", users);
        Map<String, JsonObject> days = u.checkins.containsKey(id) ? u.checkins.get(id) : new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        boolean checkedToday = days.containsKey(today.toString());
        int minutes = 0;
        for (JsonObject c : days.values()) {
            minutes += c.get("duration").getAsInt();
        }
        // consecutive days up to today (or up to yesterday while today is still open)
        int streak = 0;
        LocalDate day = checkedToday ? today : today.minusDays(1);
        while (days.containsKey(day.toString())) {
            streak++;
            day = day.minusDays(1);
        }
        r.addProperty("my_count", days.size());
        r.addProperty("my_continuous_count", streak);
        r.addProperty("my_duration", minutes / 60);
        r.addProperty("today_checkin", checkedToday);
        // one task per check-in day: the current task is today's one once checked in, else the next
        r.addProperty("current_task_progress", Math.min(days.size(), projectTasks.size()));
        if (!projectTasks.isEmpty()) {
            int index = Math.max(0, Math.min(checkedToday ? days.size() - 1 : days.size(), projectTasks.size() - 1));
            r.addProperty("current_task_name", str(projectTasks.get(index), "name"));
            r.addProperty("current_task_id", str(projectTasks.get(index), "id"));
        }
        return r;
    }

    private synchronized JsonObject favor(PathUser u, JsonObject p, boolean on) {
        String id = str(p, "id");
        if (on && !u.projectIds.contains(id)) {
            u.projectIds.add(id);
        } else if (!on) {
            u.projectIds.remove(id);
        }
        return ok();
    }

    private synchronized JsonObject reorder(PathUser u, JsonObject body) throws Backend.Status {
        List<String> order = new ArrayList<>();
        for (JsonElement e : Backend.arr(body, "ids")) {
            String id = e.getAsString();
            if (!u.projectIds.contains(id)) {
                throw new Backend.Status(422, "not one of your projects: " + id);
            }
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        for (String id : u.projectIds) {
            if (!order.contains(id)) {
                order.add(id); // projects the request left out keep their place after the listed ones
            }
        }
        u.projectIds.clear();
        u.projectIds.addAll(order);
        return ok();
    }

    private synchronized JsonObject checkin(PathUser u, JsonObject p, JsonObject body) throws Backend.Status {
        String id = str(p, "id");
        if (!u.projectIds.contains(id)) {
            throw new Backend.Status(403, "project not taken up");
        }
        Map<String, JsonObject> days = u.checkins.computeIfAbsent(id, k -> new LinkedHashMap<>());
        String today = LocalDate.now().toString();
        if (days.containsKey(today)) {
            throw new Backend.Status(409, "already checked in today");
        }
        JsonObject c = new JsonObject();
        c.addProperty("task_id", str(body, "task_id"));
        int duration = 0;
        try {
            duration = body.has("duration") ? body.get("duration").getAsInt() : 0;
        } catch (RuntimeException ignored) {
            // not a number: no duration
        }
        c.addProperty("duration", Math.max(0, duration));
        days.put(today, c);
        return ok();
    }

    private synchronized JsonObject undoCheckin(PathUser u, JsonObject p) throws Backend.Status {
        Map<String, JsonObject> days = u.checkins.get(str(p, "id"));
        if (days == null || days.remove(LocalDate.now().toString()) == null) {
            throw new Backend.Status(404, "no check-in today");
        }
        return ok();
    }
}
