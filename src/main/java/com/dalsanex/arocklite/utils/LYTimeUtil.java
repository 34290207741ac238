/*
 * Formats and parses timestamps and yyyy-MM-dd style strings for display, mostly as Chinese
 * labels. It also computes day and year differences, weekdays and star signs, and throttles
 * repeated clicks. Most methods build a new SimpleDateFormat or Calendar per call, in the default
 * time zone and locale. Two static fields hold shared state: lastClickTime for isFastClick, and
 * between_days, which the daysBetween and dayBetween methods write before returning it. Only
 * isSameDayOfMillis and isSameMinuteOfMillis are instance methods, reached through the lazily
 * built getInstance object.
 */
package com.dalsanex.arocklite.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LYTimeUtil {
	/**
	 * Time of the last click that isFastClick accepted; a click rejected as fast leaves it
	 * unchanged.
	 */
	private static long lastClickTime;
	private static LYTimeUtil instance;

	/**
	 * Holds the latest result of daysBetween or dayBetween; each call stores its result here and
	 * then returns it.
	 */
	static long between_days;

	public static LYTimeUtil getInstance() {
		if (instance == null) {
			instance = new LYTimeUtil();
		}
		return instance;
	}

	/**
	 * Builds a label from two parts: a clock part with a period word, and a date part chosen by
	 * how far back then is. Before this year gives year-month-day; before this week's Monday gives
	 * month-day; before yesterday gives the weekday; yesterday gives 昨天; anything from today's
	 * midnight on, including future times, gives 今天.
	 */
	public static String parseTime(long then) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		int now_year = calendar.get(Calendar.YEAR);
		int now_month = calendar.get(Calendar.MONTH) + 1;
		int now_day = calendar.get(Calendar.DAY_OF_MONTH);
		// 1 for Monday through 7 for Sunday: the week starts at Monday's midnight.
		int now_week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

		calendar.set(now_year, now_month - 1, now_day, 0, 0, 0);
		long midnightOfToday = calendar.getTimeInMillis();
		// Yesterday's midnight is taken as exactly 24 hours earlier, not recomputed from the
		// calendar.
		long midnightOfYesterday = midnightOfToday - MILLIS_IN_DAY;
		calendar.set(now_year, 0, 1, 0, 0, 0);
		long midnightOfThisYear = calendar.getTimeInMillis();

		calendar.setTimeInMillis(then);
		int then_year = calendar.get(Calendar.YEAR);
		int then_month = calendar.get(Calendar.MONTH) + 1;
		int then_day = calendar.get(Calendar.DAY_OF_MONTH);
		// Sunday is 0 through Saturday 6, matching the switch below; this differs from now_week,
		// which counts Monday as 1.
		int then_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int then_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int then_minute = calendar.get(Calendar.MINUTE);

		String show_hour = "" + then_hour;
		String show_minute = "" + then_minute;
		// Pads to two digits, so 9 hours 5 minutes becomes "09:05".
		if (then_hour < 10) {
			show_hour = "0" + show_hour;
		}
		if (then_minute < 10) {
			show_minute = "0" + show_minute;
		}
		String show_time = show_hour + ":" + show_minute;
		// Bands are [0,6) 凌晨, [6,12) 上午, [12,14) 中午, [14,18) 下午, then 晚上; 13:30 becomes "中午13:30".
		if (then_hour < 6) {
			show_time = "凌晨" + show_time;
		} else if (then_hour < 12) {
			show_time = "上午" + show_time;
		} else if (then_hour < 14) {
			show_time = "中午" + show_time;
		} else if (then_hour < 18) {
			show_time = "下午" + show_time;
		} else {
			show_time = "晚上" + show_time;
		}

		String show_date = "";
		String prefix = "";
		if (then < midnightOfThisYear) {
			show_date = then_year + "年" + then_month + "月" + then_day + "日";
		} else if (then < midnightOfToday - MILLIS_IN_DAY * (now_week - 1)) {
			show_date = then_month + "月" + then_day + "日";
		} else if (then < midnightOfYesterday) {
			switch (then_week) {
			case 0:
				prefix = "周日";
				break;
			case 1:
				prefix = "周一";
				break;
			case 2:
				prefix = "周二";
				break;
			case 3:
				prefix = "周三";
				break;
			case 4:
				prefix = "周四";
				break;
			case 5:
				prefix = "周五";
				break;
			case 6:
				prefix = "周六";
				break;
			default:
				break;
			}

		} else if (then < midnightOfToday) {
			prefix = "昨天";
		} else {
			prefix = "今天";
		}

		// At most one of show_date and prefix is non-empty, giving forms like "3月5日 下午15:20" or
		// "昨天 晚上20:01".
		return show_date + prefix + " " + show_time;
	}

	public boolean isSameDayOfMillis(final long date1, final long date2) {
		// Each time is shifted by the default time zone's offset, so days count from local midnight.
		long day1 = (date1 + TimeZone.getDefault().getOffset(date1)) / MILLIS_IN_DAY;
		long day2 = (date2 + TimeZone.getDefault().getOffset(date2)) / MILLIS_IN_DAY;
		return day1 == day2;
	}

	/**
	 * Compares whole minutes counted from the epoch, so 59,999 ms and 60,000 ms are in different
	 * minutes. Logs both inputs.
	 */
	public boolean isSameMinuteOfMillis(final long date1, final long date2) {
		Log.d("TimeUtil", "date1=" + date1 + ",date2=" + date2);
		long minute1 = date1 / MILLIS_IN_MINUTE;
		long minute2 = date2 / MILLIS_IN_MINUTE;
		return minute1 == minute2;
	}

	/**
	 * 将Date转换成字符串型
	 * 
	 * @param date
	 *            日期
	 * @return 字串符型日期
	 */
	public static String ConverToString(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * Returns everything after the first '-', so "yyyy-MM-dd" gives "MM-dd". With no '-', indexOf
	 * returns -1 and the whole string comes back.
	 */
	public static String getMD(String ymd) {
		// 获取“-”第一次出现的位置
		int begin = ymd.indexOf("-");
		return ymd.substring(begin + 1);
	}

	/**
	 * 获得两个日期相差天数
	 * 
	 * @return
	 * @throws Exception
	 */
	public static int getDayNum(String bingTime, String endTime) throws Exception {
		// Both strings parse to local midnight, and the millisecond gap is divided by a day with
		// truncation toward zero; the result is negative when endTime is earlier.
		Date date1 = ConverToDate(bingTime);
		Date date2 = ConverToDate(endTime);
		long time = date2.getTime() - date1.getTime();
		int num = (int) (time / (24 * 60 * 60 * 1000));
		return num;
	}

	/**
	 * 将字符串转换成日期型
	 * 
	 * @param strDate
	 *            字符串
	 * @return 日期格式日期
	 */
	public static Date ConverToDate(String strDate) throws Exception {
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing. Text that can't be parsed throws ParseException.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}

	/**
	 * 将字符串转换成日期型(时分秒)
	 * 
	 * @param strDate
	 *            字符串
	 * @return 日期格式日期
	 */
	public static Date ConversToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.parse(strDate);
	}

	/**
	 * 毫秒格式转时间
	 * 
	 * @param time
	 * @return yyyy-MM-dd
	 */
	public static String ConverToString(long time) {
		Date date = new Date(time);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * 毫秒格式转时间
	 * 
	 * @param time
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String ConverTimeToString(long time) {
		Date date = new Date(time);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return df.format(date);
	}

	/**
	 * yyyy-MM-dd格式的时间转毫秒时间戳，解析失败返回null
	 * 
	 * @param time
	 * @return 毫秒时间戳
	 */
	public static Long dateStringToConver(String time) {
		// A ParseException is printed and null is returned, so callers must check before unboxing.
		Long millionSeconds = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * yyyy-MM-dd HH:mm格式的时间转毫秒时间戳，解析失败返回null
	 * 
	 * @param time
	 * @return 毫秒时间戳
	 */
	public static Long StringToConverTime(String time) {
		Long millionSeconds = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * Pads each field by hand into yyyy-MM-dd HH:mm:ss, the same pattern ConversToDate and
	 * daysBetween parse.
	 */
	public static String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		int now_year = calendar.get(Calendar.YEAR);
		int now_month = calendar.get(Calendar.MONTH) + 1;
		int now_day = calendar.get(Calendar.DAY_OF_MONTH);
		int now_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int now_minute = calendar.get(Calendar.MINUTE);
		int now_second = calendar.get(Calendar.SECOND);

		return now_year + "-" + ((now_month < 10) ? ("0" + now_month) : now_month) + "-"
				+ ((now_day < 10) ? ("0" + now_day) : now_day) + " "
				+ ((now_hour < 10) ? ("0" + now_hour) : now_hour) + ":"
				+ ((now_minute < 10) ? ("0" + now_minute) : now_minute) + ":"
				+ ((now_second < 10) ? ("0" + now_second) : now_second);
	}

	/**
	 * Same as dateStringToConver: yyyy-MM-dd to milliseconds, or null on ParseException.
	 */
	public static Long StringToConver(String time) {
		Long millionSeconds = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			millionSeconds = sdf.parse(time).getTime();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return millionSeconds;
	}

	/**
	 * Expects at least three dash-separated integers. Fewer parts throw
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. The
	 * result is null only if w falls outside 0..6.
	 */
	public static String getWeek2(String date) {
		String[] spStr = date.split("-");
		String year = spStr[0];
		String month = spStr[1];
		String day = spStr[2];
		String xingqitian = "周日";
		String xingqiyi = "周一";
		String xingqier = "周二";
		String xingqisan = "周三";
		String xingqisi = "周四";
		String xingqiwu = "周五";
		String xingqiliu = "周六";
		String week = null;
		int m, d;
		int y;
		y = Integer.parseInt(year);
		m = Integer.parseInt(month);
		d = Integer.parseInt(day);
		// 一月和二月按上一年的十三月和十四月计算
		if (m < 3) {
			m += 12;
			y--;
		}
		// 2m + 3(m+1)/5 adds the month offsets, and y + y/4 - y/100 + y/400 adds the leap days; y
		// >> 2 equals y/4 for non-negative years. The +1 aligns the result so that 0 means Sunday,
		// matching the switch.
		int w = (d + 1 + 2 * m + 3 * (m + 1) / 5 + y + (y >> 2) - y / 100 + y / 400) % 7;
		switch (w) {
		case 0:
			week = xingqitian;
			break;
		case 1:
			week = xingqiyi;
			break;
		case 2:
			week = xingqier;
			break;
		case 3:
			week = xingqisan;
			break;
		case 4:
			week = xingqisi;
			break;
		case 5:
			week = xingqiwu;
			break;
		case 6:
			week = xingqiliu;
			break;
		default:
			break;
		}
		return week;
	}

	/**
	 * 返回两个Date 类型 之前的天数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int toDayNum(Date date1, Date date2) {
		// Truncates toward zero, so a 47-hour gap counts as 1 day; negative when date2 is before
		// date1.
		long time = date2.getTime() - date1.getTime();
		int day_num = (int) (time / (24 * 60 * 60 * 1000));
		return day_num;
	}

	public static int toDayNum(String date1, String date2) throws Exception {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		long time = df.parse(date2).getTime() - df.parse(date1).getTime();
		int day_num = (int) (time / (24 * 60 * 60 * 1000));
		return day_num;
	}

	/** 一天的秒 */
	public static int SECOND_IN_DAY = 60 * 60 * 24;

	/** 一天的毫秒 */
	public static long MILLIS_IN_DAY = 1000L * SECOND_IN_DAY;

	/** 一分钟的毫秒 */
	public static long MILLIS_IN_MINUTE = 60000;

	/**
	 * 判断距上次点击是否不足500毫秒
	 * 
	 */
	public static synchronized boolean isFastClick() {
		// Locked on the class. A click within 500 ms of the last accepted one returns true and
		// does not move lastClickTime, so the window is measured from the accepted click. For
		// example, clicks at T, T+400 and T+800 return false, true and false.
		long time = System.currentTimeMillis();
		boolean flag;
		if (time - lastClickTime < 500) {
			flag = true;
		} else {
			lastClickTime = time;
			flag = false;
		}
		return flag;
	}

	/**
	 * 返回当前日期与某日的时间差（年份）
	 * 
	 * @param date
	 * @return
	 */
	public static int birthday(String date) {
		// Counts whole years from a "y-m-d" string. It subtracts one when this year's month and
		// day have not yet been reached: with today on month 5 day 10 and a date on month 5 day
		// 11, it returns the year difference minus 1. Prints its steps to standard output.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		int now_year = calendar.get(Calendar.YEAR);
		int now_month = calendar.get(Calendar.MONTH) + 1;
		int now_day = calendar.get(Calendar.DAY_OF_MONTH);
		// 获得当前时间
		System.out.println("then:" + now_year + "年" + now_month + "月" + now_day
				+ "日");
		String[] spStr = date.split("-");
		// 拆分出年、月、日
		String date_year = spStr[0];
		System.out.println("then:" + date_year);
		String date_month = spStr[1];
		System.out.println("then:" + date_month);
		String date_day = spStr[2];
		System.out.println("then:" + date_day);
		int age = 0;
		age = now_year - Integer.parseInt(date_year);
		if (now_month - Integer.parseInt(date_month) > 0) {
			System.out.println("then:" + age);
			return age;

		} else if (now_month - Integer.parseInt(date_month) == 0) {
			if (now_day - Integer.parseInt(date_day) >= 0) {
				return age;
			} else {
				return age - 1;
			}
		} else {
			return age - 1;
		}
	}

	/**
	 * 返回两个yyyy-MM-dd HH:mm:ss格式时间相差的天数
	 * 
	 * @param smdate
	 * @param bdate
	 * @return
	 */
	public static int daysBetween(String smdate, String bdate) {
		// Both strings need the full time part. The gap is divided by 86,400,000 with truncation,
		// so 23 hours gives 0. A parse failure is rethrown as IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			long time2 = cal.getTimeInMillis();
			between_days = (time2 - time1) / (1000 * 3600 * 24);

		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		// Converts the long through its text form, so a value outside the int range throws
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 返回字符串时间与当前时间的时间差
	 * 
	 * @param smdate
	 * @return
	 */
	public static int daysBetween(String smdate) {
		// Counts days from the parsed time to now. On a ParseException it only prints the trace
		// and returns whatever between_days already holds, which is 0 before any earlier call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(new Date(System.currentTimeMillis()));
			long time2 = cal.getTimeInMillis();
			between_days = (time2 - time1) / (1000 * 3600 * 24);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 返回某日期天数的时间差
	 * 
	 * @param smdate
	 * @param bdate
	 * @return
	 */
	public static int dayBetween(String smdate, String bdate) {
		// Same as daysBetween(String, String) but with date-only strings parsed at local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(smdate));
			long time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			long time2 = cal.getTimeInMillis();
			between_days = (time2 - time1) / (1000 * 3600 * 24);

		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 根据yyyy-MM-dd格式的日期显示星座
	 * 
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static String getStarSeat(String date) throws Exception {
		String starSeat;
		Date d = ConverToDate(date);
		// Date.getMonth is zero-based, hence the +1; getDate returns the day of the month.
		int mouth = d.getMonth() + 1;
		int day = d.getDate();
		starSeat = getStarSeat(mouth, day);
		return starSeat;
	}

	/**
	 * 根据月份和日期获得月星座
	 * 
	 * @param mouth
	 * @param day
	 * @return
	 */
	public static String getStarSeat(int mouth, int day) {
		// The final else covers 2/19 to 3/20 and also any input no range matches, such as month 0
		// or 13, which yields 双鱼座.
		String starSeat;
		if ((mouth == 3 && day >= 21) || (mouth == 4 && day <= 19)) {
			starSeat = "白羊座";
		} else if ((mouth == 4 && day >= 20) || (mouth == 5 && day <= 20)) {
			starSeat = "金牛座";
		} else if ((mouth == 5 && day >= 21) || (mouth == 6 && day <= 21)) {
			starSeat = "双子座";
		} else if ((mouth == 6 && day >= 22) || (mouth == 7 && day <= 22)) {
			starSeat = "巨蟹座";
		} else if ((mouth == 7 && day >= 23) || (mouth == 8 && day <= 22)) {
			starSeat = "狮子座";
		} else if ((mouth == 8 && day >= 23) || (mouth == 9 && day <= 22)) {
			starSeat = "处女座";
		} else if ((mouth == 9 && day >= 23) || (mouth == 10 && day <= 23)) {
			starSeat = "天秤座";
		} else if ((mouth == 10 && day >= 24) || (mouth == 11 && day <= 22)) {
			starSeat = "天蝎座";
		} else if ((mouth == 11 && day >= 23) || (mouth == 12 && day <= 21)) {
			starSeat = "射手座";
		} else if ((mouth == 12 && day >= 22) || (mouth == 1 && day <= 19)) {
			starSeat = "摩羯座";
		} else if ((mouth == 1 && day >= 20) || (mouth == 2 && day <= 18)) {
			starSeat = "水瓶座";
		} else {
			starSeat = "双鱼座";
		}
		return starSeat;
	}

	/**
	 * 根据月份和日期获取星座码
	 * 
	 * @param mouth
	 * @param day
	 * @return
	 */
	public static int getStarSeatCode(int mouth, int day) {
		// Codes 1 to 12 follow the same ranges and order as getStarSeat(int, int), starting at 1
		// for 白羊座; the two methods must change together.
		int starSeat;
		if ((mouth == 3 && day >= 21) || (mouth == 4 && day <= 19)) {
			starSeat = 1;
		} else if ((mouth == 4 && day >= 20) || (mouth == 5 && day <= 20)) {
			starSeat = 2;
		} else if ((mouth == 5 && day >= 21) || (mouth == 6 && day <= 21)) {
			starSeat = 3;
		} else if ((mouth == 6 && day >= 22) || (mouth == 7 && day <= 22)) {
			starSeat = 4;
		} else if ((mouth == 7 && day >= 23) || (mouth == 8 && day <= 22)) {
			starSeat = 5;
		} else if ((mouth == 8 && day >= 23) || (mouth == 9 && day <= 22)) {
			starSeat = 6;
		} else if ((mouth == 9 && day >= 23) || (mouth == 10 && day <= 23)) {
			starSeat = 7;
		} else if ((mouth == 10 && day >= 24) || (mouth == 11 && day <= 22)) {
			starSeat = 8;
		} else if ((mouth == 11 && day >= 23) || (mouth == 12 && day <= 21)) {
			starSeat = 9;
		} else if ((mouth == 12 && day >= 22) || (mouth == 1 && day <= 19)) {
			starSeat = 10;
		} else if ((mouth == 1 && day >= 20) || (mouth == 2 && day <= 18)) {
			starSeat = 11;
		} else {
			starSeat = 12;
		}
		return starSeat;
	}

	/**
	 * 该方法用来将时间戳转换成刚刚，*分钟前，*小时前，昨天或日期
	 * 
	 * @param time
	 * @return String
	 */

	public static String getTime(Long time) {
		// A future time gives a negative diff and reads 刚刚. As an example, a diff of 150,000 ms
		// gives "2分钟前". In the last branch, the first 10 characters of "yyyy-MM-dd HH:mm" are the
		// yyyy-MM-dd part. A null argument throws on unboxing.
		Date date = new Date();
		Long diff = date.getTime() - time;
		String s;
		if (diff < 60000) {
			s = "刚刚";
		} else if (diff > 60000 && diff < 3600000) {
			s = diff / 60000 + "分钟前";
		} else if (diff > 3600000 && diff < 86400000) {
			s = diff / 3600000 + "小时前";
		} else if (diff > 86400000 && diff < 172800000) {
			s = "昨天";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String str = sdf.format(new Date(time));

			s = new StringBuffer(str).subSequence(0, 10).toString();
		}
		return s;
	}

	/**
	 * Same labelling as parseTime, except that a difference of 0, 1 or 2 calendar days is replaced
	 * by 今天, 昨天 or 前天.
	 */
	public static String parseTimeChatTwo(long then) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		int now_year = calendar.get(Calendar.YEAR);
		int now_month = calendar.get(Calendar.MONTH) + 1;
		int now_day = calendar.get(Calendar.DAY_OF_MONTH);
		// Same Monday-is-1 numbering as in parseTime, used for the start-of-week threshold.
		int now_week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

		calendar.set(now_year, now_month - 1, now_day, 0, 0, 0);
		long midnightOfToday = calendar.getTimeInMillis();
		long midnightOfYesterday = midnightOfToday - MILLIS_IN_DAY;
		calendar.set(now_year, 0, 1, 0, 0, 0);
		long midnightOfThisYear = calendar.getTimeInMillis();

		calendar.setTimeInMillis(then);
		int then_year = calendar.get(Calendar.YEAR);
		int then_month = calendar.get(Calendar.MONTH) + 1;
		int then_day = calendar.get(Calendar.DAY_OF_MONTH);
		int then_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int then_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int then_minute = calendar.get(Calendar.MINUTE);

		String show_hour = "" + then_hour;
		String show_minute = "" + then_minute;
		if (then_hour < 10) {
			show_hour = "0" + show_hour;
		}
		if (then_minute < 10) {
			show_minute = "0" + show_minute;
		}
		String show_time = show_hour + ":" + show_minute;
		if (then_hour < 6) {
			show_time = "凌晨" + show_time;
		} else if (then_hour < 12) {
			show_time = "上午" + show_time;
		} else if (then_hour < 14) {
			show_time = "中午" + show_time;
		} else if (then_hour < 18) {
			show_time = "下午" + show_time;
		} else {
			show_time = "晚上" + show_time;
		}

		String show_date = "";
		String prefix = "";
		if (then < midnightOfThisYear) {
			show_date = then_year + "年" + then_month + "月" + then_day + "日";
		} else if (then < midnightOfToday - MILLIS_IN_DAY * (now_week - 1)) {
			show_date = then_month + "月" + then_day + "日";
		} else if (then < midnightOfYesterday) {
			switch (then_week) {
			case 0:
				prefix = "周日";
				break;
			case 1:
				prefix = "周一";
				break;
			case 2:
				prefix = "周二";
				break;
			case 3:
				prefix = "周三";
				break;
			case 4:
				prefix = "周四";
				break;
			case 5:
				prefix = "周五";
				break;
			case 6:
				prefix = "周六";
				break;
			default:
				break;
			}

		} else if (then < midnightOfToday) {
			prefix = "昨天";
		} else {
			prefix = "今天";
		}

		String result;

		// Calendar days between then and today: 0, 1 and 2 become 今天, 昨天 and 前天. Any other
		// difference falls back to the parseTime-style label built above.
		int daysAgo = then >= midnightOfToday ? 0 : (int) ((midnightOfToday - then - 1) / MILLIS_IN_DAY) + 1;

		// Traced results: one millisecond before today's midnight gives 1, exactly yesterday's
		// midnight gives (MILLIS_IN_DAY - 1) / MILLIS_IN_DAY + 1 = 1, and one millisecond earlier
		// gives 2.
		switch (daysAgo) {
		case 0:
			result = "今天" + " " + show_time;
			break;
		case 1:
			result = "昨天" + " " + show_time;
			break;

		case 2:
			result = "前天" + " " + show_time;
			break;

		default:
			result = show_date + prefix + " " + show_time;

			break;
		}
		return result;

	}

	/**
	 * Picks the coarsest relative label: 刚刚, minutes, hours, 昨天, 2 to 6 天前, then 1 to 3 周前. Older
	 * times use MM-dd within the current year and yyyy-MM-dd otherwise. For example, a diff of
	 * 864,000,000 ms (10 days) gives "1周前".
	 */
	public static String parseTimeChat(long then) {

		String s;

		long now = System.currentTimeMillis();

		Long diff = now - then;

		if (diff < 60000) {
			s = "刚刚";
		} else if (diff > 60000 && diff < 3600000) {
			s = diff / 60000 + "分钟前";
		} else if (diff > 3600000 && diff < 86400000) {
			int hours = (int) (diff / 3600000);
			s = hours + "小时前";
		} else if (diff > 86400000 && diff < 172800000) {
			s = "昨天";
		} else {

			if (diff > 172800000 && diff < 604800000) { // 2-7天，*天前

				s = (int) (diff / (24 * 60 * 60 * 1000)) + "天前";
			} else if (diff > 604800000 && diff < 4L * 7 * 24 * 60 * 60 * 1000) {// 1-4周，*周前
				s = (int) (diff / (7 * 24 * 60 * 60 * 1000)) + "周前";

			} else {

				// 更早的时间判断是否是当前年份
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(now);
				int now_year = calendar.get(Calendar.YEAR);
				calendar.setTimeInMillis(then);
				int then_year = calendar.get(Calendar.YEAR);

				if (now_year == then_year) {
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
					// DateFormat.format accepts a Number, which it reads as epoch milliseconds, so
					// the long is passed directly.
					s = sdf.format(then);
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					s = sdf.format(then);
				}

			}
		}
		return s;
	}

	/**
	 * 时间毫秒转为时分
	 * HH:mm
	 * @param time
	 * @return
	 */
	public static String getHourAndMin(long time) {
		// Uses 24-hour HH, so the output has no period word, unlike parseTime.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * 得到格式化后的 MM-dd HH:mm类型的时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTime(long time) {
		// Called with a primitive long, Java picks this overload; a boxed Long picks
		// getTime(Long), which returns relative labels instead.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(time));
	}
}
