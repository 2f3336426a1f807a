/*
 * Global mutable switches: enabled starts true, verbose starts false.
 */
package app.contentstore.model

/**
 * 内容商店配置
 */
object ContentStoreConfig {
    @JvmField
    var enabled: Boolean = true

    @JvmField
    var verbose: Boolean = false
}
