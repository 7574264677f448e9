/*
 * Keeps posts saved for offline use as one JSON list under the bbs_offline_posts key, and holds
 * the parsed list through a soft reference so it is read from storage again only after the cache
 * is cleared. getPosts hands out that cached list itself, so addPost and removePost change it in
 * place and save writes it back and caches it again. Each added post gets the current time in
 * milliseconds as its dbId, and removePost matches on it.
 */
package fm.jihua.kecheng.data.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.Pictures;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BBSOfflinePostUtils {
	private static BBSOfflinePostUtils instance;
	private SoftReference<ArrayList<SecretPost>> cache;
	PersistenceDB persistence = PersistenceDB.getInstance();


	public static BBSOfflinePostUtils getInstance() {
		if (instance == null) {
			instance = new BBSOfflinePostUtils();
		}
		return instance;
	}
	private BBSOfflinePostUtils() {}

	public ArrayList<SecretPost> getPosts() {
		// Reload when nothing is cached yet or the soft reference was cleared; a read or parse
		// failure is logged and leaves an empty list, not null.
		if (cache == null || cache.get() == null) {
			ArrayList<SecretPost> localArray = new ArrayList<>();;
			try {
				ArrayList<SecretPost> array = persistence.getObject("bbs_offline_posts", new TypeToken<ArrayList<SecretPost>>() {
				}.getType());
				if (array != null) {
					localArray.addAll(array);
				}
			} catch (Exception e) {
				AppLogger.logException(e);
			}
			cache = new SoftReference<>(localArray);
		}
		return cache.get();
	}

	public void addPost(SecretPost post) {
		// Two posts added in the same millisecond share a dbId, and removePost removes only the
		// first one it finds.
		post.dbId = System.currentTimeMillis();
		ArrayList<SecretPost> newPosts = null;
		ArrayList<SecretPost> posts = getPosts();
		if (posts == null) {
			newPosts = new ArrayList<>();
		} else  {
			newPosts = posts;
		}
		newPosts.add(post);
		save(newPosts);
	}

	public void removePost(long dbId) {
		ArrayList<SecretPost> posts = getPosts();
		for (int i = 0; i < posts.size(); i++) {
			SecretPost post = posts.get(i);
			if (post.dbId == dbId) {
				// Delete the first picture only if it lies in the app's own image directory.
				if (post.pictures != null && post.pictures.length > 0) {
					Pictures pictures = post.pictures[0];
					if (!TextUtils.isEmpty(pictures.getFilePath())) {
						File imagePath = new File(pictures.getFilePath());
						// The path prefix check limits deletion to files under the app's image
						// directory.
						if (imagePath.exists() && imagePath.getPath().startsWith(
								DirManager.getImageDir(App.getInstance()).getPath())) {
							imagePath.delete();
						}
					}
				}

				posts.remove(i);
				break;
			}
		}
		// Saves even when no post matched, rewriting the unchanged list.
		save(posts);
	}

	public ArrayList<SecretPost> getPostsByBoard(int boardId) {
		ArrayList<SecretPost> offlineSecretPosts = new ArrayList<SecretPost>();
		ArrayList<SecretPost> posts = getPosts();
		if (posts != null) {
			for (SecretPost post : posts) {
				if (post.board.id == boardId) {
					offlineSecretPosts.add(post);
				}
			}
	   	}
	   	return offlineSecretPosts;
	}

	private void save(ArrayList<SecretPost> posts) {
		 persistence.putObject("bbs_offline_posts", posts);
		 cache = new SoftReference<ArrayList<SecretPost>>(posts);
	}

}
