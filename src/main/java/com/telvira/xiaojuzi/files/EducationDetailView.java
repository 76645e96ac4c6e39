/*
 * Shows one education item passed in through a Bundle extra named "bundle": title and subtitle go
 * into text views, the description HTML goes into a WebView, and for items whose FileType is
 * "Video" a thumbnail is loaded with Glide and the attachment is streamed with ExoPlayer. onCreate
 * reads the fields, finds the player view and then calls playMedia, which builds the player and
 * attaches it to that view, so the view must be found first. stopMedia stops and releases the
 * player and is reached from the back text button, the system back key and onDestroy. The share
 * icon opens a plain-text chooser with the app name and its store link.
 */
package com.telvira.xiaojuzi.files;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.HanlinApplication;

public class EducationDetailView extends AppCompatActivity {
    /**
     * Filled once from the launching Bundle in onCreate and not changed afterwards.
     */
    private String FileType, Attachment, Title, SubTitle, thumbnail, video_description;
    private TextView Description, VTitle, VSubTitle;
    private ImageView shareView, myImage;
    private WebView audioDescription;
    private View rootView;
    MediaController mediacontroller;
    private VideoView videoView;

    HanlinApplication hanlinApplication;

    private SimpleCache mSimpleCache;
    private LoopingMediaSource mLoopingMediaSource;
    private AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;
    private DataSource.Factory mFactory;
    private TrackSelector mTrackSelector;
    private LoadControl mLoadControl;
    SimpleExoPlayerView mSimpleExoPlayerView;
    /**
     * Created in playMedia, so it is set only for "Video" items and stays null otherwise;
     * onDestroy checks for null before releasing it.
     */
    private SimpleExoPlayer mSimpleExoPlayer;
    private MediaSource mVideoSource;
    private DefaultBandwidthMeter mBandwidthMeter;
    private DataSource.Factory mDataSourceFactory;
    int index = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_view);
        // The launcher must put a Bundle under "bundle"; if it is absent, getBundleExtra returns
        // null and the reads below throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        FileType = bundle.getString("FileType");
        // The key is spelled "Attachement" to match what FileFragment.OnItemClick writes, so
        // sender and reader must change together.
        Attachment = bundle.getString("Attachement");
        Title = bundle.getString("Title");
        SubTitle = bundle.getString("Subtitle");
        thumbnail = bundle.getString("Image");
        video_description = bundle.getString("Description");
        TextView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before finish so audio ends at the tap instead of when the
                // activity is destroyed.
                stopMedia();
                finish();
            }
        });
        VTitle = findViewById(R.id.Title);
        VSubTitle = findViewById(R.id.subTitle);
        myImage = findViewById(R.id.myImage);
        audioDescription = findViewById(R.id.audioDescription);
        shareView = findViewById(R.id.share);

        VTitle.setText(Title);
        VSubTitle.setText(SubTitle);

        shareView.setOnClickListener(new View.OnClickListener() {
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

        // This decodes the HTML twice, so entity-escaped markup such as "&lt;b&gt;" becomes "<b>"
        // and then plain text. The result is held only in a local; the WebView below gets the raw
        // description.
        String description = Html.fromHtml(Html.fromHtml(video_description).toString()).toString();
        audioDescription.getSettings().setJavaScriptEnabled(true);
        audioDescription.setBackgroundColor(Color.TRANSPARENT);
        // With a null base URL, relative links or image paths in the description have no server to
        // resolve against.
        audioDescription.loadDataWithBaseURL(null, video_description, "text/html", "UTF-8", null);
        // The match is exact and case-sensitive; any other type only shows the text and
        // description, and a null FileType throws here.
        if (FileType.equals("Video")) {
            mSimpleExoPlayerView = findViewById(R.id.videoView);
            // The thumbnail name is appended to the fixed content path; the same drawable is shown
            // while loading and when the load fails.
            Glide.with(getApplicationContext()).load("https://content-server.example/eventapp/" + thumbnail).apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic)).into(myImage);
            String url = "https://content-server.example/eventapp/" + Attachment;
            // Each whitespace character becomes %20, e.g. "intro video.mp4" gives
            // ".../intro%20video.mp4". Only finalUrl goes to the player; the log shows the
            // unreplaced url.
            String finalUrl = url.replaceAll("\\s", "%20");
            Uri uri = Uri.parse(url);
            Log.e("Movie URL", url);
            playMedia(finalUrl);
        }
    }

    /**
     * Builds the player in a fixed order: the bandwidth meter feeds adaptive track selection,
     * which feeds the track selector; with the default load control these create a
     * SimpleExoPlayer, which is attached to the view. The URL is then wrapped in an extractor
     * source for progressive files, the player is prepared, and playWhenReady makes playback start
     * as soon as enough data is buffered.
     */
    void playMedia(String videoUrl) {
        mBandwidthMeter = new DefaultBandwidthMeter();                                                              //Create BandwidthMeter //
        mAdaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandwidthMeter);                       //Create TrackSelector //
        mTrackSelector = new DefaultTrackSelector(mAdaptiveTrackSelectionFactory);
        mLoadControl = new DefaultLoadControl();                                                                    //Create Loader //
        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), mTrackSelector, mLoadControl);
        mSimpleExoPlayerView.setPlayer(mSimpleExoPlayer);                                                            //Attach Player To View //
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        // The user agent is built from the given name and the app's version;
        // DefaultDataSourceFactory serves http(s) as well as file, asset and content URIs.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "com.exoplayerdemo"), defaultBandwidthMeter);
        ExtractorsFactory extrator = new DefaultExtractorsFactory();
        // The null handler and listener mean this source reports no load events.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extrator, null, null);
        mLoopingMediaSource = new LoopingMediaSource(videoSource);
        // prepare starts loading in the background; nothing has played when this method returns.
        mSimpleExoPlayer.prepare(videoSource);
        mSimpleExoPlayer.setPlayWhenReady(true);


        // Every callback is empty, so this listener has no effect on playback or the UI.
        mSimpleExoPlayer.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }



    /**
     * stop halts playback and drops the loaded media; release frees decoders and network
     * resources, after which this player instance cannot be used again. The field is not cleared.
     */
    private void stopMedia() {
        mSimpleExoPlayer.stop();
        mSimpleExoPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the player is released right after,
        // before onDestroy runs.
        super.onBackPressed();
        stopMedia();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation, or leaving other than by the back controls, releases the player here too;
        // after the back controls this stops an already released player, which does nothing.
        if (mSimpleExoPlayer != null) {
            stopMedia();
        }
    }



}
