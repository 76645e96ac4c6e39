/*
 * Binds RegisteredEventsPojo entries into row_event layouts held by EventsListViewHolder. Each row
 * shows the event name, the start date formatted by AppUtils, and an image fetched from a fixed
 * host joined with the event's image path, with img_profilenopic shown while it loads and on
 * error. getItemCount treats the whole list as empty when its first entry carries no events
 * object.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.RegisteredEventsPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.viewHolder.EventsListViewHolder;

import java.util.List;

public class RegisteredEventListAdapter extends RecyclerView.Adapter<EventsListViewHolder>{

    private Context context;
    private List<RegisteredEventsPojo> registeredEventsPojoList;
    private ItemClickListener itemClickListener;

    /**
     * The list is kept by reference, so later changes by the caller appear after the adapter is
     * notified.
     */
    public RegisteredEventListAdapter(Context context,List<RegisteredEventsPojo> registeredEventsPojo, ItemClickListener itemClickListener) {
        this.context = context;
        this.registeredEventsPojoList = registeredEventsPojo;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public EventsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);

        return new EventsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventsListViewHolder holder, final int position) {
        // Every bind reads getEvents() of its entry; only the first entry's value is checked for
        // null, and that check is in getItemCount.
        holder.itemEventName.setText(registeredEventsPojoList.get(position).getEvents().getEventname());
        holder.itemEventDate.setText(AppUtils.getInstance().getDateFormat(registeredEventsPojoList.get(position).getEvents().getStartdate()));

        // The host prefix and the image path are concatenated as is, so the path must not start
        // with a slash.
        Glide.with(context).load("https://events-app.example/eventapp/"+registeredEventsPojoList.get(position).getEvents().getImage())
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into(holder.itemEventImg);


    }

    @Override
    public int getItemCount() {
        // For a list of three whose first entry has null events, the result is 0 even if the other
        // two have events. For an empty list it is also 0.
        if(registeredEventsPojoList.size()>0)
        {
            if(registeredEventsPojoList.get(0).getEvents() == null)
            {
                return  0;
            }else
                return registeredEventsPojoList.size();
        }
        else {
            return  0;
        }
    }
}
