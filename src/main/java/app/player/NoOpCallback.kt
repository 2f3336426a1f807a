/*
 * A shared Function0<Unit> whose invoke does nothing and returns Unit.
 */
package app.player

object NoOpCallback : Function0<Unit> {
    override fun invoke(): Unit {
        return Unit
    }
}
