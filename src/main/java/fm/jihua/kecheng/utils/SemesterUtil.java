package fm.jihua.kecheng.utils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import android.support.v4.app.FragmentActivity;

import fm.jihua.kecheng.entities.Semester;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SemesterUtil {
    private static SemesterUtil instance;

    public static SemesterUtil getInstance() {
        if (instance == null) {
            instance = new SemesterUtil();
        }
        return instance;
    }

    DefaultSPHelper spHelper = DefaultSPHelper.getInstance();

    /**
     * Semesters are stored as one serialized array under a single preference key.
     */
    public Semester[] getSemesters() {
        return spHelper.getObject("share_preference_semester_key", Semester[].class);
    }

    public List<Semester> getVisibleSemesters() {
        // When the expose-all flag was never saved, the older "have other semester" flag decides,
        // and it defaults to true.
        boolean isExposeAll = DefaultSPHelper.getPrefs().getBoolean("preference_semester_expose_all",
                DefaultSPHelper.getPrefs().getBoolean("preference_have_other_semester", true));

        Semester[] semesters = SemesterUtil.getInstance().getSemesters();
        List<Semester> result = semesters == null ? new ArrayList<Semester>() : Arrays.asList(semesters);
        if (isExposeAll) {
            return result;
        } else {
            List<Semester> newResult = new ArrayList<>();
            for (Semester semester : result) {
                if (!semester.hidable) {
                    newResult.add(semester);
                }
            }
            return newResult;
        }
    }

    public void saveSemesters(Semester[] semesterList) {
        spHelper.saveObject("share_preference_semester_key", semesterList);
    }

    /**
     * Never returns null: when nothing is active, or nothing is stored, an empty Semester is
     * returned.
     */
    public Semester getActiveSemester() {
        Semester[] semesters = getSemesters();
        if (semesters != null) {
            for (Semester semester : semesters) {
                if (semester.is_active) {
                    return semester;
                }
            }
        }
        return new Semester();
    }

    public String getStartDateText() {
        Semester semester = getActiveSemester();
        Date date;
        if (semester.id != 0) {
            // start_at is in seconds; the 1000L multiplier makes the product long, so large values
            // do not overflow int when converted to milliseconds.
            date = new Date(semester.start_at * 1000L);
        } else {
            date = new Date();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
        return sdf2.format(date);
    }

    public int getDaysUntilStart() {
        Semester semester = getActiveSemester();
        int diff = 0;
        if (semester != null) {
            diff = TimeHelper.daysBetween(semester.start_at * 1000L, System.currentTimeMillis());
        }
        return diff;
    }

    public String getVacationBeginText() {
        return App.getInstance().getString(R.string.vacation_begin_time_user, getStartDateText());
    }

    public String getCountDownText() {
        return App.getInstance().getString(R.string.vacation_count_down, getDaysUntilStart() + "");
    }

    public Semester getSemester() {
        return getActiveSemester();
    }

    /**
     * True from the active semester's start until its length in weeks has passed (no end when the
     * length is unknown). False without an active semester.
     */
    public boolean isInSemester() {
        Semester semester = getActiveSemester();
        if (semester.id == 0 || !hasStarted()) {
            return false;
        }
        if (semester.length <= 0) {
            return true;
        }
        long end = semester.start_at * 1000L + semester.length * 7L * 24 * 3600 * 1000;
        return System.currentTimeMillis() < end;
    }

    /**
     * True once the active semester has begun (it runs or is over): no start date is left to
     * confirm. Before its start the widgets show the start-date view with 修改 and 确认
     * (WidgetHolidyAdapter); after its end the 3x4 counts down to the next start.
     */
    public boolean isHoliday() {
        return hasStarted();
    }

    /** Widget title: the count-down to the start during a holiday, else the semester's name. */
    public String getTitle(boolean holiday) {
        if (holiday) {
            return getCountDownText();
        }
        String name = getActiveSemester().name;
        return name == null ? "" : name;
    }

    /** Widget subtitle: when the semester begins during a holiday, else its start date. */
    public String getSubtitle(boolean holiday) {
        return holiday ? getVacationBeginText() : getStartDateText();
    }

    public String getSemesterSentence(boolean holiday) {
        return getVacationBeginText();
    }

    /**
     * True when the start moment is at or before now.
     */
    public boolean hasStarted() {
        Semester semester = getActiveSemester();
        if (semester == null) {
            return false;
        }
        long current = System.currentTimeMillis();
        long startAt = semester.start_at * 1000L;
        return startAt <= current;
    }

    // The semester list of the semester API (SemesterV3) is kept beside the older list above. The
    // user's semester is the one the timetable shows; the server's is the one running now.
    private static final String KEY_SEMESTERS_V3 = "share_preference_semester_v3_key";
    private static final String KEY_USER_SEMESTER_ID = "user_semester_id";
    private static final String KEY_SERVER_SEMESTER_ID = "server_semester_id";
    private static final String KEY_PREVIOUS_SEMESTER_ID = "previous_semester_id";
    private static final String KEY_BEGIN_DATE_CONFIRMED = "active_semester_begin_date_confirmed";

    public void setSemesters(SemesterV3[] semesters) {
        spHelper.saveObject(KEY_SEMESTERS_V3, semesters);
        syncWeekBegin();
    }

    /** Weeks are counted from the begin of the user's semester. */
    private void syncWeekBegin() {
        SemesterV3 semester = getCurrentSemester();
        if (semester != null && semester.begin_time > 0) {
            WeekUtil.getInstance().setBeginTime(semester.begin_time * 1000L);
        }
    }

    /** The stored semesters of the semester API; empty before the first sync. */
    public SemesterV3[] getSemestersV3() {
        SemesterV3[] semesters = spHelper.getObject(KEY_SEMESTERS_V3, SemesterV3[].class);
        return semesters == null ? new SemesterV3[0] : semesters;
    }

    /** The stored semester with this id, or null. */
    public SemesterV3 getSemester(int id) {
        for (SemesterV3 semester : getSemestersV3()) {
            if (semester.id == id) {
                return semester;
            }
        }
        return null;
    }

    /**
     * The user's semester id changes; the id it had before stays readable as the previous one (the
     * first id ever set counts as its own previous one, so nothing looks new on a first sync).
     */
    public void setUserSemesterId(int id) {
        int old = spHelper.getIntPref(KEY_USER_SEMESTER_ID, 0);
        if (old != id) {
            spHelper.putIntPref(KEY_PREVIOUS_SEMESTER_ID, old == 0 ? id : old);
        }
        spHelper.putIntPref(KEY_USER_SEMESTER_ID, id);
        syncWeekBegin();
    }

    public void setServerSemesterId(int id) {
        spHelper.putIntPref(KEY_SERVER_SEMESTER_ID, id);
        syncWeekBegin();
    }

    /** The user's semester id, else the server's current one; 0 when neither is known. */
    public int getCurrentSemesterId() {
        int id = spHelper.getIntPref(KEY_USER_SEMESTER_ID, 0);
        return id != 0 ? id : spHelper.getIntPref(KEY_SERVER_SEMESTER_ID, 0);
    }

    public int getActiveSemesterId() {
        return getCurrentSemesterId();
    }

    public int getSelectedSemesterId() {
        return getCurrentSemesterId();
    }

    public int getSemesterId() {
        return getCurrentSemesterId();
    }

    public int getPreviousSemesterId() {
        return spHelper.getIntPref(KEY_PREVIOUS_SEMESTER_ID, 0);
    }

    /**
     * The user's semester; when its id is unknown, the first stored semester. Null only while no
     * semester is stored (before sign-up).
     */
    public SemesterV3 getCurrentSemester() {
        SemesterV3 semester = getSemester(getCurrentSemesterId());
        SemesterV3[] semesters = getSemestersV3();
        if (semester == null && semesters.length > 0) {
            semester = semesters[0];
        }
        return semester;
    }

    /** True when the user's semester is the one the server counts as running now. */
    public boolean isCurrentSemester() {
        int serverId = spHelper.getIntPref(KEY_SERVER_SEMESTER_ID, 0);
        return serverId == 0 || serverId == getCurrentSemesterId();
    }

    /** Whether the begin date of the user's semester was confirmed. */
    public void setActiveSemesterBeginDate(boolean confirmed) {
        spHelper.putBooleanPref(KEY_BEGIN_DATE_CONFIRMED, confirmed);
    }

    /** The user confirms the begin date of the current semester: saved, posted and broadcast. */
    public void confirmSemesterBegin(FragmentActivity activity) {
        setActiveSemesterBeginDate(true);
        SemesterV3 semester = getCurrentSemester();
        if (semester != null && semester.begin_time > 0) {
            DataManager.getInstance().postSemesterStart(semester.id, semester.begin_time, null);
        }
        WeekUtil.getInstance().notifyDateChanged();
    }

    /** Begin of the current semester, or null when it has none. */
    public Date getStartTime() {
        SemesterV3 semester = getCurrentSemester();
        if (semester == null || semester.begin_time <= 0) {
            return null;
        }
        return semester.getBeginTime();
    }

    public boolean hasStartDate() {
        return getStartTime() != null;
    }

    /** True once the current semester's begin is at or before now; the older list decides without one. */
    public boolean isSemesterStarted() {
        if (getCurrentSemester() == null) {
            return hasStarted();
        }
        Date start = getStartTime();
        return start != null && start.getTime() <= System.currentTimeMillis();
    }

    /** Winter and summer breaks (not major seasons) hold no courses. */
    public boolean isVacation() {
        SemesterV3 semester = getCurrentSemester();
        return semester != null ? !semester.is_major_season : isHoliday();
    }

    /** During a break: the break's name; before the start: the count-down to the begin date. */
    public String getHolidayTitle(boolean vacation) {
        SemesterV3 semester = getCurrentSemester();
        if (semester == null) {
            return getTitle(vacation);
        }
        if (vacation) {
            return semester.name == null ? "" : semester.name;
        }
        Date start = getStartTime();
        int days = start == null ? 0 : TimeHelper.getDaysBetween(start.getTime(), System.currentTimeMillis());
        return App.getInstance().getString(R.string.vacation_count_down, days + "");
    }

    /** The begin date of the next semester during a break, else of the current one. */
    public String getHolidayContent(boolean vacation) {
        SemesterV3 semester = getCurrentSemester();
        if (semester == null) {
            return getSubtitle(vacation);
        }
        if (vacation) {
            SemesterV3 next = null;
            for (SemesterV3 s : getSemestersV3()) {
                if (s.is_major_season && s.begin_time > semester.begin_time
                        && (next == null || s.begin_time < next.begin_time)) {
                    next = s;
                }
            }
            if (next != null) {
                semester = next;
            }
        }
        if (semester.begin_time <= 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
        return App.getInstance().getString(R.string.vacation_begin_time_user, format.format(semester.getBeginTime()));
    }

    /** A semester is ready once it is known and its begin date was confirmed. */
    public static boolean isSemesterReady() {
        return getInstance().getCurrentSemester() != null
                && getInstance().spHelper.getBooleanPref(KEY_BEGIN_DATE_CONFIRMED);
    }

    /** The last two weeks of the active semester (its length in weeks must be known). */
    public static boolean isExamPeriod() {
        Semester semester = getInstance().getActiveSemester();
        int week = WeekUtil.getInstance().getCurrentWeekIndex();
        return getInstance().isInSemester() && semester.length > 0 && week >= semester.length - 1;
    }

}
