/*
 * Groups four optional ADX option sets: reader interstitial, digest interstitial, digest article
 * list and digest article. Each one is nullable, so callers must handle a missing section.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class AdxOptionsBean(
        @SerializedName("readerAdxInterstitialOptions")
        val readerAdxInterstitialOptions: ReaderAdxInterstitialOptions?,
        @SerializedName("digestAdxInterstitialOptions")
        val digestAdxInterstitialOptions: DigestAdxInterstitialOptions?,
        @SerializedName("digestAdxArticleListOptions")
        val digestAdxArticleListOptions: DigestAdxArticleListOptions?,
        @SerializedName("digestAdxArticleOptions")
        val digestAdxArticleOptions: DigestAdxArticleOptions?
)
