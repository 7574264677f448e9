package com.fenrenix.advertising.entity;

import java.util.List;

public class PreloadRes$Ad {
		public String adId;
		public String picLink;
		/**
		 * Epoch milliseconds; 0 when the date string could not be parsed.
		 */
		public long startTime;
		public long endTime;
		public String freNum; // 广告展示次数
		public List<String> monLink;
	}
