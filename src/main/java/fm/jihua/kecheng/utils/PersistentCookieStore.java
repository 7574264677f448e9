package fm.jihua.kecheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps cookies in memory keyed by URI and mirrors each one into SharedPreferences under the key
 * "uri|cookieName", so they survive process restarts.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String TAG = PersistentCookieStore.class.getSimpleName();
    private static final String PREFS_NAME = "cookieStore";
    private static final String SEPARATOR = "|";
    private static final String SEPARATOR_REGEX = "\\|";

    private int randomBound;

    private SharedPreferences prefs;

    private Map<URI, Set<HttpCookie>> cookieMap;
    private Random random;
    private int index;
    private String marker;

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadCookies();
        randomBound = DefaultSPHelper.getInstance().getIntPref("jd_ads_params_key", 7);
    }

    private void loadCookies() {
        random = new Random();
        cookieMap = new HashMap<URI, Set<HttpCookie>>();
        Map<String, ?> allPairs = prefs.getAll();
        for (Map.Entry<String, ?> entry : allPairs.entrySet()) {
            // The limit of 2 keeps any '|' after the first inside the name part; only the URI part
            // is used to rebuild the map.
            String[] uriAndName = entry.getKey().split(SEPARATOR_REGEX, 2);
            try {
                URI uri = new URI(uriAndName[0]);
                final String value = (String) entry.getValue();
                HttpCookie cookie = new SerializableHttpCookie().decode(value);
                Set<HttpCookie> uriCookies = cookieMap.get(uri);
                if (uriCookies == null) {
                    uriCookies = new HashSet<HttpCookie>();
                    cookieMap.put(uri, uriCookies);
                }
                uriCookies.add(cookie);
            } catch (URISyntaxException e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        URI uriWithDomain = normalizeUri(uri, cookie);

        if (uriWithDomain.toString().contains(marker)) {
            try {
                uriWithDomain = new URI(uriWithDomain.toString().substring(0, uriWithDomain.toString().length() - 1)
                        + Integer.toString(index)
                        + uriWithDomain.toString().substring(uriWithDomain.toString().length() - 1));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }
        Set<HttpCookie> cookies = cookieMap.get(uriWithDomain);

        if (cookies == null) {
            cookies = new HashSet<HttpCookie>();
            cookieMap.put(uriWithDomain, cookies);
        }

        // Set.add keeps the element already present when an equal cookie exists, so the old one is
        // removed first to let the new value replace it.
        cookies.remove(cookie);
        cookies.add(cookie);

        // Written under the normalized URI, so the same URI and name overwrite the earlier stored
        // value.
        saveCookie(uriWithDomain, cookie);
    }

    private static URI normalizeUri(URI uri, HttpCookie cookie) {
        if (cookie.getDomain() == null) {
            return uri;
        }

        String url = cookie.getDomain();
        // The leading dot is dropped so the stored host can be compared with request hosts by
        // domainMatches.
        if (url.charAt(0) == '.') {
            url = url.substring(1);
        }

        try {
            return new URI(uri.getScheme() == null ? "http" : uri.getScheme(),
                    url,
                    cookie.getPath() == null ? "/" : cookie.getPath(),
                    null
            );
        } catch (URISyntaxException e) {
            Log.w(TAG, e);
            return uri;
        }
    }

    private void saveCookie(URI uri, HttpCookie cookie) {
        Log.d("savecookie", cookie.getDomain());
        if (cookie.getDomain().equals("admaster.com.c")) {
            Log.d("catch you", "bug");
        }
        SharedPreferences.Editor editor = prefs.edit();
        final String cookieString = new SerializableHttpCookie().encode(cookie);
        final String key = uri.toString() + SEPARATOR + cookie.getName();
        editor.putString(key, cookieString);
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return collectCookies(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();

        for (URI uri : cookieMap.keySet()) {
            cookies.addAll(collectCookies(uri));
        }

        return cookies;
    }

    private List<HttpCookie> collectCookies(URI uri) {
        String uriHost = uri.getHost();

        if (uri.toString().contains(marker)) {
            index = random.nextInt(randomBound);
            uriHost = uriHost.concat(Integer.toString(index));
        }

        List<HttpCookie> validCookies = new ArrayList<HttpCookie>();

        for (URI storedUri : cookieMap.keySet()) {
            if (domainMatches(storedUri.getHost(), uriHost) && pathMatches(storedUri.getPath(), uri.getPath())) {
                validCookies.addAll(cookieMap.get(storedUri));
            }
        }

        if (!validCookies.isEmpty()) {
            List<HttpCookie> expired = new ArrayList<HttpCookie>();

            Iterator<HttpCookie> iterator = validCookies.iterator();
            while (iterator.hasNext()) {
                final HttpCookie cookie = iterator.next();
                if (cookie != null && cookie.hasExpired()) {
                    expired.add(cookie);
                    iterator.remove();
                }
            }

            if (!expired.isEmpty()) {
                removeExpiredFromStore(uri, expired);
            }
        }

        return validCookies;
    }

    /**
     * Matches the exact host or any subdomain: "a.example.com" matches "example.com", while
     * "badexample.com" does not, because of the dot.
     */
    private boolean domainMatches(String cookieDomain, String domain) {
        return domain.equals(cookieDomain) || domain.endsWith("." + cookieDomain);
    }

    private boolean pathMatches(String cookiePath, String pathToMatch) {
        // a cookie path matches itself, or a longer path only where a '/' separates the two
        return pathToMatch.equals(cookiePath)
                || (pathToMatch.startsWith(cookiePath) && cookiePath.charAt(cookiePath.length() - 1) == '/')
                || (pathToMatch.startsWith(cookiePath) && pathToMatch.substring(cookiePath.length()).charAt(0) == '/');
    }

    private void removeExpiredFromStore(URI uri, List<HttpCookie> cookiesToExpire) {
        SharedPreferences.Editor editor = prefs.edit();
        for (HttpCookie cookie : cookiesToExpire) {
            editor.remove(uri.toString() + SEPARATOR + cookie.getName());
        }
        editor.apply();
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<URI>(cookieMap.keySet());
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        final Set<HttpCookie> cookies = cookieMap.get(uri);
        final boolean inMemoryRemoveResult = cookies != null && cookies.remove(cookie);
        if (inMemoryRemoveResult) {
            deleteCookie(uri, cookie);
        }
        return inMemoryRemoveResult;
    }

    private void deleteCookie(URI uri, HttpCookie cookie) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(uri.toString() + SEPARATOR + cookie.getName());
        editor.apply();
    }

    @Override
    public synchronized boolean removeAll() {
        cookieMap.clear();
        clearStore();
        return true;
    }

    private void clearStore() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear().apply();
    }
}
