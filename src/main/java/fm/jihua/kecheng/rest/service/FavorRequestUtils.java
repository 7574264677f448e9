package fm.jihua.kecheng.rest.service;

import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.entities.notes.Note;

/**
 * Builds the request that flips the user's like of an item: a like when the item is not liked
 * yet, taking the like back otherwise.
 */
public class FavorRequestUtils {

    /**
     * POST (like) or DELETE (unlike) "/api/v2/<kind>/<id>/favor.json" with a BaseResult reply;
     * null for an item without id or of a kind that cannot be liked.
     */
    public static RestEntity buildFavorRequest(FavorableItem item) {
        if (item == null || item.getId() == null) {
            return null;
        }
        String kind = getKind(item);
        if (kind == null) {
            return null;
        }
        String path = "/api/v2/" + kind + "/" + item.getId() + "/favor.json";
        return new RestEntity(item.is_user_favor ? "delete" : "post", path).client(BaseResult.class);
    }

    static String getKind(FavorableItem item) {
        if (item instanceof SecretPost) {
            return SecretPost.SECRET_POSTS;
        } else if (item instanceof PostComment) {
            return "bbs/" + PostComment.COMMENTS;
        } else if (item instanceof Note) {
            return "notes";
        }
        return null;
    }
}
