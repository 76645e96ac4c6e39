package com.telvira.xiaojuzi.files;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;

/**
 * Education items that are not videos: EducationDetailView's screen, which plays only "Video"
 * items, with the thumbnail kept in view while the attachment plays through the same player.
 */
public class EducationAudioView extends EducationDetailView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must stay first, because the views looked up below belong to the layout the parent
        // screen sets.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        Glide.with(getApplicationContext()).load("https://content-server.example/eventapp/" + bundle.getString("Image"))
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into((ImageView) findViewById(R.id.myImage));
        // The player view is assigned before playMedia is called.
        mSimpleExoPlayerView = findViewById(R.id.videoView);
        // Spaces in the name become %20, as for a video.
        playMedia(("https://content-server.example/eventapp/" + bundle.getString("Attachement")).replaceAll("\\s", "%20"));
    }
}
