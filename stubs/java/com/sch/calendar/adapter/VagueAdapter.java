/*
 * Stand-in for the com.sch.calendar month-calendar library, which no served package holds.
 * Fills the day cells of a CalendarView: each cell is made from layoutRes, flagged as today or
 * not, then bound with the data. notifyDataSetChanged makes the calendar draw its cells again.
 */
package com.sch.calendar.adapter;

import android.view.View;

import com.sch.calendar.entity.Date;

public abstract class VagueAdapter<T> {

    private final int layoutRes;
    protected T data;
    private Runnable onChanged;

    public VagueAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Set by the CalendarView the adapter is given to. */
    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public void notifyDataSetChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    public abstract void flagToday(View view);

    public abstract void flagNotToday(View view, Date date);

    /** month is zero-based. */
    public abstract void onBindVague(View view, int year, int month, int day);
}
