/*
 * Shows the profile images of users who joined, one row_end_user row for each Joineduser in the
 * given list, with no click handling; the count is the list's size.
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
import com.telvira.xiaojuzi.model.Joineduser;
import com.telvira.xiaojuzi.viewHolder.EndUserImageViewHolder;

import java.util.List;

public class EndUserImageListAdapter extends RecyclerView.Adapter<EndUserImageViewHolder> {

    private Context context;
    private List<Joineduser> joineduserList;

    public EndUserImageListAdapter(Context context, List<Joineduser> joineduserList) {
        this.context = context;
        this.joineduserList = joineduserList;
    }

    @Override
    public EndUserImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_end_user, parent, false);
        return new EndUserImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EndUserImageViewHolder holder, int position) {
        // Each profile image name is appended to a fixed base URL. The no-picture placeholder
        // shows while the image loads and takes the image's place if the load fails.
        Glide.with(context).load("https://media.example/eventapp/" + joineduserList.get(position).getProfileimage())
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic)).into(holder.itemEndUserImg);
    }

    @Override
    public int getItemCount() {
        return joineduserList.size();
    }
}
