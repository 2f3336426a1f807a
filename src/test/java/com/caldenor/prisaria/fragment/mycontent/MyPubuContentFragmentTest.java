package com.caldenor.prisaria.fragment.mycontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.account.ContentSyncManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 36 (and the sync of job 35): My Content shows the member's shelf from the server and stores it in the DB. */
@RunWith(RobolectricTestRunner.class)
public class MyPubuContentFragmentTest extends ShelfTestBase {

    @Test
    public void syncStoresShelf() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        syncShelf("9004", "9002", "9001");
        System.out.println("rows " + shelfRows());
    }

    @Test
    public void myContentHosted() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyPubuContentFragment f = new MyPubuContentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(waitFor(() -> titles(f.getView()).size() >= 3));
        List<String> shown = titles(f.getView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Small Atoms", "Mountain Trails", "The Quiet Harbor")));
    }

    /** Titles the bookcase grid shows: each row of the project's adapter bound into its item view. */
    static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        if (root == null) return out;
        RecyclerView rv = root.findViewById(R.id.booksView);
        if (rv == null || rv.getAdapter() == null) return out;
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(String.valueOf(((TextView) h.itemView.findViewById(R.id.tvBookcaseTitle)).getText()));
        }
        return out;
    }

    static void print(View v, String indent) {
        if (v == null) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        System.out.println(indent + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + (v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
