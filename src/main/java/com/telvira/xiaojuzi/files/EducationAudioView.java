package com.telvira.xiaojuzi.files;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.telvira.xiaojuzi.R;

/**
 * Education items that are not videos: the thumbnail stays in view while the attachment plays
 * through the player controls. Reads the same "bundle" extra as EducationDetailView.
 */
public class EducationAudioView extends AppCompatActivity {
    private SimpleExoPlayer mSimpleExoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_view);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.Title)).setText(bundle.getString("Title"));
        ((TextView) findViewById(R.id.subTitle)).setText(bundle.getString("Subtitle"));
        Glide.with(getApplicationContext()).load("https://content-server.example/eventapp/" + bundle.getString("Image"))
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into((ImageView) findViewById(R.id.myImage));
        WebView audioDescription = findViewById(R.id.audioDescription);
        audioDescription.setBackgroundColor(0x00000000);
        audioDescription.loadData(bundle.getString("Description"), "text/html; charset=utf-8", "UTF-8");

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ": \nhttps://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
            }
        });

        // Same stream set-up as EducationDetailView.playMedia; spaces in the name become %20.
        String url = ("https://content-server.example/eventapp/" + bundle.getString("Attachement")).replaceAll("\\s", "%20");
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)), new DefaultLoadControl());
        ((SimpleExoPlayerView) findViewById(R.id.videoView)).setPlayer(mSimpleExoPlayer);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
                Util.getUserAgent(getApplicationContext(), "com.exoplayerdemo"), bandwidthMeter);
        mSimpleExoPlayer.prepare(new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
        mSimpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Back, the back button and the system all end here, so playback stops with the screen.
        mSimpleExoPlayer.stop();
        mSimpleExoPlayer.release();
        super.onDestroy();
    }
}
