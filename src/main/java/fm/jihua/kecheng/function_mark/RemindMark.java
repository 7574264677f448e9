package fm.jihua.kecheng.function_mark;

import java.io.Serializable;

/**
 * A red-dot reminder. type 1 shows "new", 2 a plain dot, 3 the count; count 0 means no reminder.
 * The server sends these in HotDataResult.red_dots.
 */
public class RemindMark implements Serializable {

    public static final int TYPE_NEW = 1;
    public static final int TYPE_FLAG = 2;
    public static final int TYPE_NUMBER = 3;

    public int type;
    public int count;

    public RemindMark() {
    }

    public RemindMark(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public boolean hasCount() {
        return count > 0;
    }

    public boolean isActive() {
        return hasCount();
    }

    public boolean isMarked() {
        return hasCount();
    }
}
