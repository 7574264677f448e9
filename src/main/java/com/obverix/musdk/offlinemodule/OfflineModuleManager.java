package com.obverix.musdk.offlinemodule;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Offline modules are H5 pages kept under files/mu_offline/host/path. A page that is there is
 * opened from disk instead of the network.
 */
public class OfflineModuleManager {
    private static final OfflineModuleManager sInstance = new OfflineModuleManager();
    private File mRoot;

    public static OfflineModuleManager getSingleton() {
        return sInstance;
    }

    public void init(Context context) {
        mRoot = new File(context.getFilesDir(), "mu_offline");
        if (!mRoot.exists()) {
            mRoot.mkdirs();
        }
    }

    /**
     * The file:// URL of the stored page, with the query kept, or null when there is none.
     */
    public String getLocalUrl(String url) {
        if (mRoot == null || url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getPath() == null) {
            return null;
        }
        File page = new File(new File(mRoot, uri.getHost()), uri.getPath());
        try {
            if (!page.getCanonicalPath().startsWith(mRoot.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (!page.isFile()) {
            return null;
        }
        String query = uri.getEncodedQuery();
        return Uri.fromFile(page).toString() + (query == null ? "" : "?" + query);
    }
}
