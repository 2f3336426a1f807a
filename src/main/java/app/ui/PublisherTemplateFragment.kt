/*
 * Publisher event screen that embeds a ContentStoreListFragment for its event id and holds the
 * views of an optional more-info section with a WebView. The embedded list reports a title and
 * HTML content through PublisherTemplateWebListener, which fills those views. It signals
 * completion through PublisherTemplateRetryAction, which calls onDismiss. slideContent animates
 * the list container back into place from above or below.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DeviceUtils
import app.util.FragmentTransactions
import com.caldenor.prisaria.R
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class PublisherTemplateFragment : HomeFragment() {

    var eventId: String? = null
    var moreInfoLayout: LinearLayout? = null
    var moreInfoText: TextView? = null
    var moreInfoIcon: ImageView? = null
    var webView: WebView? = null
    var expanded: Boolean = false

    /**
     * Set by whoever hosts this fragment; it runs when the embedded list's onDone fires and is
     * skipped while null.
     */
    var onDismiss: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventId = arguments?.getString("eventId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        val layout = inflater.inflate(com.caldenor.apt.priviren.R.layout.publisher_template_fragment, null, false)

        moreInfoLayout = layout.findViewById<View>(com.caldenor.apt.priviren.R.id.ll_more_info) as LinearLayout
        moreInfoText = layout.findViewById<View>(com.caldenor.apt.priviren.R.id.tv_more_info) as TextView
        moreInfoIcon = layout.findViewById<View>(com.caldenor.apt.priviren.R.id.iv_more) as ImageView

        webView = layout.findViewById<View>(com.caldenor.apt.priviren.R.id.publisher_webview) as WebView

        // With no event id or no attached activity, the layout is returned without the embedded
        // list.
        val id = eventId ?: return layout
        activity ?: return layout
        val fragment = ContentStoreListFragment()
        val bundle = Bundle()
        bundle.putString("FRAGMENT", "FRAGMENT_PUBLISHER_TEMPLATE")
        bundle.putString("eventId", id)
        fragment.arguments = bundle
        fragment.onItemSelected = PublisherTemplateWebListener(this)
        fragment.onDone = PublisherTemplateRetryAction(this)
        FragmentTransactions.replaceFragment(com.caldenor.apt.priviren.R.id.fragment_container, fragment, activity)
        return layout
    }

    /**
     * When show is true the container starts 300dp above its position, and when false it starts
     * 300dp below; both cases animate back to zero over 200 ms.
     */
    fun slideContent(context: Context, show: Boolean) {
        if (show) {
            view?.findViewById<FrameLayout>(R.id.fragment_container)!!.translationY = -DeviceUtils.dpToPixelsFloat(context, 300f)
            view?.findViewById<FrameLayout>(R.id.fragment_container)!!.animate()
                .translationY(0f).setDuration(200).start()
        } else {
            view?.findViewById<FrameLayout>(R.id.fragment_container)!!.translationY = DeviceUtils.dpToPixelsFloat(context, 300f)
            view?.findViewById<FrameLayout>(R.id.fragment_container)!!.animate()
                .translationY(0f).setDuration(200).start()
        }
    }

}
