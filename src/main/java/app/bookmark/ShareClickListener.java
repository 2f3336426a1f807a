/*
 * Opens a share dialog built from the sharetext layout, with a Facebook button handled by
 * SharePicListener and an E-mail button handled by EmailShareListener. Touching outside the dialog
 * cancels it.
 */
package app.bookmark;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.caldenor.library.R;
import com.caldenor.segpdf.SegPDFActivity;

public class ShareClickListener implements View.OnClickListener {
    public final SegPDFActivity activity;

    public ShareClickListener(SegPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.sharetext, null);
        // The text field is stored on the activity, replacing the one from any earlier click, so
        // code holding the activity can read the entered text.
        activity.editText = (EditText) view.findViewById(R.id.EditGetshare);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.select_pic_share));
        builder.setView(view);
        builder.setPositiveButton("Facebook", new SharePicListener(activity)).setNegativeButton("E-mail", new EmailShareListener(activity));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
