/*
 * Click handler for the RETAIL_STEP_2 dialog's buy button: dismisses the manager's current dialog,
 * then reports RETAIL_STEP_2 to its OnboardListener.
 */
package app.ads;

import android.view.View;

public class RetailStep2Listener implements View.OnClickListener{

    public final OnboardManager controller;

    public RetailStep2Listener(OnboardManager controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();
        controller.listener.goToStep(OnboardStep.RETAIL_STEP_2);
    }
}
