/*
 * Holds one BookListMapper, created when this holder is constructed.
 */
package app.prisaria.category

import app.books.BookListMapper

class RetailResultHolder {
    val resultGate = BookListMapper()
}
