package com.fenrenix.advertising.net.imagehelper;

import static com.fenrenix.advertising.config.Config.FILE_IMG;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenrenix.advertising.db.KvDb;
import com.fenrenix.advertising.entity.PreloadRes;
import com.fenrenix.advertising.net.Executor;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;

/**
 * Loads ad images into ImageViews. Images are kept in memory and on disk in files/inad_src/img_flu,
 * named url.hashCode() + ".urlimage" (the name ViewManager looks for when offline).
 */
public class UrlImageViewHelper {
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setUrlDrawable(ImageView imageView, String url) {
		setUrlDrawable(imageView, url, null);
	}

	/**
	 * The view shows the image when it arrives, unless it was given another url meanwhile.
	 */
	public static void setUrlDrawable(final ImageView imageView, final String url, final UrlImageViewCallback callback) {
		imageView.setTag(url);
		Bitmap cached = CheckUtil.isEmpty(url) ? null : memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (callback != null)
				callback.onLoaded(imageView, cached, url, true);
			return;
		}
		final Context context = imageView.getContext().getApplicationContext();
		Executor.submitExecutor(new Runnable() {
			@Override
			public void run() {
				File file = cacheFile(context, url);
				boolean fromDisk = file.exists();
				Bitmap bitmap = null;
				if (CheckUtil.isURL(url) && (fromDisk || download(url, file)))
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null)
					memory.put(url, bitmap);
				final Bitmap loaded = bitmap;
				final boolean fromCache = fromDisk;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url == null ? imageView.getTag() != null : !url.equals(imageView.getTag()))
							return;
						if (loaded != null)
							imageView.setImageBitmap(loaded);
						if (callback != null)
							callback.onLoaded(imageView, loaded, url, fromCache);
					}
				});
			}
		});
	}

	/**
	 * Stores the images of the preloaded opening ads and records each stored ad in advdemoads;
	 * the show counters of ads already known are kept.
	 */
	public static void preLoadImgsFromUrls(Activity activity, final List<String> urls, final PreloadRes preloadRes) {
		final Context context = activity.getApplicationContext();
		KvDb.init(context);
		Executor.submitExecutor(new Runnable() {
			@Override
			public void run() {
				for (PreloadRes.Ad ad : preloadRes.ads) {
					if (!urls.contains(ad.picLink))
						continue;
					File file = cacheFile(context, ad.picLink);
					if (!file.exists() && !download(ad.picLink, file))
						continue;
					int freNum = 0;
					try {
						freNum = Integer.parseInt(ad.freNum);
					} catch (NumberFormatException ignored) {
					}
					String monLinks = new JSONArray(ad.monLink).toString();
					KvDb.deleteOrUpdate(new Object[]{ad.adId}, "insert or ignore into advdemoads (adid) values (?)");
					KvDb.deleteOrUpdate(new Object[]{ad.picLink, ad.startTime, ad.endTime, freNum, monLinks, ad.adId},
							"update advdemoads set piclink = ?, starttime = ?, endtime = ?, frenum = ?, monlinks = ? where adid = ?");
				}
			}
		});
	}

	/**
	 * Decodes a stored image scaled down to about width x height; null when it cannot be read.
	 */
	public static Bitmap loadBitmapFromStreamForPreloadAds(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static File cacheFile(Context context, String url) {
		File dir = new File(context.getFilesDir(), FILE_IMG);
		dir.mkdirs();
		return new File(dir, String.valueOf(url).hashCode() + ".urlimage");
	}

	/**
	 * Writes to a temporary file first, so a broken download never looks cached.
	 */
	private static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file);
		} catch (IOException e) {
			InLog.e("load image " + url, e);
			tmp.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
