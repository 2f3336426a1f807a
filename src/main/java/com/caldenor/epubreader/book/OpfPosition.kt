package com.caldenor.epubreader.book

/**
 * the position of the page
 */
enum class OpfPosition {
    /**
     * Declaration order fixes the ordinals, so OPF_CENTER is 0.
     */
    OPF_CENTER, OPF_LEFT, OPF_RIGHT
}
