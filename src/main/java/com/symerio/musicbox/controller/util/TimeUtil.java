/*
 * Formats, parses and compares times with SimpleDateFormat in the default time zone, and picks
 * random instants within a range or between two hours of tomorrow. Each method creates its own
 * formatter, so no format object is held in a field.
 */
package com.symerio.musicbox.controller.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TimeUtil {
	private static final String TAG = TimeUtil.class.getSimpleName();

	public static final long SECOND_MILLIS = 1000;
	public static final long MINUTE_MILLIS = 60 * 1000;
	public static final long HOUR_MILLIS = 60 * 60 * 1000;
	/**
	 * Computed in int arithmetic before widening to long; 86,400,000 fits below Integer.MAX_VALUE.
	 */
	public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

	/** 格式化日期字符串 */
	private static String formatDateTime(long timeMillis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(timeMillis));
	}

	private static String formatDateMinute(long timeMillis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(timeMillis));
	}

	public static String formatDateFileName(long timeMillis) {
		// Underscores replace the space and colons of the usual pattern so the text can sit in a
		// file name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		return format.format(new Date(timeMillis));
	}

	private static String today() {
		Date nowTime = new Date();
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd");
		return sdfNow.format(nowTime);
	}

	private static boolean isSameDay(Date d1, Date d2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Two dates count as the same day when their yyyy-MM-dd text matches in the default time
		// zone, so the time of day is ignored.
		return sdf.format(d1).equalsIgnoreCase(sdf.format(d2));
	}

	/**
	 * 获得当前系统时间的字符串
	 * 
	 * @return 字符串(带时区差)
	 */
	private static String nowWithZone() {
		Date nowTime = new Date();
		// The trailing Z adds the numeric offset, giving the same pattern parseDateTime reads.
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		return sdfNow.format(nowTime);
	}

	/**
	 * get current date time with ms format:yyyy-MM-dd HH:mm:ss.SSS
	 * 
	 * @return ms
	 */
	private static String nowMillisString() {
		Date nowTime = new Date();
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdfNow.format(nowTime);
	}

	private static String formatDateMillis(Date datetime) {
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdfNow.format(datetime);
	}

	/**
	 * Parse string to date
	 * 
	 * @param s
	 *            日期字符串(yyyy-MM-dd HH:mm:ss.SSSZ)
	 * @return 日期（Date）
	 */
	private static Date parseDateTime(String s) {
		Date date = null;
		try {
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
			// On a ParseException the trace is logged and null is returned, so callers must check
			// for null.
			date = sdfNow.parse(s);
		} catch (ParseException e) {
			Logger.printStackTrace(e);
		}

		return date;
	}

	/**
	 * file timestamp
	 * 
	 * @return file timestamp
	 */
	private static String fileTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date();
		return sdf.format(date);
	}

	private static Long currentTimeMillis() {
		Date date = new Date();
		return date.getTime();
	}

	/**
	 * Calculate a random long between min (inclusive) and max (exclusive).
	 */
	private static long randomLongInRange(final long min, final long max) {
		Random rand = new Random();
		rand.setSeed(System.currentTimeMillis());
		// nextDouble lies in [0, 1), so with min 10 and max 20 a draw of 0.5 gives 15, and the
		// result never reaches max.
		return (long) (rand.nextDouble() * (max - min)) + min;
	}

	/**
	 * Random time tomorrow between two hours of day
	 * 
	 * @param bottomHour
	 *            range: 0 to 23
	 * @param topHour
	 *            range: 0 to 23
	 */
	private static long randomTimeTomorrow(int bottomHour, int topHour) {
		Calendar calendar = Calendar.getInstance();
		// Moving one day ahead first puts both hour bounds below on tomorrow's date.
		calendar.add(Calendar.DATE, 1);

		long bottomRange = hourOfDayMillis(calendar, bottomHour);
		// hourOfDayMillis changes the shared calendar, but each call resets hour, minute, second
		// and millisecond, so the second call does not depend on the first. With hours 9 and 17
		// the span is 8 hours, which is 28,800,000 ms.
		long topRange = hourOfDayMillis(calendar, topHour);

		Random rand = new Random();
		rand.setSeed(System.currentTimeMillis());
		return bottomRange + (long) ((topRange - bottomRange) * rand.nextDouble());
	}

	/**
	 * Sets the calendar to the start of the given hour on its current date and returns that
	 * instant in epoch milliseconds; the calendar stays changed.
	 */
	private static long hourOfDayMillis(Calendar calendar, int amHour) {
		calendar.set(Calendar.HOUR_OF_DAY, amHour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	private static boolean isTimeReached(long scheduledTime) {
		long now = Calendar.getInstance().getTimeInMillis();
		Logger.log(TAG, "scheduledTime=" + scheduledTime + ", now=" + now);
		// Equal times count as reached.
		if (now >= scheduledTime) {
			return true;
		}
		return false;
	}

}
