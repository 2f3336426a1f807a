/*
 * Builds a row of hidden bottom buttons on a RelativeLayout, hides them again, and shares a
 * cropped capture of a view through the system share chooser. createPopup has to run before
 * hidePopup can do anything: it creates the buttons, keeps them in the fields, loads the
 * animations and adds everything to the layout as GONE. hidePopup works only from those fields.
 * shareBookImage does not touch the buttons; it captures the view, crops a region from the given
 * offsets, writes it under the share directory named by the product id, and sends that file with a
 * subject and link text.
 */
package app.reader3

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ABOVE
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import android.widget.RelativeLayout.LEFT_OF
import android.widget.RelativeLayout.RIGHT_OF
import com.caldenor.beans.BookInfoBean
import com.caldenor.library.R
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.tools.BookFileUtil
import app.config.AppPaths
import app.util.AppConstants
import app.util.DensityUtils
import app.util.ElementUrl
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class SharePopup {
    var bottomBar: Button? = null
    var cancelButton: Button? = null
    var hideAnimation: Animation? = null
    var isLoading: Boolean = false
    /**
     * hidePopup clears this before hiding the buttons.
     */
    var isShowing: Boolean = false
    var isSharing: Boolean = false
    /** Set when the page paint tools are opened. */
    var paintMode: Boolean = false
    var shareButton: Button? = null
    var showAnimation: Animation? = null
    var sureButton: Button? = null

    init {
        Handler()
    }

    /**
     * Sets each created button to GONE and then starts the shared hide animation on it; the null
     * checks skip buttons that were never created. The view is held weakly, so if it has been
     * collected the redraw is skipped, and postInvalidate lets the redraw be requested from any
     * thread.
     */
    fun hidePopup(context: WeakReference<View>) {
        this.isShowing = false
        if (this.shareButton != null) {
            this.shareButton!!.visibility = GONE
        }
        if (this.sureButton != null) {
            this.sureButton!!.visibility = GONE
        }
        if (this.cancelButton != null) {
            this.cancelButton!!.visibility = GONE
        }
        if (this.bottomBar != null) {
            this.bottomBar!!.visibility = GONE
        }
        if (this.shareButton != null) {
            this.shareButton!!.startAnimation(this.hideAnimation)
        }
        if (this.sureButton != null) {
            this.sureButton!!.startAnimation(this.hideAnimation)
        }
        if (this.cancelButton != null) {
            this.cancelButton!!.startAnimation(this.hideAnimation)
        }
        if (this.bottomBar != null) {
            this.bottomBar!!.startAnimation(this.hideAnimation)
        }
        if (context.get() != null) {
            context.get()!!.postInvalidate()
        }
    }

    /**
     * The region comes from the offsets: width is -xO - 10, height yO - 10, origin (xP + 5, yP +
     * 5). For xO = -210, yO = 110, xP = 20, yP = -30 that gives 200 by 100 at (25, -25), which the
     * next step trims to 200 by 75 at (25, 0). Returns without sharing when the view is gone, the
     * region does not fit, or the file cannot be written.
     */
    fun shareBookImage(context: Context, view: WeakReference<View>, xO: Int, yO: Int, xP: Int, yP: Int, elementDetail: ElementDetail) {
        var sendIntentAttachment: Bitmap?
        var cropWidth: Int
        var imageHeight: Int
        if (view.get() != null) {
            sendIntentAttachment = AppConstants.captureView(view.get())
            val byteArrayOutputStream = ByteArrayOutputStream()
            cropWidth = (-xO) - 10
            var cropHeight = yO - 10
            var left: Int = xP + 5
            var top = yP + 5
            // A region starting above the capture loses the rows above it: height shrinks by the
            // overshoot and top is pinned to 0.
            if (top < 0) {
                cropHeight = top + cropHeight
                top = 0
            }
            // When the capture is smaller than the crop size, the region runs past its right edge,
            // or the origin lies past its height, the method returns without sharing.
            if (sendIntentAttachment!!.width < cropWidth || sendIntentAttachment.height < cropHeight || sendIntentAttachment.width < left + cropWidth || sendIntentAttachment.height < top) {
                sendIntentAttachment = null
            } else {
                // Copies just the region into a new bitmap, which replaces the full capture from
                // here on.
                val bitmap: Bitmap = Bitmap.createBitmap(sendIntentAttachment, left, top, cropWidth, cropHeight)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                sendIntentAttachment.recycle()
                sendIntentAttachment = bitmap
            }
        } else {
            sendIntentAttachment = null
        }
        if (sendIntentAttachment == null) {
            return
        }
        val mHandler: Handler = Handler()
        val intent: Intent = Intent()
        // The file is named after the product id, so a later share of the same product overwrites
        // it; the URI below rebuilds the same path.
        val fileName = elementDetail.productId + ".jpg"
        val privateWorksDir = AppPaths.shareDir + fileName
        try {
            File(AppPaths.shareDir).mkdirs()
            // use closes the stream even if compress or flush throws, which then lands in the
            // catch blocks below.
            FileOutputStream(File(privateWorksDir)).use { fOut ->
                sendIntentAttachment?.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
                fOut.close()
            }
            imageHeight = sendIntentAttachment!!.getHeight()
            cropWidth = sendIntentAttachment.getWidth()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            val message: String
            message = e.toString()
            sendIntentAttachment?.recycle()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            val message: String
            message = e.toString()
            sendIntentAttachment?.recycle()
            return
        }

        // The bitmap is no longer needed once written; only the file goes to the receiving app.
        sendIntentAttachment?.recycle()
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(AppPaths.shareDir + elementDetail.productId + ".jpg")))
        intent.setType("image/*")
        // The subject is the resource prefix followed by the title in angle brackets, for example
        // prefix + "< Title >".
        val subject: String = context.resources.getString(R.string.share_mail_from3) + "< " + elementDetail.title + " >"
        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // NEW_TASK lets startActivity work when the given context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The body holds two blank lines, a resource prefix, the link built from the element
        // detail, the title in angle brackets and a separator line.
        if ((BookInfoBean.bookChannelId == "0") or (BookInfoBean.bookChannelId == "library")) {
            intent.putExtra(
                Intent.EXTRA_TEXT,
                StringBuilder("\n\n").append(context.resources.getString(R.string.share_mail_from))
                    .append(ElementUrl.buildUrl(elementDetail)).append("\n").append("< ").append(elementDetail.title)
                    .append(" >").append("\n").append("\n").append("================================\n\n").toString()
            )
        } else{
            intent.putExtra(
                Intent.EXTRA_TEXT,
                StringBuilder("\n\n").append(context.resources.getString(R.string.share_mail_from))
                    .append(ElementUrl.buildUrl(elementDetail)).append("\n").append("< ").append(elementDetail.title)
                    .append(" >").append("\n").append("\n").append("================================\n\n").toString()
            )
        }
        val chooser = Intent.createChooser(intent, "Select App to Share")
        val bundle = Bundle()
        context.startActivity(
            chooser,
            bundle
        )
    }

    /**
     * Lays out, all hidden: a 24-unit square anchor button centered at the bottom, a confirm
     * button to its left and a cancel button to its right, each half the screen width and 80 units
     * tall, and a full-width bar 80 units tall behind them. Unit sizes go through
     * DensityUtils.scaleByDensity with the screen density.
     */
    fun createPopup(c: Context, l: RelativeLayout) {

        val sParam = RelativeLayout.LayoutParams(
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                24
            ).toInt(),
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                24
            ).toInt()
        )
        sParam.addRule(ALIGN_PARENT_BOTTOM)
        sParam.addRule(CENTER_HORIZONTAL)

        val ib = Button(c)
        ib.setBackgroundColor(Color.parseColor("#000000"))
        shareButton = ib
        ib.layoutParams = sParam
        ib.visibility = GONE
        // The side buttons are positioned relative to this id, so it has to be set before their
        // LEFT_OF and RIGHT_OF rules read it.
        ib.id = 3

        // Uses widthPixels in either orientation. Each side button gets half, so
        // 1080 pixels gives 540 each.
        val sssw: Int = if (c.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            c.resources.displayMetrics.widthPixels
        } else
            c.resources.displayMetrics.widthPixels
        val se = sssw / 2
        val be = Button(c)
        val sParam2 = RelativeLayout.LayoutParams(
            se,
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                80
            ).toInt()
        )
        sParam2.addRule(ALIGN_PARENT_BOTTOM)
        sParam2.addRule(CENTER_HORIZONTAL)
        // LEFT_OF with ALIGN_PARENT_BOTTOM puts the confirm button on the bottom edge directly
        // left of the anchor.
        sParam2.addRule(LEFT_OF, ib.id)

        be.setBackgroundColor(Color.parseColor("#000000"))

        sureButton = be
        be.text = c.resources.getString(R.string.sureselect)
        be.setTextColor(Color.parseColor("#ffffff"))
        be.id = 2
        be.layoutParams = sParam2
        be.visibility = GONE

        // Loaded once here; hidePopup reuses hideAnimation for every button.
        showAnimation = AnimationUtils.loadAnimation(c, R.anim.popup_show)
        hideAnimation = AnimationUtils.loadAnimation(c, R.anim.popup_hide)
        val ce = Button(c)
        val sParam3 = RelativeLayout.LayoutParams(
            se,
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                80
            ).toInt()
        )
        sParam3.addRule(ALIGN_PARENT_BOTTOM)
        sParam3.addRule(RIGHT_OF, ib.id)

        ce.setBackgroundColor(Color.parseColor("#000000"))
        cancelButton = ce
        ce.text = c.resources.getString(R.string.Cancel)
        ce.setTextColor(Color.parseColor("#ffffff"))
        ce.id = 5
        ce.layoutParams = sParam3
        ce.visibility = GONE

        val bottomBarParent = RelativeLayout.LayoutParams(
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                70
            ).toInt(),
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                80
            ).toInt()
        )
        sParam3.addRule(RIGHT_OF, ib.id)
        bottomBarParent.addRule(ABOVE, ce.id)
        // The bar spans the full width and sits on the bottom edge, under the three buttons.
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.scaleByDensity(
                c.resources.displayMetrics.density,
                80
            ).toInt()
        )
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        bottomBarParent.addRule(BELOW, ce.id)
        val bottomBarButton = Button(c)
        bottomBarButton.setBackgroundColor(Color.parseColor("#000000"))
        bottomBar = bottomBarButton
        bottomBarButton.layoutParams = layoutParams
        bottomBarButton.visibility = GONE
        // The bar is added first because a RelativeLayout draws children in the order they were
        // added, so the buttons appear on top of it.
        l.addView(bottomBarButton)
        l.addView(ib)
        l.addView(be)
        l.addView(ce)
    }


}
