/*
 * Maps each text font choice to an integer code, starting at 0.
 */
package com.caldenor.epubreader.epubReaderMVP

enum class FontType(val code: Int) {
    SYSTEM_TEXT_FONT(0), HUAKANG_TEXT_FONT(1)
}
