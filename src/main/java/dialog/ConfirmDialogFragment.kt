/*
 * Shows a confirm dialog with up to three buttons whose labels, title and message are given to
 * showDialog. These strings go into the fragment's arguments Bundle and are read back in
 * onCreateView, which overwrites layout labels only with non-empty texts and passes each text's
 * emptiness to ViewUtils.setVisibleOrGone. The flags dismissed, showing and viewDestroyed are
 * shared by showDialog, the lifecycle callbacks and both dismissal paths, so that the fragment is
 * removed from its manager only once. showDialog must run before the fragment is attached, because
 * onCreateView reads the arguments with non-null assertions.
 */
package dialog

import account.DispatchRunnable
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.player.ClickDispatcher2
import app.util.ViewUtils
import com.caldenor.library.R
import com.caldenor.view.LocaleTextView
import java.io.Serializable

class ConfirmDialogFragment : DialogFragment() {
    private var titleView: LocaleTextView? = null
    private var topLineView: View? = null
    private var messageView: TextView? = null
    var buttonLayout: RelativeLayout? = null
    var buttonLayoutVertical: RelativeLayout? = null
    private var okButton: TextView? = null
    private var cancelButton: TextView? = null
    private var otherButton: TextView? = null
    @JvmField var listener: ConfirmListener? = null
    @JvmField var callback: ResultListener? = null
    var okText = ""
    var cancelText = ""
    var otherText = ""
    private var titleText = ""
    private var messageText = ""

    private var dismissed = false
    private var showing = false
    private var viewDestroyed = false
    var verticalYesButton: TextView? = null
    var verticalNoButton: TextView? = null
    var verticalOtherButton: TextView? = null

    interface ConfirmListener : Serializable {
        fun onConfirm()
        fun onCancel()
    }

    interface ResultListener : Serializable {
        fun onDismissed()
    }

    /**
     * dismissed is set before dialog.dismiss() so that the onDismiss callback this triggers finds
     * it true and skips its own removal. A repeated call returns at once. fragmentManager!! throws
     * if the fragment is not attached.
     */
    override fun dismissAllowingStateLoss() {
        if (dismissed) return
        dismissed = true
        showing = false
        if (dialog != null) {
            dialog!!.dismiss()
        }
        viewDestroyed = true
        fragmentManager!!.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /**
     * Posting queues the DispatchRunnable on the button's UI message queue instead of running it
     * during view creation.
     */
    private fun refreshButton(button: TextView) {
        button.post(DispatchRunnable(button, this))
    }

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

    /**
     * The other text is empty, so the other button keeps its layout label and is passed false to
     * setVisibleOrGone. The dialog is always cancelable here.
     */
    fun showSingle(title: String, message: String, okContent: String, cancelContent: String, fragmentManager: FragmentManager): ConfirmDialogFragment {
        showDialog(title, message, okContent, cancelContent, "", fragmentManager, true)
        return this
    }

    /**
     * The texts are kept in arguments rather than fields so they outlive fragment recreation.
     * onCreateView reads them back with the same five keys and casts each to String, so the keys
     * must match.
     */
    fun showDialog(
        title: String,
        message: String,
        okContent: String,
        cancelContent: String,
        otherContent: String,
        fragmentManager: FragmentManager,
        isCancelable: Boolean
    ): ConfirmDialogFragment {
        val bundle = Bundle().apply {
            putString("okContent", okContent)
            putString("cancelContent", cancelContent)
            putString("otherContent", otherContent)
            putString("title", title)
            putString("message", message)
        }
        this.arguments = bundle
        this.isCancelable = isCancelable
        val tag = ConfirmDialogFragment::class.java.name
        // Clearing dismissed lets an instance that was dismissed before be shown again. showing
        // marks an add that is still pending, because commit() runs asynchronously.
        dismissed = false
        showing = true
        fragmentManager.beginTransaction().add(this, tag).commit()
        return this
    }

    override fun onAttach(context: Context) {
        // Only an attach that does not come from showDialog, such as a restored fragment, clears
        // dismissed here.
        if (!showing) {
            dismissed = false
        }
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses never close this dialog, because BlockingDialog overrides onBackPressed
        // with an empty body. activity!! throws when the fragment has no activity.
        return BlockingDialog(activity!!, theme)
    }

    class BlockingDialog(activity: FragmentActivity, theme: Int) : Dialog(activity, theme) {
        override fun onBackPressed() {
            // no-op
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature has to be requested before the dialog gets its content view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = inflater.inflate(R.layout.pubu_dialog_fragment, container)

        titleView = root.findViewById(R.id.txtTitle)
        topLineView = root.findViewById(R.id.lineViewTop)
        messageView = root.findViewById(R.id.txtMessage)

        val dialogContent = root.findViewById<RelativeLayout>(R.id.dialog_content)
        buttonLayout = root.findViewById(R.id.buttonView)
        okButton = root.findViewById(R.id.txtOK)
        cancelButton = root.findViewById(R.id.txtCancel)
        otherButton = root.findViewById(R.id.txtOther)

        buttonLayout = root.findViewById(R.id.buttonView)
        buttonLayoutVertical = root.findViewById(R.id.buttonlongView)
        verticalYesButton = root.findViewById(R.id.txtlongOK)
        verticalNoButton = root.findViewById(R.id.txtlongCancel)
        verticalOtherButton = root.findViewById(R.id.txtlongOther)

        // Each cast throws if showDialog never supplied that key.
        okText = arguments!!["okContent"] as String
        cancelText = arguments!!["cancelContent"] as String
        otherText = arguments!!["otherContent"] as String
        titleText = arguments!!["title"] as String
        messageText = arguments!!["message"] as String

        // An empty text leaves the label that is defined in the layout.
        if (okText.isNotEmpty()) {
            okButton!!.text = okText
        }
        if (cancelText.isNotEmpty()) {
            cancelButton!!.text = cancelText
        }
        if (otherText.isNotEmpty()) {
            otherButton!!.text = otherText
        }
        if (messageText.isNotEmpty()) {
            messageView!!.text = messageText
        }
        if (titleText.isNotEmpty()) {
            titleView!!.setText(titleText)
        }

        refreshButton(okButton!!)
        refreshButton(cancelButton!!)
        refreshButton(otherButton!!)

        okButton!!.setOnClickListener(
            DialogButtonListener(this, 0)
        )
        otherButton!!.setOnClickListener(
            DialogButtonListenerSwapped(this, 0)
        )
        cancelButton!!.setOnClickListener(
            ClickDispatcher2(this)
        )

        // A button with an empty text is passed false. The top line follows the same rule as the
        // title.
        ViewUtils.setVisibleOrGone(cancelText.isNotEmpty(), cancelButton)
        ViewUtils.setVisibleOrGone(okText.isNotEmpty(), okButton)
        ViewUtils.setVisibleOrGone(otherText.isNotEmpty(), otherButton)
        ViewUtils.setVisibleOrGone(titleText.isNotEmpty(), titleView)
        ViewUtils.setVisibleOrGone(titleText.isNotEmpty(), topLineView)

        return root
    }

    override fun onDestroyView() {
        // After this flag is set, an onDismiss arriving during teardown does not commit a second
        // removal.
        viewDestroyed = true
        super.onDestroyView()
    }

    override fun onDetach() {
        // This records a detach that did not come from showDialog as dismissed.
        if (!showing && !dismissed) {
            dismissed = true
        }
        super.onDetach()
    }

    /**
     * The fragment is removed here only when the dialog closes by itself, not through
     * dismissAllowingStateLoss or after the view is torn down. The flags are set before remove()
     * so that any re-entry finds dismissed true.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!viewDestroyed && !dismissed) {
            dismissed = true
            showing = false
            if (getDialog() != null) {
                getDialog()!!.dismiss()
            }
            viewDestroyed = true
            fragmentManager!!.beginTransaction().remove(this).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // Clearing viewDestroyed lets a later onDismiss remove the fragment again after it is
        // restarted.
        if (dialog != null) {
            viewDestroyed = false
            dialog!!.show()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
