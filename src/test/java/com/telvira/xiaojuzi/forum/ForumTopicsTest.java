/*
 * Robolectric tests of the forum tab, each opening a fresh home activity through `openForum` as
 * one stub user and working against `StubBackend`'s tables. Tests find topic rows by their title
 * text, tap buttons inside them, and wait with `Harness.waitFor` for the background tasks to
 * answer. They then check both what the lists show and what the `follows`, `users` and `topics`
 * tables now hold. The VIP cases depend on the fragment re-reading the profile every 5 seconds:
 * `StubBackend.decideVip` changes a user's status, and `refreshProfile` advances the main looper
 * until the fragment's `vipstatus` reflects it. `row` and `names` index the same children, so a
 * list is read only while its rows sit from child 0 in order.
 */
package com.telvira.xiaojuzi.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubbackend.StubBackend;

/** The forum tab (ForumFragment): topic lists, search, follow, the VIP gate and adding a topic. */
@RunWith(RobolectricTestRunner.class)
public class ForumTopicsTest {
    @Before
    public void setUp() {
        // Each test resets the harness, so follows, topics and VIP decisions from one test do not
        // leak into another.
        Harness.setUp();
    }

    @Test
    public void listsSearchesFollowsAndOpensTopics() {
        Activity home = openForum("2").getActivity();
        assertEquals(List.of("Announcements"), names(home, R.id.recycler_official));
        assertEquals(List.of("Weekend hikers"), names(home, R.id.recycler_community)); // "Book club" awaits approval
        assertEquals(List.of("VIP lounge"), names(home, R.id.recycler_vip));

        // Each row has `follow` and `followss` buttons; `following` treats a visible `followss` as
        // the followed state.
        row(home, R.id.recycler_community, "Weekend hikers").findViewById(R.id.follow).performClick();
        // The toast text, double space included, must match exactly for the wait to end.
        Harness.waitFor("the follow", () -> following(home, R.id.recycler_community, "Weekend hikers")
                && "Following  Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Topic "2" is "Weekend hikers", as the extras checked below show.
        assertTrue(follows("2", "2"));
        row(home, R.id.recycler_community, "Weekend hikers").findViewById(R.id.followss).performClick();
        // The unfollow must both delete the table row and hide `followss` again.
        Harness.waitFor("the unfollow", () -> !follows("2", "2") && !following(home, R.id.recycler_community, "Weekend hikers"));

        ((EditText) home.findViewById(R.id.search_view)).setText("hik");
        // The query hides the official and VIP lists entirely and keeps only the matching
        // community topic.
        Harness.waitFor("the search", () -> names(home, R.id.recycler_official).isEmpty()
                && names(home, R.id.recycler_vip).isEmpty() && names(home, R.id.recycler_community).equals(List.of("Weekend hikers")));

        // `official_message` is the row's title text, the same view `names` reads; tapping it
        // opens the topic.
        row(home, R.id.recycler_community, "Weekend hikers").findViewById(R.id.official_message).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("topic_id"));
        assertEquals("Weekend hikers", open.getStringExtra("topicname"));
        assertEquals("2", open.getStringExtra("created_by"));
    }

    @Test
    public void nonMemberIsAskedToUpgradeForVipTopics() {
        ForumFragment forum = openForum("3"); // vip_status 0
        Activity home = forum.getActivity();
        // Hidden for this non-VIP user; user "2" sees it in the topic-adding test.
        assertEquals(View.GONE, home.findViewById(R.id.vipclicktopic).getVisibility());

        // With status 0 the VIP follow shows the `la_vip_only` dialog, and its OK leads to the
        // profile screen rather than following.
        Dialog upgrade = tapFollowVip(home, R.string.la_vip_only);
        upgrade.findViewById(R.id.rejectionok).performClick();
        Harness.waitFor("the profile", () -> current(home) instanceof UserProfileFragment);
        // Topic "3" is "VIP lounge", the one user "2" follows at the end of the next test.
        assertFalse(follows("3", "3"));
    }

    @Test
    public void rejectedMemberReappliesWaitsThenFollowsVipTopic() {
        StubBackend.decideVip("2", false); // vip_status 2
        ForumFragment forum = openForum("2");
        Activity home = forum.getActivity();

        // For a rejected user the same OK button sends a new VIP request instead of opening the
        // profile.
        tapFollowVip(home, R.string.la_vip_rejected).findViewById(R.id.rejectionok).performClick();
        Harness.waitFor("the request", () -> "Request send successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> alice = Harness.row("users", "id", "2");
        // The request sets status 3 and writes the three ID fields into the user's row, so all
        // four are checked together.
        assertEquals("3", alice.get("vip_status"));
        assertEquals("HS-2201", alice.get("hashsquare"));
        assertEquals("UNIH-2201", alice.get("Pgene_id_unih"));
        assertEquals("UNIE-2201", alice.get("Pgene_id_unie"));

        // Status 3 is pending: the dialog changes to `la_vip_pending`, and its OK must not create
        // a follow.
        refreshProfile(forum, 3);
        tapFollowVip(home, R.string.la_vip_pending).findViewById(R.id.rejectionok).performClick();
        assertFalse(follows("2", "3"));

        StubBackend.decideVip("2", true);
        // Once the stub approves, status 1 lets the VIP follow go straight through without a
        // dialog.
        refreshProfile(forum, 1);
        row(home, R.id.recycler_vip, "VIP lounge").findViewById(R.id.follow).performClick();
        Harness.waitFor("the follow", () -> following(home, R.id.recycler_vip, "VIP lounge"));
        assertTrue(follows("2", "3"));
    }

    @Test
    public void topicUploadsFollowAndVipRequestFailingOnTheServerLeaveTheScreenUsable() {
        // All three endpoints now answer 500, covering topic upload, follow and the VIP request.
        StubBackend.fail("add-topic.php", 500);
        StubBackend.fail("following-topic.php", 500);
        StubBackend.fail("edit-other-userdetails.php", 500);
        ForumFragment forum = openForum("2");
        Activity home = forum.getActivity();
        // Both add buttons open the same topic dialog, so each runs the full fill, pick and submit
        // sequence against the failing upload.
        for (int add : new int[]{R.id.addtopic, R.id.viptopicclick}) {
            home.findViewById(add).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.title)).setText("Chess club");
            ((EditText) dialog.findViewById(R.id.description)).setText("Weekly games");
            dialog.findViewById(R.id.header).performClick();
            pick(home, "round.png", StubBackend.file("profile.png"));
            dialog.findViewById(R.id.headerclick).performClick();
            pick(home, "wide.png", StubBackend.file("banner.png"));
            // Clears earlier toasts so the wait cannot match the refusal from the previous round.
            ShadowToast.reset();
            dialog.findViewById(R.id.addpost).performClick();
            Harness.waitFor("the refusal", () -> "Topic creation failed.".equals(ShadowToast.getTextOfLatestToast()));
            // After a refused upload the dialog stays open, so the user's input is kept for
            // another try.
            assertTrue(dialog.isShowing());
        }
        row(home, R.id.recycler_community, "Weekend hikers").findViewById(R.id.follow).performClick();
        // `followtopic` is the fragment's follow task; once it has finished with the 500, its
        // progress dialog must be closed.
        Harness.waitFor("the follow's answer", () -> forum.followtopic.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(forum.progressDialog.isShowing());

        StubBackend.decideVip("2", false);
        // Status 2 (rejected) makes the VIP dialog offer a re-application, which then hits the
        // failing endpoint.
        refreshProfile(forum, 2);
        tapFollowVip(home, R.string.la_vip_rejected).findViewById(R.id.rejectionok).performClick();
        // `othersUpdate` is the VIP request task; as with the follow, a failed answer must still
        // dismiss the progress dialog.
        Harness.waitFor("the request", () -> forum.othersUpdate.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(forum.progressDialog.isShowing());
    }

    @Test
    public void profileRefreshStopsOnceTheForumTabIsLeft() {
        ForumFragment forum = openForum("2");
        ((ViewPager) forum.getActivity().findViewById(R.id.pager)).setCurrentItem(3, false); // the profile tab
        // Page 3 is the profile tab; leaving the forum destroys the fragment's view, and the wait
        // confirms that before time is advanced.
        Harness.waitFor("the forum's view gone", () -> forum.getView() == null);
        Object last = forum.userInformation;
        // Ten seconds covers two 5-second refresh periods, so a refresh still running would
        // replace `userInformation` and fail the `assertSame`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(last, forum.userInformation);
    }

    @Test
    public void addsCommunityTopicWithCoverAndHeaderImages() {
        Activity home = openForum("2").getActivity();
        assertEquals(View.VISIBLE, home.findViewById(R.id.vipclicktopic).getVisibility());
        home.findViewById(R.id.addtopic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View create = dialog.findViewById(R.id.addpost);

        create.performClick();
        // Checks run in order: both text fields first, then the cover image, then the header
        // image, each with its own toast.
        assertEquals("Required all Fields", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.title)).setText("Chess club");
        ((EditText) dialog.findViewById(R.id.description)).setText("Weekly games");
        create.performClick();
        assertEquals("Please select Cover image!", ShadowToast.getTextOfLatestToast());
        byte[] cover = StubBackend.file("profile.png"), header = StubBackend.file("banner.png");
        // The `header` view (round picture) supplies the cover image and `headerclick` (wide
        // picture) the header image, as the stored bytes confirm.
        dialog.findViewById(R.id.header).performClick(); // the camera icon on the round picture
        pick(home, "round.png", cover);
        create.performClick();
        assertEquals("Please select header image!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.headerclick).performClick(); // the one on the wide picture
        pick(home, "wide.png", header);
        create.performClick();

        // On success the dialog closes and a second dialog with `la_topic_submitted` appears.
        Harness.waitFor("the topic sent for approval", () -> !dialog.isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog(), R.string.la_topic_submitted));
        Map<String, Object> topic = Harness.row("topics", "topic_name", "Chess club");
        assertEquals("Community", topic.get("topic_title"));
        assertEquals("Weekly games", topic.get("description"));
        assertEquals("2", topic.get("created_by"));
        // Status "0" marks the new topic as awaiting approval, which is why it is absent from the
        // community list.
        assertEquals("0", topic.get("status"));
        // The stored file names must map back to exactly the picked bytes, which proves each image
        // went to the right field.
        assertArrayEquals(cover, StubBackend.file((String) topic.get("cover_image")));
        assertArrayEquals(header, StubBackend.file((String) topic.get("header_image")));
    }

    /** Opens the home screen as the user, selects the forum tab, and waits for the topics and the user's profile. */
    public static ForumFragment openForum(String userId) {
        // Signs in before the activity is built, so its setup already runs as that user.
        Harness.signIn(userId);
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 is the forum; its view is created asynchronously, so the list id is polled for
        // rather than assumed.
        Harness.waitFor("the forum", () -> home.findViewById(R.id.recycler_official) != null);
        // Resolves the fragment that owns the view, which gives tests access to its task and
        // status fields.
        ForumFragment forum = FragmentManager.findFragment(home.findViewById(R.id.recycler_official));
        // Waits for both the topics task and the profile task to finish and for at least one
        // official row, so later reads see filled lists and a known `vipstatus`.
        Harness.waitFor("the topics and the profile", () -> forum.forumclass.getStatus() == AsyncTask.Status.FINISHED
                && forum.userInfo.getStatus() == AsyncTask.Status.FINISHED && !names(home, R.id.recycler_official).isEmpty());
        return forum;
    }

    /** The shown row of the topic list with that name, or null. */
    public static View row(Activity home, int list, String name) {
        RecyclerView view = home.findViewById(list);
        int i = names(home, list).indexOf(name);
        // Assumes the rows are laid out in list order from child 0. A null result makes callers
        // that chain `findViewById` throw, which fails the test.
        return i < 0 ? null : view.getChildAt(i);
    }

    private static List<String> names(Activity home, int list) {
        RecyclerView view = home.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Each row's `official_message` view holds the topic name.
            out.add(((TextView) view.getChildAt(i).findViewById(R.id.official_message)).getText().toString());
        }
        return out;
    }

    private static boolean following(Activity home, int list, String name) {
        View row = row(home, list, name);
        // A row that is not shown counts as not followed.
        return row != null && row.findViewById(R.id.followss).getVisibility() == View.VISIBLE;
    }

    private static boolean follows(String userId, String topicId) {
        // Scans the stub's `follows` rows, comparing ids as strings.
        for (Map<String, Object> f : StubBackend.table("follows")) {
            if (userId.equals(f.get("user_id")) && topicId.equals(f.get("topic_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Taps Follow on the VIP topic; returns the dialog it shows, which must carry the title. */
    private static Dialog tapFollowVip(Activity home, int title) {
        row(home, R.id.recycler_vip, "VIP lounge").findViewById(R.id.follow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the tap followed directly without any dialog, as it does for an approved
        // member.
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog, title));
        return dialog;
    }

    private static boolean shows(Dialog dialog, int text) {
        // Resolves the string resource with the dialog's context, then searches the dialog's whole
        // window for that text.
        return Harness.shows(dialog.getWindow().getDecorView(), dialog.getContext().getString(text));
    }

    /** Lets the forum's 5-second profile refresh run and waits for the VIP status it reads. */
    private static void refreshProfile(ForumFragment forum, int vipStatus) {
        // Advancing the looper clock 5 seconds fires the fragment's pending refresh; the wait then
        // covers its network reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Harness.waitFor("the profile refresh", () -> forum.vipstatus == vipStatus);
    }

    private static Object current(Activity home) {
        // Pushed screens such as the profile replace the content of `fragmentContainer`.
        return ((BaseActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Answers the gallery pick the screen started with a content uri holding the bytes (served as a stream:
     * Robolectric's file descriptors need java.io opened to it).
     */
    private static void pick(Activity home, String name, byte[] content) {
        // Pops the screen's pending request and checks it is a gallery pick, not a camera or other
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The authority must match the app's file provider. The file itself need not exist,
        // because the registered stream supplies the content.
        Uri uri = FileProvider.getUriForFile(home, "com.telvira.xiaojuzi.provider", new File(Environment.getExternalStorageDirectory(), name));
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        // Delivers `RESULT_OK` with the uri as data, passing the original request intent so its
        // request code matches the pick.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
