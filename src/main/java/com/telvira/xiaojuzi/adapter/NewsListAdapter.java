/*
 * Binds NewsListModel items into the news_list_item layout, showing title, category name,
 * scheduled date and a rounded image loaded from a fixed server prefix plus the item's image path.
 * Tapping a card starts NewsDetailActivity with the news id as the "id" extra. newsList is a
 * public field read directly by getItemCount and onBindViewHolder, so whoever changes or replaces
 * it must notify the adapter.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.dashboard.NewsDetailActivity;
import com.telvira.xiaojuzi.model.NewsListModel;

import java.util.List;

public class NewsListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public List<NewsListModel> newsList;
    RecyclerView recycleview;

    Context context;

    public NewsListAdapter (Context context, List<NewsListModel> list,RecyclerView recyclerView)
    {
        this.context = context;
        this.recycleview = recyclerView;
        this.newsList = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.news_list_item, viewGroup, false);

        // ViewHolder here is the nested class, which is what the instanceof check in
        // onBindViewHolder expects.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  final int position) {
        try {
            // Every holder comes from onCreateViewHolder, so this test passes; any other holder
            // type would be left unbound.
            if (holder instanceof ViewHolder) {

                // Declared final so the click listener below captures this row's item rather than
                // the position.
                final NewsListModel item = newsList.get(position);

                ((ViewHolder) holder).title.setText(item.getNewstitle());
                ((ViewHolder) holder).tvCategory.setText(item.getCategory_name());
                ((ViewHolder) holder).date.setText(item.getNews_scheduledate());

                RequestOptions myOptions;
                myOptions = new RequestOptions()
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                // Applies 14-pixel rounded corners as the only transformation for the image load.
                RequestOptions myOptions2 = RequestOptions.bitmapTransform(new RoundedCorners(14));

                Glide.with(context)
                        .load("https://app-backend.example/eventapp/" + item.getImage())
                        .apply(myOptions2)
                        .into(((ViewHolder) holder).itemFileImg);

                ((ViewHolder) holder).cardViewRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context,NewsDetailActivity.class);
                        // The detail activity looks the news up by this "id" extra alone; no title
                        // or body is passed.
                        intent.putExtra("id", item.getNewsid());
                        context.startActivity(intent);
                    }
                });


            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // newsList must be non-null, since its size is read without a check.
        return newsList.size();
    }

    public class  ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, tvCategory,date;
        public ImageView itemFileImg;
        public CardView cardViewRow;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            tvCategory = itemView.findViewById(R.id.news_categoty);
            date = itemView.findViewById(R.id.date);
            itemFileImg = itemView.findViewById(R.id.image);
            cardViewRow = itemView.findViewById(R.id.cardViewRow);
        }
    }
}
