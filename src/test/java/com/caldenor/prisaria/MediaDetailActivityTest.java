package com.caldenor.prisaria;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Job 21: a media card opens MediaDetailActivity, which loads the media product and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailActivityTest extends BackendTest {

    @Test
    public void retailMediaShowsServerDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class);
        intent.putExtra("type", "6");
        intent.putExtra("productId", "9101");
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "");
        MediaDetailActivity activity = Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvMediaTitle);
        assertTrue(waitFor(() -> "Harbor Walk".contentEquals(title.getText())));
        assertTrue(((TextView) activity.findViewById(R.id.tvAuthor)).getText().toString().contains("Harbor Press"));
    }
}
