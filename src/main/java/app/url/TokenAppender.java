package app.url;

import com.caldenor.beans.CommonBean;

/**
 * Appends the current access token (CommonBean) to a URL ending in "token=".
 */
public class TokenAppender {
    public static String append(StringBuilder sb) {
        return sb.append(CommonBean.getToken()).toString();
    }

    public static String appendToken(Object url) {
        return String.valueOf(url) + CommonBean.getToken();
    }
}
