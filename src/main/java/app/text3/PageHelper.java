/*
 * Bundles several unrelated helpers that share one static pool and one exception path. Null checks
 * and Kotlin-style throws all build their exception and pass it through trimStackTrace, which
 * removes this class's own frames. PageBuffer objects are pooled through obtain and recycle, which
 * share bookCache and lastUpdate under the PageHelper.class lock; a buffer taken with obtain must
 * have next and prev cleared before it is recycled. Page images and their download chunks are
 * checked through zero-padded ".jpg" names: checkAndCountPages calls checkPagesComplete for each
 * ".temp" entry, and buildPageModels uses the same padding rule. logEvent flattens JSON into
 * analytics attributes via putObjectAttributes, putArrayAttributes and putEventAttribute. The
 * class also acts as an encoding step, a GIF-to-bytes transcoder and a sample stream that never
 * yields data.
 */
package app.text3;

import android.content.Context;

import com.crashlytics.android.answers.shim.AnswersOptionalLogger;
import com.crashlytics.android.answers.shim.KitEvent;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import app.barcode.EncodingStep;
import app.ink.CanvasState;
import app.ink.PagesModel;
import app.ink.StrokeData;
import app.logging.ErrorLogger;
import app.strings.StringHelper;
import app.util.AppUtils;
import app.util.BugReportLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kotlin.KotlinNullPointerException;
import kotlin.UninitializedPropertyAccessException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.app.Activity;
import android.text.TextUtils;
import app.player.MediaSubtitleInfo;
import app.cover.FileUtils;
import com.google.android.exoplayer2.FormatHolder;
import app.barcode.EncoderContext;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.exoplayer2.source.SampleStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.google.android.material.shape.ShapePath;
import app.strings.MessageFormatter;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.MyOrderDetailBean;
import com.caldenor.shopping.ShoppingBean;
import com.caldenor.tools.BookFileUtil;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONException;

public class PageHelper implements EncodingStep, ResourceTranscoder<GifDrawable, byte[]>, SampleStream {


    /**
     * Set by getInstance on its first call and returned unchanged afterwards.
     */
    public static PageHelper instance = null;
    /**
     * Byte budget held by the pool: recycle adds 8192 for each buffer it keeps, capped at 65536,
     * and obtain subtracts 8192 for each buffer it hands out, so at most eight buffers are ever
     * pooled.
     */
    public static long lastUpdate;
    /**
     * Head of the pool, a stack linked through each buffer's next field; obtain and recycle touch
     * it only while holding the PageHelper.class lock.
     */
    public static PageBuffer bookCache;
    public static PageHelper primary;

    /**
     * The type argument is not stored; getInstance passes 12.
     */
    public PageHelper(int type) {
    }

    /**
     * Puts a buffer back into the pool. A buffer still linked to a neighbour (next or prev set) is
     * rejected with IllegalArgumentException, and a shared buffer is quietly left out of the pool.
     */
    public static void recycle(PageBuffer buffer) {
        if (buffer.next != null || buffer.prev != null) {
            throw new IllegalArgumentException();
        } else if (!buffer.shared) {
            synchronized (PageHelper.class) {
                // Kept only while the budget stays within 65536: with 57344 held the total is
                // 65536 and the buffer is pooled, but with 65536 held the total of 73728 is too
                // large and the buffer is simply not kept.
                long total = lastUpdate + 8192;
                if (total <= 65536) {
                    lastUpdate = total;
                    buffer.next = bookCache;
                    // Resetting limit and pos means obtain always hands out an empty buffer.
                    buffer.limit = 0;
                    buffer.pos = 0;
                    bookCache = buffer;
                }
            }
        }
    }

    /**
     * Drops every frame from the top down to and including the last frame of className, so the
     * trace begins at the caller. For frames [PageHelper.requireNonNull, PageHelper.checkNotNull,
     * Caller.run], lastIndex is 1 and the copy keeps only Caller.run. If no frame matches,
     * lastIndex stays -1, the copy starts at 0 and the trace is left whole.
     */
    public static <T extends Throwable> T trimStackTrace(T throwable, String className) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        int index = 0;
        // find the last frame that belongs to the given class
        while (index < length) {
            if (className.equals(stackTrace[index].getClassName())) {
                lastIndex = index;
            }
            index++;
        }
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, ++lastIndex, length));
        return throwable;
    }

    /**
     * Plain string concatenation; a null value is appended as "null". concat2 below gives the same
     * result.
     */
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String concat2(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * Pops the pool head and returns its share of the budget. If the pool is empty, a new
     * PageBuffer is built. Clearing next lets recycle accept the buffer again later.
     */
    public static PageBuffer obtain() {
        synchronized (PageHelper.class) {
            PageBuffer buffer = bookCache;
            if (buffer != null) {
                bookCache = buffer.next;
                buffer.next = null;
                lastUpdate -= 8192;
                return buffer;
            }
            return new PageBuffer();
        }
    }

    /**
     * Always throws a KotlinNullPointerException with the helper frames removed; it never returns
     * normally.
     */
    public static void throwNullPointer() {
        NullPointerException exception = new KotlinNullPointerException();
        throw trimStackTrace(exception, PageHelper.class.getName());
    }

    public static void throwUninitialized(String propertyName) {
        // For a propertyName of "adapter" the message reads "lateinit property adapter has not
        // been initialized".
        String message = "lateinit property " + propertyName + " has not been initialized";
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
        throw trimStackTrace(exception, PageHelper.class.getName());
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
     * first.equals(second) decides.
     */
    public static boolean areEqual(Object first, Object second) {
        boolean result = (first == null) ? second == null : first.equals(second);
        return result;
    }

    /**
     * Throws IllegalStateException with "<name> must not be null" for a null value and returns
     * quietly otherwise. requireNonNullValue and checkExpressionNotNull both route here.
     */
    public static void requireNotNullState(Object value, String name) {
        if (value == null) {
            String message = StringHelper.concat(name, " must not be null");
            IllegalStateException exception = new IllegalStateException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    /**
     * Throws a NullPointerException with no message; checkNotNull delegates here.
     */
    public static void requireNonNull(Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    public static void requireNonNullValue(Object value, String expression) {
        requireNotNullState(value, expression);
    }

    public static void checkNotNull(Object value) {
        requireNonNull(value);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        requireNotNullState(value, expression);
    }

    /**
     * Goes through one more stack frame than a direct requireNonNullParameter call before
     * buildNullParameterMessage reads its fixed stack depth.
     */
    public static void checkParameterNotNull(Object value, String name) {
        requireNonNullParameter(value, name);
    }

    /**
     * Same test and message text as requireNotNullState, but throws NullPointerException instead.
     */
    public static void requireNonNullMessage(Object value, String name) {
        if (value == null) {
            String message = StringHelper.concat(name, " must not be null");
            NullPointerException exception = new NullPointerException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    /**
     * The message names the method taken from the stack, for example "Parameter specified as
     * non-null is null: method Foo.bar, parameter list".
     */
    public static void requireNonNullParameter(Object value, String name) {
        if (value == null) {
            String message = buildNullParameterMessage(name);
            NullPointerException exception = new NullPointerException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    /**
     * Builds the same message as requireNonNullParameter but throws IllegalArgumentException.
     */
    public static void requireNonNullArgument(Object value, String name) {
        if (value == null) {
            String message = buildNullParameterMessage(name);
            IllegalArgumentException exception = new IllegalArgumentException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    /**
     * Reads the current thread's stack at the fixed index 4, so the method it names depends on how
     * many frames lie above it. It must be reached through a require helper with the usual call
     * depth for that index to land on the intended frame.
     */
    public static String buildNullParameterMessage(String parameterName) {
        // frame of the method that received the null argument
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

        StringBuilder message = new StringBuilder();

        String className = caller.getClassName();
        message.append("Parameter specified as non-null is null: method ")
                .append(className)
                .append(".");

        String methodName = caller.getMethodName();
        message.append(methodName)
                .append(", parameter ")
                .append(parameterName);

        String result = message.toString();
        return result;
    }

    /**
     * Builds the shared instance on the first call and returns the same object afterwards.
     */
    public static PageHelper getInstance(){
        if(instance == null)
            instance = new PageHelper(12);

        return instance;
    }

    /**
     * Maps a payment type code to its title string resource, matching case-sensitively. The NEWEB_
     * and SPGATEWAY_ codes for one-click, Alipay, credit card and MMK share one resource each; for
     * example, both "SPGATEWAY_ALIPAY" and "NEWEB_ALIPAY" give R.string.NEWEB_ALIPAY. A null or
     * unknown code gives R.string.PaymentStatus_OTHER.
     */
    public int getPaymentTitleRes(String paymentType){
        if (paymentType != null) {
            switch (paymentType) {
                case "LINE_PAY":
                    return R.string.LinePay;
                case "NEWEB_ONECLICK":
                    return R.string.NEWEB_ONECLICK;
                case "PAYPAL_WPS":
                    return R.string.PAYPAL_WPS;
                case "SPGATEWAY_MMK":
                    return R.string.NEWEB_MMK;
                case "NEWEB_CREDIT_CARD":
                    return R.string.NEWEB_CREDIT_CARD;
                case "APP_STORE_AUTORENEWABLE":
                    return R.string.APP_STORE_AUTORENEWABLE;
                case "NEWEB_ALIPAY":
                    return R.string.NEWEB_ALIPAY;
                case "SPGATEWAY_ONECLICK":
                    return R.string.NEWEB_ONECLICK;
                case "SPGATEWAY_ALIPAY":
                    return R.string.NEWEB_ALIPAY;
                case "SPGATEWAY_CREDIT_CARD":
                    return R.string.NEWEB_CREDIT_CARD;
                case "STORED_VALUE":
                    return R.string.STORED_VALUE;
                case "NEWEB_MMK":
                    return R.string.NEWEB_MMK;
                default:
                    return R.string.PaymentStatus_OTHER;
            }
        } else {
            return R.string.PaymentStatus_OTHER;
        }
    }

    /**
     * Parses page-link XML into one StrokeData per Page element, in document order, reusing its
     * fields: PageNo goes to width, GoPage to height, GoWeb to label, PageSize to defaultSize and
     * Location to values. Parse, I/O and parser-setup failures are logged, reported and give null.
     * A missing PageNo, Action or Location element, or a value that is not a number, throws an
     * unchecked exception that none of the catch blocks handles.
     */
    public ArrayList<StrokeData> parsePageList(Context context, String xml) {
        try {
            ArrayList<StrokeData> pages = new ArrayList<StrokeData>();
            // The string is encoded with the platform default charset before the parser reads it.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off loading of external general and parameter entities before the document
                // builder is created.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // the platform parser may not support these features
            }
            NodeList nodeList = factory.newDocumentBuilder().parse(byteArrayInputStream)
                    .getDocumentElement().getElementsByTagName("Page");
            for (int i = 0; i < nodeList.getLength(); ++i) {
                StrokeData bean = new StrokeData();
                Element element = (Element)nodeList.item(i);
                // PageNo is required: if it is absent, item(0) is null and this line throws
                // NullPointerException.
                bean.width = Integer.parseInt(element.getElementsByTagName("PageNo").item(0).getTextContent());
                if (element.getElementsByTagName("GoPage") != null && element.getElementsByTagName("GoPage").item(0) != null) {
                    bean.height = Integer.parseInt(element.getElementsByTagName("GoPage").item(0).getTextContent());
                }
                if (element.getElementsByTagName("GoWeb") != null && element.getElementsByTagName("GoWeb").item(0) != null) {
                    bean.label = String.valueOf(element.getElementsByTagName("GoWeb").item(0).getTextContent());
                }
                if (element.getElementsByTagName("PageSize") != null && element.getElementsByTagName("PageSize").item(0) != null) {
                    // PageSize must hold at least two comma-separated numbers; "595.0,842.0"
                    // becomes {595.0, 842.0}.
                    String[] sizeParts = String.valueOf(element.getElementsByTagName("PageSize").item(0).getTextContent()).split(",");
                    float[] pageSize = new float[]{Float.parseFloat(sizeParts[0]), Float.parseFloat(sizeParts[1])};
                    bean.defaultSize = pageSize;
                }
                // the Action node is required but its text is not used
                element.getElementsByTagName("Action").item(0).getTextContent();
                // Location must hold at least four comma-separated numbers, read as two corner
                // points x1,y1,x2,y2.
                String[] locationParts = String.valueOf(element.getElementsByTagName("Location").item(0).getTextContent()).split(",");
                BugReportLogger.logWarning("", "destpage setPageNo =  " + bean.width);
                BugReportLogger.logWarning("", "destpage Location =  " + element.getElementsByTagName("Location").item(0).getTextContent());
                float[] rect = new float[locationParts.length];
                int index = 0;
                while (index < locationParts.length) {
                    rect[index] = Float.parseFloat(locationParts[index]);
                    ++index;
                }
                // order the corners so that left <= right and top <= bottom
                if (rect[0] > rect[2]) {
                    float swapX = rect[2];
                    rect[2] = rect[0];
                    rect[0] = swapX;
                }
                if (rect[1] > rect[3]) {
                    float swapY = rect[1];
                    rect[1] = rect[3];
                    rect[3] = swapY;
                }
                // After the swaps, "300,400,100,200" is stored as {100, 200, 300, 400}.
                bean.values = rect;
                pages.add(bean);
            }
            return pages;

        }
        catch (SAXException e) {
            BugReportLogger.logToFileAsync(null, "user",
                    new StringBuilder().append("page mode progress 207 ").append(e.toString()).toString());
            e.printStackTrace();
            ErrorLogger.logError("catch exception!! page mode progress 207");
            ErrorLogger.reportException(context, e);
        }

        catch (IOException e) {
            BugReportLogger.logToFileAsync(null, "user",
                    new StringBuilder().append("page mode progress 211").append(e.toString()).toString());
            e.printStackTrace();
            ErrorLogger.logError("catch exception!! page mode progress 211");
            ErrorLogger.reportException(context, e);
        }
        catch (ParserConfigurationException e) {
            BugReportLogger.logToFileAsync(null, "user",
                    new StringBuilder().append("page mode progress 215").append(e.toString()).toString());
            e.printStackTrace();

            ErrorLogger.logError("catch exception!! page mode progress 215");
            ErrorLogger.reportException(context, e);
        }
        // Reached only after a caught parse, I/O or configuration error.
        return null;
    }

    /**
     * Sends one analytics event whose attributes are the flattened jsonObject plus account under
     * the Branch identity key. Any Throwable, including a JSON error, is swallowed, so logging
     * never throws back to the caller.
     */
    public void logEvent(String event, JSONObject jsonObject, String account) {
        try {
            KitEvent answEvent = new KitEvent(event);
            putObjectAttributes(answEvent, jsonObject, "");
            answEvent.putAttribute(io.branch.referral.Defines.Jsonkey.BranchIdentity.getKey(), account);
            AnswersOptionalLogger.get().logKitEvent(answEvent);
        } catch (Throwable throwable) {
            // analytics failures are ignored
        }
    }



    /**
     * Builds a PagesModel for a book whose page images sit in contentPath. The page count comes
     * from the book's total page when that is an integer, and otherwise from counting the .jpg
     * files. Each page then gets a zero-padded image path in contentPath and a picturePath in the
     * folder with "_pic" removed. Returns null when the folder cannot be listed for counting, or
     * when any step outside the inner catches throws.
     */
    public PagesModel buildPageModels(Context context, boolean ifWifi, ElementDetail book, String contentPath) {
        try {
            File target_folder;
            PagesModel pMdel = new PagesModel();
            pMdel.isWifi = (ifWifi);
            pMdel.contentPath = (contentPath);
            File[] files = new File(contentPath).listFiles();
            // A total page that is empty or not an integer counts as zero, which forces the folder
            // count below.
            int pageCount = AppUtils.isInteger(book.getTotalPage()) ? Integer.parseInt(book.getTotalPage()) : 0;
            try {
                // count the page images in the folder when no page count is given or ifWifi is set
                if (pageCount == 0 || ifWifi) {
                    // A null listing, for a missing folder or one that is not a directory, leaves
                    // nothing to count, so no model is built.
                    if (files == null) {
                        return null;
                    }
                    int fileCount = files.length;
                    int fileIndex = 0;
                    pageCount = 0;
                    while (fileIndex < fileCount) {
                        // Any path containing ".jpg" counts, wherever that text appears in the
                        // name.
                        if (files[fileIndex].getAbsolutePath().contains(".jpg")) {
                            ++pageCount;
                        }
                        ++fileIndex;
                    }
                }
            } catch (Exception excp) {
                BugReportLogger.logToFileAsync(context, "user", "page mode progress 60" + excp.toString());
                excp.printStackTrace();
                ErrorLogger.logError("send crash log!! PageModeProgress settingPageModels 60 book id " + book.getElementId());
                ErrorLogger.reportException(context, excp);
            }
            // The list is filled with placeholders first so that pages.set and pages.get below can
            // address index pageNo - 1.
            for (int i = 0; i < pageCount; i++) {
                CanvasState ann = new CanvasState();
                pMdel.pages.add(ann);
            }
            target_folder = new File(contentPath);

            // length of the numbered image names, used as zero padding
            int nameLength = 0;
            if (target_folder.exists()) {
                String[] names = target_folder.list();
                if (names != null) {
                    int nameCount = names.length;
                    int nameIndex = 0;
                    do {
                        if (nameIndex >= nameCount) break;
                        String name = names[nameIndex];
                        if (name.contains(".jpg")) {
                            // Only the first .jpg name found sets the padding width; "0007.jpg"
                            // gives 4. list() returns bare names, so lastIndexOf("/") is -1 and
                            // the substring starts at 0.
                            nameLength = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf(".jpg")).length();
                            break;
                        }
                        ++nameIndex;
                    } while (true);
                }
            }
            // Builds a DecimalFormat pattern of that many zeros, or five zeros when no image was
            // found; a width of 4 formats page 12 as "0012".
            String format = "";
            if (nameLength != 0) {
                int digit = 0;
                while (digit < nameLength) {
                    format = format + "0";
                    ++digit;
                }
            } else {
                format = "00000";
            }
            int pageNo = 1;
            do {
                if (pageNo > pageCount) break;

                NumberFormat decimalFormat = new DecimalFormat(format);
                try {
                    CanvasState ann = new CanvasState();
                    // With a width of 4, page 3 becomes contentPath/0003.jpg.
                    ann.path = contentPath + "/" + decimalFormat.format(pageNo) + ".jpg";
                    ann.pageNumber = pageNo;
                    pMdel.pages.set(pageNo - 1, ann);
                } catch (Exception excp) {
                    excp.printStackTrace();
                    ErrorLogger.logError("send crash log!! PageModeProgress settingPageModels 104 book id " + book.getElementId());
                    ErrorLogger.reportException(context, excp);
                }
                ++pageNo;
            } while (true);
            // The second folder is contentPath with every "_pic" removed. Its images use unpadded
            // numbers, so page 3 is .../3.jpg.
            target_folder = new File(contentPath.replace("_pic", ""));
            if (target_folder.exists()) {
                int page = 1;
                while (page <= pageCount) {
                    try {
                        pMdel.pages.get(page - 1).picturePath = target_folder.getAbsolutePath() + "/" + page + ".jpg";
                        ++page;
                    } catch (Exception excp) {
                        BugReportLogger.logToFileAsync(context, "user", "page mode progress 113" + excp.toString());
                        // fall back to the page numbers in the file names
                        File[] folderFiles = target_folder.listFiles();
                        if (folderFiles != null) {
                            for (File file : folderFiles) {
                                try {
                                    if (!file.getAbsolutePath().contains(".jpg")) continue;
                                    // The name "7.jpg" gives index 6. A name that is not a number,
                                    // or a number past pageCount, throws and is logged without
                                    // stopping the scan.
                                    int index = Integer.parseInt(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1, file.getAbsolutePath().lastIndexOf("."))) - 1;
                                    pMdel.pages.get(index).picturePath = file.getAbsolutePath();
                                } catch (Exception excp2) {
                                    BugReportLogger.logToFileAsync(context, "user", "page mode progress 126 " + excp2.toString());
                                    excp2.printStackTrace();
                                    ErrorLogger.logError("send crash log!! PageModeProgress settingPageModels 128 book id " + book.getElementId());
                                    ErrorLogger.reportException(context, excp2);
                                }
                            }
                        }
                        // Once the fallback scan has run, the per-page loop ends, and later pages
                        // keep whatever the scan set.
                        break;
                    }
                }
            }

            // picturePaths follows pages in order and holds each page's picturePath as it stands,
            // so pages the second folder did not cover keep their default.
            ArrayList<String> paths = new ArrayList<String>();

            for (int i = 0; i < pMdel.pages.size(); i++) {
                String img_path = pMdel.pages.get(i).picturePath;
                paths.add(img_path);
            }

            pMdel.picturePaths = (paths);
            pMdel.book = (book);
            pMdel.pageCount = pageCount;

            return pMdel;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (book != null && book.getElementId() != null) {
                ErrorLogger.logError(new StringBuilder().append("send crash log!! PageModeProgress settingPageModels book id ")
                        .append(book.getElementId()).toString());
            } else {
                ErrorLogger.logError("catch exception!!");
            }
            ErrorLogger.reportException(context, exception);
            return null;
        }
    }

    /**
     * Three-way comparison returning -1, 0 or 1. Unlike subtraction it cannot overflow:
     * Integer.MIN_VALUE against 1 gives -1.
     */
    public static int compareInts(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    /**
     * Performs one step of a ZXing Data Matrix style encoder over context.message, starting at
     * context.position. A pair of digits becomes one codeword, the look-ahead may switch to
     * another mode, and otherwise one character is written. Each call consumes at most two
     * characters, and a mode switch consumes none.
     */
    @Override public void encode(EncoderContext context) {
        // 2 or more digits?
        int n = 0;
        String message = context.message;
        int startPos = context.position;
        int length = message.length();
        if (startPos < length) {
            n = 0;
            char ch = message.charAt(startPos);
            // Counts the run of consecutive digits from the current position; only whether it
            // reaches two matters.
            while ((ch >= '0' && ch <= '9') && startPos < length) {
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
            if (!(first >= '0' && first <= '9') || !(second >= '0' && second <= '9')) {
                throw new IllegalArgumentException("not digits: " + (char) first + second);
            }
            first -= 48;
            // The pair "42" gives 4 * 10 + 2 + 130 = 172, so the pairs "00" to "99" map to 130 to
            // 229 and each fits in one codeword.
            char code = (char) (second - 48 + first * 10 + 130);
            context.codewords.append(code);

            context.position += 2;
            return;
        }

        int c = context.getCurrentChar();
        // Asks the shared look-ahead which mode suits the text ahead, given the current mode 0;
        // any nonzero answer means a switch.
        int newMode = com.google.zxing.datamatrix.encoder.HighLevelEncoderAccess.lookAheadTest(context.message, context.position, 0);

        if (newMode != 0) {
            // Each switch writes its own codeword and sets encodingMode without moving position,
            // so the next step encodes the same character in the new mode. A mode outside 1 to 5
            // is rejected.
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
        if ((c >= 128 && c <= 255)) {
            // Shift codeword, then the character less 128
            context.codewords.append((char) 235);

            // Extended characters are split into the shift codeword and then the value less 128,
            // plus one: 233 becomes 235 followed by 106.
            c -= 128;
            context.codewords.append((char)(c + 1));
            context.position++;
        } else {
            // A plain character is written as its value plus one, so 'A' (65) becomes 66.
            context.codewords.append((char)(c + 1));
            context.position++;
        }
    }

    /**
     * Returns true when no integer key in the map exceeds b; keys {1, 5, 3} with b of 4 give
     * false. An empty map leaves the maximum at 0, so the result is then b >= 0. A null map throws
     * NullPointerException, and a null key throws IllegalStateException before it is unboxed.
     */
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

        if (maxPageZip > b) return false;
        return true;
    }

    // Checks that every page image covered by a ".temp" entry exists in the folder
    public boolean checkPagesComplete(String fileName, String listFiles) {
        double totalPage;

        int digit = 0;
        fileName = fileName.replace(".temp", "");
        String[] sp_name = fileName.split("_");

        // After ".temp" is dropped, the name is read as three underscore-separated numbers. For
        // "2_3_10" the pages per chunk are ceil(10 / 3) = 4, so chunk 2 covers pages 5 to 8.
        totalPage = Math.ceil(Double.parseDouble(sp_name[2]) / Double.parseDouble(sp_name[1]));
        File listDirectory = new File(listFiles);

        // When the folder is missing, the width falls back to five digits, and the first page
        // checked fails unless the chunk lies wholly past the total.
        if (listDirectory.exists()) {

            for (String str_image_name : listDirectory.list()) {

                if (str_image_name.contains(".jpg")) {

                    // The padding width comes from the first .jpg name in the folder, as in
                    // buildPageModels.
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
            patternDigit = "00000";
        }


        NumberFormat formatter = new DecimalFormat(patternDigit);

        for (int i = 1; i <= totalPage; i++) {
            // For "3_3_10", pages 9 and 10 are checked; page 11 then exceeds the total of 10 and
            // the method returns true.
            int pageNumber = (Integer.parseInt(sp_name[0]) - 1) * (int) totalPage + i;
            if (pageNumber > Integer.parseInt(sp_name[2])) {
                return true;
            }
            File checkSingleFile = new File(new StringBuilder().append(listFiles).append("/").append(formatter.format((long) pageNumber)).append(".jpg").toString());
            // The first missing image logs a warning and fails the whole chunk.
            if (!checkSingleFile.exists()) {
                BugReportLogger.logWarning("", MessageFormatter.format("checkJPGOK check page file no exists = ", listFiles, "/").append(formatter.format((long) pageNumber)).append(".jpg").toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first entry whose isDefault() is true, or else the first entry. An empty list
     * throws IndexOutOfBoundsException from get(0), and a null first entry throws
     * IllegalStateException.
     */
    public MediaSubtitleInfo selectSubtitle(ArrayList<MediaSubtitleInfo> arrayList) {

        for (MediaSubtitleInfo mediaSubtitleInfo : arrayList) {

            if (mediaSubtitleInfo.isDefault()) {
                return mediaSubtitleInfo;
            }
        }

        MediaSubtitleInfo mediaSubtitleInfo2 = arrayList.get(0);
        requireNonNullValue(mediaSubtitleInfo2, "sutitleInfoList[0]");
        return mediaSubtitleInfo2;
    }

    // String resource for a payment status, or 0
    public int getPaymentStatusRes(String payment_status) {
        // Null and unknown statuses both give 0, while "OTHER" has its own resource, so callers
        // must check for 0 before resolving the result.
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

    /**
     * Copies each order item into a ShoppingBean, keeping the order. A pid or price of 0, or a
     * null name, leaves that field unset, and numbers are stored as strings, so pid 42 becomes
     * "42". An empty list gives an empty list.
     */
    public ArrayList<ShoppingBean> toShoppingBeans(List<MyOrderDetailBean.OrderitemsBean> orderitems) {
        ArrayList<ShoppingBean> productArray = new ArrayList<>();
        if (orderitems.isEmpty()) return productArray;
        for (int i = 0, size = orderitems.size(); i < size ; i++) {
            MyOrderDetailBean.OrderitemsBean orderitemsBean = orderitems.get(i);
            ShoppingBean bean = new ShoppingBean();
            if (orderitemsBean.getPid() != 0) bean.setProductId(String.valueOf(orderitemsBean.getPid()));
            if (orderitemsBean.getName() != null) bean.setTitle(orderitemsBean.getName());
            if (orderitemsBean.getPrice() != 0) bean.setPrice(String.valueOf(orderitemsBean.getPrice()));
            productArray.add(bean);
        }
        return productArray;
    }

    /**
     * Decides whether a book's downloaded chunks are complete, and returns false when content_key
     * does not exist. Otherwise it walks the book folder and keeps each .temp entry whose pages
     * all exist in eachBookPath. It deletes incomplete .temp entries and every .zip entry,
     * whatever the case of the name. The result is true when the number kept equals the chunk
     * count read from the .temp names. context must be an Activity, because it is cast for
     * BookFileUtil.
     */
    public boolean checkAndCountPages(Context context, String content_key, ElementDetail elementDetail, String eachBookPath) {
        int currentTotalPage = 1;

        String bookPath;
        String[] files;
        boolean zoomZip = false;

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
                        checkFile = new File(bookPath + "/" + str_image_name);
                        checkFile.delete();
                    }
                    String[] sp_name = str_image_name.split("_");
                    // The second number in each .temp name is the chunk count. With "1_3_10.temp",
                    // "2_3_10.temp" and "3_3_10.temp" all complete, 3 kept equals 3 and the result
                    // is true. With no .temp entry the count stays 1, so zero kept gives false.
                    currentTotalPage = Integer.parseInt(sp_name[1]);
                }
                if (str_image_name.toLowerCase().contains(".zip")) {
                    // zip files are removed
                    File deleteFile = new File(bookPath + "/" + str_image_name);
                    deleteFile.delete();
                }

            }

            zoomZip = contents.size() == currentTotalPage;

        } catch (Exception e) {
            BugReportLogger.logToFileAsync(null, "user", new StringBuilder().append("page mode progress 268").append(e.toString()).toString());
            e.printStackTrace();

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

    /**
     * Never fills the buffer: every call sets flag 4 on it and returns -4, whatever readFlags asks
     * for.
     */
    @Override public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        buffer.setFlags(4);
        return -4;
    }

    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> reference, Options readOptions) {
        // Wraps the bytes that ByteBufferUtil.toBytes takes from the GIF drawable's ByteBuffer in
        // a BytesResource; readOptions is not used.
        return new BytesResource(ByteBufferUtil.toBytes(reference.get().getBuffer()));
    }

    public void buildCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        throw null;
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public int skipData(long positionUs) {
        return 0;
    }

    /**
     * Always true, paired with readData, which always returns at once without data.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Returns end - start when useElapsed is set and fallback otherwise; a start of 100 and an end
     * of 250 give 150.
     */
    public long elapsedOrDefault(boolean useElapsed, long start, long end, long fallback) {
        if (useElapsed) {
            return end - start;
        }
        return fallback;
    }

    /**
     * Adds one attribute when value is non-empty. A key starting with "~" is stored as prefix plus
     * key, each with its first "~" removed, so prefix "items." and key "~0" give "items.0". A key
     * equal to "$" followed by the IdentityID key is stored under the ReferringBranchIdentity key
     * instead, and any other key is not added.
     */
    public void putEventAttribute(KitEvent kitEvent, String prefix, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (key.startsWith("~")) {
                kitEvent.putAttribute(prefix.replaceFirst("~", "") + key.replaceFirst("~", ""), value);
                return;
            }
            if (key.equals(new StringBuilder().append("$").append(io.branch.referral.Defines.Jsonkey.IdentityID.getKey()).toString())) {
                kitEvent.putAttribute(io.branch.referral.Defines.Jsonkey.ReferringBranchIdentity.getKey(), value);
            }
        }
    }

    public void putArrayAttributes(KitEvent kitEvent, JSONArray jSONArray, String prefix) throws JSONException {
        for (int i = 0; i < jSONArray.length(); i++) {
            // Array elements are passed with the keys "~0", "~1" and so on, which
            // putEventAttribute turns into prefix plus index; each element is read with getString.
            putEventAttribute(kitEvent, prefix, new StringBuilder().append("~").append(Integer.toString(i)).toString(), jSONArray.getString(i));
        }
    }

    /**
     * Flattens jSONObject into attributes, depth first. A key starting with "+" is skipped along
     * with its whole subtree. A nested object extends the prefix with its key and a dot, so
     * {"a":{"~b":"x"}} gives "a.b". An array gets only its own key plus a dot as the prefix,
     * without the enclosing prefix.
     */
    public void putObjectAttributes(KitEvent kitEvent, JSONObject jSONObject, String prefix) throws JSONException {
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jSONObject.get(key);
            if (!key.startsWith("+")) {
                if (value instanceof JSONObject) {
                    putObjectAttributes(kitEvent, (JSONObject) value, prefix + key + ".");
                } else if (value instanceof JSONArray) {
                    StringBuilder stringBuilders2 = new StringBuilder();
                    stringBuilders2.append(key);
                    stringBuilders2.append(".");
                    putArrayAttributes(kitEvent, (JSONArray) value, stringBuilders2.toString());
                } else {
                    putEventAttribute(kitEvent, prefix, key, jSONObject.getString(key));
                }
            }
        }
    }

    /** Text converted to simplified Chinese (the ICU "Hant-Hans" transform). */
    public String translateZH_S(String text) {
        // Looks up the ICU transform by its ID on every call rather than keeping one.
        return android.icu.text.Transliterator.getInstance("Hant-Hans").transliterate(text);
    }

    /** Text converted to traditional Chinese (the ICU "Hans-Hant" transform). */
    public String translateZH_T(String text) {
        return android.icu.text.Transliterator.getInstance("Hans-Hant").transliterate(text);
    }
}
