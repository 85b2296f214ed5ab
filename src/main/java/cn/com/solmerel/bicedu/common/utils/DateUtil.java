/*
 * Formats dates and converts between yyyy-MM-dd strings and millisecond timestamps, creating a new
 * SimpleDateFormat with the China locale on each call so that no non-thread-safe formatter is
 * shared.
 */
package cn.com.solmerel.bicedu.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳（毫秒）互转
 */
public class DateUtil {

    private static final String YMD = "yyyy-MM-dd";

    /** yyyy-MM-dd */
    public static String dateToString(Date date) {
        return format(YMD, date);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String dateToString_1(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /** yyyy-MM-dd 转成毫秒时间戳；格式不对时为 "0" */
    public static String dateToStamp(String date) {
        try {
            // Parsing uses the device's default time zone, so the stamp is local midnight of that
            // day.
            return String.valueOf(new SimpleDateFormat(YMD, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            return "0";
        }
    }

    /** 毫秒时间戳转成 Date */
    public static Date getDate(String stamp) {
        // A null or non-numeric stamp throws NumberFormatException, which nothing here catches.
        return new Date(Long.parseLong(stamp));
    }

    /** 毫秒时间戳转成 yyyy-MM-dd */
    public static String stampToDate(String stamp) {
        return dateToString(getDate(stamp));
    }

    /** 某年某月（1-12）的最后一天 */
    public static int getMonthEnd(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the zero-based month and day 1
        // are set. Example: month 2 sets index 1 (February), giving 28 or 29 depending on the
        // year.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 当前时间 HH:mm:ss.SSS（日志用） */
    public static String dateToStampTest() {
        return format("HH:mm:ss.SSS", new Date());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
