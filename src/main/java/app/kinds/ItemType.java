/*
 * Base for item kinds, each identified by the int code that getType returns.
 */
package app.kinds;

public abstract class ItemType {
    public abstract int getType();
}
