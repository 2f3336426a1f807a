/*
 * Shows digest categories in a grid, marks the ones the user already chose, and sends the chosen
 * ids to the server. onCreateView binds the views and calls loadCategoryList, which uses cached
 * categories from DigestCategoryStore or fetches them. loadCategories then gets the chosen set,
 * cached or fetched, and applyCategories flags matching items and installs a fresh
 * CategoryAdapter. The adapter keeps the count label and the confirm state current. onClick
 * gathers flagged items and runs SubmitCategoriesTask, whose reply decides whether to refresh the
 * parent fragment or show an error toast.
 */
package app.digest

import android.content.ContentValues
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiBase
import app.api.DigestApi
import app.click.MultiTypeClickListener
import app.player.ClickDispatcher
import app.player.MultiTaskRunnable
import app.player.TaskRunnable
import app.bookcase6.UiStyles
import app.url.UrlBuilder
import app.ui.HomeFragment
import app.util.AppUtils
import app.util.DeviceUtils
import app.util.ImageLoader
import app.util.ProgressDialogHelper
import app.util.ToastUtils
import app.util.ViewUtils
import com.caldenor.beans.CommonBean
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment
import com.caldenor.prisaria.fragment.settings.SettingsManageInterestFragment
import com.caldenor.prisaria.view.DigestUnconnectView
import com.caldenor.network.NetworkClient
import com.caldenor.network.beans.DigestCategoryList
import com.caldenor.view.PubuGridLayoutManager
import com.caldenor.view.RecyclerViewEmptySupport
import com.caldenor.view.RoundAngleImageView
import java.util.Objects

/**
 * Serves as the click listener for the tablet confirm button, and is handed to
 * OnChooseChangedListener so a host can send its own button to the same onClick.
 */
class ChooseSubscribeFragment : HomeFragment(), View.OnClickListener {
    /**
     * Created in onCreateView and used only by SubmitCategoriesTask to show and dismiss a progress
     * dialog around the request.
     */
    var loadingDialog: ProgressDialogHelper? = null
    var unconnectView: DigestUnconnectView? = null
    /**
     * Assigned in onCreateView; applyCategories writes its layout manager and adapter, so
     * categories must not be applied before the view exists.
     */
    lateinit var recyclerView: RecyclerViewEmptySupport

    /**
     * Stays null until applyCategories runs; onClick returns early while it is null, so a tap
     * before loading finishes does nothing.
     */
    var adapter: CategoryAdapter? = null
    var layoutManager: PubuGridLayoutManager? = null
    var progressBar: ProgressBar? = null
    var chosenCountView: TextView? = null
    var confirmButton: Button? = null
    var allZoneLayout: RelativeLayout? = null

    /**
     * Set from outside; only notified on non-large screens, where the confirm button is hidden.
     */
    var chooseListener: OnChooseChangedListener? = null

    /**
     * Pairs a category bean with its selection flag; equals and hashCode use all three mutable
     * fields, so flipping choose changes the hash and an item must not be mutated while it is a
     * key in a hashed collection.
     */
    class CategoryListItem(var digestCategoryList: DigestCategoryList.DataBean, var choose: Boolean, var hasColorFilter: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CategoryListItem) return false

            if (digestCategoryList != other.digestCategoryList) return false
            if (choose != other.choose) return false
            if (hasColorFilter != other.hasColorFilter) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            // Standard 31-based mix: with bean hash h, choose true and hasColorFilter false the
            // result is (31*h + 1)*31 + 0.
            var result = digestCategoryList.hashCode()
            result = 31 * result + (if (choose) 1 else 0)
            result = 31 * result + (if (hasColorFilter) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "CategoryListItem(digestCategoryList=$digestCategoryList, choose=$choose, hasColorFilter=$hasColorFilter)"
        }

    }

    /**
     * Shows the spinner, then prefers the cached list, which is applied synchronously; only a
     * missing cache triggers a network fetch.
     */
    fun loadCategoryList() {
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }
        val categoryItems: ArrayList<CategoryListItem>? = DigestCategoryStore(context, 11).getCachedCategories()
        if (categoryItems != null || false) {
            loadCategories(this@ChooseSubscribeFragment, categoryItems)
        } else {
            // The fetch callback may arrive after the fragment is detached, so results are dropped
            // when activity is null and otherwise posted to the UI thread.
            DigestCategoryStore(context, 11).fetchCategories { categoryList ->
                if (this@ChooseSubscribeFragment.activity != null) {
                    val fragment: ChooseSubscribeFragment = this@ChooseSubscribeFragment
                    fragment.activity!!.runOnUiThread(
                        TaskRunnable(
                            categoryList,
                            fragment
                        )
                    )
                }
                Unit
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Collects every flagged item from the adapter; with none flagged it shows a short toast and
     * sends nothing.
     */
    override fun onClick(v: View) {
        if (adapter == null) {
            return
        }
        val chosenItems: ArrayList<ChooseSubscribeFragment.CategoryListItem> = ArrayList<ChooseSubscribeFragment.CategoryListItem>()
        val size: Int = adapter!!.items.size
        if (size > 0) {
            var i: Int = 0
            do {
                val index: Int = i++
                if ((adapter!!.items.get(index).choose)) {
                    chosenItems.add(adapter!!.items.get(index))
                }
            } while (i < size)
        }
        if (chosenItems.isEmpty()) {
            ToastUtils.showToast(
                context,
                getString(com.caldenor.library.R.string.PleaseChooseOne),
                0
            )
            return
        }
        // Runs on the thread-pool executor rather than AsyncTask's default serial executor, so the
        // request does not queue behind other AsyncTasks.
        SubmitCategoriesTask(chosenItems)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls<Void>(0))
    }

    /**
     * Views are bound before loadCategoryList because a cache hit applies categories immediately
     * into recyclerView and progressBar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(
            com.caldenor.apt.priviren.R.layout.fragment_choose_my_subscribe,
            container,
            false
        )
        recyclerView = root.findViewById(com.caldenor.apt.priviren.R.id.ryclerview_category)
        progressBar = root.findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar)
        chosenCountView = root.findViewById(com.caldenor.apt.priviren.R.id.tv_choose_count)
        confirmButton =
            root.findViewById(com.caldenor.apt.priviren.R.id.btn_tablet_send_my_subscribe)
        allZoneLayout = root.findViewById(com.caldenor.apt.priviren.R.id.rl_all_zone)
        unconnectView =
            root.findViewById(com.caldenor.apt.priviren.R.id.unconnect_view)
        // The unconnect view stands in for the list while the adapter is empty; its reload button
        // goes through ClickDispatcher.
        recyclerView.setEmptyView(unconnectView)

        loadCategoryList()

        unconnectView!!.setReloadListener(ClickDispatcher(this))

        recyclerView.setLoadingView(progressBar)

        // Large screens show the confirm button and fix the content width at 640dp; phones hide
        // the button and rely on chooseListener.
        val show = DeviceUtils.isLargeScreen(context)
        ViewUtils.setVisibleOrGone(show, confirmButton)
        if (DeviceUtils.isLargeScreen(context)) {
            if (allZoneLayout != null) {
                val lp: ViewGroup.LayoutParams? = allZoneLayout!!.layoutParams
                if (lp != null) {
                    lp.width =
                        DeviceUtils.dpToPixelsFloat(context, 640.0f).toInt()
                }
            }
        }

        context = root.context

        if (confirmButton != null) {
            confirmButton!!.setOnClickListener(this)
        }

        loadingDialog = ProgressDialogHelper()
        setActivityFlag(false)
        return root
    }

    /**
     * Sends the chosen ids as a PUT; the ids and token values go into the URL query, and the form
     * body comes from an empty map.
     */
    inner class SubmitCategoriesTask(val items: ArrayList<CategoryListItem>) : AsyncTask<Void?, Void?, String?>() {
        override fun doInBackground(vararg params: Void?): String {
            val ids = ArrayList<Long>()
            for (i in items) {
                if (i.choose) {
                    ids.add(i.digestCategoryList.id.toLong())
                }
            }
            // An empty string reaches onPostExecute, which treats it as a failure and shows the
            // server error toast if the fragment is still added.
            if (ids.size == 0) {
                return ""
            }
            // Copies the boxed list into a primitive array for AppUtils.joinLongs.
            val idsArray = LongArray(ids.size) { i -> ids[i] }

            var fullUrl: String?
            Objects.requireNonNull(DigestApi.getInstance())
            fullUrl = UrlBuilder
                .build(StringBuilder().append("https://"), ApiBase.baseUrl, "/api/mobile/digest/1.0/user/categories")

            val params: ContentValues = ApiBase.buildTokenValues(
                CommonBean.getValidTime().toString(),
                CommonBean.getToken()
            )
            params.put("ids", AppUtils.joinLongs(idsArray))
            fullUrl = ApiBase.buildUrl(fullUrl, params)

            val postData = HashMap<String, String>()
            val retryCount: Int = NetworkClient.retryCount
            var postDataResult: String? = null
            // If building the body throws, the stack trace is printed and the PUT goes out with a
            // null body.
            try {
                postDataResult = NetworkClient.buildQuery(postData)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val type = "application/x-www-form-urlencoded;charset=UTF-8"
            val result: String = NetworkClient.doPut(fullUrl, postDataResult, "", type)
            return result
        }

        /**
         * Runs on the UI thread; the dialog is dismissed before the result is checked, so it
         * closes on both success and failure.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (loadingDialog != null) {
                loadingDialog!!.dismissDialog()
            }
            // Success means a non-empty reply starting with "0". The chosen set is then refetched,
            // and the parent is refreshed directly when it is an AllYouCanScrollFragment, or
            // through its activity's UI thread when it is a SettingsManageInterestFragment.
            if (!TextUtils.isEmpty(result) && result!!.startsWith("0")) {
                DigestCategoryStore(context, 11).fetchChosenCategories {
                    val parent: Fragment? = getParentFragment()
                    if (parent is AllYouCanScrollFragment) {
                        parent.refreshMemberState(context)
                    } else if (parent is SettingsManageInterestFragment) {
                        if (parent.activity != null) {
                            parent.activity!!.runOnUiThread(RefreshInterestTask(parent))
                        }
                    }
                    Unit
                }
            } else if (isAdded) {
                ToastUtils.showToast(
                    context,
                    getString(com.example.pubushow.R.string.ServerError),
                    1
                )
            }
        }

        /**
         * Runs on the UI thread before doInBackground; the dialog is built with the current
         * context, then shown.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (loadingDialog != null) {
                loadingDialog!!.createDialog(
                    context,
                    getResources().getString(com.caldenor.library.R.string.Processing)
                )
            }
            if (loadingDialog != null) {
                loadingDialog!!.showDialog()
            }
        }
    }

    /**
     * Holds the same list that onClick reads, so selection flags toggled in the rows are what gets
     * submitted.
     */
    inner class CategoryAdapter(var items: ArrayList<CategoryListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Sets the label to zero first, then recounts so items pre-flagged by applyCategories show
         * at once.
         */
        init {
            if (chosenCountView != null) {
                val title: String =
                    context.getString(com.caldenor.library.R.string.TopicsChosen)
                chosenCountView!!.text = String.format(title, 0)
            }
            updateChosenCount()
        }

        /**
         * For example, 10 categories give 12 rows on a phone and 10 on a tablet.
         */
        override fun getItemCount(): Int {
            // phones get two trailing spacer rows
            if (DeviceUtils.isLargeScreen(context)) {
                return items.size
            } else {
                return items.size + 2
            }
        }

        /**
         * Rows at or past items.size are the phone spacers: they get 88dp height and stay
         * invisible but still take space.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (items.isEmpty() || position < 0) {
                return
            }
            if (position >= items.size) {
                holder.itemView.layoutParams.height =
                    DeviceUtils.dpToPixelsFloat(holder.itemView.context, 88.0f)
                        .toInt()
                holder.itemView.visibility = View.INVISIBLE
                return
            }

            if (holder is CategoryViewHolder) {
                val category = holder
                val categoryId = items[position].digestCategoryList.id
                val resId: Int =
                    DigestCategoryStore(context, 11).getCategoryDrawable(
                        categoryId
                    )
                // A value of -1 means there is no drawable for this id, and the image is left as
                // inflated.
                if (resId != -1) {
                    ImageLoader.loadResource(
                        context,
                        resId, category.thumbImage
                    )
                    if (category.thumbImage != null) {
                        category.thumbImage!!.setRoundSize(4)
                    }
                    if (category.thumbMaskImage != null) {
                        category.thumbMaskImage!!.setRoundSize(4)
                    }
                }

                category.titleView!!.text = items[position].digestCategoryList.name
                // The mask and check icon appear only on flagged items; hidden means GONE.
                ViewUtils.setVisibleOrGone(items[position].choose, category.thumbMaskImage)
                ViewUtils.setVisibleOrGone(items[position].choose, category.chooseIcon)
                category.itemView.setOnClickListener(
                    MultiTypeClickListener(
                        this@CategoryAdapter,
                        position
                    )
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(
                    com.caldenor.apt.priviren.R.layout.digest_category_item,
                    parent,
                    false
                )
            val category = CategoryViewHolder(itemView)
            // Holders are never reused, so a spacer's 88dp height and INVISIBLE state cannot carry
            // over to a category row, which never resets them.
            category.setIsRecyclable(false)
            return category
        }

        /**
         * Counts flagged items, writes the count into the label format, and enables confirming
         * once at least one is flagged; with 3 flagged the label gets 3 and canChoose is true.
         */
        fun updateChosenCount() {
            var count = 0
            val size: Int = items.size
            if (size > 0) {
                var i = 0
                do {
                    val index: Int = i++
                    if ((items[index].choose)) {
                        count++
                    }
                } while (i < size)
            }
            if (chosenCountView != null) {
                val title: String =
                    context.getString(com.caldenor.library.R.string.TopicsChosen)
                chosenCountView!!.text = String.format(title, count)
            }
            val canChoose = (count >= 1)
            if (DeviceUtils.isLargeScreen(context)) {
                UiStyles.setButtonColor(
                    context,
                    canChoose,
                    confirmButton
                )
            } else {
                if (chooseListener != null) {
                    chooseListener!!.onChooseChanged(canChoose, this@ChooseSubscribeFragment)
                }
            }
        }

        /**
         * Fields are nullable because each view is looked up by id in the inflated row.
         */
        inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var thumbImage: RoundAngleImageView? = null
            var thumbMaskImage: RoundAngleImageView? = null
            var titleView: TextView? = null
            var chooseIcon: ImageView? = null

            init {
                thumbImage =
                    itemView.findViewById(com.caldenor.apt.priviren.R.id.riv_category)
                thumbMaskImage =
                    itemView.findViewById(com.caldenor.apt.priviren.R.id.riv_category_mask)
                titleView =
                    itemView.findViewById(com.caldenor.apt.priviren.R.id.tv_category)
                chooseIcon =
                    itemView.findViewById(com.caldenor.apt.priviren.R.id.iv_choose)
            }
        }
    }

    /**
     * Receives whether any category is flagged, plus the fragment as the click handler that
     * submits the selection.
     */
    interface OnChooseChangedListener {
        fun onChooseChanged(chosen: Boolean, button: View.OnClickListener?)
    }

    companion object {
        const val INITIAL_STATE: Int = 0

        /**
         * Needs the user's chosen set before building the list; a cached set is applied right
         * away, and otherwise it is fetched and applied on the UI thread if the fragment still has
         * an activity.
         */
        @JvmStatic
        fun loadCategories(
            fragment: ChooseSubscribeFragment,
            categoryItems: ArrayList<CategoryListItem>
        ) {
            val chosenCategoryItems: ArrayList<CategoryListItem>? = DigestCategoryStore(fragment.context, 11)
                .getChosenCategories()
            if (chosenCategoryItems != null || false) {
                applyCategories(
                    categoryItems,
                    fragment,
                    chosenCategoryItems
                )
            } else {
                DigestCategoryStore(fragment.context, 11)
                    .fetchChosenCategories { chosenItems ->
                        if (fragment.activity != null) {
                            fragment.activity!!.runOnUiThread(
                                MultiTaskRunnable(chosenItems, categoryItems, fragment)
                            )
                        }
                        Unit
                    }
            }
        }

        @JvmStatic
        fun applyCategories(
            categoryItems: ArrayList<CategoryListItem>,
            fragment: ChooseSubscribeFragment,
            chosenCategoryItems: ArrayList<CategoryListItem>
        ) {
            // Nested scan by id; with categories 1, 2 and 3 and chosen {2}, only item 2 is
            // flagged. Flags already set are never cleared, and the cost is categories × chosen.
            for (cateItem in categoryItems) {
                val chosenIter: Iterator<CategoryListItem> = chosenCategoryItems.iterator()
                while (chosenIter.hasNext()) {
                    val chosen: CategoryListItem = chosenIter.next()
                    if (cateItem.digestCategoryList.id == chosen.digestCategoryList.id) {
                        cateItem.choose = true
                        break
                    }
                }
            }

            // Refreshes the message, then hides the unconnect view now that data is present.
            if (fragment.unconnectView != null) {
                fragment.unconnectView!!.updateUnConnectMessage()
            }
            ViewUtils.setVisibleOrGone(false, fragment.unconnectView)
            // Four columns on large screens, two otherwise; a null context falls back to two.
            val spanCount = if (fragment.context != null && DeviceUtils.isLargeScreen(
                    (fragment.context)!!
                )
            ) 4 else 2
            fragment.layoutManager = PubuGridLayoutManager(
                ChooseSubscribeFragment::class.java,
                fragment.context,
                spanCount
            )
            fragment.recyclerView.layoutManager = fragment.layoutManager
            // Each call makes a new adapter that replaces the previous one; selection lives in the
            // items, not the adapter.
            fragment.adapter = fragment.CategoryAdapter(categoryItems)
            fragment.recyclerView.adapter = fragment.adapter
            if (fragment.progressBar != null) {
                fragment.progressBar!!.visibility = View.INVISIBLE
            }
        }
    }
}
