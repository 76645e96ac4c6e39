/*
 * Shows a list of news items held as JSON objects, each row reading title, post date, image name
 * and message from the item's nested "events" object. onCreateViewHolder inflates a row,
 * MyViewHolder caches its views, and onBindViewHolder fills them and wires a tap that opens
 * AnnounceNewsActivity with those values in a Bundle. filterList swaps in whatever list the caller
 * passes and redraws, so the adapter does no filtering itself.
 */
package com.telvira.xiaojuzi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.announcement.AnnounceNewsActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalNewsAdapter extends
        RecyclerView.Adapter<InternalNewsAdapter.MyViewHolder> {
    /**
     * Serves both as Glide's lifecycle owner for image loads and as the context that starts the
     * detail screen.
     */
    Activity activity;
    ArrayList<JSONObject> internalnews;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView description;
        TextView date;
        CardView cardViewRow;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            description = view.findViewById(R.id.description);
            date = view.findViewById(R.id.date);
            cardViewRow = view.findViewById(R.id.cardViewRow);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_internalnews, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,
                                 final int position) {
        try {
            // Every field is read with getString, so a missing key in any item throws
            // JSONException; the catch then leaves that row with whatever text, image and click
            // listener a previous bind gave the recycled holder.
            JSONObject events = this.internalnews.get(position).getJSONObject("events");
            final String title = events.getString("newstitle");
            final String date = events.getString("postdate");
            holder.description.setText(title);
            holder.date.setText(date);
            // The image name from JSON is appended to a fixed server prefix, and this full URL is
            // what the detail screen receives under "newsimg".
            String newsimg = "http://news-sandbox.example/Sandbox/eventapp/app/"+events.getString("image");

            final String message = events.getString("message");
            Glide.with(activity)
                    .load(newsimg)
                    .into(holder.image);
            // A fresh listener on each bind replaces the old one, so a recycled card always opens
            // the item it currently shows.
            holder.cardViewRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity,
                            AnnounceNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsimg", newsimg);
                    bundle.putString("message", message);
                    bundle.putString("date", date);
                    bundle.putString("title", title);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.internalnews.size();
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next redraw;
     * notifyDataSetChanged rebinds every row because no diff is computed.
     */
    public void filterList(ArrayList<JSONObject> filterdNames) {
        this.internalnews = filterdNames;
        notifyDataSetChanged();
    }

    public InternalNewsAdapter(ArrayList<JSONObject> internalnews, Activity activity) {
        this.internalnews = internalnews;
        this.activity = activity;
    }
}
