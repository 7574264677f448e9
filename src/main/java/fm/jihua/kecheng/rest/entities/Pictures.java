/*
 * An image with origin, large and tiny URLs and sizes, exposed through the ImageDataItem getters,
 * plus a local file path. A type of TYPE_GIF marks a GIF, and is_sticker with product describes
 * sticker images. The file path is the only field set through a method.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.sticker.StickerProduct;

import java.io.Serializable;

public class Pictures implements ImageDataItem, Serializable {

	private static final long serialVersionUID = 1511619456722294696L;

	public static final int TYPE_GIF = 1;

	public int id;
	public String origin_image_url;
	public int origin_image_height;
	public int origin_image_width;
	public String large_image_url;
	public int large_image_height;
	public int large_image_width;
	public String tiny_image_url;
	/**
	 * Starts null, so getFilePath returns null until setFilePath is called.
	 */
	private String filePath = null;

	public int type;
	public boolean is_sticker;
	public StickerProduct product;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override public int getId() {
		return id;
	}

	@Override public String getOriginUrl() {
		return origin_image_url;
	}

	@Override public String getLargeUrl() {
		return large_image_url;
	}

	@Override public String getTinyUrl() {
		return tiny_image_url;
	}

	@Override public String getFilePath() {
		return filePath;
	}
}
