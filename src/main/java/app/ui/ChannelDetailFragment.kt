/*
 * Channel screen that reads a channel id, title and icon URL from its arguments in onCreate. It
 * shows the title in a back-mode toolbar, and embeds a ContentStoreListFragment set to channel
 * mode with this fragment's bookListType. The toolbar and the embedded list are rebuilt each time
 * the view is created.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.player.ActionClickListener
import app.player.ClickDispatcher
import app.util.FragmentTransactions
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class ChannelDetailFragment : HomeFragment() {

    var channelId: String? = null
    var channelTitle: String? = null
    var channelIconUrl: String? = null

    /**
     * Passed to the embedded list under the bookListType key; it starts at 7.
     */
    var bookListType = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            channelId = it.getString("channelId")
            channelTitle = it.getString("channelTitle")
            channelIconUrl = it.getString("channelIconUrl")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_channel_detail_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing title is shown as an empty toolbar title.
        val safeTitle = channelTitle ?: ""
        view.findViewById<BaseGlobalToolBar>(com.caldenor.prisaria.R.id.title_bar).setBtnBackModeFromMainPage(
            safeTitle,
            ClickDispatcher(this),
            ActionClickListener(this)
        )

        // Without a channel id, no list fragment is added and only the toolbar is shown.
        val id = channelId ?: return
        val fragment = ContentStoreListFragment()
        val bundle = Bundle()
        bundle.putString("FRAGMENT", "FRAGMENT_CHANNEL")
        bundle.putInt("bookListType", bookListType)
        bundle.putString("channelId", id)
        fragment.arguments = bundle
        FragmentTransactions.replaceFragment(R.id.fragment_container, fragment, activity)
    }

}
