package com.veldavio.common.utils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the screens. Dates from the server have the form "yyyy-MM-dd HH:mm:ss" and are
 * read in the device's time zone.
 */
public class DateTimeUtils {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static DateTimeUtils instance;

    public static synchronized DateTimeUtils getInstance() {
        if (instance == null) {
            instance = new DateTimeUtils();
        }
        return instance;
    }

    /**
     * How long ago date was, seen at now: "刚刚", "5分钟前", "3小时前", "2天前"; a week or more
     * gives the day, "yyyy-MM-dd". An unparsed (null) date gives "".
     */
    public String getUpdateDateString(Date date, Date now) {
        if (date == null || now == null) {
            return "";
        }
        long diff = now.getTime() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return DateToString(date, "yyyy-MM-dd");
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match. */
    public static Date toDate(String date) {
        return parse(date, SERVER_PATTERN);
    }

    /** Parses date with the pattern; null when the text does not match. */
    public Date StringToDate(String date, String pattern) {
        return parse(date, pattern);
    }

    /** Formats date with the pattern; "" for null. */
    public String DateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Re-formats a date text, e.g. ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "2020-05-01 10:00:00")
     * gives "2020-05-01". A text that does not match fromPattern is returned as it is.
     */
    public static String stringDateToStringData(String fromPattern, String toPattern, String date) {
        Date parsed = parse(date, fromPattern);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(toPattern, Locale.CHINA).format(parsed);
    }

    /**
     * The day of dateTime relative to today: "今天", "明天" or "后天"; "" for any other day.
     */
    public static String formatOffsetDays(DateTime dateTime) {
        int days = Days.daysBetween(new LocalDate(), dateTime.toLocalDate()).getDays();
        switch (days) {
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";
            default:
                return "";
        }
    }

    /** A length in seconds as "mm:ss", or "h:mm:ss" from an hour up; 75 gives "01:15". */
    public static String second2TimeStr(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    private static Date parse(String date, String pattern) {
        if (StringUtil.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
