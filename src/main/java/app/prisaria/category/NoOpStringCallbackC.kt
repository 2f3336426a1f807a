/*
 * String callback whose invoke discards its argument entirely.
 */
package app.prisaria.category

object NoOpStringCallbackC : (String) -> Unit {
    override fun invoke(value: String) {}
}
