/*
 * Shows either events or promotions in one RecyclerView, chosen once by the isForEvent flag, and
 * lets the user narrow the list by name. Each row binds a name, a start date and an image fetched
 * from a media base URL by its file name. A tap reports the row's position together with whichever
 * list is currently shown. Filtering always reads the lists kept from the constructor and replaces
 * only the shown list, so each new search starts again from the full data.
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

public class EventsListAdapter extends RecyclerView.Adapter<EventsListViewHolder> implements View.OnClickListener, Filterable {

    private Context context;
    private List<EventsPojo> eventsPojoList = new ArrayList<>();
    private List<PromotionsPojo> promotionsPojoList;
    /**
     * This flag is fixed for the adapter's lifetime and selects the list that binding, counting,
     * clicks and filtering use; the other list is not read.
     */
    private boolean isForEvent;
    private ItemClickListener itemClickListener;

    /**
     * These are set to the same list objects the caller passed, not copies, and serve as the
     * unfiltered sources that every filter pass scans.
     */
    private List<EventsPojo> orginalEventsList = new ArrayList<>();
    private List<PromotionsPojo> orginalPromotionsList = new ArrayList<>();

       public EventsListAdapter(Context context, boolean isForEvent, List<PromotionsPojo> promotionsPojoList, List<EventsPojo> eventsPojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.isForEvent = isForEvent;
        this.promotionsPojoList = promotionsPojoList;
        this.eventsPojoList = eventsPojoList;
        this.itemClickListener = itemClickListener;

           orginalEventsList = eventsPojoList;
           orginalPromotionsList = promotionsPojoList;
    }

    @Override
    public EventsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activity_detail, parent, false);
        return new EventsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventsListViewHolder holder, int position) {

        if (isForEvent) {
            Events events = eventsPojoList.get(position).getEvents();
            if (events != null) {
                holder.itemEventName.setText(events.getEventname());
                holder.itemEventDate.setText(events.getStartdate());
                // The no-picture drawable shows while the image loads and if the load fails. An
                // item whose Events is null leaves the recycled holder showing its previous
                // content.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic);
                Glide.with(context).load("https://media.example/eventapp/" + events.getImage()).apply(options).into(holder.itemEventImg);
            }
        } else {
            holder.itemEventName.setText(promotionsPojoList.get(position).getPromotions().getName());
            holder.itemEventDate.setText(promotionsPojoList.get(position).getPromotions().getStartdate());
            RequestOptions options = new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic);
            Glide.with(context).load("https://media.example/eventapp/" + promotionsPojoList.get(position).getPromotions().getImage()).apply(options).into(holder.itemEventImg);

        }


        // The tag carries the adapter position so the single shared onClick can tell rows apart;
        // it indexes the list that is shown at bind time.
        holder.itemEventParent.setTag(position);
        holder.itemEventParent.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        if (isForEvent) {
            return eventsPojoList.size();
        } else {
            return promotionsPojoList.size();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.itemEventParent:
                // The listener receives the shown list, so after filtering the tag position
                // indexes the filtered list. For example, with names "Run Day" and "Fun Walk" and
                // the query "run", "Run Day" sits at position 0.
                itemClickListener.OnItemClick((int) view.getTag(), view, isForEvent, isForEvent ? eventsPojoList : promotionsPojoList);
                break;
        }
    }

    @Override
    public Filter getFilter() {
        return new EventFilter();
    }

    private class EventFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            FilterResults filterResults = new FilterResults();
            // Matching is a case-insensitive substring test on the event name or the promotion
            // name; an empty constraint returns every original entry.
            String constraintString = constraint.toString();

            if (isForEvent) {
                List<EventsPojo> filteredList = new ArrayList<>();
                if (constraint.length() > 0) {
                    for (EventsPojo eventsPojo : orginalEventsList) {
                        Events event = eventsPojo.getEvents();
                        // An item without its Events is skipped, as binding tolerates it.
                        if (event != null && event.getEventname().toLowerCase().contains(constraintString.toLowerCase())) {
                            // Each match goes into a new EventsPojo that holds only its Events, so
                            // the filtered list does not contain the original holder objects.
                            EventsPojo eventsPojo1 = new EventsPojo();
                            eventsPojo1.setEvents(event);
                            filteredList.add(eventsPojo1);

                        }
                    }

                } else {
                    filteredList.addAll(orginalEventsList);
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                List<PromotionsPojo> filteredList = new ArrayList<>();
                if (constraint.length() > 0) {
                    for (PromotionsPojo promotionPojo : orginalPromotionsList) {
                        Promotions promotions = promotionPojo.getPromotions();
                        if (promotions.getName().toLowerCase().contains(constraintString.toLowerCase())) {
                            PromotionsPojo promotionsPojo1 = new PromotionsPojo();
                            promotionsPojo1.setPromotions(promotions);
                            filteredList.add(promotionsPojo1);
                        }
                    }

                } else {
                    filteredList.addAll(orginalPromotionsList);
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            }


            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if(isForEvent){
                // This runs on the UI thread after performFiltering has finished on a worker
                // thread. Swapping the list reference and then calling notifyDataSetChanged keeps
                // the count and the binding in step.
                eventsPojoList = (List<EventsPojo>) results.values  ;

            }else {
                promotionsPojoList = (List<PromotionsPojo>) results.values  ;
            }

            notifyDataSetChanged();
        }


    }
}
