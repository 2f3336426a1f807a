package app.text3;

import android.content.Context;

import com.crashlytics.android.answers.shim.AnswersOptionalLogger;
import com.crashlytics.android.answers.shim.KitEvent;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import app.barcode.EncodingStep;
import app.callback.PageCallback;
import app.ink.CanvasState;
import app.ink.PagesModel;
import app.ink.StrokeData;
import app.listener.PageListener;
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

/**
 * Holds a shared instance, a bounded pool of PageBuffer objects, and null-check helpers whose
 * exceptions are trimmed so they point at the caller.
 */
public class PageHelper implements PageCallback, PageListener, EncodingStep {


    public static PageHelper instance = null;
    public static long lastUpdate;
    /**
     * Head of the pooled buffers, linked through their next fields.
     */
    public static PageBuffer bookCache;
    public static PageHelper primary;

    public PageHelper(int type) {
    }

    public static void recycle(PageBuffer buffer) {
        // Only an unlinked buffer may be pooled, because its next field is reused as the free-list
        // link below. A shared buffer is silently left out of the pool.
        if (buffer.next != null || buffer.prev != null) {
            throw new IllegalArgumentException();
        } else if (!buffer.shared) {
            synchronized (PageHelper.class) {
                // Each pooled buffer adds 8192 to lastUpdate and the total may not pass 65536, so
                // at most 8 buffers are kept. Once full, further buffers are simply dropped.
                long total = lastUpdate + 8192;
                if (total <= 65536) {
                    lastUpdate = total;
                    buffer.next = bookCache;
                    // Cleared so that a buffer from obtain starts empty.
                    buffer.limit = 0;
                    buffer.pos = 0;
                    bookCache = buffer;
                }
            }
        }
    }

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
        // Keeps only the frames after the last one of className, so the trace starts at the caller
        // of the helper. If no frame matches, lastIndex becomes 0 and the whole trace is kept.
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, ++lastIndex, length));
        return throwable;
    }

    public static String concat2(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * Reuses a pooled buffer when there is one, and otherwise creates a new one, so the caller
     * never gets null.
     */
    public static PageBuffer obtain() {
        synchronized (PageHelper.class) {
            PageBuffer buffer = bookCache;
            if (buffer != null) {
                bookCache = buffer.next;
                buffer.next = null;
                // Undoes the 8192 added in recycle, which keeps lastUpdate equal to 8192 times the
                // number of pooled buffers.
                lastUpdate -= 8192;
                return buffer;
            }
            return new PageBuffer();
        }
    }

    public static void throwNullPointer() {
        NullPointerException exception = new KotlinNullPointerException();
        throw trimStackTrace(exception, PageHelper.class.getName());
    }

    public static void throwUninitialized(String propertyName) {
        String message = androidx.appcompat.widget.i_2.a("lateinit property ", propertyName, " has not been initialized");
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
        throw trimStackTrace(exception, PageHelper.class.getName());
    }

    public static boolean areEqual(Object first, Object second) {
        boolean result = (first == null) ? second == null : first.equals(second);
        return result;
    }

    /**
     * Same check as requireNonNullMessage, but throws IllegalStateException.
     */
    public static void requireNotNullState(Object value, String name) {
        if (value == null) {
            String message = StringHelper.concat(name, " must not be null");
            IllegalStateException exception = new IllegalStateException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            NullPointerException exception = new NullPointerException();
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    public static void requireNonNullMessage(Object value, String name) {
        if (value == null) {
            String message = StringHelper.concat(name, " must not be null");
            NullPointerException exception = new NullPointerException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    public static void requireNonNullParameter(Object value, String name) {
        if (value == null) {
            String message = buildNullParameterMessage(name);
            NullPointerException exception = new NullPointerException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

    /**
     * Same message as requireNonNullParameter, but throws IllegalArgumentException.
     */
    public static void requireNonNullArgument(Object value, String name) {
        if (value == null) {
            String message = buildNullParameterMessage(name);
            IllegalArgumentException exception = new IllegalArgumentException(message);
            throw trimStackTrace(exception, PageHelper.class.getName());
        }
    }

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

    public static PageHelper getInstance(){
        if(instance == null)
            instance = new PageHelper(12);

        return instance;
    }

    public int getPaymentTitleRes(String paymentType){
        // A null or unknown type maps to PaymentStatus_OTHER. The SPGATEWAY types share the titles
        // of their NEWEB counterparts.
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

    public ArrayList<StrokeData> parsePageList(Context context, String xml) {
        try {
            ArrayList<StrokeData> pages = new ArrayList<StrokeData>();
            // Uses the platform default charset to turn the text into bytes.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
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
                // PageNo, Action and Location must be present with numeric text. Otherwise the
                // resulting exception leaves this method, since only parse errors below are
                // caught.
                bean.pageNo = Integer.parseInt(element.getElementsByTagName("PageNo").item(0).getTextContent());
                if (element.getElementsByTagName("GoPage") != null && element.getElementsByTagName("GoPage").item(0) != null) {
                    bean.goPage = Integer.parseInt(element.getElementsByTagName("GoPage").item(0).getTextContent());
                }
                if (element.getElementsByTagName("GoWeb") != null && element.getElementsByTagName("GoWeb").item(0) != null) {
                    bean.goWeb = String.valueOf(element.getElementsByTagName("GoWeb").item(0).getTextContent());
                }
                if (element.getElementsByTagName("PageSize") != null && element.getElementsByTagName("PageSize").item(0) != null) {
                    // PageSize is read as "width,height". Only the first two values are used, and
                    // fewer than two throws.
                    String[] sizeParts = String.valueOf(element.getElementsByTagName("PageSize").item(0).getTextContent()).split(",");
                    float[] pageSize = new float[]{Float.parseFloat(sizeParts[0]), Float.parseFloat(sizeParts[1])};
                    bean.pagePixel = pageSize;
                }
                // the Action node is required but its text is not used
                element.getElementsByTagName("Action").item(0).getTextContent();
                String[] locationParts = String.valueOf(element.getElementsByTagName("Location").item(0).getTextContent()).split(",");
                BugReportLogger.logWarning("", "destpage setPageNo =  " + bean.pageNo);
                BugReportLogger.logWarning("", "destpage Location =  " + element.getElementsByTagName("Location").item(0).getTextContent());
                // Location needs at least four values, because the corner checks read indexes 0 to
                // 3.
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
                bean.pageRect = rect;
                pages.add(bean);
            }
            // Returns an empty list when there are no Page elements. Null is returned only after a
            // parse, I/O or parser setup failure.
            return pages;

        }
        catch (SAXException e) {
            BugReportLogger.logToFileAsync(null, "user",
                    android.support.v4.media.b_2.a("page mode progress 207 ").append(e.toString()).toString());
            e.printStackTrace();
            ErrorLogger.logError("catch exception!! page mode progress 207");
            ErrorLogger.reportException(context, e);
        }

        catch (IOException e) {
            BugReportLogger.logToFileAsync(null, "user",
                    android.support.v4.media.b_2.a("page mode progress 211").append(e.toString()).toString());
            e.printStackTrace();
            ErrorLogger.logError("catch exception!! page mode progress 211");
            ErrorLogger.reportException(context, e);
        }
        catch (ParserConfigurationException e) {
            BugReportLogger.logToFileAsync(null, "user",
                    android.support.v4.media.b_2.a("page mode progress 215").append(e.toString()).toString());
            e.printStackTrace();

            ErrorLogger.logError("catch exception!! page mode progress 215");
            ErrorLogger.reportException(context, e);
        }
        return null;
    }

    public void logEvent(String event, JSONObject jsonObject, String account) {
        try {
            // Any Throwable is swallowed so that logging can never interrupt the caller.
            KitEvent answEvent = new KitEvent(event);
            putObjectAttributes(answEvent, jsonObject, "");
            answEvent.putAttribute(io.branch.referral.m_2.BranchIdentity.a, account);
            AnswersOptionalLogger.get().logKitEvent(answEvent);
        } catch (Throwable throwable) {
            // analytics failures are ignored
        }
    }



    public PagesModel buildPageModels(Context context, boolean ifWifi, ElementDetail book, String contentPath) {
        try {
            File target_folder;
            PagesModel pMdel = new PagesModel();
            pMdel.isWifi = (ifWifi);
            pMdel.contentPath = (contentPath);
            File[] files = new File(contentPath).listFiles();
            // A total page count that is not an integer counts as 0.
            int pageCount = AppUtils.isInteger(book.getTotalPage()) ? Integer.parseInt(book.getTotalPage()) : 0;
            try {
                // count the page images in the folder when no page count is given or ifWifi is set
                if (Integer.parseInt(book.getTotalPage()) == 0 || ifWifi) {
                    if (files == null) {
                        // Null is returned only when the folder has to be counted and cannot be
                        // listed.
                        return null;
                    }
                    int fileCount = files.length;
                    int fileIndex = 0;
                    pageCount = 0;
                    while (fileIndex < fileCount) {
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
            // Placeholders fill the list so that the set(pageNo - 1, ...) below has a slot for
            // every page.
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
                    // The width of the first .jpg name found sets the padding for all pages, so
                    // every image name is assumed to have the same width. The list order is not
                    // fixed. For example, "00012.jpg" gives 5 digits.
                    do {
                        if (nameIndex >= nameCount) break;
                        String name = names[nameIndex];
                        if (name.contains(".jpg")) {
                            nameLength = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf(".jpg")).length();
                            break;
                        }
                        ++nameIndex;
                    } while (true);
                }
            }
            String format = "";
            if (nameLength != 0) {
                int digit = 0;
                while (digit < nameLength) {
                    format = format + "0";
                    ++digit;
                }
            } else {
                // With no .jpg name to measure, five-digit names are assumed.
                format = "00000";
            }
            int pageNo = 1;
            do {
                if (pageNo > pageCount) break;

                NumberFormat decimalFormat = new DecimalFormat(format);
                try {
                    CanvasState ann = new CanvasState();
                    // For example, with format "00000", page 3 becomes contentPath + "/00003.jpg".
                    ann.picPath = contentPath + "/" + decimalFormat.format(pageNo) + ".jpg";
                    ann.pageNo = pageNo;
                    pMdel.pages.set(pageNo - 1, ann);
                } catch (Exception excp) {
                    excp.printStackTrace();
                    ErrorLogger.logError("send crash log!! PageModeProgress settingPageModels 104 book id " + book.getElementId());
                    ErrorLogger.reportException(context, excp);
                }
                ++pageNo;
            } while (true);
            // Images in the folder without "_pic" use unpadded names, for example "3.jpg" for page
            // 3.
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
                                    // For example, "7.jpg" gives index 6. A name that is not a
                                    // number, or a number outside 1..pageCount, throws and is
                                    // logged without stopping the other files.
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
                        // Once the fallback has run, the numbered loop is not resumed.
                        break;
                    }
                }
            }

            ArrayList<String> paths = new ArrayList<String>();

            for (int i = 0; i < pMdel.pages.size(); i++) {
                // Stays null for every page when the folder without "_pic" does not exist.
                String img_path = pMdel.pages.get(i).picturePath;
                paths.add(img_path);
            }

            pMdel.picturePaths = (paths);
            pMdel.book = (book);

            return pMdel;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (book != null && book.getElementId() != null) {
                ErrorLogger.logError(android.support.v4.media.b_2.a("send crash log!! PageModeProgress settingPageModels book id ")
                        .append(book.getElementId()).toString());
            } else {
                ErrorLogger.logError("catch exception!!");
            }
            ErrorLogger.reportException(context, exception);
            return null;
        }
    }
}
