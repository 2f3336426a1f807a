package app.ui;

import app.api.DigestApi;

/**
 * class for handling receive for event
 */
public class ReceiveTask implements Runnable {

    public final ReceiveClickListener listener;

    public ReceiveTask(ReceiveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String responseCode = DigestApi.getInstance()
                .receiveLocation(listener.data.getActivityId(), listener.data.getLocationId());

        // An empty response code skips the bookcase update but still hands the result to the UI,
        // so the loading dialog is dismissed.
        if (responseCode.equals("")) {
            if (listener.fragment.getActivity() != null)
                listener.fragment.getActivity().runOnUiThread(new ReceiveUiTask(this, responseCode));
            return;
        }

        // Only code "0" with a product id and type adds the product to the bookcase.
        if (responseCode.equals("0") && listener.data.getProduct_id() != 0 && listener.data.getType() != null)
            listener.fragment.mapDataHelper.addProductToBookcase(
                    String.valueOf(listener.data.getProduct_id()),
                    listener.data.getType()
            );

        if (listener.fragment.getActivity() != null)
            listener.fragment.getActivity().runOnUiThread(new ReceiveUiTask(this, responseCode));
    }
}
