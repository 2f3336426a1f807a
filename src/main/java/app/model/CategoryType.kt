package app.model

/** Row kind of a category list: a normal category, or the trailing "all" row (its own layout). */
enum class CategoryType(val viewType: Int) {
    normal(0),
    all(1)
}
