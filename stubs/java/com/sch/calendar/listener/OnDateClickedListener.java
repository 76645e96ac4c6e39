/*
 * Stand-in for the com.sch.calendar month-calendar library, which no served package holds.
 * Told of a tap on a day cell; month is zero-based.
 */
package com.sch.calendar.listener;

import android.view.View;

public interface OnDateClickedListener {
    void onDateClicked(View view, int year, int month, int day);
}
