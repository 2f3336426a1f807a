package com.caldenor.prisaria.fragment.bookcase

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.TrackApi
import app.bookcase2.DismissOverlayClickListener
import app.bookcase2.FabTouchListener
import app.bookcase2.RetryClickListener
import app.bookcase2.SwipeRefreshListener
import app.ui.HomeFragment
import com.caldenor.network.Result
import com.caldenor.network.beans.TrackListBean
import com.caldenor.prisaria.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Store-tracking tab of the bookcase: the list the member follows (TrackApi). Swipe and the retry
 * button reload it; the FAB hands edit mode to the host's OnStatusListener.
 */
class StoreTrackFragment : HomeFragment() {
    @JvmField var fab: FloatingActionButton? = null
    @JvmField var errorLayout: View? = null
    @JvmField var loadingLayout: View? = null
    @JvmField var swipeRefreshLayout: SwipeRefreshLayout? = null
    @JvmField var statusListener: BookcaseItemsModuleFragment.OnStatusListener? = null
    /** The dialog currently shown by this tab; DismissDialogClickListener closes it. */
    @JvmField var dialog: AlertDialog? = null
    /** The last track list fetched by reload. */
    var trackResult: Result<TrackListBean>? = null
    private var loadExecutor: ExecutorService? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the interface takes precedence over the activity.
        if (context is BookcaseItemsModuleFragment.OnStatusListener) {
            statusListener = context
        }
        if (parentFragment is BookcaseItemsModuleFragment.OnStatusListener) {
            statusListener = parentFragment as BookcaseItemsModuleFragment.OnStatusListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_store_track, container, false)
        context = getContext()
        swipeRefreshLayout = view.findViewById(R.id.laySwipe)
        loadingLayout = view.findViewById(R.id.rl_data_loading)
        errorLayout = view.findViewById(R.id.loading_error)
        fab = view.findViewById(R.id.fab)

        swipeRefreshLayout!!.setOnRefreshListener(SwipeRefreshListener(this))
        view.findViewById<View>(R.id.btn_track_retry).setOnClickListener(RetryClickListener(this))
        fab!!.setOnClickListener(DismissOverlayClickListener(this))
        fab!!.setOnTouchListener(FabTouchListener(this))

        loadExecutor = Executors.newSingleThreadExecutor()
        reload()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadExecutor?.shutdownNow()
        loadExecutor = null
    }

    /**
     * Fetches the track list in the background; the spinner and loading view end when it returns,
     * and the error view shows when the request failed.
     */
    fun reload() {
        val executor = loadExecutor ?: return
        executor.submit {
            val result = TrackApi.getInstance().trackList
            activity?.runOnUiThread {
                if (view == null) return@runOnUiThread
                trackResult = result
                swipeRefreshLayout?.isRefreshing = false
                loadingLayout?.visibility = View.GONE
                errorLayout?.visibility = if (result.isSuccess) View.GONE else View.VISIBLE
                // Each followed store by its publisher's name.
                view?.findViewById<ListView>(R.id.lvTrackList)?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, result.resultBean?.item?.map { it.publisher } ?: emptyList())
            }
        }
    }
}
