/*
 * Appends the current token from CommonBean to the builder and returns the builder's full text.
 */
package app.task2;

import com.caldenor.beans.CommonBean;

public final class TokenAppender {

    public static String appendToken(StringBuilder sb) {
        String token = CommonBean.getToken();
        sb.append(token);
        return sb.toString();
    }
}
