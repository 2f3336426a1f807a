/*
 * Orders files by the integer left after every ".txt" and every underscore is removed from their
 * names; a name with any other non-digit character makes parseInt throw NumberFormatException.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

public class BugReportFileComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        String name = ((File) first).getName();
        String otherName = ((File) second).getName();
        return Integer.parseInt(name.replace(".txt", "").replace("_", ""))
                - Integer.parseInt(otherName.replace(".txt", "").replace("_", ""));
    }
}
