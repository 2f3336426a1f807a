package parser;

import android.content.Context;

import com.caldenor.member.LoginType;
import com.google.android.exoplayer2.util.RepeatModeUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.bookmark.TocItem;
import app.epub.html.ChapterHtml;
import app.network.DomainProvider;
import app.util.DeviceInfo;
import app.util.EventTracker;

/**
 * Small shared checks: Malaysian phone numbers and carriers, campaign dates, reply status codes,
 * book language and the player's repeat-mode cycle; PDF TOC lists, double-spread EPUB pages and
 * the search analytics names.
 */
public class JsonListParser {

    /** Malaysian mobile number: 01x followed by 7 or 8 digits, optionally written with +60 / 60. */
    public static boolean isMalaysiaPhone(String phone) {
        if (phone == null) return false;
        String digits = phone.replace(" ", "").replace("-", "");
        if (digits.startsWith("+")) digits = digits.substring(1);
        if (digits.startsWith("60")) digits = digits.substring(1);
        return digits.matches("01[0-9]{8,9}");
    }

    public static boolean isValidPhone(String phone) {
        return isMalaysiaPhone(phone);
    }

    /** The number in the form the carrier APIs take: 60 followed by the number without its leading 0. */
    public static String formatPhone(String phone) {
        String digits = phone.replace(" ", "").replace("-", "");
        if (digits.startsWith("+")) digits = digits.substring(1);
        if (digits.startsWith("60")) return digits;
        if (digits.startsWith("0")) digits = digits.substring(1);
        return "60" + digits;
    }

    /** Phone-number login is offered in the Malaysian region (region 2). */
    public static boolean isMyLoginOption(Context context) {
        return DomainProvider.region == 2;
    }

    /** The carrier of the SIM's operator (Celcom 50219, U Mobile 50218, Digi 50216), or null. */
    public static LoginType getLoginType() {
        String operator = DeviceInfo.getOperator();
        if (operator.equals("50219")) return LoginType.CELCOM;
        if (operator.equals("50218")) return LoginType.UMOBILE;
        if (operator.equals("50216")) return LoginType.DIGI;
        return null;
    }

    public static LoginType getDefaultCarrier() {
        return getLoginType();
    }

    /** Whether now lies between start and end (epoch milliseconds as text). */
    public static boolean isInRange(String start, String end) {
        long now = System.currentTimeMillis();
        return now >= Long.parseLong(start.trim()) && now <= Long.parseLong(end.trim());
    }

    /** A status reply read as a number; "" or text that is not one gives -1. */
    public static int parseStatus(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** zh-CN, zh-Hans, zh-SG... */
    public static boolean isSimplifiedChinese(String language) {
        if (language == null) return false;
        String lower = language.toLowerCase();
        return lower.startsWith("zh") && (lower.contains("cn") || lower.contains("hans") || lower.contains("sg"));
    }

    /** zh-TW, zh-Hant, zh-HK... and a bare "zh". */
    public static boolean isTraditionalChinese(String language) {
        if (language == null) return false;
        String lower = language.toLowerCase();
        return lower.startsWith("zh") && !isSimplifiedChinese(language);
    }

    public static boolean isChineseLanguage(String language) {
        return isSimplifiedChinese(language) || isTraditionalChinese(language);
    }

    public static int getNextRepeatMode(int currentMode, int enabledModes) {
        return RepeatModeUtil.getNextRepeatMode(currentMode, enabledModes);
    }
    /**
     * A PDF TOC as the server sends it: a JSON list of {"title", "page"}; page may come as text or
     * as a number. Text that is not such a list gives an empty list.
     */
    public static ArrayList<TocItem> parse(String content) {
        ArrayList<TocItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                TocItem item = new TocItem();
                item.title = entry.optString("title", "");
                item.page = entry.optString("page", "0");
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * One half of a double spread: the decrypted body of topPath + fileName, in a half-width block
     * floated to its side, so left and right can be merged in any order and still sit side by side.
     */
    public static String decryptSpreadPage(boolean isRight, String fileName, String topPath) {
        String body = ChapterHtml.getHTMLBodyContent(topPath + fileName);
        return "<div style=\"float:" + (isRight ? "right" : "left") + ";width:50%;\">" + body + "</div>";
    }

    /** Creates the shared GA tracker (as sendEvent does on first use) so hits sent without a context are not lost. */
    public static void prepare(Context context) {
        EventTracker tracker = EventTracker.getInstance();
        if (tracker.tracker == null && context != null) {
            tracker.tracker = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0");
        }
    }

    /** The analytics name of a book list type (the search screen's types); "" for the plain store. */
    public static String getCategoryLabel(int bookListType) {
        switch (bookListType) {
            case 1: return "飽讀";
            case 2: return "零售";
            case 3:
            case 8: return "圖書館";
            case 7: return "頻道";
            case 9: return "我的書櫃";
            case 12: return "當期飽讀";
            case 13: return "文章";
            case 14: return "編輯預覽";
            default: return "";
        }
    }

    /** The list's name, followed by "/" and the channel when a channel (other than "0") is set. */
    public static String getCategoryLabel(int bookListType, String channelId) {
        String label = getCategoryLabel(bookListType);
        if (channelId == null || channelId.isEmpty() || channelId.equals("0")) {
            return label;
        }
        return label.isEmpty() ? channelId : label + "/" + channelId;
    }

    /** prefix + list name + "/" + keyword, as "搜尋 - 零售/keyword"; without a list name prefix + keyword. */
    public static String buildLabel(int bookListType, String prefix, String keyword) {
        String label = getCategoryLabel(bookListType);
        return label.isEmpty() ? prefix + keyword : prefix + label + "/" + keyword;
    }

    public static String buildScreenName(int bookListType, String prefix, String keyword) {
        return buildLabel(bookListType, prefix, keyword);
    }

    /** Sends the search screen hit (buildLabel's name) before the search starts; nothing without a tracker. */
    public static void logSearchKeyword(int bookListType, String prefix, String keyword) {
        EventTracker tracker = EventTracker.getInstance();
        if (tracker.tracker == null) {
            return;
        }
        tracker.tracker.setScreenName(buildLabel(bookListType, prefix, keyword));
        tracker.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
