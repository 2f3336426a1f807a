/*
 * Item kind whose getType always reports the code 0.
 */
package app.kinds;

public class ItemTypeZero extends ItemType {
    @Override
    public int getType() {
        return 0;
    }
}
