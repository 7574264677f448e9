package fm.jihua.kecheng.ui.activity.friend;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SimpleUser;
import fm.jihua.kecheng.utils.WeiboAuthHelper;

/**
 * Loads the user's friends on a social network page by page (category 0: Sina Weibo, mutual
 * follows) with the token the user authorized, and hands each page to the callback as invite
 * rows (UserWrapper around a SimpleUser). Without an authorized account, or when the request
 * fails, the page is reported as failed.
 */
public class SnsFriendsProvider {
    public static final int CATEGORY_WEIBO = 0;
    static final String WEIBO_FRIENDS_URL = "https://api.weibo.com/2/friendships/friends/bilateral.json";
    static final int PAGE_SIZE = 50;

    public interface SnsFriendsCallback {
        void onFriendsLoaded(boolean success, List<UserWrapper> friends, int page, int totalPageCount);
    }

    private final Activity activity;
    private final int category;
    private final SnsFriendsCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loadedPage = 0;
    private boolean loading;

    public SnsFriendsProvider(Activity activity, int category, SnsFriendsCallback callback) {
        this.activity = activity;
        this.category = category;
        this.callback = callback;
    }

    AuthHelper createAuthHelper() {
        return category == CATEGORY_WEIBO ? new WeiboAuthHelper(activity) : null;
    }

    /**
     * Loads the page after the last one loaded (the first page on the first call).
     */
    public void loadMore() {
        if (loading) {
            return;
        }
        final int page = loadedPage + 1;
        AuthHelper helper = createAuthHelper();
        if (helper == null || !helper.isAuthorized()) {
            deliver(false, new ArrayList<UserWrapper>(), page, 0);
            return;
        }
        // getAccessToken() names the network ("wb"); the API takes the stored token.
        final String token = App.getInstance().getWeiboToken();
        final String uid = helper.getUid();
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserWrapper> friends = new ArrayList<UserWrapper>();
                int total = 0;
                boolean success = false;
                try {
                    String url = WEIBO_FRIENDS_URL + "?access_token=" + URLEncoder.encode(token, "UTF-8")
                            + "&uid=" + URLEncoder.encode(uid, "UTF-8") + "&page=" + page + "&count=" + PAGE_SIZE;
                    JSONObject json = new JSONObject(get(url));
                    JSONArray users = json.optJSONArray("users");
                    if (users != null) {
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject u = users.getJSONObject(i);
                            SimpleUser user = new SimpleUser();
                            user.userName = u.optString("screen_name");
                            user.avatarUrl = u.optString("profile_image_url");
                            user.profileUrl = u.optString("profile_url");
                            friends.add(new UserWrapper(user));
                        }
                    }
                    int totalNumber = json.optInt("total_number", friends.size());
                    total = Math.max(page, (totalNumber + PAGE_SIZE - 1) / PAGE_SIZE);
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
                final boolean ok = success;
                final int totalPages = total;
                final List<UserWrapper> result = friends;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (ok) {
                            loadedPage = page;
                        }
                        deliver(ok, result, page, totalPages);
                    }
                });
            }
        }).start();
    }

    private void deliver(boolean success, List<UserWrapper> friends, int page, int totalPageCount) {
        if (callback != null && !activity.isFinishing()) {
            callback.onFriendsLoaded(success, friends, page, totalPageCount);
        }
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
