/*
 * Holds a single BookListMapper, created when this holder is constructed.
 */
package app.prisaria.category

import app.books.BookListMapper

class BuffetResultHolder {
    val resultGate = BookListMapper()
}
