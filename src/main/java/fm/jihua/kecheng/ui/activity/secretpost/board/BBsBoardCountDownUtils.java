/*
 * Turns an "HH:mm" clock time into today's date at that hour and minute, with seconds set to 0,
 * using the device clock and default time zone. getTimeMillis returns the same moment as epoch
 * milliseconds; for example, "08:30" gives today at 08:30:00.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BBsBoardCountDownUtils {

    public static Date parseTime(String time){
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
        Date boardDate = new Date(System.currentTimeMillis());
        Date open_time = null;
        try {
            open_time = fmt.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boardDate.setHours(open_time.getHours());
        boardDate.setMinutes(open_time.getMinutes());
        boardDate.setSeconds(0);
        return boardDate;
    }


    public static long getTimeMillis(String time){
        return parseTime(time).getTime();
    }
}
