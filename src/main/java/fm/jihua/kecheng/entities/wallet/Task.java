/*
 * Plain data holder for one task: display text and icon, a price, integer codes for type, status,
 * repeat rules and platform, and time fields.
 */
package fm.jihua.kecheng.entities.wallet;

public class Task {


    public String title;
    public String desc;

    public int price;
    public int task_id;

    public int task_type;
    public String icon;

    public int status;
    public int surplus;
    public int vendor;

    public int task_repeat_type;
    public int task_repeat_hours;
    public int task_repeat_num;

    public int user_task_status;

    public int platform;

    /**
     * Check and create times come both as an int and as a ready-made string; end and submit times
     * have only the int, and settle time only the string.
     */
    public int task_check_time;
    public String task_check_time_str;
    public int task_create_time;
    public String task_create_time_str;
    public int task_end_time;

    public int task_submit_time;

    public int user_task_count_down;


    public String task_settle_time_str;
}
