/*
 * Shows either events or promotions in one RecyclerView of row_event rows, and the isForEvent flag
 * given to the constructor decides which. Each of the two lists is held twice: a displayed list,
 * which binding, the item count and clicks read, and an original reference, which the filter
 * searches. Both start as the same list object. Filtering only swaps the displayed reference for a
 * newly built list, so the originals stay whole and each query starts from the full set. Row taps
 * go to the ItemClickListener with the row position and the displayed list.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.Events;
import com.telvira.xiaojuzi.model.EventsPojo;
import com.telvira.xiaojuzi.model.Promotions;
import com.telvira.xiaojuzi.model.PromotionsPojo;
import com.telvira.xiaojuzi.viewHolder.EventsListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<EventsListViewHolder> implements View.OnClickListener, Filterable {

    private Context context;
    /**
     * Decides for every method which of the two lists is used; it is set once in the constructor
     * and never changed here.
     */
    private boolean isForEvent;
    private List<PromotionsPojo> promotionsPojoList;
    private List<EventsPojo> eventsPojoList = new ArrayList<>();
    /**
     * The filter searches this list; it is never reassigned after the constructor, which points it
     * at the same list as eventsPojoList.
     */
    private List<EventsPojo> orginalEventsList = new ArrayList<>();
    private List<PromotionsPojo> orginalPromotionsList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public ActivityAdapter(Context context, boolean isForEvent, List<PromotionsPojo> promotionsPojoList,
                           List<EventsPojo> eventsPojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.isForEvent = isForEvent;
        this.promotionsPojoList = promotionsPojoList;
        this.eventsPojoList = eventsPojoList;
        this.itemClickListener = itemClickListener;
        this.orginalEventsList = eventsPojoList;
        this.orginalPromotionsList = promotionsPojoList;
    }

    @Override
    public EventsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);
        return new EventsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventsListViewHolder holder, int position) {
        // Binds name, start date and image from the chosen list. The image name is appended to a
        // fixed base URL, and the profile placeholder shows while loading or on error.
        if (isForEvent) {
            Events events= eventsPojoList.get(position).getEvents();
            if (events!=null){
                holder.itemEventName.setText(events.getEventname());
                holder.itemEventDate.setText(events.getStartdate());
                Glide.with(context).load("https://media.example/eventapp/" + events.getImage())
                        .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic)).into(holder.itemEventImg);

            }
        } else {
            holder.itemEventName.setText(promotionsPojoList.get(position).getPromotions().getName());
            holder.itemEventDate.setText(promotionsPojoList.get(position).getPromotions().getStartdate());
            Glide.with(context).load("https://media.example/eventapp/" +
                    promotionsPojoList.get(position).getPromotions().getImage()).apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic)).into(holder.itemEventImg);
        }

        // The position goes into the tag so that the one shared onClick can tell which row was
        // tapped; it is the position in the displayed list at bind time.
        holder.itemEventParent.setTag(position);
        holder.itemEventParent.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return isForEvent ? eventsPojoList.size() : promotionsPojoList.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itemEventParent) {
            // The tag holds an int that setTag autoboxed, so the cast unboxes it. The list passed
            // is the displayed, possibly filtered, one, so the index matches what the user saw.
            itemClickListener.OnItemClick((int) v.getTag(), v, isForEvent,
                    isForEvent ? eventsPojoList : promotionsPojoList);
        }
    }

    @Override
    public Filter getFilter() {
        return new EventFilter();
    }

    private class EventFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            final Filter.FilterResults oReturn = new Filter.FilterResults();
            // Matching is a case-insensitive substring test on the event or promotion name; for
            // example the key "book" matches "Book Fair".
            final String key = constraint.toString();
            if (isForEvent) {
                final List<EventsPojo> results = new ArrayList<>();
                // An empty constraint restores every original entry, reusing the same objects
                // rather than rewrapping them.
                if (constraint.length() > 0) {
                    for (EventsPojo eventsPojo : orginalEventsList) {
                        Events events = eventsPojo.getEvents();
                        // An item without its Events is skipped, as binding tolerates it.
                        if (events != null && events.getEventname().toLowerCase().contains(key.toLowerCase())) {
                            // A match is copied into a fresh EventsPojo that carries only its
                            // Events, not the original wrapper itself.
                            EventsPojo eventsPojo1 = new EventsPojo();
                            eventsPojo1.setEvents(events);
                            results.add(eventsPojo1);
                        }
                    }
                } else {
                    results.addAll(orginalEventsList);
                }
                oReturn.count = results.size();
                oReturn.values = results;
            } else {
                final List<PromotionsPojo> results = new ArrayList<>();
                if (constraint.length() > 0) {
                    for (PromotionsPojo promotionsPojo : orginalPromotionsList) {
                        Promotions promotions = promotionsPojo.getPromotions();
                        if (promotions.getName().toLowerCase().contains(key.toLowerCase())) {
                            // As with events, a match is rewrapped in a new PromotionsPojo holding
                            // only its Promotions.
                            PromotionsPojo promotionsPojo1 = new PromotionsPojo();
                            promotionsPojo1.setPromotions(promotions);
                            results.add(promotionsPojo1);
                        }
                    }
                } else {
                    results.addAll(orginalPromotionsList);
                }
                oReturn.count = results.size();
                oReturn.values = results;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering. Swapping the displayed reference and then
            // calling notifyDataSetChanged makes getItemCount and binding use the new list.
            if (isForEvent) {
                eventsPojoList = (List<EventsPojo>) results.values;
            } else {
                promotionsPojoList = (List<PromotionsPojo>) results.values;
            }
            notifyDataSetChanged();
        }
    }
}
