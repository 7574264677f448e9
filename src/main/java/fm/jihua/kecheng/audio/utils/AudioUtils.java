/*
 * Helpers for the audio screens: a short relative label for an update time, cache file names for a
 * track, checks for whether a track is cached and whether playback needs confirmation, and syncing
 * the bar indicator to the player state. isMusicCached and shouldConfirmPlay rely on the path from
 * getMusicPath, so a track counts as cached only when a file exists under that exact name.
 */
package fm.jihua.kecheng.audio.utils;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import fm.jihua.kecheng.audio.ui.view.ColumnView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AudioUtils {

    /**
     * timeStamp is in seconds. On the same day the label gives minutes ago, or hours ago once the
     * hour field differs. The previous day of the year gives "yesterday", other days this year
     * give MM-dd, and other years give yyyy-MM-dd. update appends the update suffix. Only hour
     * fields are compared, so 10:59 seen at 11:01 reads as 1 hour.
     */
    public static String formatUpdateTime(int timeStamp, boolean update){
        Calendar calendar = Calendar.getInstance();
        // Widening to long before multiplying keeps 1,500,000,000 seconds from overflowing int.
        calendar.setTimeInMillis((long)timeStamp*1000);
        int updateYear = calendar.get(Calendar.YEAR);
        int updateDayofY = calendar.get(Calendar.DAY_OF_YEAR);
        int updateHour = calendar.get(Calendar.HOUR_OF_DAY);
        int updateMinute = calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentDayofY = calendar.get(Calendar.DAY_OF_YEAR);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        String result;
        if(updateYear == currentYear){
            if(currentDayofY == updateDayofY){
                if(currentHour == updateHour) {
                    int mDiff = currentMinute - updateMinute;
                    result = mDiff == 0 ? (update ? "刚刚 更新" : "刚刚") : (update ? mDiff + "分钟前 更新" : mDiff + "分钟前");
                } else {
                    int hDiff = currentHour - updateHour;
                    result = update ? hDiff +"小时前 更新" : hDiff +"小时前";
                }
            } else if (currentDayofY - updateDayofY == 1) {
                result = update ? "昨天 更新" : "昨天";
            }else {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                result = update ? format.format((long)timeStamp*1000)+" 更新" :  format.format((long)timeStamp*1000);
            }
        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = update ? format.format((long)timeStamp*1000)+" 更新" :  format.format((long)timeStamp*1000);
        }
        return result;
    }
    public static String getMusicPath(Context mContext, String musicUrl) {
        // The file name is the URL's hashCode, so two URLs with equal hashes share one path.
        return mContext.getExternalCacheDir()+"/music/"+ musicUrl.hashCode() + ".mp3";
    }

    public static String getTempMusicPath(Context mContext, String musicUrl) {
        // Differs only by the suffix, so the temporary file sits beside the finished one in the
        // same folder.
        return mContext.getExternalCacheDir()+"/music/"+ musicUrl.hashCode() + "temp.mp3";
    }

    public static void syncPlayState(MediaControllerCompat mediaControllerCompat, ColumnView mAudioSet){
        if (mediaControllerCompat != null) {
            // Each call goes through setIsShowing, which also resets the bar heights. A null
            // controller leaves the view untouched.
            if (mediaControllerCompat.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                mAudioSet.setIsShowing(true);
            } else {
                mAudioSet.setIsShowing(false);
            }
        }
    }

    public static boolean shouldConfirmPlay(Context context, String musicUrl){
        // Confirmation is needed only when off Wi-Fi and with no cached file.
        return !CommonUtils.isWifiConnected(context) && !AudioUtils.isMusicCached(context, musicUrl);
    }

    public static boolean isMusicCached(Context mContext, String musicUrl){
        boolean isCached = new File(AudioUtils.getMusicPath(mContext, musicUrl)).exists();
        return isCached;
    }

}
