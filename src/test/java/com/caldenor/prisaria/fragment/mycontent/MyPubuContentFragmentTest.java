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
        ContentSyncManager.instance = new ContentSyncManager();
        ContentSyncManager.instance.sync(org.robolectric.RuntimeEnvironment.getApplication(), false);
        assertTrue(waitFor(() -> shelfRows().size() >= 3));
        System.out.println("rows " + shelfRows());
    }

    @Test
    public void myContentHosted() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyPubuContentFragment f = new MyPubuContentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        boolean ok = waitFor(() -> titles(f.getView()).size() >= 3);
        System.out.println("titles " + titles(f.getView()));
        print(f.getView(), "");
        assertTrue(ok);
    }

    static List<String> titles(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null) return;
        if (v.getId() == R.id.tvBookcaseTitle) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void print(View v, String indent) {
        if (v == null) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        System.out.println(indent + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + (v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
