/*
 * Days of the week numbered with Sunday as 0, each carrying a full, a medium and a one-character
 * Chinese name.
 */
package fm.jihua.kecheng.utils;

public enum Day {
    Sunday(0, "星期日", "周日", "日"),
    Monday(1, "星期一", "周一", "一"),
    Tuesday(2, "星期二", "周二", "二"),
    Wednesday(3, "星期三", "周三", "三"),
    Thursday(4, "星期四", "周四", "四"),
    Friday(5, "星期五", "周五", "五"),
    Saturday(6, "星期六", "周六", "六");

    private final String mName;
    private final String mShortName;
    private final String mMidName;
    private final int mValue;

    /**
     * Arguments come in the order full, medium, short, matching the constant lists above.
     */
    Day(int value, String name, String midName, String shortName) {
        mValue = value;
        mName = name;
        mShortName = shortName;
        mMidName = midName;
    }
    /**
     * Renumbers the week to start on Monday: Monday (1) gives (1+6)%7 = 0, Saturday (6) gives 5
     * and Sunday (0) gives 6.
     */
    public int getIndex() {
        return (mValue + 6) % 7;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }
    public String getMidName() { return mMidName; }
    public String getShortName() { return mShortName; }
}
