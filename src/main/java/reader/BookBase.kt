package reader

/** Common supertype of the opened books (NAEpubbook); the reader asks nothing of it yet. */
interface BookBase
