package app.url;

import com.caldenor.beans.CommonBean;

/**
 * Appends the current token valid time (CommonBean) to a URL ending in "validTime=".
 */
public class ValidTimeAppender {
    public static String append(StringBuilder sb) {
        return sb.append(CommonBean.getValidTime()).toString();
    }

    public static String appendValidTime(Object url) {
        return String.valueOf(url) + CommonBean.getValidTime();
    }
}
