/*
 * Sends an analytics event when the user acts on a rating reminder, tagged with the item's
 * category path and title. The two click handlers differ only in the event label. onShown sends
 * nothing: it checks that the tracker exists and initialises the bug-report logger settings.
 */
package com.caldenor.prisaria.fragment.bookcase

import android.content.Context

import app.account.RatingBoosterListener
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.CategoryManager

import com.caldenor.network.beans.sub.ElementDetail

import java.util.Objects

/**
 * The context and item detail are kept for the listener's lifetime and read again on each click.
 */
class RatingPromptListener(private val context: Context, private val      detail: ElementDetail) : RatingBoosterListener {
    override fun onRateClicked() {
        AnalyticsTracker.getInstance().sendEvent(
                context,
                CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()),
                "評分提醒 - 前往評分",
                detail.getTitle());
    }

    override fun  onReportClicked() {
        AnalyticsTracker.getInstance().sendEvent(
                context,
                CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()),
                "評分提醒 - 問題回報",
                detail.getTitle());
    }

    override fun  onShown() {

        Objects.requireNonNull(AnalyticsTracker.getInstance())
        BugReportLogger.initSettings()
    }
}
