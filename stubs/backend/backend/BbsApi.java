// Stand-in for the BBS of the earlier generation's server (rest.service.RestService, /api/v2/bbs/...):
// boards and subscriptions, posts with pictures and votes, comments, likes, reports, moderation and the
// user's BBS profile. In-memory only; users are the stand-in's accounts (OldApi.user renders them).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.str;

/** /api/v2/bbs/**. */
final class BbsApi {
    private static final String P = "api/v2/bbs/";
    private static final int MAX_SUBSCRIBE = 20;

    private final Backend b;
    private final Map<Integer, JsonObject> boards = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> subscribers = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> moderators = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> tags = new LinkedHashMap<>();
    /** School boards (scope 1) by id: the school whose users alone see them. */
    private final Map<Integer, String> schoolOf = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> notifications = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    /** A post as stored: its fields, author and the users who liked it or voted. */
    private static final class Post {
        JsonObject data;
        String author;
        int boardId;
        final Set<String> likes = new LinkedHashSet<>();
        final Map<Integer, Set<String>> votes = new TreeMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    private static final class Comment {
        JsonObject data;
        String author;
        final Set<String> likes = new LinkedHashSet<>();
    }

    BbsApi(Backend b) {
        this.b = b;
    }

    /** A board of the BBS; returns its id. */
    synchronized int addBoard(String name, String desc, String... tagNames) {
        int id = b.newId();
        JsonObject bd = new JsonObject();
        bd.addProperty("id", id);
        bd.addProperty("name", name);
        bd.addProperty("desc", desc);
        bd.addProperty("icon", b.putFile("bbs/boards/" + id + ".png", "image/png", ServicesApi.solidPng(64, 64, 0x4CAF50)));
        bd.addProperty("open_type", 0);
        bd.addProperty("scope", 0);
        boards.put(id, bd);
        subscribers.put(id, new LinkedHashSet<String>());
        moderators.put(id, new LinkedHashSet<String>());
        List<JsonObject> t = new ArrayList<>();
        for (String tn : tagNames) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", b.newId());
            tag.addProperty("name", tn);
            tag.addProperty("color", "#4CAF50");
            t.add(tag);
        }
        tags.put(id, t);
        return id;
    }

    /** A board of one school (scope 1), seen only by that school's users; returns its id. */
    synchronized int addSchoolBoard(String school, String name, String desc, String... tagNames) {
        int id = addBoard(name, desc, tagNames);
        boards.get(id).addProperty("scope", 1);
        schoolOf.put(id, school);
        return id;
    }

    /** Whether the user sees the board: any board but another school's. */
    private boolean sees(Backend.Account a, int id) {
        return !schoolOf.containsKey(id) || schoolOf.get(id).equals(str(a.info, "school_name"));
    }

    void register() {
        b.route("GET", P + "main_boards.json", true, r -> mainBoards(r.user));
        b.route("GET", P + "boards/search.json", true, r -> searchBoards(r.user, r.q("keyword")));
        b.route("GET", P + "boards/search_keywords.json", false, r -> {
            JsonArray k = new JsonArray();
            synchronized (this) {
                boards.values().forEach(bd -> k.add(str(bd, "name")));
            }
            JsonObject res = ok();
            res.add("keywords", k);
            return res;
        });
        b.route("GET", P + "boards/{id}.json", true, r -> boardDetails(r.user, r.var("id")));
        b.route("POST", P + "boards/{id}/subscription.json", true, r -> subscribe(r.user, r.var("id"), true));
        b.route("DELETE", P + "boards/{id}/subscription.json", true, r -> subscribe(r.user, r.var("id"), false));
        b.route("POST", P + "boards/{id}/favorite.json", true, r -> subscribe(r.user, r.var("id"), true));
        b.route("POST", P + "boards.json", true, r -> createBoard(r.user, r.json()));
        b.route("POST", P + "boards/{id}/posts.json", true, r -> {
            JsonObject f = r.json();
            String title = str(f, "title"), content = str(f, "content");
            return createPost(r.user, r, title == null ? content : title + "\n" + content, r.var("id"), null);
        });

        b.route("GET", P + "posts.json", true, r -> list(r, p -> (r.q("board_id") == null || r.q("board_id").equals(String.valueOf(p.boardId))
                || "0".equals(r.q("board_id"))) && (r.q("extra") == null || !r.q("extra").matches("[0-9,]+") // extra: the ids of the tags picked, comma-separated
                || p.data.has("tag") && java.util.Arrays.asList(r.q("extra").split(",")).contains(str(p.data.getAsJsonObject("tag"), "id"))), null));
        b.route("POST", P + "posts.json", true, r -> createPost(r.user, r, str(r.json(), "content"), str(r.json(), "board_id"), str(r.json(), "tag_id")));
        b.route("GET", P + "posts/filtered.json", true, r -> {
            String filter = String.valueOf(r.q("filter"));
            Comparator<Post> hot = Comparator.comparingInt(p -> -(p.likes.size() + p.comments.size()));
            return list(r, p -> (r.q("board_id") == null || r.q("board_id").equals(String.valueOf(p.boardId)))
                    && (!filter.equals("image") || p.data.getAsJsonArray("pictures").size() > 0)
                    && (!filter.equals("vote") || p.data.getAsJsonArray("vote_options").size() > 0), filter.equals("hot") ? hot : null);
        });
        b.route("GET", P + "posts/mine.json", true, r -> list(r, p -> p.author.equals(r.user.guid), null));
        b.route("GET", P + "posts/favorites.json", true, r -> list(r, p -> p.likes.contains(r.user.guid), null));
        b.route("GET", P + "posts/replied.json", true, r -> list(r, p -> p.comments.stream().anyMatch(c -> c.author.equals(r.user.guid)), null));
        b.route("GET", P + "posts/{id}/comments.json", true, r -> comments(r.user, post(r.var("id")), r));
        b.route("POST", P + "posts/{id}/comments.json", true, r -> comment(r.user, post(r.var("id")), r.json()));
        b.route("POST", P + "posts/{id}/votes.json", true, r -> vote(r.user, post(r.var("id")), str(r.json(), "option_id"), true));
        b.route("DELETE", P + "posts/{id}/votes/{option}.json", true, r -> vote(r.user, post(r.var("id")), r.var("option"), false));
        b.route("POST", P + "posts/{id}/remove.json", true, r -> moderate(r.user, post(r.var("id")), false));
        b.route("POST", P + "posts/{id}/block_user.json", true, r -> moderate(r.user, post(r.var("id")), true));
        b.route("POST", P + "{type}/{id}/like.json", true, r -> like(r.user, r.var("type"), r.var("id"), true));
        b.route("DELETE", P + "{type}/{id}/like.json", true, r -> like(r.user, r.var("type"), r.var("id"), false));
        b.route("POST", P + "{type}/{id}/favor.json", true, r -> like(r.user, r.var("type"), r.var("id"), true));
        b.route("DELETE", P + "{type}/{id}/favor.json", true, r -> like(r.user, r.var("type"), r.var("id"), false));
        b.route("POST", P + "posts/{id}/top.json", true, r -> top(r.user, post(r.var("id")), true));
        b.route("DELETE", P + "posts/{id}/top.json", true, r -> top(r.user, post(r.var("id")), false));
        b.route("POST", P + "comments/{id}/report.json", true, r -> {
            JsonObject rep = r.json().deepCopy();
            rep.addProperty("comment_id", r.var("id"));
            rep.addProperty("by", r.user.guid);
            synchronized (this) {
                reports.add(rep);
            }
            return ok();
        });
        b.route("DELETE", P + "notifications/{id}.json", true, r -> {
            synchronized (this) {
                List<JsonObject> mine = notifications.getOrDefault(r.user.guid, new ArrayList<JsonObject>());
                if (!mine.removeIf(n -> r.var("id").equals(str(n, "id")))) {
                    return fail(404, "通知不存在");
                }
            }
            return ok();
        });
        b.route("DELETE", P + "{type}/{id}.json", true, r -> delete(r.user, r.var("type"), r.var("id")));
        b.route("GET", P + "details.json", true, r -> {
            Post p = post(r.q("id"));
            JsonObject res = comments(r.user, p, r);
            res.add("post", render(p, r.user));
            return res;
        });
        b.route("GET", P + "profile.json", true, r -> profile(r.user));
        b.route("GET", P + "alternative_pictures.json", true, r -> {
            JsonArray pics = new JsonArray();
            synchronized (this) {
                for (Post p : posts.values()) {
                    if (p.author.equals(r.user.guid)) {
                        // the client's grid takes plain image URLs
                        p.data.getAsJsonArray("pictures").forEach(pic -> pics.add(pic.getAsJsonObject().get("origin_image_url")));
                    }
                }
            }
            JsonObject res = ok();
            res.add("pictures", pics);
            return res;
        });
        b.route("GET", P + "feedback_types.json", false, r -> {
            JsonObject res = ok();
            JsonArray types = new JsonArray();
            for (String t : new String[]{"广告", "色情", "人身攻击", "其他"}) {
                types.add(t);
            }
            res.add("types", types);
            return res;
        });
        b.route("GET", "api/v2/campus/banners.json", false, r -> {
            JsonObject res = ok();
            JsonArray banners = new JsonArray();
            for (JsonObject ad : b.ads) {
                if (ad.has("campus_banner")) {
                    banners.add(ad);
                }
            }
            res.add("banners", banners);
            return res;
        });
    }

    // ---- boards -------------------------------------------------------------------------------

    private JsonObject board(Backend.Account viewer, int id) {
        JsonObject bd = boards.get(id).deepCopy();
        Set<String> subs = subscribers.get(id);
        bd.addProperty("subscribe_count", subs.size());
        bd.addProperty("is_subscribed", viewer != null && subs.contains(viewer.guid));
        bd.addProperty("is_moderator", viewer != null && moderators.get(id).contains(viewer.guid));
        int newPosts = 0;
        long dayAgo = System.currentTimeMillis() / 1000 - 86400;
        for (Post p : posts.values()) {
            if (p.boardId == id && p.data.get("created_at").getAsLong() > dayAgo) {
                newPosts++;
            }
        }
        bd.addProperty("new_count", newPosts);
        bd.addProperty("is_hot", newPosts >= 10);
        return bd;
    }

    synchronized JsonObject boardNamed(Backend.Account viewer, String name) {
        for (int id : boards.keySet()) {
            if (name != null && name.equals(str(boards.get(id), "name"))) {
                return board(viewer, id);
            }
        }
        return null;
    }

    private int boardId(String id) throws Backend.Status {
        try {
            int n = Integer.parseInt(id);
            if (boards.containsKey(n)) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // falls through to 404
        }
        throw new Backend.Status(404, "版块不存在");
    }

    private synchronized Object mainBoards(Backend.Account a) {
        JsonArray mine = new JsonArray(), others = new JsonArray(), allTags = new JsonArray();
        for (int id : boards.keySet()) {
            if (!sees(a, id)) {
                continue;
            }
            (subscribers.get(id).contains(a.guid) ? mine : others).add(board(a, id));
            tags.get(id).forEach(allTags::add);
        }
        JsonObject res = ok();
        res.add("my_boards", mine);
        res.add("recommended_boards", others);
        res.addProperty("user_max_subscribe", MAX_SUBSCRIBE);
        res.add("tags", allTags);
        return res;
    }

    private synchronized Object searchBoards(Backend.Account a, String keyword) {
        JsonArray found = new JsonArray();
        for (int id : boards.keySet()) {
            JsonObject bd = boards.get(id);
            if (sees(a, id) && (keyword == null || String.valueOf(str(bd, "name")).contains(keyword) || String.valueOf(str(bd, "desc")).contains(keyword))) {
                found.add(board(a, id));
            }
        }
        JsonObject res = ok();
        res.add("open_boards", found); // as BBSBoardsSearchResult reads it: no board of the stand-in waits to be opened
        res.add("to_be_opened_boards", new JsonArray());
        return res;
    }

    private synchronized Object boardDetails(Backend.Account a, String idText) throws Backend.Status {
        int id = boardId(idText);
        JsonObject res = ok();
        res.add("board", board(a, id));
        res.add("tags", Backend.toArray(tags.get(id)));
        res.add("moderators", users(moderators.get(id), a));
        res.add("subscribers", users(subscribers.get(id), a));
        return res;
    }

    private JsonArray users(Set<String> guids, Backend.Account viewer) {
        JsonArray out = new JsonArray();
        for (String g : guids) {
            Backend.Account u = b.accountsByGuid.get(g);
            if (u != null) {
                out.add(OldApi.user(b, u, viewer));
            }
        }
        return out;
    }

    private synchronized Object subscribe(Backend.Account a, String idText, boolean on) throws Backend.Status {
        int id = boardId(idText);
        if (on) {
            long count = subscribers.values().stream().filter(s -> s.contains(a.guid)).count();
            if (!subscribers.get(id).contains(a.guid) && count >= MAX_SUBSCRIBE) {
                return fail(400, "最多关注" + MAX_SUBSCRIBE + "个版块");
            }
            subscribers.get(id).add(a.guid);
        } else {
            subscribers.get(id).remove(a.guid);
        }
        JsonObject res = ok();
        res.add("board", board(a, id));
        return res;
    }

    synchronized boolean moderates(String guid) {
        for (Set<String> m : moderators.values()) {
            if (m.contains(guid)) {
                return true;
            }
        }
        return false;
    }

    private synchronized Object createBoard(Backend.Account a, JsonObject f) {
        String name = str(f, "name");
        if (name == null || name.trim().isEmpty()) {
            return fail(400, "请填写版块名称");
        }
        for (JsonObject bd : boards.values()) {
            if (name.equals(str(bd, "name"))) {
                return fail(409, "版块已存在");
            }
        }
        int id = addBoard(name, str(f, "description"));
        moderators.get(id).add(a.guid);
        subscribers.get(id).add(a.guid);
        JsonObject res = ok();
        res.add("board", board(a, id));
        return res;
    }

    // ---- posts --------------------------------------------------------------------------------

    private synchronized Post post(String id) throws Backend.Status {
        Post p = id == null ? null : posts.get(id);
        if (p == null) {
            throw new Backend.Status(404, "帖子不存在");
        }
        return p;
    }

    /** The post as the viewer sees it (SecretPost): likes, own votes and counts filled in. */
    private JsonObject render(Post p, Backend.Account viewer) {
        JsonObject o = p.data.deepCopy();
        Backend.Account author = b.accountsByGuid.get(p.author);
        boolean anonymous = o.get("anonymous").getAsBoolean();
        if (!anonymous && author != null) {
            JsonObject u = OldApi.user(b, author, viewer);
            o.add("user", u);
            o.addProperty("name", str(u, "name"));
            o.addProperty("avatar", str(u, "tiny_avatar_url"));
        } else {
            o.addProperty("name", "匿名同学");
        }
        if (boards.containsKey(p.boardId)) {
            o.add("board", board(viewer, p.boardId));
            o.addProperty("is_moderator", author != null && moderators.get(p.boardId).contains(author.guid));
        }
        o.addProperty("favor_count", p.likes.size());
        o.addProperty("is_user_favor", viewer != null && p.likes.contains(viewer.guid));
        o.addProperty("comments_count", p.comments.size());
        for (JsonElement e : o.getAsJsonArray("vote_options")) {
            JsonObject opt = e.getAsJsonObject();
            Set<String> voters = p.votes.getOrDefault(opt.get("id").getAsInt(), new LinkedHashSet<String>());
            opt.addProperty("user_count", voters.size());
            opt.addProperty("is_voted", viewer != null && voters.contains(viewer.guid));
        }
        return o;
    }

    private String text(Backend.Req r, String name) {
        byte[] part = r.parts().get(name);
        return part != null ? new String(part, StandardCharsets.UTF_8) : str(r.json(), name);
    }

    private Object createPost(Backend.Account a, Backend.Req r, String content, String boardIdText, String tagId) throws Backend.Status {
        if (content == null || content.trim().isEmpty()) {
            return fail(400, "请填写内容");
        }
        JsonObject d = new JsonObject();
        Post p = new Post();
        synchronized (this) {
            p.boardId = boardIdText == null || boardIdText.equals("0") ? 0 : boardId(boardIdText);
            String id = String.valueOf(b.newId());
            p.author = a.guid;
            d.addProperty("id", id);
            d.addProperty("guid", id); // SecretPost reads its id from "guid"
            d.addProperty("content", content);
            d.addProperty("anonymous", "true".equals(text(r, "anonymous")));
            d.addProperty("created_at", System.currentTimeMillis() / 1000);
            d.addProperty("priority", 0);
            d.addProperty("share_url", b.baseUrl + "/web/bbs/posts/" + id);
            d.addProperty("is_ad", false);
            if (p.boardId != 0 && tagId != null) {
                for (JsonObject t : tags.get(p.boardId)) {
                    if (tagId.equals(str(t, "id"))) {
                        d.add("tag", t);
                    }
                }
            }
            JsonArray pictures = new JsonArray();
            byte[] image = r.parts().get("image");
            if (image != null && image.length > 0) {
                pictures.add(picture(id, image));
            }
            d.add("pictures", pictures);
            JsonArray options = new JsonArray();
            for (int i = 0; ; i++) {
                String oc = text(r, "vote_options[" + i + "][content]");
                byte[] pic = r.parts().get("vote_options[" + i + "][picture]");
                if (oc == null && pic == null) {
                    break;
                }
                JsonObject opt = new JsonObject();
                opt.addProperty("id", i + 1);
                opt.addProperty("content", oc == null ? "" : oc);
                if (pic != null) {
                    opt.addProperty("picture_url", str(picture(id + "-" + i, pic), "large_image_url"));
                }
                options.add(opt);
                p.votes.put(i + 1, new LinkedHashSet<String>());
            }
            d.add("vote_options", options);
            p.data = d;
            posts.put(id, p);
        }
        JsonObject res = ok();
        res.add("post", render(p, a));
        return res;
    }

    private JsonObject picture(String name, byte[] image) {
        String url = b.putFile("bbs/pictures/" + name + ".jpg", "image/jpeg", image);
        JsonObject pic = new JsonObject();
        pic.addProperty("id", b.newId());
        pic.addProperty("origin_image_url", url);
        pic.addProperty("large_image_url", url);
        pic.addProperty("tiny_image_url", url);
        pic.addProperty("type", 0);
        pic.addProperty("is_sticker", false);
        return pic;
    }

    interface PostFilter {
        boolean keep(Post p);
    }

    /** A page of posts (BBSPostsResult): top ones first, then newest, or by the given order. */
    private synchronized Object list(Backend.Req r, PostFilter filter, Comparator<Post> order) {
        List<Post> all = new ArrayList<>();
        for (Post p : posts.values()) {
            if (filter.keep(p)) {
                all.add(p);
            }
        }
        Comparator<Post> newest = Comparator.comparingInt((Post p) -> -p.data.get("priority").getAsInt())
                .thenComparingLong(p -> -p.data.get("created_at").getAsLong()).thenComparingInt(p -> -Integer.parseInt(str(p.data, "id")));
        all.sort(order == null ? newest : order.thenComparing(newest));
        int per = Math.max(1, r.qi("per_page", 20)), page = Math.max(1, r.qi("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            out.add(render(all.get(i), r.user));
        }
        JsonObject res = ok();
        res.add("posts", out);
        res.addProperty("current_page", page);
        res.addProperty("total_pages", (all.size() + per - 1) / per);
        return res;
    }

    private JsonObject renderComment(Post p, Comment c, Backend.Account viewer) {
        JsonObject o = c.data.deepCopy();
        Backend.Account author = b.accountsByGuid.get(c.author);
        if (!o.get("anonymous").getAsBoolean() && author != null) {
            JsonObject u = OldApi.user(b, author, viewer);
            o.add("user", u);
            o.addProperty("avatar", str(u, "tiny_avatar_url"));
        }
        o.addProperty("is_anonymous_post_starter", o.get("anonymous").getAsBoolean() && c.author.equals(p.author));
        o.addProperty("favor_count", c.likes.size());
        o.addProperty("is_user_favor", viewer != null && c.likes.contains(viewer.guid));
        return o;
    }

    /** Comments of a post (ExamCommentRepliesResult), oldest first unless order=desc; comment_id picks the replies to one comment. */
    private synchronized JsonObject comments(Backend.Account viewer, Post p, Backend.Req r) {
        List<Comment> all = new ArrayList<>();
        String replyTo = r.q("comment_id");
        for (Comment c : p.comments) {
            if (replyTo == null || replyTo.isEmpty() || replyTo.equals(str(c.data, "comment_id"))) {
                all.add(c);
            }
        }
        if ("desc".equals(r.q("order"))) {
            java.util.Collections.reverse(all);
        }
        int per = 20, page = Math.max(1, r.qi("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            out.add(renderComment(p, all.get(i), viewer));
        }
        JsonObject res = ok();
        res.add("comments", out);
        res.addProperty("total_count", all.size());
        res.addProperty("current_page", page);
        res.addProperty("total_pages", (all.size() + per - 1) / per);
        return res;
    }

    private Object comment(Backend.Account a, Post p, JsonObject f) {
        String content = str(f, "content");
        if (content == null || content.trim().isEmpty()) {
            return fail(400, "请填写评论内容");
        }
        Comment c = new Comment();
        synchronized (this) {
            c.author = a.guid;
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(b.newId()));
            d.addProperty("guid", str(d, "id")); // PostComment reads its id from "guid"
            d.addProperty("post_id", Integer.parseInt(str(p.data, "id")));
            d.addProperty("floor_num", p.comments.size() + 1);
            d.addProperty("content", content);
            d.addProperty("anonymous", "true".equals(str(f, "anonymous")));
            d.addProperty("created_at", System.currentTimeMillis() / 1000);
            d.addProperty("post_type", "posts");
            String replyTo = str(f, "comment_id");
            if (replyTo != null && replyTo.matches("\\d+")) {
                d.addProperty("comment_id", Integer.parseInt(replyTo));
            }
            if (str(f, "image_url") != null) {
                d.addProperty("image_url", str(f, "image_url"));
            }
            c.data = d;
            p.comments.add(c);
            if (!p.author.equals(a.guid)) {
                JsonObject n = new JsonObject();
                n.addProperty("id", String.valueOf(b.newId()));
                n.addProperty("post_id", str(p.data, "id"));
                n.addProperty("content", content);
                n.addProperty("created_at", System.currentTimeMillis() / 1000);
                notifications.computeIfAbsent(p.author, k -> new ArrayList<JsonObject>()).add(n);
            }
        }
        JsonObject res = ok();
        res.add("comment", renderComment(p, c, a));
        return res;
    }

    private synchronized Object vote(Backend.Account a, Post p, String optionText, boolean on) {
        int option;
        try {
            option = Integer.parseInt(String.valueOf(optionText));
        } catch (NumberFormatException e) {
            return fail(400, "option_id missing");
        }
        Set<String> voters = p.votes.get(option);
        if (voters == null) {
            return fail(404, "选项不存在");
        }
        if (on) {
            for (Set<String> v : p.votes.values()) {
                if (v.contains(a.guid)) {
                    return fail(409, "已经投过票了");
                }
            }
            voters.add(a.guid);
        } else if (!voters.remove(a.guid)) {
            return fail(404, "没有投过该选项");
        }
        JsonObject res = ok();
        res.add("post", render(p, a));
        return res;
    }

    private synchronized Object like(Backend.Account a, String type, String id, boolean on) throws Backend.Status {
        Set<String> likes = null;
        if (type.equals("posts")) {
            likes = post(id).likes;
        } else {
            for (Post p : posts.values()) {
                for (Comment c : p.comments) {
                    if (id.equals(str(c.data, "id"))) {
                        likes = c.likes;
                    }
                }
            }
        }
        if (likes == null) {
            return fail(404, "内容不存在");
        }
        if (on) {
            likes.add(a.guid);
        } else {
            likes.remove(a.guid);
        }
        JsonObject res = ok();
        res.addProperty("favor_count", likes.size());
        return res;
    }

    /** Deletes an own post or comment (a board moderator may delete any in the board). */
    private synchronized Object delete(Backend.Account a, String type, String id) {
        for (Post p : new ArrayList<>(posts.values())) {
            boolean mod = p.boardId != 0 && moderators.get(p.boardId).contains(a.guid);
            if (type.equals("posts") && id.equals(str(p.data, "id"))) {
                if (!p.author.equals(a.guid) && !mod) {
                    return fail(403, "只能删除自己的帖子");
                }
                posts.remove(id);
                return ok();
            }
            for (Comment c : p.comments) {
                if (type.equals("comments") && id.equals(str(c.data, "id"))) {
                    if (!c.author.equals(a.guid) && !mod) {
                        return fail(403, "只能删除自己的评论");
                    }
                    p.comments.remove(c);
                    return ok();
                }
            }
        }
        return fail(404, "内容不存在");
    }

    private synchronized Object moderate(Backend.Account a, Post p, boolean block) {
        if (p.boardId == 0 || !moderators.get(p.boardId).contains(a.guid)) {
            return fail(403, "只有版主可以操作");
        }
        if (block) {
            subscribers.get(p.boardId).remove(p.author);
            JsonObject rep = new JsonObject();
            rep.addProperty("blocked", p.author);
            rep.addProperty("board_id", p.boardId);
            reports.add(rep);
        } else {
            posts.remove(str(p.data, "id"));
        }
        return ok();
    }

    private synchronized Object top(Backend.Account a, Post p, boolean on) {
        if (p.boardId == 0 || !moderators.get(p.boardId).contains(a.guid)) {
            return fail(403, "只有版主可以置顶");
        }
        p.data.addProperty("priority", on ? 1 : 0);
        return ok();
    }

    private synchronized Object profile(Backend.Account a) {
        int postCount = 0, comments = 0, favors = 0, received = 0;
        for (Post p : posts.values()) {
            if (p.author.equals(a.guid)) {
                postCount++;
                favors += p.likes.size();
                received += p.comments.size();
            }
            for (Comment c : p.comments) {
                if (c.author.equals(a.guid)) {
                    comments++;
                    favors += c.likes.size();
                }
            }
        }
        JsonObject res = ok();
        res.addProperty("posts_count", postCount);
        res.addProperty("comments_count", comments);
        res.addProperty("receive_favor_count", favors);
        res.addProperty("receive_comment_count", received);
        res.addProperty("score", postCount * 5 + comments * 2 + favors);
        return res;
    }
}
