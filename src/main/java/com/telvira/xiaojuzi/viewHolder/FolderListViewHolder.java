/*
 * Looks up the parent layout, image and name views of a row once, at construction, and exposes
 * them as public fields for the adapter to fill; ids absent from the layout leave the fields null.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class FolderListViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemFileParent;
    public ImageView itemFileImg;
    public TextView itemFileName;

    public FolderListViewHolder(View itemView) {
        super(itemView);

        itemFileParent=itemView.findViewById(R.id.itemFileParent);
        itemFileImg=itemView.findViewById(R.id.itemFileImg);
        itemFileName=itemView.findViewById(R.id.itemFileName);

    }
}
