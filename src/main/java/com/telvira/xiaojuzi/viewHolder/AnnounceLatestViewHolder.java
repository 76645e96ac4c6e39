/*
 * Caches the parent layout, image, name, date and description views of one row, so the
 * RecyclerView adapter can fill these public fields on each bind without calling findViewById
 * again.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class AnnounceLatestViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemAnnounceParent;
    public ImageView itemAnnounceImg;
    public TextView itemAnnounceName,itemAnnounceDate, itemDescription;

    public AnnounceLatestViewHolder(View itemView) {
        super(itemView);

        itemAnnounceParent=itemView.findViewById(R.id.itemAnnounceParent);
        itemAnnounceImg=itemView.findViewById(R.id.itemAnnounceImg);
        itemAnnounceName=itemView.findViewById(R.id.itemAnnounceName);
        // The date field is looked up by the itemEntryDate id, so the row layout must contain that
        // id or the field stays null.
        itemAnnounceDate = itemView.findViewById(R.id.itemEntryDate);
        itemDescription = itemView.findViewById(R.id.itemDescription);
    }
}
