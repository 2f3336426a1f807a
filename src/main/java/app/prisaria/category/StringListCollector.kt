package app.prisaria.category

/**
 * Adapter: collects strings into an ArrayList via lambda-style callback.
 */
class StringListCollector(private val items: ArrayList<String>) : (String) -> Unit {
    /**
     * Appends to the caller's list, not a copy; duplicates are kept.
     */
    override fun invoke(value: String) {
        items.add(value)
    }
}
