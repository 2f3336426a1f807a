/*
 * Builds a download list from the shopping items passed in the launching intent and lets the user
 * pick from it. onResume drops products that are already purchased and expands each type "5" entry
 * into its component books, taken from the bean or from saved preferences. It keeps type "4"
 * entries only when isThisTerm is set, then installs a fresh PurchasedDownloadAdapter over the
 * result. The adapter reports back through onSelected, which enables or disables the download
 * button, while the select-all row and the cancel button act on the adapter and the saved combo
 * preferences.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.access.PurchaseChecker
import app.account.LoginManager
import app.player.ClickDispatcher2
import app.bookcase6.ViewColors
import app.store.OnPurchasedItemSelectedListener
import app.store.PurchasedDownloadAdapter
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.network.beans.sub.ComboProductDetail
import com.caldenor.shopping.ShoppingBean
import java.io.Serializable

class DownloadPurchasedSelectionActivity : BasePubuActivity(), OnPurchasedItemSelectedListener {

    lateinit var itemRecyclerView: RecyclerView
    lateinit var cancelButton: RelativeLayout
    lateinit var selectAllRelativeLayout: RelativeLayout
    lateinit var downloadButton: Button
    lateinit var selectAllText: TextView
    /**
     * Flipped on each tap of the select-all row; values reported through onSelected never change
     * it.
     */
    var selectAllChecked: Boolean = false
    /**
     * Assigned only in onResume, so it exists only after the first resume, and each resume
     * replaces it with a new instance built from a fresh list.
     */
    lateinit var recyclerAdapter: PurchasedDownloadAdapter
    lateinit var layoutManager: RecyclerView.LayoutManager

    // Returns the passed items, or an empty list when any of them is not a ShoppingBean
    fun getShoppingCartItems(): ArrayList<ShoppingBean> {
        val shoppingIntent = intent
        if (shoppingIntent.hasExtra("shoppingCartItems")) {
            // A non-null extra that is not an ArrayList makes this cast throw ClassCastException.
            var shoppingCartItems = shoppingIntent.getSerializableExtra("shoppingCartItems") as ArrayList<*>?
            if (shoppingCartItems != null && shoppingCartItems.size != 0) {
                // A single foreign element empties the whole result: for [bean, bean, "x"] the
                // loop reaches "x" and swaps in an empty list, so neither bean is returned.
                for (item in shoppingCartItems) {
                    if (item !is ShoppingBean) {
                        shoppingCartItems = ArrayList<ShoppingBean>()
                        break
                    }
                }
                // The unchecked cast holds because every element passed the ShoppingBean check or
                // the list was replaced by an empty one.
                @Suppress("UNCHECKED_CAST")
                return shoppingCartItems as ArrayList<ShoppingBean>
            }
        }
        // A missing extra, a null value and an empty list all end here with a new empty list.
        return ArrayList()
    }

    fun clearComboSelections() {
        // The body runs once per item and clears the whole "comboSelection_" file each time, so
        // every saved combo entry goes; with no items nothing is cleared.
        getShoppingCartItems().forEach {
            LoginManager.getInstance().accountLabel
            applicationContext.getSharedPreferences("comboSelection_", Context.MODE_PRIVATE)
                    .edit().clear().apply()
        }
    }

    override fun onSelected(position: Int) {
        // DEFAULT_POSITION is 0, so a value of 1 or more enables the orange button and 0 or a
        // negative value disables it and turns it gray.
        if (position > DEFAULT_POSITION) {
            downloadButton.isEnabled = true
            downloadButton.background = context.getDrawable(R.drawable.btn_shape_orange2)
        } else {
            downloadButton.isEnabled = false
            downloadButton.background = context.getDrawable(R.drawable.btn_shape_gray2)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bookcase_download_purchased)

        cancelButton = findViewById(R.id.cancelButton)
        selectAllRelativeLayout = findViewById(R.id.selectAllRelativeLayout)
        selectAllText = findViewById(R.id.selectAllText)
        downloadButton = findViewById(R.id.downloadButton)
        itemRecyclerView = findViewById(R.id.itemRecyclerView)
        cancelButton.setOnClickListener { clearComboSelections(); finish() }

        // Answers the picked products and formats as BookcaseItemsModuleFragment.onActivityResult reads them (409, DOWNLOAD_PURCHASED_RESULT).
        downloadButton.setOnClickListener(ClickDispatcher2(this))
        selectAllRelativeLayout.setOnClickListener {
            selectAllChecked = !selectAllChecked
            // The flag flips before this check, so a tap on an empty list still toggles it.
            if (recyclerAdapter.itemCount == DEFAULT_POSITION) return@setOnClickListener
            if (selectAllChecked)
                recyclerAdapter.selectAll()
            else
                recyclerAdapter.unSelectAll()
        }

        val toolbar = findViewById<View>(R.id.toolbar)
        ViewColors.setBackgroundGreen(this, toolbar)

    }

    override fun onResume() {
        super.onResume()
        val shoppingCartItems = getShoppingCartItems()

        val uniqueItems = ArrayList<ShoppingBean>()
        for (item in shoppingCartItems) {
            val type = item.type
            // The purchase check runs before the type checks, so a purchased combo is skipped
            // without being expanded.
            if (PurchaseChecker.isPurchased(item.productId, applicationContext)) continue

            if (type == "5") {
                var comboProducts: ArrayList<ComboProductDetail>? = item.comboProducts
                // Preferences are read only when the bean carries no combo list, keyed by its
                // productId.
                if (comboProducts == null) {
                    val comboSku = item.productId
                    LoginManager.getInstance().accountLabel
                    val savedComboInfo = applicationContext.getSharedPreferences("comboSelection_", Context.MODE_PRIVATE)
                            .getString(comboSku, "")!!

                    // Saved as title;coverImageUrl;id repeated for each book
                    comboProducts = ArrayList()
                    // For "A;a.jpg;1;B;b.jpg;2" the split gives 6 parts and 6 / 3 = 2 details, and
                    // any leftover parts past a multiple of three are ignored. A stored value with
                    // no separator splits into one part, so no details are added.
                    val bookInfo = savedComboInfo.split(";")
                    if (bookInfo.size > 1) {
                        for (index in 0 until bookInfo.size / 3) {
                            val productDetails = ComboProductDetail().apply {
                                title = bookInfo[index * 3]
                                coverImageUrl = bookInfo[index * 3 + 1]
                                id = bookInfo[index * 3 + 2]
                            }
                            comboProducts.add(productDetails)
                        }
                    }
                }

                // Each component becomes a new bean with fileType "epub" and is added only if its
                // own id is not yet purchased.
                for (detail in comboProducts) {
                    val shoppingItemDetail = ShoppingBean().apply {
                        this.title = detail.title
                        this.coverImageUrl = detail.coverImageUrl
                        this.productId = detail.id
                        this.fileType = "epub"
                    }
                    if (!PurchaseChecker.isPurchased(detail.id, applicationContext)) {
                        uniqueItems.add(shoppingItemDetail)
                    }
                }
                continue
            }

            if (type == "4") {
                if (item.isThisTerm) uniqueItems.add(item)
                continue
            }

            // Every type other than "4" and "5" is added unchanged.
            uniqueItems.add(item)
        }

        layoutManager = LinearLayoutManager(this)
        itemRecyclerView.layoutManager = layoutManager
        recyclerAdapter = PurchasedDownloadAdapter(uniqueItems, context, this)
        itemRecyclerView.adapter = recyclerAdapter
        // The adapter is new, so this only asks the list to draw the items it was just given.
        itemRecyclerView.adapter!!.notifyDataSetChanged()
    }

    companion object {
        /**
         * Serves as the threshold in onSelected and as the empty item count in the select-all
         * handler.
         */
        const val DEFAULT_POSITION = 0
    }
}
