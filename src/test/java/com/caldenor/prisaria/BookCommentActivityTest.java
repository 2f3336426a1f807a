package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.caldenor.member.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From a book's detail page a member posts a comment, and the comment list shows it. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentActivityTest extends BackendTest {

    /** The process-wide comment cache would otherwise still hold the grant of the previous test's page. */
    @org.junit.Before
    public void forgetCachedComments() {
        app.prefs.CommentCache.getInstance().commentModel = null;
    }

    /** A logged-in member opens the book's page and, once the page and the server's comment grant are in, posts from its comment button. */
    static CommentPostActivity memberPosts(BookDetailActivity detail, String text) throws Exception {
        assertTrue(waitFor(() -> detail.bookDetail != null && detail.getComments() != null && app.prefs.CommentCache.getInstance().commentModel != null
                && ((com.caldenor.bookInfo.CommentAPIModel) app.prefs.CommentCache.getInstance().commentModel).isComment()));
        StoreViews.click(detail.commentButton); // the related-book cards inflated later carry a view of the same id
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentPostActivity.class.getName(), post.getComponent().getClassName());
        CommentPostActivity poster = Robolectric.buildActivity(CommentPostActivity.class, post).setup().get();
        ((EditText) poster.findViewById(R.id.post_content)).setText(text);
        assertTrue(StoreViews.shows(poster.findViewById(R.id.toolbar), poster.getString(R.string.txtSendComment))); // white on the toolbar
        StoreViews.click(poster.findViewById(R.id.viewSendComment));
        assertTrue(StoreViews.waitLong(poster::isFinishing));
        return poster;
    }

    @Test
    public void memberPostsCommentAndListShowsIt() throws Exception {
        StoreLogin.logIn();
        ActivityController<BookDetailActivity> detailController =
                Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9001")).setup();
        BookDetailActivity detail = detailController.get();
        CommentPostActivity poster = memberPosts(detail, "Lovely harbor");
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(poster).getResultCode());

        // back on the detail page the comments are fetched again; "all comments" opens the list
        detailController.pause().resume();
        android.widget.TextView total = detail.getCommentTotalText();
        assertTrue(waitFor(() -> StoreViews.onScreen(total) && total.getText().toString().endsWith("(1)")));
        StoreViews.click(total);
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCommentActivity.class.getName(), list.getComponent().getClassName());
        BookCommentActivity comments = Robolectric.buildActivity(BookCommentActivity.class, list).setup().get();
        assertTrue(StoreViews.shows(comments.getWindow().getDecorView(), "Lovely harbor"));
    }

    @Test
    public void anonymousVisitorIsNotLetIntoThePostForm() throws Exception {
        LoginManager.instance = null; // no member left by an earlier test of this class
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9004")).setup().get();
        assertTrue(waitFor(() -> detail.getComments() != null));
        // a visitor gets no comment button, or (when the server still grants comments to this device's session) a login prompt from it
        if (StoreViews.onScreen(detail.commentButton)) StoreViews.click(detail.commentButton);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next == null || !CommentPostActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A member likes a comment once; a second like is refused by the server and the count stays at one. */
    @Test
    public void secondLikeOfACommentIsRefused() throws Exception {
        StoreLogin.logIn();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9005")).setup().get();
        memberPosts(detail, "Worth a second read");

        Intent list = new Intent(detail, BookCommentActivity.class).putExtra("Book", detail.bookDetail);
        BookCommentActivity comments = Robolectric.buildActivity(BookCommentActivity.class, list).setup().get();
        View row = ((android.view.ViewGroup) comments.findViewById(R.id.MsgContent)).getChildAt(0);
        android.widget.TextView likes = row.findViewById(R.id.like_count);
        StoreViews.click(row.findViewById(R.id.like_view));
        assertTrue(likes.getText() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), waitFor(() -> StoreViews.shows(likes, "1")));
        StoreViews.click(row.findViewById(R.id.like_view));
        assertTrue(waitFor(() -> comments.getString(R.string.neednetwork).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> StoreViews.shows(likes, "1")));
    }

    /** From the comment list a member opens a comment, answers it, and the answer shows under it. */
    @Test
    public void memberAnswersACommentFromTheList() throws Exception {
        StoreLogin.logIn();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9002")).setup().get();
        memberPosts(detail, "Which trail is easiest?");
        BookCommentActivity comments = Robolectric.buildActivity(BookCommentActivity.class,
                new Intent(detail, BookCommentActivity.class).putExtra("Book", detail.bookDetail)).setup().get();
        StoreViews.click(((android.view.ViewGroup) comments.findViewById(R.id.MsgContent)).getChildAt(0).findViewById(R.id.layoutComment));
        Intent open = shadowOf(comments).getNextStartedActivity();
        assertEquals(MessageAnsActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MessageAnsActivity> answersController = Robolectric.buildActivity(MessageAnsActivity.class, open).setup();
        MessageAnsActivity answers = answersController.get();

        StoreViews.click(answers.findViewById(R.id.ans_title));
        Intent post = shadowOf(answers).getNextStartedActivity();
        assertEquals(CommentPostActivity.class.getName(), post.getComponent().getClassName());
        CommentPostActivity poster = Robolectric.buildActivity(CommentPostActivity.class, post).setup().get();
        ((EditText) poster.findViewById(R.id.post_content)).setText("The lake loop");
        StoreViews.click(poster.findViewById(R.id.viewSendComment));
        assertTrue(StoreViews.waitLong(poster::isFinishing));

        answersController.pause().resume();
        assertTrue(waitFor(() -> StoreViews.shows(answers.answerLayout, "The lake loop")));
        assertEquals(java.util.Arrays.asList("Which trail is easiest?", "The lake loop"), stubserver.ServerState.comments(server, "9002"));
    }

    /** A member removes their own comment from the list: the server drops it and the list shows none. */
    @Test
    public void memberRemovesOwnComment() throws Exception {
        StoreLogin.logIn();
        BookCommentActivity comments = listWithOwnComment("9003", "Too many panels");
        removeFirstRow(comments);
        assertTrue(waitFor(() -> StoreViews.onScreen(comments.findViewById(R.id.txtNoData))));
        assertEquals(0, ((android.view.ViewGroup) comments.findViewById(R.id.MsgContent)).getChildCount());
        assertTrue(stubserver.ServerState.comments(server, "9003").isEmpty());
    }

    /** The server refuses to remove a comment it no longer holds: the member is told and the row stays. */
    @Test
    public void refusedRemovalKeepsTheRow() throws Exception {
        StoreLogin.logIn();
        BookCommentActivity comments = listWithOwnComment("9101", "Gone elsewhere");
        stubserver.ServerState.dropComments(server, "9101");
        removeFirstRow(comments);
        assertTrue(waitFor(() -> comments.getString(R.string.neednetwork).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(StoreViews.shows(comments.findViewById(R.id.MsgContent), "Gone elsewhere"));
    }

    private static BookCommentActivity listWithOwnComment(String pid, String text) throws Exception {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, pid)).setup().get();
        memberPosts(detail, text);
        return Robolectric.buildActivity(BookCommentActivity.class, new Intent(detail, BookCommentActivity.class).putExtra("Book", detail.bookDetail)).setup().get();
    }

    /** Taps the delete button of the first row and confirms in the dialog. */
    private static void removeFirstRow(BookCommentActivity comments) throws Exception {
        View delete = ((android.view.ViewGroup) comments.findViewById(R.id.MsgContent)).getChildAt(0).findViewById(R.id.delete_view);
        StoreViews.click(delete);
        View ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtOK);
        assertTrue(waitFor(() -> StoreViews.onScreen(ok)));
        StoreViews.click(ok);
    }
}
