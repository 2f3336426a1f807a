/*
 * Completion callback for the embedded publisher list that runs the template's onDismiss, if one
 * is set.
 */
package app.ui

class PublisherTemplateRetryAction(
    private val template: PublisherTemplateFragment
) : () -> Unit {
    override fun invoke() {
        template.onDismiss?.invoke()
    }
}
