/*
 * Tour steps and control commands passed to OnboardManager.showStep; only some have a case there,
 * the rest are ignored.
 */
package app.ads;

public enum OnboardStep {
    HOME,
    RESET,
    CANCEL,
    COMPLETE,
    CHANGE_ACTIVITY,
    RETAIL_STEP_1,
    RETAIL_STEP_2,
    RETAIL_STEP_3,
    RETAIL_STEP_4,
    RETAIL_STEP_5,
    BUFFET_STEP_1,
    BUFFET_STEP_2,
    BUFFET_STEP_3,
    BUFFET_STEP_4,
    BUFFET_STEP_5,;
}
