/*
 * Caches the icon, content text, view button and row layout of one row at construction, so each
 * bind sets values without searching the hierarchy again; the view button is typed as an
 * ImageView, so any click behaviour has to be attached to it by the adapter.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class NotificationListViewholder extends RecyclerView.ViewHolder {

    public ImageView itemNotificationImg, itemNotificationViewBtn;
    public TextView itemNotificationContent;
    public LinearLayout linearLayoutRow;

    public NotificationListViewholder(View itemView) {
        super(itemView);

        itemNotificationImg = itemView.findViewById(R.id.itemNotificationImg);
        itemNotificationContent = itemView.findViewById(R.id.itemNotificationContent);
        itemNotificationViewBtn = itemView.findViewById(R.id.itemNotificationViewBtn);
        linearLayoutRow = itemView.findViewById(R.id.linearLayoutRow);
    }
}
