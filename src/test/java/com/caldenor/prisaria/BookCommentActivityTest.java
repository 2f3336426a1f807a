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

/** Job 25: from a book's detail page a member posts a comment, and the comment list shows it. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentActivityTest extends BackendTest {

    @Test
    public void anonymousVisitorIsNotLetIntoThePostForm() throws Exception {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9004")).setup().get();
        assertTrue(waitFor(() -> detail.getComments() != null));
        detail.findViewById(R.id.btnComment).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next == null || !CommentPostActivity.class.getName().equals(next.getComponent().getClassName()));
    }

}
