/*
 * Holds one text in six languages, keyed by JSON names; the types are non-null in Kotlin, yet Gson
 * bypasses that and leaves missing keys null.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class I18NObjectBean(
    @SerializedName("en")
    val en: String,
    @SerializedName("tw")
    val tw: String,
    @SerializedName("cn")
    val cn: String,
    @SerializedName("my")
    val my: String,
    @SerializedName("thai")
    val thai: String,
    @SerializedName("ja")
    val ja: String
)
