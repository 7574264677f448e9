/*
 * Splash-screen ad built on MmaAdItem that decides whether it is live at a given moment and where
 * its images are stored. isActive compares a time in milliseconds with start_time and the
 * inherited end_time, which are both held in seconds. The two path methods create the shared
 * splash directory on external storage when it is missing. They then append a file name taken from
 * the image URL or the action-button URL.
 */
package fm.jihua.kecheng.rest.entities.ad;

import android.os.Environment;

import fm.jihua.kecheng.rest.entities.MmaAdItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhiQuSplashScreen extends MmaAdItem
{
	public int id;
	public boolean skip;
	public int max_show_times;
	public String image_url;// 广告图片地址
	public long start_time;// 起始时间戳
	public String redirect_url;// 广告跳转页面
	public int keep_direction;
	public String action_button_image;

	public boolean isActive(long time)
	{
		// Seconds become milliseconds, so start_time 1000 becomes 1000000 and time must be given
		// in milliseconds. The window includes its start and excludes its end.
		long start_time_stamp = start_time * 1000L;
		long end_time_stamp = end_time * 1000L;
		if ((time >= start_time_stamp) && (time < end_time_stamp))
			return true;
		return false;
	}

	public Date getDateFromString(String date)
	{
		// A string that does not match yyyy-MM-dd yields null, because the ParseException is
		// printed rather than thrown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try
		{
			d = sdf.parse(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return d;
	}

	public static String getPicDirection()
	{
		return Environment.getExternalStorageDirectory() + "/kecheng/ad/splash/";
	}

	public String getPicFilePath()
	{
		String dirPath = getPicDirection();
		File file = new File(dirPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return dirPath + getPicFileName();
	}

	public String getActionButtonFilePath()
	{
		String dirPath = getPicDirection();
		File file = new File(dirPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return dirPath + getActionButtonFileName();
	}

	public String getPicFileName()
	{
		return getFileName(image_url);
	}

	public String getActionButtonFileName()
	{
		return getFileName(action_button_image);
	}

	/**
	 * url must be non-null, or lastIndexOf throws NullPointerException.
	 */
	private String getFileName(String url)
	{
		String filename;
		int precedingSlashPos = url.lastIndexOf("/");
		// A slash at index 0, or no slash at all, falls through to the else branch. For example,
		// "a/b.png" yields "b.png".
		if (precedingSlashPos > 0)
		{
			filename = url.substring(precedingSlashPos + 1);
		} else
		{
			// Every non-word character is stripped, so "x.png" becomes "xpng".
			filename = url.replaceAll("\\W", "");
		}
		return filename;
	}
}
