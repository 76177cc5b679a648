package com.evnerix.togetherlol.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for lists and details. Times are epoch milliseconds; the String forms accept
 * the same number as text (a text that is not a number is shown as it is).
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static Long parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whole days between the calendar day of millis and today (0 today, 1 yesterday, ...). */
    private static int daysAgo(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        }
        return (int) ((startOfDay(now) - startOfDay(then)) / DAY);
    }

    private static long startOfDay(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Elapsed time as HH:mm:ss, e.g. 3725000 ms gives "01:02:05". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Month, day and 24-hour time, e.g. "05-20 18:30". */
    public static String formatMonthDayTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    public static String formatMonthDayTime(String time) {
        Long millis = parse(time);
        return millis == null ? (time == null ? "" : time) : formatMonthDayTime(millis);
    }

    /** Month, day and 12-hour time with 上午/下午, e.g. "05-20 下午06:30". */
    public static String formatMonthDayTime12(long millis) {
        return format("MM-dd ahh:mm", millis);
    }

    public static int getHourOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.MINUTE);
    }

    /** "今天 18:30", "昨天 18:30", "前天 18:30", else "05-20" (or "2017-05-20" in another year). */
    public static String formatRelativeDay(long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return "今天 " + format("HH:mm", millis);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", millis);
        } else if (days == 2) {
            return "前天 " + format("HH:mm", millis);
        }
        return sameYear(millis) ? format("MM-dd", millis) : format("yyyy-MM-dd", millis);
    }

    /** Like formatRelativeDay, but older days keep their time: "05-20 18:30" / "2017-05-20 18:30". */
    public static String formatRelativeDayFull(long millis) {
        int days = daysAgo(millis);
        if (days >= 0 && days <= 2) {
            return formatRelativeDay(millis);
        }
        return sameYear(millis) ? format("MM-dd HH:mm", millis) : format("yyyy-MM-dd HH:mm", millis);
    }

    /** The time alone today, "昨天" / "前天", else the date: "18:30", "昨天", "05-20". */
    public static String formatRelativeDayShort(long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return format("HH:mm", millis);
        } else if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        }
        return sameYear(millis) ? format("MM-dd", millis) : format("yyyy-MM-dd", millis);
    }

    public static String formatRelativeDayShort(String time) {
        Long millis = parse(time);
        return millis == null ? (time == null ? "" : time) : formatRelativeDayShort(millis);
    }

    /** How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    public static String formatTimeAgoShort(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return sameYear(millis) ? format("MM-dd", millis) : format("yyyy-MM-dd", millis);
    }

    /** Full date and time, "2017-05-20 18:30". */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** True from the 28th of the month on (withdrawals open then). */
    public static boolean isNearMonthEnd() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 28;
    }
}
