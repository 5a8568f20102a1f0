/*
 * Turns a timestamp string into a rough Chinese relative-age label by comparing it with the
 * current time.
 */
package com.example.kf_playwithyou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDate {

	public static String getdate(String time) {// 日期判断
		// The input is expected as MM/dd/yyyy HH:mm:ss, with slashes or dashes and a two-digit
		// month and day. The substrings rebuild it as yyyy-MM-dd HH:mm:ss, and a string shorter
		// than 19 characters throws StringIndexOutOfBoundsException.
		String tim = time.replaceAll("/", "-");
		String t = tim.substring(6, 10);
		String t1 = tim.substring(0, 5);
		String t2 = tim.substring(10, 19);
		String ti = t + "-" + t1 + t2;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nows = new Date();
		try {
			Date date = dateFormat.parse(ti);
			// 2592000000 ms is 30 days, so months are 30-day blocks, and each unit is the elapsed
			// time truncated.
			long month = ((nows.getTime() - date.getTime()) / 2592000000L);// 月份
			long xq = (nows.getTime() - date.getTime()) / (24 * 60 * 60 * 1000 * 7);// 星期
			long day = (nows.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);// 天数
			long hous = ((nows.getTime() - date.getTime())  / (60 * 60 * 1000));// 小时
			long minute = ((nows.getTime() - date.getTime()) / (60 * 1000));// 分钟
			long miao = ((nows.getTime() - date.getTime()) / (1000));// 秒
			// A future timestamp gives a negative difference and also lands here.
			if (miao < 60) {
				ti = "刚刚";
			} else {
				if (minute >= 1 && minute < 2) {
					ti = "1分钟前";
				} else if (minute >= 2 && minute < 3) {
					ti = "2分钟前";
				} else if (minute >= 3 && minute < 4) {
					ti = "3分钟前";
				} else if (minute >= 4 && minute < 30) {
					// The buckets are coarse: 4 to 29 minutes all print 10分钟前, and 5 to 11 hours
					// print 5小时前.
					ti = "10分钟前";
				} else if (minute >= 30 && minute < 40) {
					ti = "30分钟前";
				} else if (minute >= 40 && minute < 60) {
					ti = "40分钟前";
				} else {
					if (hous >= 1 && hous < 2) {
						ti = "1小时前";
					} else if (hous >= 2 && hous < 5) {
						ti = "2小时前";
					} else if (hous >= 5 && hous < 12) {
						ti = "5小时前";
					} else if (hous >= 12 && hous < 24) {
						ti = "12小时前";
					} else {
						if (day >= 1 && day < 2) {
							ti = "1天前";
						} else if (day >= 2 && day < 3) {
							System.out.println("2天以前");
							ti = "2天前";
						} else if (day >= 3 && day < 4) {
							System.out.println("3天以前");
							ti = "3天前";
						} else if (day >= 4 && day < 7) {
							ti = "4天前";
						} else {
							// Weeks are tested only from 7 days on. For example, 28 or 29 days
							// gives xq 4 and month 0, so no branch matches and the reformatted
							// timestamp is returned, as it is for 4 months or more.
							if (xq >= 1 && xq < 2) {
								ti = "1星期前";
							} else if (xq >= 2 && xq < 3) {
								ti = "2星期前";
							} else if (xq >= 3 && xq < 5) {
								ti = "3星期前";
							} else {
								if (month >= 1 && month < 2) {
									ti = "1个月前";
								} else if (month >= 2 && month < 3) {
									ti = "2个月前";
								} else if (month >= 3 && month < 4) {
									ti = "3个月前";
								}
							}
						}
					}
				}
			}

		} catch (ParseException e) {
			// On a parse failure the reformatted string is returned unchanged.
			e.printStackTrace();
		}
		return ti;
	}
}
