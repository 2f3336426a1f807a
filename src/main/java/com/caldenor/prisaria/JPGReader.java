/*
 * A QuadeRoActivity for image reading. It names JPGPreviewActivity as its reader class, opens
 * BugReportActivity from setupReader, and turns off onScroll by returning false. On rotation it
 * refreshes the screen size and scale type, and while the note dialog is showing it pins the
 * screen back to the previous orientation.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.caldenor.quadero.QuadeRoActivity;

import app.util.ActivityUtils;
import app.util.OrientationResetListener;
import app.util.ViewUtils;

public class JPGReader extends QuadeRoActivity{

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 500:
				ActivityUtils.finishOnHomePageChange(this, 200, data);
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Width and height are re-read because they swap after a rotation, and applyScaleType then
		// runs with the new values.
		this.displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = this.displayMetrics.widthPixels;
        this.screenHeight = this.displayMetrics.heightPixels;
        int orientation = newConfig.orientation;
        this.applyScaleType(orientation, true);
		// Captured before anything is updated, so the dialog branch can lock to the orientation
		// that was in use before this change.
		int previousOrientation = this.lastOrientation;
		boolean dialogShowing = false;
		final AlertDialog dialog = this.noteDialog;
		if(dialog != null && dialog.isShowing()){
			dialogShowing = true;
			// Attaches OrientationResetListener to the dialog's dismissal while the orientation is
			// locked below.
			dialog.setOnDismissListener(new OrientationResetListener(this));
			switch(previousOrientation){
				case Configuration.ORIENTATION_PORTRAIT:
					ViewUtils.setOrientation(this, Configuration.ORIENTATION_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					ViewUtils.setOrientation(this, Configuration.ORIENTATION_LANDSCAPE);
					break;
				case Configuration.ORIENTATION_SQUARE:
					ViewUtils.setOrientation(this, Configuration.ORIENTATION_SQUARE);
					break;
			}
		}
		// Returning early keeps lastOrientation at its old value while the dialog holds the
		// screen, so a later change is still compared against it.
		if(dialogShowing){
			return;
		}
		this.lastOrientation = this.getResources().getConfiguration().orientation;
	}

    @Override
    public Class<?> getReaderClass() {
        return JPGPreviewActivity.class;
    }

    @Override
    public void setupReader() {
        Intent intent = new Intent();
        intent.setClass(this, BugReportActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false reports every scroll gesture as not handled here.
        return false;
    }
}
