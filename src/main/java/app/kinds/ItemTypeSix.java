/*
 * Item kind whose getType always reports the code 6.
 */
package app.kinds;

public class ItemTypeSix extends ItemType {
    @Override
    public int getType() {
        return 6;
    }
}
