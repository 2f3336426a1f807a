/*
 * Dialog button handler that opens ReportActivity from the stored context with reportType
 * "ratingbooster", whichever button was pressed.
 */
package app.bookcase2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.text3.PageHelper;

import com.caldenor.tools.ReportActivity;

public final class ReportClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public ReportClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        PageHelper.requireNonNullParameter(context, "$context");
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("reportType", "ratingbooster");
        context.startActivity(intent);
    }

}
