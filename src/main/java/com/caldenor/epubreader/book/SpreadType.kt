/*
 * Lists page spread layouts: single left, right or centre, or double.
 */
package com.caldenor.epubreader.book

enum class SpreadType {
    SPREAD_SINGLE_LEFT, SPREAD_SINGLE_RIGHT, SPREAD_SINGLE_CENTER, SPREAD_DOUBLE
}
