/*
 * Kinds of content; the card holder passes BOOK when loading a cover.
 */
package app.bookshelf.ui

enum class ContentType {
    BOOK, MEDIA
}
