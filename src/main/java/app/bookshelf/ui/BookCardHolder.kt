/*
 * Fills one store card for a book item and wires its buttons. bindItem sets the title, author,
 * cover and format tags, and hides all five button groups. It then shows the one group that
 * matches bookListType. Without login info it calls bindButtons at once as not readable. With
 * login info the mapper reports readability asynchronously, and the result is posted through the
 * Handler as a TaskRunnable. bindButtons keeps the group in currentView, toggles its read,
 * subscribe, purchase, bookcase and cart parts, and attaches listeners through bindReadButtons,
 * bindSubscribeButton, bindBookCaseButtons and bindReadAction.
 */
package app.bookshelf.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import account.PriceFormatter

import app.account.LoginManager
import app.bookshelf.folder.DatabaseHolder
import app.books.BookListMapper
import app.cache3.ObjectHolder
import app.contentstore.model.ContentStoreItemInfo
import app.player.ClickDispatcher2
import app.player.ClickDispatcher3
import app.player.ClickDispatcher4
import app.player.ClickListener
import app.util.ViewUtils.setVisibleOrGone
import app.util.ViewUtils.setVisibleOrInvisible

import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.BookDetailActivity
import com.caldenor.prisaria.R as PrisaRiaR
import com.caldenor.library.R as LibraryR

import kotlin.jvm.internal.Ref

/**
 * Holds one inflated card view; clickCallback takes an Intent, such as one built by
 * buildDetailIntent.
 */
class BookCardHolder(val containerView: View, val clickCallback: (Intent) -> Unit) : BaseCardViewHolder(containerView) {

    companion object {

        const val NONE_VALUE = 0

        /**
         * Inflates with attachToRoot false: the parent supplies layout params, and RecyclerView
         * attaches the view itself.
         */
        fun create(parent: ViewGroup, clickCallBack: (Intent) -> Unit): BookCardHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.book_store_card_item, parent, false)
            return BookCardHolder(view, clickCallBack)
        }
    }

    /**
     * Compared against item.type. For type "5" or "4", retail cards hide the read group and the
     * pay-before-read button and always show the purchase group.
     */
    @JvmField val codeFive = "5"
    @JvmField val codeFour = "4"

    /**
     * Sent to the detail screen as the "autoButtonAction" extra. bindReadAction only ever picks
     * READ or PREVIEW.
     */
    enum class ButtonAction {
        NONE,
        READ,
        PREVIEW
    }

    @JvmField val defaultIndex = -1
    @JvmField val emptyIndex = -2
    private val helper = BookListMapper()
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * holder. Asynchronous readability results are posted here, so their view work runs on that
     * thread.
     */
    private val handler = Handler()

    /**
     * Only the add-to-bookcase button gets a listener. It receives both bookcase buttons, the
     * group, this holder, the product id and the type. If the group has no add button, nothing is
     * bound.
     */
    fun bindBookCaseButtons(boundView: View, productId: String, type: String) {
        boundView.findViewById<Button>(R.id.btnAddToBookCase)?.run {
            setOnClickListener(
                ActionClickListener(this, boundView.findViewById<Button>(R.id.btnAlreadyInBookCase), boundView, this@BookCardHolder, productId, type)
            )
        }
    }

    /**
     * Explicit intent for BookDetailActivity. The enum action goes in as a Serializable extra;
     * every other extra is a String except bookListType, which is an Int.
     */
    fun buildDetailIntent(context: Context?, action: ButtonAction, productId: String, magazineSeries: String, magazineId: String, listType: Int, categoryId: String, channelId: String): Intent {
        val intent = Intent()
        intent.setClass(context, BookDetailActivity::class.java)
        intent.putExtra("autoButtonAction", action)
        intent.putExtra("magazineSeries", magazineSeries)
        intent.putExtra("magazineId", magazineId)
        intent.putExtra("cateId", categoryId)
        intent.putExtra("productId", productId)
        intent.putExtra("bookListType", listType)
        intent.putExtra("channelId", channelId)
        return intent
    }

    /**
     * Both read buttons get the same action logic. The lookups are nullable because a given group
     * may lack either button.
     */
    fun bindReadButtons(boundView: View, isReadable: Boolean, info: ContentStoreItemInfo) {
        with(boundView) {
            val btnNow: Button? = findViewById(R.id.btnReadNow)
            val btnBeforePay: Button? = findViewById(R.id.btnReadBeforePay)

            btnNow?.let {
                bindReadAction(it, isReadable, info)
            }

            btnBeforePay?.let {
                bindReadAction(it, isReadable, info)
            }
        }
    }

    /**
     * bindButtons passes "1" as the channel for list types 1 and 3, and item.channelId for type 7.
     */
    fun bindSubscribeButton(boundView: View, channelId: String) {
        boundView.findViewById<Button>(R.id.btnSubscribeChannel)?.run {
            setOnClickListener(ClickListener(this@BookCardHolder, boundView, channelId))
        }
    }

    /**
     * If newView is null, the group stored by an earlier call is reused. If there is none, the
     * method returns after updating only the paper price.
     */
    fun bindButtons(newView: View?, item: ContentStoreItemInfo, isReadable: Boolean) {
        val strikePrice: CharSequence? = PriceFormatter.buildStrikePrice(containerView.context.getString(LibraryR.string.PaperPriceNormally1), item.price, item.paperPrice)
        // The struck-through paper price shows only when the formatter returns text and the item
        // is not readable. Otherwise it becomes invisible, which keeps its layout space.
        setVisibleOrInvisible(strikePrice != null && !isReadable, containerView.findViewById(PrisaRiaR.id.tvPaperPrice))
        containerView.findViewById<TextView>(PrisaRiaR.id.tvPaperPrice).setText(strikePrice ?: "")
        // adapterPosition is read once here and later handed to the add-to-cart listener.
        val position = adapterPosition

        if (newView != null) {
            currentView = newView
        }
        val mainView = currentView ?: return
        with(mainView) {
            // This first when only sets visibility and labels. The second when, below, attaches
            // the click listeners.
            when (item.bookListType) {
                1, 7 -> {
                    setVisibleOrGone(isReadable, findViewById(R.id.ll_read_case))
                    setVisibleOrGone(!isReadable, findViewById(R.id.ll_subscribe_case))
                    findViewById<Button>(R.id.btnAlreadyInBookCase).setOnClickListener(ClickDispatcher4(this@BookCardHolder))
                    // A match by either document id or product id counts as already in the
                    // bookcase. Exactly one of the two bookcase buttons is then shown.
                    val alreadyInCase = DatabaseHolder.findByDocumentId(item.documentId) != null || DatabaseHolder.findByProductId(item.productId) != null
                    setVisibleOrGone(alreadyInCase, findViewById(R.id.btnAlreadyInBookCase))
                    setVisibleOrGone(!alreadyInCase, findViewById(R.id.btnAddToBookCase))
                    findViewById<Button>(R.id.btnAlreadyInBookCase)
                        .setText(context.getString(LibraryR.string.ConfirmBtnTitleAlreadyInMyContent))
                }
                2 -> {
                    // Types "5" and "4" ignore isReadable: the purchase group always shows and the
                    // read group is hidden.
                    if (item.type != codeFive && item.type != codeFour) {
                        setVisibleOrGone(isReadable, findViewById(R.id.ll_read_case))
                        setVisibleOrGone(!isReadable, findViewById(R.id.ll_purchase_case))
                    } else {
                        setVisibleOrGone(false, findViewById(R.id.ll_read_case))
                        setVisibleOrGone(true, findViewById(R.id.ll_purchase_case))
                    }
                    findViewById<Button>(R.id.btnAlreadyInBookCase).setOnClickListener(
                        ClickDispatcher2(this@BookCardHolder)
                    )
                    // Cart membership picks which one of in-cart and add-to-cart is visible. The
                    // add button's label becomes the formatted price.
                    val boolAlreadyInCart = ObjectHolder.getSecondListHolder().containsProductId(item.productId)
                    setVisibleOrGone(boolAlreadyInCart, findViewById(R.id.btnAlreadyInCart))
                    setVisibleOrGone(!boolAlreadyInCart, findViewById(R.id.btnAddToShoppingCart))
                    findViewById<Button>(R.id.btnAddToShoppingCart)?.text = PriceFormatter.formatPrice(context, item.price)
                }
                3 -> {
                    setVisibleOrGone(isReadable, findViewById(R.id.ll_read_case))
                    setVisibleOrGone(!isReadable, findViewById(R.id.ll_subscribe_case))
                }
                else -> {
                    // noop
                }
            }
        }

        // This cannot be null here, because the earlier `?: return` already exits when currentView
        // is null.
        val buttonView = currentView!!
        when (item.bookListType) {
            1 -> {
                bindReadButtons(buttonView, isReadable, item)
                bindSubscribeButton(buttonView, "1")
                bindBookCaseButtons(buttonView, item.productId, item.type)
            }
            2 -> {
                bindReadButtons(buttonView, isReadable, item)
                val btnBeforePay: Button? = buttonView.findViewById(R.id.btnReadBeforePay)
                val btnAddToCart: Button? = buttonView.findViewById(R.id.btnAddToShoppingCart)
                containerView.findViewById<Button>(PrisaRiaR.id.btnAlreadyInCart)
                    .setOnClickListener(ViewHolderTouchListener(this, 0))
                if (btnBeforePay != null) {
                    // The pay-before-read button is shown and given a read action only for types
                    // other than "5" and "4". Its label is set in every case.
                    setVisibleOrGone(item.type != codeFive && item.type != codeFour, btnBeforePay)
                    if (item.type != codeFive && item.type != codeFour) {
                        bindReadAction(btnBeforePay, isReadable, item)
                    }
                    val context = buttonView.context
                    val price = item.price
                    // For example, price "120" gives the preview label, while "" or "0" gives the
                    // read-now label.
                    if (price.isNotEmpty() && price != "0") {
                        btnBeforePay.text = context.getString(LibraryR.string.preview)
                    } else {
                        btnBeforePay.text = context.getString(LibraryR.string.BBReadNow)
                    }
                }
                if (btnAddToCart != null) {
                    // The add-to-cart listener gets the item, the holder, the button, the group
                    // and the position captured at the start.
                    btnAddToCart.setOnClickListener(MultiCaseClickListener(item, this, btnAddToCart, buttonView, position))
                }
            }
            3 -> {
                bindReadButtons(buttonView, isReadable, item)
                bindSubscribeButton(buttonView, "1")
            }
            7 -> {
                bindReadButtons(buttonView, isReadable, item)
                bindSubscribeButton(buttonView, item.channelId)
                bindBookCaseButtons(buttonView, item.productId, item.type)
            }
            // Type 8 had no visibility branch above, so only its book-info button is wired.
            8 -> {
                buttonView.findViewById<Button>(R.id.btnLibraryBookInfo)
                    .setOnClickListener(ViewHolderClickListener(this, 0))
            }
            else -> {
                // noop
            }
        }
    }

    /**
     * The chosen action goes to ClickListener together with this holder and the item.
     */
    private fun bindReadAction(btn: Button, isReadable: Boolean, info: ContentStoreItemInfo) {
        val action = sd.s_2<ButtonAction>()

        // Order matters: the free-price check on a retail item (type 2) comes first. So a free
        // retail item gets READ even when isReadable is false. Any other unreadable item gets
        // PREVIEW, and a readable one gets READ.
        action.a = when {
            info.bookListType == 2 && PriceFormatter.isFreePrice(info.price) -> ButtonAction.READ
            !isReadable -> ButtonAction.PREVIEW
            else -> ButtonAction.READ
        }

        btn.setOnClickListener(ClickListener(this, action, info))
    }

    /**
     * 顯示單一商品
     */
    fun bindItem(context: Context?,
                 item: ContentStoreItemInfo,
                 index: Int,
                 tool: BookListMapper,
                 onActionCallback: ((String, Int, String) -> Unit)?,
                 onSelectCallback: ((String, Int) -> Unit)?) {
        // Entry point for showing one product. Text, tags and the card click are set first, then a
        // button group is chosen and bound.
        val coverUrl: String = item.coverImageURL

        with(containerView) {
            findViewById<TextView>(PrisaRiaR.id.tvBookTitle).text = item.title
            findViewById<TextView>(PrisaRiaR.id.tvAuthor).text = item.author
            loadCover(coverUrl, containerView.findViewById(PrisaRiaR.id.ivContentcover), containerView.context, ContentType.BOOK)
            // Matches "epub" anywhere, in any case, so "EPUB3" and "application/epub+zip" both
            // show the tag.
            val isEpub =
                item.fileType.lowercase().contains("epub")
            setVisibleOrGone(isEpub, findViewById(PrisaRiaR.id.tvEpubTag))
            setVisibleOrGone(item.isPhysicalBook, findViewById(PrisaRiaR.id.tvPhysicalBookTag))
            setVisibleOrGone(item.isTodayNews, findViewById(PrisaRiaR.id.tvTodayNewsTag))
            // A click anywhere on the card goes to ClickDispatcher3 with the item and this holder.
            setOnClickListener(ClickDispatcher3(item, this@BookCardHolder))

        }
        val bookListType = item.bookListType

        // A recycled holder may still show the group from an earlier item, so every group is
        // hidden before one is chosen.
        with(containerView) {
            findViewById<ConstraintLayout>(PrisaRiaR.id.buffectButtons).also {
                it.visibility = View.GONE
            }
            findViewById<ConstraintLayout>(PrisaRiaR.id.retailButtons).also {
                it.visibility = View.GONE
            }
            findViewById<ConstraintLayout>(PrisaRiaR.id.pubuLibButtons).also {
                it.visibility = View.GONE
            }
            findViewById<ConstraintLayout>(PrisaRiaR.id.userLibButtons).also {
                it.visibility = View.GONE
            }
            findViewById<ConstraintLayout>(PrisaRiaR.id.channelButtons).also {
                it.visibility = View.GONE
            }
        }
        // Exactly one group is made visible for types 1, 2, 3, 7 and 8. Any other type yields the
        // viewStubButtons view unchanged, and both whens in bindButtons do nothing for it.
        val buttonView =
            when (bookListType) {
                1 -> containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.buffectButtons).run {
                    visibility = View.VISIBLE
                    containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.buffectButtons)
                }
                2 -> containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.retailButtons).run {
                    visibility = View.VISIBLE
                    containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.retailButtons)
                }
                3 -> containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.pubuLibButtons).run {
                    visibility = View.VISIBLE
                    containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.pubuLibButtons)
                }
                8 -> containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.userLibButtons).run {
                    visibility = View.VISIBLE
                    containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.userLibButtons)
                }
                7 -> containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.channelButtons).run {
                    visibility = View.VISIBLE
                    containerView.findViewById<ConstraintLayout>(PrisaRiaR.id.channelButtons)
                }
                else -> containerView.findViewById<View>(PrisaRiaR.id.viewStubButtons)
            }

        // 不同type使用不同樣式的按鈕
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            // Without login info the item is treated as not readable, so read buttons get PREVIEW
            // unless bindReadAction finds a free retail price.
            bindButtons(buttonView, item, false)
        } else {
            // Readability arrives later through the callback, which posts a TaskRunnable carrying
            // the holder, the chosen group, the item, the readable flag, the returned info and the
            // index.
            tool.submitAsync(bookListType, item) { info, readable ->
                handler.post(
                    TaskRunnable(
                        this@BookCardHolder,
                        buttonView,
                        item,
                        readable,
                        info,
                        index
                    )
                )
            }
        }
        // Both callbacks are replaced on every bind. A null argument clears the one left from a
        // previous item.
        onAction = onActionCallback
        onSelect = onSelectCallback
    }

    var onAction: ((String, Int, String) -> Unit)? = null

    var onSelect: ((String, Int) -> Unit)? = null

    /**
     * 當前的卡片view
     */
    var currentView: View? = null
}
