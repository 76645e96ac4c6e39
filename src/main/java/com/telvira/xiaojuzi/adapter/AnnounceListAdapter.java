/*
 * Shows the titles of a folder's announcements as row_file rows, each row with the same folder
 * image, and supports searching by title. The constructor stores the given list both as
 * announcePojoList and as shownAnnounceList. A filter run builds a new list off the UI thread, and
 * publishResults swaps it into shownAnnounceList. A tap reports the row position and the shown
 * list to the ItemClickListener, with the flag true.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.util.Log;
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
import com.telvira.xiaojuzi.model.AnnouncePojo;
import com.telvira.xiaojuzi.viewHolder.AnnounceListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnnounceListAdapter extends RecyclerView.Adapter<AnnounceListViewHolder> implements View.OnClickListener, Filterable {

    private Context context;
    private List<AnnouncePojo> announcePojoList = new ArrayList<>();
    private List<AnnouncePojo> shownAnnounceList = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private String selectedFolderImage;

    public AnnounceListAdapter(Context context, List<AnnouncePojo> announcePojoList,
                               String selectedFolderImage, ItemClickListener itemClickListener) {
        this.context = context;
        this.announcePojoList = announcePojoList;
        this.itemClickListener = itemClickListener;
        this.shownAnnounceList = announcePojoList;
        this.selectedFolderImage = selectedFolderImage;
    }

    @Override
    public AnnounceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file, parent, false);
        return new AnnounceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnnounceListViewHolder holder, int position) {
        // Rows, count and clicks read shownAnnounceList, which holds the current filtered view.
        if (shownAnnounceList != null) {
            holder.itemFileName.setText(shownAnnounceList.get(position).getTitle());
            // The image belongs to the folder, not the item: selectedFolderImage is appended to a
            // fixed base URL, with the profile placeholder while loading or on failure.
            Glide.with(context).load("https://media.example/eventapp/" + selectedFolderImage)
                    .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic)).into(holder.itemFileImg);
            // The position tag lets the single onClick find the tapped entry in shownAnnounceList.
            holder.itemFileParent.setTag(position);
            holder.itemFileParent.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return shownAnnounceList.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itemFileParent) {
            // The tag is the int set at bind time, which the cast unboxes; it indexes the list as
            // it was when the row was bound.
            itemClickListener.OnItemClick((int) v.getTag(), v, true, shownAnnounceList);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filters against announcePojoList, the full list kept from the constructor, so each
                // query starts fresh.
                String charString = charSequence.toString();
                // Runs on a worker thread, so the result is built here and only publishResults
                // assigns the displayed list.
                List<AnnouncePojo> shownList;
                if (charString.isEmpty()) {
                    // An empty query shows the full list itself, not a copy.
                    shownList = announcePojoList;
                } else {
                    ArrayList<AnnouncePojo> filteredList = new ArrayList<>();
                    for (AnnouncePojo announcePojo : announcePojoList) {
                        // The match is a case-insensitive substring test on the title, so "news"
                        // matches "Weekly News".
                        if (announcePojo.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(announcePojo);
                        }
                    }

                    shownList = filteredList;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                Log.d("Filter Results", "Here");
                // Assigned from the results so the displayed list changes on the UI thread before
                // notifying.
                shownAnnounceList = (ArrayList<AnnouncePojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
