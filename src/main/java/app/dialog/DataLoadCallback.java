/*
 * A callback with one method, which takes a request code, a Context and a BrightnessController.
 */
package app.dialog;

import android.content.Context;

import app.util.BrightnessController;

public interface DataLoadCallback {
    void onDataLoaded(int requestCode, Context context, BrightnessController controller);
}
