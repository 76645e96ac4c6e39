/*
 * Feeds a grid of FolderPojo items, showing each folder's logo loaded through Glide with
 * placeholder and error icons. A tap on a cell's parent layout is reported to the
 * ItemGridClickListener with the cell's position, the view and the whole list. The cell's position
 * is stored as a view tag so that the single shared onClick can recover it.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.delegate.ItemGridClickListener;
import com.telvira.xiaojuzi.model.FolderPojo;

import java.util.ArrayList;
import java.util.List;

public class GridAnnounceAdapter extends BaseAdapter implements View.OnClickListener {
    private Context                mContext;
    private ItemGridClickListener  itemClickListener;
    private List<FolderPojo> filesPojos    = new ArrayList<FolderPojo>();
    private List<FolderPojo> orginalfilesPojos    = new ArrayList<FolderPojo>();

    public GridAnnounceAdapter(Context mContext, List<FolderPojo> filesPojos, ItemGridClickListener itemClickListener) {
        this.mContext = mContext;
        this.filesPojos = filesPojos;
        // Both list fields end up pointing to the caller's list itself, so they always hold the
        // same items.
        this.orginalfilesPojos = filesPojos;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getCount() {
        return filesPojos.size();
    }

    @Override
    public Object getItem(int position) {
        return filesPojos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is 0 for every position, so items cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, without reusing convertView.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(mContext);
        final FolderPojo fileSys = filesPojos.get(position);
        gridView = inflater.inflate(R.layout.row_announce, null);

        ImageView    itemImage = gridView.findViewById(R.id.itemAnnounceImg);
        LinearLayout ll        = gridView.findViewById(R.id.itemAnnounceParent);

        // When the logo is null, no load is started, and the image view keeps its layout default.
        if (fileSys .getFolderlogo() != null){
            String imgurl = "https://api.example/eventapp/"+fileSys .getFolderlogo();
            Glide.with(mContext).load(imgurl).apply(new RequestOptions().placeholder(R.mipmap.app_icon).error(R.mipmap.pdf_icon)).into(itemImage);
        }
        // The tag holds the position as an Integer, which onClick casts back to find the tapped
        // cell.
        ll.setTag(position);
        ll.setOnClickListener(this);
        return gridView;
    }


    public List<FolderPojo> getFolderPojos() {
        return filesPojos;
    }


    @Override
    public void onClick(View v) {
        // Only taps on the cell's parent layout are forwarded, since that is the only view given
        // this listener.
        if (v.getId() == R.id.itemAnnounceParent) {
            itemClickListener.OnItemGridClick((Integer) v.getTag(), v, true, filesPojos);
        }
    }
}
