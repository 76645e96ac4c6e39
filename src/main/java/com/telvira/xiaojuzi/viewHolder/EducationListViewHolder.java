/*
 * Keeps references to the parent layout, image and name views of a row, resolved once in the
 * constructor; the adapter then fills them on every bind, and a missing id in the layout leaves
 * the matching field null.
 */
package com.telvira.xiaojuzi.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;

public class EducationListViewHolder extends RecyclerView.ViewHolder {


    public LinearLayout itemEducationParent;
    public ImageView itemEducationImg;
    public TextView itemEducationName;

    public EducationListViewHolder(View itemView) {
        super(itemView);

        itemEducationParent=itemView.findViewById(R.id.itemEducationParent);
        itemEducationImg=itemView.findViewById(R.id.itemEducationImg);
        itemEducationName=itemView.findViewById(R.id.itemEducationName);
    }
}
