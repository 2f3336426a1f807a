package com.caldenor.tools;

import android.content.Context;

import java.io.File;

import app.config.AppPaths;
import app.util.StorageUtils;

/**
 * Free-space checks made before a book is downloaded to the books folder.
 */
public class StorageUtil {

    /** The storage counts as low when less than a tenth of it is free. */
    public static final int LOW_SPACE_PERCENT = 10;

    /**
     * True when the storage holding the books folder has at least requiredBytes free. The folder
     * may not exist yet, so its storage root is measured.
     */
    public static boolean hasEnoughSpace(Context context, long requiredBytes) {
        File books = new File(AppPaths.BOOKS_PATH);
        long free = books.exists() ? StorageUtils.getUsableSpace(books) : StorageUtils.getAvailablePrimarySize();
        return free >= requiredBytes;
    }

    /** True when the primary storage has less than LOW_SPACE_PERCENT of its size free. */
    public static boolean isSpaceLow() {
        long total = StorageUtils.getTotalInternalMemorySize();
        if (total <= 0) return false;
        return StorageUtils.getAvailablePrimarySize() * 100 < total * LOW_SPACE_PERCENT;
    }
}
