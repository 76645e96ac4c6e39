package com.telvira.xiaojuzi.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telvira.xiaojuzi.delegate.AlertDialogListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shared helpers for the screens: network check, dialogs, toasts, keyboard, date text, the
 * counts of forum rows and the stored count of received push notifications.
 */
public class AppUtils {

    /**
     * Labels put around the calendar list's start and end times.
     */
    public static final String FROM = "从";
    /**
     * AM and PM replace the lower-case "am" and "pm" that changeDetailPageDate writes.
     */
    public static final String TO = "至";
    public static final String AM = "上午";
    public static final String PM = "下午";

    /**
     * The months are in calendar order, so index plus one is the month number: "March" at index 2
     * gives "3月".
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * DAYS and DAY_NAMES are paired by index, Monday first, so both must keep the same length and
     * order.
     */
    private static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private static final String[] DAY_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * This key is stored in the "THD" preferences file.
     */
    private static final String KEY_NOTIFICATION_COUNT = "notificationCount";

    private static AppUtils mInstance;

    public static AppUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppUtils();
        }
        return mInstance;
    }

    /**
     * This is true only when an active network is connected. It does not test that any server
     * answers.
     */
    public boolean isInternetReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * With singleButton only OK is offered; otherwise OK and Cancel. The listener is told which
     * button was pressed, with the tag the dialog was opened with.
     */
    public void showAlertDialog(boolean singleButton, String title, String message, Context context,
                                final AlertDialogListener listener, final int tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps do not close the dialog, so the listener always hears one of the
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onPositiveButtonClick(tag);
            }
        });
        if (!singleButton) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onNegativeButtonClick(tag);
                }
            });
        }
        builder.show();
    }

    public ProgressDialog showProgressDialog(Context context, String title, String message, boolean cancelable) {
        // The dialog is indeterminate: it shows a spinner, not a progress value.
        return ProgressDialog.show(context, title, message, true, cancelable);
    }

    public void dismissProgressDialog(ProgressDialog progressDialog) {
        // A null or already closed dialog is ignored, so calling this twice is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showShortToastMessages(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyBoard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; any view in the window works.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A forum row's count, read from the first object of one of its arrays ("Likes": [{"likes": "3"}]);
     * "0" where the array, its first object or the count is missing.
     */
    public static String firstCount(JSONObject row, String array, String key) {
        // This is null when the key is missing or does not hold an array.
        JSONArray counts = row.optJSONArray(array);
        // On an empty array there is no first object, and this is null.
        JSONObject first = counts == null ? null : counts.optJSONObject(0);
        // A number is returned as its text, so {"likes": 3} gives "3".
        return first == null ? "0" : first.optString(key, "0");
    }

    /**
     * "yyyy-MM-dd…" to "dd MMM yyyy", e.g. "2024-03-05" to "05 Mar 2024".
     */
    public String getDateFormat(String date) {
        // Only the leading date is parsed and a trailing time is ignored: "2024-03-05 14:30:00"
        // gives "05 Mar 2024".
        return changeDateFormat(date, "yyyy-MM-dd", "dd MMM yyyy");
    }

    /**
     * Re-formats a date; text that does not start with the from pattern is returned unchanged.
     */
    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // Both formats use English so month names do not follow the device locale. Parsing is
            // lenient, so "2024-13-05" rolls over to "05 Jan 2025". A null date is not caught:
            // parse throws NullPointerException.
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            HanlinLog.e("AppUtils", e.toString());
            return date;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "hh:mm am EEE, dd MMM yyyy" in English with a lower-case am/pm,
     * e.g. "02:30 pm Tue, 05 Mar 2024"; the list then swaps the names through getMonthList,
     * getDaysList, AM and PM.
     */
    public static String changeDetailPageDate(String date) {
        // The hh pattern is a 12-hour clock, 01 to 12, so 14:30 becomes "02:30".
        SimpleDateFormat toFormat = new SimpleDateFormat("hh:mm a EEE, dd MMM yyyy", Locale.ENGLISH);
        // This returns a copy of the symbols, so the change applies only once it is set back
        // below.
        DateFormatSymbols symbols = toFormat.getDateFormatSymbols();
        // The lower-case strings must match what the list replaces with AM and PM. The English
        // default would be "AM" and "PM".
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        toFormat.setDateFormatSymbols(symbols);
        try {
            return toFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            HanlinLog.e("AppUtils", e.toString());
            return date;
        }
    }

    /**
     * Month name to the displayed one ("3月"). Callers look up both forms: the calendar title the
     * full name ("March"), the event pages the short one ("Mar"), so both are keys, in English and
     * in the default locale that those dates are formatted in ("三月", "3月").
     */
    public static HashMap<String, String> getMonthList() {
        HashMap<String, String> monthList = new HashMap<>();
        // These names use the default locale, not English, to match dates formatted in it.
        DateFormatSymbols local = DateFormatSymbols.getInstance();
        String[] localMonths = local.getMonths();
        String[] localShortMonths = local.getShortMonths();
        // getMonths can hold a thirteenth, empty entry; the loop stops at 12.
        for (int i = 0; i < MONTHS.length; i++) {
            monthList.put(MONTHS[i], (i + 1) + "月");
            monthList.put(MONTHS[i].substring(0, 3), (i + 1) + "月");
            // Under an English default locale these keys equal the English ones and simply get the
            // same value again.
            monthList.put(localMonths[i], (i + 1) + "月");
            monthList.put(localShortMonths[i], (i + 1) + "月");
        }
        return monthList;
    }

    /**
     * Short English weekday ("Tue") to the displayed one.
     */
    public static HashMap<String, String> getDaysList() {
        HashMap<String, String> daysList = new HashMap<>();
        for (int i = 0; i < DAYS.length; i++) {
            daysList.put(DAYS[i], DAY_NAMES[i]);
        }
        return daysList;
    }

    /**
     * The count is kept in the session file, so logging out resets it.
     */
    public static int getNotificationCount(Context context) {
        // The count is 0 when nothing has been stored yet.
        return context.getSharedPreferences("THD", Context.MODE_PRIVATE).getInt(KEY_NOTIFICATION_COUNT, 0);
    }

    public static void storeNotificationCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("THD", Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_NOTIFICATION_COUNT, count);
        // apply writes to disk later, but a read in this process right after already sees the new
        // value.
        editor.apply();
    }
}
