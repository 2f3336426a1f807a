/*
 * Lists the user's orders as cards showing the order id, first product and item count, date,
 * payment method, status or a resend action, and a formatted total. All binding happens in the
 * payloads overload, and the plain overload is empty. Each card's tag holds its position, and the
 * adapter itself is the click listener of every card, forwarding the tag to clickListener. On
 * tablets, the card at positionBundle's "current_item", or any card rebound with a payload, gets a
 * highlight colour.
 */
package app.text2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.caldenor.library.R
import com.caldenor.network.beans.MyOrderDetailBean

import app.store.ActionClickListener
import app.text3.PageHelper
import app.util.DeviceInfo
import app.util.ProgressDialogHelper

import java.text.DecimalFormat

class OrderListAdapter(
    @JvmField val context: Context,
    @JvmField val activity: Activity,
    private val orders: ArrayList<MyOrderDetailBean>?,
    private val positionBundle: Bundle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener{

    private val inflater: LayoutInflater
    @JvmField val speechHelper: ProgressDialogHelper
    @JvmField val paymentTypes: PageHelper

    var clickListener: OnOrderClickListener? = null
    var showItemDetails = true


    init {
        this.inflater = LayoutInflater.from(context)
        speechHelper = ProgressDialogHelper()
        paymentTypes = PageHelper(10)
    }


    override fun getItemCount(): Int {
        // A null or empty list gives 0 rows, so the bind code is never reached without orders.
        return if (this.orders != null && this.orders.size != 0) {
            this.orders.size
        } else 0
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {

    }

    /**
     * RecyclerView always calls this overload, so it does the full bind; payloads is empty for
     * ordinary binds and non-empty only for partial updates.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder,
                        position: Int, payloads: List<Any>) {

        val holder = viewHolder as OrderViewHolder

        if (this.orders != null && this.orders.size != 0) {

            val orderIdFormat = context.getString(R.string.OrderListItemTitle)
            holder.orderIdText.text = String.format(
                orderIdFormat,
                this.orders[position].orderid.toString())


            // Set payment method text
            if (this.orders[position]?.getPayments() != null) {
                val payBean = this.orders[position].getPayments()
                val method = payBean!!.method
                // 斷言非空

                val textId = paymentTypes.getPaymentTitleRes(method)
                // A resource id of 0 means the payment method has no known title, so the line is
                // hidden.
                if (textId == 0) {
                    holder.paymentMethodText.visibility = View.GONE
                } else {
                    holder.paymentMethodText.setText(textId)
                    holder.paymentMethodText.visibility = View.VISIBLE
                }
            } else {

                holder.paymentMethodText.visibility = View.GONE
            }

            val order = orders[position]

            order?.getOrderitems()?.let { orderItems ->

                if (orderItems.isEmpty().not()) {

                    // Only the first item's name is shown, with the count covering all items, for
                    // example a count of 3 for three items.
                    holder.productNameText.text = orders[position].getOrderitems()?.get(0)?.name
                    val countFormat = context.getString(R.string.OrderListItemCounts)
                    holder.totalItemsText.text = String.format(countFormat, orderItems.size)
                    holder.productNameText.visibility = View.VISIBLE
                    holder.totalItemsText.visibility = View.VISIBLE
                } else {
                    holder.productNameText.visibility = View.GONE
                    holder.totalItemsText.visibility = View.GONE
                }

            } ?: run {

                holder.productNameText.visibility = View.GONE
                holder.totalItemsText.visibility = View.GONE
            }

            // Set status layout/resend layout behavior
            val resend = this.orders[position].isResend()
            val payments = this.orders[position].getPayments()
            val orderId = this.orders[position].orderid
            val itemList = this.orders[position].getOrderitems()

            // The icon is reset first because holders are reused; only a completed status turns it
            // back on below.
            holder.completedIcon.visibility = View.GONE

            // A resend order swaps the status area for a resend action that gets the payments,
            // items, adapter and order id.
            if (resend) {

                holder.resendLayout.visibility = View.VISIBLE
                holder.statusLayout.visibility = View.GONE
                holder.resendLayout.setOnClickListener(ActionClickListener(payments, itemList, this, orderId))

            } else {

                holder.resendLayout.visibility = View.GONE
                holder.statusLayout.visibility = View.VISIBLE

                if (payments != null) {
                    val status = payments.status

                    val textId = paymentTypes.getPaymentStatusRes(status)
                    if (textId != 0) {
                        holder.statusText.text = context.getString(textId)
                        holder.statusText.visibility = View.VISIBLE
                        // The tick is shown only when the status maps to the completed string
                        // resource.
                        if (textId == R.string.PaymentStatus_COMPLETED) {
                            holder.completedIcon.visibility = View.VISIBLE
                        }
                    } else {
                        holder.statusText.visibility = View.GONE
                    }
                } else {
                    holder.statusText.visibility = View.GONE
                }

            }

            val orderDate = this.orders[position].getOrderdate()
            // The date line is hidden for both null and empty strings.
            if (orderDate != null && orderDate != "") {
                holder.orderDateText.text = orderDate
                holder.orderDateText.visibility = View.VISIBLE
            } else {
                holder.orderDateText.visibility = View.GONE
            }

            // Set price text
            val totalPrice = this.orders[position].totalprice
            // The "#,###" pattern groups thousands and drops decimals, so 12345 shows as
            // "NT$12,345".
            holder.priceText.text = "NT\$" + DecimalFormat("#,###").format(totalPrice.toDouble())

            // Set item tag, position
            holder.itemView.tag = position
            // The background is reset to white before the highlight check so that a recycled card
            // loses an old highlight.
            holder.itemLayout.setBackgroundColor(context.resources.getColor(com.example.pubushow.R.color.white))

            // Bundle.getInt returns 0 for a missing key, so without "current_item" the card at
            // position 0 is highlighted on tablets.
            if (payloads.isNotEmpty() || positionBundle.getInt("current_item") == position ) {
                if (DeviceInfo.isTablet(context)) {
                    holder.itemLayout.setBackgroundColor(context.resources.getColor(com.example.pubushow.R.color.tts_highlight))
                }
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The click listener is attached once per created view; the position comes from the tag,
        // not from the holder.
        val view = inflater.inflate(com.caldenor.apt.priviren.R.layout.my_order_detail_item, null)
        view.setOnClickListener(this)
        return OrderViewHolder(view)
    }


    override fun onClick(view: View?) {
        if (clickListener != null) {
            // The tag is cast to Int, so this relies on the bind having stored the position first.
            view?.let { view0 ->
                clickListener?.onItemClick(view0, view0.tag as Int)
            }
        }
    }

    class OrderViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        val orderIdText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvOrderId)
        val productNameText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvProductName)
        val orderDateText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvOrderData)
        val paymentMethodText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvPaymentMethod)
        val priceText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvOrderPrice)
        val totalItemsText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvOrderTotalItem)
        val statusText: TextView = itemView.findViewById(com.caldenor.apt.priviren.R.id.tvOrderStatus)
        val resendLayout: RelativeLayout = itemView.findViewById(com.caldenor.apt.priviren.R.id.rlOrderResend)
        val statusLayout: LinearLayout = itemView.findViewById(com.caldenor.apt.priviren.R.id.llOrderStatus)
        val completedIcon: ImageView = itemView.findViewById(com.caldenor.apt.priviren.R.id.ivStatusCompleted)
        val itemLayout: ConstraintLayout = itemView.findViewById(com.caldenor.apt.priviren.R.id.clOrderItem)
    }


    interface OnOrderClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
