/*
 * Holds a mutable Int result and a nullable formdata string, defaulting to zero and null.
 */
package com.caldenor.network.beans.sub

class OrderResendBean(
    var result: Int = 0,
    var formdata: String? = null
)
