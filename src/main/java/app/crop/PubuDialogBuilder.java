/*
 * Builds an AlertDialog around one template layout whose title, message, custom content and up to
 * three buttons are filled in by setter calls. Each constructor inflates the template and calls
 * create() right away, so dialog exists before any setter runs. Setters then edit the views of
 * contentView, which the dialog displays. Every button click dismisses dialog before calling the
 * caller's listener. The overridden create() hides the top divider whenever the title is gone at
 * that moment.
 */
package app.crop;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.library.R;

public class PubuDialogBuilder extends AlertDialog.Builder {
    public AlertDialog dialog;
    public View contentView;
    /**
     * Shared press feedback for all three buttons: a tinted background while touched, transparent
     * again on UP or CANCEL.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == null) {
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                    || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(Color.parseColor("#F7EFE5"));
            }
            // Returning false leaves the event unconsumed, so the click listeners still fire.
            return false;
        }
    };

    public PubuDialogBuilder(Context context) {
        super(context);

        contentView = LayoutInflater.from(context).inflate(R.layout.pubu_dialog_template, null);

        this.setView(contentView);

        // create() runs here, while the title is still in its template state; later setters still
        // show because they change views inside contentView.
        dialog = create();

        // Only this constructor gives the dialog window a white background.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.white);
    }

    /**
     * Adds the given view before create(), which may still hide the divider shown just above if
     * the template's title is gone.
     */
    public PubuDialogBuilder(Context context, View view) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.pubu_dialog_template, null);
        contentView.findViewById(R.id.lineViewTop).setVisibility(View.VISIBLE);
        RelativeLayout contentRelativeLayout = contentView.findViewById(R.id.dialog_content);
        contentRelativeLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.addView(view);
        this.setView(contentView);

        dialog = create();
    }

    public void addCustomContent(View view) {
        if (view != null) {
            contentView.findViewById(R.id.lineViewTop).setVisibility(View.VISIBLE);
            RelativeLayout contentRelativeLayout = contentView.findViewById(R.id.dialog_content);
            contentRelativeLayout.setVisibility(View.VISIBLE);
            contentRelativeLayout.addView(view);
        }
    }

    /**
     * Same as addCustomContent but clears the content area's padding, so the view reaches its
     * edges.
     */
    public void addCustomContentWithoutPadding(View view) {
        if (view != null) {
            contentView.findViewById(R.id.lineViewTop).setVisibility(View.VISIBLE);
            RelativeLayout contentRelativeLayout = contentView.findViewById(R.id.dialog_content);
            contentRelativeLayout.setVisibility(View.VISIBLE);
            // remove padding
            contentRelativeLayout.setPadding(0, 0, 0, 0);
            contentRelativeLayout.addView(view);
        }
    }

    /**
     * Overloads the builder's CharSequence setMessage; a String argument lands in the template's
     * txtMessage, and null leaves the template unchanged.
     */
    public void setMessage(String message) {
        if (message != null) {
            ((TextView) contentView.findViewById(R.id.txtMessage)).setText(message);
            ((TextView) contentView.findViewById(R.id.txtMessage)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AlertDialog create() {
        if (contentView.findViewById(R.id.txtTitle).getVisibility() == View.GONE) {
            contentView.findViewById(R.id.lineViewTop).setVisibility(View.GONE);
        }
        return super.create();
    }

    /**
     * Null text hides only the cancel label; buttonView keeps whatever visibility it already has.
     */
    public void setCancelButton(final CharSequence text, final View.OnClickListener clickListener) {
        if (text != null) {
            contentView.findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.txtCancel).setVisibility(View.VISIBLE);
            TextView cancelBtn = contentView.findViewById(R.id.txtCancel);
            cancelBtn.setText(text);
            cancelBtn.setOnTouchListener(touchListener);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens first, so the caller's listener runs with the dialog
                    // already closing; a null listener just dismisses.
                    dialog.dismiss();
                    if(clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });
        } else {
            contentView.findViewById(R.id.txtCancel).setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as setCancelButton, applied to txtOK.
     */
    public void setOkButton(final CharSequence text, final View.OnClickListener clickListener) {
        if (text != null) {
            contentView.findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.txtOK).setVisibility(View.VISIBLE);
            TextView buyBtn = contentView.findViewById(R.id.txtOK);
            buyBtn.setText(text);
            buyBtn.setOnTouchListener(touchListener);
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });
        } else {
            contentView.findViewById(R.id.txtOK).setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as setCancelButton, applied to txtOther.
     */
    public void setOtherButton(final CharSequence text, final View.OnClickListener clickListener) {
        if (text != null) {
            contentView.findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.txtOther).setVisibility(View.VISIBLE);
            TextView otherBtn = contentView.findViewById(R.id.txtOther);
            otherBtn.setText(text);
            otherBtn.setOnTouchListener(touchListener);
            otherBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });
        } else {
            contentView.findViewById(R.id.txtOther).setVisibility(View.GONE);
        }
    }

    /**
     * Overloads the builder's CharSequence setTitle; a String argument reaches this version, which
     * writes into the template's title rather than the dialog's own.
     */
    public void setTitle(String title) {
        if (title != null) {
            if (!title.equals("")) {
                // The LocaleTextView text-size call is made before the new text is set.
                if (contentView.findViewById(R.id.txtTitle) instanceof com.caldenor.view.LocaleTextView) {
                    ((com.caldenor.view.LocaleTextView) contentView.findViewById(R.id.txtTitle)).setSmallTextSizeWithOverFlowed();
                }
                ((TextView) contentView.findViewById(R.id.txtTitle)).setText(title);
                contentView.findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.lineViewTop).setVisibility(View.VISIBLE);
            } else {
                // An empty title is treated like null: the title and divider are both hidden.
                contentView.findViewById(R.id.txtTitle).setVisibility(View.GONE);
                contentView.findViewById(R.id.lineViewTop).setVisibility(View.GONE);
            }
        } else {
            contentView.findViewById(R.id.txtTitle).setVisibility(View.GONE);
            contentView.findViewById(R.id.lineViewTop).setVisibility(View.GONE);
        }
    }

}
