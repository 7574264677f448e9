/*
 * Describes one image attached to a note: its server URLs, read by Gson, and an optional local
 * file path. The From origin is set only through the two-argument constructor. toDataString and
 * fromDataString pack the id, the URLs and the path into one Base64 string, which Note joins with
 * commas for local storage.
 */
package fm.jihua.kecheng.rest.entities.notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fm.jihua.kecheng.rest.entities.ImageDataItem;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;

import org.xbill.DNS.utils.base64;

public class NoteImage implements ImageDataItem, Serializable {
	private static final long serialVersionUID = -5884404504458541839L;

	public static enum From {
		network, gallery, camera
	}

	public int id = -1;
	public String image;
	public String large_thumb;
	@Expose
	@SerializedName(value="tiny_thumb")
	public String tiny;
	private String mFilePath;

	/**
	 * Not encoded by toDataString, so it is null after fromDataString.
	 */
	private From mFrom;

	public NoteImage(From from, String filePath) {
		mFrom = from;
		mFilePath = filePath;
	}

	public NoteImage() {
	}

	public From getFrom() {
		return mFrom;
	}

	// Base64 of: id + "," + image + "," + tiny + "," + large_thumb + "," + mFilePath
	public String toDataString() {
		String temp = id + "," + image + "," + tiny + "," + large_thumb + "," + mFilePath;

		return base64.toString(temp.getBytes());
	}

	/**
	 * Expects five comma fields in the order toDataString writes them, with the id in decimal.
	 * Decoding uses the platform default charset, the same one getBytes used.
	 */
	public void fromDataString(String str) {
		byte item[] = base64.fromString(str);
		String temp = new String(item);
		String args[] = temp.split(",");
		id = Integer.parseInt(args[0]);
		image = args[1];
		tiny = args[2];
		large_thumb = args[3];
		mFilePath = args[4];
	}

	public void setFilePath(String path) {
		mFilePath = path;
	}
	@Override
	public String getFilePath() {
		return mFilePath;
	}
	
	/**
	 * Compares only id, file path and origin URL; the thumbnails and origin are ignored.
	 */
	public boolean simpleEquals(NoteImage imageItem) {
		return this.id == imageItem.id && CommonUtils.isEqual(this.mFilePath, imageItem.getFilePath())
				&& CommonUtils.isEqual(this.image, imageItem.image);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getOriginUrl() {
		return this.image;
	}

	@Override
	public String getLargeUrl() {
		return this.large_thumb;
	}

	@Override
	public String getTinyUrl() {
		return this.tiny;
	}
}
