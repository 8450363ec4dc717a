/*
 * Converts between epoch milliseconds, Date, Calendar, Timestamp and strings, and builds
 * relative-age text. Each method that formats or parses makes a new SimpleDateFormat in the
 * default time zone and locale, and an empty pattern falls back to DATE_TIME_PATTERN. The
 * round-trip helpers format a value and parse it back so that fields finer than the pattern are
 * dropped, and isToday builds on that to compare calendar days. Parse failures are printed and
 * become null, or 0 from parseToMillis, while toDate and toTimestamp throw on input they cannot
 * convert.
 */
package com.torsarix.spreaditapp.util;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String DATE_TIME_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String MONTH_PATTERN = "yyyy-MM";


    /**
     * Formats the present instant with DATE_TIME_PATTERN in the default time zone.
     */
    public static String getCurrentDateTime(){
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);

        return format.format(new Date());
    }


    /**
     * 将毫秒数按格式转换成日期
     * @param ms
     * @param pattern
     * @return
     */
    public static Date roundTripMillisToDate(long ms, String pattern) {
        if (TextUtils.isEmpty(pattern)){
            //默认格式
            pattern = DATE_TIME_PATTERN;
        }
        // Formatting and parsing back drops every field the pattern does not show; with
        // DATE_TIME_MINUTE_PATTERN, for example, seconds and milliseconds become zero.
        String formatDate = formatDate(new Date(ms), pattern);
        Date date = parseDate(formatDate, pattern);
        return date;
    }

    public static String roundTripMillisToString(long ms, String pattern) {
        Date date = roundTripMillisToDate(ms,pattern);
        // The result equals formatting ms directly with the pattern, because the parse step only
        // dropped fields the pattern does not print.
        String dateStr = formatDate(date, pattern);
        return dateStr;
    }

    /**
     * 将输入的日期字符串转换成 毫秒度数
     * @param time 2016-03-09 03:15:41
     * @param pattern
     * @return 毫秒数
     */
    public static long parseToMillis(String time, String pattern) {
        // Text that does not match the pattern yields 0, the same value as the epoch itself.
        Date date = parseDate(time, pattern);
        if (date == null) {
            return 0;
        }
        return toMillis(date);
    }

    /**
     * 返回的是毫秒数
     * @param date
     * @return
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 将日期格式化成字符串格式，pattern为空，则使用默认值:yyyy-MM-dd HH:mm:ss
     * @param date
     * @param pattern
     * @return
     */
    public static String formatDate(Date date, String pattern) {
        if(TextUtils.isEmpty(pattern)){
            pattern = DATE_TIME_PATTERN;//默认格式
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        return f.format(date);
    }

    public static String formatCalendar(Calendar time, String pattern) {
        if(TextUtils.isEmpty(pattern)){
            pattern = DATE_TIME_PATTERN;//默认格式
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        // Only the calendar's instant is passed on, so the text is in the default time zone, not
        // the calendar's own zone.
        return formatDate(time.getTime(),pattern);
    }


    /**
     * 将字符串解析成日期
     * @param dateStr 转换前的日格式
     * @param pattern yyyy年MM月dd日
     * @return
     */
    public static Date parseDate(String dateStr, String pattern) {
        if(TextUtils.isEmpty(pattern)){
            pattern = DATE_TIME_PATTERN;//默认格式
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            // The exception is only printed; callers receive null and have to check for it.
            e.printStackTrace();
        }
        return date;
    }

    public static Calendar parseToCalendar(String date, String pattern) {
        if(TextUtils.isEmpty(pattern)){
            pattern = DATE_TIME_PATTERN;//默认格式
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal;
    }

    public static boolean isToday(long millisecond) {
        // Both sides are reduced to yyyy-MM-dd text in the default zone, so any instant from local
        // midnight up to the next midnight counts as today.
        Date date = roundTripMillisToDate(millisecond, DATE_PATTERN);
        String dateStr = formatDate(date, DATE_PATTERN);
        String currentDate = formatCurrentDateTime(DATE_PATTERN);
        return dateStr.equals(currentDate);
    }

    public static Timestamp toTimestamp(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Calendar) {
            Calendar calendar = (Calendar) value;
            return new Timestamp(calendar.getTimeInMillis());
        }

        // Timestamp is tested before Date because it is a Date subclass; it is returned as the
        // same object instead of being copied.
        if (value instanceof java.sql.Timestamp) {
            return (java.sql.Timestamp) value;
        }

        if (value instanceof java.util.Date) {
            java.util.Date date = (java.util.Date) value;
            return new java.sql.Timestamp(date.getTime());
        }

        // Numbers and numeric strings must be positive: 0, negatives and any other type, which
        // leaves this at 0, throw IllegalArgumentException, and a non-numeric string throws
        // NumberFormatException from Long.parseLong.
        long longValue = 0;

        if (value instanceof Number) {
            Number number = (Number) value;
            longValue = number.longValue();
        }

        if (value instanceof String) {
            String strVal = (String) value;

            if (strVal.length() == 0) {
                return null;
            }

            longValue = Long.parseLong(strVal);
        }

        if (longValue <= 0) {
            throw new IllegalArgumentException("can not cast to Date, value : " + value);
        }

        return new Timestamp(longValue);
    }

    /**
     * 对系统时间进行格式化
     */
    public static String formatCurrentDateTime(String pattern) {
        if(TextUtils.isEmpty(pattern)){
            pattern = DATE_TIME_PATTERN;//默认格式
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        String currentTime = format.format(new Date());
        return currentTime;
    }

    public static Date toDate(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Calendar) {
            Calendar calendar = (Calendar) value;
            return calendar.getTime();
        }

        if (value instanceof java.util.Date) {
            return (java.util.Date) value;
        }

        // Starts at -1 so other types fail the check below, while 0 is accepted as the epoch,
        // unlike in toTimestamp.
        long longValue = -1;

        if (value instanceof Number) {
            Number number = (Number) value;
            longValue = number.longValue();
        }

        if (value instanceof String) {
            String strVal = (String) value;
            // A string with a hyphen is parsed as a date chosen by length: 10 characters uses
            // yyyy-MM-dd, 19 uses yyyy-MM-dd HH:mm:ss, and any other length tries the millisecond
            // pattern. A negative number string such as "-5" also lands here and fails.
            if (strVal.indexOf('-') != -1) {
                String format = "yyyy-MM-dd HH:mm:ss";
                if (strVal.length() == "yyyy-MM-dd".length()) {
                    format = "yyyy-MM-dd";
                } else if (strVal.length() != format.length()) {
                    format = "yyyy-MM-dd HH:mm:ss.SSS";
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                try {
                    return dateFormat.parse(strVal);
                } catch (ParseException e) {
                    throw new IllegalArgumentException("can not cast to Date, value : " + strVal);
                }
            }

            if (strVal.length() == 0) {
                return null;
            }

            longValue = Long.parseLong(strVal);
        }

        if (longValue < 0) {
            throw new IllegalArgumentException("can not cast to Date, value : " + value);
        }

        return new java.util.Date(longValue);
    }

    /**
     * 获取友好的时间文本
     * @param ms
     * @return
     */
    public static String getRelativeTimeText(long ms){
        StringBuffer sfTime=new StringBuffer();
        // Units are checked from largest to smallest and the first non-zero whole count wins, with
        // a month taken as 30 days and a year as 365. For 90 minutes ago, time is 5,400,000:
        // years, months and days are 0 and hours is 1, so the hour text is returned. A future
        // instant makes time negative, no count is positive, and the final text is returned.
        long time=System.currentTimeMillis()-ms;
        int year = (int) (time / (24 * 60 * 60 * 1000* 365L));
        if(year > 0){
            return sfTime.append(year+"年前").toString();
        }
        int months=(int)(time/(30*24*60*60*1000L));
        if(months>0){
            return sfTime.append(months+"个月前").toString();
        }
        int day=(int)(time/(24*60*60*1000));
        if(day > 0){
            return sfTime.append(day+"天前").toString();
        }
        //小时
        int hour = (int) (time / (60 * 60 * 1000));
        if(hour > 0){
            return sfTime.append(hour+"小时前").toString();
        }
        //分钟
        int minute = (int) (time / (60 * 1000));
        if(minute > 0){
            return sfTime.append(minute+"分钟前").toString();
        }
        return "刚刚";
    }
}
