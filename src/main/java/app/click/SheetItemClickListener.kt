package app.click

import android.app.Dialog
import android.content.Context
import android.view.View
import com.example.pubushow.BaseControlBar
import com.example.pubushow.R

/**
 * Row of the player's "more" sheet that opens a choice sheet: the subtitle row (with a close row
 * that turns subtitles off) or the quality row. The more sheet is dismissed first; with no choices
 * nothing else opens. The chosen item's name and position go to the control bar's callback.
 */
class SheetItemClickListener private constructor(
    private val infoList: ArrayList<SubtitleSheet.BottomSheetInfo>?,
    private val context: Context,
    private val popup: Dialog,
    private val callback: ((String, Int) -> Unit)?,
    private val sheet: SubtitleSheet,
    private val controlBar: BaseControlBar,
    private val isSubtitle: Boolean
) : View.OnClickListener {

    /** The subtitle row. */
    constructor(subtitleInfoList: ArrayList<SubtitleSheet.BottomSheetInfo>?, context: Context, popup: Dialog,
                subtitleCallBack: ((String, Int) -> Unit)?, sheet: SubtitleSheet, controlBar: BaseControlBar) :
        this(subtitleInfoList, context, popup, subtitleCallBack, sheet, controlBar, true)

    /** The quality row. */
    constructor(popup: Dialog, qualityInfoList: ArrayList<SubtitleSheet.BottomSheetInfo>?,
                qualityCallBack: ((String, Int) -> Unit)?, sheet: SubtitleSheet, context: Context, controlBar: BaseControlBar) :
        this(qualityInfoList, context, popup, qualityCallBack, sheet, controlBar, false)

    override fun onClick(v: View?) {
        popup.dismiss()
        val list = infoList
        if (list == null || list.isEmpty()) {
            return
        }
        val title = context.getString(if (isSubtitle) R.string.sheet_title_subtitle else R.string.sheet_title_quality)
        sheet.showSheet(isSubtitle, title, context, controlBar, list) { name, position ->
            callback?.invoke(name, position)
        }
    }
}
