/*
 * Date helpers for feed items. RSS pubDate and Atom timestamps are parsed into Date objects and
 * written back as UTC strings in DBHelper.DATE_FORMAT. Those stored strings are later read again
 * in UTC to build display labels by comparing calendar days with today, yesterday and tomorrow.
 * Parse failures print a stack trace and come back as null, which the label code turns into an
 * empty string.
 */
package com.drabeza.zimreader.app.Core;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DayHandler {

    /**
     * Gives "Today", "Yesterday" or "Tomorrow" when the stored date falls on that calendar day.
     * Otherwise it gives a two-digit day followed by the full English month name.
     */
    public static String getDay(String dateString){
        DateFormat outputFormat = new SimpleDateFormat("dd MMMM", Locale.ENGLISH);

        Date date = getDate(dateString);

        // A missing or unreadable date has no day.
        String day = date == null ? "" : outputFormat.format(date);

        Date actualDate = new Date();

        // sameDates returns false for a null date, so an unreadable input keeps the empty label
        // through all three checks.
        if(sameDates(actualDate,date))
        {
            day = "Today";
        }
        else if(sameDates(getYesterdayDate(),date))
        {
            day = "Yesterday";
        }
        else if(sameDates(getTomorrowDate(),date))
        {
            day = "Tomorrow";
        }

        return day;
    }

    public static String getDay(WebSite site)
    {
        return getDay(site.getDateString());
    }

    public static String getDay(RSSItem item)
    {
        return getDay(item.getDateString());
    }

    /**
     * Parses in UTC with DATE_FORMAT. Because every Exception is caught, a null string, which
     * makes parse throw, also yields null.
     */
    public static Date getDate(String dateString)
    {
        Date date = null;

        SimpleDateFormat inputf1;
        TimeZone UTC = TimeZone.getTimeZone("UTC");

        inputf1 = new SimpleDateFormat(DBHelper.DATE_FORMAT, Locale.ENGLISH);
        inputf1.setTimeZone(UTC);
        try {
            // parsing input
            date = inputf1.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Compares only the calendar day: both dates are formatted as yyyyMMdd in the device's default
     * time zone, so any two times on the same day match. If either date is null the result is
     * false.
     */
    public static boolean sameDates(Date date1, Date date2){
        boolean result = false;
        boolean both = (date1 !=null & date2 !=null);
        if(both) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            String s1 = fmt.format(date1);
            String s2 = fmt.format(date2);
            result = TextUtils.equals(s1, s2);
        }
        return result;
    }

    /**
     * Moves the current time back one day, then formats and parses it in the default time zone.
     * This drops seconds and milliseconds but keeps the day that sameDates compares.
     */
    public static Date getYesterdayDate() {
        DateFormat df = new SimpleDateFormat(DBHelper.DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        Date date = null;
        try {
            date = df.parse(df.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Works like getYesterdayDate, but one day ahead.
     */
    public static Date getTomorrowDate() {
        DateFormat df = new SimpleDateFormat(DBHelper.DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, +1);
        Date date = null;
        try {
            date = df.parse(df.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Converts an Atom timestamp (yyyy-MM-dd'T'HH:mm:ss.SSSXXX, e.g. "+02:00" or "Z") to the UTC storage format. Returns
     * null if it cannot be parsed.
     */
    public static String getDateStringFromAtom(String pubdate) {
        Date date = getDateFromATOM(pubdate);
        String formattedDate =null;
        if (date !=null) {
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat inputf1;
            inputf1 = new SimpleDateFormat(DBHelper.DATE_FORMAT, Locale.ENGLISH);
            inputf1.setTimeZone(utcZone);

            // Formatting in UTC applies the offset: an input with time 10:30:00.000+02:00 is
            // stored as 08:30, and one ending in Z keeps 10:30.
            formattedDate = inputf1.format(date);
            Log.v("Formated Date", formattedDate);
        }
        return formattedDate;
    }

    /**
     * Converts an RSS pubDate to the UTC storage string; a time of 10:30:00 +0200 comes out as
     * 08:30. Returns null when the text cannot be parsed.
     */
    public static String getDateString(String pubdate) {
        Date date = getDateFromRSS(pubdate);
        String formattedDate =null;
        if (date !=null) {
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat inputf1;
            inputf1 = new SimpleDateFormat(DBHelper.DATE_FORMAT, Locale.ENGLISH);
            inputf1.setTimeZone(utcZone);

            formattedDate = inputf1.format(date);
            Log.v("Formated Date", formattedDate);
        }
        return formattedDate;
    }
    /**
     * Formats a Date in UTC with DATE_FORMAT. A null date gives null.
     */
    public static String getDateString(Date date) {
        String formattedDate =null;
        if (date !=null) {
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat inputf1;
            inputf1 = new SimpleDateFormat(DBHelper.DATE_FORMAT, Locale.ENGLISH);
            inputf1.setTimeZone(utcZone);

            formattedDate = inputf1.format(date);
            Log.v("Formated Date", formattedDate);
        }
        return formattedDate;
    }

    /**
     * pubdate must not be null, and an empty string returns null without logging. Locale.ENGLISH
     * lets the day and month abbreviations parse whatever the device language.
     */
    public static Date getDateFromRSS(String pubdate)
    {
        Date formattedDate =null;
        if(!pubdate.isEmpty()) {
            Log.v("Unformated Date", pubdate);
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat inputf1;
            inputf1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            inputf1.setTimeZone(utcZone);

            // parsing input
            try {
                formattedDate = inputf1.parse(pubdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedDate;
    }
    /**
     * The pattern requires the milliseconds part, so a timestamp such as T10:30:00+02:00 without
     * them fails to parse and gives null. XXX accepts both Z and offsets such as +02:00.
     */
    public static Date getDateFromATOM(String pubdate)
    {
        Date formattedDate =null;
        if(!pubdate.isEmpty()) {
            Log.v("Unformated Date", pubdate);
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat inputf1;
            inputf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            inputf1.setTimeZone(utcZone);

            // parsing input
            try {
                formattedDate = inputf1.parse(pubdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formattedDate;
    }
}
