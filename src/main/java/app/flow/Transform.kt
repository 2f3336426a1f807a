/*
 * A KProperty of V that is also a function from T to V. It yields a Stage that is both such a
 * function and a Receiver of V.
 */
package app.flow

interface Transform<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {
    fun nextStage(): Stage<T, V>

    interface Stage<T, V> : (T) -> V, Receiver<V>
}
