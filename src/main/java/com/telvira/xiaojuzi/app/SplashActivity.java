package com.telvira.xiaojuzi.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.login.LoginActivity;
import com.telvira.xiaojuzi.session.HanlinSession;

/**
 * Launcher: a logged-in user (a stored userID) goes straight to the dashboard, anyone else to the
 * login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = HanlinSession.getInstance(this).getString("userID");
        // An empty userID means no one is logged in.
        if (userId.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, BaseActivity.class));
        }
        // Finishing here keeps Back on the next screen from returning to this launcher.
        finish();
    }
}
