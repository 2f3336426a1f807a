/*
 * Click listener that dismisses the dialog passed at construction, whichever view is clicked.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener{
	
	public final AlertDialog alertDialog;

	public DismissClickListener(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}
	
	@Override
	public void onClick(View v) {
		alertDialog.dismiss();
	}	

};
