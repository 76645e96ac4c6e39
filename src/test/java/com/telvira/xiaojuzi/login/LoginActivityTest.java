/*
 * Robolectric tests of the login flow and its requests. One test follows a user from
 * SplashActivity to LoginActivity and on to BaseActivity, checking the signed-in user id in
 * HanlinSession and the dashboard tabs. Another builds the login and reset-password requests with
 * ApiClient to check where the password travels. The rest cover field errors and a wrong password,
 * the forgotten-password dialog, and switching language, which recreates the screen and stores the
 * choice in the session.
 */
package com.telvira.xiaojuzi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.SplashActivity;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        Harness.setUp();
    }

    @Test
    public void logsInWithUsernameAndPassword() {
        // With nobody signed in, the splash screen starts LoginActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.loginUserName)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret123");
        login.findViewById(R.id.loginBtn).performClick();
        // The login answer is asynchronous, so the test waits until a screen has been started.
        Harness.waitFor("BaseActivity", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", HanlinSession.getInstance(login).getString("userID"));
        assertTrue(login.isFinishing());
        // Taking the controller through destroy must stop the token tracker.
        controller.pause().stop().destroy();
        assertFalse(login.tokenTracker.isTracking());

        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, home).setup().get();
        // Settling lets the dashboard fill in before its tab labels are checked.
        Harness.settle();
        View dashboard = base.findViewById(R.id.fragmentContainer);
        for (int tab : new int[]{R.string.news, R.string.forum, R.string.video, R.string.profile}) {
            assertTrue(Harness.shows(dashboard, base.getString(tab)));
        }
    }

    @Test
    public void sendsPasswordsInTheBodyNotTheUrl() throws IOException {
        ApiInterface api = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        for (Request request : new Request[]{api.getLoginDetails("alice@example.com", "secret123").request(),
                api.resetPassword("2", "secret123", "newpass1").request()}) {
            Buffer body = new Buffer();
            // Writes the request body into a buffer so its form text can be searched.
            request.body().writeTo(body);
            assertFalse(request.url().toString().contains("secret123"));
            assertTrue(body.readUtf8().contains("password=secret123"));
        }
    }

    @Test
    public void refusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.loginUserName);
        EditText password = login.findViewById(R.id.loginPassword);
        // With both fields empty, the errors are set on the spot without any request.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(login.getString(R.string.email_error), String.valueOf(user.getError()));
        assertEquals(login.getString(R.string.password_error), String.valueOf(password.getError()));

        user.setText("alice@example.com");
        password.setText("wrong-one");
        login.findViewById(R.id.loginBtn).performClick();
        // The wrong password is refused only once the server answers, so the error is clear
        // straight after the tap.
        assertNull(password.getError());
        Harness.waitFor("the refusal", () -> password.getError() != null);
        // A refused login marks the user field with the email error as well.
        assertEquals(login.getString(R.string.email_error), String.valueOf(user.getError()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // No screen is started and no user id is saved.
        assertEquals("", HanlinSession.getInstance(login).getString("userID"));
    }

    @Test
    public void sendsForgottenPasswordAndSwitchesLanguage() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.id_forgetpass_tv).performClick();
        AlertDialog forgot = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) forgot.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("bob@example.com");
        forgot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor("the reply", () -> "Password reset instructions have been sent to your e-mail".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Chinese", ((TextView) login.findViewById(R.id.clicklanguage)).getText().toString());
        login.findViewById(R.id.clicklanguage).performClick();
        Dialog language = ShadowDialog.getLatestDialog();
        language.findViewById(R.id.english).performClick();
        Harness.settle();
        // Picking a language recreates the screen, so controller.get() returns the new instance.
        LoginActivity recreated = controller.get();
        // The session stores "2" for English and "1" for Chinese, as the asserts show.
        assertEquals("2", HanlinSession.getInstance(recreated).getString("language"));
        assertEquals("English", ((TextView) recreated.findViewById(R.id.clicklanguage)).getText().toString());
        assertEquals("Log in", ((TextView) recreated.findViewById(R.id.loginBtn)).getText().toString());

        recreated.findViewById(R.id.clicklanguage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chinese).performClick();
        Harness.settle();
        assertEquals("1", HanlinSession.getInstance(controller.get()).getString("language"));
        // Switching back to Chinese shows the login button's Chinese label again.
        assertEquals("登录", ((TextView) controller.get().findViewById(R.id.loginBtn)).getText().toString());
    }
}
