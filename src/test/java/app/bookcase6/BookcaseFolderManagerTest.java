/*
 * Runs the bookcase folder flows end to end against the stub server and the local database, and
 * checks each result in both places. The helpers read the folder titles from the local table and
 * the folder list from FolderApi, and open the edit bar's folder button. next picks up the
 * activity a screen started and builds it from that intent. Most tests first empty the account's
 * folders with ServerState.noFolders and null out the BookcaseFolderManager singleton, so no
 * folder or manager state carries over from an earlier test.
 */
package app.bookcase6;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.caldenor.network.beans.sub.FolderBean;
import com.caldenor.network.beans.sub.FolderListBean;
import com.caldenor.prisaria.MyBookcaseFolderBooksActivity;
import com.caldenor.prisaria.MyContentFolderActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.api.FolderApi;
import app.bookcase2.BookcaseFolderFragment;
import app.bookshelf.folder.DatabaseHolder;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookcase's folders: made from the edit bar, edited on the folder screen, picked books moved in, a folder opened. */
@RunWith(RobolectricTestRunner.class)
public class BookcaseFolderManagerTest extends ShelfTestBase {

    /**
     * Reads every row's folderTitle column from the local folder table, in the order the cursor
     * returns them.
     */
    private static List<String> folderRows() {
        List<String> names = new ArrayList<>();
        Cursor c = DatabaseHolder.table.query(DatabaseHolder.tableNames[10], new String[]{"folderTitle"}, null, null, null, null, null);
        while (c.moveToNext()) names.add(c.getString(0));
        // The cursor is closed before returning, since the helper is called again and again inside
        // waitFor.
        c.close();
        return names;
    }

    private static List<FolderBean> serverFolders() {
        // Asks the server for the account's folders, so the assertions compare what the server
        // holds, not only the local table.
        FolderListBean bean = FolderApi.getInstance().listFolders().getResultBean();
        return bean.getData();
    }

    private static List<String> serverFolderNames() {
        List<String> names = new ArrayList<>();
        for (FolderBean f : serverFolders()) names.add(f.getName());
        return names;
    }

    /** Types the name into the create-folder dialog shown and presses OK. */
    private static void nameFolder(String name) throws InterruptedException {
        // The lookup yields the edit field only while the manager's dialog is showing, and the
        // ternary then picks that dialog itself for the steps that follow.
        AlertDialog dialog = shown(() -> showing(BookcaseFolderManager.getInstance().dialog) ? BookcaseFolderManager.getInstance().dialog.findViewById(R.id.editFolder) : null)
                == null ? null : BookcaseFolderManager.getInstance().dialog;
        ((EditText) dialog.findViewById(R.id.editFolder)).setText(name);
        tap(shown(() -> dialog.findViewById(R.id.txtOK)));
    }

    private static boolean showing(AlertDialog dialog) {
        // A null check comes first because the manager's dialog field stays null until a dialog
        // has been made.
        return dialog != null && dialog.isShowing();
    }

    /** Whether My Content's edit bar has closed (the list reloads once a folder is made). */
    private static boolean barClosed(View root) {
        // Making a folder reloads the list, which hides the edit bar, so a bar off screen marks
        // that reload.
        return !StoreViews.onScreen(root.findViewById(R.id.bookcase_edit_bar).findViewById(R.id.editBar));
    }

    /** Opens My Content's edit bar with the bookcase's button and taps its folder button, labelled as given. */
    private static void folderButton(View root, int label) throws InterruptedException {
        tap(shown(() -> root.findViewById(R.id.fab)));
        tap(shown(() -> control(root, root.getContext().getString(label))));
    }

    /** The activity the screen started last (waiting for it), built and shown as Android does. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda store the intent it reads, so the same intent is
        // checked and used once waitFor returns true.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Building the activity from the started intent hands it the extras the caller set, such
        // as the folder screen's mode.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    @Test
    public void newFolderIsCreatedOnServerAndStoredAndEditFolderListsIt() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        // Empties the account's folders on the stub server, so the folder button reads "add" at
        // first.
        ServerState.noFolders(server, ACCOUNT);
        // Dropping the singleton makes getInstance build a new manager without the folders and
        // dialog of earlier tests.
        BookcaseFolderManager.instance = null;
        View root = openMyContent("Small Atoms").getView();

        folderButton(root, R.string.addFolder);
        nameFolder("Travel");
        // Both conditions are awaited together, since the local row and the list reload may finish
        // in either order.
        assertTrue(waitFor(() -> folderRows().contains("Travel") && barClosed(root)));
        assertTrue(serverFolderNames().contains("Travel"));

        // With a folder, the edit bar's button reads "Edit Folder" and opens the folder screen in edit mode.
        folderButton(root, R.string.editFolder);
        MyContentFolderActivity folders = next(myContentHost.get(), MyContentFolderActivity.class);
        View screen = folders.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(screen, folders.getString(R.string.editFolder)) && StoreViews.shows(screen, "Travel")));
    }

    @Test
    public void existingFolderNameIsRefused() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        ServerState.noFolders(server, ACCOUNT);
        BookcaseFolderManager.instance = null;
        View root = openMyContent("Small Atoms").getView();
        folderButton(root, R.string.addFolder);
        nameFolder("Comics");
        assertTrue(waitFor(() -> folderRows().contains("Comics") && barClosed(root)));
        // The row count taken before the second attempt lets the test show that a refused name
        // adds no row.
        int before = folderRows().size();

        // The folder screen's add tile asks for another name; the same name is refused.
        folderButton(root, R.string.editFolder);
        MyContentFolderActivity folders = next(myContentHost.get(), MyContentFolderActivity.class);
        // Clearing the recorded toasts means the toast compared below can only come from this
        // second attempt.
        ShadowToast.reset();
        tap(shown(() -> control(folders.getWindow().getDecorView(), folders.getString(R.string.addFolder))));
        nameFolder("Comics");
        assertTrue(waitFor(() -> folders.getString(R.string.txt_bookcase_folder_exist).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(before, folderRows().size());
        // The server still holds exactly one folder named Comics after the refused attempt.
        assertEquals(1, serverFolderNames().stream().filter("Comics"::equals).count());
    }

    @Test
    public void pickedBookMovesIntoAFolderWhoseTileOpensIt() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        ServerState.noFolders(server, ACCOUNT);
        // The folder is made directly through FolderApi with no products, so the screen already
        // finds it when it opens.
        FolderApi.getInstance().addFolder(new ArrayList<>(), "Travel");
        View root = openMyContent("Small Atoms", "Travel").getView();
        Activity host = myContentHost.get();

        // Picked in the edit mode, the book goes to the folder chosen on the folder screen.
        longPress(tile(root, "Small Atoms"));
        assertTrue(pick(root, "Small Atoms").isChecked());
        tap(shown(() -> root.findViewById(R.id.rl_move)));
        MyContentFolderActivity folders = next(host, MyContentFolderActivity.class);
        tap(shown(() -> control(folders.getWindow().getDecorView(), "Travel")));
        assertTrue(waitFor(() -> folders.isFinishing()));
        // After noFolders and the single addFolder, get(0) is the only folder, and its product
        // list now holds just 9004.
        assertEquals(List.of("9004"), serverFolders().get(0).getProducts());

        // Back on My Content, the folder's tile opens the folder with the book.
        myContentHost.pause().resume();
        tap(shown(() -> tile(root, "Travel")));
        MyBookcaseFolderBooksActivity folder = next(host, MyBookcaseFolderBooksActivity.class);
        assertTrue(waitFor(() -> tile(folder.findViewById(R.id.fl_content), "Small Atoms") != null));
    }

    @Test
    public void selectAllOnTheFolderScreenSelectsEachFolder() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        ServerState.noFolders(server, ACCOUNT);
        FolderApi.getInstance().addFolder(new ArrayList<>(), "Travel");
        FolderApi.getInstance().addFolder(new ArrayList<>(), "Comics");
        BookcaseFolderManager.instance = null;
        View root = openMyContent("Small Atoms", "Travel", "Comics").getView();

        // On the folder screen a long press starts the selection and "select all" adds every folder to it.
        folderButton(root, R.string.editFolder);
        MyContentFolderActivity folders = next(myContentHost.get(), MyContentFolderActivity.class);
        View screen = folders.getWindow().getDecorView();
        // The long press starts the selection on one folder, and select all must then add the
        // other.
        longPress(shown(() -> control(screen, "Travel")));
        tap(shown(() -> screen.findViewById(R.id.rl_select_all)));
        // The manager's folders collection is compared by title as a set, so order does not
        // matter.
        assertEquals(Set.of("Travel", "Comics"), BookcaseFolderManager.getInstance().folders.stream()
                .map(f -> f.getBookcaseFolderTitle()).collect(Collectors.toSet()));
    }

    @Test
    public void deletingAFolderTheServerNoLongerHasEndsTheWaitWithAMessage() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        ServerState.noFolders(server, ACCOUNT);
        FolderApi.getInstance().addFolder(new ArrayList<>(), "Travel");
        BookcaseFolderManager.instance = null;
        View root = openMyContent("Small Atoms", "Travel").getView();
        folderButton(root, R.string.editFolder);
        MyContentFolderActivity folders = next(myContentHost.get(), MyContentFolderActivity.class);
        View screen = folders.getWindow().getDecorView();
        // The fragment is fetched from the container so its confirm dialog and loading dialog can
        // be reached directly.
        BookcaseFolderFragment fragment = (BookcaseFolderFragment) folders.getSupportFragmentManager().findFragmentById(R.id.container);

        // The folder was removed from another device meanwhile; deleting it here gets the server's refusal.
        ServerState.noFolders(server, ACCOUNT);
        ShadowToast.reset();
        longPress(shown(() -> control(screen, "Travel")));
        tap(shown(() -> screen.findViewById(R.id.rl_delete)));
        // Confirming in the fragment's dialog sends the delete and shows the loading dialog.
        tap(shown(() -> fragment.dialog.findViewById(R.id.txtOK)));
        assertTrue(waitFor(() -> folders.getString(R.string.ServerError).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // After the server's refusal the loading dialog must be gone, so the wait does not stay on
        // screen.
        assertFalse(fragment.loadingDialog.isDialogShowing());
    }
}
