/*
 * Holds one show record as Gson reads it from JSON, each property bound to the key named in its
 * SerializedName annotation. Flags such as chargeable, tryable and deleted arrive as strings,
 * while the created and modified timestamps are Long.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

/**
 * Every property except channelId is nullable, so a missing key leaves it null. Only position is a
 * var, so callers can reassign it after parsing. channelId is non-nullable and defaults to "0".
 */
data class PubuShowInfoBean(
    @SerializedName("chargeable")
    val chargeable: String?,
    @SerializedName("keywords")
    val keywords: String?,
    @SerializedName("created")
    val created: Long?,
    @SerializedName("author")
    val author: String?,
    @SerializedName("tryable")
    val tryable: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("playtime")
    val playtime: Int?,
    @SerializedName("position")
    var position: Int?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("userid")
    val userid: Int?,
    @SerializedName("tryto")
    val tryto: Int?,
    @SerializedName("coverurl")
    val coverurl: String?,
    @SerializedName("result")
    val result: String?,
    @SerializedName("tryfrom")
    val tryfrom: Int?,
    @SerializedName("deleted")
    val deleted: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("modified")
    val modified: Long?,
    @SerializedName("publisher")
    val publisher: String?,
    @SerializedName("metainfo")
    val metainfo: List<Metainfo>?,
    @SerializedName("mediatype")
    val mediatype: Int?,
    @SerializedName("categoryId")
    val categoryId: String?,
    @SerializedName("detail")
    val detail: List<MetaDetail>?,
    @SerializedName("channelId")
    val channelId: String = "0"
)
