/*
 * Lazily created singleton over PersistenceDB that decides whether a user's chat name matches a
 * stored list of official user ids.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.util.ArrayList;
import java.util.List;

public class ChatUtil {
    private static ChatUtil instance;
    Context context;
    PersistenceDB persistenceDB;

    public ChatUtil(Context context) {
        this.context = context;
        persistenceDB = PersistenceDB.getInstance(context);
    }

    /**
     * Not synchronized; the first caller creates it from the App context.
     */
    public static ChatUtil getInstance() {
        if (instance == null) {
            instance = new ChatUtil(App.getInstance());
        }
        return instance;
    }

    public boolean isOfficialUser(User user) {
        // The stored ids are read on each call, and a missing entry gives an empty list, so every
        // user then counts as not official.
        int[] ids = persistenceDB.getObject("official_user_ids", int[].class);
        List<String> idList = new ArrayList<String>();
        if (ids != null) {
            for (int id : ids) {
                idList.add(String.valueOf(id));
            }
        }
        // The ids are turned into strings to compare with the chat name, so id 10 matches only the
        // exact chat name "10".
        return idList.contains(user.getChatName());
    }
}
