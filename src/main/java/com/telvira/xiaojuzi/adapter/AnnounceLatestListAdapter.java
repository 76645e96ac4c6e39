/*
 * Lists the latest announcements as row_announce_latest rows showing name, entry date, image and a
 * plain-text description, and opens a detail screen when a row is tapped. The constructor stores
 * one list under two fields: latestAnnouncePojoList, which binding and the item count read, and
 * originalLatestAnnouncePojoList, which the filter searches. A filter run builds a new list, and
 * publishResults swaps only the displayed reference, so the original stays complete. Tapping a row
 * replaces the activity's fragment container with an AnnounceDetailFragment built from that row's
 * fields.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.announcement.AnnounceDetailFragment;
import com.telvira.xiaojuzi.model.Announcement;
import com.telvira.xiaojuzi.model.LatestAnnouncePojo;
import com.telvira.xiaojuzi.viewHolder.AnnounceLatestViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnnounceLatestListAdapter extends RecyclerView.Adapter<AnnounceLatestViewHolder> implements Filterable {

    private Context context;
    private List<Announcement> latestAnnouncePojoList=new ArrayList<>();
    private List<Announcement> originalLatestAnnouncePojoList=new ArrayList<>();

    public AnnounceLatestListAdapter(Context context, List<Announcement> latestAnnouncePojoList) {
        this.context = context;
        this.latestAnnouncePojoList = latestAnnouncePojoList;
        this.originalLatestAnnouncePojoList = latestAnnouncePojoList;
    }

    @Override
    public AnnounceLatestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_announce_latest, parent, false);
        return new AnnounceLatestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnnounceLatestViewHolder holder, int position) {
        if (latestAnnouncePojoList != null) {
            // Each Announcement wraps the LatestAnnouncePojo that holds the shown fields. It is
            // final so the anonymous click listener can capture it, and each bind sets a fresh
            // listener, so a recycled row opens the item it now shows.
            final LatestAnnouncePojo announcePojo = latestAnnouncePojoList.get(position).getLatestAnnouncePojo();
            holder.itemAnnounceName.setText(announcePojo.getName());
            holder.itemAnnounceDate.setText(announcePojo.getEntrydate());
            // The image name is appended to a fixed base URL, with the education icon as the
            // placeholder and error image.
            Glide.with(context).load("https://media.example/eventapp/" + announcePojo.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.edu_icons).error(R.drawable.edu_icons)).into(holder.itemAnnounceImg);
            // The description is HTML-escaped HTML, so it is decoded twice
            String description=String.valueOf(Html.fromHtml(Html.fromHtml(announcePojo.getDescription()).toString()));
            holder.itemDescription.setText(description);
            holder.itemAnnounceParent.setTag(position);
            holder.itemAnnounceParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cast needs the adapter to be built with an AppCompatActivity as its
                    // context; any other Context throws ClassCastException here.
                    AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                    Bundle bundle = new Bundle();
                    // Name, entry date and image go into the bundle unchanged under these keys.
                    bundle.putString("AnnounceName", announcePojo.getName());
                    bundle.putString("AnnounceDate", announcePojo.getEntrydate());
                    bundle.putString("Image", announcePojo.getImage());
                    // Decoded once, so the detail's WebView is given the HTML itself.
                    bundle.putString("Description", Html.fromHtml(announcePojo.getDescription()).toString());

                    Fragment fragment = new AnnounceDetailFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragmentContainer, fragment);
                    // Adding the transaction to the back stack lets Back return from the detail to
                    // this list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return latestAnnouncePojoList.size();
    }

    @Override
    public Filter getFilter() {
        return new AnnounceFilter();
    }

    private class AnnounceFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();
            final String key = constraint.toString();
            final List<Announcement> results = new ArrayList<>();

            // The match is a case-insensitive substring test on the name, so "meet" matches
            // "Parent Meeting". An empty query restores every original item.
            if (constraint.length() > 0) {
                for (Announcement announcement : originalLatestAnnouncePojoList) {
                    LatestAnnouncePojo latestAnnouncePojo = announcement.getLatestAnnouncePojo();
                    if (latestAnnouncePojo.getName().toLowerCase().contains(key.toLowerCase())) {
                        // A match is rewrapped in a new Announcement holding only its
                        // LatestAnnouncePojo.
                        Announcement filteredAnnouncement = new Announcement();
                        filteredAnnouncement.setLatestAnnouncePojo(latestAnnouncePojo);
                        results.add(filteredAnnouncement);
                    }

                }
            } else {
                results.addAll(originalLatestAnnouncePojoList);
            }
            oReturn.count = results.size();
            oReturn.values = results;
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; after the swap, getItemCount and binding read the filtered
            // list.
            latestAnnouncePojoList = (List<Announcement>) results.values;
            notifyDataSetChanged();
        }
    }
}
