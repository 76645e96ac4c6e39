/*
 * Shows NotificListModel rows in the row_notification layout, tinting each by read state and
 * showing its title beside a fixed message icon. A tap on the row starts
 * NotificationDetailActivity with the notification's id, title and description as extras. Any
 * exception while binding is printed and the recycled row keeps its previous content.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.dashboard.NotificationDetailActivity;
import com.telvira.xiaojuzi.model.NotificListModel;

import java.util.List;

public class NotificationAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public List<NotificListModel> notificList;
    RecyclerView recycleview;

    Context context;

    public NotificationAdapter(Context context, List<NotificListModel> list, RecyclerView recyclerView)
    {
        this.context = context;
        this.recycleview = recyclerView;
        this.notificList = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_notification, viewGroup, false);

        return new NotificationAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  final int position) {
        try {
            if (holder instanceof ViewHolder) {

                final NotificListModel item = notificList.get(position);

                // Only the exact string "0" counts as unread; "1", "2" or any other value gets the
                // read colour, and a null status throws, which the catch below absorbs.
                if (item.getRead_status().contentEquals("0")) {
                    ((ViewHolder) holder).llItem.setBackgroundColor(context.getResources().getColor(R.color.colorUnread));

                } else {
                    ((ViewHolder) holder).llItem.setBackgroundColor(context.getResources().getColor(R.color.colorBrownLite));
                }
                ((ViewHolder) holder).itemNotificationContent.setText(item.getTitle());
                RequestOptions myOptions;
                myOptions = new RequestOptions()
                        .placeholder(R.drawable.msg)
                        .error(R.drawable.msg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                RequestOptions myOptions2 = RequestOptions.bitmapTransform(new RoundedCorners(14));

                // The icon is the local msg drawable for every row, so images never depend on the
                // item; only the 14-pixel corner rounding is applied.
                Glide.with(context)
                        .load(R.drawable.msg)
                        .apply(myOptions2)
                        .into(((ViewHolder) holder).itemNotificationImg);

                ((ViewHolder) holder).linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context,NotificationDetailActivity.class);
                        // Three separate extras, "id", "title" and "description", carry the data
                        // the detail screen reads.
                        intent.putExtra("id", item.getNotification_id());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("description", item.getDescription());
                        context.startActivity(intent);
                    }
                });
            }
        }catch (NullPointerException e)
        {
            // A null read status or title lands here, leaving the row unbound for this item.
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // notificList must be non-null, since its size is read without a check.
        return notificList.size();
    }

    public class  ViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemNotificationImg;
        public TextView itemNotificationContent;

        public ImageView itemNotificationViewBtn;

        /**
         * linearLayoutRow receives the click, while llItem, found by itemFileParent, is the view
         * whose background shows read state.
         */
        public LinearLayout linearLayoutRow,llItem;
        public ViewHolder(View view) {
            super(view);
            itemNotificationImg = view.findViewById(R.id.itemNotificationImg);
            itemNotificationContent = view.findViewById(R.id.itemNotificationContent);

            itemNotificationViewBtn = view.findViewById(R.id.itemNotificationViewBtn);

            linearLayoutRow = view.findViewById(R.id.linearLayoutRow);
            llItem = view.findViewById(R.id.itemFileParent);
        }
    }

}
