/*
 * Converts between clock-style strings, millisecond counts and date strings. The two parsers read
 * the first "digits:digits" pair and scale its parts as minutes and seconds or as hours and
 * minutes. formatDuration does the reverse for display. parseDate and formatDate wrap
 * SimpleDateFormat with the default locale and time zone.
 */
package com.velvavio.babylisten.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {
    public static long parseMinuteSecondDuration(String duration)
            throws ParseException {

        long miliseconds = 0;

        // find() searches anywhere in the string and uses only the first match. So "3:25" gives
        // 180000 + 25000 = 205000 ms, while "1:02:03" reads just "1:02" and gives 62000 ms. Text
        // with no digits:digits pair throws ParseException.
        Matcher matcher = Pattern.compile("(\\d+):(\\d+)").matcher(duration);

        if (matcher.find() && matcher.groupCount() == 2) {
            miliseconds = miliseconds
                    + TimeUnit.MILLISECONDS.convert(
                    Integer.parseInt(matcher.group(1)), TimeUnit.MINUTES);
            miliseconds = miliseconds
                    + TimeUnit.MILLISECONDS.convert(
                    Integer.parseInt(matcher.group(2)), TimeUnit.SECONDS);
        } else {
            throw new ParseException("Cannot parse duration " + duration, 0);
        }

        return miliseconds;
    }


    public static long parseHourMinuteDuration(String duration)
            throws ParseException {

        long miliseconds = 0;

        // Same pattern, but the parts are hours and minutes: "2:30" gives 7200000 + 1800000 =
        // 9000000 ms.
        Matcher matcher = Pattern.compile("(\\d+):(\\d+)").matcher(duration);

        if (matcher.find() && matcher.groupCount() == 2) {
            miliseconds = miliseconds
                    + TimeUnit.MILLISECONDS.convert(
                    Integer.parseInt(matcher.group(1)), TimeUnit.HOURS);
            miliseconds = miliseconds
                    + TimeUnit.MILLISECONDS.convert(
                    Integer.parseInt(matcher.group(2)), TimeUnit.MINUTES);
        } else {
            throw new ParseException("Cannot parse duration " + duration, 0);
        }

        return miliseconds;
    }

    /**
     * duration is in milliseconds and is cut down to whole seconds. Values under an hour leave out
     * the hour field. For example, 59999 gives "00:59", 125000 gives "02:05" and 3725000 gives
     * "01:02:05".
     */
    public static String formatDuration(final int duration) {
        String str = "00:00";

        int totalSeconds = duration / 1000;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (totalSeconds >= 0 && totalSeconds < 60) {
            second = totalSeconds;
            str = String.format("00:%02d", second);
        } else if (totalSeconds < 3600) {
            minute = totalSeconds / 60;
            second = totalSeconds % 60;
            str = String.format("%02d:%02d", minute, second);
        } else {
            hour = totalSeconds / 3600;
            minute = totalSeconds % 3600 / 60;
            second = totalSeconds % 3600 % 60;
            str = String.format("%02d:%02d:%02d", hour, minute, second);
        }

        return str;

    }

    /**
     * If timeStr does not match format, the stack trace is printed and 0 is returned, which is
     * also the epoch value.
     */
    public static long parseDate(String format,String timeStr){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long date = 0;
        try {
            date = sdf.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(String format,long timeInMillionSecond){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timeInMillionSecond));
    }
}
