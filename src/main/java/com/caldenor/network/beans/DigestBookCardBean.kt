/*
 * Wraps a list of book card details that is filled through setData or by reflective
 * deserialization, and getData returns null until either has run.
 */
package com.caldenor.network.beans

class DigestBookCardBean {
    class DigestBookCardDetail {
        var id: String? = null
        var title: String? = null
        var coverImageUrl: String? = null
        var fileType: String? = null
        /**
         * Numeric fields default to 0, so an absent key cannot be told apart from a real zero.
         */
        var type: Int = 0
        var serviceType: Int = 0
        var price: Int = 0
        var paperPrice: Int = 0
    }

    // Unset until deserialized; the setter only accepts a non-null list
    private var data: List<DigestBookCardDetail>? = null

    fun getData(): List<DigestBookCardDetail>? = data

    fun setData(data: List<DigestBookCardDetail>) {
        this.data = data
    }
}
