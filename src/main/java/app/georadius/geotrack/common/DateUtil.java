/*
 * Builds date strings from the device clock and default time zone: today, yesterday and seven days
 * back as plain dates, plus the current time of day and a full date-time stamp.
 */
package app.georadius.geotrack.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates and times for the report ranges: dates as "yyyy-MM-dd", times as "HH:mm:ss".
 */
public class DateUtil {

    /**
     * Locale.ENGLISH keeps Western digits and names whatever language the device is set to.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public String getTodayFromToDate() {
        return daysBack(0);
    }

    public String getYesterdayFromToDate() {
        return daysBack(1);
    }

    public String getWeeklyFromToDate() {
        return daysBack(7);
    }

    public String getTodayToTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    public String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    private String daysBack(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar subtracts across month and year ends, so on the first of a month daysBack(1)
        // gives the last day of the previous month.
        calendar.add(Calendar.DATE, -days);
        return dateFormat.format(calendar.getTime());
    }
}
