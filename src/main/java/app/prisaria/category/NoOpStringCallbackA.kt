/*
 * String callback that ignores every value it is given.
 */
package app.prisaria.category

object NoOpStringCallbackA : (String) -> Unit {
    override fun invoke(value: String) {}
}
