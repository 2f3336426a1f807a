/*
 * Callbacks from the rating prompt when it is shown and when rate or report is tapped.
 */
package app.account;

public interface RatingBoosterListener {
    void onShown();
    void onRateClicked();
    void onReportClicked();
}
