/*
 * Turns BookDownloadCallback events into messages for the fragment's bookDownloadListener handler.
 * A pause sends code 1 and a finished download sends code 0, both carrying the ElementDetail,
 * while onFinish sends an empty code 0 with no object. onStart does nothing, and onCancel posts
 * ActionRunnable2 to the UI thread.
 */
package app.bookcase2

import android.os.Message
import app.download2.BookDownloadCallback
import app.player.ActionRunnable2
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.segpdf.PdfSegment

class BookcaseLoadListener(private val fragment: BookcaseItemsModuleFragment) : BookDownloadCallback {

    override fun onStart(model: ElementDetail) {
    }

    override fun onPause(model: ElementDetail) {
        val msg = Message()
        msg.what = 1
        msg.obj = model
        fragment.bookDownloadListener?.sendMessage(msg)
    }

    override fun onCancel() {
        if (fragment.activity != null) {
            fragment.activity!!.runOnUiThread(ActionRunnable2(fragment))
        }
    }

    override fun onDownloaded(model: ElementDetail, list: ArrayList<PdfSegment>, i: Int, total: Boolean) {
        val msg = Message()
        msg.what = 0
        msg.obj = model
        fragment.bookDownloadListener?.sendMessage(msg)
    }

    override fun onFinish() {
        fragment.bookDownloadListener?.sendEmptyMessage(0)
    }
}
