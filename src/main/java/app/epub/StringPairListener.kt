/*
 * A single-method interface, so a lambda taking path and current strings can implement it.
 */
package app.epub

fun interface StringPairListener {
    fun onPair(path: String, current: String)
}
