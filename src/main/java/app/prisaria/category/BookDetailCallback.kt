package app.prisaria.category

/**
 * The completion handed to addToShoppingCartFlow (see BookDetailLoader.addProduct and DispatchTask
 * kind 5): whether the product went into the cart is passed on to complete on the main thread.
 */
class BookDetailCallback(val loader: BookDetailLoader, val complete: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(added: Boolean) {
        loader.handler.post { complete(added) }
    }
}
