/*
 * Robolectric tests, built on the shared Harness, of the feed of followed topics and of forum
 * notifications. Each test starts from a fresh stub backend, opens the forum as a user and taps
 * the official topic to reach the feed. Rows are then found by their visible texts and tapped. The
 * tests cover voting, the extras passed when a post opens, video playback, the unread badge,
 * opening notification targets, marking notifications read, and that the covered feed stops
 * polling.
 */
package com.telvira.xiaojuzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.forum.ForumFragment;
import com.telvira.xiaojuzi.forum.ForumTopicsTest;
import com.telvira.xiaojuzi.forum.GeneralActivity;
import com.telvira.xiaojuzi.forum.GeneralCommentActivity;
import com.telvira.xiaojuzi.forum.TopicPostsTest;
import com.telvira.xiaojuzi.forum.UserProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;

import ru.nikartm.support.ImageBadgeView;

/** The followed-topics feed (ActivityFragment) and the forum notifications (PushNotificationFragment). */
@RunWith(RobolectricTestRunner.class)
public class FollowedFeedTest {
    @Before
    public void setUp() {
        // A reset before each test keeps backend edits, such as the read mark or the added video
        // posts, from leaking into the next test.
        Harness.setUp();
    }

    @Test
    public void votesOnAndOpensFollowedPosts() {
        BaseActivity home = openFeed("2"); // follows "Announcements"
        View row = post(home, "Welcome");
        TopicPostsTest.likeThenDislike(row);

        // Tapping the description starts GeneralCommentActivity with the post's ids, author and
        // text as string extras, all of which come from the stub's first post.
        row.findViewById(R.id.description).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GeneralCommentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("postid"));
        assertEquals("1", open.getStringExtra("topicid"));
        assertEquals("Hanlin Admin", open.getStringExtra("createdby"));
        assertEquals("Welcome to the club forum", open.getStringExtra("description"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // every row in view, bound once, top to bottom
    public void playsTheVideoOfTheTappedRow() throws IOException {
        Harness.signIn("2");
        // The posts are added before the feed opens, so its first load lists them.
        TopicPostsTest.addVideoPosts("Clip A", "Clip B");
        assertTrue(TopicPostsTest.plays(post(openFeed("2"), "Clip B")));
    }

    @Test
    public void notificationsShowCountOpenTheirTargetAndGetRead() {
        BaseActivity home = openFeed("2");
        ActivityFragment feed = (ActivityFragment) current(home);
        ImageBadgeView badge = home.findViewById(R.id.badge);
        Harness.waitFor("the unread count", () -> badge.getVisibility() == View.VISIBLE);
        // The badge reads 1, though two notifications are listed further on.
        assertEquals(1, badge.getBadgeValue());

        home.findViewById(R.id.notify).performClick();
        Harness.waitFor("the notifications", () -> notification(home, "Bob Li commented on your post") != null
                && notification(home, "Your VIP request has been approved") != null);
        notification(home, "Bob Li commented on your post").findViewById(R.id.itemNotificationViewBtn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GeneralCommentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("postid"));
        assertEquals("2", open.getStringExtra("topicid"));
        // The test waits on the stub's table itself, since the read mark reaches the backend only
        // after the tap returns.
        Harness.waitFor("the notification marked read", () -> "1".equals(Harness.row("notifications", "id", "1").get("read_status")));

        notification(home, "Your VIP request has been approved").findViewById(R.id.itemNotificationViewBtn).performClick();
        // A notification without a post opens the profile in the same container instead of
        // starting an activity.
        Harness.waitFor("the profile", () -> current(home) instanceof UserProfileFragment);

        // The feed under the screens opened from it polls no more.
        Object count = feed.notificationCount;
        // Advancing the main looper's clock by six seconds runs any timed callback due in that
        // span. If notificationCount still holds the same object afterwards, no poll replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(count, feed.notificationCount);
    }

    /** Opens the forum as the user and taps the official topic, which opens it and puts the feed under it. */
    private static BaseActivity openFeed(String userId) {
        ForumFragment forum = ForumTopicsTest.openForum(userId);
        BaseActivity home = (BaseActivity) forum.getActivity();
        // The tap goes to the message area of the Announcements row in the official list.
        ForumTopicsTest.row(home, R.id.recycler_official, "Announcements").findViewById(R.id.official_message).performClick();
        // Only the started intent is checked; GeneralActivity itself is never built, and the feed
        // that follows shows up in home's own container.
        assertEquals(GeneralActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The wait needs both the fragment swap and a bound first post, because the list fills
        // only after the network reply.
        Harness.waitFor("the followed posts", () -> current(home) instanceof ActivityFragment && post(home, "Welcome") != null);
        return home;
    }

    private static Object current(BaseActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static View post(BaseActivity home, String title) {
        return rowShowing(home.findViewById(R.id.recycler_viewpost), title);
    }

    private static View notification(BaseActivity home, String text) {
        return rowShowing(home.findViewById(R.id.pushnotificationRecyclerView), text);
    }

    private static View rowShowing(RecyclerView list, String text) {
        // The null check covers a list that is not yet inflated, so waitFor conditions can poll
        // before the fragment exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Harness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // It returns null instead of throwing as Harness.row does, so it can serve as a waitFor
        // condition.
        return null;
    }
}
