package util;

import com.caldenor.network.beans.BookDetailBean;

/**
 * Text helpers of the book detail page.
 */
public class BookTextUtils {

    /** A field label followed by its colon, e.g. "作者：". */
    public static String label(String name) {
        return name + "：";
    }

    /** Non-empty and digits only. */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * The book size in whole megabytes, rounded up and at least "1MB": from size (KB) when it is a
     * number, else from totalSize (KB).
     */
    public static String fileSize(BookDetailBean bean) {
        long kb = isNumber(bean.getSize()) ? Long.parseLong(bean.getSize()) : bean.totalSize;
        long mb = Math.max(1, (kb + 1023) / 1024);
        return mb + "MB";
    }
}
