/*
 * Time helpers built on SimpleDateFormat and Calendar, using the device's default time zone and
 * locale. They format epoch milliseconds as day-first strings, pick a greeting from the current
 * hour, parse a date and time pair back to milliseconds, and describe how long ago a timestamp
 * was. Each call creates its own formatter, so calls share no state.
 */
package com.dorletor.fortune_traders.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    
    private static final String TAG = "TimeUtil#";
    
    public static String convertLongTimeToDate(long timeInLong) {
        Date date = new Date(timeInLong);
        // hh is the 12-hour clock and aa the AM/PM marker, so 14:30 shows as "02:30 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        String insertTime = dateFormat.format(date);
        Log.d(TAG, insertTime);
        return insertTime;
    }
    
    public static String convertLongTimeToDateOnly(long timeInLong) {
        Date date = new Date(timeInLong);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String insertTime = dateFormat.format(date);
        Log.d(TAG, insertTime);
        return insertTime;
    }

    
    public static String getGreetingFromTime() {
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        // The ranges cover hours 0 to 23 with no gaps, so this default is never returned.
        String greeting = "NULL";
        if (timeOfDay >= 0 && timeOfDay < 12) {
            greeting = "Good Morning";
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            greeting = "Good Afternoon";
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            greeting = "Good Evening";
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            greeting = "Good Night";
        }
        return greeting;
    }
    
    /**
     * Joins the inputs with a space. For example, "25/12/2020" and "14:30:00" are parsed in the
     * default time zone. Text that doesn't match the format gives 0.
     */
    public static long convertFormattedDateToMS(String dateM, String time) {
        String dateString = dateM + " " + time;
        // HH is 24-hour and seconds are required, so strings from convertLongTimeToDate don't fit
        // this pattern.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }
    
    public static String[] splitDate(String dateString) {
        // Splits on runs of whitespace, so "dd/MM/yyyy HH:mm:ss" text yields the two parts
        // convertFormattedDateToMS expects.
        return dateString.split("\\s+");
    }

    
    // Describes how long ago the given timestamp (in ms) was, up to about a year
    public static String prettifyDateTime(long dateTime) {
        // A future timestamp gives a negative difference, which falls into the first branch as
        // "Just Now".
        long difference = System.currentTimeMillis() - dateTime;
        Log.d(TAG, "prettifyDateTime: " + difference);
        
        // Kept only when the difference exceeds 360 days, because the branches below leave no gap
        // up to that point.
        String finalValue = "0s";
        
        if (difference < 1000) {
            finalValue = "Just Now";
        } else if (difference < 60000 && difference >= 1000) {
            finalValue = (int) (difference / 1000) + "sec. ago";
        } else if (difference < 60000 * 60 && difference >= 60000) {
            finalValue = (int) (difference / 1000 / 60) + "min ago";
        } else if (difference < 60000 * 60 * 24 && difference >= 60000 * 60) {
            // For example, 5,400,000 ms is 90 whole minutes, giving 1 hour and 90 - 60 = 30
            // minutes: "1hrs 30min ago".
            finalValue = ((int) (difference / 60000 / 60)) + "hrs " + ((int) (difference / 60000 - ((int) (difference / 60000 / 60)) * 60)) + "min ago";
        } else if (difference < 60000L * 60 * 24 * 30 && difference >= 60000 * 60 * 24) {
            // For example, 100,000,000 ms is 27 whole hours, giving "1days 3hrs ago".
            finalValue = ((int) (difference / 60000 / 60 / 24)) + "days " + ((int) (difference / 60000 / 60 - ((int) (difference / 60000 / 60 / 24)) * 24)) + "hrs ago";
        } else if (difference <= 60000L * 60 * 24 * 30 * 12 && difference >= 60000L * 60 * 24 * 30) {
            int dateInt = ((int) (difference / 60000 / 60)) / 24;
            // Months count as 30 days, so 45 days gives "1M 15 days ago".
            int monthInt = (dateInt / 30);
            finalValue = monthInt + "M " + (dateInt - (monthInt * 30)) + " days ago";
        }
        
        return finalValue;
    }
}
