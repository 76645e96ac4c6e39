/*
 * Drives the sign-up screens under Robolectric against the stub backend. It covers the normal flow
 * from the login screen, the Facebook and WeChat flows that sign up an unknown user and later log
 * the same user back in, the later steps started straight from intents, and the failure paths.
 * Each next screen is built from the intent the previous one started, so the tests follow the
 * app's own navigation. Harness.waitFor polls until asynchronous replies land. The flows end in
 * loggedIn, which returns the user's stored row, so the assertions check what the backend saved
 * rather than what the UI shows.
 */
package com.telvira.xiaojuzi.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.telvira.xiaojuzi.CropActivity;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    @Before
    public void setUp() {
        Harness.setUp();
    }

    @Test
    public void signsUpWithPhotoAndTeamThenIsLoggedIn() {
        // Starts from the login screen. The register button's started intent is what builds
        // SignupActivity, so any extras the app puts on it are kept.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Waits for the team list before anything is clicked, because the later setSelection(2) is
        // only meaningful once the four rows are loaded.
        Spinner teams = teams(signup);
        // An empty submit is checked only through the error texts set on the three required
        // fields: full name, contact and email.
        signup.findViewById(R.id.signupBtn).performClick();
        assertEquals(signup.getString(R.string.please_enter_full_name), String.valueOf(field(signup, R.id.signupFullName).getError()));
        assertEquals(signup.getString(R.string.please_enter_phone_number), String.valueOf(field(signup, R.id.signupContact).getError()));
        assertEquals(signup.getString(R.string.please_enter_email_address), String.valueOf(field(signup, R.id.signupEmail).getError()));

        field(signup, R.id.signupFullName).setText("Dora Ho");
        field(signup, R.id.signupEmail).setText("dora@example.com");
        field(signup, R.id.signupContact).setText("85290000004");
        // The photo goes through the gallery pick and CropActivity, so the stored image is the
        // cropped upload rather than the bundled default.
        pickPhoto(signup);
        // Spinner positions count the select-group row as 0. Position 2 is therefore the second
        // team, which the final assertion expects to be stored as Team Blue.
        teams.setSelection(2, false);
        // Lets the spinner's selection be handled before the click reads the chosen team.
        Harness.settle();
        signup.findViewById(R.id.signupBtn).performClick();
        // The step-three screen is built from the intent the successful submit started, carrying
        // what step one collected.
        SignupThreeActivity three = Robolectric.buildActivity(SignupThreeActivity.class, shadowOf(signup).getNextStartedActivity()).setup().get();
        // Each submit returns the toast it showed. A 3-character password fails the length rule,
        // then two different 7-character passwords fail the match rule. Only the third, matching
        // pair goes on to the backend.
        assertEquals("Password must be atleast 6 characters", submit(three, "abc", "abc"));
        assertEquals("Password and Confirm does not Match", submit(three, "abcdef1", "abcdef2"));
        submit(three, "abcdef1", "abcdef1");

        // The row must hold the typed email, the password exactly as typed, login type normal and
        // the team picked at position 2.
        Map<String, Object> user = loggedIn(three);
        assertEquals("dora@example.com abcdef1 normal Team Blue", user.get("email") + " " + user.get("password") + " " + user.get("login_type") + " " + user.get("groupName"));
        // profileimage names a file in the stub backend. A non-null file means the cropped photo
        // was uploaded under that name.
        assertNotNull(StubBackend.file((String) user.get("profileimage")));
    }

    @Test
    public void facebookSignsUpAnUnknownUserAndLogsInAKnownOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Setting a current access token is what the login screen reacts to. It answers
        // asynchronously, so the test waits for a started activity before reading it.
        facebookLogin("token-1");
        Harness.waitFor("the Facebook sign-up", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toSignup = shadowOf(login).getNextStartedActivity();
        // The first login with this token must open the Facebook sign-up screen, not the
        // dashboard.
        assertEquals(SignupFbActivity.class.getName(), toSignup.getComponent().getClassName());
        SignupFbActivity signup = Robolectric.buildActivity(SignupFbActivity.class, toSignup).setup().get();
        Spinner teams = teams(signup);
        // The email field is already filled from the Facebook profile, so the test never types it.
        assertEquals("carol@example.com", field(signup, R.id.signupEmail).getText().toString());
        File fbPicture = new File(signup.getCacheDir(), "fbImage.jpg");
        // The picture may exist on disk before it is fully written. The test waits until its
        // length matches profile.png, so the download is known to be complete.
        Harness.waitFor("the Facebook picture", () -> fbPicture.length() == StubBackend.file("profile.png").length);
        field(signup, R.id.signupContact).setText("85290000005");
        // Position 3 is the third team, expected in the row as Team Green.
        teams.setSelection(3, false);
        Harness.settle();
        signup.findViewById(R.id.signupBtn).performClick();

        SignupTwoFbActivity two = Robolectric.buildActivity(SignupTwoFbActivity.class, shadowOf(signup).getNextStartedActivity()).setup().get();
        // Facebook step two asks for the hashsquare id, which must reach the row unchanged.
        field(two, R.id.hashsquare).setText("HS-77");
        two.findViewById(R.id.signupBtn).performClick();
        SignupThreeFbActivity three = Robolectric.buildActivity(SignupThreeFbActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
        // The Facebook step three is submitted without typing a password.
        three.findViewById(R.id.signupBtn).performClick();
        Map<String, Object> user = loggedIn(three);
        // The Facebook user id set in facebookLogin becomes the stored password, with login type
        // facebook.
        assertEquals("10200000000000001 facebook HS-77 Team Green", user.get("password") + " " + user.get("login_type") + " " + user.get("hashsquare") + " " + user.get("groupName"));

        // After the session is cleared, a fresh login screen and a new token for the same Facebook
        // user id must go straight to the dashboard as the user just created.
        HanlinSession.getInstance(login).removeAllSession();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        facebookLogin("token-2");
        Harness.waitFor("the Facebook login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(BaseActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The session's userID must equal the id of the row created by the sign-up.
        assertEquals(user.get("id"), HanlinSession.getInstance(again).getString("userID"));
    }

    @Test
    public void weChatSignsUpAnUnknownUserAndLogsInAKnownOne() throws Exception {
        // Replays WeChat's answer. WXEntryActivity fetches the profile and finishes after starting
        // the next screen, so isFinishing marks the end of that work.
        WXEntryActivity entry = weChatCallback();
        Harness.waitFor("the WeChat profile", entry::isFinishing);
        SignupWechatActivity signup = Robolectric.buildActivity(SignupWechatActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        Spinner teams = teams(signup);
        // The full name is prefilled from the WeChat nickname.
        assertEquals("Carol", field(signup, R.id.signupFullName).getText().toString());
        // Only the contact is empty here, so only its error is checked.
        signup.findViewById(R.id.signupBtn).performClick();
        assertEquals(signup.getString(R.string.please_enter_phone_number), String.valueOf(field(signup, R.id.signupContact).getError()));
        field(signup, R.id.signupContact).setText("85290000006");
        // Position 1 is the first team, Team Red.
        teams.setSelection(1, false);
        Harness.settle();
        signup.findViewById(R.id.signupBtn).performClick();

        // This WeChat flow has no password step: the sign-up screen itself opens the dashboard.
        // The WeChat open id is stored as both email and password.
        Map<String, Object> user = loggedIn(signup);
        assertEquals("oWx0000000000carol oWx0000000000carol wechat Team Red", user.get("email") + " " + user.get("password") + " " + user.get("login_type") + " " + user.get("groupName"));
        // No photo was picked, so the upload must be byte-for-byte the bundled default picture.
        assertArrayEquals(defaultPicture(), StubBackend.file((String) user.get("profileimage")));

        HanlinSession.getInstance(signup).removeAllSession();
        // A second callback after the session is cleared must log in the existing user and give
        // back the same id.
        assertEquals(user.get("id"), loggedIn(weChatCallback()).get("id"));
    }

    @Test
    public void stepsTwoAndThreeSignUpWithTheTeamAndTheDefaultPicture() throws Exception {
        // Starts step two directly with the extras step one would pass. teamed carries the group
        // id and teammate its name, so the row gets groupId 3 and groupName Team Green without any
        // spinner.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupTwoActivity.class).putExtra("name", "Finn Lo")
                .putExtra("email", "finn@example.com").putExtra("contact", "85290000008").putExtra("teamed", "3").putExtra("teammate", "Team Green");
        SignupTwoActivity two = Robolectric.buildActivity(SignupTwoActivity.class, intent).setup().get();
        field(two, R.id.hashsquare).setText("HS-12");
        two.findViewById(R.id.signupBtn).performClick();
        SignupThreeActivity three = Robolectric.buildActivity(SignupThreeActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
        // A matching 7-character pair passes both checks and submits.
        submit(three, "finn-12", "finn-12");

        Map<String, Object> user = loggedIn(three);
        assertEquals("finn-12 normal HS-12 3 Team Green", user.get("password") + " " + user.get("login_type") + " " + user.get("hashsquare")
                + " " + user.get("groupId") + " " + user.get("groupName"));
        // The intent has no prof extra, and the test expects the bundled default picture to be the
        // uploaded image.
        assertArrayEquals(defaultPicture(), StubBackend.file((String) user.get("profileimage")));
    }

    @Test
    public void weChatStepsTwoAndThreeSignUp() throws Exception {
        // Step two reads its photo from the file path in the prof extra, so a real file is written
        // to the cache dir first.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(photo.toPath(), StubBackend.file("profile.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupTwoWeChatActivity.class)
                .putExtra("prof", photo.getPath()).putExtra("name", "Eve").putExtra("email", "oWxEve").putExtra("contact", "85290000007");
        SignupTwoWeChatActivity two = Robolectric.buildActivity(SignupTwoWeChatActivity.class, intent).setup().get();
        // The WeChat step two asks for the pgeneunie id, which is expected in the row as
        // Pgene_id_unie.
        field(two, R.id.pgeneunie).setText("UNIE-9");
        two.findViewById(R.id.signupBtn).performClick();
        SignupThreeWeChatActivity three = Robolectric.buildActivity(SignupThreeWeChatActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
        // Mismatching confirmation is refused by toast before any request is made.
        assertEquals("Password and Confirm does not Match", submit(three, "wechat-9", "wechat-8"));
        submit(three, "wechat-9", "wechat-9");

        Map<String, Object> user = loggedIn(three);
        assertEquals("wechat-9 wechat UNIE-9", user.get("password") + " " + user.get("login_type") + " " + user.get("Pgene_id_unie"));
    }

    @Test
    public void serverErrorsNeitherCrashNorLeaveTheWaitUp() throws Exception {
        // Both scripts answer 500. Every screen below must still close its wait dialog, and none
        // of them may crash.
        StubBackend.fail("teams.php", 500);
        StubBackend.fail("userdetails.php", 500);
        Context app = RuntimeEnvironment.getApplication();
        // SignupActivity loads the teams as it starts. waitForTheWait returns only once that
        // load's dialog has closed, despite the failure.
        Robolectric.buildActivity(SignupActivity.class).setup();
        waitForTheWait();
        // The WeChat screen is built straight from extras, so no WeChat callback is needed.
        SignupWechatActivity weChat = Robolectric.buildActivity(SignupWechatActivity.class, new Intent(app, SignupWechatActivity.class)
                .putExtra("OpenId", "oWxGil").putExtra("nickname", "Gil").putExtra("upload", "")).setup().get();
        waitForTheWait();
        field(weChat, R.id.signupContact).setText("85290000009");
        // Reset so the assertion reads a toast from this submit only.
        ShadowToast.reset();
        weChat.findViewById(R.id.signupBtn).performClick();
        // The failed submit must end with the error toast after its wait closes.
        assertEquals("Error occured...", waitForTheWait());

        File photo = new File(app.getCacheDir(), "me.png");
        Files.write(photo.toPath(), StubBackend.file("profile.png"));
        // One intent with the union of the extras the three last steps use fits all of them. Each
        // submit meets the failing backend and must close its wait and show some toast.
        for (Class<? extends Activity> step : Arrays.asList(SignupThreeActivity.class, SignupThreeFbActivity.class, SignupThreeWeChatActivity.class)) {
            Activity three = Robolectric.buildActivity(step, new Intent(app, step).putExtra("prof", photo.getPath()).putExtra("name", "Gil")
                    .putExtra("email", "gil@example.com").putExtra("contact", "85290000009").putExtra("faceid", "10200000000000009")
                    .putExtra("shash", "").putExtra("sunie", "").putExtra("sunihi", "")).setup().get();
            submit(three, "gil-123", "gil-123");
            assertNotNull(waitForTheWait());
        }
    }

    /** Waits until the latest dialog (a screen's wait) is gone; the toast shown by then, if any. */
    private static String waitForTheWait() {
        // The dialog is captured before polling, so a dialog opened later does not change which
        // one is awaited. The result is null if no toast was shown.
        Dialog wait = ShadowDialog.getLatestDialog();
        Harness.waitFor("the wait to end", () -> !wait.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** What WeChat does once the user allows the sign-in: it hands the app's WXEntryActivity an authorisation code. */
    private static WXEntryActivity weChatCallback() {
        // Builds an authorisation response the way the WeChat SDK serialises one. It then sends it
        // through MMessageActV2, so the app receives a real callback intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // This context reports WeChat's package name as the sender. The activity it starts is
        // recorded on the application's shadow, which is why the intent is read from there.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
    }

    /** The default profile picture that the app bundles. */
    private static byte[] defaultPicture() throws IOException {
        // Reads the raw resource bytes, so the comparison is against the file as bundled, not a
        // decoded bitmap.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.img_profilenopic)) {
            return in.readAllBytes();
        }
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** The team spinner, once teams.php has filled it (a "select group" row, then the teams). */
    private static Spinner teams(Activity screen) {
        Spinner teams = screen.findViewById(R.id.form_spinner);
        Harness.waitFor("the teams", () -> teams.getAdapter() != null);
        // Four rows are the select-group row and three teams. Any other count fails here, before a
        // test relies on a position.
        assertEquals(4, teams.getAdapter().getCount());
        return teams;
    }

    /** Types both password fields of a last sign-up step and submits; the toast it shows, if any. */
    private static String submit(Activity three, String password, String confirm) {
        // Reset first so a toast from an earlier submit is not taken for this one.
        ShadowToast.reset();
        ((TextView) three.findViewById(R.id.pss)).setText(password);
        ((TextView) three.findViewById(R.id.conpss)).setText(confirm);
        three.findViewById(R.id.signupBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen opens the dashboard; the backend's row of the user now logged in. */
    private static Map<String, Object> loggedIn(Activity screen) {
        // The screen starts the dashboard asynchronously, so the test polls for it. It must also
        // be finishing and leave no dialog showing. The id then comes from the session the screen
        // wrote, looked up in the stub's users table.
        Harness.waitFor("the dashboard", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return Harness.row("users", "id", HanlinSession.getInstance(screen).getString("userID"));
    }

    /** What the Facebook SDK does once its login screen succeeds: a new current access token. */
    private static void facebookLogin(String token) {
        // The user id is fixed, so both logins in a test resolve to the same Facebook user. The
        // trailing nulls leave permissions, the token source and the dates unset.
        AccessToken.setCurrentAccessToken(new AccessToken(token, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                "10200000000000001", null, null, null, null, null, null, null));
    }

    /**
     * Taps the photo, answers the gallery pick with a picture, crops it in CropActivity as the
     * screen asks, and hands the crop back.
     */
    private static void pickPhoto(Activity screen) {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // When the screen opens the picked URI, the content resolver serves profile.png's bytes
        // for it.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(StubBackend.file("profile.png")));
        screen.findViewById(R.id.signupProfileImg).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with the URI. The screen reacts by starting CropActivity, read
        // as the next started intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent toCrop = shadowOf(screen).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        // The crop button is pressed only once the image view holds a bitmap, meaning the picture
        // has loaded.
        Harness.waitFor("the picture", () -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() instanceof BitmapDrawable);
        crop.findViewById(R.id.cropBtn).performClick();
        Harness.waitFor("the crop", crop::isFinishing);
        // The crop's own result code and intent are fed back, so the screen sees exactly what the
        // crop finished with.
        shadowOf(screen).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
