package app.model

/** A favourite article row in edit mode, with its selection flag. */
class SelectableItem {
    var trend: TrendItem? = null
    var selected: Boolean = false
}
