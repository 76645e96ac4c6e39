/*
 * Lists Events entries, each wrapping a News payload, showing title, post date and a rounded
 * image, and on tap replaces the activity's fragment container with a NewsDetailFragment for that
 * news id. Filtering goes through NewsFilter: performFiltering builds a new list from orginalList
 * and publishResults swaps it into eventsList and redraws. Because filter output never modifies
 * orginalList, each query starts from the full set rather than narrowing the previous result. The
 * click handler casts the context to AppCompatActivity, so the adapter must be built with one.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.dashboard.NewsDetailFragment;
import com.telvira.xiaojuzi.event.Events;
import com.telvira.xiaojuzi.event.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of Events; eventsList is what is shown, orginalList is the unfiltered source
 * the filter always searches.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.FileListViewHolder> implements Filterable {

    private List<Events> eventsList = new ArrayList<>();
    private List<Events> orginalList = new ArrayList<>();

    /**
     * One instance serves every getFilter call; Android's Filter runs performFiltering on a worker
     * thread and publishResults on the main thread.
     */
    private NewsFilter newsFilter = new NewsFilter();

    private Context context;

    /**
     * The same list may be passed for both arguments, since publishResults assigns a new list to
     * eventsList and nothing here mutates orginalList.
     */
    public NewsAdapter(Context context, List<Events> eventsList, List<Events> orginalList) {
        this.context = context;
        this.eventsList = eventsList;
        this.orginalList = orginalList;
    }

    @Override
    public void onBindViewHolder(FileListViewHolder fileListViewHolder, final int position) {

        final News news = eventsList.get(position).getEvents();
        fileListViewHolder.title.setText(news.getNewstitle());
        fileListViewHolder.date.setText(news.getPostdate());

        // Logs the full image URL at error level on every bind, even when the image is null.
        Log.e("sdsds", "---"+"https://app-backend.example/eventapp/app/"+news.getImage());

        RequestOptions myOptions;
        // With no image the holder's earlier bitmap (or its pending load) is cleared; myOptions is
        // built but never applied, so only the rounded corners take effect.
        if (news.getImage()!=null) {

            myOptions = new RequestOptions()
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .dontTransform();

            // Rounds the corners with a 14-pixel radius; this is the only option set the load
            // uses.
            RequestOptions myOptions2 = RequestOptions.bitmapTransform(new RoundedCorners(14));

            Glide.with(context)
                    .load("https://app-backend.example/eventapp/app/" + news.getImage())
                    .apply(myOptions2)
                    .into(fileListViewHolder.itemFileImg);
        } else {
            Glide.with(context).clear(fileListViewHolder.itemFileImg);
        }

        fileListViewHolder.cardViewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
                AppCompatActivity activity = (AppCompatActivity) context;
                Bundle bundle = new Bundle();
                // The id is stored with putSerializable under "id", so the fragment has to read it
                // back with the matching getter and key.
                bundle.putSerializable("id", news.getNewsid());
                newsDetailFragment.setArguments(bundle);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragmentContainer, newsDetailFragment);
                // Putting the transaction on the back stack makes Back return to this list instead
                // of leaving the activity.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.news_list_item, viewGroup, false);

        return new FileListViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    @Override
    public Filter getFilter() {
        return newsFilter;
    }

    public class FileListViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date;
        public ImageView itemFileImg;
        public CardView cardViewRow;

        public FileListViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text);
            date = view.findViewById(R.id.date);
            itemFileImg = view.findViewById(R.id.image);
            cardViewRow = view.findViewById(R.id.cardViewRow);
        }
    }

    private class NewsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The query and each title are lowercased before a substring test, so "Sport" matches
            // "Sports Day"; toLowerCase uses the default locale.
            String value = constraint.toString();
            List<Events> filteredEventsList = new ArrayList<>();
            if (constraint.length() > 0) {
                for (Events event : orginalList ) {
                    News news = event.getEvents();
                    if (news.getNewstitle().toLowerCase().contains(value.toLowerCase())) {
                        // Matches are wrapped in new Events objects that carry only the original
                        // News, so filtered rows share the News instances of the source list.
                        Events filteredEvent = new Events();
                        filteredEvent.setEvents(news);
                        filteredEventsList.add(filteredEvent);
                    }

                }
            } else {
                // An empty query restores the complete list, copied into a new ArrayList.
                filteredEventsList.addAll(orginalList);
            }
            results.count = filteredEventsList.size();
            results.values = filteredEventsList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // The unchecked cast holds because performFiltering always puts a List<Events> in
            // values.
            eventsList = (List<Events>) results.values;
            notifyDataSetChanged();
        }
    }
}
