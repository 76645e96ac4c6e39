/*
 * Wraps a row that shows only a single image, caching that view so binding can set the picture
 * directly.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class EndUserImageViewHolder extends RecyclerView.ViewHolder {


    public ImageView itemEndUserImg;
    public EndUserImageViewHolder(View itemView) {
        super(itemView);

        itemEndUserImg = itemView.findViewById(R.id.itemEndUserImg);
    }
}
