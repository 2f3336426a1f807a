package app.click

import android.content.Context
import android.content.Intent
import app.account.LoginManager
import io.branch.referral.Branch
import io.branch.referral.BranchError

/**
 * Receives the short link made for a shared video and opens the system share chooser with the
 * title, the description (cut to 120 characters), the link and the "shared from" line, as the
 * digest share does.
 */
class Bookmark(private val title: String, private val description: String, private val context: Context) :
    Branch.BranchLinkCreateListener {
    override fun onLinkCreate(url: String?, error: BranchError?) {
        val intent = Intent()
        intent.type = "text/plain"
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val text = if (description.length >= 120) description.substring(0, 120) + "..." else description
        val body = StringBuilder().append(title).append("\n\n").append(text).append("\n\n").append(url ?: "").append("\n")
            .append(String.format(context.getString(com.caldenor.library.R.string.ShareFromGt),
                LoginManager.getInstance().accountInfo.displayName))
        intent.putExtra(Intent.EXTRA_TEXT, body.toString())
        context.startActivity(Intent.createChooser(intent, "Select App to Share"))
    }
}
