package com.telvira.xiaojuzi.dashboard;

import android.os.Bundle;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

/**
 * Opened from a news row with the news id in extra "id"; hosts NewsDetailFragment, which reads the
 * same key from its arguments.
 */
public class NewsDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        // The value is copied under the same key that NewsDetailFragment reads in onCreate.
        bundle.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(bundle);
        // This is the same call NewsSearchActivity makes, so Back from the news closes this
        // activity.
        pushFragment(fragment, getString(R.string.news), false);
    }
}
