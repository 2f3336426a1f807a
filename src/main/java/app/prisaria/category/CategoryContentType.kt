/*
 * Enumerates four content kinds a category can hold, including none.
 */
package app.prisaria.category

enum class CategoryContentType {
    MEDIA,
    BOOK_AND_MEDIA,
    BOOK,
    NONE;
}
