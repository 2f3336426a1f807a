package app.bookcase2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.bookcase4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit bar's lock sets a bookcase password and locks the shelf; the private bookcase opens only with that password. */
@RunWith(RobolectricTestRunner.class)
public class PrivateBookcaseFragmentTest extends ShelfTestBase {

    /** Opens My Content's edit bar with the bookcase's button and taps its lock. */
    private static void lock(View root) throws InterruptedException {
        tap(shown(() -> root.findViewById(R.id.fab)));
        tap(shown(() -> control(root, root.getContext().getString(R.string.bookcase_lock))));
    }

    @Test
    public void lockThenUnlockWithPassword() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        MyPubuContentFragment f = openMyContent("Small Atoms");
        View root = f.getView();
        String account = LoginManager.getInstance().getAccountName();

        // First press of the lock: no password yet, so the set-password dialog asks for it twice.
        lock(root);
        AlertDialog set = f.getBookcaseEditBar().getAlert();
        ((EditText) shown(() -> set.findViewById(R.id.SetPassword_Edit))).setText("1234");
        ((EditText) shown(() -> set.findViewById(R.id.etRecheckPassword))).setText("1234");
        tap(shown(() -> set.findViewById(R.id.txtOK)));
        assertEquals("1234", AppUtils.getBookcaseLockPassword(account));
        assertTrue(f.requireActivity().getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE).getBoolean("bookcaseLock" + account, false));

        // Back on My Content later, the lock locks the shelf and shows the private bookcase.
        myContentHost.pause().resume();
        lock(root);
        assertTrue(ContentSyncManager.instance.busy);
        Fragment shown = f.getChildFragmentManager().findFragmentById(R.id.fragment_all_container);
        assertTrue(String.valueOf(shown), shown instanceof PrivateBookcaseFragment);
        PrivateBookcaseFragment locked = (PrivateBookcaseFragment) shown;

        // A wrong password keeps it locked; the right one unlocks it.
        tap(shown(() -> locked.getView().findViewById(R.id.btnUnlockBookcase)));
        EditText pw = shown(() -> locked.passwordDialog.findViewById(R.id.EditGetBinding));
        pw.setText("9999");
        tap(shown(() -> locked.passwordDialog.findViewById(R.id.txtOK)));
        assertEquals(f.getString(R.string.ParentControlPasswordWrong), ShadowToast.getTextOfLatestToast());
        assertTrue(ContentSyncManager.instance.busy);
        assertEquals(1, locked.passwordErrorCount);

        tap(shown(() -> locked.getView().findViewById(R.id.btnUnlockBookcase)));
        shown(() -> pw).setText("1234");
        tap(shown(() -> locked.passwordDialog.findViewById(R.id.txtOK)));
        assertFalse(ContentSyncManager.instance.busy);
        assertEquals(0, locked.passwordErrorCount);
    }

    @Test
    public void thirdWrongPasswordEnteredWithTheEnterKeyClosesThePasswordDialog() throws Exception {
        assertEquals(0, login(PASSWORD));
        fillShelf();
        MyPubuContentFragment f = openMyContent("Small Atoms");
        View root = f.getView();
        lock(root);
        AlertDialog set = f.getBookcaseEditBar().getAlert();
        ((EditText) shown(() -> set.findViewById(R.id.SetPassword_Edit))).setText("1234");
        ((EditText) shown(() -> set.findViewById(R.id.etRecheckPassword))).setText("1234");
        tap(shown(() -> set.findViewById(R.id.txtOK)));
        myContentHost.pause().resume();
        lock(root);
        PrivateBookcaseFragment locked = (PrivateBookcaseFragment) f.getChildFragmentManager().findFragmentById(R.id.fragment_all_container);

        // Three wrong passwords, each sent with the keyboard's Enter key, lock the user out of the dialog.
        tap(shown(() -> locked.getView().findViewById(R.id.btnUnlockBookcase)));
        EditText pw = shown(() -> locked.passwordDialog.findViewById(R.id.EditGetBinding));
        for (int i = 0; i < 3; i++) {
            pw.setText("9999");
            pw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, locked.passwordErrorCount);
        assertFalse(locked.passwordDialog.isShowing());
        assertTrue(ContentSyncManager.instance.busy);
    }
}
