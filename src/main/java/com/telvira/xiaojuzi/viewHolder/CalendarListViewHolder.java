/*
 * Holds the edit icon, name text, date text and card container of one row, found once per inflated
 * view so the adapter can set text and attach listeners on each bind without searching again.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class CalendarListViewHolder extends RecyclerView.ViewHolder{

    public ImageView ImgEventEdit;
    public TextView itemEventName, itemEventDate;
    public CardView cardViewRow;
    public CalendarListViewHolder(View itemView) {
        super(itemView);

        ImgEventEdit=itemView.findViewById(R.id.imgEdit);
        itemEventName=itemView.findViewById(R.id.eventName);
        itemEventDate=itemView.findViewById(R.id.eventDate);
        cardViewRow = itemView.findViewById(R.id.cardViewRow);

    }
}
