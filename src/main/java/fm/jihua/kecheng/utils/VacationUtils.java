/*
 * Decides whether the cached legal-holiday list in PersistenceDB needs refreshing. A missing or
 * empty cache counts as expired; otherwise the current year is compared with the year of the first
 * holiday's end date.
 */
package fm.jihua.kecheng.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.rest.entities.LegalHoliday;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class VacationUtils {

    private static VacationUtils instance;

    /**
     * Created lazily with the application context, which the constructor does not keep.
     */
    public static VacationUtils getInstance() {
        if (instance == null) {
            instance = new VacationUtils(App.getInstance());
        }
        return instance;
    }


    public VacationUtils(Context context) {

    }


    /*判断节假日缓存是否已过期*/
    public boolean isHolidayInfoExpired() {
        PersistenceDB db = PersistenceDB.getInstance();
        //没有节假日数据时，返回true
        if (!db.exists("legal_holiday_info")) {
            return true;
        }
        // Date months count from 0, so this becomes day 25 of December in the current year,
        // keeping the current time of day.
        Date date = new Date(System.currentTimeMillis());
        date.setMonth(11);
        date.setDate(25);
        Type type = new TypeToken<List<LegalHoliday>>() {
        }.getType();
        List<LegalHoliday> legalHolidayList = (List<LegalHoliday>) db.getObject("legal_holiday_info", type);
        // Only the first entry's end_date is consulted. A current year past its year means
        // expired, the same year means expired from the December cutoff on, and an earlier year
        // means still valid.
        if (legalHolidayList.size() > 0) {
            LegalHoliday holiday = legalHolidayList.get(0);
            if (date.getYear() > holiday.getDateFromString(holiday.end_date).getYear()) {
                return true;
            } else if (date.getYear() == holiday.getDateFromString(holiday.end_date).getYear()) {
                return System.currentTimeMillis() >= date.getTime();
            } else {
                return false;
            }
        } else {
            return true;
        }


    }
}
