/*
 * Buy-button handler on the RETAIL_STEP_4 dialog: dismisses the manager's current dialog and asks
 * its OnboardListener to go to RETAIL_STEP_5.
 */
package app.ads;

import android.view.View;

public class RetailStep4BuyListener implements View.OnClickListener{

    public final OnboardManager controller;

    public RetailStep4BuyListener(OnboardManager controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();
        controller.listener.goToStep(OnboardStep.RETAIL_STEP_5);
    }
}
