package com.caldenor.quadero

/**
 * How the page-image reader lays out pages: one page, two pages side by side, or the first page
 * alone and then pairs.
 */
enum class PageStyle {
    SINGLE,
    DOUBLE,
    SINGLEFIRST_DOUBLE
}
