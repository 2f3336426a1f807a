/*
 * Callback taking a string and doing nothing with it.
 */
package app.prisaria.category

object NoOpStringCallbackB : (String) -> Unit {
    override fun invoke(value: String) {}
}
