/*
 * Turns an optional callback into a plain action that does nothing when it is null.
 */
package com.example.pubushow

class NullableActionWrapper(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
