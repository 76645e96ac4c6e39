/*
 * Robolectric tests that drive the topic screens (GeneralActivity, CommunityActivity and
 * VipCommunityActivity) through their own views, with StubBackend answering as the server and
 * Harness handling sign-in, waiting and settling. Each test signs in, builds a screen with open(),
 * which copies the topic's backend row into intent extras, and waits for the first load of posts
 * before tapping anything. To add a post, choose() opens the add-post sheet, and pick() answers
 * the media picker through the Gallery provider with a file written to external storage. Results
 * are read back in two ways: titles() scrolls the RecyclerView row by row, and Harness.row or
 * StubBackend.table look up the stored rows. Failures are set per test with StubBackend.fail
 * before the screen is opened.
 */
package com.telvira.xiaojuzi.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubbackend.StubBackend;

/** A topic's posts (GeneralActivity and its siblings): list, sort, search, add, vote, share. */
@RunWith(RobolectricTestRunner.class)
public class TopicPostsTest {
    /**
     * Runs before every test; all tests here rely on Harness and StubBackend.
     */
    @Before
    public void setUp() {
        Harness.setUp();
    }

    /**
     * A new text post goes to the top of the list and is stored under the topic and the signed-in
     * user. Sorting by most liked then puts the seeded post back on top, and a search matches on
     * the description.
     */
    @Test
    public void addsTextPostThenSortsAndSearches() {
        Harness.signIn("2");
        GeneralActivity topic = open(GeneralActivity.class, "1");
        RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
        // Posts load asynchronously, so the sheet is opened only after the seeded post shows.
        Harness.waitFor("the topic's posts", () -> titles(list).contains("Welcome"));

        Dialog text = choose(topic, R.id.text);
        ((EditText) text.findViewById(R.id.tiltlepost)).setText("Trail tips");
        ((EditText) text.findViewById(R.id.textdescription)).setText("Bring water");
        text.findViewById(R.id.addbutton).performClick();
        // The list is newest first, so the new post sits above the seeded one and the text dialog
        // has closed.
        Harness.waitFor("the new post on top", () -> titles(list).equals(List.of("Trail tips", "Welcome")));
        assertFalse(text.isShowing());
        Map<String, Object> post = Harness.row("posts", "post_title", "Trail tips");
        assertEquals("1", post.get("topic_id"));
        assertEquals("2", post.get("posted_by"));
        assertEquals("text", post.get("post_type"));
        assertEquals("Bring water", post.get("description"));

        // The sort button opens a dialog. After a choice is made, the button shows that choice as
        // its label.
        topic.findViewById(R.id.most).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.liked).performClick();
        // The seeded post carries one like (see likeThenDislike) and the new one has none, so
        // most-liked reverses the order.
        Harness.waitFor("the liked post on top", () -> titles(list).equals(List.of("Welcome", "Trail tips")));
        assertEquals("Most liked", ((TextView) topic.findViewById(R.id.most)).getText().toString());

        // The search text "water" appears only in the new post's description, not in either title,
        // so the match must come from the description.
        topic.findViewById(R.id.searchbutton).performClick();
        ((EditText) topic.findViewById(R.id.search_view)).setText("water");
        Harness.waitFor("the search result", () -> titles(list).equals(List.of("Trail tips")));
    }

    @Test
    @Config(qualifiers = "h2000dp") // every row in view, bound once, top to bottom
    public void playsTheVideoOfTheTappedRow() throws IOException {
        Harness.signIn("2");
        GeneralActivity topic = addVideoPosts("Clip A", "Clip B");
        assertTrue(plays(rowOf(topic.findViewById(R.id.recycler_viewpost), "Clip B")));
    }

    /** Adds a video post with each title to the official topic as the signed-in user; returns its screen. */
    public static GeneralActivity addVideoPosts(String... titles) throws IOException {
        // Adds the posts one after another, waiting for each title before the next so the next
        // choose() opens a fresh dialog.
        GeneralActivity topic = open(GeneralActivity.class, "1");
        RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
        Harness.waitFor("the topic's posts", () -> titles(list).contains("Welcome"));
        for (String title : titles) {
            Dialog video = choose(topic, R.id.videooption);
            video.findViewById(R.id.video).performClick();
            // The file name drops the spaces, so "Clip A" becomes ClipA.mp4. The title bytes serve
            // as the content, so every file differs.
            pick(topic, Intent.ACTION_CHOOSER, "video", title.replace(" ", "") + ".mp4", title.getBytes());
            ((EditText) video.findViewById(R.id.postvideotitle)).setText(title);
            video.findViewById(R.id.videoaddbutton).performClick();
            Harness.waitFor("the video post", () -> titles(list).contains(title));
        }
        return topic;
    }

    /** Taps the video row's play button: whether the row's own player then plays. */
    public static boolean plays(View row) {
        row.findViewById(R.id.playbutton).performClick();
        // Throws if the row's view has no player attached. The result is true once the click has
        // set the player to play when ready.
        return ((SimpleExoPlayerView) row.findViewById(R.id.postvideo)).getPlayer().getPlayWhenReady();
    }

    /**
     * Posts an image and then a video. It checks that the stored file matches the picked bytes,
     * and that both the row's player and the post screen's player point at the stored file.
     */
    @Test
    public void addsImageAndVideoPostsAndPlaysTheVideo() throws IOException {
        Harness.signIn("2");
        GeneralActivity topic = open(GeneralActivity.class, "1");
        RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
        Harness.waitFor("the topic's posts", () -> titles(list).contains("Welcome"));

        byte[] png = StubBackend.file("post.png");
        Dialog image = choose(topic, R.id.image);
        image.findViewById(R.id.postimage).performClick();
        pick(topic, Intent.ACTION_PICK, "images", "sunset.png", png);
        ((EditText) image.findViewById(R.id.postimgtitle)).setText("Sunset");
        image.findViewById(R.id.imageaddbutton).performClick();
        Harness.waitFor("the image post", () -> titles(list).contains("Sunset"));
        Map<String, Object> photo = Harness.row("posts", "post_title", "Sunset");
        assertEquals("image", photo.get("post_type"));
        assertEquals("2", photo.get("posted_by"));
        // The post's gallery column holds the path the backend stored the upload under, so reading
        // that file must give back the picked bytes.
        assertArrayEquals(png, StubBackend.file((String) photo.get("gallery")));

        byte[] mp4 = "small video bytes".getBytes();
        Dialog video = choose(topic, R.id.videooption);
        video.findViewById(R.id.video).performClick();
        pick(topic, Intent.ACTION_CHOOSER, "video", "clip.mp4", mp4);
        ((EditText) video.findViewById(R.id.postvideotitle)).setText("Clip");
        video.findViewById(R.id.videoaddbutton).performClick();
        Harness.waitFor("the video post", () -> titles(list).contains("Clip"));
        Map<String, Object> clip = Harness.row("posts", "post_title", "Clip");
        assertEquals("video", clip.get("post_type"));
        assertArrayEquals(mp4, StubBackend.file((String) clip.get("gallery")));

        // the row's player and the post screen's player get the video's URL
        SimpleExoPlayerView player = rowOf(list, "Clip").findViewById(R.id.postvideo);
        // The row player's source is a base path plus the post's gallery path. The post screen,
        // checked below, uses a different base.
        assertEquals("http://media.example/Sandbox/eventapp/app/" + clip.get("gallery"), uri(player));
        player.performClick();
        // Tapping the row's player opens the post screen, and the test builds that screen from the
        // intent it started.
        Intent open = shadowOf(topic).getNextStartedActivity();
        assertEquals(GeneralCommentActivity.class.getName(), open.getComponent().getClassName());
        GeneralCommentActivity detail = Robolectric.buildActivity(GeneralCommentActivity.class, open).setup().get();
        SimpleExoPlayerView detailPlayer = detail.findViewById(R.id.postvideo);
        // The post screen attaches its player after the activity is set up, so the test waits for
        // it.
        Harness.waitFor("the post's player", () -> detailPlayer.getPlayer() != null);
        assertEquals("http://media-host.example/Sandbox/eventapp/app/" + clip.get("gallery"), uri(detailPlayer));
    }

    /**
     * Likes and then dislikes the seeded post. It then shares the post and checks both the share
     * intent and the share row the backend stores.
     */
    @Test
    public void likesDislikesAndSharesAPost() {
        Harness.signIn("2");
        GeneralActivity topic = open(GeneralActivity.class, "1");
        RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
        Harness.waitFor("the topic's posts", () -> titles(list).contains("Welcome"));
        View row = rowOf(list, "Welcome");
        likeThenDislike(row);

        row.findViewById(R.id.shareviewpost).performClick();
        // The share starts asynchronously. peek leaves the intent in place so that
        // getNextStartedActivity can take it.
        Harness.waitFor("the share sheet", () -> shadowOf(topic).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(topic).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, and the shared text carries the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.telvira.xiaojuzi"));
        Map<String, Object> share = Harness.row("shares", "post_id", "1");
        assertEquals("2", share.get("user_id"));
    }

    /**
     * With add-post and following-topic both answering 500, posts without a picked file are
     * refused before any request is made. Failed requests close the progress dialog, and a failed
     * follow leaves the follow button in place.
     */
    @Test
    public void refusesPostsWithoutAFileAndOutlivesServerErrors() throws IOException {
        StubBackend.fail("add-post.php", 500);
        StubBackend.fail("following-topic.php", 500);
        Harness.signIn("2");
        GeneralActivity topic = open(GeneralActivity.class, "1");
        RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
        Harness.waitFor("the topic's posts", () -> titles(list).contains("Welcome"));

        Dialog image = choose(topic, R.id.image);
        image.findViewById(R.id.imageaddbutton).performClick();
        assertEquals("Please select image!", ShadowToast.getTextOfLatestToast());
        Dialog video = choose(topic, R.id.videooption);
        video.findViewById(R.id.videoaddbutton).performClick();
        assertEquals("Please select video!", ShadowToast.getTextOfLatestToast());
        // Refusing an unpicked video leaves the video dialog open so the user can still pick.
        assertTrue(video.isShowing());

        image.findViewById(R.id.postimage).performClick();
        pick(topic, Intent.ACTION_PICK, "images", "sunset.png", StubBackend.file("post.png"));
        image.findViewById(R.id.imageaddbutton).performClick();
        Harness.waitFor("the refusal", () -> "Post creation failed.".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must close on the failed answer, or the screen would stay blocked.
        assertFalse(topic.progressDialog.isShowing());
        choose(topic, R.id.image).findViewById(R.id.imageaddbutton).performClick(); // a new sheet has no picture yet
        assertEquals("Please select image!", ShadowToast.getTextOfLatestToast());

        Dialog text = choose(topic, R.id.text);
        ((EditText) text.findViewById(R.id.tiltlepost)).setText("Trail tips");
        text.findViewById(R.id.addbutton).performClick();
        // The text post gives no visible failure to wait on, so the test waits for the task itself
        // to finish.
        Harness.waitFor("the text post's answer", () -> topic.addTextPost.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(topic.progressDialog.isShowing());

        topic.findViewById(R.id.follow).performClick();
        Harness.waitFor("the follow's answer", () -> topic.followtopic.getStatus() == AsyncTask.Status.FINISHED);
        // A failed follow keeps the button visible, so the topic still counts as unfollowed.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.follow).getVisibility());
    }

    /**
     * User 2 sees the add-post button on community topic 2 and user 3 does not, as the asserts
     * show.
     */
    @Test
    public void onlyTheCreatorAddsPostsToACommunityTopic() {
        Harness.signIn("2");
        assertEquals(View.VISIBLE, open(CommunityActivity.class, "2").findViewById(R.id.addnewpost).getVisibility());
        Harness.signIn("3");
        assertEquals(View.GONE, open(CommunityActivity.class, "2").findViewById(R.id.addnewpost).getVisibility());
    }

    /** Starts the topic screen with the extras ForumFragment puts for a tapped topic row. */
    static <T extends Activity> T open(Class<T> screen, String topicId) {
        // Looks the topic up by its id in the backend's topics table.
        Map<String, Object> t = Harness.row("topics", "id", topicId);
        String media = "http://forum-server.example/Sandbox/eventapp/app/";
        // Cover and header are the stored image names with the media base prefixed. status,
        // followers and vipstatus are always fixed at zero here.
        Intent intent = new Intent().putExtra("role", (String) t.get("role"))
                .putExtra("description", (String) t.get("description")).putExtra("status", 0).putExtra("followers", "0")
                .putExtra("cover", media + t.get("cover_image")).putExtra("header", media + t.get("header_image"))
                .putExtra("title", (String) t.get("topic_title")).putExtra("topic_id", topicId)
                .putExtra("topicname", (String) t.get("topic_name")).putExtra("created_by", (String) t.get("created_by"))
                .putExtra("vipstatus", "0");
        // setup() takes the activity through create, start and resume, so its first load has begun
        // by the time this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the add-post sheet and taps one of its choices; returns the dialog that choice shows. */
    private static Dialog choose(Activity topic, int choice) {
        // Each tap opens a new dialog, so the latest dialog is first the sheet and then whatever
        // the choice shows. If a choice opened nothing, the sheet itself would be returned.
        topic.findViewById(R.id.addpost).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the picker the screen started as the gallery would: with the media uri of a file it wrote on disk. */
    private static void pick(Activity screen, String action, String kind, String name, byte[] content) throws IOException {
        // Takes the intent the screen started for a result and checks its action. Images use
        // ACTION_PICK and videos use ACTION_CHOOSER.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // Writes the file where Gallery.query will report it, so the screen can read the bytes
        // back.
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), content);
        // Registers Gallery under the "media" authority so the content uri below resolves to it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The "video" or "images" segment decides the type Gallery reports. The last segment is
        // the file name that query maps back to the file written above.
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + name);
        // Delivers RESULT_OK against the request's own intent, as the picker itself would.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Stands in for the system gallery (MediaStore), which the test host lacks: types its media and
     * gives each one's file on external storage, as the media store does.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Any uri with a "video" path segment is typed video/mp4, and every other uri is typed
            // image/png.
            return uri.getPathSegments().contains("video") ? "video/mp4" : "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection and selection and returns one row in a single DATA column.
            // That row holds the external-storage path of the file named by the uri's last
            // segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The row at the position, scrolled into view as the user would. */
    static View row(RecyclerView list, int position) {
        // Scrolls to the position and then forces a measure and layout at the list's current size.
        // This binds the holder for that position at once, so findViewHolderForAdapterPosition can
        // return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null when no holder is bound at that position.
        return holder == null ? null : holder.itemView;
    }

    /** The text of the view with this id in every row, scrolling through the list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads the item count on each pass and adds an entry, null for an unbound row, for every
        // position. The output therefore has one entry per item, and an empty adapter gives an
        // empty list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            out.add(row == null ? null : ((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> titles(RecyclerView list) {
        // Used inside waitFor conditions, so every poll scrolls through and binds all rows again.
        return texts(list, R.id.headertitle);
    }

    private static View rowOf(RecyclerView list, String title) {
        // Picks the first row with that title. Titles are assumed unique within a test.
        return row(list, titles(list).indexOf(title));
    }

    private static String uri(SimpleExoPlayerView view) {
        // Assumes the player's current source is an ExtractorMediaSource and reads the uri it was
        // built from.
        return ((ExtractorMediaSource) view.getPlayer().getMediaSource()).getUri().toString();
    }

    /**
     * Likes user 2's view of post 1 (one like before), then dislikes it: the counts on the row
     * follow at once, and the backend keeps one vote that turns from like to dislike.
     */
    public static void likeThenDislike(View row) {
        TextView likes = row.findViewById(R.id.like), dislikes = row.findViewById(R.id.dislike);
        // The seeded post starts with one like.
        assertEquals("1", likes.getText().toString());

        row.findViewById(R.id.likeimage).performClick();
        // The count rises before the backend answers, so the row updates without waiting. The wait
        // below then checks that the backend caught up.
        assertEquals("2", likes.getText().toString());
        Harness.waitFor("the like", () -> "like".equals(vote("2", "1")));
        row.findViewById(R.id.dislikeimage).performClick();
        // Disliking after a like takes the like back and adds a dislike, leaving one of each.
        assertEquals("1", likes.getText().toString());
        assertEquals("1", dislikes.getText().toString());
        // Waits until the same vote row holds dislike.
        Harness.waitFor("the dislike in place of the like", () -> "dislike".equals(vote("2", "1")));
    }

    /** The kind of the user's vote on the post, or null. */
    private static String vote(String userId, String postId) {
        // Scans the whole table and returns the first vote that matches both user and post.
        for (Map<String, Object> v : StubBackend.table("post_votes")) {
            if (userId.equals(v.get("user_id")) && postId.equals(v.get("post_id"))) {
                return (String) v.get("kind");
            }
        }
        return null;
    }

    @Test
    public void aFollowThatFailsLeavesTheTopicAsItWas() {
        Harness.signIn("2");
        StubBackend.fail("following-topic.php", 500);
        for (Activity topic : new Activity[]{open(CommunityActivity.class, "2"), open(VipCommunityActivity.class, "3")}) {
            // Cleared for each screen so the wait cannot match the toast left by the previous
            // screen.
            ShadowToast.reset();
            topic.findViewById(R.id.follow).performClick();
            Harness.waitFor("the error", () -> topic.getString(R.string.errorMsgNetwork).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, topic.findViewById(R.id.follow).getVisibility());
            // The latest dialog is the one the follow showed, and it must be closed after the
            // error.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void addsNoPostWithoutAPickOrWhenAddPostFails() throws IOException {
        int posts = StubBackend.table("posts").size();
        StubBackend.fail("add-post.php", 500);
        Harness.signIn("2");
        failedMediaPosts(open(CommunityActivity.class, "2"));
        Harness.signIn("1");
        VipCommunityActivity vip = open(VipCommunityActivity.class, "3");
        failedMediaPosts(vip);
        ShadowToast.reset();
        // A text post with no title or description also reaches add-post. It fails, closes its
        // dialog and shows the failure toast.
        choose(vip, R.id.text).findViewById(R.id.addbutton).performClick();
        Harness.waitFor("the failed text post", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Post creation failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, StubBackend.table("posts").size());
    }

    /** Taps add in the image and the video dialog before a pick, then after one while add-post fails. */
    private static void failedMediaPosts(Activity topic) throws IOException {
        Dialog image = choose(topic, R.id.image);
        image.findViewById(R.id.imageaddbutton).performClick();
        // These screens word the refusal differently from GeneralActivity's.
        assertEquals("Please select an image.", ShadowToast.getTextOfLatestToast());
        image.findViewById(R.id.postimage).performClick();
        pick(topic, Intent.ACTION_PICK, "images", "sunset.png", StubBackend.file("post.png"));
        image.findViewById(R.id.imageaddbutton).performClick();
        Harness.waitFor("the failed image post", () -> "Post creation failed.".equals(ShadowToast.getTextOfLatestToast()));
        // The image dialog stays open after a failed add, so the pick is not lost.
        assertTrue(image.isShowing());

        Dialog video = choose(topic, R.id.videooption);
        video.findViewById(R.id.videoaddbutton).performClick();
        assertEquals("Please select a video.", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.video).performClick();
        pick(topic, Intent.ACTION_CHOOSER, "video", "clip.mp4", "small video bytes".getBytes());
        // The image failure left the same toast text, so it is cleared before the wait, or the
        // wait would pass at once.
        ShadowToast.reset();
        video.findViewById(R.id.videoaddbutton).performClick();
        Harness.waitFor("the failed video post", () -> "Post creation failed.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsAVideoPickedAsAFile() throws IOException {
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(clip.toPath(), "small video bytes".getBytes());
        Harness.signIn("2");
        Activity community = open(CommunityActivity.class, "2");
        Harness.signIn("1");
        // The community screen is opened while user 2 is signed in, but both posts are made after
        // user 1 signs in.
        for (Activity topic : new Activity[]{community, open(VipCommunityActivity.class, "3")}) {
            Dialog video = choose(topic, R.id.videooption);
            video.findViewById(R.id.video).performClick();
            ShadowActivity.IntentForResult request = shadowOf(topic).getNextStartedActivityForResult();
            shadowOf(topic).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
            ((EditText) video.findViewById(R.id.postvideotitle)).setText("Clip");
            video.findViewById(R.id.videoaddbutton).performClick();
            RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
            Harness.waitFor("the video post", () -> titles(list).contains("Clip"));
        }
    }

    @Test
    public void overlappingLoadsShowEachPostOnce() {
        Harness.signIn("2");
        CommunityActivity community = open(CommunityActivity.class, "2");
        VipCommunityActivity vip = open(VipCommunityActivity.class, "3");
        // The backend answers no request while the test holds it: each load starts while the others load.
        synchronized (StubBackend.class) {
            for (String typed : new String[]{"T", "Tr", "Tra"}) {
                ((EditText) community.findViewById(R.id.search_view)).setText(typed);
            }
            for (String typed : new String[]{"V", "VI", "VIP"}) {
                ((EditText) vip.findViewById(R.id.search_view)).setText(typed);
            }
        }
        // Only the last search, "Tra" or "VIP", may decide what each list shows.
        assertEquals(List.of("Trail photo"), settled(community));
        assertEquals(List.of("VIP dinner"), settled(vip));
        synchronized (StubBackend.class) {
            // Both sort changes are made while the backend is held, and the search text stays in
            // the field. The result must therefore still be filtered and still unduplicated.
            for (int choice : new int[]{R.id.liked, R.id.discussed}) {
                community.findViewById(R.id.mostrecent).performClick();
                ShadowDialog.getLatestDialog().findViewById(choice).performClick();
            }
        }
        assertEquals(List.of("Trail photo"), settled(community));
    }

    /** The topic's post titles once its loads are in. */
    private static List<String> settled(Activity topic) {
        RecyclerView list = topic.findViewById(R.id.recycler_viewpost);
        // Waits for the first titles, then settles twice so that loads answering later also reach
        // the list. A duplicate from an overlapping load would then show up in the result.
        Harness.waitFor("the posts", () -> !titles(list).isEmpty());
        Harness.settle();
        Harness.settle();
        return titles(list);
    }
}
