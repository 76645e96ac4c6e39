package com.telvira.xiaojuzi.app;

import android.app.Application;
import android.os.Environment;

import com.facebook.FacebookSdk;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.model.Banners;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Holds the banners fetched by the home screen for the rest of the process, starts the
 * Facebook SDK before LoginActivity builds its AccessTokenTracker, and puts the default profile
 * picture where the sign-up screens upload it from when no picture was picked.
 */
public class HanlinApplication extends Application {

    /**
     * This stays null until the home screen sets it.
     */
    private List<Banners> bannerList;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any screen uses the Facebook SDK, LoginActivity's
        // AccessTokenTracker included.
        FacebookSdk.sdkInitialize(getApplicationContext());
        File picture = new File(Environment.getExternalStorageDirectory(), "img_profilenopic.PNG");
        // The picture is written only once. An existing file is kept even if the drawable changes.
        if (!picture.exists()) {
            // The resource's raw bytes are copied, and both streams are closed even when the write
            // fails. A failure is only printed.
            try (Source in = Okio.source(getResources().openRawResource(R.drawable.img_profilenopic));
                 BufferedSink out = Okio.buffer(Okio.sink(picture))) {
                out.writeAll(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public List<Banners> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banners> bannerList) {
        this.bannerList = bannerList;
    }
}
