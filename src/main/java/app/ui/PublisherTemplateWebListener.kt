/*
 * Fills the publisher template's more-info section from a title and HTML content delivered by the
 * embedded list.
 */
package app.ui

import android.view.View
import app.player.ClickDispatcher3

class PublisherTemplateWebListener(
    private val template: PublisherTemplateFragment
) : (String?, String?) -> Unit {

    override fun invoke(moreTitle: String?, content: String?) {
        // The section appears only when both title and content are non-empty; otherwise it is
        // hidden.
        val hasContent = !content.isNullOrEmpty() && !moreTitle.isNullOrEmpty()

        if (hasContent) {
            template.moreInfoLayout?.visibility = View.VISIBLE
            template.moreInfoText?.text = moreTitle

            template.webView?.settings?.setSupportZoom(false)
            // The HTML is loaded from a string as UTF-8, with a null base URL and a null history
            // URL.
            template.webView?.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)

            template.context?.let { context ->
                template.moreInfoLayout?.setOnClickListener(ClickDispatcher3(template, context))
            }
        } else {
            template.moreInfoLayout?.visibility = View.GONE
        }
    }

}
