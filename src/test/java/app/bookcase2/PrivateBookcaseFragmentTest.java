package app.bookcase2;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment;
import com.caldenor.prisaria.view.BookcaseEditBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.bookcase4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 40: the edit bar's lock sets a bookcase password and locks the shelf; the private bookcase opens only with that password. */
@RunWith(RobolectricTestRunner.class)
public class PrivateBookcaseFragmentTest extends ShelfTestBase {

    @Test
    public void lockThenUnlockWithPassword() throws Exception {
        assertEquals(0, login(PASSWORD));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyPubuContentFragment f = new MyPubuContentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> false == ContentSyncManager.syncing);
        BookcaseEditBar bar = f.getBookcaseEditBar();
        String account = LoginManager.getInstance().getAccountName();

        // First press of the lock: no password yet, so the set-password dialog asks for it twice.
        bar.findViewById(R.id.rl_bookcase_lock).performClick();
        AlertDialog set = bar.getAlert();
        ((EditText) set.findViewById(R.id.SetPassword_Edit)).setText("1234");
        ((EditText) set.findViewById(R.id.etRecheckPassword)).setText("1234");
        set.findViewById(R.id.txtOK).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1234", AppUtils.getBookcaseLockPassword(account));
        assertTrue(host.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE).getBoolean("bookcaseLock" + account, false));

        // Second press locks the shelf and shows the private bookcase.
        bar.findViewById(R.id.rl_bookcase_lock).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ContentSyncManager.instance.busy);
        Fragment shown = f.getChildFragmentManager().findFragmentById(R.id.fragment_all_container);
        assertTrue(String.valueOf(shown), shown instanceof PrivateBookcaseFragment);
        PrivateBookcaseFragment locked = (PrivateBookcaseFragment) shown;

        // A wrong password keeps it locked; the right one unlocks it.
        locked.getView().findViewById(R.id.btnUnlockBookcase).performClick();
        EditText pw = locked.passwordDialog.findViewById(R.id.EditGetBinding);
        pw.setText("9999");
        locked.passwordDialog.findViewById(R.id.txtOK).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.ParentControlPasswordWrong), ShadowToast.getTextOfLatestToast());
        assertTrue(ContentSyncManager.instance.busy);
        assertEquals(1, locked.passwordErrorCount);

        locked.getView().findViewById(R.id.btnUnlockBookcase).performClick();
        pw.setText("1234");
        locked.passwordDialog.findViewById(R.id.txtOK).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ContentSyncManager.instance.busy);
        assertEquals(0, locked.passwordErrorCount);
    }
}
