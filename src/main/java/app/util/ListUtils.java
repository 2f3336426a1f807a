package app.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /** Sorts the list in place with the comparator. */
    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }
}
