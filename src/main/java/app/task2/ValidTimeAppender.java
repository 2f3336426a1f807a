/*
 * Appends CommonBean's valid time as decimal text and returns the builder's whole content, prior
 * text included.
 */
package app.task2;

import com.caldenor.beans.CommonBean;

public final class ValidTimeAppender {

    public static String appendValidTime(StringBuilder sb) {
        long validTime = CommonBean.getValidTime();
        String validTimeStr = String.valueOf(validTime);
        sb.append(validTimeStr);
        return sb.toString();
    }
}
