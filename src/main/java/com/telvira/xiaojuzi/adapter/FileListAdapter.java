/*
 * Lists files in a RecyclerView, binding each row's name, a reformatted entry date and, when
 * present, a thumbnail, and opens the file in CommonWebView on tap. A name filter builds a new
 * list from the constructor's list and swaps it in as the shown list. Rows, count and taps then
 * all follow the latest filter result.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.telvira.xiaojuzi.files.CommonWebView;
import com.telvira.xiaojuzi.model.FilesPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.viewHolder.FileListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListViewHolder> implements Filterable {

    private Context context;
    private List<FilesPojo> filesPojoList;
    /**
     * This refers to the caller's list itself, not a copy, and is the unfiltered source that every
     * filter pass scans.
     */
    private List<FilesPojo> orginalList;

    public FileListAdapter(Context context, List<FilesPojo> filesPojoList) {
        this.context = context;
        this.filesPojoList = filesPojoList;
        orginalList = filesPojoList;
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_files, parent, false);
        return new FileListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileListViewHolder holder, int position) {
        FilesPojo filesPojo = filesPojoList.get(position);
        holder.itemFileName.setText(filesPojo.getName());
        Log.e("sdsdsdwe", "---https://media.example/eventapp/app/" + filesPojo.getThumbnail());
        // The entry date arrives as yyyy-MM-dd and is shown as a two-digit day, a short month name
        // and a four-digit year.
        String convertedDate = AppUtils.changeDateFormat(filesPojoList.get(position).getEntrydate(), "yyyy-MM-dd", "dd MMM yyyy");
        holder.itemFileDate.setText(convertedDate);
        // Without a thumbnail no load is started, so the image view keeps whatever it held before.
        // The placeholder covers only loading and failure.
        if (filesPojo.getThumbnail() != null) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.youtube_placeholder).error(R.drawable.youtube_placeholder);
            Glide.with(context).load("https://media.example/eventapp/" + filesPojo.getThumbnail()).apply(options).into(holder.itemFileImg);
        }
        // A new listener is set on every bind and captures this position's FilesPojo, so a
        // recycled row opens the file it currently shows.
        holder.cardViewRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The file's name, type and attachment travel to CommonWebView as extras under the
                // keys filename, filetype and fileattachment.
                Intent intent = new Intent(context, CommonWebView.class);
                intent.putExtra("filename",filesPojo.getName());
                intent.putExtra("filetype",filesPojo.getFiletype());
                intent.putExtra("fileattachment",filesPojo.getAttachement());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filesPojoList.size();
    }

    @Override
    public Filter getFilter() {
        return new VideoFilter();
    }

    private class VideoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            String constraintString = constraint.toString();
            List<FilesPojo> filteredVideoList = new ArrayList<>();
            // Only the exact text "All" restores the whole list. Any other text, including "all",
            // is a case-insensitive substring test on the file name, and an empty string keeps
            // every file.
            if (!constraintString.equals("All")) {
                for (FilesPojo filesPojo : orginalList) {
                    if (filesPojo.getName().toLowerCase().contains(constraintString.toLowerCase())) {
                        filteredVideoList.add(filesPojo);
                    }
                }

            } else {
                filteredVideoList.addAll(orginalList);
            }

            filterResults.count = filteredVideoList.size();
            filterResults.values = filteredVideoList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            filesPojoList = (List<FilesPojo>) results.values;

            notifyDataSetChanged();
        }
    }
}
