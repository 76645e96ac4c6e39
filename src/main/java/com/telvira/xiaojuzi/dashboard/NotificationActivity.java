package com.telvira.xiaojuzi.dashboard;

import android.os.Bundle;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

/**
 * Opened from the bell of the news tab; hosts NotificationFragment the way NewsSearchActivity
 * hosts the search, so Back from the list closes this screen.
 */
public class NotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each launch builds a fresh NotificationFragment, which loads the list in its own
        // onResume.
        pushFragment(new NotificationFragment(), getString(R.string.notificationFragment), false);
    }
}
