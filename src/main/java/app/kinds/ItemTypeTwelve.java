/*
 * Item kind whose getType always reports the code 12.
 */
package app.kinds;

public class ItemTypeTwelve extends ItemType {
    @Override
    public int getType() {
        return 12;
    }
}
