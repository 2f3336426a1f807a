/*
 * Shows one order's details in a frame view that inflates its own layout and fills it from a
 * MyOrderDetailBean. The detail constructor inflates the layout, then calls a private setter for
 * each part of the order: items, price summary, payment, invoices, payment instructions and
 * recipient. Each setter either leaves its section as the layout defines it or makes it visible
 * and writes text into it. A null part, a zero amount or a null field means nothing is written for
 * it. Resend orders get a resend bar with a price and click handler; other orders have their
 * scroll view margins cleared.
 */
package com.caldenor.prisaria.memberCenterMVP.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caldenor.prisaria.R
import com.caldenor.network.beans.MyOrderDetailBean

import app.util.DeviceInfo
import app.util.ProgressDialogHelper

import app.store.CartItemsAdapter

import app.text3.PageHelper

import app.bookshelf.ui.MultiCaseClickListener

/**
 * Frame view that shows a single order; only the constructor that takes a MyOrderDetailBean
 * inflates the layout and fills it.
 */
class OrderDetailView : FrameLayout {
    companion object {
        /**
         * Marks a payment method or status with no string resource, since Android never gives a
         * valid resource id of 0.
         */
        const val UNSET = 0
    }

    private val viewPool = PageHelper(10)
    @JvmField val subscriptions = ProgressDialogHelper()

    /**
     * The inflate must come first, because every setter looks up views inside this view's own
     * layout. The convenience store bean goes to two setters, and both make the same market
     * payment section visible.
     */
    constructor(context: Context?, orderDetail: MyOrderDetailBean, msvFragmentDetail: FrameLayout?, activity: Activity?) : super(context) {
        View.inflate(context, R.layout.order_detail_view, this)
        setItemList(orderDetail.getOrderitems())
        setProductItem(orderDetail)
        setPaymentInfo(orderDetail.getPayments())
        setInvoiceInfo(orderDetail.getInvoices())
        setPaperInvoiceInfo(orderDetail.getInvoices_shippinginfos())
        setMarketPaymentInfo(orderDetail.getConveniencestore())
        setATMPaymentInfo(orderDetail.getAtm())
        setConvenienceStoreInfo(orderDetail.getConveniencestore())
        setRecipientInfo(orderDetail.getShippinginfos())
        val isResend = orderDetail.isResend()
        val orderId = orderDetail.orderid
        val orderDetailPayment = orderDetail.getPayments()
        val orderDetailList = orderDetail.getOrderitems()
        if (isResend) {
            findViewById<ConstraintLayout>(R.id.clPadding).setVisibility(VISIBLE)
            findViewById<RelativeLayout>(R.id.rlOrderResend).setVisibility(VISIBLE)
            // If payment or items are null, the resend bar stays visible with no price and no
            // click listener set.
            if (orderDetailPayment == null || orderDetailList == null) return
            ("$" + orderDetailPayment.payamount).let { findViewById<TextView>(R.id.tvPrice).setText(it) }
            findViewById<Button>(R.id.btOrderReSent)
                    .setOnClickListener(
                            MultiCaseClickListener(
                                    this,
                                    orderId,
                                    orderDetailPayment,
                                    orderDetailList,
                                    activity
                            )
                    )
        } else {
            // With no resend bar, the scroll view's margins are set to zero. The cast assumes the
            // scroll view sits in a RelativeLayout and throws ClassCastException otherwise.
            if (findViewById<ScrollView>(R.id.svOrderDetailView) != null) {
                val layoutParams: ViewGroup.LayoutParams = findViewById<ScrollView>(R.id.svOrderDetailView).layoutParams
                val relativeParams = layoutParams as RelativeLayout.LayoutParams
                relativeParams.setMargins(0, 0, 0, 0)
                // Assigning layoutParams again is what makes the new margins take effect.
                findViewById<ScrollView>(R.id.svOrderDetailView).layoutParams = relativeParams //causes layout update
            }
        }
    }

    /**
     * Shows ATM transfer details, or nothing if the bean is null. A bank number of 0 counts as
     * absent, so a value of 812 shows as "812" but 0 leaves the layout's text.
     */
    private fun setATMPaymentInfo(atm: MyOrderDetailBean.AtmBean?) {
        atm ?: return
        findViewById<ConstraintLayout>(R.id.clATMPaymentInfo).setVisibility(VISIBLE)
        if (atm.desc != null) findViewById<TextView>(R.id.tvATMPaymentNotice).setText(atm.desc)
        if (atm.banknumber != 0) findViewById<TextView>(R.id.tvATMPaymentBankCode).setText(atm.banknumber.toString())
        if (atm.transno != null) findViewById<TextView>(R.id.tvATMPaymentBankAccount).setText(atm.transno)
    }

    /**
     * Fills the market payment section. With no parameter, a pending label shows in place of the
     * payment id, so exactly one of the two is made visible.
     */
    private fun setConvenienceStoreInfo(conveniencestore: MyOrderDetailBean.ConveniencestoreBean?) {
        conveniencestore ?: return
        findViewById<ConstraintLayout>(R.id.clMarketPaymentInfo).setVisibility(VISIBLE)
        if (conveniencestore.desc != null) findViewById<TextView>(R.id.tvMarketPaymentNotice).setText(conveniencestore.desc)
        if (conveniencestore.parameter != null) {
            findViewById<TextView>(R.id.tvMarketPaymentId).setText(conveniencestore.parameter)
            findViewById<TextView>(R.id.tvMarketPaymentId).setVisibility(VISIBLE)
        } else {
            findViewById<TextView>(R.id.tvMarketPaymentPending).setVisibility(VISIBLE)
        }
        if (conveniencestore.transno != null) findViewById<TextView>(R.id.tvMarketOrderId).setText(conveniencestore.transno)
    }

    /**
     * Shows the invoice with the "NT$" prefix, so an amount of 300 reads "NT$300". Number and
     * random number are written without null checks.
     */
    private fun setInvoiceInfo(invoices: MyOrderDetailBean.InvoicesBean?) {
        invoices ?: return
        findViewById<ConstraintLayout>(R.id.clInvoiceInformation).setVisibility(VISIBLE)
        ("NT$" + invoices.amount).let { findViewById<TextView>(R.id.tvInvoiceAmount).setText(it) }
        findViewById<TextView>(R.id.tvInvoiceNumber).setText(invoices.number)
        findViewById<TextView>(R.id.tvInvoiceRandomNumber).setText(invoices.randomnumber)
    }

    /**
     * A null list leaves the RecyclerView with no layout manager or adapter, so it shows no rows.
     */
    private fun setItemList(orderitems: List<MyOrderDetailBean.OrderitemsBean>?) {
        orderitems?.also {
            val mLayoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.rvOrderList).also { mRecyclerView ->
                mRecyclerView.layoutManager = mLayoutManager
                val cartItemsAdapter = CartItemsAdapter(orderitems, true)
                mRecyclerView.adapter = cartItemsAdapter
            }

        }
    }

    /**
     * Only makes the market section visible; setConvenienceStoreInfo fills its fields.
     */
    private fun setMarketPaymentInfo(conveniencestore: MyOrderDetailBean.ConveniencestoreBean?) =
            conveniencestore?.let { findViewById<ConstraintLayout>(R.id.clMarketPaymentInfo).setVisibility(VISIBLE) }

    /**
     * Fills the paper invoice section, including its shipping and invoice-title fields. None of
     * them are null-checked, unlike in setRecipientInfo.
     */
    private fun setPaperInvoiceInfo(invoiceShippingInfos: MyOrderDetailBean.InvoicesShippinginfosBean?) {
        invoiceShippingInfos ?: return
        findViewById<ConstraintLayout>(R.id.clInvoicePrintableInformation).setVisibility(VISIBLE)
        ("$" + invoiceShippingInfos.amount).let { findViewById<TextView>(R.id.tvPaperInvoiceAmount).setText(it) }
        findViewById<TextView>(R.id.tvPaperInvoiceNumber).setText(invoiceShippingInfos.number)
        findViewById<TextView>(R.id.tvPaperInvoiceRandomNumber).setText(invoiceShippingInfos.randomnumber)
        findViewById<TextView>(R.id.tvRecipient).setText(invoiceShippingInfos.recipient)
        findViewById<TextView>(R.id.tvAddress).setText(invoiceShippingInfos.address)
        findViewById<TextView>(R.id.tvInvoiceTitle).setText(invoiceShippingInfos.invoicetitle)
        findViewById<TextView>(R.id.tvTelephone).setText(invoiceShippingInfos.telphone)
        findViewById<TextView>(R.id.tvInvoiceUniSN).setText(invoiceShippingInfos.unisn)
    }

    /**
     * viewPool maps the method and status to string resource ids. If a mapping comes back as
     * UNSET, its row is hidden instead of left blank. A null method or status leaves its row as
     * the layout defines it. A payamount of 0 is not written.
     */
    private fun setPaymentInfo(orderDetailPayment: MyOrderDetailBean.PaymentsBean?) {
        orderDetailPayment?.also {
            if (orderDetailPayment.method != null) {
                val payMethodResID =
                        viewPool.getPaymentTitleRes(orderDetailPayment.method)
                if (payMethodResID == UNSET) {
                    findViewById<TextView>(R.id.tvPaymentMethod).setVisibility(GONE)
                } else {
                    findViewById<TextView>(R.id.tvPaymentMethod).setText(
                            context.resources.getString(payMethodResID)
                    )
                }

            }
            if (orderDetailPayment.status != null) {
                val paymentStatusID = viewPool.getPaymentStatusRes(orderDetailPayment.status)
                if (paymentStatusID == UNSET) {
                    findViewById<TextView>(R.id.tvPaymentStatus).setVisibility(GONE)
                } else {
                    findViewById<TextView>(R.id.tvPaymentStatus).setText(
                            context.resources.getString(paymentStatusID)
                    )
                }

            }
            if (orderDetailPayment.payamount != 0) {
                ("NT$" + orderDetailPayment.payamount).let {
                    findViewById<TextView>(R.id.tvPaymentPrice).setText(it)
                }
            }
        }
    }

    /**
     * Fills the price summary. Each optional fee or discount shows its value and its label
     * together, and only when the amount is nonzero.
     */
    private fun setProductItem(orderDetail: MyOrderDetailBean) {
        // show serial only if in tablet mode
        if (DeviceInfo.isTablet(context)) {
            // findViewById returns null when the inflated layout has no such view, which is why
            // this lookup is null-checked.
            val order = findViewById<TextView>(R.id.tvOrderId)
            if (order != null) {
                order.text = String.format(
                        context.getString(R.string.OrderListItemTitle),
                        orderDetail.orderid
                )
            }
        }
        ("$" + orderDetail.summary).let { findViewById<TextView>(R.id.tvTotalPrice).setText(it) }
        ("NT$" + orderDetail.totalprice).let { findViewById<TextView>(R.id.tvAmountPrice).setText(it) }
        if (orderDetail.handlingfee != 0) {
            ("$" + orderDetail.handlingfee).let { findViewById<TextView>(R.id.tvHandleFee).setText(it) }
            findViewById<TextView>(R.id.tvHandleFee).setVisibility(VISIBLE)
            findViewById<TextView>(R.id.tvHandleFeeText).setVisibility(VISIBLE)
        }
        if (orderDetail.paymentprocessfee != 0) {
            ("$" + orderDetail.paymentprocessfee).let {
                findViewById<TextView>(R.id.tvPaymentProcessFee).setText(it)
            }
            findViewById<TextView>(R.id.tvPaymentProcessFee).setVisibility(VISIBLE)
            findViewById<TextView>(R.id.tvPaymentProcessFeeText).setVisibility(VISIBLE)
        }
        // Voucher and stored-value amounts are shown as deductions, for example a voucher of 50
        // reads "-$50".
        if (orderDetail.voucher != 0) {
            ("-$" + orderDetail.voucher).let { findViewById<TextView>(R.id.tvVoucherDiscount).setText(it) }
            findViewById<TextView>(R.id.tvVoucherDiscount).setVisibility(VISIBLE)
            findViewById<TextView>(R.id.tvVoucherText).setVisibility(VISIBLE)
        }
        if (orderDetail.store != 0) {
            ("-$" + orderDetail.store).let { findViewById<TextView>(R.id.tvDepositPrice).setText(it) }
            findViewById<TextView>(R.id.tvDepositPrice).setVisibility(VISIBLE)
            findViewById<TextView>(R.id.tvDepositDescribe).setVisibility(VISIBLE)
        }
    }

    /**
     * Makes the recipient section visible for any non-null bean. Null fields keep whatever text
     * the layout already has.
     */
    private fun setRecipientInfo(shippinginfos: MyOrderDetailBean.ShippinginfosBean?) {
        shippinginfos?.also {
            findViewById<ConstraintLayout>(R.id.clRecipientInformation).setVisibility(VISIBLE)
            if (shippinginfos.recipient != null) {
                findViewById<TextView>(R.id.tvRecipientName).setText(shippinginfos.recipient)
            }
            if (shippinginfos.address != null) {
                findViewById<TextView>(R.id.tvRecipientAddress).setText(shippinginfos.address)
            }
            if (shippinginfos.telphone != null) {
                findViewById<TextView>(R.id.tvRecipientTelephone).setText(shippinginfos.telphone)
            }
        }
    }

    /**
     * This constructor and the two below neither inflate the layout nor fill it, so the view stays
     * empty.
     */
    constructor(context: Context)
        : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setClickAble(enable: Boolean) {}

}
