/*
 * A Runnable whose run does nothing; subclasses override accept to receive a result.
 */
package app.util

/**
 * 有參數回傳的 runnable
 */
open class ResultRunnable<T> : Runnable {

    /**
     * 交給繼承者實作輸出結果
     */
    open fun accept(result: T?) {}

    override fun run() {}

}
