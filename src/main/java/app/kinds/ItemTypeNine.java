/*
 * Item kind whose getType always reports the code 9.
 */
package app.kinds;

public class ItemTypeNine extends ItemType {
    @Override
    public int getType() {
        return 9;
    }
}
