/*
 * Wraps an optional Video object read from the "video" key.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class Metainfo(
    @SerializedName("video") val video: Video?
) {

}
