/*
 * Gson maps three accounting figures here, held as BigDecimal so their decimal values stay exact.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class AccountingBean(
        @SerializedName("pvads")
        val pvads: BigDecimal,
        @SerializedName("countPerCpc")
        val countPerCpc: BigDecimal,
        @SerializedName("countPerCpm")
        val countPerCpm: BigDecimal
)
