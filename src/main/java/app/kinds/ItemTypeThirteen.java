/*
 * Item kind whose getType always reports the code 13.
 */
package app.kinds;

public class ItemTypeThirteen extends ItemType {
    @Override
    public int getType() {
        return 13;
    }
}
