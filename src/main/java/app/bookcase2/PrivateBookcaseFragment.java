/*
 * Locked screen for the private bookcase. It shows an unlock button, asks for the bookcase
 * password in a dialog and, on a match, tells its listener that privacy is off. The listener is
 * the host activity or the parent fragment; it is set in onAttach and cleared in onDetach. The
 * password dialog is built once and reused. PasswordConfirmClickListener and PasswordKeyListener
 * both lead into verifyPassword, which counts wrong attempts. Once the count reaches 3, the unlock
 * button shows an error dialog instead of the password dialog.
 */
package app.bookcase2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.caldenor.library.R;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.bookcase4.AppUtils;
import app.crop.PubuDialogBuilder;
import app.ui.HomeFragment;
import app.util.AnalyticsTracker;
import app.util.DialogManager;
import app.util.SecondDialogClickListener;
import app.util.ToastUtils;

public class PrivateBookcaseFragment extends HomeFragment {

    /**
     * Captured in onCreateView and used for the dialogs and toasts, so those need the view to have
     * been created first.
     */
    public Context viewContext;
    /**
     * Created on the first unlock tap and kept for later taps; verifyPassword dismisses it.
     */
    public AlertDialog passwordDialog;
    /**
     * Wrong attempts since the last correct password; only a correct password resets it to 0.
     */
    public int passwordErrorCount=0;
    /**
     * Receives onPrivacyChanged(false) after a correct password; null after detach.
     */
    public PrivateBookListener listener;

    public interface PrivateBookListener {
        void onPrivacyChanged(boolean privacy);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails unless the context or the parent fragment implements the listener.
        if (!(context instanceof PrivateBookListener) && !(getParentFragment() instanceof  PrivateBookListener)) {
            throw new RuntimeException(context.toString() + " must implement OnPrivateBookListener");
        }
        if (context instanceof PrivateBookListener) {
            listener = (PrivateBookListener) context;
        }
        // When both implement it, the parent fragment wins because it is assigned last.
        if (getParentFragment() instanceof PrivateBookListener) {
            listener = (PrivateBookListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewContext = getContext();
        // Inflate the layout for this fragment
        View root = inflater.inflate(com.caldenor.apt.priviren.R.layout.fragment_bookcase_private, container, false);
        root.findViewById(com.caldenor.apt.priviren.R.id.mainRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow clicks on the background
            }
        });
        Button button = root.findViewById(com.caldenor.apt.priviren.R.id.btnUnlockBookcase);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below 3 errors the password dialog is offered. After three wrong entries the
                // count is 3, and every tap goes straight to showPasswordErrorDialog.
                if(passwordErrorCount<3){
                    try{
                        if(passwordDialog==null){
                            View passwordEditText = LayoutInflater.from(viewContext).inflate(com.caldenor.apt.priviren.R.layout.password_edittext,null);
                            EditText editText = passwordEditText.findViewById(R.id.EditGetBinding);
                            PubuDialogBuilder builder = new PubuDialogBuilder(viewContext);
                            editText.setOnKeyListener(new PasswordKeyListener(PrivateBookcaseFragment.this, editText));
                            builder.setTitle(getString(R.string.bookcaselock_input_pw));
                            builder.addCustomContent(passwordEditText);
                            builder.setOkButton(getString(com.caldenor.apt.priviren.R.string.OK), new PasswordConfirmClickListener(PrivateBookcaseFragment.this,editText));
                            builder.setCancelable(true);
                            passwordDialog = builder.create();
                            passwordDialog.show();

                        }
                        // Later taps reuse the dialog from the first tap, with the same EditText
                        // and listeners.
                        passwordDialog.show();
                    }catch (Exception ex){
                        // A failure while building or showing the dialog is only printed, and the
                        // tap then shows nothing.
                        ex.printStackTrace();
                    }

                }
                else{
                    showPasswordErrorDialog();

                }
            }
        });
        return root;
    }

    public static void verifyPassword(PrivateBookcaseFragment fragment, EditText editText) {
        // The entered text must exactly equal the stored lock password for the logged-in account
        // name; the comparison is case-sensitive.
        if(editText.getText().toString().equals(AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName()))){
            fragment.passwordErrorCount = 0;
            AnalyticsTracker.getInstance().sendEvent(fragment.getActivity(), "書櫃", "書櫃解鎖", "書櫃解鎖");
            if (fragment.listener != null) {
                fragment.listener.onPrivacyChanged(false);
            }
            // The shared ContentSyncManager is created here if absent, then its busy flag is
            // cleared.
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = new ContentSyncManager();
            }
            ContentSyncManager syncManager = ContentSyncManager.instance;
            syncManager.busy = false;
            // 隐藏键盘
            if (fragment.getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // 显示成功提示
            if (fragment.isAdded()) {
                ToastUtils.showToast(
                        fragment.viewContext,
                        fragment.getResources().getString(R.string.bookcaselock_password_relieve),
                        Toast.LENGTH_SHORT
                );
            }
            // Clearing the field means the reused dialog opens empty next time.
            editText.setText("");
            editText.clearFocus();
            // 关闭对话框
            fragment.passwordDialog.dismiss();
        }
        else{
            editText.setText("");
            // The count is checked before it is incremented. The first two wrong entries (counts 0
            // and 1) show a toast. The third (count 2) closes the dialog and shows the over-limit
            // dialog. The count then becomes 3, which blocks the unlock button.
            if(fragment.passwordErrorCount < 2){
                if(fragment.isAdded()) {
                    ToastUtils.showToast(fragment.viewContext, fragment.getResources().getString(R.string.ParentControlPasswordWrong), 2);
                }
            }
            else{
                fragment.passwordDialog.dismiss();
                fragment.showPasswordErrorDialog();
            }
            fragment.passwordErrorCount++;
        }
    }

    /**
     * Builds a one-button dialog through the shared DialogManager. It points the manager at
     * viewContext and wraps a no-op OK listener in SecondDialogClickListener. It stores the
     * created dialog in the manager before showing it.
     */
    public final void showPasswordErrorDialog() {
        DialogManager dialogManager = DialogManager.getInstance();
        Context dialogContext = viewContext;
        String title = getString(R.string.bookcase_password_error_over);
        String message = getString(R.string.bookcase_password_error_over_2);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra action on OK
            }
        };
        // The manager's context must be set first because the OK label below is read through
        // dialogManager.context.
        dialogManager.context = dialogContext;
        PubuDialogBuilder builder = new PubuDialogBuilder(dialogContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setOkButton(dialogManager.context.getResources().getString(R.string.OK), new SecondDialogClickListener(dialogManager, okListener));
        (dialogManager.dialog = builder.create()).show();
    }
}
