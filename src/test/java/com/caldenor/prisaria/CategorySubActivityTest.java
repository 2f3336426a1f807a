package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 18: a category link opens CategorySubActivity, whose category page lists that category's books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // room below the tall placeholder toolbars for the list
public class CategorySubActivityTest extends BackendTest {

    @Test
    public void retailCategoryListsItsBooks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubActivity.class);
        intent.putExtra("bookListType", 2);
        intent.putExtra("category", "21");
        intent.putExtra("rootCategory", "20");
        intent.putExtra("ftitle", "Mystery");
        CategorySubActivity activity = Robolectric.buildActivity(CategorySubActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "The Quiet Harbor")));
        assertFalse(StoreViews.shows(root, "Sky Comics"));
    }
}
