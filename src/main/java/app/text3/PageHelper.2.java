package app.text3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.player.MediaSubtitleInfo;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.cover.FileUtils;
import app.prefs.CommentCache;
import app.barcode.EncoderContext;
import app.barcode.EncodingStep;
import app.buffer.ByteBuffers;
import app.bytes.ByteResponse;
import app.decoder.DecoderInputBuffer;
import app.image.ByteSource;
import app.media.SampleStream;
import app.options.DecodeOptions;
import app.paths.PathStrings;
import app.resource.DataReference;
import app.shape.ShapePath;
import app.strings.MessageFormatter;
import app.strings.StringHelper;
import app.transcode.Transcoder;
import com.crashlytics.android.answers.shim.KitEvent;
import com.caldenor.library.R;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.MyOrderDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.shopping.ShoppingBean;
import com.caldenor.tools.BookFileUtil;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageHelper implements Transcoder, SampleStream, EncodingStep {

    public static PageBuffer bookCache;

    public static long lastUpdate;

    public static PageHelper primary;
    public static PageHelper instance;

    public static int compareInts(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    @Override public void encode(EncoderContext context) {
        // 2 or more digits?
        int n = 0;
        String message = context.message;
        int startPos = context.position;
        int length = message.length();
        if (startPos < length) {
            n = 0;
            char ch = message.charAt(startPos);
            // This counts the run of matching characters from the current position. Only the first
            // two are consumed per call.
            while (androidx.appcompat.widget.k_2.n(ch) && startPos < length) {
                n++;
                // Next
                startPos++;
                if (startPos < length) {
                    ch = message.charAt(startPos);
                }
            }
        }
        if (n >= 2) {
            int first = context.message.charAt(context.position);
            char second = context.message.charAt(context.position + 1);
            if (!androidx.appcompat.widget.k_2.n((char) first) || !androidx.appcompat.widget.k_2.n(second)) {
                throw new IllegalArgumentException("not digits: " + (char) first + second);
            }
            // Subtracting 48 turns a char code '0' to '9' into 0 to 9.
            first -= 48;
            char code = (char) androidx.appcompat.widget.d_2.a(second, -48, first * 10, 130);
            context.codewords.append(code);

            // Both characters of the pair are consumed, so the next call starts after them.
            context.position += 2;
            return;
        }

        int c = context.getCurrentChar();
        // A non-zero mode appends a latch codeword and returns without consuming a character. The
        // position stays for the next step.
        int newMode = androidx.appcompat.widget.k_2.w(context.message, context.position, 0);

        if (newMode != 0) {
            switch (newMode) {
                case 5:
                    context.codewords.append('\u00e7');
                    context.encodingMode = 5;
                    return;
                case 1:
                    context.codewords.append('\u00e6');
                    context.encodingMode = 1;
                    return;
                case 2:
                    context.codewords.append('\u00ef');
                    context.encodingMode = 2;
                    return;
                case 3:
                    context.codewords.append('\u00ee');
                    context.encodingMode = 3;
                    return;
                case 4:
                    context.codewords.append('\u00f0');
                    context.encodingMode = 4;
                    return;
                default:
                    throw new IllegalStateException("Illegal mode: " + newMode);
            }
        }

        // Stay in mode 0
        if (androidx.appcompat.widget.k_2.p((char)c)) {
            // Shift codeword, then the character less 128
            context.codewords.append((char) 235);

            // The character is reduced by 128 before the same +1 offset used below, so code 200 is
            // written as 73.
            c -= 128;
            context.codewords.append((char)(c + 1));
            context.position++;
        } else {
            context.codewords.append((char)(c + 1));
            context.position++;
        }
    }

    public boolean checkPagesUpTo(LinkedHashMap<Integer, String> linkedHashMap, int b) {
        int maxPageZip = 0;
        requireNonNullParameter(linkedHashMap, "ttsContentLinkedHashMap");

        for (Map.Entry<Integer,String> sEntry : linkedHashMap.entrySet()) {
            requireNonNullValue(sEntry.getKey(), "entry.key");

            int key = sEntry.getKey();

            if ((AppUtils.isInteger(String.valueOf(key)))) {
                if (key > maxPageZip) maxPageZip = key;
            }
        }

        // An empty map, or one with no positive keys, leaves the maximum at 0 and returns true
        // unless b is negative.
        if (maxPageZip > b) return false;
        return true;
    }

    // Checks that every page image covered by a ".temp" entry exists in the folder
    public boolean checkPagesComplete(String fileName, String listFiles) {
        double totalPage;

        int digit = 0;
        fileName = fileName.replace(".temp", "");
        String[] sp_name = fileName.split("_");

        // The name is split on "_" as index_step_total. For "2_10_95.temp" this gives ceil(95 /
        // 10) = 10, so pages 11 to 20 are checked. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        totalPage = Math.ceil(Double.parseDouble(sp_name[2]) / Double.parseDouble(sp_name[1]));
        File listDirectory = new File(listFiles);

        if (listDirectory.exists()) {

            for (String str_image_name : listDirectory.list()) {

                if (str_image_name.contains(".jpg")) {

                    // The zero-padding width comes from the first ".jpg" name listed. "00012.jpg"
                    // gives width 5, so page 12 is looked up as "00012.jpg".
                    digit = str_image_name.substring(str_image_name.lastIndexOf("/") + 1, str_image_name.lastIndexOf(".jpg")).length();
                    break;
                }
            }
        }


        String patternDigit = "";
        if (digit != 0) {
            for (int i = 0; i < digit; i++) {
                patternDigit = StringHelper.concat(patternDigit,"0");
            }
        }else{
            // If the folder is missing or holds no ".jpg" file, a five-digit width is assumed.
            patternDigit = "00000";
        }


        NumberFormat formatter = new DecimalFormat(patternDigit);

        for (int i = 1; i <= totalPage; i++) {
            int pageNumber = (Integer.parseInt(sp_name[0]) - 1) * (int) totalPage + i;
            // The last chunk may cover fewer pages than the step. Once past the total, the
            // remaining pages count as present.
            if (pageNumber > Integer.parseInt(sp_name[2])) {
                return true;
            }
            File checkSingleFile = new File(PathStrings.begin(listFiles, "/").append(formatter.format((long) pageNumber)).append(".jpg").toString());
            if (!checkSingleFile.exists()) {
                BugReportLogger.logWarning("", MessageFormatter.format("checkJPGOK check page file no exists = ", listFiles, "/").append(formatter.format((long) pageNumber)).append(".jpg").toString());
                return false;
            }
        }
        return true;
    }

    public MediaSubtitleInfo selectSubtitle(ArrayList<MediaSubtitleInfo> arrayList) {

        for (MediaSubtitleInfo mediaSubtitleInfo : arrayList) {

            if (mediaSubtitleInfo.isDefault) {
                return mediaSubtitleInfo;
            }
        }

        // If no entry is marked default, the first one is used. An empty list throws
        // IndexOutOfBoundsException.
        MediaSubtitleInfo mediaSubtitleInfo2 = arrayList.get(0);
        requireNonNullValue(mediaSubtitleInfo2, "sutitleInfoList[0]");
        return mediaSubtitleInfo2;
    }

    // String resource for a payment status, or 0
    public int getPaymentStatusRes(String payment_status) {
        // A switch on a null String would throw NullPointerException, so null falls through to 0
        // like unknown statuses. Callers must check for 0 before using the result as a resource
        // ID.
        if (payment_status != null) {
            switch (payment_status) {
                case "REFUND_PENDING":
                    return R.string.PaymentStatus_REFUND_PENDING;
                case "INVALID":
                    return R.string.PaymentStatus_INVALID;
                case "EXPIRED":
                    return R.string.PaymentStatus_EXPIRED;
                case "REPLICATED":
                    return R.string.PaymentStatus_REPLICATED;
                case "NEW":
                    return R.string.PaymentStatus_NEW;
                case "PENDING":
                    return R.string.PaymentStatus_PENDING;
                case "REFUNDED":
                    return R.string.PaymentStatus_REFUNDED;
                case "OTHER":
                    return R.string.PaymentStatus_OTHER;
                case "CANCELED":
                    return R.string.PaymentStatus_CANCELED;
                case "UNDER_REVIEW":
                    return R.string.PaymentStatus_UNDER_REVIEW;
                case "COMPLETED":
                    return R.string.PaymentStatus_COMPLETED;
                case "FAILED":
                    return R.string.PaymentStatus_FAILED;
                default: break;
            }
        }
        return 0;
    }

    public ArrayList<ShoppingBean> toShoppingBeans(List<MyOrderDetailBean.OrderitemsBean> orderitems) {
        ArrayList<ShoppingBean> productArray = new ArrayList<>();
        if (orderitems.isEmpty()) return productArray;
        for (int i = 0, size = orderitems.size(); i < size ; i++) {
            MyOrderDetailBean.OrderitemsBean orderitemsBean = orderitems.get(i);
            ShoppingBean bean = new ShoppingBean();
            // Zero ids, zero prices and null names leave those fields unset, but the bean is still
            // added. The output keeps the input's size and order.
            if (orderitemsBean.getPid() != 0) bean.setProductId(String.valueOf(orderitemsBean.getPid()));
            if (orderitemsBean.getName() != null) bean.setTitle(orderitemsBean.getName());
            if (orderitemsBean.getPrice() != 0) bean.setPrice(String.valueOf(orderitemsBean.getPrice()));
            productArray.add(bean);
        }
        return productArray;
    }

    public boolean checkAndCountPages(Context context, String content_key, ElementDetail elementDetail, String eachBookPath) {
        int currentTotalPage = 1;

        String bookPath;
        String[] files;
        boolean zoomZip = false;

        // Without the content key nothing is scanned or deleted.
        if (!FileUtils.exists(content_key)) {
            return false;
        }

        bookPath = BookFileUtil.getBookPath((Activity) context, elementDetail);
        File unZipListDirectory = new File(bookPath);
        files = unZipListDirectory.list();

        ArrayList<String> contents = new ArrayList<>();
        zoomZip = false;

        try {
            for (String str_image_name : files) {
                if (str_image_name.contains(".temp")) {
                    File checkFile;
                    if (checkPagesComplete(str_image_name, eachBookPath)) {
                        contents.add(str_image_name);
                    } else {
                        checkFile = new File(eachBookPath + "/" + str_image_name);
                        checkFile.delete();
                    }
                    String[] sp_name = str_image_name.split("_");
                    // This is overwritten on each ".temp" entry, so only the last one listed
                    // counts.
                    currentTotalPage = Integer.parseInt(sp_name[1]);
                }
                if (str_image_name.toLowerCase().contains(".zip")) {
                    // zip files are removed
                    File deleteFile = new File(bookPath + "/" + str_image_name);
                    deleteFile.delete();
                }

            }

            // Success needs the number of complete ".temp" chunks to equal the count read from the
            // last ".temp" name seen.
            zoomZip = contents.size() == currentTotalPage;

        } catch (Exception e) {
            BugReportLogger.logToFileAsync(null, "user", android.support.v4.media.b_2.a("page mode progress 268").append(e.toString()).toString());
            e.printStackTrace();

            // Any exception ends here and the method still returns true. If the folder listing is
            // null, the loop above throws and no total page is set.
            if (files != null && files.length != 0) {
                int i = 0;

                int length = files.length;
                int jpgLenght = 0;
                while (i < length) {
                    String str_image_name = files[i];
                    if (str_image_name.contains(".jpg")) {
                        jpgLenght++;
                    }
                    i++;
                }
                elementDetail.setTotalPage(String.valueOf(jpgLenght));
            }
            zoomZip = true;
        }

        return zoomZip;
    }

    @Override public int readNothing(CommentCache formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
        buffer.flags = 4;
        return -4;
    }

    @Override
    public DataReference<byte[]> readBytes(DataReference<ByteSource> reference, DecodeOptions readOptions) {
        ByteBuffer byteBuffer = reference.get().state.loader.decoder.getData().asReadOnlyBuffer();
        AtomicReference bufferRef = ByteBuffers.BUFFER_REF;
        ByteBuffers.SafeArray safeArray;
        if (!byteBuffer.isReadOnly() && byteBuffer.hasArray()) {
            byte[] backing = byteBuffer.array();
            int arrayOffset = byteBuffer.arrayOffset();
            int limit = byteBuffer.limit();
            safeArray = new ByteBuffers.SafeArray(backing, arrayOffset, limit);
        } else {
            safeArray = null;
        }
        byte[] buffer;
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
            buffer = byteBuffer.array();
        } else {
            ByteBuffer copy = byteBuffer.asReadOnlyBuffer();
            // The copy reads from position 0 up to the limit, whatever the current position is.
            buffer = new byte[copy.limit()];
            ((Buffer) copy).position(0);
            copy.get(buffer);
        }
        return new ByteResponse(buffer);
    }

    public void buildCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        throw null;
    }

    @Override
    public void onReset() {
    }

    @Override
    public int skipData(long positionUs) {
        return 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public long elapsedOrDefault(boolean useElapsed, long start, long end, long fallback) {
        if (useElapsed) {
            return end - start;
        }
        return fallback;
    }

    public void putEventAttribute(KitEvent kitEvent, String str, String str2, String str3) {
        // A null or empty value writes nothing.
        if (!TextUtils.isEmpty(str3)) {
            if (str2.startsWith("~")) {
                // The tilde is stripped from both parts, so prefix "data." with key "~3" becomes
                // "data.3". Keys that are neither tilde keys nor the identity key are dropped.
                kitEvent.putAttribute(str.replaceFirst("~", "") + str2.replaceFirst("~", ""), str3);
                return;
            }
            if (str2.equals(android.support.v4.media.b_2.a("$").append(io.branch.referral.m_2.IdentityID.a).toString())) {
                kitEvent.putAttribute(io.branch.referral.m_2.ReferringBranchIdentity.a, str3);
            }
        }
    }

    public void putArrayAttributes(KitEvent kitEvent, JSONArray jSONArray, String str) throws JSONException {
        for (int i = 0; i < jSONArray.length(); i++) {
            // Each element gets a "~" index key so that putEventAttribute takes its tilde branch.
            putEventAttribute(kitEvent, str, android.support.v4.media.b_2.a("~").append(Integer.toString(i)).toString(), jSONArray.getString(i));
        }
    }

    public void putObjectAttributes(KitEvent kitEvent, JSONObject jSONObject, String str) throws JSONException {
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String str2 = keys.next();
            Object obj = jSONObject.get(str2);
            // Keys starting with "+" are skipped along with everything nested under them.
            if (!str2.startsWith("+")) {
                if (obj instanceof JSONObject) {
                    putObjectAttributes(kitEvent, (JSONObject) obj, androidx.appcompat.widget.i_2.a(str, str2, "."));
                } else if (obj instanceof JSONArray) {
                    StringBuilder stringBuilders2 = new StringBuilder();
                    stringBuilders2.append(str2);
                    stringBuilders2.append(".");
                    // The array prefix is built from this key alone, without the incoming prefix.
                    putArrayAttributes(kitEvent, (JSONArray) obj, stringBuilders2.toString());
                } else {
                    // Plain values pass their raw key, so only tilde keys or the identity key are
                    // recorded.
                    putEventAttribute(kitEvent, str, str2, jSONObject.getString(str2));
                }
            }
        }
    }
}
