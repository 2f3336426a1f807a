/*
 * Implements one click listener whose constructor overloads each fix an integer kind and store
 * four arguments in untyped fields; onClick casts the fields back to match that kind. Kind 0 opens
 * an article detail once, 1 toggles a favorite icon, 2 opens an article list for a keyword, and 3
 * starts a background payment-detail task. Any other kind, which the note constructor sets as 4,
 * deletes a note. The fields are vals, so the pairing of kind and argument types is fixed at
 * construction.
 */
package app.store

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.account.LoginManager
import app.annotation.NoteListFragment
import app.digest.DigestArticleFragment
import app.epub.html.NoteStore
import app.network.DigestPrefs
import app.task2.ActionRunnable
import app.text2.OrderListAdapter
import app.util.NetworkChecker
import account.DigestArticleManager
import account.FileCacheHolder
import com.caldenor.allreaders.ReaderTocActivity
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.DigestArticleListDetailActivity
import com.caldenor.network.beans.DigestTrendsBean
import com.caldenor.network.beans.MyOrderDetailBean
import java.util.concurrent.Executors

class ActionClickListener : View.OnClickListener {
    /**
     * owner, holder and item carry different types depending on the constructor; position is the
     * row index used by every branch.
     */
    @JvmField val owner: Any?
    @JvmField val holder: Any?
    @JvmField val item: Any?
    @JvmField val position: Int
    /**
     * 0 article card, 1 favorite icon, 2 keyword, 3 payment row, 4 note row; onClick branches on
     * this value.
     */
    @JvmField val kind: Int

    /**
     * Overloads are told apart by parameter types and order, so the argument order decides which
     * kind is built.
     */
    constructor(
        owner: DigestAdapter?,
        holder: ImageView?,
        position: Int,
        item: DigestTrendsBean.DataBean?
    ) {
        this.kind = 1
        this.owner = owner
        this.holder = holder
        this.position = position
        this.item = item
    }

    constructor(
        owner: DigestAdapter?,
        item: DigestTrendsBean.DataBean?,
        position: Int,
        holder: DigestAdapter.ArticleViewHolder?
    ) {
        this.kind = 0
        this.owner = owner
        this.item = item
        this.position = position
        this.holder = holder
    }

    constructor(
        owner: MyOrderDetailBean.PaymentsBean?,
        item: List<*>?,
        holder: OrderListAdapter?,
        position: Int
    ) {
        this.kind = 3
        this.owner = owner
        this.item = item
        this.holder = holder
        this.position = position
    }

    constructor(
        owner: NoteListFragment?,
        item: NoteListFragment.NoteItem?,
        holder: NoteListFragment.NoteAdapter?,
        position: Int
    ) {
        this.kind = 4
        this.owner = owner
        this.item = item
        this.holder = holder
        this.position = position
    }

    constructor(owner: Context?, item: MutableList<*>?, position: Int, holder: DigestArticleFragment?) {
        this.kind = 2
        this.owner = owner
        this.item = item
        this.position = position
        this.holder = holder
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // These casts target non-null types, so a null passed to the nullable constructor
                // parameters makes the cast throw here.
                val owner2 = owner as DigestAdapter
                val item2 = item as DigestTrendsBean.DataBean
                val position2 = position
                val holder2 = holder as DigestAdapter.ArticleViewHolder

                // The unread marker is hidden only for users with stored login info.
                if (LoginManager.getInstance().hasLoginInfo(owner2.context)) {
                    holder2.unreadIcon.visibility = View.GONE
                }

                // The `!!` throws if isClicked is null. The clicked flag is set right after the
                // detail opens, so a second tap does nothing until the flag is cleared.
                val viewed = owner2.viewCounter.isClicked!!
                if (!viewed) {
                    owner2.createDetailIntent(item2, position2, false)
                    owner2.viewCounter.setClicked(true)

                    // Example: id 42 writes userCount under "digest_view_count_list42". A null
                    // digestPrefs skips the write through the safe calls.
                    val digestId = item2.id.toString()
                    // the view count is stored under a key per digest id
                    DigestPrefs.digestPrefs?.edit()
                        ?.putInt("digest_view_count_list$digestId", item2.userCount)
                        ?.apply()
                }
                return
            }

            1 -> {
                val owner2 = owner as DigestAdapter
                val holder2 = holder as ImageView
                val position2 = position
                val item2 = item as DigestTrendsBean.DataBean

                // Taps do nothing while offline.
                if (!NetworkChecker.getInstance().isNetworkAvailable(owner2.context))
                    return

                // Without login info the policy check flow starts and the favorite is left
                // unchanged.
                if (!LoginManager.getInstance().hasLoginInfo(owner2.context)) {
                    BaseGlobalActivity.startPolicyCheck(owner2.context, owner2.activity, false, null)
                    return
                }

                // toggleFavorite receives the pre-toggle value, and the next line inverts the
                // stored flag. Example: false is passed, the flag becomes true, and the icon
                // switches to the favorite drawable.
                DigestArticleManager().toggleFavorite(
                    holder2, owner2.trendsList[position2].favorite,
                    item2.id
                        .toString()
                )
                owner2.trendsList[position2].favorite = !owner2.trendsList[position2].favorite

                FileCacheHolder()
                Executors.newSingleThreadExecutor()
                Executors.newSingleThreadExecutor()

                val favorite = owner2.trendsList[position2].favorite

                // The bitmap is cleared before the drawable is set.
                holder2.setImageBitmap(null)
                if (favorite) {
                    holder2.setImageDrawable(
                        holder2.context
                            .getDrawable(R.drawable.icon_map_favorite)
                    )
                    // The tag records the collected state on the view itself.
                    holder2.tag = "is_collected_tag"
                } else {
                    holder2.setImageDrawable(
                        holder2.context
                            .getDrawable(com.caldenor.library.R.drawable.icon_map_unfavorite)
                    )
                    holder2.tag = null
                }
                return
            }

            3 -> {
                val owner2 = owner as MyOrderDetailBean.PaymentsBean?
                val item2 = item as List<*>?
                val holder2 = holder as OrderListAdapter
                val position2 = position
                // A null payment or list ends the click silently.
                if (owner2 == null || item2 == null) {
                    return
                }
                // showItemDetails works as a gate: it is inverted to false before the task is
                // submitted, so repeat taps return here until it is set true again.
                if (!holder2.showItemDetails) {
                    return
                }
                // The progress dialog is created, shown and made cancelable before the task is
                // queued.
                holder2.speechHelper
                    .createDialog(
                        holder2.context, holder2.activity
                            .getString(com.caldenor.library.R.string.Processing)
                    )
                holder2.speechHelper.showDialog()
                holder2.speechHelper.setDialogCancelable(true)
                holder2.showItemDetails = !holder2.showItemDetails
                // Each click gets its own single-thread executor. shutdown lets the submitted task
                // finish and then allows the thread to end.
                val executor = Executors.newSingleThreadExecutor()
                executor.submit(ActionRunnable(position2, holder2, owner2, item2))
                executor.shutdown()
                return
            }

            2 -> {
                val owner2 = owner as Context
                val item2 = item as MutableList<*>
                val position2 = position
                val holder2 = holder as DigestArticleFragment

                val intent = Intent()
                intent.setClass(owner2, DigestArticleListDetailActivity::class.java)
                intent.putExtra("digeat_type_intent", 8)
                // The keyword is the string at position in the list; an index past the end throws
                // IndexOutOfBoundsException.
                intent.putExtra("keywords_intent_key", item2[position2] as String?)
                // The intent is built with the Context owner but started from the fragment.
                holder2.startActivity(intent)
            }

            else -> {
                // The else branch covers kind 4 and any other value.
                val owner2 = owner as NoteListFragment
                val item2 = item as NoteListFragment.NoteItem
                val holder2 = holder as NoteListFragment.NoteAdapter
                val position2 = position

                // Any open dialog is dismissed before the note is deleted.
                if (owner2.dialog != null) owner2.dialog!!.dismiss()
                NoteStore.deleteNote(item2.bookmark)

                // position is fixed at construction, so it must still index the same note when the
                // click arrives.
                holder2.data.removeAt(position2)
                holder2.notifyDataSetChanged()
                // Only a ReaderTocActivity host has its modified flag set; other hosts are left
                // alone.
                if (owner2.activity != null && owner2.activity is ReaderTocActivity) {
                    (owner2.activity as ReaderTocActivity).modified = true
                }
            }
        }
    }
}
