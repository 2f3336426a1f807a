/*
 * Splits and orders book query results. filterBySearchOption keeps either the records that match a
 * keyword or the ones that do not, testing each record with matchesSearch. sortedCopy returns a
 * new list ordered by PublishDateComparator. Both methods build fresh lists, so filtering only
 * reads the caller's list and sorting works on a private copy.
 */
package app.prisaria.category

import app.books.BookListMapper
import account.PublishDateComparator
import com.caldenor.prisaria.MainApp
import com.caldenor.network.beans.sub.QueryResultDetail
import java.util.Collections
import java.util.Locale
import app.util.BugReportLogger
import app.logging.ErrorLogger

/**
 * Filters and sorts book result lists.
 */
class BookResultFilter {
    val resultGate = BookListMapper()
    fun filterBySearchOption(
        searchOption: Int,
        userSearchKeyword: String,
        apiResultList: ArrayList<QueryResultDetail>
    ): ArrayList<QueryResultDetail> {
        val resultList = ArrayList<QueryResultDetail>()
        // Option 0 keeps records that match the keyword, and any other value keeps the rest, so 1
        // and 5 behave the same; the original order is kept.
        if (searchOption == 0) {
            // search book with matching keyword
            val matches = ArrayList<QueryResultDetail>()

            for (everyResult in apiResultList) { // get all books by keyword
                if (matchesSearch(everyResult, userSearchKeyword)) {
                    matches.add(everyResult)
                }
            }
            resultList.addAll(matches)
            BugReportLogger.logVerbose(
                "filterUserSearchOption",
                "resultList1 ${resultList.size} searchOption ${searchOption}"
            )
        } else {
            // search book, in which no keyword is found
            val nonMatches = ArrayList<QueryResultDetail>()

            for (everyResult in apiResultList) { // get books without keyword
                if (!matchesSearch(everyResult, userSearchKeyword)) {
                    nonMatches.add(everyResult)
                }
            }
            resultList.addAll(nonMatches)
            BugReportLogger.logVerbose(
                "filterUserSearchOption",
                "resultList2 ${resultList.size} searchOption ${searchOption}"
            )
        }
        return resultList
    }
    // Case-insensitive keyword match on author, title or publisher
    fun matchesSearch(detail: QueryResultDetail, keyword: String): Boolean {
        // Both sides are uppercased with the default locale, so keyword "tol" matches author
        // "Tolkien". A null field counts as no match, and fields are checked author, title, then
        // publisher, stopping at the first hit.
        val authorMatch = detail.author?.uppercase(Locale.getDefault())
            ?.contains(keyword.uppercase(Locale.getDefault())) == true
        if (authorMatch) return true
        val titleMatch = detail.title?.uppercase(Locale.getDefault())
            ?.contains(keyword.uppercase(Locale.getDefault())) == true
        if (titleMatch) return true
        return detail.publisher?.uppercase(Locale.getDefault())
            ?.contains(keyword.uppercase(Locale.getDefault())) == true
    }
    fun sortedCopy(list: ArrayList<QueryResultDetail>): ArrayList<QueryResultDetail> {
        val result = ArrayList<QueryResultDetail>()
        // An empty input gives a new empty list rather than the same instance.
        if (list.isEmpty()) return result

        val resultListUnsorted = ArrayList<QueryResultDetail>()
        resultListUnsorted.addAll(list)
        val context = MainApp.appContext
        if (resultListUnsorted.isNotEmpty()) {
            // If the comparator throws, the error is logged with the app context and the copy is
            // returned in whatever order the sort left it.
            try {
                Collections.sort(resultListUnsorted, PublishDateComparator.INSTANCE)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logMessage("catch exception!!")
                ErrorLogger.logException(context, e)
            }
        }
        result.addAll(resultListUnsorted)
        return result
    }
}
