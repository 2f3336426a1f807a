package app.digest.trends;

import androidx.lifecycle.MutableLiveData;

import app.api.NetworkState;

import common.Pair2;

// Publishes a loaded result list and the matching network state to the view model.
public final class ResultRunnable implements Runnable {

    public final int mode;

    public final DigestViewModel viewModel;

    public final Pair2 resultList;

    public ResultRunnable(DigestViewModel viewModel, Pair2 resultList, int mode) {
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
                    Pair2 resultList = this.resultList;
                    ((MutableLiveData) viewModel.listData).k(resultList.second);
                    MutableLiveData<NetworkState> networkState = viewModel.networkState;
                    NetworkState state;
                    if ((Boolean) resultList.first) {
                        state = NetworkState.LOADED;
                    } else {
                        state = NetworkState.Companion.error("api fail");
                    }
                    networkState.k(state);
                    return;
                }
            default:
                {
                    DigestViewModel viewModel = this.viewModel;
                    Pair2 resultList = this.resultList;
                    ((MutableLiveData) viewModel.listData).k(resultList.second);
                    MutableLiveData<NetworkState> networkState = viewModel.networkState;
                    NetworkState state;
                    if ((Boolean) resultList.first) {
                        state = NetworkState.LOADED;
                    } else {
                        state = NetworkState.Companion.error("api fail");
                    }
                    networkState.k(state);
                    return;
                }
        }
    }
}
