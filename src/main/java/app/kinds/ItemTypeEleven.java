/*
 * Item kind whose getType always reports the code 11.
 */
package app.kinds;

public class ItemTypeEleven extends ItemType {
    @Override
    public int getType() {
        return 11;
    }
}
