/*
 * Turns an overall reading ratio into a chapter index and a fraction through that chapter, using
 * per-chapter page counts. The constructor sums the counts into totalPages first and only then
 * calls calculateChapterInformation, which reads that field, so the sum must come before the call.
 */
package app.reader.bookmark

import java.io.Serializable

class ChapterProgress(capCount: ArrayList<Int>, capProgressRatio: Float) : Serializable {
    var chapterIndex: Int
    var chapterProgress: Float = 0.toFloat()
    var totalPages: Int = 0
    var chapterPageCounts: ArrayList<Int>
    var progressRatio: Float

    init {
        chapterPageCounts = capCount
        progressRatio = capProgressRatio
        var pageCount = 0
        for (count in chapterPageCounts) {
            pageCount += count
        }
        totalPages = pageCount

        val result = calculateChapterInformation(chapterPageCounts, progressRatio)
        chapterIndex = result.first
        chapterProgress = result.second
    }

    // 按总进度比例定位所在章节及章节内进度
    private fun calculateChapterInformation(
        capCount: ArrayList<Int>,
        capProgressRatio: Float
    ): Pair<Int, Float> {
        val chapterPageCounts = capCount
        val progressRatio = capProgressRatio

        var chapterIndex = 0
        var chapterProgress = 0.0f

        // Books of five pages or fewer always stay at chapter 0 with progress 0, whatever the
        // ratio.
        if (totalPages <= 5) {
            return Pair(chapterIndex, chapterProgress)
        }

        // Example: counts [10, 20, 30] and ratio 0.5 give total 60 and pageIndex 30; chapter 0
        // fails (10 < 30), chapter 1 matches (10 + 20 >= 30), giving relative 20 and progress 20 /
        // 20 = 1.0, so a page on a boundary ends the earlier chapter rather than starting the
        // next.
        val pageIndex = (totalPages * progressRatio).toInt()
        val maxPageIndex = chapterPageCounts.size - 1
        var remainingPages = 0;
        var k = 0;
        while (k <= maxPageIndex) {
            val pageCountPerChapter: Int = chapterPageCounts[k]
            if ((remainingPages + pageCountPerChapter) >= pageIndex) {
                val relativePosition: Int = pageIndex - remainingPages
                chapterIndex = k
                chapterProgress = relativePosition.toFloat() / pageCountPerChapter.toFloat()
                break
            } else {
                // If pageIndex lies past every chapter, as with a ratio above 1, the loop stops
                // here and the defaults 0 and 0 are returned.
                if (k == maxPageIndex) {
                    break
                } else {
                    remainingPages += pageCountPerChapter
                }
            }
            k++;
        }
        return Pair(chapterIndex, chapterProgress)
    }
}
