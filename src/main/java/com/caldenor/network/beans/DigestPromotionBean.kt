/*
 * Pairs a promotion type code with an optional value that may be null.
 */
package com.caldenor.network.beans

class DigestPromotionBean(var type: Int, var value: Int?)
