package com.telvira.xiaojuzi.app;

import android.app.Application;

import com.facebook.FacebookSdk;

import com.telvira.xiaojuzi.model.Banners;

import java.util.List;

/**
 * Holds the banners fetched by the home screen for the rest of the process, and starts the
 * Facebook SDK before LoginActivity builds its AccessTokenTracker.
 */
public class HanlinApplication extends Application {

    private List<Banners> bannerList;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public List<Banners> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banners> bannerList) {
        this.bannerList = bannerList;
    }
}
