package app.bookcase2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldenor.prisaria.fragment.bookcase.BookcaseFragment2;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BookcaseFragment2 fragment;

    public SwipeRefreshListener(BookcaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Offline: stops the spinner at once, since no reload is started to end it.
        if(!fragment.checkNetwork(fragment.context)) {
            fragment.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        fragment.reload();
    }
}
