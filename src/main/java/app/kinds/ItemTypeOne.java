/*
 * Item kind whose getType always reports the code 1.
 */
package app.kinds;

public class ItemTypeOne extends ItemType {
    @Override
    public int getType() {
        return 1;
    }
}
