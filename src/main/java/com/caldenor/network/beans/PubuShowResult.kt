/*
 * Carries one response value as a single non-nullable result string.
 */
package com.caldenor.network.beans

data class PubuShowResult(
    val result: String
)
