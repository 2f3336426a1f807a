/*
 * Adapts a no-argument function into a Kotlin Lambda whose invoke calls the wrapped function once
 * per call.
 */
package com.caldenor.prisaria.fragment.bookcase

import kotlin.jvm.internal.Lambda

class ForwardingCallback(private val callback: () -> kotlin.Unit) : Lambda<kotlin.Unit>(0), () -> kotlin.Unit {
    override fun invoke() {
        callback() // 呼叫原本的callback
    }
}
