package app.ui

/** The bookcase list fragment is BookcaseController; some callers name it BookcaseFragment. */
typealias BookcaseFragment = BookcaseController
