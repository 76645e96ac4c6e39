/*
 * Stand-in for the com.sch.calendar month-calendar library, which no served package holds.
 * Told when the calendar moves to another month, with that month's first day.
 */
package com.sch.calendar.listener;

import com.sch.calendar.entity.Date;

public interface OnMonthChangedListener {
    void onMonthChanged(Date date);
}
