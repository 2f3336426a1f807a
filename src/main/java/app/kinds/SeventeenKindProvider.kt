/*
 * Item type provider whose getType always reports the constant 17.
 */
package app.kinds

class SeventeenKindProvider : app.kinds.ItemType() {
    override fun getType(): Int {
        return 17
    }
}
