package parser;

import android.content.Context;

import com.caldenor.member.LoginType;
import com.google.android.exoplayer2.util.RepeatModeUtil;

import app.network.DomainProvider;
import app.util.DeviceInfo;

/**
 * Small shared checks: Malaysian phone numbers and carriers, campaign dates, reply status codes,
 * book language and the player's repeat-mode cycle.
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
        String l = language.toLowerCase();
        return l.startsWith("zh") && (l.contains("cn") || l.contains("hans") || l.contains("sg"));
    }

    /** zh-TW, zh-Hant, zh-HK... and a bare "zh". */
    public static boolean isTraditionalChinese(String language) {
        if (language == null) return false;
        String l = language.toLowerCase();
        return l.startsWith("zh") && !isSimplifiedChinese(language);
    }

    public static boolean isChineseLanguage(String language) {
        return isSimplifiedChinese(language) || isTraditionalChinese(language);
    }

    public static int getNextRepeatMode(int currentMode, int enabledModes) {
        return RepeatModeUtil.getNextRepeatMode(currentMode, enabledModes);
    }
}
