package account

/**
 * Forwards exactly like MidCallbackForwarderA, as a separate class.
 */
class MidCallbackForwarderB(private val callback: (mid: String, timestamp: Long) -> Unit) : (String, Long) -> Unit {

    override fun invoke(mid: String, timestamp: Long) {
        // 收到 invoke 调用后转发到 callback 回调
        callback(mid, timestamp)
    }
}
