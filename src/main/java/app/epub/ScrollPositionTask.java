/*
 * Parses the x,y coordinate string reported by go2Page and scrolls the web view to that offset. It
 * then schedules a ScrollFinishTask 100 ms later to complete rendering and note lookup.
 */
package app.epub;

import android.os.Handler;

import strings.StringUtils;
import kotlin.text.StringsKt;
import app.text3.PageHelper;
import collections.IntRef;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class ScrollPositionTask implements Runnable {
    public final boolean animated;
    public final int page;
    public final int pageIndex;
    public final String text;
    public final NAEpubWebview webView;

    public ScrollPositionTask(String text, NAEpubWebview webView, int pageIndex, boolean animated, int page) {
        this.text = text;
        this.webView = webView;
        this.pageIndex = pageIndex;
        this.animated = animated;
        this.page = page;
    }

    private final void scrollToReportedPosition(String result, NAEpubWebview webView, int pageIndex, boolean animated, int page) {
        int yOffset = 0;
        PageHelper.requireNonNullParameter(webView, "this$0");
        // A null result does nothing at all, not even scheduling the finish step.
        if (result != null) {
            // The string is split on the first comma and quotes are then stripped, so
            // "\"120.6,0\"" gives x 120.6 and y 0. Text without a comma gives empty parts, and the
            // method returns before touching the page index.
            String beforeComma = StringsKt.substringBefore(result, ",", "");
            String afterComma = StringsKt.substringAfter(result, ",", "");
            String xCoordinate = StringUtils.replace(beforeComma, "\"", "", false, 4);
            String yCoordinate = StringUtils.replace(afterComma, "\"", "", false, 4);
            if (PageHelper.areEqual(xCoordinate, "") || PageHelper.areEqual(yCoordinate, "")) {
                return;
            }
            // The page index and page state are updated only once both coordinates are non-empty.
            webView.setCurrentPageIndex(pageIndex);
            webView.refreshPageState();
            boolean isVertical = webView.getEpubbook().isVertical();
            final IntRef intX = new IntRef();
            final IntRef intY = new IntRef();
            Float parsedX = kotlin.text.StringsKt.toFloatOrNull(xCoordinate);
            Float parsedY = kotlin.text.StringsKt.toFloatOrNull(yCoordinate);
            // If either part is not a number, no scroll happens, but ScrollFinishTask is still
            // scheduled with the IntRefs unset.
            if (parsedX != null && parsedY != null) {
                // Coordinates are rounded to whole pixels: 120.6 becomes 121.
                intX.value = Math.round(parsedX.floatValue());
                intY.value = Math.round(parsedY.floatValue());
                // For an unanimated vertical book at (0, 0), the scroll goes to y=3 instead, and
                // ScrollFinishTask later returns it to (0, 0).
                if (intX.value == 0 && intY.value == 0 && isVertical && !animated) {
                    yOffset = 3;
                }
                webView.scrollToOffset(intX.value, yOffset + intY.value);
            }
            new Handler().postDelayed(new ScrollFinishTask(intX, intY, isVertical, animated, webView, page), 100L);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        scrollToReportedPosition(this.text, this.webView, this.pageIndex, this.animated, this.page);
    }
}
