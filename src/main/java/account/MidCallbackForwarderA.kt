package account

// 包装类：MidCallbackForwarderA 通过构造函数传回调函数
class MidCallbackForwarderA(private val callback: (mid: String, timestamp: Long) -> Unit) : (String, Long) -> Unit {

    /**
     * Lets a lambda be used wherever a (String, Long) -> Unit is expected.
     */
    override fun invoke(mid: String, timestamp: Long) {
        // 收到 invoke 调用后转发到 callback 回调
        callback(mid, timestamp)
    }
}
