/*
 * Converts between text, epoch milliseconds, Date and Calendar values, and does date arithmetic.
 * Shared SimpleDateFormat fields handle each fixed pattern: the String-to-Date methods parse with
 * them and return null on failure, and the format methods render epoch milliseconds through them.
 * Calendar-based helpers read fields of the current moment, shift dates by a given unit, and count
 * days between dates. atTheCurrentTime uses android.text.format.Time to test whether the present
 * clock time falls in a daily hour:minute window, including windows that pass midnight.
 */
package com.dornera.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * The formatters take the default time zone and locale in force when the class loads, and the
     * parse and format methods below share these instances.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat dateMonthFormat = new SimpleDateFormat("yyyy-MM");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * The public formatters can be passed to formatDate(time, SimpleDateFormat) to choose the
     * output pattern.
     */
    public static final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat datetimeFormatMM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat timeFormatmm = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat datetimeFormatHH = new SimpleDateFormat("yyyy-MM-dd HH");
    public static final SimpleDateFormat datetimeFormatMMMM = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * String 转换 YYYY-MM-DD格式
     */
    public static Date StringDate(String sDate) {
        Date date = null;
        try {
            // A parse failure leaves date null. parse reads from the start of the text and ignores
            // anything after the pattern, so "2020-01-01 12:00" yields midnight on 2020-01-01.
            date = dateFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * String 转换 YYYY-MM-DD HH格式
     */
    public static Date StringDateTimeHH(String sDate) {
        Date date = null;
        try {
            date = datetimeFormatHH.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * String 转换 YYYY-MM格式
     */
    public static Date StringDateTimeMonth(String sDate) {
        Date date = null;
        try {
            date = dateMonthFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * String 转换 YYYY-MM-DD HH:MM:SS格式
     */
    public static Date stringDateTime(String sDate) {
        Date date = null;
        try {
            date = datetimeFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * String 转换 HH:MM格式
     */
    public static Date stringTime(String sDate) {
        Date date = null;
        try {
            // Only hour and minute are parsed, so the date part is 1 January 1970 in the default
            // zone: "08:30" becomes 1970-01-01 08:30 local time.
            date = timeFormatmm.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * String 转换HH:MM型日期格式
     */
    public static Date stringDateHHMM(String stringDate) {
        Date date = null;
        try {
            // This uses the same formatter as stringTime, so the two methods return the same
            // results.
            date = timeFormatmm.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * 获取当前时间毫秒数Long
     */
    public static long currentTimeMillisLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时区时间
     */
    public static long currentTimeZoneMillisLong(){
        //当前时区
        TimeZone tz  = TimeZone.getDefault();
        //获取当前时间(GMT)
        Calendar cal = Calendar.getInstance();
        System.out.println("Time1: "+cal.getTimeInMillis());

        System.out.println("Time: "+(cal.getTimeInMillis() + tz.getRawOffset()));
        // Only the raw offset is added, never daylight saving. In a UTC+8 zone, 28,800,000 ms are
        // added, so the number, read as UTC, shows local standard time.
        return cal.getTimeInMillis() + tz.getRawOffset();
    }

    /**
     * The raw offset is the standard-time offset from UTC in milliseconds, with daylight saving
     * excluded.
     */
    public static long getTimeZoneRawOffset(){
        //当前时区
        TimeZone tz  = TimeZone.getDefault();

        return tz.getRawOffset();
    }
    /**
     * 获取当前时间毫秒数String
     */
    public static String currentTimeMillisString() {
        return String.valueOf(System.currentTimeMillis());
    }
    /**
     * 获取Calendar对象
     */
    public static Calendar calendar() {
        // Each call builds a fresh Calendar set to now. Making Monday the first day affects
        // week-based fields only.
        Calendar gc = GregorianCalendar.getInstance(Locale.CHINESE);
        gc.setFirstDayOfWeek(Calendar.MONDAY);
        return gc;
    }
    /**
     * 时间毫秒数转换为Date
     */
    public static Date timeMillisToDate(String times) {
        // Text that is not a decimal long throws NumberFormatException.
        return new Date(Long.parseLong(times));
    }
    /**
     * 时间毫秒数转换为Date
     */
    public static Date timeMillisToDate(long times) {
        return new Date(times);
    }
    /**
     * 格式化日期
     * @param time
     * @param dateFormat
     */
    public static String formatDate(String time, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(Long.parseLong(time)));
    }
    /**
     * 格式化日期
     * @param time
     * @param dateFormat
     */
    public static String formatDate(long time, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(time));
    }
    public static String formatDatetime(String time) {
        return datetimeFormat.format(new Date(Long.parseLong(time)));
    }
    /**
     * This overload and the other Long overloads unbox their argument, so a null Long throws
     * NullPointerException.
     */
    public static String formatDatetime(Long time) {
        return datetimeFormat.format(new Date(time));
    }
    public static String formatDatetimeMM(Long time) {
        return datetimeFormatMM.format(new Date(time));
    }
    public static String formatDatetimeHH(Long time) {
        return datetimeFormatHH.format(new Date(time));
    }
    public static String formatDatetimeMMMM(Long time) {
        return datetimeFormatMMMM.format(new Date(time));
    }
    public static String formatDate(String time) {
        return dateFormat.format(new Date(Long.parseLong(time)));
    }
    public static String formatDate(Long time) {
        return dateFormat.format(new Date(time));
    }
    public static String formatMonthDate(Long time) {
        return dateMonthFormat.format(new Date(time));
    }
    public static String formatTime(String time) {
        return timeFormat.format(new Date(Long.parseLong(time)));
    }
    public static String formatTime(Long time) {
        return timeFormat.format(new Date(time));
    }
    public static String formatTimeforMM(Long time) {
        return timeFormatmm.format(new Date(time));
    }
    /**
     * 获取当前月份
     */
    public static int month() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        return calendar().get(Calendar.MONTH) + 1;
    }
    /**
     * 获取当前月里的第几天
     */
    public static int dayOfMonth() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }
    /**
     * 获取当前星期里的第几天
     */
    public static int dayOfWeek() {
        // DAY_OF_WEEK returns 1 for Sunday through 7 for Saturday, whatever first day calendar()
        // sets.
        return calendar().get(Calendar.DAY_OF_WEEK);
    }
    /**
     * 获取当前年份里的第几天
     */
    public static int dayOfYear() {
        return calendar().get(Calendar.DAY_OF_YEAR);
    }
    /**
     * 日期比较：如果param1 < param2返回true，否则返回false
     */
    public static boolean isBefore(Date param1, Date param2) {
        // The comparison is strict, so equal instants give false here and in isAfter.
        return param1.before(param2) ? true : false;
    }
    /**
     * 日期比较：如果param1 > param2返回true，否则返回false
     */
    public static boolean isAfter(Date param1, Date param2) {
        return param1.after(param2) ? true : false;
    }
    /**
     * 日期比较：如果param1 == param2返回true，否则返回false
     */
    public static boolean isEqual(Date param1, Date param2) {
        // This is true only when both dates hold the same millisecond.
        return param1.compareTo(param2) == 0 ? true : false;
    }
    /**
     * 判断param2是否在param和param1两个日期之间
     */
    public static boolean between(Date param, Date param1, Date param2) {
        // param2 must lie strictly after param and strictly before param1. With param at 1 May,
        // param1 at 3 May and param2 at 2 May, the result is true, but param2 equal to either end
        // gives false.
        return param.before(param2) && param1.after(param2) ? true : false;
    }
    /**
     * 获取当前月最后一天
     */
    public static Date lastDayOfMonth() {
        Calendar calendar = calendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The calendar is lenient, so December rolls over into January of the next year. Setting
        // MILLISECOND to -1 then steps back one millisecond, to 23:59:59.999 on the current
        // month's last day; in February 2024 that is 29 February.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        calendar.set(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }
    /**
     * 获取当前月第一天
     */
    public static Date firstDayOfMonth() {
        Calendar calendar = calendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
    /**
     * 日期计算比较天数
     */
    public static int daysBetween(String smdate, String bdate) {
        // This uses its own formatter in the default zone. Rounding absorbs the one-hour gap when
        // a daylight-saving change falls between the two dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        long between_days;
        try {
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            // The difference is rounded to whole days: "2020-01-01" to "2020-01-03" gives 2, and
            // reversed gives -2. A parse failure leaves 0.
            between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
        } catch (ParseException e) {
            between_days = 0;
            e.printStackTrace();
        }
        // The long is turned into an int through its decimal text, so a value outside int range
        // throws NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }
    /**
     * 获得两个日期相减天数
     */
    public static int daysBetween(Date smdate, Date bdate) {
        int days;
        // Either date being null gives -1. Otherwise the result is the number of calendar days
        // from smdate's date to bdate's date.
        if ((smdate != null) && (bdate != null)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            // Time of day is ignored. For 2019-12-31 (day 365) to 2020-01-02 (day 2), days starts
            // at -363, and the first loop adds 365 for 2019, giving 2.
            int time1 = cal.get(Calendar.DAY_OF_YEAR);
            int year1 = cal.get(Calendar.YEAR);
            cal.setTime(bdate);
            int time2 = cal.get(Calendar.DAY_OF_YEAR);
            int year2 = cal.get(Calendar.YEAR);
            days = time2 - time1;
            GregorianCalendar gc = new GregorianCalendar();
            for (int y = year1; y < year2; y++) {
                days += gc.isLeapYear(y) ? 366 : 365;
            }
            // When bdate's year is earlier, this loop subtracts whole years instead, so reversed
            // arguments give a negative count.
            for (int y = year2; y < year1; y++) {
                days -= gc.isLeapYear(y) ? 366 : 365;
            }
        } else {
            days = -1;
        }
        return days;
    }
    /**
     * 获取日期是上午还是下午
     */
    public static int checkAMPM(Date date) {
        // This returns Calendar.AM (0) or Calendar.PM (1) in the default zone. The initial -1 is
        // always replaced.
        int ampm = -1;
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        ampm = gc.get(Calendar.AM_PM);
        return ampm;
    }
    /**
     * 日期加减
     */
    public static Date DateAdd(Date date, long value) {
        Date dateTime;
        if (date != null) {
            // value is in milliseconds: 86,400,000 moves the date by one day and a negative value
            // moves it back.
            long dl = date.getTime() + value;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dl);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }
    /**
     * 年份加减
     */
    public static Date DateAddYear(Date date, int value) {
        Date dateTime;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, value);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }
    /**
     * 月份加减
     */
    public static Date DateAddMonth(Date date, int value) {
        Date dateTime;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add caps the day to the target month's length, so 31 January plus one month
            // gives 28 or 29 February.
            calendar.add(Calendar.MONTH, value);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }
    /**
     * 天加减
     */
    public static Date DateAddDay(Date date, int value) {
        Date dateTime;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding whole days keeps the wall-clock time of day even across a daylight-saving
            // change.
            calendar.add(Calendar.DATE, value);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }
    /**
     * 小时加减
     */
    public static Date DateAddHour(Date date, int value) {
        Date dateTime;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR_OF_DAY, value);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }
    /**
     * 分钟加减
     */
    public static Date DateAddMinute(Date date, int value) {
        Date dateTime;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, value);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }
    //秒加减
    public static Date DateAddSecond(Date date, int value) {
        Date dateTime;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, value);
            dateTime = calendar.getTime();
        } else {
            dateTime = null;
        }
        return dateTime;
    }

    /**
     * 判断当前时间是否在时间之内
     * @param beginHour
     * @param beginMin
     * @param endHour
     * @param endMin
     */
    public static boolean atTheCurrentTime(int beginHour,int beginMin,int endHour,int endMin) {
        // The begin and end times take today's date and the current seconds, with hour and minute
        // replaced, so only hour and minute differ from now.
        long current = System.currentTimeMillis();

        Time mCurrentTime = new Time();
        mCurrentTime.set(current);

        Time beginTime = new Time();
        beginTime.set(current);
        beginTime.hour = beginHour;
        beginTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(current);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // When begin is not before end (for example 22:00 to 06:00), the window passes midnight.
        // Equal begin and end times also take this branch, which counts the whole day as inside.
        if (!beginTime.before(endTime)) {
            //时间交叉了，注意24点，不可以写24，得用00.

            //出现这种情况的时候，开始时间是昨天的，所以要把开始时间修改为昨天。
            beginTime.set(beginTime.toMillis(true) - 24 * 3600 * 1000);

            //在昨天的开始时间和今天的结束时间之间
            boolean inRange = !mCurrentTime.before(beginTime) && !mCurrentTime.after(endTime);

            //今天的开始时间
            Time nextBeginTime = new Time();
            // With a 22:00 to 06:00 window, now at 23:00 passes this check, now at 03:00 falls in
            // the range from yesterday's 22:00 to today's 06:00, and now at 12:00 gives false.
            nextBeginTime.set(beginTime.toMillis(true) + 24 * 3600 * 1000);
            if (!mCurrentTime.before(nextBeginTime)) {
                //已过今天的开始时间，说明在区间内
                return true;
            }
            return inRange;

        } else {//没有交叉，只管判断在不在两个时间之间。

            // Both ends are inclusive: a time equal to the begin or end time counts as inside.
            if (mCurrentTime.before(beginTime) || mCurrentTime.after(endTime)) {
                return false;
            } else {
                return true;
            }
        }
    }

}
