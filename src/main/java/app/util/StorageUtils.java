/*
 * Locates the primary and secondary external storage roots, reports their capacity, and moves the
 * app's Books folder between them, keeping every result in AppPaths' static fields.
 * detectSecondaryStorage sets AppPaths.PRIMARY_STORAGE and SECONDARY_STORAGE. The two
 * setSDCardPath methods call it first, then copy the Books folder from one root to the other,
 * delete the source, store the choice under the "isToSDCard" preference and rebuild the derived
 * book and temp paths. The size helpers wrap StatFs and fall back to 0, or to -1 inside
 * getStorageInfo, when it fails, and formatSize turns byte counts into short B/K/M/G labels.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.caldenor.beans.CommonBean;
import com.caldenor.tools.BookFileUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import app.config.AppPaths;
import app.prisaria.listeners.StringLogHelper;
import app.logging.ErrorLogger;

public class StorageUtils {
    /**
     * Shared by formatSize: "#0" prints no fraction digits and "#0.#" prints at most one, so 1.5
     * prints as "1.5" under decimalFormat and 2.0 prints as "2" under either.
     */
    public static DecimalFormat integerFormat = new DecimalFormat("#0");
    public static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    public StorageUtils() {
    }

    /**
     * Returns the bytes StatFs reports as available on the volume holding path, or 0 when StatFs
     * rejects the path with IllegalArgumentException.
     */
    public static long getUsableSpace(File path) {
        long bytesAvailable = 0L;

        try {
            StatFs stats = new StatFs(path.getAbsolutePath());
            // Clamped to the volume's total size so the result never exceeds its capacity.
            bytesAvailable = Math.min(stats.getAvailableBytes(), stats.getTotalBytes());
        } catch (IllegalArgumentException e) {
        }

        return bytesAvailable;
    }

    /**
     * Scales a byte count by powers of 1024 and appends B, K, M or G, using the integer formatter
     * when isUseInteger is set. Example: 1536 is not below 1024 but is below 1048576, so it
     * becomes 1536 / 1024 = 1.5, printed "1.5K" with decimalFormat.
     */
    public static String formatSize(long size, boolean isUseInteger) {
        DecimalFormat df = isUseInteger ? integerFormat : decimalFormat;
        String retSize = "";
        // Only positive sizes below 1024 get the B suffix; zero and negative values fall through
        // to the K branch, so 0 formats as "0K".
        if (size < 1024L && size > 0L) {
            retSize = df.format((double)size) + "B";
        } else if (size < 1048576L) {
            retSize = df.format((double)size / 1024.0D) + "K";
        } else if (size < 1073741824L) {
            retSize = df.format((double)size / 1048576.0D) + "M";
        } else {
            // 1.073741824E9 is 1024 cubed, so 1073741824 bytes prints as "1G"; every larger size
            // also stays in G.
            retSize = df.format((double)size / 1.073741824E9D) + "G";
        }

        return retSize;
    }

    /**
     * Free bytes on AppPaths.PRIMARY_STORAGE, as available blocks times block size. Returns 0 when
     * the path does not exist or anything throws, for example when PRIMARY_STORAGE is null.
     */
    public static long getAvailablePrimarySize() {
        try {
            File file = new File(AppPaths.PRIMARY_STORAGE);
            if (file.exists()) {
                StatFs stat = new StatFs(AppPaths.PRIMARY_STORAGE);

                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * When isUsingSecondaryStorage is false, both roots point at getExternalFilesDir(null) and the
     * derived paths are rebuilt. Otherwise SECONDARY_STORAGE is chosen from getExternalFilesDirs,
     * whose first entry is the primary directory. Any exception makes SECONDARY_STORAGE fall back
     * to the app's own external files directory, and the outcome is logged at the end.
     */
    public static void detectSecondaryStorage(Context context) {
        try {
            String extStorageState = Environment.getExternalStorageState();
            boolean extStorageAvailable = false;
            boolean extStorageWritable = false;
            if ("mounted".equals(extStorageState)) {
                extStorageAvailable = true;
                extStorageWritable = true;
            } else if ("mounted_ro".equals(extStorageState)) {
                extStorageAvailable = true;
                extStorageWritable = false;
            }

            // With no secondary volume in use, isToSDCard is cleared, both roots and every derived
            // path are set under the app's external files directory, and the method returns before
            // the search below.
            if (!isUsingSecondaryStorage()) {
                CommonBean.PE.putBoolean("isToSDCard", false).commit();
                AppPaths.SECONDARY_STORAGE = context.getExternalFilesDir(null).getPath();
                AppPaths.PRIMARY_STORAGE = context.getExternalFilesDir(null).getAbsolutePath();
                AppPaths.ROOT_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER;
                AppPaths.TEMP_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/" + 24488 + "/" + ".temp/";
                AppPaths.BOOKS_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                AppPaths.BOOK_FILES_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                AppPaths.BOOKS_DIR = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books";
                AppPaths.STORAGE_ROOT_DIR = new File(AppPaths.PRIMARY_STORAGE);
                return;
            }

            File[] files = context.getExternalFilesDirs(null);
            if (files != null) {
                // Stops at the first directory matching a known secondary storage path
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file == null) {
                        continue;
                    }

                    BugReportLogger.debug("", "setSDCardPath file path = " + file.getAbsolutePath());
                    // If SECONDARY_STORAGE is already set, an entry is accepted when its path
                    // contains that value or one of the SD/removable keywords. If it is not set,
                    // only the keywords count.
                    if (AppPaths.SECONDARY_STORAGE != null) {
                        if (file.getAbsolutePath().contains(AppPaths.SECONDARY_STORAGE) || file.getAbsolutePath().contains(AppPaths.SD_PATH_KEYWORD) || file.getAbsolutePath().contains(AppPaths.EXT_SD_PATH_KEYWORD) || file.getAbsolutePath().contains(AppPaths.REMOVABLE_PATH_KEYWORD)) {
                            AppPaths.SECONDARY_STORAGE = file.getAbsolutePath();
                            break;
                        }
                    } else {
                        if (file.getAbsolutePath().contains(AppPaths.SD_PATH_KEYWORD) || file.getAbsolutePath().contains(AppPaths.EXT_SD_PATH_KEYWORD) || file.getAbsolutePath().contains(AppPaths.REMOVABLE_PATH_KEYWORD)) {
                            AppPaths.SECONDARY_STORAGE = file.getAbsolutePath();
                            break;
                        }

                        // No keyword matched, so the last entry becomes the default.
                        // SECONDARY_STORAGE is now non-null, so later iterations use the branch
                        // above, and the last entry, whose path contains itself, is accepted if
                        // nothing earlier matches.
                        AppPaths.SECONDARY_STORAGE = files[files.length - 1].getAbsolutePath();
                    }

                    BugReportLogger.debug("", "setSDCardPath files.length = " + files.length);
                    // This only takes effect when getExternalFilesDirs returned a single entry,
                    // which means there is no other volume. isToSDCard is then cleared and both
                    // roots are reset to the app's own directory, without rebuilding the derived
                    // paths.
                    if (files.length == 1) {
                        CommonBean.PE.putBoolean("isToSDCard", false).commit();
                        AppPaths.SECONDARY_STORAGE = context.getExternalFilesDir(null).getPath();
                        AppPaths.PRIMARY_STORAGE = context.getExternalFilesDir(null).getAbsolutePath();
                        return;
                    }
                }

                try {
                    // A choice equal to the SECONDARY_STORAGE environment variable is replaced by
                    // the last entry. If SECONDARY_STORAGE is still null here, for example because
                    // every entry was null, equals throws and the catch falls back to the app's
                    // own directory.
                    if (AppPaths.SECONDARY_STORAGE.equals(System.getenv("SECONDARY_STORAGE")) && files[files.length - 1] != null) {
                        AppPaths.SECONDARY_STORAGE = files[files.length - 1].getAbsolutePath();
                    }
                } catch (Exception e) {
                    AppPaths.SECONDARY_STORAGE = context.getExternalFilesDir(null).getPath();
                    ErrorLogger.log("catch exception!! getSecondary!! 349 JPubuConsts.SECONDARY_STORAGE " + AppPaths.SECONDARY_STORAGE);
                    ErrorLogger.logException(context, e);
                    e.printStackTrace();
                }
            }

            // On this path the primary root becomes the app's own external files directory. The
            // derived book paths are not rebuilt here; the setSDCardPath methods rebuild them when
            // they move the books.
            AppPaths.PRIMARY_STORAGE = context.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            AppPaths.SECONDARY_STORAGE = context.getExternalFilesDir(null).getPath();
            ErrorLogger.log("catch exception!! getSecondary!! 383 SECONDARY_STORAGE " + AppPaths.SECONDARY_STORAGE);
            ErrorLogger.logException(context, e);
        }

        StringLogHelper.appendAndLog(new StringBuilder().append("getSecondary SECONDARY_STORAGE = "), AppPaths.SECONDARY_STORAGE, "");
    }

    /**
     * Total bytes of the volume holding AppPaths.PRIMARY_STORAGE, as block count times block size,
     * or 0, after logging, when StatFs or the path fails.
     */
    public static long getTotalInternalMemorySize() {
        try {
            StatFs stat = new StatFs(AppPaths.PRIMARY_STORAGE);
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log("catch exception!! getTotalInternalMemorySize 134");
            return 0L;
        }
    }

    /**
     * While SECONDARY_STORAGE is unset, the result is whether external storage is mounted
     * read-write. Once it is set, the result is true unless it equals the absolute path of
     * AppPaths.DEFAULT_STORAGE_DIR.
     */
    public static boolean isUsingSecondaryStorage() {
        if (AppPaths.SECONDARY_STORAGE == null && !isExternalStorageMounted()) {
            return false;
        }

        if (AppPaths.SECONDARY_STORAGE == null && isExternalStorageMounted()) {
            return true;
        }

        return !AppPaths.DEFAULT_STORAGE_DIR.getAbsolutePath().equals(AppPaths.SECONDARY_STORAGE);
    }

    /**
     * Reports the primary volume's total and free space, and adds a line for the secondary volume
     * when isUsingSecondaryStorage holds. Each figure comes from its own StatFs call, and a
     * secondary figure of -1 prints as "unknown".
     */
    public static String getStorageInfo() {
        StringBuilder pathBuilder;
        if (isUsingSecondaryStorage()) {
            pathBuilder = new StringBuilder();
            pathBuilder.append("mobile local total size ").append(formatSize(getTotalInternalMemorySize(), false)).append(" available size ").append(formatSize(getAvailablePrimarySize(), false)).append("\n sd local total size ");

            long totalSecondarySize;
            // isUsingSecondaryStorage is checked again for each figure; if it has turned false, or
            // StatFs on SECONDARY_STORAGE throws, the figure stays -1.
            if (isUsingSecondaryStorage()) {
                try {
                    StatFs statFs = new StatFs(AppPaths.SECONDARY_STORAGE);
                    long blockSizeLong = statFs.getBlockSizeLong();
                    totalSecondarySize = statFs.getBlockCountLong() * blockSizeLong;
                } catch (Exception e) {
                    e.printStackTrace();
                    totalSecondarySize = -1L;
                }
            } else {
                totalSecondarySize = -1L;
            }
            pathBuilder.append(totalSecondarySize < 0L ? "unknown" : formatSize(totalSecondarySize, false)).append(" available size ");

            long availableSecondarySize = -1L;
            if (isUsingSecondaryStorage()) {
                try {
                    StatFs statFs = new StatFs(AppPaths.SECONDARY_STORAGE);
                    long blockSizeLong = statFs.getBlockSizeLong();
                    availableSecondarySize = statFs.getAvailableBlocksLong() * blockSizeLong;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pathBuilder.append(availableSecondarySize < 0L ? "unknown" : formatSize(availableSecondarySize, false));
            return pathBuilder.toString();
        } else {
            pathBuilder = new StringBuilder();
            pathBuilder.append("mobile local total size ").append(formatSize(getTotalInternalMemorySize(), false)).append(" available size ").append(formatSize(getAvailablePrimarySize(), false));
            return pathBuilder.toString();
        }
    }

    /**
     * True only for the "mounted" state; "mounted_ro" and every other state give false.
     */
    public static boolean isExternalStorageMounted() {
        String extStorageState = Environment.getExternalStorageState();
        if ("mounted".equals(extStorageState)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the Books folder from the secondary root to the primary root and points the derived
     * paths at the primary root. It returns false when the secondary root cannot hold a probe file
     * or the primary root lacks the space. An IOException from creating the probe propagates to
     * the caller.
     */
    public static boolean setSDCardPath(Context context) throws IOException {
        detectSecondaryStorage(context);
        BugReportLogger.debug("", "setSDCardPath PRIMARY_STORAGE = " + AppPaths.PRIMARY_STORAGE);
        StringLogHelper.appendAndLog(new StringBuilder().append("setSDCardPath SECONDARY_STORAGE = "), AppPaths.SECONDARY_STORAGE, "");
        if (AppPaths.SECONDARY_STORAGE != null) {
            // mkdir creates only the last path element, so this call and the later mkdir calls
            // succeed only when the parent already exists; their results are not checked.
            File legacy = new File(AppPaths.SECONDARY_STORAGE);
            if (!legacy.exists()) {
                legacy.mkdir();
            }

            // storagetest.txt is a probe: if it cannot be created, the secondary root counts as
            // unusable. An existing probe file is left in place.
            File testFile = new File(AppPaths.SECONDARY_STORAGE, "storagetest.txt");
            if (!testFile.exists()) {
                testFile.createNewFile();
                if (!testFile.exists()) {
                    BugReportLogger.debug("", "doesn`t has SECONDARY_STORAGE");
                    return false;
                }
            }

            // String.valueOf on the File yields its path. After the no-secondary branch of
            // detectSecondaryStorage both values name the same directory, so nothing moves and
            // true is returned.
            if (!AppPaths.SECONDARY_STORAGE.equals("") && !AppPaths.SECONDARY_STORAGE.equals(String.valueOf(context.getExternalFilesDir(null)))) {
                File oldPathfile = new File(AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/");
                File newPathBookInMobile = new File(AppPaths.PRIMARY_STORAGE, AppPaths.APP_FOLDER);
                File currentPathBookInSD = new File(AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/");
                if (!newPathBookInMobile.exists()) {
                    newPathBookInMobile.mkdir();
                }

                if (!currentPathBookInSD.exists()) {
                    currentPathBookInSD.mkdir();
                }

                BugReportLogger.debug("", "calculateAvailableSize oldPathFile = " + BookFileUtil.getFolderSize(oldPathfile, 0L));
                String newPaths = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                BugReportLogger.debug("", "calculateAvailableSize newPathFile = " + getUsableSpace(new File(newPaths)));
                long availableSize = getUsableSpace(new File(newPaths));
                long needSize = BookFileUtil.getFolderSize(oldPathfile, 0L);
                BugReportLogger.debug("", "calculateAvailableSize oldPathFile = " + BookFileUtil.getFolderSize(oldPathfile, 0L));
                BugReportLogger.debug("", "calculateAvailableSize newPathFile = " + getUsableSpace(new File(newPaths)));
                // Stops before copying when the source's size from BookFileUtil.getFolderSize
                // exceeds the target's usable space; for example, 700 MB of books against 500 MB
                // free returns false, leaving only the directories made above.
                if (needSize > availableSize) {
                    return false;
                }

                if (oldPathfile.exists()) {
                    // The file count and both folders are stored in AppPaths before the copy
                    // starts, so they describe the copy while it runs.
                    AppPaths.copyFileTotal = BookFileUtil.countFiles(oldPathfile, 0);
                    AppPaths.copySourcePath = oldPathfile;
                    AppPaths.copyTargetPath = new File(AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/");
                    BookFileUtil.copyRecursively(oldPathfile, new File(AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/"));
                }

                // Runs after copyRecursively returns, and also when the source never existed. The
                // preference and the derived paths then name the primary root as the book
                // location.
                BookFileUtil.deleteRecursively(oldPathfile);
                CommonBean.PE.putBoolean("isToSDCard", false).commit();
                AppPaths.ROOT_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER;
                AppPaths.TEMP_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/" + 24488 + "/" + ".temp/";
                AppPaths.BOOKS_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                AppPaths.BOOK_FILES_PATH = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                AppPaths.BOOKS_DIR = AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books";
                AppPaths.STORAGE_ROOT_DIR = new File(AppPaths.PRIMARY_STORAGE);
            }
        }

        return true;
    }

    /**
     * Does the same as setSDCardPath in the opposite direction. Books move from the primary root's
     * Books folder to the secondary root's, isToSDCard is committed as true, and the free-space
     * check is made on the secondary Books folder, where the copy lands.
     */
    public static boolean setSDCardPathNoThread(Context context) throws IOException {
        detectSecondaryStorage(context);
        BugReportLogger.info("", "setSDCardPath SECONDARY_STORAGE = " + AppPaths.SECONDARY_STORAGE);
        BugReportLogger.info("", "setSDCardPath PRIMARY_STORAGE = " + AppPaths.PRIMARY_STORAGE);
        BugReportLogger.info("", "setSDCardPath SECONDARY_STORAGE 2 = " + AppPaths.SECONDARY_STORAGE);
        if (AppPaths.SECONDARY_STORAGE != null) {
            File legacy = new File(AppPaths.SECONDARY_STORAGE);
            if (!legacy.exists()) {
                legacy.mkdir();
            }

            File testFile = new File(AppPaths.SECONDARY_STORAGE, "storagetest.txt");
            BugReportLogger.info("", "setSDCardPathNoThread testFile = " + testFile.getAbsolutePath());
            if (!testFile.exists()) {
                testFile.createNewFile();
                if (!testFile.exists()) {
                    BugReportLogger.info("", "doesn`t has SECONDARY_STORAGE");
                    return false;
                }
            }

            // Unlike setSDCardPath, this compares against PRIMARY_STORAGE. Any difference between
            // the two roots triggers the move.
            if (!AppPaths.SECONDARY_STORAGE.equals("") && !AppPaths.SECONDARY_STORAGE.equals(AppPaths.PRIMARY_STORAGE)) {
                File oldPathfile = new File(AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/");
                File newPathBookInMobile = new File(AppPaths.SECONDARY_STORAGE, AppPaths.APP_FOLDER);
                File currentPathBookInSD = new File(AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/");
                // A freshly created APP_FOLDER has no Books child yet, so both are created;
                // otherwise Books is created only if it is missing.
                if (!newPathBookInMobile.exists()) {
                    newPathBookInMobile.mkdir();
                    currentPathBookInSD.mkdir();
                } else if (!currentPathBookInSD.exists()) {
                    currentPathBookInSD.mkdir();
                }

                String newPaths = AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                long availableSize = getUsableSpace(new File(newPaths));
                long needSize = BookFileUtil.getFolderSize(oldPathfile, 0L);
                BugReportLogger.debug("", "calculateAvailableSize oldPathFile = " + BookFileUtil.getFolderSize(oldPathfile, 0L));
                BugReportLogger.debug("", "calculateAvailableSize newPathFile = " + getUsableSpace(new File(AppPaths.PRIMARY_STORAGE + AppPaths.APP_FOLDER + "Books/")));
                if (needSize > availableSize) {
                    return false;
                }

                if (oldPathfile.exists()) {
                    AppPaths.copyFileTotal = BookFileUtil.countFiles(oldPathfile, 0);
                    AppPaths.copySourcePath = oldPathfile;
                    AppPaths.copyTargetPath = new File(AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/");
                    BugReportLogger.debug("", "setSDCardPath moveFileTotalCount =" + AppPaths.copyFileTotal);
                    BookFileUtil.copyRecursively(oldPathfile, new File(AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/"));
                }

                BookFileUtil.deleteRecursively(oldPathfile);
                // After this, later readers of AppPaths see the secondary root as the book
                // location.
                CommonBean.PE.putBoolean("isToSDCard", true).commit();
                AppPaths.ROOT_PATH = AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER;
                AppPaths.TEMP_PATH = AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/" + 24488 + "/" + ".temp/";
                AppPaths.BOOKS_PATH = AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                AppPaths.BOOK_FILES_PATH = AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books/";
                AppPaths.BOOKS_DIR = AppPaths.SECONDARY_STORAGE + AppPaths.APP_FOLDER + "Books";
                AppPaths.STORAGE_ROOT_DIR = new File(AppPaths.SECONDARY_STORAGE);
            }
        }

        return true;
    }
}
