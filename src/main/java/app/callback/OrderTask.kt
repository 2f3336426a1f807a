package app.callback

import app.api.PrisaRiaApi
import app.bookcase6.ActionTask

/**
 * Worker step of a pushed "book"/"read_now" route: loads the product detail (media or book by
 * productType) so the route knows the item's type. Types "6" and "7" are media items, which open
 * the media detail screen. Library pushes (pushType "12") and an empty productId skip the load.
 * The route task runs afterwards either way.
 */
class OrderTask(
    private val pushType: String?,
    private val productId: String?,
    private val channelId: String?,
    private val productType: String?,
    private val task: ActionTask
) : Runnable {
    override fun run() {
        if (!productId.isNullOrEmpty() && pushType != "12" && channelId != "library") {
            val result = if (productType == "media") PrisaRiaApi.getInstance().getMediaDetail(productId)
            else PrisaRiaApi.getInstance().getBookDetail(productId)
            val type = result.resultBean?.type
            if (result.isSuccess && (type == "6" || type == "7")) {
                task.actionData.productType = "media"
                task.actionData.type = type
            }
        }
        task.run()
    }
}
