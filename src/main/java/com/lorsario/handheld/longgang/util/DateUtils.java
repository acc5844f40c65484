/*
 * Static helpers that turn "yyyy-MM-dd HH:mm:ss" timestamps (with a 'T' or a space between date
 * and time) into short display strings, and extract a frame from a video file.
 */
package com.lorsario.handheld.longgang.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateUtils {
	public static String get(String MyDate) throws ParseException
	{
		// Every 'T' becomes a space, so the ISO form matches the formatter. A string that still
		// does not match makes parse throw ParseException.
		MyDate = MyDate.replace("T", " ");		
		SimpleDateFormat formatter =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		Date date1 =formatter.parse(MyDate);
		Date date2=new Date();		
		long l1=date1.getTime();
		long l2=date2.getTime();
		String str="";
		// The bands are checked in order on the age in milliseconds. For example, 10 minutes gives
		// "10分钟前", 45 minutes "半小时前", 5.5 hours "5小时前" (truncated) and 18 hours "12小时前". A future
		// time has a negative age and gives "刚刚".
		if((l2-l1)<60*1000)
			str="刚刚";
		else if((l2-l1)<30*60*1000)
			str=Long.toString((l2-l1)/1000/60)+"分钟前";
		else if((l2-l1)<60*60*1000)
			str="半小时前";
		else if((l2-l1)<12*60*60*1000)
			str=Long.toString((l2-l1)/1000/60/60)+"小时前";
		else if((l2-l1)<24*60*60*1000)
			str="12小时前";
		else
		{
			Calendar instance1 = Calendar.getInstance();			  
			instance1.setTime(date1);
		
			Calendar instance2 = Calendar.getInstance();			  
			instance2.setTime(date2);
		
			boolean sameYear = instance1.get(Calendar.YEAR) == instance2.get(Calendar.YEAR);


			// At 24 hours or more, the date is cut from the normalized string: index 5–10 is
			// "MM-dd " within the same calendar year, and index 0–10 is "yyyy-MM-dd " otherwise,
			// both ending in the space.
			if(sameYear)
				str=MyDate.substring(5,11);
			else
				str=MyDate.substring(0,11);
		}
		
		
	    return str; 
	}
	// 返回精确到分钟的时间
	public static String getRebellionTime(String MyDate) throws ParseException
	{
		MyDate = MyDate.replace("T", " ");
		SimpleDateFormat formatter =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 =formatter.parse(MyDate);
		Date date2=new Date();
		long l1=date1.getTime();
		long l2=date2.getTime();
		String str="";

		// Keeps "yyyy-MM-dd HH:mm", dropping the seconds. The earlier parse still throws
		// ParseException for input that does not match the format.
		str=MyDate.substring(0,16);



		return str;
	}

	/**
	 * 得到一个视频的视频帧
	 * 
	 * @param videoPath
	 * @return bitmap
	 * @throws Throwable
	 */
	public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {

		Bitmap bitmap = null;
		MediaMetadataRetriever mediaMetadataRetriever = null;
		try {
			mediaMetadataRetriever = new MediaMetadataRetriever();

			// From API 14 on, the overload with an empty header map is used. Older versions use
			// the path-only overload.
			if (Build.VERSION.SDK_INT >= 14)

				mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());

			else

				mediaMetadataRetriever.setDataSource(videoPath);

			// 获取视频帧
			bitmap = mediaMetadataRetriever.getFrameAtTime();

		} catch (Exception e) {

			e.printStackTrace();

			// Any Exception is printed, then rethrown as a Throwable whose message is this fixed
			// prefix followed directly by the cause's message.
			throw new Throwable(
					"Exception in retriveVideoFrameFromVideo(String videoPath)"
                    + e.getMessage());

		} finally {
			// The retriever is released on both success and failure. The returned bitmap may be
			// null if no frame was available.
			if (mediaMetadataRetriever != null) {
				mediaMetadataRetriever.release();
			}
		}
		return bitmap;
	}
}
