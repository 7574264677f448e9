/*
 * Adapts ListDataUtil to users keyed by their chat name and stored under chat_user_ids. It adds
 * user-named wrappers over the base class's setItems, put, remove, getMap and getAll, and one
 * shared instance is built on the application context.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.profile.User;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatUserUtil extends ListDataUtil<User> {
	private static ChatUserUtil instance;

	public static ChatUserUtil getInstance() {
		if (instance == null) {
			instance = new ChatUserUtil(App.getInstance());
		}
		return instance;
	}

	public ChatUserUtil(Context context) {
		super(context);
	}

	@Override
	public String keyOf(User data) {
		return data.getChatName();
	}

	@Override
	public String getStorageKey() {
		return "chat_user_ids";
	}

	@Override
	public Type getType2() {
		// The type given to ListDataUtil is a LinkedHashMap from key to User.
		return new TypeToken<LinkedHashMap<String, User>>() {}.getType();
	}

	public void setUsers(List<User> users) {
		setItems(users);
	}

	public void addUser(User usr) {
		put(usr);
	}

	public void removeUser(User usr) {
		remove(usr);
	}

	/**
	 * username must be the chat name, since keyOf uses it as the map key; an unknown name gives
	 * null.
	 */
	public User getUser(String username) {
		return getMap().get(username);
	}

	public List<User> getUsers() {
		return getAll();
	}

}
