/*
 * No-op string callback; each value passed in is ignored.
 */
package app.prisaria.category

object NoOpStringCallbackD : (String) -> Unit {
    override fun invoke(value: String) {}
}
