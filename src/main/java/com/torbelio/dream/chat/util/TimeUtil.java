/*
 * Turns a message timestamp into a short chat label: the time part when it shares today's date
 * string, 昨天 or 前天 for one or two local days back, and the date part otherwise. Day counts come
 * from day, which puts day boundaries at local midnight. getDay separately maps a date to a
 * Chinese weekday name.
 */
package com.torbelio.dream.chat.util;

import android.text.format.DateUtils;

import com.dalsanex.arocklite.utils.LYTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 把时间差输出成更友好的
 * 
 */
public class TimeUtil {
	public static String showMsgTime(long time) {
		String msgTime = LYTimeUtil.ConverTimeToString(time);
		long times = new Date().getTime();
		String nowTimeS = LYTimeUtil.ConverTimeToString(times);
		// The code expects a date and a time separated by a space, with the day of month as the
		// third '-' separated part of the date.
		String[] arrM = msgTime.split(" ");
		String[] arrN = nowTimeS.split(" ");
		String msgUse = null;
		if (arrM[0] != null && arrN[0] != null) {
			if (arrM[0].equals(arrN[0])) {
				msgUse = arrM[1];
			} else {
				String msgTemp = arrM[0].split("-")[2];
				char msgDecs = msgTemp.charAt(0);
				char mssDign = msgTemp.charAt(1);
				String nowTemp = arrN[0].split("-")[2];
				char nowDecs = nowTemp.charAt(0);
				char nowDign = nowTemp.charAt(1);
				if (msgDecs == nowDecs) {
					int msgDec = Integer
							.valueOf(String.valueOf(mssDign));
					int nowDec = Integer
							.valueOf(String.valueOf(nowDign));
					// Both branches give the same label: a message from 23:00 yesterday read at
					// 01:00 today has chaI 1 and shows 昨天, while a difference of three or more, or
					// of zero or less, shows the date part.
					int chaI = (int) (day(times) - day(time));
					if (chaI > 0) {
						if (chaI == 1) {
							msgUse = "昨天";
							return msgUse;
						} else if (chaI == 2) {
							msgUse = "前天";
							return msgUse;
						}
						msgUse = arrM[0];
						return msgUse;
					}
					msgUse = arrM[0];
				} else {
					int msgDec = Integer
							.valueOf(String.valueOf(msgTemp));
					int nowDec = Integer
							.valueOf(String.valueOf(nowTemp));
					int chaI = (int) (day(times) - day(time));
					if (chaI > 0) {
						if (chaI == 1) {
							msgUse = "昨天";
							return msgUse;
						} else if (chaI == 2) {
							msgUse = "前天";
							return msgUse;
						}
						msgUse = arrM[0];
						return msgUse;
					}
					msgUse = arrM[0];
				}
			}
		}
		return msgUse;
	}

	/** Days since the epoch in the local time zone. */
	private static long day(long time) {
		// At an offset of +8 hours, 16:00 UTC shifts to a whole multiple of a day, so it counts as
		// the next local day.
		return (time + TimeZone.getDefault().getOffset(time)) / DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * 根据日期计算是每周的每一天
	 * 
	 * @param time
	 * @return
	 */
	private String getDay(long time) {
		String weekDate = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String[] dateS = sdf.format(time).split("-");
		int c = Integer.valueOf(dateS[0].substring(0, 2));// 世纪
		int y = Integer.valueOf(dateS[0].substring(2, 4));// 年
		int m = Integer.valueOf(dateS[1]);// 月
		// January and February count as months 13 and 14 of the previous year, as Zeller's
		// congruence on the following lines requires.
		if (m < 3 || m > 14) {
			y--;
			m = m + 12;
		}
		int d = Integer.valueOf(dateS[2]);// 日
		int week = y / 4 + y + c / 4 - 2 * c + 26 * (m + 1) / 10 + d - 1;
		if (week < 0) {
			// 结果为负数时加7使其为正
			week = week % 7 + 7;
		} else {
			week = week % 7;
		}

		switch (Integer.valueOf(week)) {
		case 1:
			weekDate = "星期一";
			break;
		case 2:
			weekDate = "星期二";
			break;
		case 3:
			weekDate = "星期三";
			break;
		case 4:
			weekDate = "星期四";
			break;
		case 5:
			weekDate = "星期五";
			break;
		case 6:
			weekDate = "星期六";
			break;
		case 0:
		case 7:
			weekDate = "星期日";
			break;

		default:
			break;
		}

		return weekDate;
	}
}
