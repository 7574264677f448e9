package fm.jihua.kecheng.rest.entities;

import com.google.gson.Gson;

import fm.jihua.kecheng.rest.entities.courses.Course;
import fm.jihua.kecheng.rest.entities.semester.SemesterV3;

import java.io.Serializable;

/**
 * A change made while offline, kept until it reaches the server: the object as JSON (content),
 * what to do with it (operation), the kind of object (category, see getCategory) and the
 * semester it belongs to.
 */
public class OfflineData<T> implements Serializable {

    private static final long serialVersionUID = -1263450276218810390L;

    /**
     * Stored by ordinal: keep the order.
     */
    public enum Operation {
        ADD,
        MODIFY,
        DELETE
    }

    public int id;
    public String category;
    public String content;
    public Operation operation = Operation.ADD;
    public int semesterId;

    /**
     * A row of the offline table: ID, CATEGORY, CONTENT, OPERATION, SEMESTER_ID.
     */
    public OfflineData(int id, String category, String content, Operation operation, int semesterId) {
        this.id = id;
        this.category = category;
        this.content = content;
        this.operation = operation;
        this.semesterId = semesterId;
    }

    /**
     * A row of the old offline table (ID, TYPE, CONTENT), where type 1 meant an added course.
     */
    public OfflineData(int id, int type, String content) {
        this.id = id;
        this.content = content;
        this.operation = Operation.ADD;
        if (type == 1) {
            this.category = getCategory(Course.class);
        }
    }

    public OfflineData(Class<T> clazz, String content, Operation operation, int semesterId) {
        this.category = getCategory(clazz);
        this.content = content;
        this.operation = operation;
        this.semesterId = semesterId;
    }

    public OfflineData(Class<T> clazz, String content, Operation operation, SemesterV3 semester) {
        this(clazz, content, operation, semester == null ? 0 : semester.id);
    }

    public static String getCategory(Class clazz) {
        return clazz.getName();
    }

    /**
     * The object read back from content, or null when the category is unknown.
     */
    @SuppressWarnings("unchecked")
    public T getObject() {
        if (category == null || content == null) {
            return null;
        }
        try {
            return (T) new Gson().fromJson(content, Class.forName(category));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
