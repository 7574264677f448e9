package com.fenrenix.advertising.entity;

/**
 * Holds a single image URL; PreloadRes does not fill it.
 */
public class PreloadRes$Img {
		public String url;
	}
