/*
 * Holds the name text, date text, image and card views of one row, found once in the constructor
 * and then reused on every bind; a lookup whose id is not in the inflated layout yields null.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class FileListViewHolder  extends RecyclerView.ViewHolder {

    public TextView itemFileName,itemFileDate;
    public ImageView itemFileImg;
    public CardView cardViewRow;


    public FileListViewHolder(View itemView) {
        super(itemView);

        itemFileName = itemView.findViewById(R.id.itemFileName);
        itemFileDate=itemView.findViewById(R.id.itemFileDate);
        itemFileImg = itemView.findViewById(R.id.itemFileImg);
        cardViewRow = itemView.findViewById(R.id.cardViewRow);

    }

}
