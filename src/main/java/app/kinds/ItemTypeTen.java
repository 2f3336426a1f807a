/*
 * Item kind whose getType always reports the code 10.
 */
package app.kinds;

public class ItemTypeTen extends ItemType {
    @Override
    public int getType() {
        return 10;
    }
}
