/*
 * Wraps the fragment's deleteSelectedBooks as a no-argument function object.
 */
package app.bookcase2

import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment

class BookcaseRefreshAction(private val fragment: BookcaseItemsModuleFragment) : () -> Unit {
    override fun invoke() {
        fragment.deleteSelectedBooks()
    }
}
