/*
 * Exercises the profile side of the dashboard under Robolectric, signed in as user 2 against the
 * stub backend. It covers editing personal and other details, a camera photo, the password change,
 * links, feedback, logout, the profile-update screen, cropping failures and the paths where
 * backend scripts answer 500. dashboard() builds BaseActivity at most once per test and keeps it
 * in controller and base, which profileTab and resetPassword then reuse. Later screens are built
 * from the intents base starts. Results are checked in the stub's tables via Harness.row, and
 * asynchronous replies are awaited with Harness.waitFor.
 */
package com.telvira.xiaojuzi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvira.xiaojuzi.CropActivity;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.files.CommonWebView;
import com.telvira.xiaojuzi.forum.FeedbackActivity;
import com.telvira.xiaojuzi.forum.OthersActivity;
import com.telvira.xiaojuzi.forum.PersonalActivity;
import com.telvira.xiaojuzi.login.LoginActivity;
import com.telvira.xiaojuzi.login.ProfileUpdateActivity;
import com.telvira.xiaojuzi.session.HanlinSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Left null until dashboard() first runs, then kept for the test. Every helper therefore acts
     * on one dashboard, and tests drive its lifecycle through the controller.
     */
    private ActivityController<BaseActivity> controller;
    private BaseActivity base;

    @Before
    public void setUp() {
        Harness.setUp();
        // Every test runs as user 2, except savesWithoutTheTeamsOrAPhoto, which signs in user 3 on
        // top.
        Harness.signIn("2");
    }

    @Test
    public void editsDetailsOtherDetailsAndPhoto() throws Exception {
        profileTab();
        base.findViewById(R.id.editp).performClick();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, shadowOf(base).getNextStartedActivity()).setup().get();
        // The personal screen is prefilled with user 2's current name.
        assertEquals("Alice Chen", text(personal, R.id.fullname));
        ((EditText) personal.findViewById(R.id.fullname)).setText("Alice Wong");
        personal.findViewById(R.id.savepersonal).performClick();
        Harness.waitFor("the save", personal::isFinishing);
        // The new name is only expected on the tab after the dashboard has been paused and
        // resumed.
        controller.pause().resume();
        Harness.waitFor("the new name", () -> "Alice Wong".equals(text(base, R.id.fullname)));

        base.findViewById(R.id.editother).performClick();
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class, shadowOf(base).getNextStartedActivity()).setup().get();
        assertEquals("UNIH-2201", text(others, R.id.punih));
        ((EditText) others.findViewById(R.id.phashsquare)).setText("HS-9999");
        others.findViewById(R.id.saveother).performClick();
        Harness.waitFor("the save", others::isFinishing);
        // Saving other details must write the typed hashsquare to user 2's row.
        assertEquals("HS-9999", Harness.row("users", "id", "2").get("hashsquare"));

        base.findViewById(R.id.editprofpic).performClick();
        // The photo menu is a dialog. Its take-photo entry must start the camera intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
        Intent camera = shadowOf(base).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture where the app asked (a new JPEG_ file of external storage).
        File[] shot = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("JPEG_"));
        // shot[0] takes the first JPEG_ file found. The picture is written there before the result
        // is delivered.
        Files.write(shot[0].toPath(), StubBackend.file("profile.png"));
        // The result intent is empty: the picture is expected in the file written above, not in
        // the result.
        shadowOf(base).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Harness.waitFor("the upload", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> alice = Harness.row("users", "id", "2");
        assertEquals("Alice Wong", alice.get("name"));
        // The name is still Alice Wong, so the photo upload kept the earlier edit. profileimage
        // now names a non-empty uploaded file.
        assertTrue(StubBackend.file((String) alice.get("profileimage")).length > 0);
    }

    @Test
    public void changesPasswordWithItsChecksAndOpensLinks() {
        dashboard();
        ((TabLayout) base.findViewById(R.id.tabs)).getTabAt(3).select();
        // The menu is opened and closed once before the profile has loaded. Only the second
        // opening, after profileTab has waited for the user, is checked.
        base.findViewById(R.id.profilemenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.closebutton).performClick();
        profileTab();
        base.findViewById(R.id.profilemenu).performClick();
        View changePassword = ShadowDialog.getLatestDialog().findViewById(R.id.changepass);
        assertEquals(View.VISIBLE, changePassword.getVisibility());
        changePassword.performClick();
        // Lets the change-password form appear in base before its fields are looked up.
        Harness.settle();

        // With all fields empty, the toast reports the length rule and the current-password field
        // gets its own error.
        assertEquals("Password must be atleast 6 characters", resetPassword("", "", ""));
        assertEquals(base.getString(R.string.errorMsgCurrentPassword), String.valueOf(((EditText) base.findViewById(R.id.currentPassword)).getError()));
        // The checks run in order. A mismatch is refused at once by toast. A wrong current
        // password passes locally, so the backend's refusal toast is awaited. Only the right
        // password updates the stored one to newpass1.
        assertEquals("新密码和确认密码不符合", resetPassword("secret123", "newpass1", "newpass2"));
        resetPassword("wrong-one", "newpass1", "newpass1");
        Harness.waitFor("the refusal", () -> "旧密码错".equals(ShadowToast.getTextOfLatestToast()));
        resetPassword("secret123", "newpass1", "newpass1");
        Harness.waitFor("the change", () -> "Password has been Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", Harness.row("users", "id", "2").get("password"));

        profileTab();
        base.findViewById(R.id.link_notific).performClick();
        // The recycler view may not exist yet when the links screen is still opening, hence the
        // null check inside the wait. Exactly one link row is expected.
        Harness.waitFor("the links", () -> base.findViewById(R.id.linkRecyclerView) != null
                && ((RecyclerView) base.findViewById(R.id.linkRecyclerView)).getChildCount() == 1);
        RecyclerView links = base.findViewById(R.id.linkRecyclerView);
        assertTrue(Harness.shows(links, "Member portal"));
        // Clicking the single row must open CommonWebView with the link's URL in the
        // fileattachment extra.
        links.getChildAt(0).findViewById(R.id.linearLayoutRow).performClick();
        Intent web = shadowOf(base).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/", web.getStringExtra("fileattachment"));
    }

    @Test
    public void sendsFeedbackAndLogsOut() {
        profileTab();
        base.findViewById(R.id.profilemenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(base).getNextStartedActivity()).setup().get();
        // Feedback uses the same four-row team list. Position 1 is Team Red, which the sent row
        // must carry.
        Spinner teams = teams(feedback);
        ((EditText) feedback.findViewById(R.id.contactMessage)).setText("Great app");
        teams.setSelection(1, false);
        Harness.settle();
        feedback.findViewById(R.id.contactSendBtn).performClick();
        Harness.waitFor("the send", feedback::isFinishing);
        // The first contacts row must be this message, tied to user 2 and the chosen team.
        Map<String, Object> sent = StubBackend.table("contacts").get(0);
        assertEquals("2", sent.get("userid"));
        assertEquals("Great app", sent.get("message"));
        assertEquals("Team Red", sent.get("groupName"));


        base.findViewById(R.id.profilemenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logsout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
        assertTrue(base.isFinishing());
        // After logout, the session's userID reads as an empty string.
        assertEquals("", HanlinSession.getInstance(base).getString("userID"));
    }

    @Test
    public void feedbackOutlivesTeamsAndSendFailingOnTheServer() {
        StubBackend.fail("teams.php", 500);
        StubBackend.fail("contact.php", 500);
        // Built directly with only the fname extra, not from the profile menu.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent().putExtra("fname", "Alice Chen")).setup().get();
        Spinner teams = feedback.findViewById(R.id.form_spinner);
        Harness.waitFor("the teams", () -> teams.getAdapter() != null);
        // Even when teams.php fails, the spinner gets an adapter, with a single row.
        assertEquals(1, teams.getAdapter().getCount());
        ((EditText) feedback.findViewById(R.id.contactMessage)).setText("Great app");
        feedback.findViewById(R.id.contactSendBtn).performClick();
        // Taken right after the click, so the polled dialog is the send's. Once it closes, the
        // screen must still be open, because the send failed.
        Dialog sending = ShadowDialog.getLatestDialog();
        Harness.waitFor("the answer", () -> !sending.isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void updatesTheWholeProfile() {
        ProfileUpdateActivity update = openProfileUpdate();
        // The update screen is prefilled with user 2's email.
        assertEquals("alice@example.com", text(update, R.id.signupEmail));
        ((EditText) update.findViewById(R.id.signupFullName)).setText("");
        update.findViewById(R.id.signupBtn).performClick();
        // A cleared name must set the required-name error instead of saving.
        assertEquals(update.getString(R.string.please_enter_full_name), String.valueOf(((EditText) update.findViewById(R.id.signupFullName)).getError()));

        ((EditText) update.findViewById(R.id.signupFullName)).setText("Alice C.");
        ((Spinner) update.findViewById(R.id.form_spinner)).setSelection(2, false);
        Harness.settle();
        update.findViewById(R.id.signupBtn).performClick();
        Harness.waitFor("the save", update::isFinishing);
        Map<String, Object> alice = Harness.row("users", "id", "2");
        assertEquals("Alice C.", alice.get("name"));
        assertEquals("Team Blue", alice.get("groupName"));
        // The photo was not changed on this screen. The saved image is expected to be the same
        // size as profile.png.
        assertEquals(StubBackend.file("profile.png").length, StubBackend.file((String) alice.get("profileimage")).length);
        // Opened again, it shows the group saved.
        assertEquals(2, ((Spinner) openProfileUpdate().findViewById(R.id.form_spinner)).getSelectedItemPosition());
    }

    @Test
    public void savesWithoutTheTeamsOrAPhoto() {
        // User 3 replaces user 2 here. With teams.php failing, the screen must still save.
        Harness.signIn("3");
        StubBackend.fail("teams.php", 500);
        ProfileUpdateActivity update = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        // Waits until no dialog shows, which covers both the failed teams load and the photo
        // download.
        Harness.waitFor("the teams and the photo", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ((EditText) update.findViewById(R.id.signupFullName)).setText("Bob L.");
        update.findViewById(R.id.signupBtn).performClick();
        Harness.waitFor("the save", update::isFinishing);
        Map<String, Object> bob = Harness.row("users", "id", "3");
        // Joined with '|' so one assertion checks the new name and that groupName and profileimage
        // are both empty.
        assertEquals("Bob L.||", bob.get("name") + "|" + bob.get("groupName") + "|" + bob.get("profileimage"));
    }

    /** ProfileUpdateActivity once its teams and the download of the current photo (its last dialog) are in. */
    private ProfileUpdateActivity openProfileUpdate() {
        ProfileUpdateActivity update = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        // The latest dialog right after setup is taken as the photo download. It is captured
        // before teams() waits, so the later wait polls that dialog.
        Dialog download = ShadowDialog.getLatestDialog();
        teams(update);
        Harness.waitFor("the photo", () -> !download.isShowing());
        return update;
    }

    private static Spinner teams(Activity screen) {
        Spinner teams = screen.findViewById(R.id.form_spinner);
        Harness.waitFor("the teams", () -> teams.getAdapter() != null);
        // Four rows are the select-group row and three teams.
        assertEquals(4, teams.getAdapter().getCount());
        return teams;
    }

    /**
     * The dashboard, once a news tab it shows has its categories: a reply that comes after the tab
     * is left (the pager drops the page) would need a context the page no longer has.
     */
    private void dashboard() {
        // Built once per test. Later calls reuse it, so the view state and the controller carry
        // over between helpers.
        if (base == null) {
            controller = Robolectric.buildActivity(BaseActivity.class).setup();
            base = controller.get();
        }
        TabLayout categories = base.findViewById(R.id.tabLayout);
        // The categories tab layout exists only while a news tab is shown. When it does, more than
        // one tab means the categories have arrived.
        if (categories != null) {
            Harness.waitFor("the news categories", () -> categories.getTabCount() > 1);
        }
    }

    /** Selects the profile tab and waits until it shows the logged-in user. */
    private void profileTab() {
        dashboard();
        ((TabLayout) base.findViewById(R.id.tabs)).getTabAt(3).select();
        // User 2's name always starts with Alice here: Alice Chen, or Alice Wong after an edit.
        Harness.waitFor("the profile", () -> base.findViewById(R.id.fullname) != null && text(base, R.id.fullname).startsWith("Alice"));
        // Lets the profile tab finish laying out before the caller clicks on it.
        Harness.settle();
    }

    /** Types the three fields of the change-password screen and submits; the toast it shows, if any. */
    private String resetPassword(String current, String fresh, String verify) {
        // Reset first so an older toast is not read as this submit's. Null means none was shown.
        ShadowToast.reset();
        ((EditText) base.findViewById(R.id.currentPassword)).setText(current);
        ((EditText) base.findViewById(R.id.newPassword)).setText(fresh);
        ((EditText) base.findViewById(R.id.verifyPassword)).setText(verify);
        base.findViewById(R.id.resetPasswordSubmitBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCropThatCannotBeSavedFails() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The movies directory is made first so the blocking file below can be created in it.
        movies.mkdirs();
        // A file where the crop's folder goes: the cropped image can't be written into it.
        new File(movies, ".hanlin").createNewFile();
        // A crop whose image cannot be saved must finish with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, crop());
        // The folder's name a link to a place under a plain file: the folder can't be made.
        new File(movies, ".hanlin").renameTo(new File(movies, "plain"));
        // createSymbolicLink makes a dangling link. Its target need not exist, and here it cannot,
        // because plain is a file.
        Files.createSymbolicLink(new File(movies, ".hanlin").toPath(), new File(movies, "plain/folder").toPath());
        assertEquals(Activity.RESULT_CANCELED, crop());
    }

    /** Crops a picked picture in CropActivity; the result code it finishes with. */
    private static int crop() {
        // The Image extra carries the URI as a string, and the content resolver serves
        // profile.png's bytes for it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(StubBackend.file("profile.png")));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("Image", picked.toString())).setup().get();
        // The crop button is pressed only once the bitmap has loaded.
        Harness.waitFor("the picture", () -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() instanceof BitmapDrawable);
        crop.findViewById(R.id.cropBtn).performClick();
        Harness.waitFor("the crop", crop::isFinishing);
        // Read after the crop finishes, so the code is the one it set.
        return shadowOf(crop).getResultCode();
    }

    @Test
    public void failedTeamsAndSavesLeaveTheEditScreensOpen() {
        // Three scripts answer 500: the teams load and both edit saves.
        StubBackend.fail("teams.php", 500);
        StubBackend.fail("edit-personal-userdetails.php", 500);
        StubBackend.fail("edit-other-userdetails.php", 500);
        profileTab();
        base.findViewById(R.id.editp).performClick();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, shadowOf(base).getNextStartedActivity()).setup().get();
        Spinner teams = personal.findViewById(R.id.team);
        Harness.waitFor("the teams reply", () -> teams.getAdapter() != null);
        // A failed teams load still leaves an adapter, with one row, as in the feedback test.
        assertEquals(1, teams.getAdapter().getCount());
        base.findViewById(R.id.editother).performClick();
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class, shadowOf(base).getNextStartedActivity()).setup().get();

        // Each save must show the network error toast and keep its screen open. It must also close
        // its dialog, since getLatestDialog is checked after each attempt.
        for (Activity screen : new Activity[]{personal, others}) {
            ShadowToast.reset();
            // Each screen has its own save button.
            screen.findViewById(screen == personal ? R.id.savepersonal : R.id.saveother).performClick();
            Harness.waitFor("the error", () -> screen.getString(R.string.errorMsgNetwork).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPhotoUploadAnsweredAfterTheUserLeftIsKept() throws Exception {
        profileTab();
        // The photo name from before is kept so the wait below can tell when the upload replaced
        // it.
        String before = (String) Harness.row("users", "id", "2").get("profileimage");
        base.findViewById(R.id.editprofpic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
        Intent camera = shadowOf(base).getNextStartedActivity();
        File[] shot = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("JPEG_"));
        Files.write(shot[0].toPath(), StubBackend.file("profile.png"));
        shadowOf(base).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The dashboard is destroyed right after the camera result, so the upload's reply comes
        // after the activity is gone. The row must still change.
        controller.pause().stop().destroy();
        Harness.waitFor("the upload", () -> !before.equals(Harness.row("users", "id", "2").get("profileimage")));
        // Lets the callbacks left after the upload run inside this test.
        Harness.settle();
    }
}
