/*
 * Callback pair for an operation that either finishes or fails.
 */
package account;

public interface ResultListener {
    void onFinished();

    void onFailed();
}
