/*
 * Models one exam, filled from JSON, from a database cursor or from explicit values. start_time is
 * kept in seconds; getStartTimeLong turns it into milliseconds, and that value feeds the expiry
 * checks, the day interval and the formatted datetime. The sync state is stored as an int code for
 * the database and exposed as the SyncStatus enum, and the two getters and setters convert between
 * them. isExistInDb matches a candidate against a stored exam by id first, then by name, course,
 * datetime and room.
 */
package fm.jihua.kecheng.rest.entities.examination;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.common.utils.TimeHelper;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Examination implements Serializable {
	
	/**
	 * The declaration order differs from the stored int codes (toBeModify is 1, toBeDelete is 2),
	 * so convert with getSyncStatus and setSyncStatus, never with ordinal().
	 */
	public enum SyncStatus {
		normal,			//正常
		toBeDelete,		//待删除
		toBeModify,		//待修改
		toBeAdd,		//待添加
	}
	
	private static final long serialVersionUID = -2372959886593092897L;
	
	/**
	 * Read from cursor column 0 and otherwise left at 0.
	 */
	public int localId= 0;

	public int id;
	
	public String name;
	public long start_time;
	public String room;
	public boolean is_public;
	@SerializedName("course_guid")
	public String course_id;
	public String updated_at;
	public String created_at;
	public boolean confirmed;
	public int comments_count;
	public int users_count;
	public String[] possible_rooms;
	private int syncStatus = 0;		//0为普通 1 待修改 2待删除 3待添加
	
	public Examination(){}

	/**
	 * 从数据库游标读取考试信息
	 */
	public Examination(Cursor cursor) {
		// The columns are read by fixed position: 0 localId, 1 name, 2 start time in milliseconds,
		// 3 room, 6 id, 7 public flag, 8 sync code, 9 course id. A change to the table layout must
		// keep these positions.
		localId = cursor.getInt(0);
		name = cursor.getString(1);
		setStartTimeLong(cursor.getLong(2));
		room = cursor.getString(3);
		course_id = cursor.getString(9);
		id = cursor.getInt(6);
		setIsPublicByInt(cursor.getInt(7));
		syncStatus = cursor.getInt(8);
	}
	
	/**
	 * startTime is taken in seconds and stored without conversion.
	 */
	public Examination(String courseId, int examinationId, String name, int startTime, String room) {
		this.course_id = courseId;
		this.id = examinationId;
		this.name = name;
		this.start_time = startTime;
		this.room = room;
	}
	
	@Override
	public boolean equals(Object e) {
		boolean b = false;
		if (e == null) {
			return b;
		}
		
		if (this == e) {
			b = true;
		} else if (e instanceof Examination) {
			Examination examination = (Examination) e;
			// course_id and room are compared through CommonUtils.isEqual, while name is compared
			// with equals on this object's name.
			if (this.id == examination.id
					&& CommonUtils.isEqual(this.course_id, examination.course_id)
					&& this.start_time == examination.start_time
					&& CommonUtils.isEqual(this.room, examination.room)
					&& this.name.equals(examination.name)) {
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}

	/**
	 * A match on id counts only when both ids are positive. After that the names must be equal. An
	 * exam passed in with no course that is marked public then matches at once. For example, two
	 * exams with id 0, the same name, an empty e.course_id and is_public true give true without
	 * any time or room check. If both have courses and they differ, the result is false. Otherwise
	 * the formatted datetimes and then the rooms must be equal.
	 */
	public boolean isExistInDb(Examination e) {
		if (this.id >0 && e.id>0 && e.id == this.id ) {
			return true;
		} else if (!this.name.equals(e.name)) {
			return false;
		} else {
			if (TextUtils.isEmpty(e.course_id) && e.is_public) {	//都在公共课表上
				return true;
			} else if (!TextUtils.isEmpty(e.course_id) && !TextUtils.isEmpty(this.course_id) && !ObjectUtils.equalsDeep(e.course_id, this.course_id)) {
				return false;
			}
			if (!this.getDatetime().equals(e.getDatetime())) {
				return false;
			}
			if (!this.room.equals(e.room)) {
				return false;
			}
		}
		return true;
	}

	public void setIsPublicByInt(int is_public) {
		if (is_public == 0)
			this.is_public = false;
		else
			this.is_public = true;
	}

	public int getIsPublicInt() {
		return this.is_public ? 1 : 0;
	}
	
	public Course getCourse() {
		Course course = null;
		if (TextUtils.isEmpty(course_id)) {
			return course;
		}
		course = CoursesUtils.getInstance().getCourseById(course_id);
		return course;
	}
	
	public long getStartTimeLong() {
		// Seconds to milliseconds, so start_time 1500 gives 1500000.
		return start_time * 1000L;
	}
	
	public void setStartTimeLong(long time) {
		// Milliseconds are divided down to whole seconds, dropping any remainder, so 90999 becomes
		// 90.
		start_time = (int)(time / 1000L);
	}

	public boolean isExpired() {
		// The comparison is strict, so an exam starting exactly at the current millisecond is not
		// yet expired.
		if (getStartTimeLong() < System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as isExpired(), but measured against the given time in milliseconds instead of the
	 * clock.
	 */
	public boolean isExpired(long present) {
		if (getStartTimeLong() < present) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 与current的间隔日期数量 有可能负有可能正
	 */
	public int dayIntervalFromNow() {
		return TimeHelper.daysBetween(getStartTimeLong(), System.currentTimeMillis());
	}

	/**@return 例："2013-07-31 10:24:18"*/
	public String getDatetime() {
		// The time zone is fixed, so the same start_time yields the same string on any device.
		// isExistInDb relies on this when it compares two exams.
		TimeZone timeZoneBeijing = TimeZone.getTimeZone("Asia/Shanghai");
		String format = "yyyy-MM-dd HH:mm:ss";
		// A new formatter is built on each call.
		SimpleDateFormat timeFormatter = new SimpleDateFormat(format, Locale.CHINA);
		timeFormatter.setTimeZone(timeZoneBeijing);
		
		return timeFormatter.format(getStartTimeLong());
	}
	
	public int getSyncStatusInt() {
		return syncStatus;
	}

	public void setSyncStatusInt(int status) {
		syncStatus = status;
	}
	
	/**
	 * Any code other than 0 to 3 maps to normal.
	 */
	public SyncStatus getSyncStatus() {
		SyncStatus status = SyncStatus.normal;
		switch (syncStatus) {
		case 0:
			status = SyncStatus.normal;
			break;
		case 1:
			status = SyncStatus.toBeModify;
			break;
		case 2:
			status = SyncStatus.toBeDelete;
			break;
		case 3:
			status = SyncStatus.toBeAdd;
			break;
		default:
			status = SyncStatus.normal;
			break;
		}
		return status;
	}
	
	public void setSyncStatus(SyncStatus status) {
		switch (status) {
		case normal:
			syncStatus = 0;
			break;
		case toBeModify:
			syncStatus = 1;
			break;
		case toBeDelete:
			syncStatus = 2;
			break;
		case toBeAdd:
			syncStatus = 3;
		default:
			break;
		}
	}

}
