package app.parser;

import android.content.Context;

import com.caldenor.member.LoginType;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.bookmark.TocItem;
import app.epub.html.ChapterHtml;
import app.network.DomainProvider;
import app.util.DeviceInfo;
import app.util.EventTracker;

/**
 * Small static helpers shared by the screens: the TOC list (JSON text of {title, page} objects),
 * Malaysian phone numbers and carrier login, book-language checks, analytics screen names,
 * campaign date ranges and the two pages of a fixed-layout spread.
 */
public class JsonListParser {

    /** Operator codes (MCC+MNC) of the Malaysian carriers that have their own login. */
    private static final String OPERATOR_CELCOM = "50219";
    private static final String OPERATOR_UMOBILE = "50218";
    private static final String OPERATOR_DIGI = "50216";

    // ---- TOC ----

    /**
     * The stored TOC text, a JSON list of {"title": .., "page": ..}, as TocItems. The page is kept
     * as text (numbers are written as their decimal string). Text that is not a JSON list gives
     * an empty list.
     */
    public static ArrayList<TocItem> parse(String content) {
        ArrayList<TocItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                TocItem item = new TocItem();
                item.title = obj.optString("title", item.title);
                item.page = obj.optString("page", item.page);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    // ---- status codes ----

    /** A status code sent as text ("3", "10" ...). */
    public static int parseStatus(String status) {
        return Integer.parseInt(status.trim());
    }

    // ---- Malaysian phone numbers and carrier login ----

    private static String digitsOf(String phone) {
        return phone == null ? "" : phone.replaceAll("[\\s\\-()]", "");
    }

    /** A Malaysian mobile number: 01x followed by 7 or 8 digits, optionally with +60 / 60 for the 0. */
    public static boolean isMalaysiaPhone(String phone) {
        return digitsOf(phone).matches("^(\\+?60|0)1[0-9]{8,9}$");
    }

    public static boolean isValidPhone(String phone) {
        return isMalaysiaPhone(phone);
    }

    /** The number as an MSISDN: country code 60 and no leading 0 or "+" ("012-3456789" -> "60123456789"). */
    public static String formatPhone(String phone) {
        String digits = digitsOf(phone);
        if (digits.startsWith("+")) digits = digits.substring(1);
        if (digits.startsWith("0")) digits = "6" + digits;
        return digits;
    }

    /** The server offers a Malaysian carrier login (digi, celcom or u-mobile) among its login options. */
    public static boolean isMyLoginOption(Context context) {
        ArrayList<String> types = DomainProvider.getLoginTypes(context);
        return types.contains("digi") || types.contains("celcom") || types.contains("u-mobile");
    }

    /** The carrier login of the device's operator; null when the operator is not one of them. */
    public static LoginType getLoginType() {
        String operator = DeviceInfo.getOperator();
        if (OPERATOR_CELCOM.equals(operator)) return LoginType.CELCOM;
        if (OPERATOR_UMOBILE.equals(operator)) return LoginType.UMOBILE;
        if (OPERATOR_DIGI.equals(operator)) return LoginType.DIGI;
        return null;
    }

    public static LoginType getDefaultCarrier() {
        return getLoginType();
    }

    // ---- book language ----

    private static String lower(String language) {
        return language == null ? "" : language.toLowerCase(Locale.ROOT).replace('_', '-');
    }

    public static boolean isChineseLanguage(String language) {
        String lang = lower(language);
        return lang.startsWith("zh") || lang.startsWith("chi") || lang.startsWith("zho");
    }

    /** zh-CN, zh-SG, zh-Hans... */
    public static boolean isSimplifiedChinese(String language) {
        String lang = lower(language);
        return isChineseLanguage(lang) && (lang.contains("cn") || lang.contains("sg") || lang.contains("hans"));
    }

    /** zh-TW, zh-HK, zh-MO, zh-Hant... */
    public static boolean isTraditionalChinese(String language) {
        String lang = lower(language);
        return isChineseLanguage(lang) && (lang.contains("tw") || lang.contains("hk") || lang.contains("mo") || lang.contains("hant"));
    }

    // ---- fixed-layout spreads ----

    /**
     * One page of a two-page spread: the decrypted body of topPath + fileName in a box that takes
     * the left or right half of the spread.
     */
    public static String decryptSpreadPage(boolean isRight, String fileName, String topPath) {
        String body = ChapterHtml.getHTMLBodyContent(topPath + fileName);
        return "<div style=\"float:" + (isRight ? "right" : "left")
                + ";width:50%;height:100%;overflow:hidden\">" + body + "</div>";
    }

    // ---- analytics ----

    /** Section of the app a book list type belongs to, as used in screen names and event categories. */
    private static String sectionName(int bookListType) {
        switch (bookListType) {
            case 0: return "書城";
            case 1: return "吃到飽";
            case 2: return "商城";
            case 3: return "圖書館";
            case 7: return "頻道";
            case 8: return "圖書館";
            case 9: return "書櫃";
            case 12: return "期刊吃到飽";
            case 13: return "文摘";
            case 14: return "搶先看";
            default: return "";
        }
    }

    /** "<section>/<prefix><content>", e.g. "書城/搜尋 - keyword"; without a section just prefix and content. */
    public static String buildScreenName(int bookListType, String prefix, String content) {
        String section = sectionName(bookListType);
        return (section.isEmpty() ? "" : section + "/") + prefix + content;
    }

    public static String buildLabel(int bookListType, String prefix, String content) {
        return buildScreenName(bookListType, prefix, content);
    }

    public static String logSearchKeyword(int bookListType, String prefix, String keyword) {
        return buildScreenName(bookListType, prefix, keyword);
    }

    /** Event category of a list type; a channel list adds its channel id. */
    public static String getCategoryLabel(int bookListType, String channelId) {
        String section = sectionName(bookListType);
        if (bookListType == 7 && channelId != null && !channelId.isEmpty()) {
            return section + "/" + channelId;
        }
        return section;
    }

    /** Creates the shared GA tracker, so hits sent later without a context have one. */
    public static void prepare(Context context) {
        EventTracker tracker = EventTracker.getInstance();
        if (tracker.tracker == null && context != null) {
            tracker.tracker = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0");
        }
    }

    // ---- dates ----

    private static Date parseDate(String text) throws ParseException {
        String value = text.trim();
        if (value.matches("^[0-9]+$")) return new Date(Long.parseLong(value));
        value = value.replace('/', '-').replace('T', ' ');
        String pattern = value.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : value.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.ROOT).parse(value);
    }

    /** Now lies between start and end (dates as text or epoch milliseconds). Unparsable dates throw. */
    public static boolean isInRange(String start, String end) throws ParseException {
        long now = System.currentTimeMillis();
        long endTime = parseDate(end).getTime();
        // An end given as a day only lasts to the end of that day.
        if (end.trim().length() <= 10 && !end.trim().matches("^[0-9]+$")) endTime += 24L * 60 * 60 * 1000 - 1;
        return parseDate(start).getTime() <= now && now <= endTime;
    }
}
