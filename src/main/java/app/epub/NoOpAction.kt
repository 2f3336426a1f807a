/*
 * A single shared action whose invoke does nothing and returns Unit.
 */
package app.epub

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
