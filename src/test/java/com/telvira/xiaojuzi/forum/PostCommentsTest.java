/*
 * Robolectric tests of the post screen, `GeneralCommentActivity`, run as user "3" against stub
 * post "2" and its existing comment and reply. `openPost` builds the launch intent from the post's
 * row in the stub `posts` table, so the extras always agree with the data. Tests type into the
 * comment and reply dialogs, tap vote and delete buttons, and wait for list text and toasts. They
 * then check the `comments` and `comment_votes` tables, reusing row and text helpers from
 * `TopicPostsTest`.
 */
package com.telvira.xiaojuzi.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubbackend.StubBackend;

/** A post and its comments (GeneralCommentActivity): read, comment, reply, vote, delete. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentsTest {
    @Before
    public void setUp() {
        // Fresh harness per test, so comments and votes added here do not carry over.
        Harness.setUp();
    }

    @Test
    public void showsThePostAndAddsACommentAndAReply() {
        // Signs in before the activity is built, so it runs as user "3" from creation.
        Harness.signIn("3");
        GeneralCommentActivity post = openPost("2");
        RecyclerView list = post.findViewById(R.id.recycler_comment);
        // Only one top-level comment is listed, yet the counter reads "2", so it counts replies
        // too: the first comment has one reply.
        Harness.waitFor("the post and its comments", () -> comments(list).equals(List.of("Great view!")) && text(post, R.id.comment).equals("2"));
        assertEquals("Trail photo", text(post, R.id.headertitle));
        assertEquals("Alice Chen", text(post, R.id.postername));
        // The post's like count comes from the stub data and is checked before anything is voted
        // on.
        assertEquals("1", text(post, R.id.like));

        post.findViewById(R.id.addcomment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty comment is refused with a toast, and the dialog stays usable for the retry
        // below.
        dialog.findViewById(R.id.addcomment).performClick();
        Harness.waitFor("the refusal", () -> "Required all fields".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.postcomment)).setText("Lovely light");
        dialog.findViewById(R.id.addcomment).performClick();
        Harness.waitFor("the new comment", () -> comments(list).equals(List.of("Great view!", "Lovely light")) && text(post, R.id.comment).equals("3")
                && "Comment Added  Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> added = Harness.row("comments", "comments", "Lovely light");
        assertEquals("3", added.get("user_id"));
        // Parent "0" marks a top-level comment; the counter goes from 2 to 3.
        assertEquals("0", added.get("parent"));

        // Reply counts in list order: 1 for the existing comment, 0 for the new one.
        assertEquals(List.of("1", "0"), TopicPostsTest.texts(list, R.id.countreply));
        TopicPostsTest.row(list, 0).findViewById(R.id.reply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.postreply)).setText("Agreed");
        reply.findViewById(R.id.addreply).performClick();
        Harness.waitFor("the reply", () -> TopicPostsTest.texts(list, R.id.countreply).equals(List.of("2", "0"))
                && "Replied  Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Parent "1" is the id of "Great view!", the comment the reply was made to.
        assertEquals("1", Harness.row("comments", "comments", "Agreed").get("parent"));
    }

    @Test
    public void votesOnCommentsAndDeletesOwnComment() {
        Harness.signIn("3");
        GeneralCommentActivity post = openPost("2");
        RecyclerView list = post.findViewById(R.id.recycler_comment);
        Harness.waitFor("the comments", () -> comments(list).equals(List.of("Great view!")));

        // `replycount` shows the like count in this row, despite its name.
        TopicPostsTest.row(list, 0).findViewById(R.id.like).performClick();
        Harness.waitFor("the like shown", () -> TopicPostsTest.texts(list, R.id.replycount).equals(List.of("1")));
        assertEquals("like", vote("3", "1"));
        // Disliking after a like turns the first vote row for this user and comment into
        // "dislike".
        TopicPostsTest.row(list, 0).findViewById(R.id.dislike).performClick();
        Harness.waitFor("the dislike shown", () -> TopicPostsTest.texts(list, R.id.dislikecount).equals(List.of("1")));
        assertEquals("dislike", vote("3", "1"));

        // the reply is Alice's: Bob may vote on it but not delete it
        TopicPostsTest.row(list, 0).findViewById(R.id.subcommentview).performClick();
        // The row is fetched again after expanding, and its nested `recycler_sub` holds the
        // replies.
        View first = TopicPostsTest.row(list, 0);
        View reply = TopicPostsTest.row(first.findViewById(R.id.recycler_sub), 0);
        assertEquals("Thanks Bob", ((TextView) reply.findViewById(R.id.descriptiondata)).getText().toString());
        // Delete is hidden on another user's reply.
        assertEquals(View.GONE, reply.findViewById(R.id.delete).getVisibility());
        reply.findViewById(R.id.like).performClick();
        // its answer toasts and reloads the list: wait for it, or it lands after the delete's
        Harness.waitFor("the reply's like", () -> "like".equals(vote("3", "2"))
                && "liked  Successfully!".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 1);

        first.findViewById(R.id.delete).performClick();
        // Deletion needs confirmation; `yesbutton` is in the dialog just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        Harness.waitFor("the comment gone", () -> list.getAdapter().getItemCount() == 0
                && ShadowToast.showedToast("Comment deleted successfully"));
        // The table held the comment and its reply; both gone means deleting a comment also
        // removes its replies.
        assertEquals(0, StubBackend.table("comments").size());
        // The votes on the deleted comment are gone as well.
        assertNull(vote("3", "1"));
    }

    /** Starts the post screen with the extras the topic screens put for a tapped post. */
    private static GeneralCommentActivity openPost(String postId) {
        Map<String, Object> p = Harness.row("posts", "id", postId);
        // Uses the same extra keys the topic screens set for a tapped post.
        Intent intent = new Intent().putExtra("topicid", (String) p.get("topic_id")).putExtra("postid", postId)
                .putExtra("posttype", (String) p.get("post_type")).putExtra("postby", (String) p.get("posted_by"));
        return Robolectric.buildActivity(GeneralCommentActivity.class, intent).setup().get();
    }

    private static String text(GeneralCommentActivity post, int id) {
        return ((TextView) post.findViewById(id)).getText().toString();
    }

    private static List<String> comments(RecyclerView list) {
        return TopicPostsTest.texts(list, R.id.descriptiondata);
    }

    /** The kind of the user's vote on the comment, or null. */
    private static String vote(String userId, String commentId) {
        // Returns the kind from the first matching row only, so a duplicate vote row would go
        // unnoticed here.
        for (Map<String, Object> v : StubBackend.table("comment_votes")) {
            if (userId.equals(v.get("user_id")) && commentId.equals(v.get("comment_id"))) {
                return (String) v.get("kind");
            }
        }
        return null;
    }
}
