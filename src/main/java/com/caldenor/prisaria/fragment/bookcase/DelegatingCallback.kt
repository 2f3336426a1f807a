/*
 * Wraps a no-argument callback in a Kotlin Lambda object whose invoke only runs that callback.
 */
package com.caldenor.prisaria.fragment.bookcase

import kotlin.jvm.internal.Lambda

class DelegatingCallback(private val callback: () -> kotlin.Unit): Lambda<kotlin.Unit>(0), () -> kotlin.Unit {
    override fun invoke() {
        callback() // 執行callback
    }
}
