/*
 * Holds an order's details as a mutable object tree. Ids and amounts are public properties, while
 * the date, nested beans, resend flag and item list sit behind explicit get and set functions.
 * Each nested class groups one block of related fields. The outer bean references at most one
 * instance of each nested class, plus a list of items.
 */
package com.caldenor.network.beans

//Json
class MyOrderDetailBean {
    // Object fields stay null until set; their setters only accept non-null values.
    var orderid: Int = 0
    /**
     * Int fields start at 0, so an unset amount reads the same as a real zero; only the nullable
     * fields can show absence.
     */
    var totalprice: Int = 0
    var handlingfee: Int = 0
    private var orderdate: String? = null
    var voucher: Int = 0
    var store: Int = 0
    var paymentprocessfee: Int = 0
    private var payments: PaymentsBean? = null
    var summary: Int = 0
    private var atm: AtmBean? = null
    private var invoices: InvoicesBean? = null
    private var invoices_shippinginfos: InvoicesShippinginfosBean? = null
    private var shippinginfos: ShippinginfosBean? = null
    private var conveniencestore: ConveniencestoreBean? = null
    /**
     * The only wrapped field that is not nullable; it starts false, and its getter uses the
     * is-prefix Boolean naming.
     */
    private var resend: Boolean = false
    private var orderitems: List<OrderitemsBean>? = null

    /**
     * Getters return nullable types, so callers must handle null until the matching setter has
     * run.
     */
    fun getOrderdate(): String? = orderdate

    fun setOrderdate(orderdate: String) {
        this.orderdate = orderdate
    }

    fun getPayments(): PaymentsBean? = payments

    fun setPayments(payments: PaymentsBean) {
        this.payments = payments
    }

    fun getAtm(): AtmBean? = atm

    fun setAtm(atm: AtmBean) {
        this.atm = atm
    }

    fun getInvoices(): InvoicesBean? = invoices

    fun setInvoices(invoices: InvoicesBean) {
        this.invoices = invoices
    }

    fun getInvoices_shippinginfos(): InvoicesShippinginfosBean? = invoices_shippinginfos

    fun setInvoices_shippinginfos(invoices_shippinginfos: InvoicesShippinginfosBean) {
        this.invoices_shippinginfos = invoices_shippinginfos
    }

    fun getShippinginfos(): ShippinginfosBean? = shippinginfos

    fun setShippinginfos(shippinginfos: ShippinginfosBean) {
        this.shippinginfos = shippinginfos
    }

    fun getConveniencestore(): ConveniencestoreBean? = conveniencestore

    fun setConveniencestore(conveniencestore: ConveniencestoreBean) {
        this.conveniencestore = conveniencestore
    }

    fun isResend(): Boolean = resend

    fun setResend(resend: Boolean) {
        this.resend = resend
    }

    fun getOrderitems(): List<OrderitemsBean>? = orderitems

    /**
     * Stores the caller's list reference as given, so later changes to a mutable list passed in
     * show through getOrderitems.
     */
    fun setOrderitems(orderitems: List<OrderitemsBean>) {
        this.orderitems = orderitems
    }

    /**
     * Nested classes are not inner, so each can be created without an outer MyOrderDetailBean
     * instance.
     */
    class PaymentsBean {
        var method: String? = null
        var status: String? = null
        var payamount: Int = 0
    }

    class AtmBean {
        var desc: String? = null
        var transno: String? = null
        var amount: Int = 0
        var banknumber: Int = 0
    }

    class InvoicesBean {
        var randomnumber: String? = null
        var number: String? = null
        var amount: Int = 0
    }

    class InvoicesShippinginfosBean {
        var randomnumber: String? = null
        var number: String? = null
        var invoicetitle: String? = null
        var recipient: String? = null
        var telphone: String? = null
        var amount: Int = 0
        var address: String? = null
        var unisn: String? = null
    }

    class ShippinginfosBean {
        var recipient: String? = null
        var telphone: String? = null
        var address: String? = null
    }

    class ConveniencestoreBean {
        var desc: String? = null
        var transno: String? = null
        var amount: Int = 0
        var parameter: String? = null
    }

    /**
     * One line item; the outer bean keeps these in the order passed to setOrderitems.
     */
    class OrderitemsBean {
        var pid: Int = 0
        var name: String? = null
        var price: Int = 0
    }
}
