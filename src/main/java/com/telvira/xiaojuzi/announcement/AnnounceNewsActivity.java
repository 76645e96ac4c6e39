/*
 * Shows one internal news item built entirely from the launching intent's extras: title and date
 * go to text views, Glide loads newsimg as given, and the HTML message is rendered in a WebView.
 * It reuses the detail layout that NewsDetailFragment fills from the server.
 */
package com.telvira.xiaojuzi.announcement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;

/**
 * One internal news item, from the extras InternalNewsAdapter puts: newsimg (full URL), title,
 * date and the HTML message.
 */
public class AnnounceNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_news_detail);
        Bundle extras = getIntent().getExtras();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.newsTitle)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.newsDate)).setText(extras.getString("date"));
        // The logo shows while the picture loads and stays in its place if the URL is missing or
        // fails.
        Glide.with(this).load(extras.getString("newsimg"))
                .apply(new RequestOptions().placeholder(R.drawable.logo).error(R.drawable.logo))
                .into((ImageView) findViewById(R.id.newsImage));
        WebView message = findViewById(R.id.newsMessage);
        // Transparent so the layout's background shows behind the HTML instead of a solid WebView
        // fill.
        message.setBackgroundColor(Color.TRANSPARENT);
        message.loadDataWithBaseURL(null, extras.getString("message"), "text/html", "UTF-8", null);
    }
}
