package app.player

/**
 * Does nothing and returns the same shared value on every call.
 */
object NoOpCallback : sd.k_2(0), rd.a_2<id.i_2> {
    override fun invoke(): id.i_2 {
        return id.i_2.a
    }
}
