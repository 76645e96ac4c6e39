/*
 * Shows a month calendar with event markers and, below it, the events of the chosen day or of the
 * whole fetched month. Each time the fragment resumes or the calendar moves to another month,
 * getEventList fetches that month's events for the stored user into registeredEventsPojoList.
 * refreshCurrentPage then rebuilds filteredEventsPojoList for the list adapter and, through
 * createCheckinData, the marker map that MyVagueAdapter reads when it binds day cells.
 * selDate/selMonth/selYear hold the tapped day and calMonth/calYear hold the month on screen, both
 * with zero-based months. The views must be bound in onActivityCreated before any refresh runs.
 */
package com.telvira.xiaojuzi.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.CalendarEventListAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.GetEvent;
import com.telvira.xiaojuzi.model.GetEventResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.utils.ResourcesHelper;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.sch.calendar.CalendarView;
import com.sch.calendar.adapter.VagueAdapter;
import com.sch.calendar.entity.Date;
import com.sch.calendar.listener.OnDateClickedListener;
import com.sch.calendar.listener.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarFragment extends BaseFragment implements View.OnClickListener, ItemClickListener {

    /**
     * The selected day, set to today at start and changed by date taps; selMonth is zero-based
     * like Calendar.MONTH.
     */
    int selDate;
    int selMonth;
    int selYear;
    /**
     * The month and year the calendar currently shows, used both for fetching and as the marker
     * map key.
     */
    int calMonth;
    int calYear;
    private View rootView;
    private CalendarView calendarView;
    /**
     * All events returned for the shown month. filteredEventsPojoList is the subset the list
     * shows; it is cleared and refilled in place rather than replaced because that instance was
     * handed to the adapter.
     */
    private List<GetEventResponse> registeredEventsPojoList = new ArrayList<>();
    private List<GetEventResponse> filteredEventsPojoList = new ArrayList<>();
    private CalendarEventListAdapter registeredEventListAdapter;
    /**
     * The outer key is a month-and-year string and the inner key a "yyyy-MM-dd" day, as built in
     * createCheckinData.
     */
    private VagueAdapter<Map<String, Map<String, Checkin>>> vagueAdapter;
    private RecyclerView registeredEventRecyclerView;
    private TextView txtTitle, viewAll;
    /**
     * Stored in onAttach and used as the owner of the progress dialog in getEventList.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.addEvent).setOnClickListener(this);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        txtTitle = rootView.findViewById(R.id.txtTitle);
        viewAll = rootView.findViewById(R.id.txtViewAll);
        viewAll.setOnClickListener(this);
        calendarView = rootView.findViewById(R.id.calendar_view);
        registeredEventRecyclerView = rootView.findViewById(R.id.registeredEventRecyclerView);
        registeredEventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        registeredEventListAdapter = new CalendarEventListAdapter(getActivity(), filteredEventsPojoList, this);
        registeredEventRecyclerView.setAdapter(registeredEventListAdapter);

        // Starts with today selected and today's month shown, so the first fetch asks for the
        // current month.
        Calendar c = Calendar.getInstance();
        selDate = c.get(Calendar.DAY_OF_MONTH);
        selMonth = c.get(Calendar.MONTH);
        selYear = c.get(Calendar.YEAR);
        calMonth = selMonth;
        calYear = selYear;

        initCalendarView();
        initCalendarAdapter();

        // The event list is still empty here, so this only sets the title and clears the list and
        // markers; the events arrive through onResume.
        refreshCurrentPage("filter");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from AddEventActivity reloads the shown month.
        getEventList(calMonth, calYear);
    }

    private void initCalendarView() {
        calendarView.setCanDrag(true);
        calendarView.setScaleEnable(false);
        calendarView.setShowOverflowDate(false);
        calendarView.setCanFling(true);
        calendarView.setTitleFormat(EventDateUtils.MONTH_TITLE_FORMAT, Locale.getDefault());
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Date date) {
                // Moving to another month changes only the shown month, not the selected day, and
                // refetches for it.
                calMonth = date.getMonth();
                calYear = date.getYear();
                getEventList(calMonth, calYear);
            }
        });
        calendarView.setOnDateClickedListener(new OnDateClickedListener() {
            @Override
            public void onDateClicked(View view, int year, int month, int day) {
                // A tap only re-filters the events already fetched; no request is made.
                selDate = day;
                selMonth = month;
                selYear = year;
                refreshCurrentPage("filter");
            }
        });
    }

    private void initCalendarAdapter() {
        // Starts with an empty map so onBindVague finds no markers before the first refresh.
        vagueAdapter = new MyVagueAdapter(R.layout.layout_checkin_calendar_item);
        vagueAdapter.setData(new HashMap<>());
        calendarView.setVagueAdapter(vagueAdapter);
    }

    /**
     * The action "viewAll" lists every fetched event under a fixed title; any other string filters
     * by the selected day. Any exception, for example from a date string too short or non-numeric
     * for the fixed-position parsing below, ends the refresh and is only printed.
     */
    private void refreshCurrentPage(String action) {
        try {
            filteredEventsPojoList.clear();
            if (action.equals("viewAll")) {
                txtTitle.setText("查看全部");
                filteredEventsPojoList.addAll(registeredEventsPojoList);
            } else {
                String eventTitleDate = EventDateUtils.getEventTitleDate(selYear, selMonth, selDate);
                // The title has the pattern "dd MMMM yyyy", so dropping the first 3 characters
                // (day and space) and the last 5 (space and year) leaves the month name, which is
                // then swapped for the value AppUtils.getMonthList() maps it to.
                String monthName = eventTitleDate.substring(3, eventTitleDate.length() - 5);
                String value = AppUtils.getMonthList().get(monthName);
                eventTitleDate = eventTitleDate.replace(monthName, value);
                txtTitle.setText(eventTitleDate);

                for (GetEventResponse event : registeredEventsPojoList) {
                    String filterDate = EventDateUtils.getEventFilterDate(selYear, selMonth, selDate);
                    GetEvent userEvent = event.getUserEvent();
                    // An entry with no event or no start date covers no day.
                    if (userEvent == null || userEvent.getEventdate() == null) continue;
                    Calendar startDateCal = Calendar.getInstance();
                    // Only the part before the first space is read, by fixed positions: characters
                    // 0 to 4 are the year, 5 to 7 the month and 8 to 10 the day.
                    String start = userEvent.getEventdate().split(" ")[0];
                    startDateCal.set(Calendar.YEAR, Integer.parseInt(start.substring(0, 4)));
                    // The 1-based month digits go into the zero-based Calendar.MONTH less one.
                    startDateCal.set(Calendar.MONTH, Integer.parseInt(start.substring(5, 7)) - 1);
                    startDateCal.set(Calendar.DATE, Integer.parseInt(start.substring(8, 10)));
                    long startTime = startDateCal.getTimeInMillis();
                    Calendar endDateCal = (Calendar) startDateCal.clone();
                    String end = userEvent.getEndDate().split(" ")[0];
                    endDateCal.set(Calendar.YEAR, Integer.parseInt(end.substring(0, 4)));
                    endDateCal.set(Calendar.MONTH, Integer.parseInt(end.substring(5, 7)) - 1);
                    endDateCal.set(Calendar.DATE, Integer.parseInt(end.substring(8, 10)));
                    long endTime = endDateCal.getTimeInMillis();
                    // All three are copies of one Calendar, so they keep the same time of day and
                    // the instants differ only by date.
                    Calendar registeredDateCal = (Calendar) startDateCal.clone();
                    registeredDateCal.set(Calendar.YEAR, Integer.parseInt(filterDate.substring(0, 4)));
                    registeredDateCal.set(Calendar.MONTH, Integer.parseInt(filterDate.substring(5, 7)) - 1);
                    registeredDateCal.set(Calendar.DATE, Integer.parseInt(filterDate.substring(8, 10)));
                    long registeredTime = registeredDateCal.getTimeInMillis();
                    // Both bounds are inclusive: an event from the 3rd to the 5th is listed when
                    // the 3rd, 4th or 5th is selected.
                    if (startTime <= registeredTime && registeredTime <= endTime) {
                        filteredEventsPojoList.add(event);
                    }
                }
            }
            registeredEventListAdapter.notifyDataSetChanged();
            // The marker data is rebuilt in a Runnable posted to the calendar view, so it runs
            // later on the UI thread, after this method has returned.
            calendarView.post(new Runnable() {
                @Override
                public void run() {
                    vagueAdapter.setData(createCheckinData());
                    vagueAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addEvent:
                Bundle bundle = new Bundle();
                // AddEventActivity receives the selected day as "yyyy-MM-dd HH:mm:ss" carrying the
                // current time of day, since getEventDate changes only the date fields.
                bundle.putString(AddEventActivity.KEY_DATE_TIME, EventDateUtils.getEventDate(selYear, selMonth, selDate));
                Intent intent = new Intent(getActivity(), AddEventActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.backBtn:
                mBaseActivity.onBackPressed();
                break;
            case R.id.txtViewAll:
                // The full list stays until the next month change or date tap, each of which
                // returns to the day filter.
                refreshCurrentPage("viewAll");
                break;
        }
    }

    /**
     * Fetches one month's events for the user id stored in the session under "userID", showing a
     * progress dialog until the reply or the failure arrives.
     */
    private void getEventList(int month, int year) {
        final ProgressDialog mProgressDialog = AppUtils.getInstance().showProgressDialog(context, "", "Loading...", false);
        ApiInterface service = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        Call<List<GetEventResponse>> call;
        // The zero-based month is sent plus one, so month 0 goes as "1"; month and year are both
        // sent as strings.
        call = service.getEvents(HanlinSession.getInstance(getActivity()).getString("userID"), (month + 1) + "", year + "");
        call.enqueue(new Callback<List<GetEventResponse>>() {
            @Override
            public void onResponse(Call<List<GetEventResponse>> call, Response<List<GetEventResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(mProgressDialog);
                // The old events are dropped even when the body is null, as Retrofit gives for an
                // HTTP error, so such a reply empties the list and markers before the day filter
                // is reapplied.
                registeredEventsPojoList.clear();
                if (response.body() != null) {
                    registeredEventsPojoList.addAll(response.body());
                }
                refreshCurrentPage("filter");
            }

            @Override
            public void onFailure(Call<List<GetEventResponse>> call1, Throwable t) {
                // On failure registeredEventsPojoList keeps what it held before and no refresh
                // runs.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(mProgressDialog);
            }
        });
    }

    // Event days keyed by month+year, then by date string
    private Map<String, Map<String, Checkin>> createCheckinData() {
        // Every event's days go into the one inner map stored under the shown month's key, even
        // days that fall in other months. The key is the zero-based month followed by the year, so
        // month 2 of 2024 gives "22024", the same string onBindVague builds.
        Map<String, Map<String, Checkin>> data = new HashMap<>();
        Map<String, Checkin> monthDate = new HashMap<>();
        String key = calMonth + "" + calYear;
        for (GetEventResponse pojo : registeredEventsPojoList) {
            GetEvent userEvent = pojo.getUserEvent();
            // Entries with no event or no start date are skipped, as in the filter.
            if (userEvent == null || userEvent.getEventdate() == null) continue;
            // A missing end date leaves endTime at 0, which makes the day count negative, so no
            // range days are added for that event.
            long startTime = 0;
            long endTime = 0;
            String startDate = userEvent.getEventdate();
            String endDate = userEvent.getEndDate();
            if (startDate != null) {
                startDate = startDate.split(" ")[0];
                Calendar startDateCal = Calendar.getInstance();
                startDateCal.set(Calendar.YEAR, Integer.parseInt(startDate.substring(0, 4)));
                startDateCal.set(Calendar.MONTH, Integer.parseInt(startDate.substring(5, 7)) - 1);
                startDateCal.set(Calendar.DATE, Integer.parseInt(startDate.substring(8, 10)));
                startTime = startDateCal.getTimeInMillis();
            }
            if (endDate != null) {
                endDate = endDate.split(" ")[0];
                Calendar endDateCal = Calendar.getInstance();
                endDateCal.set(Calendar.YEAR, Integer.parseInt(endDate.substring(0, 4)));
                endDateCal.set(Calendar.MONTH, Integer.parseInt(endDate.substring(5, 7)) - 1);
                endDateCal.set(Calendar.DATE, Integer.parseInt(endDate.substring(8, 10)));
                endTime = endDateCal.getTimeInMillis();
            }
            // Whole days from start to end, truncated. A start on the 3rd and an end on the 6th
            // give 3, and the loop marks the 4th, 5th and 6th; the start day itself is not marked
            // by this loop.
            int days = (int) ((endTime - startTime) / (1000 * 60 * 60 * 24));
            for (int i = 1; i <= days; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime + i * (1000L * 60 * 60 * 24));
                Checkin checkin = new Checkin();
                checkin.setEvent(true);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Zero-padded to match the "yyyy-MM-dd" form of getEventFilterDate, which
                // onBindVague uses for its lookup.
                String monthS = month < 10 ? "0" + month : "" + month;
                String dayS = day < 10 ? "0" + day : "" + day;
                monthDate.put(calendar.get(Calendar.YEAR) + "-" + monthS + "-" + dayS, checkin);
            }
            // The start day is marked only when the event date string has a part after a space,
            // such as a time; a date-only string leaves it unmarked unless another event covers
            // it.
            String[] eventDate = userEvent.getEventdate().split(" ");
            if (eventDate.length > 1) {
                Checkin checkin = new Checkin();
                checkin.setEvent(true);
                monthDate.put(eventDate[0], checkin);
            }
        }
        data.put(key, monthDate);
        return data;
    }

    @Override
    public void OnItemClick(int position, View view, boolean isLongClick, List<?> list) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Binds each day cell from the marker map held in the adapter's data field, which
     * refreshCurrentPage sets.
     */
    private class MyVagueAdapter extends VagueAdapter<Map<String, Map<String, Checkin>>> {
        MyVagueAdapter(int layoutRes) {
            super(layoutRes);
        }

        @Override
        public void flagNotToday(View view, Date date) {
            TextView dayTextView = view.findViewById(R.id.tv_day_of_month);
            // Clears any earlier today or selected background, since cell views are reused.
            view.setBackgroundColor(Color.TRANSPARENT);
            dayTextView.setTextColor(ResourcesHelper.getColor(getActivity(), R.color.contentTextHintColor));
        }

        @Override
        public void flagToday(View view) {
            TextView dayTextView = view.findViewById(R.id.tv_day_of_month);
            dayTextView.setTextColor(Color.WHITE);
            view.setBackgroundResource(R.drawable.calendar_today_bg_blue);
        }

        /**
         * Hides the selected-date icon first because cells are reused. It then gives the selected
         * cell a red background and shows an event icon: the selected-date icon on the selected
         * cell, the check-in icon on any other cell.
         */
        @Override
        public void onBindVague(View view, int year, int month, int day) {
            boolean isSelected = false;
            ImageView ivCheckinAlready = view.findViewById(R.id.iv_checkin_already);
            ImageView ivCheckinSelDate = view.findViewById(R.id.iv_sel_date);
            ivCheckinSelDate.setVisibility(View.GONE);
            if (data == null) {
                return;
            }
            if (selMonth == month && selYear == year && selDate == day) {
                isSelected = true;
                view.setBackgroundResource(R.drawable.calendar_sel_bg_red);
            }
            // Only the shown month has an entry, so cells that belong to any other month get no
            // marker.
            String key = month + "" + year;
            Map<String, Checkin> monthCheckins = data.get(key);
            if (monthCheckins == null) {
                ivCheckinAlready.setVisibility(View.GONE);
                return;
            }
            Checkin checkin = monthCheckins.get(EventDateUtils.getEventFilterDate(year, month, day));
            if (checkin != null) {
                if (checkin.isEvent()) {
                    if (isSelected) {
                        ivCheckinAlready.setVisibility(View.GONE);
                        ivCheckinSelDate.setVisibility(View.VISIBLE);
                    } else {
                        ivCheckinAlready.setVisibility(View.VISIBLE);
                        ivCheckinSelDate.setVisibility(View.GONE);
                    }
                } else {
                    ivCheckinAlready.setVisibility(View.GONE);
                }
            } else {
                ivCheckinAlready.setVisibility(View.GONE);
            }
        }
    }
}
