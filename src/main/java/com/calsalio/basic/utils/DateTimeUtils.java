package com.calsalio.basic.utils;

import com.calsalio.basic.constact.AppGlobalHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Current time in ms taken from the Date header of the cloud host's reply, or the phone's own
     * clock when the host cannot be reached or sends no date.
     */
    public static Long getNetTime() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AppGlobalHost.getHost()).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            long date = conn.getDate();
            conn.disconnect();
            if (date > 0) {
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in UTC to the same format in Beijing time (UTC+8). Text that is not such
     * a date comes back unchanged.
     */
    public static String utc2BeiJingTime(String utcTime) {
        if (utcTime == null) {
            return null;
        }
        SimpleDateFormat utc = new SimpleDateFormat(PATTERN, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat beijing = new SimpleDateFormat(PATTERN, Locale.US);
        beijing.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return beijing.format(utc.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
