/*
 * Formats dates as year-month-day strings in the China locale and tells whether the current hour
 * falls in the early-morning settlement window. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package cn.garvidor.school.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public final class DateUtil {

    private static final String PATTERN_YMD = "yyyy-MM-dd";

    //系统日结时间：凌晨0点到2点
    private static final int SETTLEMENT_END_HOUR = 2;

    private DateUtil() {}

    /**
     * 日期转成 yyyy-MM-dd（可作文件夹名）
     */
    public static String dateToString(Date date) {
        return new SimpleDateFormat(PATTERN_YMD, Locale.CHINA).format(date);
    }

    /**
     * 今天的 yyyy-MM-dd
     */
    public static String getDateStrYMD() {
        return dateToString(new Date());
    }

    /**
     * 当前时间是否在凌晨0点到2点（系统日结时间）之内
     */
    public static boolean belongCalendar() {
        // HOUR_OF_DAY runs from 0 to 23, so only hours 0 and 1 pass: at 01:59 the result is true,
        // and at 02:00 it is false.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < SETTLEMENT_END_HOUR;
    }
}
