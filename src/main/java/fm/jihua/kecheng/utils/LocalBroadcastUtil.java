/*
 * Sends the app's change notifications as intents identified by action strings, and receivers must
 * register for the same strings. Most go through LocalBroadcastManager and stay inside the
 * process. The theme and sticker notifications use Context.sendBroadcast instead, so their
 * receivers must be registered on a Context and not with LocalBroadcastManager. The two message
 * senders are static, and the other ten are instance methods reached through a lazily created
 * instance.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import fm.jihua.chat.service.Message;
import fm.jihua.kecheng.rest.entities.deals.Deal;

public class LocalBroadcastUtil extends fm.jihua.common.utils.LocalBroadcastUtil {

	private static LocalBroadcastUtil instance;

	/**
	 * Not synchronized; the first caller creates the instance.
	 */
	public static LocalBroadcastUtil getInstance2() {
		if(instance == null) {
			instance = new LocalBroadcastUtil();
		}
		return instance;
	}

	/**
	 * new message added.
	 */
	public static void sendNewBbsMessage(Context context, Message message) {
		Intent intent = new Intent("new_bbs_message");
		// The message travels as an intent extra, so it has to be Parcelable or Serializable, and
		// receivers read it under "key_new_bbs_message".
		intent.putExtra("key_new_bbs_message", message);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * send new chat message
	 */
	public static void sendNewChatMessage(Context context) {
		Intent intent = new Intent("intent_action_new_chat_message");
		// Carries no extras, so receivers must reload their chat state themselves.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 学校信息发生变化
	 */
	public void sendSchoolChanged(Context context) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("school_changed");
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * 背景发生变化
	 */
	public void sendThemeCurrentChanged(Context context) {
		Intent intent = new Intent("theme_current_changed");
		// This is a global broadcast, which LocalBroadcastManager receivers will not see.
		context.sendBroadcast(intent);
	}

	/**
	 * 背景列表发生变化
	 */
	public void sendThemeChanged(Context context) {

		Intent intent = new Intent("theme_changed");
		// This is also global, unlike the local broadcasts around it.
		context.sendBroadcast(intent);
	}

	public void sendStickerChanged(Context context) {

		Intent intent = new Intent("sticker_changed");
		// Global as well, so its receivers must be registered on a Context.
		context.sendBroadcast(intent);
	}

	public void sendAvatarChanged(Context context) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("avatar_changed");
		localBroadcastManager.sendBroadcast(intent);
	}

	public void sendGeziCoinsChanged(Context contextG) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(contextG);
		Intent intent = new Intent("gezi_coins_changed");
		localBroadcastManager.sendBroadcast(intent);
	}

    public void sendOtherWeekCoursesSettingsChanged(Context contextG) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(contextG);
        Intent intent = new Intent("other_week_courses_settings_changed");
        localBroadcastManager.sendBroadcast(intent);
    }

    public void sendCurrentWeekSet(Context context, int currentWeek) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("current_week_set");
		// Receivers read the week number from "key_current_week".
		intent.putExtra("key_current_week", currentWeek);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void sendTimeModeChanged(Context context) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("time_mode_changed");
		localBroadcastManager.sendBroadcast(intent);
	}

	public void sendDealFavorChanged(Context context, Deal deal) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("deal_favor_changed");
		// The deal travels under "deal_selected" and so has to be Parcelable or Serializable.
		intent.putExtra("deal_selected", deal);
		localBroadcastManager.sendBroadcast(intent);
	}


}
