/*
 * Serializable holder of one int page weight, 1 by default.
 */
package app.bookmark;

import java.io.Serializable;

public class MarkItem implements Serializable {
    public int weight = 1;
}
