/*
 * Stateless static helpers used across the app: density conversions, clamping and modular
 * arithmetic, calendar-day and date-string comparisons, numeric version comparison, mapping Kotlin
 * class wrappers to boxed Java classes, and a disk probe that reports which downloaded form of a
 * book exists. The date formatters pass parse failures through sneakyThrow, so callers get a
 * checked ParseException with no throws clause. The int-dp overload of dpToPx delegates to the
 * Resources overload, while scaleByDensity truncates the density to an int first.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import app.cover.FileUtils;
import app.download2.DownloadFileType;
import kotlin.reflect.KClass;
import collections.TypedClass;
import com.caldenor.network.beans.sub.ElementDetail;
import ranges.IntRange;
import app.config.AppPaths;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtilsKt {

    /**
     * applyDimension multiplies dp by the display density without rounding, so 5 dp at density
     * 2.625 gives 13.125.
     */
    public static float dpToPx(Resources r, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
    }

    /**
     * Clamps value into the closed range [minimum, maximum]: coerceIn(15, 0, 10) gives 10, coerceIn(-3, 0, 10)
     * gives 0. Equal bounds are allowed; minimum greater than maximum throws.
     */
    public static final int coerceIn(int value, int minimum, int maximum) {
        if (minimum <= maximum) {
            return value < minimum ? minimum : value > maximum ? maximum : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                + " is less than minimum " + minimum + ".");
    }

    /**
     * Compares only year, month and day; cal2 uses the default time zone while cal1 keeps its own.
     * A timeInMillis of -1 means no time and always gives false.
     */
    public static boolean isSameDay(Calendar cal1, long timeInMillis) {
        Calendar cal2 = Calendar.getInstance();
        if (timeInMillis == -1) {
            return false;
        }
        cal2.setTimeInMillis(timeInMillis);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns true only when otherDate is strictly later than date. A space between the date and the time
     * becomes '/', so the input matches the "yyyy/MM/dd/HH:mm" pattern. An otherDate of "0" or "" returns
     * false.
     */
    public static boolean isDateAfter(String date, String otherDate) {
        SimpleDateFormat tmpDf = new SimpleDateFormat("yyyy/MM/dd/HH:mm");
        BugReportLogger.logWarning("bindingDevice", "bindingDevice3 ");
        String tmpNow = tmpDf.format(Calendar.getInstance().getTime());
        if (otherDate.contains(" "))
            otherDate = otherDate.replace(" ", "/");
        if (date.contains(" "))
            date = date.replace(" ", "/");
        boolean bAfter = false;
        int cmp = 0;
        if(otherDate.trim().equals("0"))
        {
            return false;
        }
        try {
            if (otherDate.equals(""))
                return false;
            cmp = tmpDf.parse(otherDate).compareTo(tmpDf.parse(date));
            BugReportLogger.logWarning("cmp", "cmp = " + cmp);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Date.compareTo yields only -1, 0 or 1, so 1 means otherDate is later. A parse failure leaves
        // cmp at 0 and gives false.
        if (cmp == 1) bAfter = true;
        return bAfter;
    }

    /**
     * Compares dot-separated numeric segments left to right and returns 1, -1 or 0; trailing
     * all-zero segments don't count, so "1.2" equals "1.2.0" and "1.2.1" beats "1.2". A
     * non-numeric segment that gets parsed makes the method return -2, but equal strings return 0
     * before any parsing.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;

        try {
            // Segments compare as integers, not text: "1.10" vs "1.9" stops at index 1 with diff 1
            // and returns 1. The loop leaves index at the first differing segment, or at minLen
            // when the shared prefix matches.
            while (index < minLen && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
                index++;
            }
            // The shared prefix matched, so only the longer array's extra segments can decide; a
            // nonzero extra segment in version1 wins before version2's are checked.
            if (diff == 0) {
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        return -1;
                    }
                }

                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Density is truncated to an int before multiplying, so 10 at density 2.625 gives 20 and any
     * density below 1 gives 0.
     */
    public static int scaleByDensity(int input, Context context) {
        int inputShin = (int) context.getResources().getDisplayMetrics().density;
        return input * inputShin;
    }

    /**
     * Parsing and re-formatting with one pattern normalizes the text, for example padding a
     * single-digit month to two digits; text after the day is ignored because parse need not
     * consume the whole string.
     */
    public static String formatDate(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String str = null;
        try {
            str = sdf.format(sdf.parse(strDate));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return str;
    }

    /**
     * Probes disk in a fixed order: EPUB if the book file is downloaded, PICTURE if the document's
     * "_pic" directory holds a matching file, PDF if a "_PDF" directory exists, otherwise
     * NEVER_DOWNLOAD, which is also the result for a null detail.
     */
    public static DownloadFileType getDownloadType(final ElementDetail detail) {
        DownloadFileType type = DownloadFileType.NEVER_DOWNLOAD;
        if (detail == null)
            return type;

        final String bookPath = AppPaths.bookDir + detail.getProductId();
        final String path = TextUtils.isEmpty(detail.getCoverImageName()) ? bookPath : AppPaths.bookDir + detail.getCoverImageName();

        boolean isFulltext = FileUtils.isDownloaded(path);
        if (isFulltext)
            return DownloadFileType.EPUB;

        // Once a "_pic" directory exists the "_PDF" check is skipped, so a "_pic" directory
        // without a matching file yields NEVER_DOWNLOAD even when a PDF folder exists.
        if (new File(AppPaths.documentDir + detail.getDocumentId() + "_pic").isDirectory()) {
            File file = new File(AppPaths.documentDir + detail.getDocumentId() + "_pic");
            if (file.isDirectory()) {
                // listFiles returns null when the directory can't be read, which also ends in
                // NEVER_DOWNLOAD.
                if (file.listFiles() != null) {
                    boolean isFull = false;
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File picFile : files) {
                            // An entry counts if its absolute path contains ".temp"
                            // (case-sensitive) or ".jpg" or ".png" (case-insensitive) anywhere,
                            // not just at the end; one match is enough.
                            if (picFile.getAbsolutePath().contains(".temp") ||
                                    picFile.getAbsolutePath().toLowerCase().contains(".jpg") ||
                                    picFile.getAbsolutePath().toLowerCase().contains(".png")) {
                                isFull = true;
                                break;
                            }
                        }
                    }
                    if (isFull)
                        return DownloadFileType.PICTURE;
                }
            } else {
                return type;
            }

        } else {
            if (new File(AppPaths.documentDir + detail.getDocumentId() + "_PDF").isDirectory())
                return DownloadFileType.PDF;
        }
        return type;

    }

    @SuppressWarnings("unchecked")
    public static final <T> Class<T> toJavaClass(KClass<T> type) {
        // The KClass must be a TypedClass; any other implementation makes this cast throw
        // ClassCastException.
        Class<T> javaClass = (Class<T>) ((TypedClass) type).getJClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        // Primitive classes become their wrappers, so int.class yields Integer.class; the nine
        // names cover every primitive including void.
        switch (javaClass.getName()){
            case "float":
                javaClass=(Class<T>)java.lang.Float.class;
                break;
            case "double":
                javaClass=(Class<T>)java.lang.Double.class;
                break;
            case "int":
                javaClass=(Class<T>)java.lang.Integer.class;
                break;
            case "boolean":
                javaClass=(Class<T>)java.lang.Boolean.class;
                break;
            case "byte":
                javaClass=(Class<T>)java.lang.Byte.class;
                break;
            case "short":
                javaClass=(Class<T>)java.lang.Short.class;
                break;
            case "char":
                javaClass=(Class<T>)java.lang.Character.class;
                break;
            case "long":
                javaClass=(Class<T>)java.lang.Long.class;
                break;
            case "void":
                javaClass=(Class<T>)java.lang.Void.class;
                break;
        }
        return javaClass;
    }

    public static Calendar toCalendar(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return c;
    }

    /**
     * Formats the timestamp in the default zone, parses that text back and formats again, which
     * gives the same text for patterns that round-trip; an invalid pattern throws
     * IllegalArgumentException, and output that can't be parsed back throws ParseException
     * unchecked.
     */
    public static String formatTime(long timestamp, String pattern) {
        String str = null;
        try {
            Date timeDate = new Date(timestamp);
            String formatted = new SimpleDateFormat(pattern).format(timeDate);
            Date date = new SimpleDateFormat(pattern).parse(formatted);
            str = new SimpleDateFormat(pattern).format(date);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return str;
    }

    /**
     * For a positive divisor the result lies in [0, divisor): floorMod(-7, 3) gives -1 + 3 = 2. A divisor of 0
     * throws ArithmeticException.
     */
    public static final int floorMod(int dividend, int divisor) {
        int remainder = dividend % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    /**
     * Turns the half-open range [start, endExclusive) into the closed range [start, endExclusive - 1]: (0, 5) gives 0..4.
     * Integer.MIN_VALUE would underflow on endExclusive - 1, so it returns EMPTY.
     */
    public static final IntRange createRange(int start, int endExclusive) {
        if (endExclusive <= Integer.MIN_VALUE) {
            return IntRange.EMPTY;
        }
        return new IntRange(start, endExclusive - 1);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler treats that branch as ending.
        throw (T) thrown;
    }

    /** dp to whole pixels with the context's display metrics, the form the digest views call. */
    public static int dpToPx(int dp, Context context) {
        // The float is cut toward zero, so 3 dp at density 2.625 gives 7.875 and then 7.
        return (int) dpToPx(context.getResources(), dp);
    }
}
