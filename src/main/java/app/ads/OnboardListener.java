/*
 * Callbacks that the tour's click handlers and OnboardManager use to drive the host.
 */
package app.ads;

public interface OnboardListener {
    void goToStep(OnboardStep step);
    void onComplete();
    void onDismissed();
    void onRestartTour();
}
