package app.prisaria.listeners

import com.caldenor.prisaria.PublisherTemplateActivity

/**
 * Runs when the publisher template fragment is dismissed: the cart may have changed meanwhile, so
 * the cart button and its badge are refreshed.
 */
class PublisherRefreshAction(private val activity: PublisherTemplateActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshCartFab()
    }
}
