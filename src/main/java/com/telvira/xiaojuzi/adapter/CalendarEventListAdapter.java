/*
 * Lists a user's calendar events as row_calendar_event rows, each with a title and a two-line
 * from/to time range. Tapping the card or its edit icon opens AddEventActivity prefilled with that
 * event. Each row's dates pass through AppUtils.changeDetailPageDate, and then their month and
 * weekday abbreviations are swapped using AppUtils' maps. Entries whose GetEventResponse carries
 * no user event bind as blank rows, and a list whose first entry lacks one counts as empty.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.calendar.AddEventActivity;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.GetEvent;
import com.telvira.xiaojuzi.model.GetEventResponse;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.viewHolder.CalendarListViewHolder;

import java.util.HashMap;
import java.util.List;

public class CalendarEventListAdapter extends RecyclerView.Adapter<CalendarListViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<GetEventResponse> registeredEventsPojoList;
    private ItemClickListener itemClickListener;

    public CalendarEventListAdapter(Context context, List<GetEventResponse> registeredEventsPojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.registeredEventsPojoList = registeredEventsPojoList;
        registeredEventsPojoList.size();
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CalendarListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar_event, parent, false);
        return new CalendarListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CalendarListViewHolder holder, int position) {
        GetEvent calendarPojo = registeredEventsPojoList.get(position).getUserEvent();
        if (calendarPojo != null) {
            String eventName = calendarPojo.getTitle();
            String eventDate = calendarPojo.getEventdate();
            holder.itemEventName.setText(eventName);
            String startdate = AppUtils.changeDetailPageDate(eventDate);

            // Swap the month and weekday abbreviations for their mapped names
            HashMap<String, String> monthList = AppUtils.getMonthList();
            HashMap<String, String> weekList = AppUtils.getDaysList();

            // The month is the three characters that end five before the end of the formatted
            // string; for a 20-character string those are indexes 12 to 14. The result must be a
            // key of monthList, since replace with a null replacement throws NullPointerException.
            // Replace also swaps any other occurrence of the same three characters.
            String getDateMonth = startdate.substring(startdate.length() - 8, startdate.length() - 5);
            startdate = startdate.replace(getDateMonth, monthList.get(getDateMonth));

            // The weekday is the last three characters before the first comma; if the comma sits
            // at index 3, getStartDay has length 3 and getDay is characters 0 to 2. It must be a
            // key of weekList for the same reason.
            String getStartDay = startdate.split(",")[0];
            String getDay = startdate.substring(getStartDay.length() - 3, getStartDay.length());
            startdate = startdate.replace(getDay, weekList.get(getDay));

            String endDate = calendarPojo.getEndDate();
            endDate = AppUtils.changeDetailPageDate(endDate);
            // The end date goes through the same month and weekday swaps as the start date.
            getDateMonth = endDate.substring(endDate.length() - 8, endDate.length() - 5);
            endDate = endDate.replace(getDateMonth, monthList.get(getDateMonth));

            getStartDay = endDate.split(",")[0];
            getDay = endDate.substring(getStartDay.length() - 3, getStartDay.length());
            endDate = endDate.replace(getDay, weekList.get(getDay));

            // Lower-case am and pm markers are replaced by AppUtils' labels, and each line is
            // prefixed with its FROM or TO label.
            String fromTime = AppUtils.FROM + " " + (startdate.replace("am", AppUtils.AM).replace("pm", AppUtils.PM));
            String toTime = AppUtils.TO + " " + (endDate.replace("am", AppUtils.AM).replace("pm", AppUtils.PM));
            holder.itemEventDate.setText(fromTime + "\n" + toTime);
        } else {
            holder.itemEventName.setText("");
            holder.itemEventDate.setText("");
        }
        // The edit icon and the card both carry the position and share onClick, so tapping either
        // opens the same editor.
        holder.ImgEventEdit.setTag(position);
        holder.ImgEventEdit.setOnClickListener(this);

        holder.cardViewRow.setTag(position);
        holder.cardViewRow.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // Only the first entry is checked: if it has no user event, the whole list counts as
        // empty, whatever later entries hold.
        if (registeredEventsPojoList.size() > 0) {
            if (registeredEventsPojoList.get(0).getUserEvent() == null) {
                return 0;
            } else {
                return registeredEventsPojoList.size();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps from any other view are ignored.
        if (id != R.id.cardViewRow && id != R.id.imgEdit) {
            return;
        }
        Bundle bundle = new Bundle();
        GetEvent getEvent = registeredEventsPojoList.get((int) view.getTag()).getUserEvent();
        // A blank row, bound for an entry without its event, has nothing to edit.
        if (getEvent == null) {
            return;
        }
        // The editor receives the event's id, title, location, start and end date-times under
        // AddEventActivity's keys, and is started from this adapter's context.
        bundle.putString(AddEventActivity.KEY_USER_EVENT_ID, getEvent.getId());
        bundle.putString(AddEventActivity.KEY_TITLE, getEvent.getTitle());
        bundle.putString(AddEventActivity.KEY_LOCATION, getEvent.getLocation());
        bundle.putString(AddEventActivity.KEY_DATE_TIME, getEvent.getEventdate());
        bundle.putString(AddEventActivity.KEY__END_DATE_TIME, getEvent.getEndDate());
        Intent intent = new Intent(context, AddEventActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
