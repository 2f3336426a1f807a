package app.bookcase6;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.caldenor.network.beans.sub.FolderListBean;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.api.FolderApi;
import app.bookshelf.folder.DatabaseHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 38: the bookcase's "new folder" dialog creates the folder on the server and in the folder table. */
@RunWith(RobolectricTestRunner.class)
public class BookcaseFolderManagerTest extends ShelfTestBase {

    private static List<String> folderRows() {
        List<String> names = new ArrayList<>();
        Cursor c = DatabaseHolder.table.query(DatabaseHolder.tableNames[10], new String[]{"folderTitle"}, null, null, null, null, null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    /** Types the name into the create-folder dialog and presses OK; returns the name the callback got (null if none). */
    private static String createFolder(AppCompatActivity host, String name) throws Exception {
        BookcaseFolderManager.instance = null;
        BookcaseFolderManager manager = BookcaseFolderManager.getInstance();
        String[] created = new String[1];
        manager.showCreateFolderDialog(1, host, s -> created[0] = s);
        AlertDialog dialog = manager.dialog;
        ((EditText) dialog.findViewById(R.id.editFolder)).setText(name);
        dialog.findViewById(R.id.txtOK).performClick();
        waitFor(() -> created[0] != null || ShadowToast.getLatestToast() != null);
        return created[0];
    }

    private static List<String> serverFolders() {
        List<String> names = new ArrayList<>();
        FolderListBean bean = FolderApi.getInstance().listFolders().getResultBean();
        for (com.caldenor.network.beans.sub.FolderBean f : bean.getData()) names.add(f.getName());
        return names;
    }

    @Test
    public void newFolderIsCreatedOnServerAndStored() throws Exception {
        assertEquals(0, login(PASSWORD));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("Travel", createFolder(host, "Travel"));
        assertTrue(folderRows().contains("Travel"));
        assertTrue(serverFolders().contains("Travel"));
    }

    @Test
    public void existingFolderNameIsRefused() throws Exception {
        assertEquals(0, login(PASSWORD));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        createFolder(host, "Comics");
        ShadowToast.reset();
        int before = folderRows().size();
        assertEquals(null, createFolder(host, "Comics"));
        assertEquals(host.getString(R.string.txt_bookcase_folder_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(before, folderRows().size());
        assertEquals(1, serverFolders().stream().filter("Comics"::equals).count());
    }
}
