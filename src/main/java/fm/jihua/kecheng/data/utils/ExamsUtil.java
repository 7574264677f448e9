/*
 * Keeps exams as an id-keyed map through ListDataUtil, persisted under "exams" and read back as a
 * LinkedHashMap through the Gson type token. getAll sorts by start_time, and the inherited getList
 * calls getAll, so getByCourseId and both filtered lists also see start-time order. getSortedExams
 * shows unexpired confirmed exams followed by all unconfirmed ones, while getExpiredConfirmed
 * returns the confirmed exams that are left out. Banners are stored separately in the same
 * persistence under their own key.
 */
package fm.jihua.kecheng.data.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.examination.ExamBannersResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class ExamsUtil extends ListDataUtil<Examination> {

    private static ExamsUtil instance;

    public static ExamsUtil getInstance() {
        if (instance == null) {
            instance = new ExamsUtil(App.getInstance());
        }
        return instance;
    }

    public ExamsUtil(Context context) {
        super(context);
    }

    @Override
    public List<Examination> getAll() {
        // super.getAll builds a fresh list, so sorting it leaves the stored map's order untouched.
        List<Examination> result = super.getAll();
        sortByStartTime(result);
        return result;
    }

    @Override
    public String keyOf(Examination examination) {
        // The key is the id as a decimal string, which is why hasExam converts its int with
        // String.valueOf before the lookup.
        return String.valueOf(examination.id);
    }

    @Override
    public String getStorageKey() {
        return "exams";
    }

    @Override
    public Type getType2() {
        return new TypeToken<LinkedHashMap<String, Examination>>() {}.getType();
    }

    /**
     * Returns the earliest-starting exam for the course, or null if none matches.
     */
    public Examination getByCourseId(String courseId) {
        for (Examination examination: getList()) {
            if (ObjectUtils.equalsDeep(examination.course_id, courseId)) {
                return examination;
            }
        }
        return null;
    }

    public boolean hasCourse(String courseId) {
        return getByCourseId(courseId) != null;
    }

    public boolean hasExam(int examId) {
        return getItem(String.valueOf(examId)) != null;
    }

    /**
     * Example: A confirmed and expired, B unconfirmed, C confirmed and upcoming gives [C, B]; A is
     * left out and appears in getExpiredConfirmed instead.
     */
    public List<Examination> getSortedExams() {
        List<Examination> examList = getList();
        List<Examination> confirmedList = new ArrayList<>();
        List<Examination> unConfirmedList = new ArrayList<>();
        for (int i = 0; i < examList.size(); i++) {
            Examination examination = examList.get(i);
            if (!examination.confirmed) {
                unConfirmedList.add(examination);
            } else {
                if (!examination.isExpired()) {
                    confirmedList.add(examination);
                }
            }
        }
        confirmedList.addAll(unConfirmedList);
        return confirmedList;
    }

    public List<Examination> getExpiredConfirmed() {
        List<Examination> examList = getList();
        List<Examination> expiredConfirmedList = new ArrayList<>();
        if (examList != null) {
            for (int i = 0; i < examList.size(); i++) {
                if (examList.get(i).isExpired() && examList.get(i).confirmed) {
                    expiredConfirmedList.add(examList.get(i));
                }
            }
            return expiredConfirmedList;
        }
        return expiredConfirmedList;
    }

    /**
     * Sorts in place by ascending start_time. Collections.sort is stable, so exams with equal
     * start times keep their insertion order.
     */
    void sortByStartTime(List<Examination> examList) {
        Collections.sort(examList, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                Examination examination1 = (Examination) lhs;
                Examination examination2 = (Examination) rhs;

                int before = -1;
                int after = 1;
                int equal = 0;
                if (examination1.start_time == examination2.start_time) {
                    return equal;
                } else if (examination1.start_time < examination2.start_time) {
                    return before;
                } else if (examination1.start_time > examination2.start_time) {
                    return after;
                }
                return equal;
            }
        });
    }

    /***************** Banner ***************/

    private static final String YKEY_EXAM_BANNERS = "exam_banners";

    /**
     * Written directly under its own key, bypassing the exam map and its cache.
     */
    public void saveBanners(ExamBannersResult examBannersResult) {
        persistence.putObject(YKEY_EXAM_BANNERS, examBannersResult);
    }

    public ExamBannersResult getBanners() {
        return persistence.getObject(YKEY_EXAM_BANNERS, ExamBannersResult.class);
    }

}
