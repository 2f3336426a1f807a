/*
 * Holds three nullable strings: default, language and url.
 */
package com.caldenor.network.beans

data class PubuShowSRTInfoBean(
    val default: String?,
    val language: String?,
    val url: String?
)
