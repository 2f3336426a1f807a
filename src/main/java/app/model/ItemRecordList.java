/*
 * Serializable wrapper around a list of ItemRecord that starts empty, so callers can add entries
 * without a null check.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemRecordList implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ItemRecord> items = new ArrayList<ItemRecord>();
}
