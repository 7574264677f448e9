package com.fenrenix.advertising.net.download;

import static com.fenrenix.advertising.config.Config.FILE_PATH;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrenix.advertising.net.Executor;
import com.fenrenix.advertising.until.InLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the APKs of download ads into the app's files (inad_src/apk). A paused download keeps
 * its partial file and resume asks the server for the rest. Listener calls come on the main
 * thread; a failed download ends with an empty file name.
 */
public class DownloadUtil {

	public interface OnDownloadListener {
		void downloadStart(String url, int fileSize);

		void downloadProgress(String url, int downloadedSize, int length);

		void downloadEnd(String url, File file);
	}

	private static DownloadUtil instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> paused = Collections.synchronizedSet(new HashSet<String>());
	private volatile OnDownloadListener listener;

	private DownloadUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadUtil getInstance(Context context) {
		if (instance == null)
			instance = new DownloadUtil(context);
		return instance;
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		this.listener = listener;
	}

	/** Starts the download from the beginning. */
	public void prepare(String url) {
		fileFor(url).delete();
		start(url);
	}

	public void pause(String url) {
		paused.add(url);
	}

	/** Goes on from the bytes already stored. */
	public void resume(String url) {
		start(url);
	}

	private void start(final String url) {
		paused.remove(url);
		if (!running.add(url))
			return;
		Executor.submitExecutor(new Runnable() {
			@Override
			public void run() {
				try {
					download(url);
				} finally {
					running.remove(url);
				}
			}
		});
	}

	private void download(final String url) {
		File file = fileFor(url);
		long have = file.length();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				have = 0; // the server sends the whole file again
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			final int total = (int) (have + conn.getContentLength());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.downloadStart(url, total);
				}
			});
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, have > 0);
			int done = (int) have;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					final int size = done, length = n;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null)
								listener.downloadProgress(url, size, length);
						}
					});
					if (paused.contains(url))
						return;
				}
			} finally {
				out.close();
				in.close();
			}
			end(url, file);
		} catch (IOException e) {
			InLog.e("download " + url, e);
			end(url, new File(""));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void end(final String url, final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.downloadEnd(url, file);
			}
		});
	}

	private File fileFor(String url) {
		File dir = new File(context.getFilesDir(), FILE_PATH + "/apk");
		dir.mkdirs();
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0)
			name = name.substring(0, query);
		if (name.length() == 0)
			name = String.valueOf(url.hashCode());
		return new File(dir, name.endsWith(".apk") ? name : name + ".apk");
	}
}
