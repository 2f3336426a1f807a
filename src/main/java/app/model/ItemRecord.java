/*
 * Serializable holder for one item's name, description, count and total, with empty-string and
 * zero defaults.
 */
package app.model;

import java.io.Serializable;

public class ItemRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name = "";
    public String description = "";
    public int count = 0;
    public int total = 0;


}
