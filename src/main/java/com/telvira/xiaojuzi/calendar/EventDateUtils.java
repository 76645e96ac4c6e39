/*
 * Converts between calendar fields, formatted strings and Date objects, using the default time
 * zone and locale. The three get...Date methods take a zero-based month as Calendar.set does and
 * differ only in their output pattern; the rest parse or format "yyyy-MM-dd" strings.
 */
package com.telvira.xiaojuzi.calendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventDateUtils {

    public static final String MONTH_TITLE_FORMAT = "MMMM yyyy";
    public static final String EVENT_TITLE_FORMAT = "dd MMMM yyyy";

    /**
     * Calendar.set changes only year, month and day and keeps the current time of day; month is
     * zero-based, so month 2 formats as March.
     */
    public static String getEventTitleDate(int year, int month, int date) {
        DateFormat dateFormat = new SimpleDateFormat(EVENT_TITLE_FORMAT);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date);
        return dateFormat.format(cal.getTime());
    }

    /**
     * The time part of the result is the current time of day, because only the date fields are
     * set.
     */
    public static String getEventDate(int year, int month, int date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date);
        return dateFormat.format(cal.getTime());
    }

    public static String getEventFilterDate(int year, int month, int date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Returns every day from the first date to the second inclusive, each at midnight, so equal
     * dates give one entry and a second date before the first gives an empty list.
     */
    public static List<Date> getDates(String dateString1, String dateString2) {
        ArrayList<Date> dates = new ArrayList<Date>();
        Date date1 = null;
        Date date2 = null;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = df.parse(dateString1);
            date2 = df.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        while (!cal1.after(cal2)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Returns null when the string does not parse as "yyyy-MM-dd".
     */
    public static Date convertFromStringToDate(String dateString) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertFromDateToString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = simpleDateFormat.format(date);
        System.out.println("Current Date Time : " + dateString);
        return dateString;
    }

    /**
     * Returns the day, the short month name and the year as three strings, e.g. "05", "Mar" and
     * the four-digit year; an unparseable string gives an empty list.
     */
    public static ArrayList<String> getDateValues(String dateString) {
        ArrayList<String> dateValueArray = new ArrayList<String>();
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date pDate = df.parse(dateString);
            dateValueArray.add(new SimpleDateFormat("dd").format(pDate));
            dateValueArray.add(new SimpleDateFormat("MMM").format(pDate));
            dateValueArray.add(new SimpleDateFormat("yyyy").format(pDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateValueArray;
    }

}
