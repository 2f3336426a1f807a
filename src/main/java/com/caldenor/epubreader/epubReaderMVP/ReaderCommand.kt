/*
 * Declares ten plain enum constants with no fields or behaviour, so callers tell them apart only
 * by identity or ordinal.
 */
package com.caldenor.epubreader.epubReaderMVP

public enum class ReaderCommand {

    SHOWING_CONTENT,
    GET_PAGE_COUNT,
    GOTO_PAGE,
    EVALUATE_PAGE_COUNTS,
    GET_ANCHOR_PAGE,
    GET_SELECTED_TEXT,
    MAKE_HIGHLIGHT_NOTE,
    FIND_NOTE_POS,
    CHECK_TAP_CLASS,
    SEARCH_USERMARK_PAGE
}
