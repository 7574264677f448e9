/*
 * Stores friends as User records keyed by getPrimaryKey under "friend_user_ids", using the
 * insertion-ordered map from ListDataUtil. Adding a friend places that user first, and getFriends
 * returns users in stored order.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class FriendsUtil extends ListDataUtil<User> {

    private static FriendsUtil instance;

    public static FriendsUtil getInstance() {
        if (instance == null) {
            instance = new FriendsUtil(App.getInstance());
        }
        return instance;
    }

    public FriendsUtil(Context context) {
        super(context);
    }

    @Override
    public String keyOf(User user) {
        return user.getPrimaryKey();
    }

    @Override
    public String getStorageKey() {
        return "friend_user_ids";
    }

    @Override
    public Type getType2() {
        return new TypeToken<LinkedHashMap<String, User>>(){}.getType();
    }

    public void addFriend(User user) {
        // If the user is already stored, putFirst moves them to the front with the new value.
        putFirst(user);
    }

    public void replaceFriend(User user) {
        // Leaves exactly one entry for the user's key, placed at the front.
        remove(user);
        putFirst(user);
    }

    public List<User> getFriends() {
        return getAll();
    }

    public void addUser(User user) {
        addFriend(user);
    }

    public void removeUser(User user) {
        remove(user);
    }
}
