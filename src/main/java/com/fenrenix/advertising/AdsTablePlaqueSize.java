/*
 * Holds a table plaque ad's size with two preset sizes, storing width and height cut down to int
 * and the ratio worked out from the uncut values.
 */
package com.fenrenix.advertising;

public class AdsTablePlaqueSize {

	public final static AdsTablePlaqueSize SIZE_300X250 = new AdsTablePlaqueSize(
			300, 250);

	public final static AdsTablePlaqueSize SIZE_360X600 = new AdsTablePlaqueSize(
			360, 600);

	private float adScale;
	private int width;
	private int height;

	public AdsTablePlaqueSize(float width, float height) {
		this.width = (int)width;
		this.height = (int)height;
		// Uses the float arguments, so 300.7 x 250 gives a width of 300 but a ratio of about
		// 1.203, not 1.2.
		this.adScale = width / height;
	}

	public float getAdScale() {
		return adScale;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
