/*
 * Runs on the UI thread after ReceiveTask finishes. It dismisses the fragment's loading dialog,
 * passes the response code and the spot's details to showLbsResultDialog with null text fields
 * replaced by empty strings, and re-enables the receive button.
 */
package app.ui;

/**
 * class for handling receive for event
 */
public class ReceiveUiTask implements Runnable {

    public final ReceiveTask task;
    public final String code;

    public ReceiveUiTask(ReceiveTask task, String code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public void run() {
        if (task.listener.fragment.loadingDialog != null)
            task.listener.fragment.loadingDialog.dismissDialog();

        if (task.listener.fragment != null && task.listener.fragment.context != null)
            task.listener.fragment.mapDataHelper.showLbsResultDialog(
                    code,
                    task.listener.dialog,
                    task.listener.fragment,
                    task.listener.fragment.context,
                    task.listener.data.getActivityType() == null ? "" : task.listener.data.getActivityType(),
                    task.listener.data.getTitle() == null ? "" : task.listener.data.getTitle(),
                    task.listener.data.getPrisariaDays() == null ? "" : task.listener.data.getPrisariaDays(),
                    task.listener.data.getProductName() == null ? "" : task.listener.data.getProductName()
            );

        // Re-enabled for empty and non-empty codes alike, so the user can try again.
        task.listener.fragment.receiveButton.setEnabled(true);
    }
}
