/*
 * Caches the parent layout, image, name and date views of one row when the holder is built, so
 * each later bind writes into these public fields without another lookup; ids absent from the
 * layout give null fields.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class EventsListViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemEventParent;
    public ImageView itemEventImg;
    public TextView itemEventName,itemEventDate;

    public EventsListViewHolder(View itemView) {
        super(itemView);

        itemEventParent=itemView.findViewById(R.id.itemEventParent);
        itemEventImg=itemView.findViewById(R.id.itemEventImg);
        itemEventName=itemView.findViewById(R.id.itemEventName);

        itemEventDate=itemView.findViewById(R.id.itemEventDate);
    }

}
