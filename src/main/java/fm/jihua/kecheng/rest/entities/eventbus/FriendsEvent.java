/*
 * Event describing a friend change for one user id: a removal, an addition or a sent add request.
 * It also records whether the event came from a push. The full User is optional and can be
 * attached after construction.
 */
package fm.jihua.kecheng.rest.entities.eventbus;

import fm.jihua.kecheng.rest.entities.profile.User;

public class FriendsEvent {
	
	public enum Type {
		remove,
		add,
		sentAddRequest,
	}
	
	private final Type mType;
	private final String mUserId;
	private final boolean mIsFromPush;
	
	/**
	 * Not set by the constructor, so getUser returns null unless setUser has been called.
	 */
	private User mUser;

	public FriendsEvent(Type type, String userId, boolean isFromPush) {
		mType = type;
		mUserId = userId;
		mIsFromPush = isFromPush;
	}
	
	public boolean isFromPush() {
		return mIsFromPush;
	}

	public Type getType() {
		return mType;
	}
	
	public User getUser() {
		return mUser;
	}
	
	public String getUserId() {
		return mUserId;
	}

	public void setUser(User user) {
		mUser = user;
	}

}
