/*
 * Holds a value that take returns once; every later call returns null.
 */
package app.util

/**
 * 一次性使用
 */
class OneShot<T>(val value: T) {
    private var taken = false

    fun take(): T? {
        return if (taken) {
            null
        } else {
            taken = true
            value
        }
    }

}
