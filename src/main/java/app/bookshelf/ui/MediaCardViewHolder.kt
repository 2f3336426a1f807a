/*
 * Binds a media store card. bindCard fills the title, author, cover and album shadow, then reveals
 * one of three button groups according to the item's bookListType and hands that group to
 * bindItem. When the user has no login info, bindItem runs at once with purchased set to false.
 * Otherwise the purchase state comes from an async mapper call, and its result is posted back
 * through the holder's Handler. bindItem first sets visibility and labels and then attaches click
 * listeners. The callbacks passed to bindCard are kept in the holder's public fields.
 */
package app.bookshelf.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.caldenor.prisaria.MainApp
import com.caldenor.library.R

import account.PriceFormatter

import app.account.LoginManager
import app.books.BookListMapper
import app.bookshelf.folder.DatabaseHolder
import app.cache3.ObjectHolder
import app.contentstore.model.ContentStoreItemInfo
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.player.ClickDispatcher3
import app.player.ClickDispatcher4
import app.player.ClickListener
import app.redeem.UiDispatchTask
import app.util.ViewUtils

/**
 * containerView is passed up as rootView, so both names refer to the same inflated card.
 */
class MediaCardViewHolder(val containerView: View, val intentCallback: (Intent) -> Unit) :
    BaseCardViewHolder(containerView) {
    /**
     * Replaced on every bindCard call, so a recycled holder always carries the callback from its
     * latest bind.
     */
    var onPurchaseCallback: ((Boolean, String, Boolean) -> Unit)? = null
    /**
     * Remembers the last button group given to bindItem; a null holder argument reuses it, and
     * while it is still null bindItem only updates the paper price.
     */
    var buttonContainer: View? = null
    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the holder,
     * so the async purchase result from bindCard is applied on that thread.
     */
    val handler =  Handler()
    companion object {
        const val INITIAL_STATE = 0
        // attachToRoot is false because RecyclerView attaches item views itself; the parent only
        // supplies layout parameters for the inflated card.
        fun create(parent: ViewGroup, clickCallBack: (Intent) -> Unit) : MediaCardViewHolder {
            return MediaCardViewHolder(LayoutInflater.from(parent.context).inflate(com.caldenor.apt.priviren.R.layout.media_store_card_item, parent, false) , clickCallBack)
        }

    }

    /**
     * Only the add button gets a listener; the already-in-bookcase button is passed into that
     * listener together with the root, the product id and the type.
     */
    fun bindAddToBookCase(root: View, productId: String, type:String){
        val tvAddToBookCase = root.findViewById(com.caldenor.apt.priviren.R.id.btnAddToBookCase) as Button?
        val tvAlreadyInBookCase = root.findViewById(com.caldenor.apt.priviren.R.id.btnAlreadyInBookCase) as Button?
        tvAddToBookCase?.setOnClickListener(ActionClickListener(tvAddToBookCase, tvAlreadyInBookCase, root, this@MediaCardViewHolder, productId, type))
    }

    /**
     * Both read buttons get a ToggleClickListener built from the same item and purchased flag; a
     * button missing from the layout is skipped by the safe calls.
     */
    fun bindReadButtons(holder: View , purchased: Boolean , item : ContentStoreItemInfo){
        val btnRead = holder.findViewById(com.caldenor.apt.priviren.R.id.btnReadNow) as Button?
        val btnReadBeforePay = holder.findViewById(com.caldenor.apt.priviren.R.id.btnReadBeforePay) as Button?
        btnRead?.run{ bindButtonClick(btnRead, purchased, item)}
        btnReadBeforePay?.run{ bindButtonClick(btnReadBeforePay, purchased, item)}
    }


    /**
     * Runs two passes over bookListType: the first sets visibility and labels, and the second
     * attaches click listeners. Types other than 1, 2 and 7 match neither when and leave the
     * buttons untouched.
     */
    fun bindItem(holder: View ? , item : ContentStoreItemInfo, purchased: Boolean) {
        // Example: if buildStrikePrice returns null, the paper price view is hidden and its text
        // is cleared; a non-null value is shown only for an unpurchased item.
        val notDiscounted = PriceFormatter.buildStrikePrice(containerView.context.getString(R.string.PaperPriceNormally1), item.price, item.paperPrice)
        val show = notDiscounted != null && !purchased
        ViewUtils.setVisibleOrInvisible(show, containerView.findViewById(com.caldenor.prisaria.R.id.tvPaperPrice))

        containerView.findViewById<TextView>(com.caldenor.prisaria.R.id.tvPaperPrice).text = notDiscounted ?: ""
        // Captured before the whens and later passed to AddButtonClickListener; RecyclerView
        // reports NO_POSITION (-1) when the holder has no adapter position.
        val bookinfo = adapterPosition
        val prodId = item.productId

        if(holder != null) buttonContainer = holder

        buttonContainer?.let {
            container->

            val price_ = item.price

            item.bookListType.let {
                when(it){
                    // Retail items: the read area shows only when purchased, and the cart buttons
                    // depend on whether the product is already in
                    // ObjectHolder.getSecondListHolder().
                    2 ->{
                        ViewUtils.setVisibleOrGone(purchased, container.findViewById<View>(com.caldenor.apt.priviren.R.id.ll_read_case))

                        val btnAlreadyInBookCase = app.bookshelf.ui.ViewUtils.findChildView(container, com.caldenor.apt.priviren.R.id.ll_purchase_case, !purchased , com.caldenor.apt.priviren.R.id.btnAlreadyInBookCase) as Button
                        btnAlreadyInBookCase.run{ setOnClickListener(ClickDispatcher(this@MediaCardViewHolder))}

                        val alreadyInSecondList = ObjectHolder.getSecondListHolder().containsProductId(item.productId)
                        ViewUtils.setVisibleOrGone(alreadyInSecondList, container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAlreadyInCart))

                        val btnAddToShoppingCart = app.bookshelf.ui.ViewUtils.findChildView(container, com.caldenor.apt.priviren.R.id.btnAddToShoppingCart, !alreadyInSecondList, com.caldenor.apt.priviren.R.id.btnAddToShoppingCart) as Button?
                        btnAddToShoppingCart?.run{ text = PriceFormatter.formatPrice(container.context, price_) }

                        container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnReadNow)?.run {
                            text = context.getString(R.string.yt_player_play)
                            // Types "5" and "7" never show this button; for example, type "7"
                            // passes false and hides it, while type "3" passes true.
                            ViewUtils.setVisibleOrGone(item.type != "5" && item.type != "7", this)
                        }

                        Unit
                    }
                    // Types 1 and 7 share these layout rules: the read area needs a purchase, and
                    // the bookcase buttons depend on whether a database key exists for this
                    // product.
                    1, 7 -> {
                        ViewUtils.setVisibleOrGone(purchased, container.findViewById<View>(com.caldenor.apt.priviren.R.id.ll_read_case))

                        val btnReadNow = app.bookshelf.ui.ViewUtils.findChildView(container,com.caldenor.apt.priviren.R.id.ll_subscribe_case, !purchased, com.caldenor.apt.priviren.R.id.btnReadNow) as Button
                        btnReadNow.run {
                            text = container.context.getString(R.string.yt_player_play)
                        }

                        val btnReadBeforePay = container.findViewById(com.caldenor.apt.priviren.R.id.btnReadBeforePay) as Button?
                        btnReadBeforePay?.run {
                            text = container.context.getString(R.string.yt_preview)
                            // Visibility changes only for unpurchased items; a purchased item
                            // keeps whatever visibility the view already had.
                            if(!purchased) ViewUtils.setVisibleOrGone(item.type != "5" && item.type != "7", this)
                        }

                        container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAlreadyInBookCase).run{ setOnClickListener(ClickDispatcher2(this@MediaCardViewHolder))}

                        // The presence of DatabaseHolder.bookKey(prodId) in the MainApp instance
                        // decides which of the two bookcase buttons is visible.
                        val alreadyInBookCase = MainApp.instance.hasElement(DatabaseHolder.bookKey(prodId))
                        ViewUtils.setVisibleOrGone(alreadyInBookCase, container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAlreadyInBookCase))

                        val tvAddToBookCase = app.bookshelf.ui.ViewUtils.findChildView(container,com.caldenor.apt.priviren.R.id.btnAddToBookCase,!alreadyInBookCase, com.caldenor.apt.priviren.R.id.btnAlreadyInBookCase) as Button
                        tvAddToBookCase.run{ text = container.context.getString(R.string.ConfirmBtnTitleAlreadyInMyContent) }

                        Unit
                    }
                }
            }

            // Listeners are attached in this second pass, after the first pass has settled which
            // buttons are visible.
            item.bookListType.let {
                when(it){
                    2 ->{
                        bindReadButtons(container, purchased, item)

                        val btnReadBeforePay = container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnReadBeforePay)
                        val btnAddToShoppingCart = container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAddToShoppingCart)
                        val btnAlreadyInCart = container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnAlreadyInCart)
                        btnAlreadyInCart.setOnClickListener(ClickDispatcher4(this@MediaCardViewHolder))
                        // Label example: a price of "4.99" gives the preview text, while "" or "0"
                        // gives the play text.
                        btnReadBeforePay?.run {
                            ViewUtils.setVisibleOrGone(item.type != "5" && item.type != "7", this)
                            // bindReadButtons above has already set a ToggleClickListener here, so
                            // this call only replaces it on a visible button.
                            if(item.type != "5" && item.type != "7") bindButtonClick(this, purchased, item)
                            // priced items offer a preview, free ones play directly
                            text = if(price_.isNotEmpty() && price_ != "0") container.context.getString(R.string.yt_preview) else container.context.getString(R.string.yt_player_play)
                        }

                        // The listener receives both cart buttons, the container and the position
                        // captured before the whens.
                        btnAddToShoppingCart?.setOnClickListener(AddButtonClickListener(item, this@MediaCardViewHolder, btnAddToShoppingCart, btnAlreadyInCart, container, bookinfo))
                    }

                    1 ->{
                        bindReadButtons(container, purchased, item)
                        val btnSubscribeNow = container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnSubscribeChannel)
                        // Subscription items pass the fixed string "1" to ClickListener, while
                        // channel items below pass item.channelId.
                        btnSubscribeNow?.setOnClickListener(ClickListener(this@MediaCardViewHolder, container, "1"))
                        bindAddToBookCase(container, item.productId , item.type)
                    }

                    7 -> {
                        bindReadButtons(container, purchased, item)
                        val channelId = item.channelId
                        container.findViewById<Button>(com.caldenor.apt.priviren.R.id.btnSubscribeChannel)?.let {
                            val btnSubscribeNow = it
                            btnSubscribeNow.setOnClickListener(ClickListener(this@MediaCardViewHolder, container, channelId))
                        }
                        bindAddToBookCase(container, item.productId , item.type)
                    }
                }
            }
        }

    }

    /**
     * Every read and preview button is wired through here, so changing the listener class affects
     * both kinds.
     */
    fun bindButtonClick(button: Button, purchased: Boolean, item: ContentStoreItemInfo) {
        button.setOnClickListener(ToggleClickListener(this@MediaCardViewHolder, item, purchased))
    }

    /**
     * The login check decides where the purchase state comes from; the three callbacks are stored
     * at the end and replace those from any earlier bind.
     */
    fun bindCard(context: Context, item: ContentStoreItemInfo, tool: BookListMapper, onItemClick: ((String, Int, String) -> Unit)?, onSelect: ((String, Int) -> Unit)?, callback :((Boolean, String, Boolean) -> Unit)?) {

        // Title, author, cover and shadow are filled only when the layout contains tvMediaTitle;
        // the button groups below are handled either way.
        if(containerView.findViewById<View>(com.caldenor.prisaria.R.id.tvMediaTitle) != null) {
            containerView.findViewById<TextView>(com.caldenor.prisaria.R.id.tvMediaTitle).text = item.title
            containerView.findViewById<TextView>(com.caldenor.prisaria.R.id.tvAuthor).text = item.author
            val coverURL = item.coverImageURL
            loadCover(coverURL, containerView.findViewById<ImageView>(com.caldenor.prisaria.R.id.ivContentcover), containerView.context, ContentType.MEDIA)
            // The album shadow is shown only for items of type "7".
            val isChannel = item.type == "7"
            ViewUtils.setVisibleOrGone(isChannel, containerView.findViewById(com.caldenor.prisaria.R.id.llAlbumShadow))
            containerView.setOnClickListener(ClickDispatcher3(this@MediaCardViewHolder, item))
        }
        val bookType = item.bookListType
        // All three groups are hidden first so a recycled holder does not keep the group from its
        // previous item; the when then shows at most one.
        containerView.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.buffectButtons).setVisibility(View.GONE)
        containerView.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.retailButtons).setVisibility(View.GONE)
        containerView.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.channelButtons).setVisibility(View.GONE)

        val buttons = when(bookType){
            1->{
                containerView.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.buffectButtons).setVisibility(View.VISIBLE)
                containerView.findViewById<View>(com.caldenor.prisaria.R.id.buffectButtons)
            }
            7->{
                containerView.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.channelButtons).setVisibility(View.VISIBLE)
                containerView.findViewById<View>(com.caldenor.prisaria.R.id.channelButtons)
            }
            2-> {
                containerView.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.retailButtons).setVisibility(View.VISIBLE)
                containerView.findViewById<View>(com.caldenor.prisaria.R.id.retailButtons)
            }
            else -> containerView.findViewById<View>(com.caldenor.prisaria.R.id.viewStubButtons)
        }
        // Without login info the card is treated as not purchased and is bound immediately.
        if(!LoginManager.getInstance().hasLoginInfo(context)){
            bindItem(buttons, item, false)
        }else
         tool.submitAsync(item.bookListType, item){
                info : ContentStoreItemInfo, purchased:Boolean -> handler.post(
                    UiDispatchTask(this@MediaCardViewHolder,  buttons , item, purchased))
        }
        this@MediaCardViewHolder.onItemClick = onItemClick
        this@MediaCardViewHolder.onSelect = onSelect
        this@MediaCardViewHolder.onPurchaseCallback = callback
    }

    /**
     * Null until the first bindCard call, then overwritten on each bind.
     */
    var onItemClick: ((String, Int, String) -> Unit)? = null
    var onSelect: ((String, Int) -> Unit)? = null
}
