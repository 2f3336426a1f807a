/*
 * Holds blocked user ids under the JSON key blockUsers, and defaults to an empty list.
 */
package com.caldenor.network.beans

data class AdxBlackListBean(
        val blockUsers: List<Int> = listOf()
)
