/*
 * Static helpers used across the app. They cover reading and range-checking system properties,
 * small collection builders, character and time checks, toggling note sync rows and uploading
 * stored page-view counts. They also cover collision and overlap tests and cache bitmaps for
 * BaseDanmaku objects, routing coroutine exceptions, blurring a bitmap into an ImageView, and
 * three in-place descending quicksorts. The class keeps no state of its own: database work goes
 * through the static DatabaseHolder.database and posting through NetworkClient. The property
 * readers funnel into getSystemPropertyLong, and the sorts recurse on sub-ranges whose first and
 * last index the caller supplies.
 */
package app.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.widget.ImageView;

import com.caldenor.beans.CommonBean;
import com.caldenor.beans.ReferralRecordBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ChannelListDetail;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.PageViewDetail;
import com.caldenor.network.beans.sub.TrackItemDetail;

import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.LibraryApi;
import app.bookshelf.folder.DatabaseHolder;
import app.util.DatabaseHelper;
import app.util.PermissionTool;
import app.url.TokenAppender;
import app.url.ValidTimeAppender;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import android.database.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import master.flame.danmaku.danmaku.model.AbsDisplayer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DrawingCache;
import master.flame.danmaku.danmaku.model.android.DrawingCacheHolder;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.cjump.jni.NativeBitmapFactory;

/**
 * 工具类
 *
 */
public class CommonUtils {

    /**
     * 通过键名获取系统属性，无权限读取时返回 null
     */
    public static final String getSystemProperty(String key) {
        // Stays null both when the property is unset and when a SecurityManager denies the read,
        // so callers cannot tell the two cases apart.
        String value;
        //noinspection CatchMayIgnoreException
        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {
            value = null;
        }
        return value;
    }

    /**
     * 从系统属性读取 long 值，未设置时返回默认值，无法解析或超出范围时抛出异常
     */
    public static final long getSystemPropertyLong(String key, long def, long min, long max) {
        // Only a non-null string is parsed; an unset or unreadable property falls through to def
        // without any range check, so def may lie outside min..max.
        String text = getSystemProperty(key);
        if (text != null) {
            // Kotlin's toLongOrNull returns null instead of throwing, so non-numeric text such as
            // "abc" or an overflowing number is reported through the IllegalStateException below.
            Long parsed = kotlin.text.StringsKt.toLongOrNull(text);
            if (parsed == null) {
                String message = "System property '" + key + "' has unrecognized value '" + text + '\'';
                throw new IllegalStateException(message.toString());
            }

            long result = parsed;
            // Both bounds are inclusive: with min 1 and max 10, "10" is returned, while "11" or
            // "0" throws.
            if (min <= result && max >= result) {
                return result;
            } else {
                String message = "System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + result + '\'';
                throw new IllegalStateException(message.toString());
            }
        } else {
            return def;
        }
    }

    /**
     * 从系统属性读取 int 值；mask 含 4 时下限取 1，含 8 时上限取 Integer.MAX_VALUE
     */
    public static int getSystemPropertyInt(String key, int def, int min, int max, int mask, Object marker) {
        // Bit 4 and bit 8 of mask are independent, so mask 12 replaces both bounds and mask 0
        // keeps the caller's min and max.
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        // Because min and max are ints here, any value that passes the range check fits in an int,
        // so the narrowing cast cannot change it.
        return (int) getSystemPropertyLong(key, def, min, max);
    }

    /**
     * 从系统属性读取 long 值；mask 含 4 时下限取 1，含 8 时上限取 Long.MAX_VALUE
     */
    public static long getSystemPropertyLongWithDefaults(String key, long def, long min, long max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1L;
        }
        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }
        // Same masking as the int variant, but the widened upper bound is Long.MAX_VALUE, so with
        // mask 8 any parsable value that is at least min is accepted.
        return getSystemPropertyLong(key, def, min, max);
    }

    public static byte[] concatBytes(byte[] bArr1, byte[] bArr2) {
        // The result length is the sum of both lengths, with bArr1 first and bArr2 after it; two
        // empty arrays give an empty array, and a null argument throws NullPointerException on
        // .length.
        byte[] combined = new byte[bArr1.length + bArr2.length];
        System.arraycopy(bArr1, 0, combined, 0, bArr1.length);
        System.arraycopy(bArr2, 0, combined, bArr1.length, bArr2.length);
        return combined;
    }

    /**
     * 计算 HashMap 的初始容量，使其存放 count 个元素时不必扩容；负数原样返回
     */
    public static final int hashCapacity(int count) {
        // Negative counts skip every branch and come back unchanged.
        if (count >= 0) {
            if (count < 3) {
                // Small counts get one spare slot: 0 gives 1, 2 gives 3.
                count++;
            } else if (count < 1073741824) {
                // Divides by the default load factor 0.75 and adds one before truncating. For
                // example 10 gives 13.33 + 1 = 14, and 3 gives 5, so 10 or 3 entries stay under
                // the resize threshold.
                count = (int) (count / 0.75F + 1.0F);
            } else {
                // At or above 2^30 the division could leave the int range, so the largest int is
                // used instead.
                count = Integer.MAX_VALUE;
            }
        }
        return count;
    }

    /**
     * 取映射的第一个条目，构建不可变的单条目映射
     */
    public static final <K, V> Map<K, V> firstEntryMap(Map<? extends K, ? extends V> receiver) {
        // Only the first entry in iteration order is kept. An empty map makes iterator().next()
        // throw NoSuchElementException.
        Map.Entry<? extends K, ? extends V> entry = receiver.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }

    public static final <T> List<T> normalizeList(List<? extends T> list) {
        // Sizes 0 and 1 are swapped for immutable JDK lists; any larger list is returned as the
        // same instance, only cast, so later changes to it show through.
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return listOfOne(list.get(0));
            default:
                return (List<T>) list;
        }
    }

    public static final <T> List<T> listOfOne(T element) {
        return Collections.singletonList(element);
    }

    public static final <T> List<T> listOfItems(T... items) {
        // No arguments give the shared empty list; otherwise the varargs array is handed to
        // Kotlin's asList.
        return items.length > 0 ? kotlin.collections.ArraysKt.asList(items) : Collections.<T>emptyList();
    }

    public static final <T> ArrayList<T> toArrayList(T... items) {
        // The result is always a fresh, growable ArrayList that callers may modify.
        return items.length == 0 ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(items));
    }

    public static final <T> Set<T> setOfItems(T... items) {
        Set result;
        // The ternary never changes the length, which is never negative, so the switch simply
        // picks on items.length.
        switch (items.length > 0 ? items.length : 0) {
            case 0:
                result = Collections.emptySet();
                break;
            case 1:
                result = setOfOne(items[0]);
                break;
            default:
                // A LinkedHashSet keeps first-insertion order and drops later duplicates; it is
                // sized with hashCapacity, so 3 items give capacity 5.
                result = (Set) (new LinkedHashSet(hashCapacity(items.length)));
                kotlin.collections.ArraysKt.toCollection(items, result);
        }

        return result;
    }

    public static final <T> Set<T> setOfOne(T element) {
        return Collections.singleton(element);
    }

    /**
     * 判断char是否相等
     *
     * @param a           char a
     * @param b           char b
     * @param ignoreCase  是否忽略大小写
     */
    public static final boolean equalsIgnoreCaseChar(char a, char b, boolean ignoreCase) {
        boolean result = true;
        // Identical chars match whatever ignoreCase says.
        if (a == b) {
            return result;
        } else {
            if (ignoreCase) {
                char upperCaseA = Character.toUpperCase(a);
                char upperCaseB = Character.toUpperCase(b);
                // Compares upper-case forms first and then the lower-case forms of those, so 'a'
                // and 'A' match; the second check catches characters whose upper-case forms differ
                // but share a lower-case form.
                boolean matches = upperCaseA == upperCaseB || Character.toLowerCase(upperCaseA) == Character.toLowerCase(upperCaseB);
                result = matches;
            } else {
                result = false;
            }

            return result;
        }
    }

    /**
     * 校验进制在 2 到 36 之间，否则抛出异常
     */
    public static final int requireValidRadix(int radix) {
        // Both limits are inclusive, so 2 and 36 pass and 1 or 37 throw.
        if (2 > radix || 36 < radix) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new kotlin.ranges.IntRange(2, 36));
        }
        return radix;
    }

    /**
     * 按指定格式格式化当前时间
     */
    public static String formatCurrentDate(String strDateFormat) {
        // A new formatter is built on each call, in the default locale and time zone; a malformed
        // pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strDateFormat);//用于格式化日期
        Date dt = Calendar.getInstance().getTime();
        return simpleDateFormat.format(dt);
    }

    /**
     * 判断两个对象的文本是否相同（同一对象返回 false）
     */
    public static final boolean isSameText(BaseDanmaku receiver, BaseDanmaku note) {
        // The identity check comes first, so an object compared with itself reports false even
        // though its text is equal.
        if (receiver == note) {
            return false;
        }
        // This reference check also covers both texts being null, which counts as the same text.
        if (receiver.text == note.text) {
            return true;
        }
        // Uses CharSequence equals, so texts with the same characters in different CharSequence
        // classes may still compare unequal.
        return receiver.text != null && receiver.text.equals(note.text);
    }

    /**
     * 判断是否过期
     *
     * @param delay 间隔时间
     * @param cur   起始时间戳
     */
    public static boolean isExpired(long delay, long cur) {
        // The comparison is strict: with delay 1000 and cur exactly 1000 ms ago the result is
        // false, and at 1001 ms it is true.
        return System.currentTimeMillis() - cur > delay;
    }

    /**
     * 判断字符是否为空白字符
     */
    public static final boolean isWhitespaceChar(char receiver) {
        // Using both checks widens the set: Character.isWhitespace excludes no-break spaces such
        // as U+00A0, while isSpaceChar includes them, and tab or newline pass only through
        // isWhitespace.
        return Character.isWhitespace(receiver) || Character.isSpaceChar(receiver);
    }

    public static final boolean isValueOne(int receiver) {
        return receiver == 1;
    }

    /**
     * 笔记记录不存在时插入，存在时删除
     */
    public static void updateSyncStatus(String bookshelfId, String noteIndex, int pageNum, String type) {
        try {
            // Rows are keyed by bookshelfId and noteIndex joined with "_" plus the page, so
            // bookshelf "b", note 3, page 7 looks up note "b_3" and pageNum "7".
            String searchKey = bookshelfId + "_" + noteIndex;
            String page = String.valueOf(pageNum);
            String idSql = "note=? AND pageNum=?";
            String[] columns = new String[]{"note", "pageNum", "syncStatus"};
            String[] values = new String[]{searchKey, page, "0"};
            // syncStatus is "1" only for "delete"; "add" and any other type keep "0". These values
            // are used only if a row ends up being inserted.
            if (type.equals("delete")) {
                values = new String[]{searchKey, page, "1"};
            } else if (type.equals("add")) {
                values = new String[]{searchKey, page, "0"};
            }
            String[] whereArgs = new String[]{searchKey, page};

            DatabaseHelper queryDatabase = DatabaseHolder.database;
            Cursor cursor;
            if (queryDatabase != null) {
                // With no database the cursor stays null, the loop below does not run, and the
                // insert branch finds the database null too, so nothing is written.
                cursor = queryDatabase.queryRows(DatabaseHolder.tableNames[5], columns, idSql, whereArgs, null, null, null);
            } else {
                cursor = null;
            }
            String isFavoutie = "";
            HashMap<String, String> favoutieMap = new HashMap<>();
            // Each matching row appends its note column plus a newline, so isFavoutie ends up
            // non-empty when at least one row matched.
            while (cursor != null && cursor.moveToNext()) {
                isFavoutie = isFavoutie + cursor.getString(0) + "\n";
                favoutieMap.put(columns[0], cursor.getString(0));
                favoutieMap.put(columns[1], cursor.getString(1));
                favoutieMap.put(columns[2], cursor.getString(2));
            }
            // The cursor is closed before the insert or delete so it is not left open during the
            // write.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // No matching row leads to an insert and any match leads to deleting every row for
            // that note and page, so calling this twice with the same arguments restores the
            // starting state.
            if (isFavoutie == "") {
                DatabaseHelper insertDatabase = DatabaseHolder.database;
                if (insertDatabase != null) {
                    insertDatabase.insertRow(DatabaseHolder.tableNames[5], columns, values);
                }
            } else {
                DatabaseHelper deleteDatabase = DatabaseHolder.database;
                if (deleteDatabase != null) {
                    deleteDatabase.deleteRows(DatabaseHolder.tableNames[5], idSql, whereArgs);
                }
            }
        } catch (Exception e) {
            // Every failure, including a null type, is printed and swallowed, so callers get no
            // signal that the toggle did not happen.
            e.printStackTrace();
        }
    }

    /**
     * Reads stored page-view rows for selected channels, splits them into a library group and a
     * books group, posts each group as a JSON array, and clears the read rows only when the posts
     * succeed.
     */
    public static void uploadPageViews(List<ChannelListDetail> channel_list_details) {


        //upload page views
        ArrayList<ChannelListDetail> channels = new ArrayList<ChannelListDetail>();
        // The caller's list is copied, not modified. Channel "1" is appended when the caller's
        // list lacks it and "library" always is, so their rows are always gathered.
        channels.addAll(channel_list_details);
        // Scans the whole list rather than stopping at the first match; any entry whose id is "1"
        // counts.
        boolean hasDefault = false;
        for (ChannelListDetail cd : channel_list_details) {
            if ("1".equals(cd.getId())) {
                hasDefault = true;
            }
        }
        ChannelListDetail default_cd = new ChannelListDetail();
        default_cd.setId("1");
        if (!hasDefault) {
            channels.add(default_cd);
        }
        ChannelListDetail library_cd = new ChannelListDetail();
        library_cd.setId("library");
        channels.add(library_cd);
        ArrayList<PageViewDetail> pageviews = new ArrayList<PageViewDetail>();
        ArrayList<String> readChannels = new ArrayList<String>();
        for (int index = 0; index < channels.size(); index++) {
            String ch_id = channels.get(index).getId();
            // A channel is read only when PermissionTool.isChannelExpired reports it or it is
            // "library", so channels that are not expired keep their rows for a later call.
            if (PermissionTool.isChannelExpired(ch_id) || ch_id.equals("library")) {
                String dateColumns[] = new String[]{"endDate", "productID", "progress"};//获取结束时间、产品的ID，进度
                String dateWhere = "cannel=?";
                String dateWhereArg[] = new String[]{ch_id};//查询条件
                Cursor dateCursor = DatabaseHolder.database.queryRows(DatabaseHolder.tableNames[3], dateColumns, dateWhere, dateWhereArg, null, null, null);
                // Each row becomes one PageViewDetail holding endDate, productID and progress as
                // strings, tagged with the channel it was read for.
                while (dateCursor.moveToNext()) {
                    PageViewDetail pvd = new PageViewDetail();
                    pvd.setDate(dateCursor.getString(0));
                    pvd.setProductId(dateCursor.getString(1));
                    pvd.setCount(dateCursor.getString(2));
                    pvd.setChannelId(ch_id);
                    if (!ch_id.equals("0")) {//频道 0 不上传数据
                        pageviews.add(pvd);
                    }
                }
                dateCursor.close();
                // The channel is recorded even when it gave no rows or only channel "0" rows, so
                // it is included in the clean-up delete below.
                readChannels.add(ch_id);
            }
        }

        // With no collected rows nothing is posted and nothing is deleted.
        if (pageviews.size() > 0) {
            String book_pv_result = "";
            String library_pv_result = "";
            //products of library
            ArrayList<PageViewDetail> library_pageviews = new ArrayList<PageViewDetail>();
            //products of prisaria
            ArrayList<PageViewDetail> books_pageviews = new ArrayList<PageViewDetail>();
            for (PageViewDetail pvd : pageviews) {

                // A row goes to the library group only when its channel id equals "library"; every
                // other channel, including "1", goes to the books group.
                if (pvd.getChannelId() != null && pvd.getChannelId().equals("library")) {
                    library_pageviews.add(pvd);
                } else {
                    books_pageviews.add(pvd);
                }
            }

            if (library_pageviews.size() != 0) {
                // Throws NullPointerException if LibraryApi has no instance, which aborts the rest
                // of the upload.
                Objects.requireNonNull(LibraryApi.getInstance());

                // The token and validTime go out as headers and also as query parameters on the
                // URL built below.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", CommonBean.getToken());
                headers.put("validTime", String.valueOf(CommonBean.getValidTime()));

                JSONArray arg = new JSONArray();
                // A parse failure on productId or count skips only that row, and the other rows
                // are still posted. Rows with an empty productId are skipped.
                for (PageViewDetail pvd : library_pageviews) {
                    try {
                        if (!pvd.getProductId().equals("")) {
                            JSONObject item = new JSONObject();
                            item.put("productId", Integer.parseInt(pvd.getProductId()));
                            item.put("date", pvd.getDate());
                            item.put("count", Long.parseLong(pvd.getCount()));
                            item.put("channelId", pvd.getChannelId());
                            arg.put(item);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The query string is built by writing each parameter name and then letting the
                // appender add its value, so the order of these steps fixes the final URL.
                String library_upload_url = "https://" + ApiBase.baseUrl + "/api/mobile/library/3.0/book/pv";
                library_upload_url += "?validTime=";
                library_upload_url = ValidTimeAppender.appendValidTime(library_upload_url);
                library_upload_url += "&token=";
                library_upload_url = TokenAppender.appendToken(library_upload_url);

                // The reply text is kept for the success check below, where only the exact string
                // "0" counts; a group whose rows were all skipped still posts "[]".
                library_pv_result = NetworkClient.doPostMap(library_upload_url, headers, arg.toString(), "application/json;charset=UTF-8");
            }
            if (books_pageviews.size() != 0) {
                // Throws NullPointerException if PrisaRiaApi has no instance.
                Objects.requireNonNull(PrisaRiaApi.getInstance());

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token", CommonBean.getToken());
                headers.put("validTime", String.valueOf(CommonBean.getValidTime()));

                JSONArray arg = new JSONArray();
                for (PageViewDetail pvd : books_pageviews) {
                    try {
                        if (!pvd.getProductId().equals("")) {
                            JSONObject item = new JSONObject();
                            item.put("productId", Integer.parseInt(pvd.getProductId()));
                            item.put("date", pvd.getDate());
                            item.put("count", Long.parseLong(pvd.getCount()));
                            // Unlike the library group, which sends the string "library", this
                            // group must parse the channel id as a long. A NumberFormatException
                            // skips only that row, and the other rows are still posted.
                            item.put("channelId", Long.parseLong(pvd.getChannelId()));
                            arg.put(item);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String book_upload_url = "https://" + ApiBase.baseUrl + "/api/mobile/prisaria/3.0/book/pv";
                book_upload_url += "?validTime=";
                book_upload_url = ValidTimeAppender.appendValidTime(book_upload_url);
                book_upload_url += "&token=";
                book_upload_url = TokenAppender.appendToken(book_upload_url);

                // Both posts run one after the other on the calling thread.
                book_pv_result = NetworkClient.doPostMap(book_upload_url, headers, arg.toString(), "application/json;charset=UTF-8");
            }

            // The table is cleared only when every group that had rows got "0" back; a group with
            // no rows needs no reply. Clearing removes the rows of every channel that was read,
            // including channel "0" rows that were never uploaded.
            if ((book_pv_result != null && library_pv_result != null && book_pv_result.equals("0") && library_pv_result.equals("0") && library_pageviews.size() != 0 && books_pageviews.size() != 0) ||
                    (library_pv_result != null && library_pv_result.equals("0") && library_pageviews.size() != 0 && books_pageviews.size() == 0) ||
                    (book_pv_result != null && book_pv_result.equals("0") && books_pageviews.size() != 0 && library_pageviews.size() == 0)) {
                try {
                    for (String readChannel : readChannels) {
                        DatabaseHolder.database.deleteRows(DatabaseHolder.tableNames[3], "cannel=?", new String[]{readChannel});
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 判断两个对象在时间窗口内是否会相撞
     */
    public static boolean willCollide(IDisplayer activity, BaseDanmaku source1, BaseDanmaku source2, long timeWindow, long currentTime) {
        // Objects of different types never collide.
        int type1 = source1.getType();
        int type2 = source2.getType();
        if (type1 != type2) {
            return false;
        }
        // A timed-out first object never collides, whatever the second one is.
        if (source1.isTimeOut()) {
            return false;
        }
        // Once the types match and source1.isTimeOut() is false, a second object at or before the first
        // always counts as colliding, without the window check.
        long delta = source2.getActualTime() - source1.getActualTime();
        if (delta <= 0L) {
            return true;
        }
        // Outside the window, or when either object reports isOutside, there is no collision.
        if (Math.abs(delta) < timeWindow && !source1.isOutside() && !source2.isOutside()) {
            // Types 4 and 5 collide whenever they are inside the window. Other types must also
            // overlap, either at currentTime or at source1.getActualTime() + source1.duration.value.
            if (type1 != 5 && type1 != 4) {
                return isOverlapping(activity, source1, source2, currentTime)
                        || isOverlapping(activity, source1, source2, source1.getActualTime() + source1.duration.value);
            }
            return true;
        }
        return false;
    }

    /**
     * 判断两个对象在指定时间是否重叠
     */
    public static boolean isOverlapping(IDisplayer activity, BaseDanmaku source1, BaseDanmaku source2, long define_time) {

        // Both boxes are taken at the same define_time, so they are compared at one moment.
        float[] box1 = source1.getRectAtTime(activity, define_time);
        float[] box2 = source2.getRectAtTime(activity, define_time);

        // If either object cannot give a box at that time, the pair is treated as not overlapping.
        if (box1 == null || box2 == null) {
            return false;
        }

        int type1 = source1.getType();
        int type2 = source2.getType();

        if (type1 == type2) {
            // For type 1, index 0 of the second array must be below index 2 of the first; for type
            // 6, index 2 of the second must exceed index 0 of the first. Any other type, or
            // differing types, gives false.
            if (type1 == 1 && box2[0] < box1[2]) {
                return true;
            } else if (type1 == 6 && box2[2] > box1[0]) {
                return true;
            }
        }

        return false;

    }


    /**
     * The throwable goes to the CoroutineExceptionHandler in context if there is one. With no
     * handler, or when the handler throws, it goes to handleUncaughtCoroutineException instead.
     */
    public static final void handleCoroutineException(kotlin.coroutines.CoroutineContext context, Throwable throwable) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, throwable);
                return;
            }
        } catch (Throwable e) {
            // If the handler rethrows the same throwable, it is passed on unchanged. Otherwise the
            // handler's failure is wrapped, and the wrapper and the original are passed to
            // addSuppressed.
            if (throwable != e) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", e);
                kotlin.ExceptionsKt.addSuppressed(wrapped, throwable);
                throwable = wrapped;
            }

            kotlinx.coroutines.CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, throwable);
            return;
        }

        // Reached only when the context has no CoroutineExceptionHandler.
        kotlinx.coroutines.CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, throwable);
    }

    /**
     * 设置文本，包含 "/n" 时按其拆分为多行
     */
    public static void setSplitText(BaseDanmaku source, CharSequence text) {
        // The text is always stored, even when empty or without a separator.
        source.text = text;
        if (!TextUtils.isEmpty(text)) {
            //在此加入文字换行操作
            if (text.toString().contains("/n")) {
                // The separator is the two characters '/' and 'n', not a newline. The limit -1
                // keeps trailing empty pieces, so "a/nb" gives ["a", "b"] and "a/n" gives ["a",
                // ""].
                String[] lines = String.valueOf(source.text).split("/n", -1);
                if (lines.length > 1) {
                    // lines is only ever assigned here; when text has no separator, source.lines
                    // keeps whatever it held before.
                    source.lines = lines;
                }
            }
        }
    }

    /**
     * 读取 Reader 中的全部文本
     */
    public static final String readText(Reader receiver) throws IOException {
        StringWriter buffer = new StringWriter();
        // Reads in chunks of up to 8192 chars until read returns -1. The Reader is not closed
        // here, so the caller still owns it.
        char[] charArray = new char[8192];

        for (int nRead = receiver.read(charArray); nRead >= 0; nRead = receiver.read(charArray)) {
            buffer.write(charArray, 0, nRead);
        }

        return buffer.toString();
    }

    /**
     * 构建绘制缓存；硬件加速且缓存超过最大尺寸时切分为多块位图
     */
    public static DrawingCache renderTiles(BaseDanmaku item, IDisplayer activity, DrawingCache tiles, int config) {
        DrawingCache scene;
        // A null tiles argument gets a fresh DrawingCache; otherwise the given cache is filled in
        // place and returned.
        if (tiles == null) {
            scene = new DrawingCache();
        } else {
            scene = tiles;
        }

        // Fractional paint sizes are rounded up so no edge of the text is clipped, for example
        // 120.2 by 30.0 gives a 121 by 30 bitmap.
        int textureWidth = (int) Math.ceil(item.paintWidth);
        int textureHeight = (int) Math.ceil(item.paintHeight);
        int px = ((AndroidDisplayer) activity).getDensityDpi();
        DrawingCacheHolder holder = scene.mHolder;
        Bitmap reused;
        // The existing bitmap is reused only when it is at least as large in both dimensions; it
        // is cleared to transparent, and old tiles are dropped so none of the previous content
        // survives.
        if (textureWidth <= holder.width && textureHeight <= holder.height && (reused = holder.bitmap) != null) {
            reused.eraseColor(0);
            holder.canvas.setBitmap(holder.bitmap);
            holder.recycleBitmapArray();
        } else {
            // The old bitmap is released before a bitmap of the exact new size is allocated.
            if (holder.bitmap != null) {
                holder.recycle();
            }
            holder.width = textureWidth;
            holder.height = textureHeight;
            Bitmap created = holder.bitmap = NativeBitmapFactory.a(textureWidth, textureHeight,
                    config == 32 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
            // Density is applied only when the displayer reports a positive value.
            if (px > 0) {
                holder.mDensity = px;
                created.setDensity(px);
            }
            Canvas holderCanvas = holder.canvas;
            if (holderCanvas == null) {
                holder.canvas = new Canvas(holder.bitmap);
                holder.canvas.setDensity(px);
            } else {
                holderCanvas.setBitmap(holder.bitmap);
            }
        }

        int rowBytes = scene.mHolder.bitmap.getRowBytes();
        // mSize records the bytes the bitmap takes, its height times its row bytes, which can
        // exceed width times 4 because of row padding.
        scene.mSize = scene.mHolder.bitmap.getHeight() * rowBytes;
        DrawingCacheHolder cache = scene.mHolder;
        if (cache.bitmap == null) {
            cache = null;
        }
        if (cache != null) {
            ((AbsDisplayer) activity).drawDanmaku(item, cache.canvas, 0.0F, 0.0F, true);
            // Tiling is considered only for hardware-accelerated displayers, and the previous
            // tiles are released first.
            if (activity.isHardwareAccelerated()) {
                AndroidDisplayer displayer = (AndroidDisplayer) activity;
                int width = displayer.getWidth();
                int height = displayer.getHeight();
                int maxWidth = displayer.getMaximumCacheWidth();
                int maxHeight = displayer.getMaximumCacheHeight();
                cache.recycleBitmapArray();
                int cacheWidth = cache.width;
                if (cacheWidth > 0) {
                    int cacheHeight = cache.height;
                    // Tiling happens only when the bitmap exceeds the maximum width or height;
                    // otherwise cache.bitmapArray is left as it was.
                    if (cacheHeight > 0 && cache.bitmap != null && (cacheWidth > maxWidth || cacheHeight > maxHeight)) {
                        int tileMaxWidth = Math.min(maxWidth, width);
                        int tileMaxHeight = Math.min(maxHeight, height);
                        // Counts are rounded up so the tiles cover the whole bitmap. For example a
                        // width of 2400 with tile limit min(2048, 1080) = 1080 gives 3 columns of
                        // 800 pixels.
                        int columns = cacheWidth / tileMaxWidth + (cacheWidth % tileMaxWidth == 0 ? 0 : 1);
                        int rows = cacheHeight / tileMaxHeight + (cacheHeight % tileMaxHeight == 0 ? 0 : 1);
                        int tileWidth = cacheWidth / columns;
                        int tileHeight = cacheHeight / rows;
                        Bitmap[][] tileBitmaps = new Bitmap[rows][columns];
                        if (cache.canvas == null) {
                            Canvas canvas = cache.canvas = new Canvas();
                            int density = cache.mDensity;
                            if (density > 0) {
                                canvas.setDensity(density);
                            }
                        }
                        Rect src = new Rect();
                        Rect dst = new Rect();
                        // Each tile is a new ARGB_8888 bitmap, and the matching region of the full
                        // bitmap is copied into it through the shared canvas.
                        for (int row = 0; row < rows; row++) {
                            for (int column = 0; column < columns; column++) {
                                Bitmap[] rowBitmaps = tileBitmaps[row];
                                Bitmap tile = NativeBitmapFactory.a(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                                rowBitmaps[column] = tile;
                                int density = cache.mDensity;
                                if (density > 0) {
                                    tile.setDensity(density);
                                }
                                cache.canvas.setBitmap(tile);
                                int left = column * tileWidth;
                                int top = row * tileHeight;
                                src.set(left, top, left + tileWidth, top + tileHeight);
                                dst.set(0, 0, tile.getWidth(), tile.getHeight());
                                cache.canvas.drawBitmap(cache.bitmap, src, dst, null);
                            }
                        }
                        // The canvas is pointed back at the full bitmap so later drawing through
                        // cache.canvas lands there, not on the last tile.
                        cache.canvas.setBitmap(cache.bitmap);
                        // The tile grid is stored row by row, indexed [row][column].
                        cache.bitmapArray = tileBitmaps;
                    }
                }
            }
        }
        return scene;
    }

    /**
     * 把毫秒数转化为时分秒格式
     */
    public static String formatDuration(long ms) {
        // Hours are whole hours; minutes and seconds are what remains after removing larger units.
        // For example 3723000 ms gives 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, which formats
        // as "01:02:03".
        long hours_ = TimeUnit.MILLISECONDS.toHours(ms);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
        long minutes_ = minutes - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms));

        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms);
        long seconds_ = seconds - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms));

        // Under one hour the hour part is left out, so 65000 ms gives "01:05"; values of 10 or
        // more are not padded, so 100 hours shows "100".
        if (hours_ != 0) {
            return String.format("%s:%s:%s", hours_ < 10 ? "0" + String.valueOf(hours_) : String.valueOf(hours_), minutes_ < 10 ? "0" + String.valueOf(minutes_) : String.valueOf(minutes_), seconds_ < 10 ? "0" + String.valueOf(seconds_) : String.valueOf(seconds_));
        } else {
            return String.format("%s:%s", minutes_ < 10 ? "0" + String.valueOf(minutes_) : String.valueOf(minutes_), seconds_ < 10 ? "0" + String.valueOf(seconds_) : String.valueOf(seconds_));
        }

    }

    /**
     * 模拟高斯模糊效果
     */
    public static void blurIntoView(ImageView view, Bitmap original) {
        if (original == null || view == null) {
            return;
        }

        Context context = view.getContext();

        // The image is forced to 100 by 100 without keeping its aspect ratio, which also keeps the
        // blur work small.
        Bitmap inlay = Bitmap.createScaledBitmap(original, 100, 100, false);
        // output starts as a bitmap built from the scaled image, and the blurred pixels are copied
        // into it below.
        Bitmap output = Bitmap.createBitmap(inlay);


        RenderScript rsContext = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript =
                ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));
        Allocation alloc = Allocation.createFromBitmap(rsContext, inlay);
        Allocation outAlloc = Allocation.createFromBitmap(rsContext, output);
        // A radius of 5 lies within the (0, 25] range that ScriptIntrinsicBlur accepts.
        blurScript.setRadius(5);
        blurScript.setInput(alloc);
        blurScript.forEach(outAlloc);
        outAlloc.copyTo(output);
        // All RenderScript objects are destroyed before returning, so only the output bitmap
        // outlives this call.
        alloc.destroy();
        outAlloc.destroy();
        blurScript.destroy();
        rsContext.destroy();

        view.setImageBitmap(output);
    }

    /**
     * 按发布日期降序快速排序
     */
    public static TrackItemDetail[] sortByPublishDate(TrackItemDetail[] tempTrack, int lo, int hi) {
        // A Hoare-style quicksort on the inclusive range lo..hi, where larger strings move to the
        // front; callers pass 0 and length - 1 for a full sort.
        try {
            int i = lo;
            int j = hi;
            // Dates are compared as plain strings, so the order is lexicographic: "c", "a", "b"
            // becomes "c", "b", "a".
            String midVal = tempTrack[(lo + hi) / 2].getPublishDate();

            while (true) {
                while (tempTrack[i].getPublishDate().compareTo(midVal) > 0) {
                    i++;
                }

                while (tempTrack[j].getPublishDate().compareTo(midVal) < 0) {
                    j--;
                }

                // Swapping and then stepping both indices past the pair guarantees progress even
                // when both elements equal the pivot.
                if (i <= j) {
                    TrackItemDetail temp = tempTrack[i];
                    tempTrack[i] = tempTrack[j];
                    tempTrack[j] = temp;
                    i++;
                    j--;
                }
                if (i >= j) {
                    break;
                }
            }


            // After partitioning, lo..j holds only elements not below the pivot and i..hi only
            // elements not above it, so each side is sorted on its own.
            if (j > lo) {
                sortByPublishDate(tempTrack, lo, j);
            }
            if (i < hi) {
                sortByPublishDate(tempTrack, i, hi);
            }
        } catch (Exception e) {
            // Any failure, such as a null publish date, is printed and swallowed, and the array is
            // returned partly sorted.
            e.printStackTrace();
        }

        return tempTrack;
    }


    /**
     * sort element lists by modified
     */
    public static ArrayList<ElementDetail> sortByModified(ArrayList<ElementDetail> tempElement, int lo, int hi) {
        // Same descending lexicographic quicksort as sortByPublishDate but on a list, without the
        // catch, so a null modified value throws NullPointerException to the caller.
        int i = lo;
        int j = hi;
        String midVal = tempElement.get((lo + hi) / 2).getModified();

        while (true) {
            while (tempElement.get(i).getModified().compareTo(midVal) > 0) {
                i++;
            }

            while (tempElement.get(j).getModified().compareTo(midVal) < 0) {
                j--;
            }

            if (i <= j) {
                ElementDetail temp = tempElement.get(i);
                tempElement.set(i, tempElement.get(j));
                tempElement.set(j, temp);
                i++;
                j--;
            }
            if (i >= j) {
                break;
            }
        }


        if (j > lo) {
            sortByModified(tempElement, lo, j);
        }
        if (i < hi) {
            sortByModified(tempElement, i, hi);
        }
        return tempElement;
    }


    /**
     * sort list by end time
     */
    public static <T> ArrayList<T> sortByEndTime(ArrayList<T> tempElement, int lo, int hi) {
        int i = lo;
        int j = hi;
        String midVal;
        // Only element 0 is checked, so the whole list is treated as ReferralRecordBean items; an
        // empty list makes get(0) throw IndexOutOfBoundsException.
        if (tempElement.get(0) instanceof ReferralRecordBean) {
            midVal = ((ReferralRecordBean) tempElement.get((lo + hi) / 2)).getEndTime();
            // Partitions by end-time strings in descending order, exactly as sortByModified does.
            while (true) {
                while (((ReferralRecordBean) tempElement.get(i)).getEndTime().compareTo(midVal) > 0) {
                    i++;
                }

                while (((ReferralRecordBean) tempElement.get(j)).getEndTime().compareTo(midVal) < 0) {
                    j--;
                }

                if (i <= j) {
                    T temp = tempElement.get(i);
                    tempElement.set(i, tempElement.get(j));
                    tempElement.set(j, temp);
                    i++;
                    j--;
                }
                if (i >= j) {
                    break;
                }
            }
        } else {
            // 非 ReferralRecordBean 列表不排序
            return tempElement;
        }


        // Each recursive call checks element 0 again, which is always the same element.
        if (j > lo) {
            sortByEndTime(tempElement, lo, j);
        }
        if (i < hi) {
            sortByEndTime(tempElement, i, hi);
        }
        return tempElement;
    }
}
