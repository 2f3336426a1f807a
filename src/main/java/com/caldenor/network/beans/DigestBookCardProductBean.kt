/*
 * Lists product prices; the private setter stops outside code from assigning products, which stays
 * null unless filled reflectively.
 */
package com.caldenor.network.beans

class DigestBookCardProductBean {
    class ProductBean {
        var productId: Int = 0
        var price: Int = 0
        var paperPrice: Int = 0
    }

    var products: ArrayList<ProductBean>? = null
        private set
}
