/*
 * Shows one category's items in a RecyclerView grid, or a "no result" message when the list is
 * empty. The factories put the ids, list type and title into the arguments, and onCreate copies
 * them into the CategoryListState model. onCreate also wires the model's callbacks to tasks posted
 * on the UI thread. onCreateView builds a FrameLayout root, fills it through rebuildView and
 * starts loading on a background thread. When the loaded items arrive, refreshList copies them
 * into the adapter. A configuration change rebuilds the grid inside the same root.
 */
package app.category

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.account.ProxyConfig
import app.network.DomainProvider
import app.task2.ActionRunnable
import app.prisaria.listeners.BindingStateUpdateTask
import app.ui.PrisaRiaFragment
import app.util.DeviceUtils
import com.example.pubushow.R
import com.caldenor.view.PubuGridLayoutManager
import java.util.concurrent.Executors

class CategoryListFragment: Fragment() {
    companion object {
        /**
         * Both factories also set pageTitle directly, and title!! throws when the title is null;
         * newInstance leaves rootCategoryId blank.
         */
        @JvmStatic fun newInstance(index: Int, categoryId: String, title: CharSequence?): CategoryListFragment {
            val bundle = Bundle()
            bundle.putInt("bookListType", index)
            bundle.putString("categoryId", categoryId)
            bundle.putString("rootCategoryId", "")
            bundle.putCharSequence("pageTitle", title)
            return CategoryListFragment().apply { arguments = bundle; pageTitle = title!! }
        }
        @JvmStatic fun newInstanceWithRoot(index: Int, rootCategoryId: String, categoryId: String, title: CharSequence?): CategoryListFragment {
            val bundle = Bundle()
            bundle.putInt("bookListType", index)
            bundle.putString("categoryId", categoryId)
            bundle.putString("rootCategoryId", rootCategoryId)
            bundle.putCharSequence("pageTitle", title)
            return CategoryListFragment().apply { arguments = bundle; pageTitle = title!! }
        }
        /**
         * Mirrors model.items into the adapter by clearing its list and adding everything again,
         * then redraws the whole grid; with no items it hides the grid and shows the message
         * instead.
         */
        fun refreshList(fragment: CategoryListFragment){
            if (fragment.model.items.size > 0){
                fragment.emptyText?.visibility = View.GONE
                fragment.recyclerView?.visibility = View.VISIBLE
                val tmp = fragment.model.items
                fragment.adapter?.apply {
                    if (fragment.adapter?.items?.isNotEmpty() == true){
                        fragment.adapter?.items?.clear()
                    }
                    fragment.adapter?.items?.addAll(tmp)
                }
                fragment.recyclerView?.adapter?.notifyDataSetChanged()
            } else{
                fragment.emptyText?.visibility = View.VISIBLE
                fragment.recyclerView?.visibility = View.GONE
                fragment.emptyText?.let {
                    // Formats SorryCantFindAnyResult with the page title; mainView must already
                    // have been inflated by rebuildView.
                    it.text = fragment.mainView.context.getString(R.string.SorryCantFindAnyResult, fragment.pageTitle)
                }
            }
        }
    }

    /**
     * Created once in onCreateView; rebuildView only swaps its child, so the fragment's root view
     * stays the same across rebuilds.
     */
    private lateinit var frameLayout: FrameLayout
    private var emptyText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CategoryAdapter? = null
    /**
     * Set by the factories and again in onCreate from the arguments, so a fragment recreated
     * through the no-argument constructor still has a title.
     */
    private lateinit var pageTitle: CharSequence
    lateinit var mainView: View
    val model = CategoryListState()

    private fun rebuildView(){
        frameLayout.apply { removeAllViews() }
        model.loaded = false

        mainView = layoutInflater.inflate(com.caldenor.apt.priviren.R.layout.category_page, null, false)
        recyclerView = mainView.findViewById(com.caldenor.apt.priviren.R.id.recyclerView)
        emptyText = mainView.findViewById(com.caldenor.apt.priviren.R.id.emptyText)
        context?.let {
            // three columns on extra large screens outside portrait, one on small screens, two otherwise
            val isIpadPortrait = DeviceUtils.isXLarge(it) && DeviceUtils.getOrientation(it)!= Configuration.ORIENTATION_PORTRAIT
            val isPhonePortrait = !DeviceUtils.isLargeScreen(it) && (!DeviceUtils.isXLarge(it) || DeviceUtils.getOrientation(it)!= Configuration.ORIENTATION_PORTRAIT) && !DeviceUtils.isLargeScreen(it)
            // The three-column test is checked first; for example, an extra-large screen in
            // landscape gets 3 columns, while a screen that is neither large nor extra-large gets
            // 1.
            val spanCount = if (isIpadPortrait) 3 else if (isPhonePortrait) 1 else 2
            // The layout manager, adapter and spacing are only set up when the arguments gave a
            // category and list type; model.categoryId!! holds the root id, which both factories
            // always store.
            if (model.categoryName != null && model.selectedPosition != null) {
                val layoutManager = PubuGridLayoutManager(CategoryListFragment::class.java, it, spanCount)
                recyclerView?.layoutManager = layoutManager
                adapter = CategoryAdapter(model.items, it, model.categoryId!!, model.selectedPosition!!)
                recyclerView?.adapter = adapter
                // Each side gets 1 dp, so two neighbouring items end up 2 dp apart.
                val spaceDecoration = SpacingDecoration(DeviceUtils.dpToPixels(it, 1), DeviceUtils.dpToPixels(it, 1),  DeviceUtils.dpToPixels(it, 1),  DeviceUtils.dpToPixels(it, 1))
                recyclerView?.addItemDecoration(spaceDecoration)
            }
        }
        adapter?.notifyDataSetChanged()
        frameLayout.addView(mainView)
        // Throws if no domains are returned.
        val domain = DomainProvider.getDomains(context)!!
        // Lets the parent PrisaRiaFragment follow this list's scrolling, but only for domains
        // whose buffet store shows a banner.
        if (ProxyConfig.hasBannerInBuffetStore(domain) && parentFragment is PrisaRiaFragment){
            val parent = parentFragment as PrisaRiaFragment
            val scrollListener = parent.onScroll
            recyclerView?.addOnScrollListener(scrollListener)
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds so the column count follows the new orientation; data is not reloaded, and the
        // new adapter is built from the items already in the model.
        rebuildView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getCharSequence("pageTitle")?.let { pageTitle = it }
        model.apply {
            // Each callback is posted to the UI thread so the model can fire it from the loader
            // thread; if the fragment has no activity, the callback does nothing.
            onLoaded = { activity?.runOnUiThread(ShowLoadingTask(this@CategoryListFragment)) }
            onRefresh = { activity?.runOnUiThread(RefreshListTask(this@CategoryListFragment)) }
            onLoadingChanged = { running: Boolean ->
                activity?.runOnUiThread(BindingStateUpdateTask(this@CategoryListFragment, running))
            }
            // The model's categoryId receives the root id, and categoryName receives the category
            // id.
            categoryId = arguments?.getString("rootCategoryId")
            categoryName = arguments?.getString("categoryId")
            selectedPosition = arguments?.getInt("bookListType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.let {
            frameLayout = FrameLayout(it)
            rebuildView()
            // Reports loading as started before the request is submitted.
            model.onLoadingChanged?.invoke(true)
            val categoryId = model.categoryName
            if (categoryId != null && model.selectedPosition != null) {
                // A fresh single-thread executor runs the one load; shutdown still lets the
                // submitted task finish and then lets the thread end.
                val executor = Executors.newSingleThreadExecutor()
                executor.submit(ActionRunnable(model.loader, it, categoryId, model.selectedPosition!!))
                executor.shutdown()
            }
            return frameLayout
        }
        // Reached only without a context, in which case the base implementation decides the view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }
}
