/*
 * Abstract int generator with a shared default source built by ViewFactory().createView(). The
 * serializable serialized instance delegates every nextInt to that source. Serializing it writes a
 * holder object, and readResolve maps that back to the same shared instance.
 */
package util.random

import app.view.ViewFactory
import java.io.Serializable

abstract class IntSource {
    abstract fun nextInt(): Int

    // 委托给默认实现的可序列化共享实例
    class SerializedIntSource : IntSource(), Serializable {

        override fun nextInt(): Int {
            return source.nextInt()
        }

        // 序列化时以占位对象代替自身
        private fun writeReplace(): Any {
            // Serializes the holder instead, so no per-instance state is written.
            return SerializedIntSourceHolder
        }

        private object SerializedIntSourceHolder : Serializable {
            private const val serialVersionUID = 0L

            // 反序列化后还原为共享实例
            private fun readResolve(): Any {
                return serialized
            }
        }
    }

    companion object {
        @JvmField
        val serialized: SerializedIntSource = SerializedIntSource()

        @JvmField
        val source: IntSource = ViewFactory().createView()
    }
}
