/*
 * Bundles server-supplied content and settings in one response. data holds the banner,
 * school-plugin and calendar-plugin arrays; config holds the page, import, announcement, semester,
 * version, deals and tracker-sampling settings; versions holds version info; and red_dots maps
 * string keys to remind marks. Nested static classes group each settings block, and every field is
 * public and read directly.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.function_mark.RemindMark;
import fm.jihua.kecheng.entities.course.ImportLoginParam;

import java.io.Serializable;
import java.util.HashMap;

public class HotDataResult extends BaseResult implements Serializable {

	/**
	 * Three string keys, "map", "product" and "bbs", that nothing in this class reads; they are
	 * static but not final.
	 */
	public static String CAMPUS_MAP = "map";
	public static String PRODUCT = "product";
	public static String BBS = "bbs";

	public Data data;
	public HotDataConfig config;
	public HotDataVersions versions;
	public HashMap<String, RemindMark> red_dots;

	public static class Data {
		public CampusBanner[] banners;
		public CampusBox[] school_plugins;
		public CalendarPlugin[] calendar_plugins;
	}

	public static class HotDataConfig {
		public CampusPageConfig campus_page_config;
		public ImportParams school_import_info;
		public Announcement[] announcements;
		public Integer[] official_user_ids;
		public String chat_host;
		/**
		 * Both semester ids are primitive ints, so they read 0 rather than null when never set.
		 */
		public int server_semester_id;
		public int user_semester_id;
		public UpdatedVersion updated_version;
		public DealsData deals_data;
		/**
		 * Primitive flag that stays false unless set.
		 */
		public boolean force_reload;
		public TrackersSampleRates trackers_sample_rates;
	}

	public static class CampusPageConfig {
		public boolean is_html;
		public String html_url;
	}

	public static class ImportParams {
		public ImportLoginParam[] import_login_params;
		public boolean is_import_enabled;
		public String course_js;
		public boolean intranet;
		public String intranet_url;
		public boolean is_need_captcha;
		public String import_warning;
	}

	public static class UpdatedVersion {
		public String highest;
		public String median;
		public String lowest;
	}

	public static class DealsData {
		public String deals_index;
		public String orders_list;
		public String favor_item_list;
		public String favor_deals_list;
		public String server_url;
	}

	/**
	 * Sampling rates as doubles; nothing here limits their range.
	 */
	public static class TrackersSampleRates{
		public double click;
		public double view;
	}
}
