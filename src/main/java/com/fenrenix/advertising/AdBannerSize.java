/*
 * Holds a banner ad's width and height with two preset sizes, and derives their aspect ratio when
 * asked.
 */
package com.fenrenix.advertising;

public class AdBannerSize {
	
	public final static AdBannerSize SIZE_320x50 = new AdBannerSize(320, 50);
	
	public final static AdBannerSize SIZE_728x90 = new AdBannerSize(728, 90);
	
	private float width;
	
	private float height;
		
	private float scale;

	public AdBannerSize(float width, float  height) {
		super();
		this.width = width;
		this.height = height;
	}
	
	public float getAdHeight() {
		return this.height;
	}
	
	public float getAdWidth() {
		return this.width;
	}
	
	/**
	 * Ratio of width to height, worked out again on each call; for SIZE_320x50 this gives 320 / 50
	 * = 6.4.
	 */
	public float getScale() {
		scale = this.width/this.height;
		
		return scale;
	}
}
