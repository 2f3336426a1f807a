package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Job 24: a publisher_template action opens PublisherTemplateActivity, which lists the event's books from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // room below the tall placeholder toolbars for the list
public class PublisherTemplateActivityTest extends BackendTest {

    @Test
    public void eventPageListsItsBooks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublisherTemplateActivity.class);
        intent.putExtra("eventId", "E501");
        intent.putExtra("title", "Harbor Press week");
        PublisherTemplateActivity activity = Robolectric.buildActivity(PublisherTemplateActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "The Quiet Harbor") && StoreViews.shows(root, "Small Atoms")));
    }
}
