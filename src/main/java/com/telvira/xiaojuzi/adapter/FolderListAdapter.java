/*
 * Shows folders in a RecyclerView with each row's name and logo, reports a tapped row's position
 * together with the list currently shown, and narrows that list by folder name. Filtering scans
 * the constructor's list on a worker thread and publishes the result on the UI thread. After that,
 * rows, count and taps all follow the new list.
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
import com.telvira.xiaojuzi.model.FolderPojo;
import com.telvira.xiaojuzi.viewHolder.FolderListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows, click handling and the count all read shownFolderList, which holds the current filtered
 * result; folderPojoList keeps the full list.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListViewHolder> implements View.OnClickListener, Filterable {

    private Context context;
    private List<FolderPojo> shownFolderList = new ArrayList<>();
    /**
     * This is the caller's list itself, not a copy; filters read it but never change it.
     */
    private List<FolderPojo> folderPojoList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public FolderListAdapter(Context context, List<FolderPojo> folderPojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.folderPojoList = folderPojoList;
        this.itemClickListener = itemClickListener;
        // Both fields start as the same list object, so the full list is shown until a filter
        // runs.
        this.shownFolderList = folderPojoList;

    }

    @Override
    public FolderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file, parent, false);
        return new FolderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderListViewHolder holder, int position) {

        // When shownFolderList is null the holder is left as it was; getItemCount has no such
        // check.
        if (shownFolderList != null) {
            holder.itemFileName.setText(shownFolderList.get(position).getFoldername());
            Log.d("FilesListAdapter.java", shownFolderList.get(position).getFoldername());
            RequestOptions options = new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic);
            Glide.with(context).load("https://media.example/eventapp/" + shownFolderList.get(position).getFolderlogo()).apply(options).into(holder.itemFileImg);
            // The tag stores the position in shownFolderList so the shared onClick can find the
            // tapped folder.
            holder.itemFileParent.setTag(position);
            holder.itemFileParent.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return shownFolderList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.itemFileParent:
                // The third argument is always true here. The list passed is the filtered one,
                // which matches the position stored in the tag.
                itemClickListener.OnItemClick((int) view.getTag(), view, true, shownFolderList);
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that keeps no state of its own; all state lives in the
        // adapter's two list fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<FolderPojo> shownList;
                // An empty query resets the shown list to the full list itself rather than a copy.
                // No "All" keyword is used here.
                if (charString.isEmpty()) {
                    shownList = folderPojoList;
                } else {
                    ArrayList<FolderPojo> filteredList = new ArrayList<>();
                    for (FolderPojo item : folderPojoList) {

                        // This is a case-insensitive substring match. For example, with folders
                        // "Maps" and "Photos", the query "pho" keeps only "Photos", which then
                        // sits at position 0.
                        if (item.getFoldername().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    // This runs on a worker thread, so the shown list is assigned only in
                    // publishResults.
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d("Filter Results", "Here");
                // Replacing the reference before notifyDataSetChanged keeps getItemCount and the
                // binding reading the same list.
                shownFolderList = (ArrayList<FolderPojo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
