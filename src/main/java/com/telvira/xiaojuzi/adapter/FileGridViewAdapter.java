/*
 * Feeds a grid of files in which each cell shows a name and, when one is present, a thumbnail
 * loaded by file name. A filter narrows the shown list by name while the constructor's list stays
 * as the source. getFilesPojos exposes the list that is shown at the moment, so callers see the
 * filtered result.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.model.SpecificFiles;

import java.util.ArrayList;
import java.util.List;

public class FileGridViewAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private List<SpecificFiles> filesPojos = new ArrayList<>();
    /**
     * This starts as the same list object passed to the constructor; filtering reads it but never
     * replaces it.
     */
    private List<SpecificFiles> orginalfilesPojos = new ArrayList<>();

    public FileGridViewAdapter(Context c, List<SpecificFiles> filesPojos) {
        mContext = c;
        this.filesPojos = filesPojos;
        orginalfilesPojos = filesPojos;
    }

    public int getCount() {
        return filesPojos.size();
    }

    public Object getItem(int position) {
        return filesPojos.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids do not distinguish items.
        return 0;
    }

    // inflates a new grid item view for each position
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View gridView = new View(mContext);

        SpecificFiles filesPojo = filesPojos.get(position);
        gridView = inflater.inflate(R.layout.grid_list_item, null);
        TextView textView = gridView.findViewById(R.id.text);
        ImageView imageView = gridView.findViewById(R.id.image);

        textView.setText(filesPojo.getName());
        // With no thumbnail, no load is started and the cell keeps the image from its layout. The
        // pdf icon stands in while a thumbnail loads or if the load fails.
        if(filesPojo.getThumbnail()!=null){
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.pdf_icon).error(R.mipmap.pdf_icon);
            Glide.with(mContext).load("https://media.example/eventapp/" + filesPojo.getThumbnail()).apply(options).into(imageView);
        }


        return gridView;
    }

    @Override
    public Filter getFilter() {
        return new PdfFilter();
    }

    private class PdfFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            String constraintString = constraint.toString();
            List<SpecificFiles> filteredfilesList = new ArrayList<>();
            // Only the exact string "All" returns the full list. "all" is instead matched as a
            // substring, so a name such as "Install guide" passes. An empty string matches every
            // name, because every string contains "".
            if (!constraintString.equals("All")) {
                for (SpecificFiles pdf : orginalfilesPojos) {
                    if (pdf.getName().toLowerCase().contains(constraintString.toLowerCase())) {
                        filteredfilesList.add(pdf);
                    }
                }

            } else {
                filteredfilesList.addAll(orginalfilesPojos);
            }

            filterResults.count = filteredfilesList.size();
            filterResults.values = filteredfilesList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // On the UI thread, the new list replaces the shown one and the grid redraws.
            filesPojos = (List<SpecificFiles>) results.values;

            notifyDataSetChanged();
        }
    }

    public List<SpecificFiles> getFilesPojos() {
        return filesPojos;
    }
}
