/*
 * Stand-in for the com.sch.calendar month-calendar library, which no served package holds.
 * A month grid: a title, a row of weekday names and one row of seven day cells per week, each
 * cell made and filled by the VagueAdapter. A tap on a day cell tells the OnDateClickedListener;
 * a horizontal swipe (when drag or fling is on) moves a month and tells the
 * OnMonthChangedListener. Months are zero-based throughout, as in java.util.Calendar.
 */
package com.sch.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sch.calendar.adapter.VagueAdapter;
import com.sch.calendar.entity.Date;
import com.sch.calendar.listener.OnDateClickedListener;
import com.sch.calendar.listener.OnMonthChangedListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    private final TextView titleView;
    private final LinearLayout weeksView;
    /** First day of the month on screen. */
    private final Calendar month = Calendar.getInstance();
    private SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private VagueAdapter<?> vagueAdapter;
    private OnDateClickedListener onDateClickedListener;
    private OnMonthChangedListener onMonthChangedListener;
    private boolean canDrag;
    private boolean canFling;
    private boolean showOverflowDate = true;
    private float downX;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(16);
        titleView.setPadding(0, 24, 0, 24);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[Calendar.SUNDAY + i]);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weeksView = new LinearLayout(context);
        weeksView.setOrientation(VERTICAL);
        addView(weeksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        render();
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }

    /** The grid here never folds into a single week, so there is nothing to scale. */
    public void setScaleEnable(boolean scaleEnable) {
    }

    /** Whether the cells before the 1st and after the last day show the neighbouring months' days. */
    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        render();
    }

    public void setTitleFormat(String pattern, Locale locale) {
        titleFormat = new SimpleDateFormat(pattern, locale);
        render();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.onMonthChangedListener = onMonthChangedListener;
    }

    public void setOnDateClickedListener(OnDateClickedListener onDateClickedListener) {
        this.onDateClickedListener = onDateClickedListener;
    }

    public void setVagueAdapter(VagueAdapter<?> vagueAdapter) {
        this.vagueAdapter = vagueAdapter;
        vagueAdapter.setOnChanged(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
        render();
    }

    private void moveMonth(int months) {
        month.add(Calendar.MONTH, months);
        render();
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(new Date(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1));
        }
    }

    private void render() {
        titleView.setText(titleFormat.format(month.getTime()));
        weeksView.removeAllViews();
        if (vagueAdapter == null) {
            return;
        }
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The cell layout shows its day number in the TextView with this id.
        int dayTextId = getResources().getIdentifier("tv_day_of_month", "id", getContext().getPackageName());
        do {
            LinearLayout week = new LinearLayout(getContext());
            weeksView.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 7; i++) {
                View cell = inflater.inflate(vagueAdapter.getLayoutRes(), week, false);
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                bindCell(cell, (TextView) cell.findViewById(dayTextId), day);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
    }

    private void bindCell(View cell, TextView dayText, Calendar day) {
        final int year = day.get(Calendar.YEAR);
        final int monthOfYear = day.get(Calendar.MONTH);
        final int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        if (monthOfYear != month.get(Calendar.MONTH)) {
            if (!showOverflowDate) {
                cell.setVisibility(INVISIBLE);
                return;
            }
            cell.setAlpha(0.4f);
        }
        dayText.setText(String.valueOf(dayOfMonth));
        Calendar today = Calendar.getInstance();
        if (year == today.get(Calendar.YEAR) && monthOfYear == today.get(Calendar.MONTH)
                && dayOfMonth == today.get(Calendar.DAY_OF_MONTH)) {
            vagueAdapter.flagToday(cell);
        } else {
            vagueAdapter.flagNotToday(cell, new Date(year, monthOfYear, dayOfMonth));
        }
        vagueAdapter.onBindVague(cell, year, monthOfYear, dayOfMonth);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDateClickedListener != null) {
                    onDateClickedListener.onDateClicked(view, year, monthOfYear, dayOfMonth);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swipe(event);
        return true;
    }

    /** A horizontal move of a quarter of the width, finger down to up, moves one month. */
    private boolean swipe(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && (canDrag || canFling)) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                moveMonth(dx < 0 ? 1 : -1);
                return true;
            }
        }
        return false;
    }
}
