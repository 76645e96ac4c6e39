/*
 * Binds NotificationPojo items into the row_notification layout via NotificationListViewholder,
 * rendering each title as HTML and loading a thumbnail with link_icon as placeholder and error
 * image. The adapter itself is the click listener: each bind tags views with the position, and
 * onClick reads the tag back to hand the row to ItemClickListener. Clicks therefore go to a
 * caller-supplied delegate instead of starting a screen here.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.NotificationPojo;
import com.telvira.xiaojuzi.viewHolder.NotificationListViewholder;

import java.util.List;

public class NotificationListAdapter extends  RecyclerView.Adapter<NotificationListViewholder> implements View.OnClickListener{

    private Context context;
    private List<NotificationPojo> notificationPojoList;
    private ItemClickListener itemClickListener;

    public NotificationListAdapter(Context context, List<NotificationPojo> notificationPojoList, ItemClickListener itemClickListener) {
        this.context = context;
        this.notificationPojoList = notificationPojoList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public NotificationListViewholder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification,viewGroup,false);
        return new NotificationListViewholder(view);
    }

    @Override
    public void onBindViewHolder(NotificationListViewholder viewholder, final int position) {
        // With a null list nothing is bound, though getItemCount reads the size without this
        // check.
        if (notificationPojoList != null){
           String desc = notificationPojoList.get(position).getTitle();
           Glide.with(context).load("https://app-backend.example/eventapp/" + notificationPojoList.get(position).getThumbnail()).apply(new RequestOptions().placeholder(R.drawable.link_icon).error(R.drawable.link_icon)).into(viewholder.itemNotificationImg);
           // Html.fromHtml interprets markup in the title, so "<b>New</b> event" shows "New" in
           // bold.
           viewholder.itemNotificationContent.setText(Html.fromHtml(desc));

           viewholder.linearLayoutRow.setOnClickListener(this);
            viewholder.itemNotificationViewBtn.setOnClickListener(this);
            // The tag holds the adapter position at bind time; onClick casts it back to Integer.
            viewholder.linearLayoutRow.setTag(position);
            viewholder.itemNotificationViewBtn.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return notificationPojoList.size();
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the row view are forwarded, with false and the whole list, so the
        // listener picks the item by index.
        if (view.getId() == R.id.linearLayoutRow){
            itemClickListener.OnItemClick((Integer) view.getTag(),view,false, notificationPojoList);
        }
    }
}
