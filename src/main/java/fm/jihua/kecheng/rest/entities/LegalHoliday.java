/*
 * A legal holiday span stored as "yyyy-MM-dd" strings, with checks of whether a millisecond
 * timestamp falls inside the span, on its first day, or on one of its work dates. Each check
 * parses the strings again on every call, using the default time zone, and a date that fails to
 * parse makes the check return false.
 */
package fm.jihua.kecheng.rest.entities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LegalHoliday {

    /**
     * Milliseconds in one day (86,400,000); each range test adds it to a parsed midnight so that
     * the whole calendar day counts.
     */
    public static long day = 24 * 60 * 60 * 1000;
    public String name;
    public String start_date;
    public String end_date;
    public String[] work_dates;

    /**
     * Returns null and prints the stack trace when the string does not parse.
     */
    public Date getDateFromString(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public boolean isHoliday(long time) {
        Date start = getDateFromString(start_date);
        Date end = getDateFromString(end_date);
        // end_date is inclusive because the upper bound is its midnight plus one day.
        return start != null && end != null && time >= start.getTime() && time < end.getTime() + day;
    }

    /**
     * Returns true on the first work date whose day contains time, and false when work_dates is
     * null or no date matches.
     */
    public boolean isWorkDay(long time) {
        boolean isWorkDay = false;

        if (work_dates == null) {
            return false;
        }
        for (String workDate : work_dates) {
            Date date = getDateFromString(workDate);
            if (date != null && time >= date.getTime() && time < date.getTime() + day) {
                isWorkDay = true;
                break;
            }
        }
        return isWorkDay;
    }

    public boolean isHolidayFirstDay(long time) {
        Date start = getDateFromString(start_date);
        return start != null && time >= start.getTime() && time < start.getTime() + day;
    }
}
