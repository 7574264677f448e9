/*
 * Wraps the app's REST calls for accounts, friends, sync, stickers, deals, feedback and audio.
 * Most public methods take a RestEntity from RestService and send it through requestBuilder or
 * requestQueue, and the reply reaches uiHandler under a numeric message code. Success listeners
 * first write the reply into shared stores: the default SharedPreferences, PersistenceDB,
 * MySelfUtil, SemesterUtil, friendsUtil, App and the chat database. That way the stored state is
 * current when the message arrives. Blocking uploads run on new threads instead, and several codes
 * are shared by more than one method, so receivers must tell results apart by type or by what they
 * asked for.
 */
package fm.jihua.kecheng.rest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import fm.jihua.chat.service.Message;
import fm.jihua.chat.utils.DatabaseHelper;
import fm.jihua.common.device.TelephonyUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.audio.bean.AgoRadio;
import fm.jihua.kecheng.audio.bean.Channel;
import fm.jihua.kecheng.audio.bean.ChannelLessons;
import fm.jihua.kecheng.audio.bean.IntroduceChannel;
import fm.jihua.kecheng.audio.bean.Lesson;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.data.utils.CalendarItemsUtil;
import fm.jihua.kecheng.data.utils.ChatUserUtil;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.Announcement;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.CalendarItemResult;
import fm.jihua.kecheng.rest.entities.CalendarPlugin;
import fm.jihua.kecheng.rest.entities.ChatImageResult;
import fm.jihua.kecheng.rest.entities.FullAppDataResult;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.rest.entities.HotDataVersions;
import fm.jihua.kecheng.rest.entities.LegalHolidaysResult;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.RegisterV3Result;
import fm.jihua.kecheng.rest.entities.SyncExamsResult;
import fm.jihua.kecheng.rest.entities.UpdateResult;
import fm.jihua.kecheng.rest.entities.UpdateUserResult;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.ad.ExtraAdsResult;
import fm.jihua.kecheng.rest.entities.ad.JdExtraAdsResult;
import fm.jihua.kecheng.rest.entities.courses.CourseFullDetailsResult;
import fm.jihua.kecheng.rest.entities.deals.Deal;
import fm.jihua.kecheng.rest.entities.deals.DealVoteResult;
import fm.jihua.kecheng.rest.entities.deals.DealsResult;
import fm.jihua.kecheng.rest.entities.eventbus.FriendsEvent;
import fm.jihua.kecheng.rest.entities.feedback.CreateFeedbackResult;
import fm.jihua.kecheng.rest.entities.feedback.FeedbackMessageResult;
import fm.jihua.kecheng.rest.entities.feedback.FeedbacksResult;
import fm.jihua.kecheng.rest.entities.feedback.QuestionsResult;
import fm.jihua.kecheng.rest.entities.feedback.QusetionCategoriesResult;
import fm.jihua.kecheng.rest.entities.feedback.SendFeedbackMessageResult;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShipResult;
import fm.jihua.kecheng.rest.entities.friends.FriendsRequestResult;
import fm.jihua.kecheng.rest.entities.mall.MyProductsResult;
import fm.jihua.kecheng.rest.entities.mall.ProductItemResult;
import fm.jihua.kecheng.rest.entities.mall.ProductsResult;
import fm.jihua.kecheng.rest.entities.mall.StickerResult;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.notes.NotesResult;
import fm.jihua.kecheng.rest.entities.profile.AvatarOrFile;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.Privacy;
import fm.jihua.kecheng.rest.entities.profile.PrivacyResult;
import fm.jihua.kecheng.rest.entities.profile.UploadAvatatsResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UserDetailsResult;
import fm.jihua.kecheng.rest.entities.profile.UserResult;
import fm.jihua.kecheng.rest.entities.profile.UsersPagingResult;
import fm.jihua.kecheng.rest.entities.profile.UsersResult;
import fm.jihua.kecheng.rest.entities.profile.VerifyInfoResult;
import fm.jihua.kecheng.rest.entities.sticker.PasteResult;
import fm.jihua.kecheng.rest.entities.semester.AgoTimetable;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.rest.entities.sticker.UserStickersResult;
import fm.jihua.kecheng.rest.service.GsonRequest;
import fm.jihua.kecheng.rest.service.RequestBuilder;
import fm.jihua.kecheng.rest.service.RestEntity;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.message.ChatActivity;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.LocalBroadcastUtil;
import fm.jihua.kecheng.utils.SemesterUtil;
import fm.jihua.kecheng.utils.UpgradeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;
import org.json.JSONObject;

/**
 * Lint's CommitPrefEdits check expects commit() or apply() in the same method that calls edit();
 * every editor opened here is finished by DefaultSPHelper.saveEditor instead.
 */
@SuppressLint("CommitPrefEdits")
public class CommonGenericDataAdapter<T extends Context> extends BaseDataAdapter<T> {

	/**
	 * The fields used below (app, uiHandler, requestBuilder, requestQueue, friendsUtil, callback)
	 * are inherited from BaseDataAdapter.
	 */
	public CommonGenericDataAdapter(T context, DataCallback dataCallback) {
		super(context, dataCallback);
	}

	public void registerUser(User user, String authMethod, String authUid) {
		AppLogger.logWarn(TelephonyUtil.getDeviceId(app));
		RestEntity entity = RestService.getInstance().register(user, authMethod,
				authUid);

		// On success the new token and chat name go into App, and the token also into the default
		// preferences under "account_password", before code 5 is posted, so the receiver can rely
		// on them. Any other reply, including an unsuccessful one, reaches the receiver as null.
		Response.Listener<RegisterV3Result> listener = new Response.Listener<RegisterV3Result>() {
			@Override
			public void onResponse(RegisterV3Result registerV3Result) {
				boolean success = registerV3Result != null && registerV3Result.success;
				if (registerV3Result != null && registerV3Result.success) {
					App app = App.getInstance();
					app.setToken(registerV3Result.user.token);
					app.setChatName(registerV3Result.user.getChatName());
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(app);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("account_password",
							registerV3Result.user.token);
					DefaultSPHelper.saveEditor(editor);
					uiHandler.sendMessage(obtainMessage(5,
							registerV3Result));
				} else {
					uiHandler.sendMessage(obtainMessage(5,
							(RegisterV3Result) null));
				}
			}
		};
		requestBuilder.send(entity, RegisterV3Result.class,
				5, listener);
	}

	/**
	 * Fetches the whole account state for this device and, on success, replaces the local copies
	 * in a fixed order: sync time, courses, stickers and theme, the user, class times, semesters,
	 * then any embedded hot data. Code 134 follows, carrying null for a null or unsuccessful
	 * reply.
	 */
	public void loadFullAppData() {
		final RestEntity entity = RestService.getInstance().fetchFullAppData(TelephonyUtil.getDeviceId(app));
		Response.Listener<FullAppDataResult> listener = new Response.Listener<FullAppDataResult>() {
			@Override
			public void onResponse(FullAppDataResult result) {
				if (result != null && result.success) {

					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(app);
					SharedPreferences.Editor editor = sp.edit();
					// Stored in seconds (milliseconds divided by 1000), unlike the millisecond
					// string fetchAppData writes under its own key.
					editor.putLong(
							"last_full_app_data_key",
							System.currentTimeMillis() / 1000);
					DefaultSPHelper.saveEditor(editor);

					// A second adapter with no callback is built only to reuse applyUserData; it
					// gets app, not this adapter's context.
					CourseGenericDataAdapter<App> courseDataAdapter = new CourseGenericDataAdapter<App>(
							app, null);
					courseDataAdapter.applyUserData(
							result.calendar_data.courses,
							result.calendar_data.stickers,
							result.calendar_data.theme.name);

					MySelfUtil.getInstance().saveSelf(result.user);

					DefaultSPHelper.getInstance().setClassTime(
							result.class_time, false);

					SemesterUtil.getInstance().setSemesters(result.semesters);
					SemesterUtil.getInstance().setActiveSemesterBeginDate(
							result.active_semester_begin_date_confirmed);

					// 如果返回的数据中有热数据，也应用一下
					if (result.hot_data != null) {
						// Clearing force_reload before applyHotData keeps it from calling
						// loadFullAppData again; with the flag left set, each full load would
						// queue another one.
						result.hot_data.config.force_reload = false;
						applyHotData(result.hot_data);
					}

					uiHandler.sendMessage(obtainMessage(
							134, result));
				} else {
					uiHandler.sendMessage(obtainMessage(
							134,
							(FullAppDataResult) null));
				}
			}
		};
		requestBuilder.send(entity, FullAppDataResult.class,
				134, listener);
	}

	/**
	 * The request carries the hot-data versions last stored by applyHotData, or those of a new
	 * HotDataVersions when nothing is stored yet. Only a successful reply is applied and posted
	 * under code 180; a null or failed one posts nothing from this listener.
	 */
	public void loadHotData() {
		HotDataVersions hotDataVersions = PersistenceDB.getInstance().getObject(
				"hot_data_versions", HotDataVersions.class);
		if (hotDataVersions == null)
			hotDataVersions = new HotDataVersions();
		RestEntity entity = RestService.getInstance().fetchHotData(TelephonyUtil.getDeviceId(app),
				hotDataVersions.toHash());
		Response.Listener<HotDataResult> listener = new Response.Listener<HotDataResult>() {

			@Override
			public void onResponse(HotDataResult hotDataResult) {
				if (hotDataResult != null && hotDataResult.success) {
					applyHotData(hotDataResult);
					uiHandler.sendMessage(obtainMessage(
							180, hotDataResult));
				}
			}
		};
		requestBuilder.send(entity, HotDataResult.class,
				180, listener);
	}

	/**
	 * Copies each non-null section of a hot-data reply into PersistenceDB under fixed keys, so a
	 * null section leaves the value stored earlier in place. Expects non-null config, data and
	 * config.announcements. The announcements go first, so new ones are saved and notified before
	 * the rest is stored.
	 */
	private void applyHotData(HotDataResult hotDataResult) {
		notifyAnnouncements(hotDataResult.config.announcements);

		PersistenceDB persistenceDB = PersistenceDB.getInstance();
		if (hotDataResult.config.campus_page_config != null)
			persistenceDB.putObject("campus_page_config",
					hotDataResult.config.campus_page_config);
		if (hotDataResult.config.deals_data != null)
			persistenceDB.putObject("deal_data_key",
					hotDataResult.config.deals_data);
		if (hotDataResult.config.official_user_ids != null)
			persistenceDB.putObject("official_user_ids",
					hotDataResult.config.official_user_ids);
		if (hotDataResult.config.school_import_info != null)
			persistenceDB.putObject("import_info",
					hotDataResult.config.school_import_info);
		if (hotDataResult.versions != null)
			persistenceDB.putObject("hot_data_versions",
					hotDataResult.versions);
		// Both semester ids are set without a null check, so a missing id in the reply overwrites
		// the one SemesterUtil held.
		SemesterUtil.getInstance().setUserSemesterId(
				hotDataResult.config.user_semester_id);
		SemesterUtil.getInstance().setServerSemesterId(
				hotDataResult.config.server_semester_id);

		if (hotDataResult.config.trackers_sample_rates != null)
			persistenceDB.putObject("trackers_sample_rates",
					hotDataResult.config.trackers_sample_rates);

		// force_reload queues a full reload; the data sections below are still stored in this call
		// whether or not the flag is set.
		if (hotDataResult.config.force_reload) {
			loadFullAppData();
		}
		if (hotDataResult.data.banners != null)
			persistenceDB.putObject("campus_banners",
					hotDataResult.data.banners);
		if (hotDataResult.data.school_plugins != null)
			persistenceDB.putObject("my_boxes",
					hotDataResult.data.school_plugins);
		if (hotDataResult.data.calendar_plugins != null)
			persistenceDB.putObject("calendar_plugins",
					hotDataResult.data.calendar_plugins);
	}

	/**
	 * Loads the items of one calendar plugin from its data_url. Only a successful reply with at
	 * least one item is saved, using the plugin's count_model, and posted under code 13; an empty
	 * one posts nothing.
	 */
	public void loadCalendarItems(CalendarPlugin plugin) {
		final CalendarPlugin pluginTmp = plugin;
		Response.Listener<CalendarItemResult> listener = new Response.Listener<CalendarItemResult>() {

			@Override
			public void onResponse(CalendarItemResult result) {
				if (result.success && result.items != null
						&& result.items.length > 0) {
					CalendarItemsUtil.getInstance().saveItems(result.items,
							pluginTmp.count_model);
					uiHandler.sendMessage(obtainMessage(
							13, result));
				}
			}
		};
		RestEntity entity = RestService.getInstance().fetchCalendarItems(
				plugin.data_url);
		requestBuilder.send(entity, CalendarItemResult.class,
				13, listener);
	}

	/**
	 * Starts one independent request per plugin stored by applyHotData. Every reply shares code
	 * 13, so with three stored plugins up to three code-13 messages arrive, in network order.
	 * Nothing is sent when no plugins are stored.
	 */
	public void refreshCalendarPlugins() {
		CalendarPlugin[] plugins = PersistenceDB.getInstance().getObject(
				"calendar_plugins", CalendarPlugin[].class);
		if (plugins != null) {
			for (int i = 0; i < plugins.length; i++) {
				loadCalendarItems(plugins[i]);
			}
		}
	}

	/**
	 * Whatever arrives, null included, is handed to UpgradeManager and then checked against the
	 * given activity with false as the second argument.
	 */
	public void checkUpgrade(final BaseActivity activity) {
		RestEntity entity = RestService.getInstance().checkUpdate();
		Response.Listener<UpdateResult> listener = new Response.Listener<UpdateResult>() {

			@Override
			public void onResponse(UpdateResult updateResult) {
				UpgradeManager upgradeManager = UpgradeManager.getInstance();
				upgradeManager.setUpdateResult(updateResult);
				upgradeManager.checkUpdate(activity, false);
			}
		};
		requestBuilder.send(entity, UpdateResult.class,
				166, listener);
	}

	/**
	 * Both login overloads end in sendLogin, so they share code 6 and its token handling.
	 */
	public void login(String authorization, int method) {

		RestEntity entity = RestService.getInstance().login(authorization,
				method);
		sendLogin(entity);
	}

	/** Sign-in with account (mobile number) and password; answers like login(authorization, method). */
	public void login(String account, String password) {
		sendLogin(RestService.getInstance().buildLoginEntity(account, password)
				.param("account", account).param("password", password));
	}

	/**
	 * On success stores the token in App and in the default preferences under "account_password";
	 * unlike loginWithCredentials it leaves the chat name alone. Success or not, the reply itself
	 * is posted under code 6, so the receiver must check for null and for success.
	 */
	private void sendLogin(RestEntity entity) {
		requestBuilder.send(entity, LoginResult.class, 6,
				new Response.Listener<LoginResult>() {
					@Override
					public void onResponse(LoginResult loginResult) {
						if (loginResult != null && loginResult.success) {
							App app = App.getInstance();
							app.setToken(loginResult.user.token);

							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(app);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("account_password",
									loginResult.user.token);
							DefaultSPHelper.saveEditor(editor);
							uiHandler.sendMessage(obtainMessage(
									6, loginResult));
						} else {
							uiHandler.sendMessage(obtainMessage(
									6, loginResult));
						}
					}
				});
	}

	/**
	 * Saves announcements not yet in the chat database as messages from the user with id 60 to the
	 * current user, then shows one notification for the newest of them. Returns early on an empty
	 * array or a null first element.
	 */
	private void notifyAnnouncements(Announcement[] announcements) {
		if (announcements.length == 0 || announcements[0] == null) {
			return;
		}
		DatabaseHelper databaseHelper = app.getDatabaseHelper();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// Existing announcement messages are read once, and each incoming announcement is matched
		// against their related ids, so the check costs announcements times messages comparisons.
		List<Message> messages = databaseHelper.queryMessages(db,
				"announcement");
		List<Announcement> announcements1 = new ArrayList<Announcement>(
				Arrays.asList(announcements));
		// Sorting a copy oldest first makes the last unsaved one the newest. Example: created_at
		// 300, 100 and 200, with 200 already saved, sorts to 100, 200, 300; 100 and 300 are saved
		// and 300 becomes newestAnnouncement. Comparing instead of subtracting keeps large values
		// from overflowing.
		Collections.sort(announcements1, new Comparator<Announcement>() {
			@Override
			public int compare(Announcement announcement,
					Announcement announcement2) {
				return announcement.created_at < announcement2.created_at ? -1
						: announcement.created_at == announcement2.created_at ? 0 : 1;
			}
		});
		// store every announcement not saved yet and keep the newest of them for the notification
		Announcement newestAnnouncement = null;
		for (Announcement a : announcements1) {
			boolean saved = false;
			for (Message m : messages) {
				// The message keeps its related id as text, so the announcement id is turned into
				// a string before comparing.
				if (m.getRelatedId().equals(String.valueOf(a.id))) {
					saved = true;
					break;
				}
			}
			if (!saved) {
				// created_at is in seconds; the L suffix keeps the multiplication in long, since
				// for example 1,500,000,000 times 1000 overflows an int.
				databaseHelper.saveMessage(new Message(
						0,
						User.getJID("60"),
						app.getCurrentUser().getJID(),
						a.content,
						a.created_at * 1000L,
						1,
						"announcement",
						String.valueOf(a.id)));
				newestAnnouncement = a;
			} else {
				continue;
			}
		}
		if (newestAnnouncement != null) {
			Intent intent = new Intent(app, ChatActivity.class);
			intent.setData(Uri.parse("xmpp:60@chat.example"));

			PendingIntent pendingIntent = PendingIntent.getActivity(app, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Auto-cancel removes the notification once it is tapped; the lights blink blue, one
			// second on and one second off, and the default vibration is added.
			Notification notification = new Notification(R.drawable.ic_launcher,
					newestAnnouncement.content, System.currentTimeMillis());
			notification.flags = Notification.FLAG_SHOW_LIGHTS
					| Notification.FLAG_AUTO_CANCEL;

			notification.contentIntent = pendingIntent;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 1000;
			notification.ledOffMS = 1000;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.setLatestEventInfo(app, "课表助手",
					newestAnnouncement.content, pendingIntent);

			NotificationManager notificationManager = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed notification id makes a newer announcement replace the one shown instead
			// of stacking a second entry.
			notificationManager.notify(67888, notification);
		}
	}

	/**
	 * Code 121 carries whatever arrives, null included; the profile is saved only when the reply
	 * is successful and carries a user.
	 */
	public void loadVerifyInfo() {
		Response.Listener<VerifyInfoResult> listener = new Response.Listener<VerifyInfoResult>() {

			@Override
			public void onResponse(VerifyInfoResult result) {
				if (result != null && result.success && result.user != null) {
					MySelfUtil.getInstance().saveSelf(result.user);
				}
				uiHandler.sendMessage(obtainMessage(121,
						result));
			}
		};
		RestEntity entity = RestService.getInstance().fetchVerifyInfo();
		requestBuilder.send(entity, VerifyInfoResult.class,
				121, listener);
	}

	public void uploadVerifyInfo(final String realName,
			final String idNumber, final String studentId,
			final String school, final File image, final String imageType,
			final String token) {

		// RestService.uploadVerifyInfo returns its result directly, so it runs on a new thread.
		// uiHandler carries the result, null on failure, under code 122 after a successful user
		// has been saved.
		new Thread() {
			@Override
			public void run() {
				VerifyInfoResult result = RestService.getInstance()
						.uploadVerifyInfo(realName, idNumber, studentId,
								school, image, imageType, token);
				if (result != null && result.success && result.user != null) {
					MySelfUtil.getInstance().saveSelf(result.user);
				}
				uiHandler.sendMessage(obtainMessage(122,
						result));
			}
		}.start();
	}

	/**
	 * The entity's URL is logged, then the request goes out with no listener of its own under code
	 * 76.
	 */
	public void sendVerifyCode(String imei, int codeType, String imgCode) {
		RestEntity entity = RestService.getInstance().sendVerifyCode(imei,
				codeType, imgCode);
		AppLogger.logInfo((entity.url));
		requestBuilder.send(entity, BaseResult.class, 76);
	}

	/**
	 * Shares code 147 with loadSticker, so the receiver has to tell ProductItemResult from
	 * StickerResult.
	 */
	public void loadProductItem(int id) {
		RestEntity entity = RestService.getInstance().fetchProductItem(id);
		requestBuilder.send(entity, ProductItemResult.class,
				147);
	}

	/**
	 * The same entity is sent twice under code 54, first through the overload taking true and then
	 * through the plain one.
	 */
	public void loadProducts() {
		RestEntity entity = RestService.getInstance().fetchProducts();
		requestBuilder.send(entity, ProductsResult.class,
				54, true);
		requestBuilder.send(entity, ProductsResult.class,
				54);
	}

	public void loadSticker(int id) {
		RestEntity entity = RestService.getInstance().fetchSticker(id);
		requestBuilder.send(entity, StickerResult.class,
				147);
	}

	/**
	 * A successful list is cached in PersistenceDB under "my_products" before code 55 goes out
	 * with the reply as it came.
	 */
	public void loadMyProducts() {
		RestEntity entity = RestService.getInstance().fetchMyProducts();
		AppLogger.logWarn(entity.url);
		Response.Listener<MyProductsResult> listener = new Response.Listener<MyProductsResult>() {

			@Override
			public void onResponse(MyProductsResult myProductsResult) {
				if (myProductsResult.success) {
					PersistenceDB.getInstance(app).putObject(
							"my_products", myProductsResult);
				}
				uiHandler.sendMessage(obtainMessage(
						55, myProductsResult));
			}
		};
		requestBuilder.send(entity, MyProductsResult.class,
				55, listener);
	}

	/**
	 * The sticker calls use codes 49 to 52; modifySticker and deleteSticker further down reuse 51
	 * and 52.
	 */
	public void deleteUserSticker(String stickerGuid) {
		RestEntity entity = RestService.getInstance().deleteSticker(stickerGuid);
		requestBuilder.send(entity, BaseResult.class,
				49);
	}
	
	public void pasteSticker(UserSticker userSticker) {
		RestEntity entity = RestService.getInstance().pasteSticker(userSticker);
		requestBuilder.send(entity, PasteResult.class,
				50);
	}

	public void removeSticker(UserSticker userSticker) {
		RestEntity entity = RestService.getInstance().removeSticker(userSticker);
		requestBuilder.send(entity, BaseResult.class,
				51);
	}
	
	public void hideSticker(UserSticker userSticker) {
		RestEntity entity = RestService.getInstance().hideSticker(userSticker);
		requestBuilder.send(entity, BaseResult.class,
				52);
	}

	/**
	 * RestService.uploadAvatars blocks, so it runs on its own thread; code 14 carries the result,
	 * null included.
	 */
	public void uploadAvatars(final List<AvatarOrFile> avatars, final String guid) {
		new Thread() {
			@Override
			public void run() {
				UploadAvatatsResult uploadAvatatsResult = RestService
						.getInstance().uploadAvatars(avatars, guid);
				if (uploadAvatatsResult != null && uploadAvatatsResult.success
						&& uploadAvatatsResult.user != null) {
					// The returned images become the user's avatars before the user is saved, so
					// the stored self holds the new set.
					uploadAvatatsResult.user.avatars = uploadAvatatsResult.images;
					MySelfUtil.getInstance().saveSelf(uploadAvatatsResult.user);
				}
				uiHandler.sendMessage(obtainMessage(
						14, uploadAvatatsResult));
			}
		}.start();
	}

	/**
	 * Note images and files differ only in the RestService call and the code: 145 for images, 146
	 * for files. Code 145 is also used by updateNoteImages and fetchUserPage.
	 */
	public void uploadNoteImages(final List<NoteImage> images, final String noteGuid) {
		new Thread() {
			@Override
			public void run() {
				BaseResult baseResult = RestService.getInstance()
						.uploadNoteImages(images, noteGuid);
				uiHandler.sendMessage(obtainMessage(
						145, baseResult));
			}
		}.start();
	}

	public void uploadNoteFiles(final List<NoteImage> files, final String noteGuid) {
		new Thread() {
			@Override
			public void run() {
				BaseResult baseResult = RestService.getInstance()
						.uploadNoteFiles(files, noteGuid);
				uiHandler.sendMessage(obtainMessage(
						146, baseResult));
			}
		}.start();
	}

	/**
	 * Stamps the requested page onto a successful reply, so the receiver knows which page it
	 * holds; code 19 carries null or failed replies unchanged.
	 */
	public void loadUsersByIds(List<String> ids, int numberPerPage,
			final int page) {
		Response.Listener<UsersResult> listener = new Response.Listener<UsersResult>() {

			@Override
			public void onResponse(UsersResult usersResult) {
				if (usersResult != null && usersResult.success) {
					usersResult.current_page = page;
				}
				uiHandler.sendMessage(obtainMessage(19,
						usersResult));
			}
		};
		RestEntity entity = RestService.getInstance().fetchUsersByIds(ids, numberPerPage,
				page, 20);
		requestBuilder.send(entity, UsersResult.class, 19,
				listener);
	}

	/**
	 * The reply is wrapped with the keyword it answers, so the receiver can compare it with the
	 * current search text; a null reply is wrapped too. Code 21.
	 */
	public void searchUsers(String keyword, int page, int numberPerPage) {
		final String localKeyword = keyword;
		Response.Listener<UsersResult> listener = new Response.Listener<UsersResult>() {

			@Override
			public void onResponse(UsersResult result) {
				WrappedResult wrappedResult = new WrappedResult();
				wrappedResult.param = localKeyword;
				wrappedResult.result = result;
				uiHandler.sendMessage(obtainMessage(21,
						wrappedResult));
			}
		};
		RestEntity entity = RestService.getInstance().searchUsers(keyword,
				page, numberPerPage);
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, UsersResult.class, 21,
				listener);
	}

	/**
	 * Sends a user lookup with a Basic Authorization header built by Apache HttpClient's
	 * BasicScheme from a username and password, encoded as UTF-8 and not for a proxy.
	 */
	public void requestWithBasicAuth(int id) {

		RestEntity entity = RestService.getInstance().fetchAuthUser(id);

		String username = "YOUR_USERNAME";
		String password = "YOUR_PASSWORD";
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
				username, password);
		Header auth = BasicScheme.authenticate(creds, "UTF-8", false);

		GsonRequest request = requestBuilder.buildRequest(entity, entity.clientClass,
				39, false, null, false);
		request.addHeader(auth.getName(), auth.getValue());
		// The request is built with the entity's own client class under code 39 and added straight
		// to requestQueue, so the header stays on it.
		requestQueue.add(request);
	}

	public void loadUser(String id) {
		RestEntity entity = RestService.getInstance().fetchUser(id);
		requestBuilder.send(entity, UserResult.class, 26);
	}

	public void loadUsersPage(int page, int size) {
		RestEntity entity = RestService.getInstance().fetchUsers(page, size);
		AppLogger.logInfo(entity.url);
		requestBuilder
				.send(entity, UsersResult.class, 22);
	}

	/**
	 * Shares code 24 with submitPhoneVerify.
	 */
	public void updateProfileField(String field, String value) {
		RestEntity entity = RestService.getInstance().updateProfileField(
				field, value);
		requestBuilder.send(entity, BaseResult.class,
				24);
	}

	/**
	 * Built with buildRequest and added directly to requestQueue, parsed as a bare User under code
	 * 8.
	 */
	public void loadUserInfo(String userName, int offset, int limit) {
		RestEntity entity = RestService.getInstance().fetchUserInfo(userName,
				offset, limit);
		requestQueue.add(requestBuilder.buildRequest(entity, User.class,
				8));
	}

	/**
	 * On success, an accepted relation (isFriend) adds the user to friendsUtil, sets
	 * friend_relationship to 1 and posts an add event on EventBus; any other successful reply
	 * posts a sentAddRequest event. Both events carry friendRequestGuid and false. Code 16 follows
	 * with the reply in every case, null included.
	 */
	public void loadFriendRequest(final String friendRequestGuid, String action) {

		Response.Listener<FriendsRequestResult> listener = new Response.Listener<FriendsRequestResult>() {

			@Override
			public void onResponse(FriendsRequestResult friendsRequestResult) {
				if (friendsRequestResult != null && friendsRequestResult.success) {
					if (friendsRequestResult.isFriend()) {
						friendsUtil.addUser(friendsRequestResult.getUser());
						FriendsEvent friendsEvent = new FriendsEvent(FriendsEvent.Type.add,
								friendRequestGuid, false);
						friendsRequestResult.getUser().friend_relationship = 1;
						friendsEvent.setUser(friendsRequestResult.getUser());

						EventBus.getDefault().post(friendsEvent);
					} else {
						FriendsEvent friendsEvent = new FriendsEvent(
								FriendsEvent.Type.sentAddRequest,
								friendRequestGuid, false);
						EventBus.getDefault().post(friendsEvent);
					}
				}
				uiHandler.sendMessage(obtainMessage(16,
						friendsRequestResult));
			}
		};

		RestEntity entity = RestService.getInstance().fetchFriendRequest(
				friendRequestGuid, action);
		requestBuilder.send(entity, FriendsRequestResult.class,
				16, listener);
	}
	
	/**
	 * Only a successful removal updates friendsUtil, posts a remove event keyed by user.id and
	 * then code 17; a null or failed reply posts nothing. The request itself is keyed by
	 * getPrimaryKey, not id.
	 */
	public void removeFriend(final User user){
		Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult baseResult) {
				if (baseResult != null && baseResult.success) {
					friendsUtil.removeUser(user);
					FriendsEvent friendsEvent = new FriendsEvent(
							FriendsEvent.Type.remove, user.id, false);
					friendsEvent.setUser(user);
					EventBus.getDefault().post(friendsEvent);
					uiHandler.sendMessage(obtainMessage(17,
							baseResult));
				}
			}
		};
		RestEntity entity = RestService.getInstance().removeFriend(
				user.getPrimaryKey());
		requestBuilder.send(entity, BaseResult.class, 17,
				listener);
	}

	/**
	 * The listener only logs on success; it posts no code-20 message.
	 */
	public void updateUserField(int currentPage, String keyword) {

		RestEntity entity = RestService.getInstance().updateUserField(
				currentPage, keyword);
		requestBuilder.send(entity, BaseResult.class,
				20,
				new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult baseResult) {
						if (baseResult != null && baseResult.success) {
							AppLogger.logWarn("base result");
						}
					}
				});
	}

	/**
	 * On success code 12 carries the reply; otherwise it carries null, so the receiver gets no
	 * error details. submitRegister and updateUser reach this same path.
	 */
	public void updateUserProfile(Map<String, Object> fieldValues,
			String[] fields) {
		RestEntity entity = RestService.getInstance().updateUserProfile(
				fieldValues, fields);
		requestBuilder.send(entity, UpdateUserResult.class,
				12,
				new Response.Listener<UpdateUserResult>() {

					@Override
					public void onResponse(UpdateUserResult updateUserResult) {
						if (updateUserResult != null
								&& updateUserResult.success) {
							// The saved user gets the current time in seconds as created_at before
							// MySelfUtil stores it.
							updateUserResult.user.created_at = System
									.currentTimeMillis() / 1000;
							MySelfUtil.getInstance().saveSelf(
									updateUserResult.user);
							uiHandler.sendMessage(obtainMessage(
									12,
									updateUserResult));
						} else {
							uiHandler.sendMessage(obtainMessage(
									12,
									(UpdateUserResult) null));
						}
					}
				});
	}

	/**
	 * Both branches post the reply unchanged under code 24, the code updateProfileField also uses.
	 */
	public void submitPhoneVerify(String phone, String token, String dfCode) {
		RestEntity entity = RestService.getInstance().submitPhoneVerify(phone,
				token, dfCode);
		requestBuilder.send(entity, BaseResult.class,
				24,
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult baseResult) {
						if (baseResult != null && baseResult.success) {
							uiHandler.sendMessage(obtainMessage(
									24,
									baseResult));
						} else {
							uiHandler.sendMessage(obtainMessage(
									24,
									baseResult));
						}
					}
				});
	}

	/**
	 * Exactly one request goes out here: the overlay variant when asked for, the plain one
	 * otherwise.
	 */
	public void loadNotes(boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchNotes();
		AppLogger.logDebug(entity.url);
		if (showLoadingOverlay)
			requestBuilder.send(entity, NotesResult.class,
					124, true);
		else
			requestBuilder.send(entity, NotesResult.class,
					124);
	}

	/**
	 * A successful, finished reply replaces ChatUserUtil's users; code 144 carries any reply, null
	 * included.
	 */
	public void loadChatUsers() {
		Response.Listener<UsersResult> listener = new Response.Listener<UsersResult>() {

			@Override
			public void onResponse(UsersResult usersResult) {
				if (usersResult != null && usersResult.success 
						&& usersResult.finished) {
					ChatUserUtil.getInstance().setUsers(Arrays.asList(usersResult.users));
				}
				uiHandler.sendMessage(obtainMessage(144,
						usersResult));
			}
		};
		// Reads the user's messages of the three post types to learn who sent them.
		List<Message> list = app.getDatabaseHelper().queryMessages(app.getDatabaseHelper().getWritableDatabase(),
				app.getMyJid(), true, 100, 0, 
				new String[]{"post", "secret_post", "post_notification"});
		// With no such messages no request is sent and no code-144 message is posted. A sender of
		// several messages appears once per message in form_jids.
		if(list.size() > 0) {
			String[] form_jids = new String[list.size()];
			for(int i = 0; i < list.size(); i++)
				form_jids[i] = User.getChatNameFromJid(list.get(i).getFromJid());
			RestEntity entity = RestService.getInstance().fetchChatUsers(form_jids);

			requestBuilder.send(entity, UsersResult.class,
					144, listener);
		}
	}
	
	
	/**
	 * Without the overlay one plain request goes out under code 4; with it, the overlay variant is
	 * sent first and the plain one after it, so refreshUserDetails and getUserDetails always start
	 * two sends.
	 */
	public void loadUserDetails(String userName, boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchUserDetails(
				userName);
		if (showLoadingOverlay)
			requestBuilder.send(entity, UserDetailsResult.class,
					4, true);
		requestBuilder.send(entity, UserDetailsResult.class,
				4);
	}

	public void refreshUserDetails(String userName) {
		loadUserDetails(userName, true);
	}

	/**
	 * Always sends twice under code 4: first through the overlay overload, then with a listener
	 * that adds a successful, finished user to ChatUserUtil before posting the reply.
	 */
	public void loadUserDetailsAndNotify(String userName) {
		Response.Listener<UserDetailsResult> listener = new Response.Listener<UserDetailsResult>() {

			@Override
			public void onResponse(UserDetailsResult userDetailsResult) {
				if (userDetailsResult != null && userDetailsResult.success
						&& userDetailsResult.finished) {
					ChatUserUtil.getInstance().addUser(userDetailsResult.user);
				}
				uiHandler.sendMessage(obtainMessage(
						4, userDetailsResult));
			}
		};
		RestEntity entity = RestService.getInstance().fetchUserDetailsFull(userName);
		requestBuilder.send(entity, UserDetailsResult.class,
				4, true);
		requestBuilder.send(entity, UserDetailsResult.class,
				4, listener);
	}

	/**
	 * Same token handling as sendLogin, plus the chat name in App; code 7, shared with
	 * loginWithVerifyCode, carries the reply in both branches.
	 */
	public void loginWithCredentials(String imei, String imeiSig) {
		RestEntity entity = RestService.getInstance().loginWithCredentials(imei,
				imeiSig);
		requestBuilder.send(entity, LoginResult.class,
				7,
				new Response.Listener<LoginResult>() {
					@Override
					public void onResponse(LoginResult loginResult) {
						if (loginResult != null && loginResult.success) {
							App app = App.getInstance();
							app.setToken(loginResult.user.token);
							app.setChatName(loginResult.user.getChatName());
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(app);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("account_password",
									loginResult.user.token);
							DefaultSPHelper.saveEditor(editor);
							uiHandler.sendMessage(obtainMessage(
									7,
									loginResult));
						} else {
							uiHandler.sendMessage(obtainMessage(
									7,
									loginResult));
						}
					}
				});
	}

	public void ignoreSyncEvent(String version_guid, String sync_guid) {
	}

	/**
	 * The imei goes to RestService.logout; the reply comes under code 58 and nothing local is
	 * cleared here.
	 */
	public void logoutRequest(final String imei) {
		RestEntity entity = RestService.getInstance().logout(imei);
		requestBuilder.send(entity, BaseResult.class, 58);
	}

	/**
	 * Shares code 57 with uploadTimeMode.
	 */
	public void updateSetting(String settingName, boolean value) {
		RestEntity entity = RestService.getInstance().updateSetting(
				settingName, value);
		requestBuilder.send(entity, BaseResult.class, 57);
	}

	/**
	 * As in loadUserDetails, the overlay flag adds a send before the plain one instead of
	 * replacing it; the same holds for the next three methods.
	 */
	public void loadQuestionCategories(boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchQuestionCategories();
		if (showLoadingOverlay)
			requestBuilder.send(entity, QusetionCategoriesResult.class,
					135, true);
		requestBuilder.send(entity, QusetionCategoriesResult.class,
				135);
	}

	public void loadFeedbacks(int page, boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchFeedbacks(page);
		if (showLoadingOverlay)
			requestBuilder.send(entity, FeedbacksResult.class,
					138, true);
		requestBuilder.send(entity, FeedbacksResult.class,
				138);
	}

	public void loadFeedbackMessages(int guid, int page,
			boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchFeedbackMessages(
				guid, page);
		if (showLoadingOverlay)
			requestBuilder.send(entity, FeedbackMessageResult.class,
					139, true);
		requestBuilder.send(entity, FeedbackMessageResult.class,
				139);
	}

	public void loadQuestions(int categoryGuid, boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchQuestions(
				categoryGuid);
		if (showLoadingOverlay)
			requestBuilder.send(entity, QuestionsResult.class,
					136, true);
		requestBuilder.send(entity, QuestionsResult.class,
				136);
	}

	public void sendFeedbackMessage(int guid, String content) {
		RestEntity entity = RestService.getInstance().sendFeedbackMessage(
				guid, content);
		requestBuilder.send(entity, SendFeedbackMessageResult.class,
				140);
	}

	/**
	 * RestService.createFeedback blocks, so it runs on a new thread; code 137 carries the result.
	 */
	public void createFeedback(final String name, final String email,
			final String phone, final String channel, final String content,
			final File image) {
		new Thread() {
			@Override
			public void run() {
				CreateFeedbackResult result = RestService.getInstance()
						.createFeedback(name, email, phone, channel, content,
								image);
				uiHandler.sendMessage(obtainMessage(
						137, result));
			}
		}.start();
	}
	

	/**
	 * The reply is wrapped with the ids that were sent, so the receiver knows which local exams it
	 * covers; code 165 is posted even when the reply is null.
	 */
	public void syncExams(JSONObject updatesJson, final List<Integer> ids) {
		Response.Listener<SyncExamsResult> listener = new Response.Listener<SyncExamsResult>() {

			@Override
			public void onResponse(SyncExamsResult syncExamsResult) {
				WrappedResult wrappedResult = new WrappedResult();
				wrappedResult.result = syncExamsResult;
				wrappedResult.param = ids;
				uiHandler.sendMessage(obtainMessage(165,
						wrappedResult));
			}
		};
		RestEntity entity = RestService.getInstance().syncExams(updatesJson);
		requestBuilder.send(entity, SyncExamsResult.class,
				165, listener);
	}

	
	/**
	 * The loading flag goes straight to send as its fourth argument, under code 77.
	 */
	public void loadCourseDetails(String code, boolean showLoadingIndicator) {
		RestEntity entity = RestService.getInstance().fetchCourseDetails(code);
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, CourseFullDetailsResult.class,
				77, showLoadingIndicator);
	}
	
	/**
	 * A successful reply is wrapped with campusId and its finished flag under code 167; a null or
	 * failed one posts nothing. A full refresh also uses the overload taking true.
	 */
	public void loadDeals(final int campusId, boolean isRefreshAll) {
		RestEntity entity = RestService.getInstance().fetchDeals(campusId);
		
		final boolean isFresh = isRefreshAll;
		
		Response.Listener<DealsResult> listener = new Response.Listener<DealsResult>() {

			@Override
			public void onResponse(DealsResult dealsResult) {
				if (dealsResult != null && dealsResult.success) {
					if (isFresh) {
						// On a full refresh finished is forced to false whatever the server sent,
						// and the wrapper copies that value.
						dealsResult.finished = false;
					}
					
					WrappedResult result = new WrappedResult();
					result.param = campusId;
					result.result = dealsResult;
					result.finished = dealsResult.finished;
					
					uiHandler.sendMessage(obtainMessage(
							167,result));
				}
			}
		};
		
		if (isFresh) {
			requestBuilder.send(entity, DealsResult.class,
					167, true, listener);
		} else {
			requestBuilder.send(entity, DealsResult.class,
					167, listener);
		}
	}
	
	public void loadMyDeals(boolean showLoadingOverlay) {
		RestEntity entity = RestService.getInstance().fetchMyDeals();
		if (showLoadingOverlay) {
			requestBuilder.send(entity, DealsResult.class, 170, true);
		} else {
			requestBuilder.send(entity, DealsResult.class, 170);
		}
	}
	
	/**
	 * On a null or failed vote the deal is sent out as a local favor-changed broadcast; a
	 * successful vote does nothing here. downvoteDeal works the same way under code 169.
	 */
	public void voteDeal(final Context context, final Deal deal, String kind) {
		RestEntity entity = RestService.getInstance().voteDeal(deal.item_type, deal.item_guid, kind);
		Response.Listener<DealVoteResult> listener = new Response.Listener<DealVoteResult>() {

			@Override
			public void onResponse(DealVoteResult result) {
				if (result == null || !result.success) {
					LocalBroadcastUtil.getInstance2()
							.sendDealFavorChanged(context, deal);
				}
			}
		};
		requestBuilder.send(entity, DealVoteResult.class, 168, listener);
	}
	
	public void downvoteDeal(final Context context, final Deal deal, String kind) {
		RestEntity entity = RestService.getInstance().downvoteDeal(deal.item_type, deal.item_guid, kind);
		Response.Listener<DealVoteResult> listener = new Response.Listener<DealVoteResult>() {

			@Override
			public void onResponse(DealVoteResult result) {
				if (result == null || !result.success) {
					LocalBroadcastUtil.getInstance2()
					.sendDealFavorChanged(context, deal);
				}
			}
		};
		requestBuilder.send(entity, DealVoteResult.class, 169, listener);
	}
	
	public void loadExtraAds() {
		RestEntity entity = RestService.getInstance().fetchExtraAds();
		requestBuilder.send(entity, ExtraAdsResult.class, 172);
	}
	
	/**
	 * The extra overlay send happens only for the first page of a refresh, value null and refresh
	 * true; every call also sends the plain request under code 152.
	 */
	public void loadUsersPaging(boolean refresh, String category, String value) {
		RestEntity entity = RestService.getInstance().fetchUsersPaging(category, value);
		if (value == null && refresh) { 
			requestBuilder.send(entity, UsersPagingResult.class, 152, true);
		}
		requestBuilder.send(entity, UsersPagingResult.class, 152);
	}
	
	/**
	 * The four friend-relationship loads all parse FriendRelationShipResult and differ by endpoint
	 * and code, 148 to 151; getRecommendedFriends and loadRecommendFriends reuse 148 and 149.
	 */
	public void loadFriendRelationships() {
		RestEntity entity = RestService.getInstance().fetchFriendRelationships();
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, FriendRelationShipResult.class, 148);
	}
	
	public void loadFriendRequests() {
		RestEntity entity = RestService.getInstance().fetchFriendRequests();
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, FriendRelationShipResult.class, 149);
	}	
	
	public void loadFriendRelationship(String userId) {
		RestEntity entity = RestService.getInstance().fetchFriendRelationship(userId);
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, FriendRelationShipResult.class, 150);
	}
	
	public void loadFriendSuggestions(String userId) {
		RestEntity entity = RestService.getInstance().fetchFriendSuggestions(userId);
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, FriendRelationShipResult.class, 151);
	}
	
	/**
	 * Reports the push client id and app version only for a signed-in user; when signed out
	 * nothing is sent or posted.
	 */
	public void syncGetuiId(final String clientId) {
		if (app.getLoginUser() != null) { // 已经登录
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
			String lastSyncGetuiId = preferences.getString("lastSyncGetuiIdKey", "");
			String lastSyncAppVersion = preferences.getString("lastSyncAppVersionKey", "");
    		final String appVersion = Const.getAppVersion(app);
    		
			// Sends when the id or the version differs from the pair stored after the last sync,
			// or when clientId is empty. Example: with "a1" and 2.0 stored, a call with "a1" on
			// 2.0 posts a made-up success at once, while the same call on 2.1 sends.
			if (!lastSyncGetuiId.equals(clientId) 
					|| !lastSyncAppVersion.equals(appVersion) 
					|| clientId.isEmpty()) { // 与上次同步的不同 或者 当前的id为空 
				RestEntity entity = RestService.getInstance().syncGetuiId(clientId, appVersion);
				Response.Listener<BaseResult> listener = new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult baseResult) {
						// The pair is stored whatever the reply was, null or failed included, so
						// the next call with the same non-empty id and version skips the request.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lastSyncGetuiIdKey", clientId);
						editor.putString("lastSyncAppVersionKey", appVersion);
						DefaultSPHelper.saveEditor(editor);
						uiHandler.sendMessage(obtainMessage(153, baseResult));
					}
				};
				requestBuilder.send(entity, BaseResult.class, 153, listener);
			} else {
				BaseResult baseResult = new BaseResult();
				baseResult.success = true;
				uiHandler.sendMessage(obtainMessage(153, baseResult));
			}
		}
	}
	
	/**
	 * RestService.fetchChatImage blocks, so it runs on a new thread and its result goes out under
	 * code 160.
	 */
	public void uploadChatImage(final String path) {
		new Thread() {
			@Override
			public void run() {
				ChatImageResult chatImageResult = RestService.getInstance()
						.fetchChatImage(path);
				uiHandler.sendMessage(obtainMessage(
						160, chatImageResult));
			}
		}.start();
	}
	
	public void loadPrivacy() {
		RestEntity entity = RestService.getInstance().fetchPrivacy();
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, PrivacyResult.class, 161);
	}
	
	public void savePrivacy(Privacy privacy) {
		RestEntity entity = RestService.getInstance().savePrivacy(privacy);
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, BaseResult.class, 162);
	}
	
	/**
	 * A successful holiday list is stored in PersistenceDB as a List; this listener posts no
	 * message, so callers see only the stored data.
	 */
	public void loadLegalHolidays() {
		Response.Listener<LegalHolidaysResult> listener = new Response.Listener<LegalHolidaysResult>() {

			@Override
			public void onResponse(LegalHolidaysResult legalHolidaysResult) {
				if (legalHolidaysResult != null && legalHolidaysResult.success) {
					if (legalHolidaysResult.holidays != null) {
						PersistenceDB.getInstance().putObject("legal_holiday_info", 
								Arrays.asList(legalHolidaysResult.holidays));
					}
				}
			}
		};
		RestEntity entity = RestService.getInstance().fetchLegalHolidays();
		AppLogger.logInfo(entity.url);
		requestBuilder.send(entity, LegalHolidaysResult.class, 163, listener);
	}
	
	/**
	 * Runs the blocking RestService.fetchSchoolInfo on a new thread and posts under 145, the code
	 * the note-image uploads also use.
	 */
	public void fetchUserPage(final String keyword, final int page) {
		new Thread() {
			@Override
			public void run() {
				BaseResult baseResult = RestService.getInstance().fetchSchoolInfo(
						keyword, page);
				uiHandler.sendMessage(obtainMessage(145, baseResult));
			}
		}.start();
	}

	public void loadJdExtraAds() {
		RestEntity entity = RestService.getInstance().fetchJdExtraAds();
		requestBuilder.send(entity, JdExtraAdsResult.class, 178);
		
	}

	/**
	 * Re-binds the results of this adapter to the given activity, e.g. a recreated one.
	 */
	public void attachActivity(Activity activity) {
		// The new handler runs on the main looper and delivers to the given activity with the
		// existing callback. Listeners in this class read the uiHandler field when they run, so
		// replies still pending reach the new handler.
		uiHandler = new UIHandler(Looper.getMainLooper(), activity, callback);
		// RequestBuilder is constructed with the handler it reports to, so it is rebuilt with the
		// new one; requests already given to the old builder keep whatever it holds.
		requestBuilder = new RequestBuilder(requestQueue, uiHandler);
	}

	/**
	 * Same as loadFullAppData, but the result goes out under code 133 and the time of the sync is
	 * stored under "last_sync_app_data_time", so the home screen refreshes at most every half
	 * hour.
	 */
	public void fetchAppData() {
		// Unlike loadFullAppData, code 133 goes out for every reply, null included, and the hot
		// data keeps its force_reload flag. A true flag here therefore also queues
		// loadFullAppData, which reports under 134.
		final RestEntity entity = RestService.getInstance().fetchFullAppData(TelephonyUtil.getDeviceId(app));
		Response.Listener<FullAppDataResult> listener = new Response.Listener<FullAppDataResult>() {
			@Override
			public void onResponse(FullAppDataResult result) {
				if (result != null && result.success) {
					// Milliseconds stored as a string, not the seconds loadFullAppData writes.
					DefaultSPHelper.getInstance().putString("last_sync_app_data_time",
							String.valueOf(System.currentTimeMillis()));
					CourseGenericDataAdapter<App> courseDataAdapter = new CourseGenericDataAdapter<App>(
							app, null);
					courseDataAdapter.applyUserData(
							result.calendar_data.courses,
							result.calendar_data.stickers,
							result.calendar_data.theme.name);
					MySelfUtil.getInstance().saveSelf(result.user);
					DefaultSPHelper.getInstance().setClassTime(result.class_time, false);
					SemesterUtil.getInstance().setSemesters(result.semesters);
					SemesterUtil.getInstance().setActiveSemesterBeginDate(
							result.active_semester_begin_date_confirmed);
					if (result.hot_data != null) {
						applyHotData(result.hot_data);
					}
				}
				uiHandler.sendMessage(obtainMessage(133, result));
			}
		};
		requestBuilder.send(entity, FullAppDataResult.class, 133, listener);
	}

	/**
	 * The sign-in chain of the mobile binding screen starts here: the full app data under 134.
	 */
	public void fetchSelfInfo() {
		loadFullAppData();
	}

	/**
	 * Loads the user's friends (from edgeId on, "" for the start) into the local friend list and
	 * reports under code 153.
	 */
	public void fetchFriendsInfo(final String edgeId) {
		// Without a stored self the request asks for "me"; an empty or null edgeId is sent as
		// null. Code 153, shared with syncGetuiId, carries any reply.
		final MySelf self = MySelfUtil.getInstance().getSelf();
		RestEntity entity = RestService.getInstance().fetchFriends(self == null ? "me" : self.id,
				edgeId == null || edgeId.isEmpty() ? null : edgeId);
		Response.Listener<UsersPagingResult> listener = new Response.Listener<UsersPagingResult>() {
			@Override
			public void onResponse(UsersPagingResult result) {
				if (result != null && result.success && result.users != null) {
					// A first page replaces the whole friend list through setItems; later pages
					// are merged one user at a time with put.
					if (edgeId == null || edgeId.isEmpty()) {
						friendsUtil.setItems(Arrays.asList(result.users));
					} else {
						for (User user : result.users) {
							friendsUtil.put(user);
						}
					}
				}
				uiHandler.sendMessage(obtainMessage(153, result));
			}
		};
		requestBuilder.send(entity, UsersPagingResult.class, 153, listener);
	}

	/**
	 * Last step of the sign-in chain: the hot data, applied on success. Code 180 is posted in
	 * every case, possibly with null.
	 */
	public void completeLogin() {
		// A fresh HotDataVersions is sent instead of the stored versions.
		HotDataVersions hotDataVersions = new HotDataVersions();
		RestEntity entity = RestService.getInstance().fetchHotData(TelephonyUtil.getDeviceId(app),
				hotDataVersions.toHash());
		Response.Listener<HotDataResult> listener = new Response.Listener<HotDataResult>() {
			@Override
			public void onResponse(HotDataResult hotDataResult) {
				if (hotDataResult != null && hotDataResult.success) {
					applyHotData(hotDataResult);
				}
				uiHandler.sendMessage(obtainMessage(180, hotDataResult));
			}
		};
		requestBuilder.send(entity, HotDataResult.class, 180, listener);
	}

	/**
	 * Signs in with the mobile number and the code sent to it; handled like
	 * loginWithCredentials, under code 7.
	 */
	public void loginWithVerifyCode(String mobileNumber, String code) {
		// Same success handling as loginWithCredentials, with a single post after the if.
		RestEntity entity = RestService.getInstance().loginWithVerifyCode(mobileNumber, code);
		requestBuilder.send(entity, LoginResult.class, 7,
				new Response.Listener<LoginResult>() {
					@Override
					public void onResponse(LoginResult loginResult) {
						if (loginResult != null && loginResult.success) {
							App app = App.getInstance();
							app.setToken(loginResult.user.token);
							app.setChatName(loginResult.user.getChatName());
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(app);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("account_password",
									loginResult.user.token);
							DefaultSPHelper.saveEditor(editor);
						}
						uiHandler.sendMessage(obtainMessage(7, loginResult));
					}
				});
	}

	/**
	 * The reply is parsed as a LoginResult under 59, but unlike the logins no token is stored
	 * here.
	 */
	public void resetPassword(String mobileNumber, String code, String password) {
		RestEntity entity = RestService.getInstance().resetPassword(mobileNumber, code, password);
		requestBuilder.send(entity, LoginResult.class, 59);
	}

	public void loadOauthUser(int type, String uid) {
		RestEntity entity = RestService.getInstance().fetchOauthUser(type, uid);
		requestBuilder.send(entity, UserResult.class, 190);
	}

	/**
	 * Completes a registration with the given profile values; the reply is handled like
	 * updateUserProfile, under code 12.
	 */
	public void submitRegister(Map<String, Object> fieldValues, String[] fields) {
		updateUserProfile(fieldValues, fields);
	}

	public void updateUser(Map<String, Object> fieldValues, String[] fields) {
		updateUserProfile(fieldValues, fields);
	}

	public void uploadAvatar(List<AvatarOrFile> avatars, String guid) {
		uploadAvatars(avatars, guid);
	}

	/**
	 * Always takes the overlay path of loadUserDetails, so two sends go out under code 4.
	 */
	public void getUserDetails(String userName) {
		loadUserDetails(userName, true);
	}

	public void searchUserById(String id) {
		loadUser(id);
	}

	public void searchUsersByName(String keyword, int page, int numberPerPage) {
		searchUsers(keyword, page, numberPerPage);
	}

	/**
	 * A page of the user's friends, under code 152; reload first hands out the stored first page.
	 */
	public void getFriends(boolean reload, String userId, String edgeId) {
		// Only the first page (edgeId null) with reload gets the extra overlay send; every call
		// also sends the plain one under 152, the code loadUsersPaging uses.
		RestEntity entity = RestService.getInstance().fetchFriends(userId, edgeId);
		if (edgeId == null && reload) {
			requestBuilder.send(entity, UsersPagingResult.class, 152, true);
		}
		requestBuilder.send(entity, UsersPagingResult.class, 152);
	}

	public void getRecommendedFriends() {
		RestEntity entity = RestService.getInstance().fetchRecommendedFriends();
		requestBuilder.send(entity, FriendRelationShipResult.class, 148);
	}

	public void loadRecommendFriends() {
		RestEntity entity = RestService.getInstance().fetchRecommendedFriends();
		requestBuilder.send(entity, FriendRelationShipResult.class, 149);
	}

	/**
	 * Accepts the user's friend request; handled like loadFriendRequest, under code 16.
	 */
	public void acceptFriendRequest(final String userId, String message) {
		// Unlike loadFriendRequest, friend_relationship is set before the event is built, and a
		// successful reply that is not yet a friendship posts no event at all.
		Response.Listener<FriendsRequestResult> listener = new Response.Listener<FriendsRequestResult>() {

			@Override
			public void onResponse(FriendsRequestResult friendsRequestResult) {
				if (friendsRequestResult != null && friendsRequestResult.success
						&& friendsRequestResult.isFriend()) {
					friendsUtil.addUser(friendsRequestResult.getUser());
					friendsRequestResult.getUser().friend_relationship = 1;
					FriendsEvent friendsEvent = new FriendsEvent(FriendsEvent.Type.add,
							userId, false);
					friendsEvent.setUser(friendsRequestResult.getUser());
					EventBus.getDefault().post(friendsEvent);
				}
				uiHandler.sendMessage(obtainMessage(16, friendsRequestResult));
			}
		};
		RestEntity entity = RestService.getInstance().acceptFriendRequest(userId, message);
		requestBuilder.send(entity, FriendsRequestResult.class, 16, listener);
	}

	public void fetchPrivacy() {
		loadPrivacy();
	}

	public void fetchHolidays() {
		loadLegalHolidays();
	}

	/**
	 * Two independent requests, codes 172 and 178, that may arrive in either order.
	 */
	public void fetchAds() {
		loadExtraAds();
		loadJdExtraAds();
	}

	/**
	 * The bought sticker sets, cached like loadMyProducts.
	 */
	public void fetchStickerPackages() {
		loadMyProducts();
	}

	/**
	 * The stickers placed on the timetable replace the stored ones on success; code 53.
	 */
	public void fetchUserStickers() {
		RestEntity entity = RestService.getInstance().fetchUserStickers();
		Response.Listener<UserStickersResult> listener = new Response.Listener<UserStickersResult>() {
			@Override
			public void onResponse(UserStickersResult result) {
				if (result != null && result.success && result.stickers != null) {
					// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
					// before App keeps it, which lets later code add or remove stickers.
					App.getInstance().setUserStickers(new ArrayList<UserSticker>(Arrays.asList(result.stickers)));
				}
				uiHandler.sendMessage(obtainMessage(53, result));
			}
		};
		requestBuilder.send(entity, UserStickersResult.class, 53, listener);
	}

	/**
	 * Uses code 51, the same as removeSticker.
	 */
	public void modifySticker(UserSticker userSticker) {
		RestEntity entity = RestService.getInstance().modifySticker(userSticker);
		requestBuilder.send(entity, BaseResult.class, 51);
	}

	/**
	 * Takes a placed sticker off the timetable (code 52).
	 */
	public void deleteSticker(UserSticker userSticker) {
		// Sends the same RestService call as removeSticker, under code 52, which hideSticker also
		// uses.
		RestEntity entity = RestService.getInstance().removeSticker(userSticker);
		requestBuilder.send(entity, BaseResult.class, 52);
	}

	public void getProducts() {
		loadProducts();
	}

	public void getMyProducts() {
		loadMyProducts();
	}

	public void getNotes(boolean showLoadingOverlay) {
		loadNotes(showLoadingOverlay);
	}

	/**
	 * Blocking call on a new thread, reported under 145 like uploadNoteImages.
	 */
	public void updateNoteImages(final List<NoteImage> images, final String noteGuid) {
		new Thread() {
			@Override
			public void run() {
				BaseResult baseResult = RestService.getInstance()
						.updateNoteImages(images, noteGuid);
				uiHandler.sendMessage(obtainMessage(
						145, baseResult));
			}
		}.start();
	}

	public void getQuestionCategories(boolean showLoadingOverlay) {
		loadQuestionCategories(showLoadingOverlay);
	}

	public void getFeedbacks(int page, boolean showLoadingOverlay) {
		loadFeedbacks(page, showLoadingOverlay);
	}

	public void getFeedbackMessages(int guid, int page, boolean showLoadingOverlay) {
		loadFeedbackMessages(guid, page, showLoadingOverlay);
	}

	/**
	 * Shares code 57 with updateSetting.
	 */
	public void uploadTimeMode(String timeRanges, boolean summerTime) {
		RestEntity entity = RestService.getInstance().uploadTimeMode(timeRanges, summerTime);
		requestBuilder.send(entity, BaseResult.class, 57);
	}

	public void syncCurrentWeek(String date) {
		RestEntity entity = RestService.getInstance().syncCurrentWeek(date);
		requestBuilder.send(entity, BaseResult.class, 62);
	}

	public void getAgoTimetable(int semesterId) {
		RestEntity entity = RestService.getInstance().fetchAgoTimetable(semesterId);
		requestBuilder.send(entity, AgoTimetable.class, 181);
	}

	// audio ////////////////////////////////////////////////////////////////

	/**
	 * Forgets the stored audio pages, so the next load shows only fresh data.
	 */
	public void clearData() {
		// Both the queue and its cache are checked for null first. Only two entries are removed:
		// the latest radio and channel page 1, found by building their entities again and taking
		// their cache keys; later pages stay cached.
		if (requestQueue != null && requestQueue.getCache() != null) {
			requestQueue.getCache().remove(RestService.getInstance().getLatestRadio().getCacheKey());
			requestQueue.getCache().remove(RestService.getInstance().getIntroduceChannels(1).getCacheKey());
		}
	}

	/**
	 * The latest radio (code 183) and a page of channels (code 185).
	 */
	public void loadPage(int page) {
		// Two independent requests, 183 and 185, that share no state and may arrive in either
		// order.
		requestBuilder.send(RestService.getInstance().getLatestRadio(), Radio.class, 183);
		getIntroduceChannels(page);
	}

	public void getIntroduceChannels(int page) {
		requestBuilder.send(RestService.getInstance().getIntroduceChannels(page), IntroduceChannel.class, 185);
	}

	/**
	 * The audio getters from here on are plain sends with their own codes: 184, 186, 187 and 189.
	 */
	public void getAgoRadios(int page) {
		requestBuilder.send(RestService.getInstance().getAgoRadios(page), AgoRadio.class, 184);
	}

	public void getChannelDetail(int channelId) {
		requestBuilder.send(RestService.getInstance().getChannelDetail(channelId), Channel.class, 186);
	}

	public void getChannelLessons(int channelId, int page) {
		requestBuilder.send(RestService.getInstance().getChannelLessons(channelId, page), ChannelLessons.class, 187);
	}

	public void getLessonDetail(int lessonId) {
		requestBuilder.send(RestService.getInstance().getLessonDetail(lessonId), Lesson.class, 189);
	}

	/**
	 * The charge for buying a channel, handed over as the raw reply text (code 188, null on
	 * failure) for the payment SDK.
	 */
	public void createChannelCharge(int channelId, String channel) {
		// Bypasses requestBuilder: the GsonRequest subclass posts from deliverResponse itself
		// under code 188, and a network error posts null under the same code, so the receiver gets
		// a String or null.
		final RestEntity entity = RestService.getInstance().createChannelCharge(channelId, channel);
		final GsonRequest<String> request = new GsonRequest<String>(entity, String.class, null, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				uiHandler.sendMessage(obtainMessage(188, (String) null));
			}
		}) {
			@Override
			public String parse(String json) {
				// Returning the JSON unparsed keeps the charge exactly as the server sent it.
				return json;
			}

			@Override
			protected void deliverResponse(String response) {
				uiHandler.sendMessage(obtainMessage(188, response));
			}
		};
		requestQueue.add(request);
	}
}
