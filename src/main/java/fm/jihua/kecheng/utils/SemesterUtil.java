package fm.jihua.kecheng.utils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Semester;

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

        List<Semester> result = Arrays.asList(SemesterUtil.getInstance().getSemesters());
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
        if (semester != null) {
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

    public boolean isHoliday() {
        return !isInSemester();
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

}
