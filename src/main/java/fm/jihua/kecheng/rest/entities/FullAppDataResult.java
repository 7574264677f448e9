/*
 * Aggregate reply that loads the app's core data in one response: class time, hot data, semesters
 * with a begin-date confirmation flag, the user's profile, and calendar data.
 */
package fm.jihua.kecheng.rest.entities;

import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;

import java.io.Serializable;

public class FullAppDataResult extends BaseResult implements Serializable {
	public static class SimpleTheme {
		public int product_id;
		public String name;
	}

	/**
	 * Groups the timetable's theme, stickers and courses.
	 */
	public static class CalendarData implements Serializable {
		public SimpleTheme theme;
		public UserSticker[] stickers;
		public Course[] courses;

		public CalendarData() {
		}
	}

	public String class_time;	
	public HotDataResult hot_data;
	public SemesterV3[] semesters;
	public boolean active_semester_begin_date_confirmed;
	public CalendarData calendar_data;
	public MySelf user;
	

	public FullAppDataResult() {
	}
}
