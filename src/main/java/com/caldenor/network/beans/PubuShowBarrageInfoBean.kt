/*
 * Immutable value whose numeric fields default to zero when callers omit them; strings must be
 * passed.
 */
package com.caldenor.network.beans

data class PubuShowBarrageInfoBean(
    val offsettime: Int = 0,
    val userImage: String?,
    val created: Long = 0,
    val IP: String?,
    val isboss: String?,
    val userid: Int = 0,
    val content: String?,
    val nickname: String?
)
