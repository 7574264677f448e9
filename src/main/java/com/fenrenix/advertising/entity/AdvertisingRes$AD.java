package com.fenrenix.advertising.entity;

import java.util.List;

/**
 * One ad read from the "ad" object; its list fields are null when the source array is absent or
 * empty.
 */
public class AdvertisingRes$AD {

		
		public int adtype;
		public String unit;
		public String img;
		public int img_width;
		public int img_height;
		public String link;
		public List<String> mon_links;
		public List<String> mon_click_links;
		public int tp;
		public String title;
		public String txt;
		public String button;
		public Object ext;
	}
