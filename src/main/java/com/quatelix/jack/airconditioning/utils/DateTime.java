package com.quatelix.jack.airconditioning.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time in the device's time zone, with the formatting and arithmetic the screens use.
 */
public class DateTime {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private final Calendar mCalendar = Calendar.getInstance();

    public DateTime(long timeInMillis) {
        mCalendar.setTimeInMillis(timeInMillis);
    }

    public static DateTime now() {
        return new DateTime(System.currentTimeMillis());
    }

    /**
     * The request timestamp in whole seconds.
     */
    public static int getTimestampInt(long timeInMillis) {
        return (int) (timeInMillis / 1000);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss".
     */
    public static DateTime parseDateTime(String dateTime) throws ParseException {
        return new DateTime(new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ENGLISH).parse(dateTime).getTime());
    }

    public long getTimeInMillis() {
        return mCalendar.getTimeInMillis();
    }

    public Calendar toCalendar() {
        return (Calendar) mCalendar.clone();
    }

    public Date toDate() {
        return mCalendar.getTime();
    }

    public String toDateTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(mCalendar.getTime());
    }

    /**
     * @param field a Calendar field, e.g. Calendar.HOUR_OF_DAY
     */
    public void add(int field, int amount) {
        mCalendar.add(field, amount);
    }
}
