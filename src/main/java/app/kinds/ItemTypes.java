/*
 * Keeps a string-keyed registry of item kinds and tells whether one is a LibraryItemType; null
 * gives false.
 */
package app.kinds;

import java.util.LinkedHashMap;

public class ItemTypes {
    public static LinkedHashMap<String, ItemType> registry;

    public static boolean isLibraryItem(ItemType itemType) {
        return itemType != null && (itemType instanceof LibraryItemType);
    }
}
