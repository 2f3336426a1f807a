/*
 * Builds the account dialogs: reset result, numeric verification input, phone input, error notice,
 * and password reset form. Each one is made through a PubuDialogBuilder and stored in a public
 * AlertDialog field. Button listeners dismiss a dialog and set its field back to null, so a null
 * field means no dialog of that kind is open. The listener classes in this package reach into
 * these fields directly. The verify, nickname and telecom-register entry points only choose
 * arguments and delegate to showInputDialog or showResetDialog, and dismissAll releases every
 * field at once.
 */
package app.checkout;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenor.library.R;

import app.crop.PubuDialogBuilder;
import app.util.ViewUtils;

public class AccountDialogs {

  /**
   * PhoneCallback, LoginCallback, RegisterNoticeListener and ListCallback declare no methods. The
   * listener classes cast them to concrete holder types to reach the activity and data they need.
   */
  public interface PhoneCallback {}

  public interface LoginCallback {}

  public interface RegisterNoticeListener {}

  public interface ListCallback {}

  /**
   * In numeric mode this can be called more than once for the same dialog, because OK leaves the
   * dialog open.
   */
  public interface InputCallback {
    public void onInput(String input);
  }

  /**
   * The reset dialog's buttons do not close it themselves, so the receiver gets the dialog and
   * decides whether to dismiss it.
   */
  public interface ConfirmCallback {
    void onCancel(AlertDialog dialog);

    void onConfirm(AlertDialog dialog, String code, String newPassword, String retypePassword);
  }

  /**
   * Listener classes call dismiss on these fields without checking, so a field must hold a dialog
   * before its buttons can be pressed.
   */
  public AlertDialog infoDialog, inputDialog, verifyDialog, noticeDialog, errorDialog,
      resetPasswordDialog, resultDialog;

  /**
   * getString and resolveString below both forward here, so every resource lookup in this class
   * goes through the context's resources.
   */
  public final String getString2(Context context, int cstr) {
    return context.getResources().getString(cstr);
  }

  /**
   * Returns early when no input dialog is held, so a second call does nothing.
   */
  public void dismissInputDialog() {
    if (inputDialog == null) {
      return;
    }

    inputDialog.dismiss();
    inputDialog = null;
  }

  /**
   * The title is fixed, and bFlag only selects the success or failure message.
   */
  public void showResetResult(final Context context, boolean bFlag) {
    PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(context);

    dialogBuilder.setTitle(context.getResources().getString(R.string.txt_reset_password));
    if (bFlag) {
      dialogBuilder.setMessage(context.getResources().getString(R.string.txt_reset_password_success));
    } else {
      dialogBuilder.setMessage(context.getResources().getString(R.string.txt_reset_password_fail));
    }

    dialogBuilder.setOkButton(context.getResources().getString(com.caldenor.apt.priviren.R.string.OK), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The field is read when the button is clicked, not when the listener is built, so it
        // already holds the dialog assigned below.
        resultDialog.dismiss();
        resultDialog = null;
      }
    });
    // The field is assigned before show(), so it is set by the time OK can be pressed.
    resultDialog = dialogBuilder.create();
    resultDialog.show();
  }

  /**
   * Numeric mode limits the field to six digits and keeps the dialog open on OK. The hint resource
   * becomes the upper text, and the empty hint and lower text leave those parts unchanged or
   * hidden.
   */
  public void showVerifyDialog(Context context, int hintMsg, InputCallback callback) {
    String verfiyHintMsgString = context.getResources().getString(hintMsg);
    showInputDialog(context,
        true,
        getString2(context, R.string.verify_password),
        verfiyHintMsgString, "", "", callback);
  }

  /**
   * OK dismisses the dialog and clears errorDialog, which lets the visibility check below accept
   * the next error.
   */
  public void showErrorDialog(
      final Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(
        context);

    View errorFormatContent = inflater.inflate(com.caldenor.apt.priviren.R.layout.error_format_dialog, null);
    dialogBuilder.addCustomContent(errorFormatContent);
    dialogBuilder.setOkButton(context.getResources().getString(com.caldenor.apt.priviren.R.string.OK),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            errorDialog.dismiss();
            errorDialog = null;
          }
        });

    // Only one error dialog is shown at a time
    if(errorDialog == null || !errorDialog.isShowing()) {
      // The builder's show() returns the dialog. If an error dialog is already visible, this new
      // builder is dropped and the existing dialog stays.
      errorDialog = dialogBuilder.show();
    }
  }

  /**
   * title, upText, hint and downText are compared with equals, so they must not be null. An empty
   * string leaves the builder's default title, keeps the layout's hint, or sets the matching text
   * view's visibility from ViewUtils.setVisibleOrGone.
   */
  public void showInputDialog(final Context context,
      final boolean isNumeric,
      String title,
      String upText,
      String hint,
      String downText,
      final InputCallback callback) {
    LayoutInflater inflater = LayoutInflater.from(context);
    PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(
        context);
    View customContent = inflater.inflate(com.caldenor.apt.priviren.R.layout.input_updowntext_dialog, null);
    final EditText inputCode = (EditText) customContent.findViewById(com.example.pubushow.R.id.editSerical);
    TextView upTextView = (TextView) customContent.findViewById(com.caldenor.apt.priviren.R.id.txt_up_content);
    // The visibility flag is true only when upText is nonempty.
    ViewUtils.setVisibleOrGone(!upText.equals(""), upTextView);
    upTextView.setText(upText);
    if (!hint.equals("")) {
      inputCode.setHint(hint);
    }

    if (!title.equals("")) {
      dialogBuilder.setTitle(title);
    }

    // setFilters replaces any filters from the layout with the single length filter, so a seventh
    // digit is rejected.
    if (isNumeric) {
      inputCode.setInputType(InputType.TYPE_CLASS_NUMBER);
      InputFilter.LengthFilter verifierFilter = new InputFilter.LengthFilter(6);
      inputCode.setFilters(new InputFilter[]{verifierFilter});
    } else {
      // Phone input starts with the country code prefix
      inputCode.setText("+60");
      // Puts the cursor after the three-character prefix, so typing continues the number instead
      // of replacing it.
      inputCode.setSelection(3);
    }

    TextView downTxt = (TextView) customContent.findViewById(com.caldenor.apt.priviren.R.id.txt_down_content);
    ViewUtils.setVisibleOrGone(!downText.equals(""), downTxt);
    downTxt.setText(downText);

    dialogBuilder.addCustomContent(customContent);
    dialogBuilder.setCancelButton(context.getResources().getString(com.example.pubushow.R.string.Cancel),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Cancel only closes the dialog and clears the field; the callback is not called.
            inputDialog.dismiss();
            inputDialog = null;
          }
        });

    dialogBuilder.setOkButton(context.getResources().getString(com.caldenor.apt.priviren.R.string.OK),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Numeric verification input keeps the dialog open
            if (!isNumeric) {
              // In text mode the dialog is closed and the field cleared before the callback runs,
              // so the callback may open a new input dialog.
              if (inputDialog != null) {
                inputDialog.dismiss();
                inputDialog = null;
              }
            }
            // Dismissing the dialog does not clear the EditText, so the value is still read. In
            // phone mode the prefix is included, e.g. typing 123 yields "+60123".
            callback.onInput(inputCode.getText().toString());
          }
        });
    // Both button listeners read inputDialog, so it is assigned before show().
    inputDialog = dialogBuilder.create();
    inputDialog.show();
  }

  /**
   * Neither button closes this dialog: both pass resetPasswordDialog to the callback. verifyNum
   * limits the PIN field to six digits, an empty title keeps the builder's default, and message
   * passes its nonemptiness to ViewUtils.setVisibleOrGone.
   */
  public void showResetDialog(final Context context,
      String title,
      String message,
      boolean verifyNum,
      String pinTitle,
      String pinHint,
      String resetTitle,
      String resetHint,
      String checkTitle,
      String checkHint,
      final ConfirmCallback callback) {
    LayoutInflater inflater = LayoutInflater.from(context);
    PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(
        context);

    View customContent = inflater.inflate(com.caldenor.apt.priviren.R.layout.forgotpassword_reset_dialog, null);

    if (!title.equals("")) {
      dialogBuilder.setTitle(title);
    }

    TextView txtMsg = (TextView) customContent.findViewById(com.caldenor.apt.priviren.R.id.txt_title);
    TextView txtPin = (TextView) customContent.findViewById(com.caldenor.apt.priviren.R.id.txt_pin);
    TextView txtNewPassword = (TextView) customContent.findViewById(com.caldenor.apt.priviren.R.id.txt_newpassword);
    TextView txtNewCheck = (TextView) customContent.findViewById(com.caldenor.apt.priviren.R.id.txt_newpassword_check);

    final EditText editPin = (EditText) customContent.findViewById(com.caldenor.apt.priviren.R.id.et_pin);
    final EditText editNewPassword = (EditText) customContent.findViewById(com.caldenor.apt.priviren.R.id.et_newpassword);
    final EditText editNewCheck = (EditText) customContent.findViewById(com.caldenor.apt.priviren.R.id.et_newpassword_check);

    if (verifyNum) {
      editPin.setInputType(InputType.TYPE_CLASS_NUMBER);
      InputFilter.LengthFilter verifierFilter = new InputFilter.LengthFilter(6);
      editPin.setFilters(new InputFilter[]{verifierFilter});
    }

    // message must not be null because equals is called on it.
    ViewUtils.setVisibleOrGone(!message.equals(""), txtMsg);
    txtMsg.setText(message);
    txtPin.setText(pinTitle);
    editPin.setHint(pinHint);
    txtNewPassword.setText(resetTitle);
    editNewPassword.setHint(resetHint);
    txtNewCheck.setText(checkTitle);
    editNewCheck.setHint(checkHint);

    dialogBuilder.addCustomContent(customContent);
    dialogBuilder.setCancelButton(context.getResources().getString(com.example.pubushow.R.string.Cancel),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is read from the field at click time and handed over unchanged.
            callback.onCancel(resetPasswordDialog);
          }
        });
    dialogBuilder.setOkButton(context.getResources().getString(com.caldenor.apt.priviren.R.string.OK),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The three strings are passed raw; checking that the new password equals the retyped
            // one is left to the callback.
            callback.onConfirm(resetPasswordDialog, editPin.getText().toString(), editNewPassword.getText().toString(), editNewCheck.getText().toString());
          }
        });
    resetPasswordDialog = dialogBuilder.create();
    resetPasswordDialog.show();
  }

  /** The forgot-password phone dialog, closed by CancelListener and ConfirmInputListener. */
  public AlertDialog forgetPasswordDialog;

  /** The welcome dialog after registering, closed by LoginConfirmListener. */
  public AlertDialog currentDialog;

  public final String getString(Context context, int cstr) {
    return getString2(context, cstr);
  }

  public final String resolveString(Context context, int cstr) {
    return getString2(context, cstr);
  }

  /** The nickname-and-password dialog has the reset dialog's layout and callback. */
  public void showInputNicknamePubu(Context context, String title, String message, boolean verifyNum,
      String pinTitle, String pinHint, String resetTitle, String resetHint, String checkTitle,
      String checkHint, ConfirmCallback callback) {
    // Every argument is forwarded unchanged.
    showResetDialog(context, title, message, verifyNum, pinTitle, pinHint, resetTitle, resetHint,
        checkTitle, checkHint, callback);
  }

  /** The telecom register dialog is the input dialog with a phone field. */
  public void showTelecomReg(Context context, boolean isNumeric, String title, String upText,
      String hint, String downText, InputCallback callback) {
    // Forwards unchanged, so isNumeric still chooses between six-digit verification input and
    // prefixed phone input.
    showInputDialog(context, isNumeric, title, upText, hint, downText, callback);
  }

  /** Closes every dialog still held, for example when the activity is destroyed. */
  public void dismissAll() {
    // The array captures the nine current field values. Null entries and dialogs that exist but
    // are not showing are skipped by the check below rather than dismissed.
    for (AlertDialog d : new AlertDialog[]{infoDialog, inputDialog, verifyDialog, noticeDialog,
        errorDialog, resetPasswordDialog, resultDialog, forgetPasswordDialog, currentDialog}) {
      if (d != null && d.isShowing()) {
        d.dismiss();
      }
    }
    // All nine fields are cleared whatever their state, so null checks such as those in
    // dismissInputDialog and showErrorDialog treat every kind as closed.
    infoDialog = inputDialog = verifyDialog = noticeDialog = errorDialog = null;
    resetPasswordDialog = resultDialog = forgetPasswordDialog = currentDialog = null;
  }
}
