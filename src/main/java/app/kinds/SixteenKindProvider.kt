/*
 * Item type provider whose getType always reports the constant 16.
 */
package app.kinds

class SixteenKindProvider : app.kinds.ItemType() {
    override fun getType(): Int {
        return 16
    }
}
