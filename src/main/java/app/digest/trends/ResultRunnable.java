/*
 * LiveData.setValue must be called on the main thread, so this runnable has to be posted there
 * rather than run on the loading thread. The items are set before the status, so an observer
 * reacting to the new status reads items that are already updated.
 */
package app.digest.trends;

import androidx.lifecycle.MutableLiveData;

import app.api.NetworkState;

import kotlin.Pair;

// Publishes a loaded result list and the matching network state to the view model.
public final class ResultRunnable implements Runnable {

    public final int mode;

    public final DigestViewModel viewModel;

    /**
     * The first element is a Boolean success flag. The second is the value published as the items.
     */
    public final Pair resultList;

    public ResultRunnable(DigestViewModel viewModel, Pair resultList, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.resultList = resultList;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    DigestViewModel viewModel = this.viewModel;
                    Pair resultList = this.resultList;
                    ((MutableLiveData) viewModel.getItemsLiveData()).setValue(resultList.getSecond());
                    // The status is derived from the same pair, so the items and the state
                    // published in one run always come from one result.
                    MutableLiveData<NetworkState> networkState = viewModel.getStatusLiveData();
                    NetworkState state;
                    // The first element is unboxed as a Boolean, so a null or non-Boolean flag
                    // throws before the status is set, after the items were already published.
                    if ((Boolean) resultList.getFirst()) {
                        state = NetworkState.Companion.getSUCCESS_STATE();
                    } else {
                        // A false flag still publishes the list. For example, Pair(false, list)
                        // sets the items to list, then sets a failed state with a fixed message.
                        state = NetworkState.Companion.failed("api fail");
                    }
                    networkState.setValue(state);
                    return;
                }
            default:
                {
                    DigestViewModel viewModel = this.viewModel;
                    Pair resultList = this.resultList;
                    ((MutableLiveData) viewModel.getItemsLiveData()).setValue(resultList.getSecond());
                    MutableLiveData<NetworkState> networkState = viewModel.getStatusLiveData();
                    NetworkState state;
                    if ((Boolean) resultList.getFirst()) {
                        state = NetworkState.Companion.getSUCCESS_STATE();
                    } else {
                        state = NetworkState.Companion.failed("api fail");
                    }
                    networkState.setValue(state);
                    return;
                }
        }
    }
}
