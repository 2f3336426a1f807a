/*
 * Orders QueryResultDetail items by publish date, read as numeric strings, through the shared
 * INSTANCE.
 */
package account;

import com.caldenor.network.beans.sub.QueryResultDetail;

import app.text3.PageHelper;
import kotlin.text.StringsKt;

import java.util.Comparator;

public final class PublishDateComparator implements Comparator {
    public static final PublishDateComparator INSTANCE = new PublishDateComparator();

    // Larger publish date first; a missing date on either side compares as equal.
    @Override
    public final int compare(Object first, Object second) {
        QueryResultDetail firstDetail = (QueryResultDetail) first;
        QueryResultDetail secondDetail = (QueryResultDetail) second;
        String secondDate = secondDetail.getPublishDate();
        int order = 1;
        int result = 0;
        // order starts at 1, so when both dates are numbers the result is 1 if the second is
        // larger, -1 if the first is larger and 0 if they are equal; for example second 200 and
        // first 100 give 1. A second date that is not a number also yields 0.
        if (secondDate != null && secondDate.length() != 0) {
            String firstDate = firstDetail.getPublishDate();
            if (firstDate != null && firstDate.length() != 0) {
                Long secondTime = StringsKt.toLongOrNull(secondDetail.getPublishDate());
                Long firstTime = StringsKt.toLongOrNull(firstDetail.getPublishDate());
                if (secondTime != null) {
                    long secondValue = secondTime;
                    PageHelper.requireNonNull(firstTime);
                    long firstValue = firstTime;
                    if (secondValue < firstValue) {
                        order = -1;
                    } else if (secondValue == firstValue) {
                        order = 0;
                    }
                    result = order;
                }
            }
        }
        return result;
    }
}
