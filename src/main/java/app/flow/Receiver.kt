/*
 * A KFunction returning R, adding no members of its own.
 */
package app.flow

interface Receiver<R> : kotlin.reflect.KFunction<R>
