/*
 * Shows education items as row_education rows with a title and thumbnail, and reports taps to an
 * ItemClickListener. The caller does the searching and passes a prepared list to filterList. The
 * adapter then binds, counts and reports clicks from that list.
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
import com.telvira.xiaojuzi.model.EducationPojo;
import com.telvira.xiaojuzi.viewHolder.EducationListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EducationListAdapter extends RecyclerView.Adapter<EducationListViewHolder> implements View.OnClickListener {

    private Context context;
    private List<EducationPojo> educationPojoList = new ArrayList<>();
    private List<EducationPojo> originalEducationList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public EducationListAdapter(Context context, List<EducationPojo> educationPojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.educationPojoList = educationPojoList;
        this.originalEducationList = educationPojoList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public EducationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_education, parent, false);
        return new EducationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EducationListViewHolder holder, int position) {
        if (educationPojoList != null) {
            holder.itemEducationName.setText(educationPojoList.get(position).getTitle());
            // The thumbnail name is appended to a fixed base URL; the education icon shows while
            // loading and on failure.
            Glide.with(context).load("https://media.example/eventapp/" + educationPojoList.get(position).getThumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.edu_icons).error(R.drawable.edu_icons)).into(holder.itemEducationImg);
            holder.itemEducationParent.setTag(position);
            holder.itemEducationParent.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return educationPojoList.size();
    }

    /**
     * Replaces the displayed list wholesale and redraws every row. The argument must not be null,
     * since getItemCount reads its size.
     */
    public void filterList(ArrayList<EducationPojo> filterlist) {
        educationPojoList = filterlist;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itemEducationParent) {
            // The position tag indexes the list displayed at bind time, so after filterList it
            // points into the filtered list, which is also the list passed on.
            itemClickListener.OnItemClick((int) v.getTag(), v, true, educationPojoList);
        }
    }
}
