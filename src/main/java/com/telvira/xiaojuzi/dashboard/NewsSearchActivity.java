package com.telvira.xiaojuzi.dashboard;

import android.os.Bundle;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

/**
 * Opened from the search box of the news tab; hosts SearchNewsFragment. BaseActivity starts on
 * the dashboard, and the search replaces it at once and off the back stack, so Cancel
 * (mBaseActivity.onBackPressed) closes this screen.
 */
public class NewsSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushFragment(new SearchNewsFragment(), getString(R.string.news), false);
    }
}
