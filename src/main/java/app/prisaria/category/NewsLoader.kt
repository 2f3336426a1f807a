package app.prisaria.category

/**
 * News source of the book list screen; the screen only creates it.
 */
class NewsLoader
