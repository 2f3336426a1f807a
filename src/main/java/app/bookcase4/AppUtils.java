/*
 * Gathers static helpers used across the app. They read and write a bookcase lock password through
 * DatabaseHolder's bookcase table, and turn deep-link paths and action URLs into a menu page
 * number or an ActionData. They also convert Firebase credentials into zzxv records and check
 * runtime permissions together with app ops. A family of argument, state, index and null checks
 * throws with formatted messages. The class holds no state of its own; the shared state it touches
 * is the bookcase table, ImageCache's article store and DigestApi. The index checks build their
 * messages through checkNonNegativeMessage, and assertTrueWithMessage goes through
 * internalAssertionError.
 */
package app.bookcase4;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.common.base.Strings;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzxv;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.GithubAuthCredential;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.auth.PlayGamesAuthCredential;
import com.google.firebase.auth.TwitterAuthCredential;
import com.google.firebase.auth.zze;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;
import com.caldenor.network.beans.sub.ActionData;

import app.api.DigestApi;
import app.bookshelf.folder.DatabaseHolder;
import app.network.DomainProvider;
import app.util.BugReportLogger;

import app.cache.ImageCache;

import java.nio.ByteBuffer;
import java.util.List;

import component.ComponentProvider;

import org.json.JSONObject;

import app.logging.ErrorLogger;

import kotlin.text.StringsKt;

public class AppUtils {
    /**
     * Queries the first table for rows whose name matches and reads the lock column. If several
     * rows match, the last one read wins; if none match, the empty string is returned. The cursor
     * is closed before the value is handed back.
     */
    public static String getBookcaseLockPassword(String name) {
        String[] columns = {"bookcaseLock_PW"};
        String[] selectionArgs = {name};
        Cursor cursor = DatabaseHolder.BookcaseDbTable.query(DatabaseHolder.tableNames[0], columns, "name=?", selectionArgs, null, null, null);
        String password = "";
        while (cursor.moveToNext()) {
            password = cursor.getString(0);
        }
        cursor.close();
        return password;
    }

    /**
     * Only the $deeplink_path field is used, and it is lowercased first because
     * getMenuPageForDeepLink matches lowercase prefixes case-sensitively. A missing field gives
     * -1. Any exception, such as a value that is not a string, is logged through ErrorLogger and
     * also yields -1.
     */
    public static int getDeepLinkMenuPage(Context context, JSONObject data) {
        try {
            if (data.has("$deeplink_path")) {
                return getMenuPageForDeepLink(context, data.getString("$deeplink_path").toLowerCase());
            }
            return -1;
        } catch (Exception e) {
            ErrorLogger.logMessage("catch exception getBranchDeepMainMenuLinkPage!! 119");
            ErrorLogger.logException(context, e);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Prefers a context that supplies its own component name, then falls back to the Activity
     * found by unwrapping context wrappers; returns null when neither applies.
     */
    public static ComponentName findComponentName(Context context) {
        if (context instanceof ComponentProvider) {
            return ((ComponentProvider) context).getComponentName();
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            return activity.getComponentName();
        }
        return null;
    }

    /**
     * Tests the prefixes in the written order and returns -1 when none matches. The bookshelf
     * prefix picks 23 when the MyContent feature is on for this context and 10 otherwise. Example:
     * "menu-digest/abc" skips the first four prefixes and gives 17.
     */
    public static int getMenuPageForDeepLink(Context context, String path) {
        return path.startsWith("menu-bookshelf") ? DomainProvider.hasFeature(context, "MyContent") ? 23 : 10 : path.startsWith("menu-mainpage") ? 0 : path.startsWith("menu-retail") ? 1 : path.startsWith("menu-buffet") ? 2 : path.startsWith("menu-digest") ? 17 : path.startsWith("menu-mapreader") ? 16 : -1;
    }

    /**
     * The message is built with String.format, so the format takes Java % specifiers, unlike the
     * lenientFormat checks below that only fill %s.
     */
    public static void assertTrueWithMessage(boolean condition, String format, Object... args) {
        if (!condition) {
            throw internalAssertionError(format, args);
        }
    }

    /**
     * Update is tried first, and the insert runs only when update returns 0, so a later call for
     * the same name goes through the update path rather than the insert.
     */
    public static void setBookcaseLockPassword(String name, String password) {
        String[] values = {name, password};
        // The user table starts empty, so the first password adds its row.
        if (DatabaseHolder.BookcaseDbTable.update(DatabaseHolder.tableNames[0], new String[]{"name", "bookcaseLock_PW"}, values) == 0) {
            DatabaseHolder.BookcaseDbTable.insertValues(DatabaseHolder.tableNames[0], new String[]{"name", "bookcaseLock_PW"}, values);
        }
    }

    /**
     * True only for content URIs whose authority is exactly "media"; a null URI gives false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * A value of -1 leaves the key out of the format entirely instead of storing -1 under it.
     */
    public static void setIntegerIfSet(MediaFormat mediaFormat, String key, int value) {
        if (value != -1) {
            mediaFormat.setInteger(key, value);
        }
    }

    /**
     * Splits the URL into scheme, host and last segment, then picks the action from the scheme. A
     * scheme that matches no branch still returns an ActionData with no action set. Null is
     * returned only when no scheme can be read. hashUserId is used only for digest links.
     */
    public static ActionData parseActionData(String url, String hashUserId) {
        ActionData actionData = new ActionData();
        String scheme;
        String host;
        String lastSegment;
        if (url.contains("://")) {
            Uri parse = Uri.parse(url);
            scheme = parse.getScheme();
            host = parse.getHost();
            lastSegment = url.substring(url.lastIndexOf("/") + 1);
        } else {
            scheme = url;
            host = "";
            lastSegment = "";
        }
        // In the slash form without "://" the parts are scheme/host/segment, and missing parts
        // stay empty. "buffet-book/123" gives scheme buffet-book and host 123. "buffet-digest:/55"
        // gives the scheme "buffet-digest:", which is why that spelling is also accepted below.
        if (url.contains("/") && !url.contains("://")) {
            String[] parts = url.split("/");
            scheme = parts[0];
            if (parts.length >= 2) {
                host = parts[1];
            }
            if (parts.length >= 3) {
                lastSegment = parts[2];
            }
        }
        if (scheme == null) {
            return null;
        }
        // Schemes containing "book" are tested before those containing "list", so a scheme with
        // both is handled as a book. The host becomes the product id. Only the three named book
        // schemes set a channel; any other "book" scheme leaves it unset.
        if (scheme.contains("book")) {
            actionData.setAction("book");
            actionData.setProductId(host);
            if (scheme.equals("retail-book")) {
                actionData.setChannelId("");
            } else if (scheme.equals("buffet-book")) {
                actionData.setChannelId("1");
            } else if (scheme.equals("pubuLibrary-book")) {
                actionData.setChannelId("library");
            }
        } else if (scheme.contains("list")) {
            actionData.setAction("list");
            actionData.setCategoryId(host);
            if (scheme.equals("retail-list")) {
                actionData.setChannelId("0");
                if (!lastSegment.isEmpty()) {
                    actionData.setCategoryId(lastSegment);
                }
            } else if (scheme.equals("buffet-list")) {
                actionData.setChannelId("1");
                if (!lastSegment.isEmpty()) {
                    actionData.setCategoryId(lastSegment);
                }
            } else if (scheme.equals("pubuLibrary-list")) {
                actionData.setChannelId("library");
                if (!lastSegment.isEmpty()) {
                    actionData.setCategoryId(lastSegment);
                }
            } else if (scheme.equals("channel-list")) {
                actionData.setChannelId(host);
                actionData.setAction("gotoChannel");
            }
        } else if (scheme.equals("store")) {
            actionData.setAction("store");
            // The host holds &-separated key=value pairs. A pair containing ownerId= or publisher=
            // keeps the part after its first = (up to any second =), so "ownerId=5" gives 5 and
            // "ownerId=" gives an empty value. A later matching pair overwrites an earlier one.
            String[] params = host.contains("&") ? host.split("&") : new String[]{host};
            if (params != null) {
                for (String param : params) {
                    if (param.contains("ownerId=")) {
                        actionData.setOwnerId(param.split("=", -1)[1]);
                    } else if (param.contains("publisher=")) {
                        actionData.setPublisher(param.split("=", -1)[1]);
                    }
                }
            }
            BugReportLogger.logWarning("", " actionData OwnerId = " + actionData.getOwnerId());
            BugReportLogger.logWarning("", " actionData Publisher = " + actionData.getPublisher());
        } else if (scheme.equals("channel-subscribe")) {
            actionData.setAction("channel_sub");
            actionData.setChannelId(host);
        } else if (scheme.equals("buffet-coupon") || scheme.equals("buffet-promoCode")) {
            actionData.setAction("voucher");
            actionData.setKeywords(host);
        } else if (scheme.toLowerCase().equals("pconsole") || scheme.toLowerCase().equals("membercenter")) {
            // The match ignores case but the action keeps the scheme as written, so "PConsole" is
            // stored as "PConsole".
            actionData.setAction(scheme);
            actionData.setPtSubPage(host);
        } else if (scheme.equals("buffet-digest") || scheme.equals("buffet-digest:")) {
            // The host is the digest id. The product id comes from the article, read from
            // ImageCache when one is present and otherwise requested from DigestApi. When the
            // article has no bean, the product id stays unset.
            actionData.setAction("digest");
            actionData.setPushType("14");
            actionData.setDigestId(host);
            actionData.setHashUserId(hashUserId);
            Result<DigestArticleBean> article;
            if (ImageCache.getInstance().getArticle(host) != null) {
                article = ImageCache.getInstance().getArticle(host);
            } else {
                // Fetch the article and keep it only when the request returned one
                article = DigestApi.getInstance().getDigestArticle(host);
                if (article.getResultBean() != null) {
                    ImageCache.getInstance().putArticle(host, article);
                }
            }
            if (article.getResultBean() != null) {
                actionData.setProductId(String.valueOf(article.getResultBean().getProductId()));
            }
        } else if (scheme.equals("video-show")) {
            actionData.setAction("video-show");
            actionData.setProductId(host);
        } else if (scheme.equals("lp_succeed")) {
            actionData.setAction(scheme);
        } else if (scheme.equals("lp_failed")) {
            actionData.setAction(scheme);
        }
        return actionData;
    }

    /**
     * Keys follow list order as csd-0, csd-1 and so on; ByteBuffer.wrap shares each byte array
     * instead of copying it.
     */
    public static void setCodecSpecificData(MediaFormat mediaFormat, List<byte[]> buffers) {
        for (int i = 0; i < buffers.size(); i++) {
            mediaFormat.setByteBuffer("csd-" + i, ByteBuffer.wrap(buffers.get(i)));
        }
    }

    // Scrambles the bits of the value with multiply-rotate-multiply mixing
    public static int hashInt(int value) {
        // Both products are computed in long and cast back to int, which keeps only the low 32
        // bits, the same result as int multiplication wrapping on overflow.
        return (int) (461845907 * ((long) Integer.rotateLeft((int) (((long) value) * -862048943), 15)));
    }

    /**
     * Tests the credential's class against each supported provider in turn; isAssignableFrom lets
     * subclasses match too. The provider id string and tenant id are filled in, and the unused
     * slots are left null. A zze credential returns its stored d record when it has one and
     * otherwise builds one from its own fields. Any other type throws IllegalArgumentException,
     * and a null credential fails the first null check.
     */
    public static zzxv toProviderUserInfo(AuthCredential authCredential, String tenantId) {
        Preconditions.checkNotNull(authCredential);
        if (GoogleAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            GoogleAuthCredential googleAuthCredential = (GoogleAuthCredential) authCredential;
            Preconditions.checkNotNull(googleAuthCredential);
            return new zzxv(googleAuthCredential.a, googleAuthCredential.b, "google.com", null, null, null, tenantId, null, null);
        } else if (FacebookAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            FacebookAuthCredential facebookAuthCredential = (FacebookAuthCredential) authCredential;
            Preconditions.checkNotNull(facebookAuthCredential);
            return new zzxv(null, facebookAuthCredential.a, "facebook.com", null, null, null, tenantId, null, null);
        } else if (TwitterAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            TwitterAuthCredential twitterAuthCredential = (TwitterAuthCredential) authCredential;
            Preconditions.checkNotNull(twitterAuthCredential);
            return new zzxv(null, twitterAuthCredential.a, "twitter.com", null, twitterAuthCredential.b, null, tenantId, null, null);
        } else if (GithubAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            GithubAuthCredential githubAuthCredential = (GithubAuthCredential) authCredential;
            Preconditions.checkNotNull(githubAuthCredential);
            return new zzxv(null, githubAuthCredential.a, "github.com", null, null, null, tenantId, null, null);
        } else if (PlayGamesAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            PlayGamesAuthCredential playGamesAuthCredential = (PlayGamesAuthCredential) authCredential;
            Preconditions.checkNotNull(playGamesAuthCredential);
            return new zzxv(null, null, "playgames.google.com", null, null, playGamesAuthCredential.a, tenantId, null, null);
        } else if (!zze.class.isAssignableFrom(authCredential.getClass())) {
            throw new IllegalArgumentException("Unsupported credential type.");
        } else {
            zze genericCredential = (zze) authCredential;
            Preconditions.checkNotNull(genericCredential);
            zzxv existingInfo = genericCredential.d;
            return existingInfo != null ? existingInfo : new zzxv(genericCredential.b, genericCredential.c, genericCredential.a, null, genericCredential.f, null, tenantId, genericCredential.e, genericCredential.g);
        }
    }

    /**
     * Two requests are the same page when PAGE and PAGE_SIZE both match, with a missing key read
     * as -1. A null bundle counts as having neither key, so null against a bundle with PAGE 0 is
     * false. Two nulls return true at the identity check.
     */
    public static boolean isSamePageRequest(Bundle bundle, Bundle otherBundle) {
        if (bundle == otherBundle) {
            return true;
        }
        if (bundle == null) {
            return otherBundle.getInt("android.media.browse.extra.PAGE", -1) == -1 && otherBundle.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1;
        }
        if (otherBundle == null) {
            return bundle.getInt("android.media.browse.extra.PAGE", -1) == -1 && bundle.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1;
        }
        return bundle.getInt("android.media.browse.extra.PAGE", -1) == otherBundle.getInt("android.media.browse.extra.PAGE", -1) && bundle.getInt("android.media.browse.extra.PAGE_SIZE", -1) == otherBundle.getInt("android.media.browse.extra.PAGE_SIZE", -1);
    }

    /**
     * Builds the message for an index already known to be out of range. A negative index gets the
     * must-not-be-negative text; otherwise the index is reported as above size. A negative size
     * throws IllegalArgumentException instead of returning. Example: (7, 5, "start index") gives
     * "start index (7) must not be greater than size (5)".
     */
    public static String checkNonNegativeMessage(int index, int size, String description) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", description, Integer.valueOf(index));
        } else if (size >= 0) {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
        } else {
            throw new IllegalArgumentException("negative size: " + size);
        }
    }

    /**
     * Percent-decodes both strings and compares them ignoring case, so "a%20B" matches "A b". If
     * either decodes to null, the raw strings are compared instead, and two nulls count as equal.
     */
    public static final boolean equalsDecodedIgnoreCase(String first, String second) {
        String decodedFirst = Uri.decode(first);
        String decodedSecond = Uri.decode(second);
        return (decodedFirst == null || decodedSecond == null) ? StringsKt.equals(first, second, true) : StringsKt.equals(decodedFirst, decodedSecond, true);
    }

    /**
     * Each requireTrue variant throws IllegalArgumentException on a false expression. The ones
     * taking a template fill its %s placeholders with Strings.lenientFormat, and primitive
     * arguments are boxed only on that failing path.
     */
    public static void requireTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void requireTrueOrMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void requireTrueWithMessage(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void requireTrueWithChar(boolean expression, String template, char arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Character.valueOf(arg)));
        }
    }

    public static void requireTrueWithInt(boolean expression, String template, int arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Integer.valueOf(arg)));
        }
    }

    public static void requireTrueWithLong(boolean expression, String template, long arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Long.valueOf(arg)));
        }
    }

    public static void requireTrueWithObjectArg(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, arg));
        }
    }

    public static void requireTrueWithTwoArgs(boolean expression, String template, Object firstArg, Object secondArg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, firstArg, secondArg));
        }
    }

    /**
     * Accepts 0 <= index < size and returns the index unchanged. A negative index is reported
     * first. With a non-negative index and a negative size, checkNonNegativeMessage throws
     * IllegalArgumentException, so no IndexOutOfBoundsException is raised. Example: index 5, size
     * 5 fails with "index (5) must be less than size (5)".
     */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index >= 0 ? size < 0 ? checkNonNegativeMessage(index, size, "size") : Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size)) : Strings.lenientFormat("%s (%s) must not be negative", "index", Integer.valueOf(index)));
        }
        return index;
    }

    /**
     * Returns the reference so a check and an assignment fit in one expression; a null message
     * becomes the text "null" through String.valueOf.
     */
    public static <T> T requireNonNull(T reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }

    public static <T> T requireNonNullWithFormat(T reference, String template, Object arg) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(Strings.lenientFormat(template, arg));
    }

    /**
     * Accepts 0 <= start <= end <= size. The message blames the start index first, then the end
     * index, and only then their order; start 3, end 2, size 5 gives "end index (2) must not be
     * less than start index (3)". A negative size ends in IllegalArgumentException through
     * checkNonNegativeMessage.
     */
    public static void checkRangeIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start < 0 || start > size ? checkNonNegativeMessage(start, size, "start index") : (end < 0 || end > size) ? checkNonNegativeMessage(end, size, "end index") : Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)));
        }
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied
    public static int checkPermissionGranted(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // The plain permission check runs first, and a denial there returns -1 without consulting
        // app ops.
        if (context.checkPermission(permission, myPid, myUid) == -1) {
            return -1;
        }
        // Below API 23 there is no permission-to-op mapping. A permission with no app op counts as
        // granted once the check above has passed.
        String permissionToOp = Build.VERSION.SDK_INT >= 23 ? AppOpsManager.permissionToOp(permission) : null;
        if (permissionToOp == null) {
            return 0;
        }
        // When the context reports no package name, the first package sharing this uid is used; if
        // none is found, the result is -1.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        // noteProxyOpNoThrow records the op and returns 0 (MODE_ALLOWED) when allowed; any other
        // mode maps to -2.
        return (Build.VERSION.SDK_INT >= 23 ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName) : 1) != 0 ? -2 : 0;
    }

    /**
     * The checkState variants throw IllegalStateException rather than IllegalArgumentException,
     * and format their templates the same way.
     */
    public static void checkStateOrMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkStateWithInt(boolean expression, String template, int arg) {
        if (!expression) {
            throw new IllegalStateException(Strings.lenientFormat(template, Integer.valueOf(arg)));
        }
    }

    public static void checkStateWithObject(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalStateException(Strings.lenientFormat(template, arg));
        }
    }

    /**
     * The lower bound is checked first, so when min exceeds max a value below min returns min.
     * Example: (15, 0, 10) gives 10.
     */
    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    public static float clampFloat(float value, float min, float max) {
        // NaN fails both comparisons and is returned unchanged.
        return value < min ? min : value > max ? max : value;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Orders ordinary values numerically, with -0.0 and 0.0 equal. Past the three comparisons at
     * least one side is NaN. NaN on the left only gives -1, on the right only gives 1, and two
     * NaNs give 0, so NaN sorts below every number.
     */
    public static int compareDoubles(double left, double right) {
        if (left < right) {
            return -1;
        }
        if (left > right) {
            return 1;
        }
        if (left == right) {
            return 0;
        }
        if (!Double.isNaN(right)) {
            return -1;
        }
        if (!Double.isNaN(left)) {
            return 1;
        }
        return 0;
    }

    public static boolean fitsWithinBounds(int width, int height) {
        // Integer.MIN_VALUE is rejected explicitly before the limits of 512 wide and 384 high
        // apply; other negative values pass.
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    /**
     * Walks the ContextWrapper chain through base contexts until an Activity is found. It returns
     * null at a non-wrapper context, a null base, or a wrapper whose base is itself, which would
     * otherwise loop forever.
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext == context) {
                return null;
            }
            context = baseContext;
        }
        return null;
    }

    /**
     * Throws the AssertionError itself; the return type only lets callers write throw
     * internalAssertionError(...), as assertTrueWithMessage does.
     */
    public static AssertionError internalAssertionError(String format, Object... args) {
        StringBuilder builder = new StringBuilder("INTERNAL ASSERTION FAILED: ");
        builder.append(String.format(format, args));
        throw new AssertionError(builder.toString());
    }

    /**
     * Same prefixed message, with the cause attached through initCause before throwing.
     */
    public static AssertionError internalAssertionErrorWithCause(Throwable cause, String format, Object... args) {
        StringBuilder builder = new StringBuilder("INTERNAL ASSERTION FAILED: ");
        builder.append(String.format(format, args));
        AssertionError assertionError = new AssertionError(builder.toString());
        assertionError.initCause(cause);
        throw assertionError;
    }
}
