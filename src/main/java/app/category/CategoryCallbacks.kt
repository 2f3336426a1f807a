/*
 * Holds two optional callbacks, each taking a list of CategoryItem.
 */
package app.category

import app.model.CategoryItem

class CategoryCallbacks() {
    var onSuccess: ((ArrayList<CategoryItem>)->Unit)? = null
    var onFailure: ((ArrayList<CategoryItem>)->Unit)? = null
}
