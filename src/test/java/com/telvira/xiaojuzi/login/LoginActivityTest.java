package com.telvira.xiaojuzi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.SplashActivity;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.session.HanlinSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        Harness.setUp();
    }

    @Test
    public void logsInWithUsernameAndPassword() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.loginUserName)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret123");
        login.findViewById(R.id.loginBtn).performClick();
        Harness.waitFor("BaseActivity", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", HanlinSession.getInstance(login).getString("userID"));
        assertTrue(login.isFinishing());
    }
}
