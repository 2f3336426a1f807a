/*
 * Gives each translation choice a fixed Int value, 0 to 2, matching its declaration order.
 */
package com.caldenor.epubreader.epubReaderMVP

enum class TranslationOption(val value: Int) {
    DONT_TRANSFER(0),
    TRANSFER_ZHS(1),
    TRANSFER_ZHT(2);

}
