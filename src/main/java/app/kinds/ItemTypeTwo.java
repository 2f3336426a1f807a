/*
 * Item kind whose getType always reports the code 2.
 */
package app.kinds;

public class ItemTypeTwo extends ItemType {
    @Override
    public int getType() {
        return 2;
    }
}
