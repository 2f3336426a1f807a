/*
 * Wraps a Play Billing client as a process-wide singleton that follows a lifecycle: ON_CREATE
 * builds the client and starts the connection, and ON_DESTROY ends it. The class is its own
 * listener for purchases, connection setup and SKU queries, and turns each callback into a
 * LiveData post, with SKU lists and response codes wrapped in OneShot. querySkuDetails needs
 * create to have run first, because billingClient is lateinit. A lost connection is reported as -1
 * on responseCodeLiveData.
 */
package com.tool

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.util.OneShot
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 *
 * 实现 google 支付功能的 lifecycle
 */
class BillingClientLifecycle private constructor(private val application: Application) :
        LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
    lateinit var billingClient: BillingClient

    val purchasesLiveData: MutableLiveData<List<Purchase>> = MutableLiveData()
    val skuDetailsLiveData: MutableLiveData<OneShot<List<SkuDetails>?>> = MutableLiveData()
    val responseCodeLiveData: MutableLiveData<OneShot<Int>> = MutableLiveData()
    /**
     * Defaults to INAPP; querySkuDetails takes its type from its parameter, not from this field.
     */
    var skuType = BillingClient.SkuType.INAPP

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // Observers start with an empty list rather than no value.
        purchasesLiveData.postValue(emptyList())
        val applicationContext = application.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")
        billingClient = BillingClient.newBuilder(applicationContext).enablePendingPurchases().setListener(this).build()
        if (!billingClient.isReady) {
            // 连接结算服务; the result comes back through onBillingSetupFinished.
            billingClient.startConnection(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Only a ready client is cleared and disconnected; if setup never finished, the purchases
        // and the connection are left as they are.
        if (billingClient.isReady) {
            purchasesLiveData.postValue(emptyList())
            // 断开结算服务连接
            billingClient.endConnection()
        }
    }

    override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        val responseCode = result.responseCode
        val debugMessage = result.debugMessage
        when (responseCode) {
            // Only these four codes are logged, at wtf level; the list is posted whatever the
            // code.
            BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.USER_CANCELED,
            BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: $responseCode $debugMessage")
            }
        }
        // The nullable list is wrapped in OneShot so each response can be consumed once.
        skuDetailsLiveData.postValue(OneShot(skuDetailsList))
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Only OK is handled; other codes post nothing, so purchasesLiveData keeps its last value.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                purchases?.run {
                    postPurchases(this)
                } ?: run {
                    postPurchases(null)
                }
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Every branch posts the library's own code except SERVICE_DISCONNECTED, which posts -1;
        // for example, BILLING_UNAVAILABLE is posted as that code itself.
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))
            }
            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ERROR -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.USER_CANCELED -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ITEM_NOT_OWNED -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                responseCodeLiveData.postValue(OneShot(-1))
            }
            else -> {
                responseCodeLiveData.postValue(OneShot(billingResult.responseCode))

            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // -1 is the same marker that onBillingSetupFinished posts for SERVICE_DISCONNECTED, so
        // observers see one value for a lost connection.
        responseCodeLiveData.postValue(OneShot(-1))
    }

    fun postPurchases(purchasesList: List<Purchase>?) {
        // postValue allows calls from any thread; if several posts come before the main thread
        // runs, only the last is delivered.
        purchasesLiveData.postValue(purchasesList!!)
    }

    fun querySkuDetails(skuList: List<String>, type: String?) {
        // Copies the caller's list so changes made to it later do not reach the query.
        val skus = ArrayList(skuList)
        // Not ready, or an empty type, is answered by the library through onSkuDetailsResponse
        // with a null list, so observers get one response for each call.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type ?: "").build(), this)
    }


    companion object {

        /**
         * Double-checked locking: the first call builds the instance under the lock, and later
         * calls return it without locking. The application passed to the first call is kept, and
         * later arguments are ignored.
         */
        @Volatile
        private var instance: BillingClientLifecycle? = null
        fun getInstance(application: Application): BillingClientLifecycle =
                instance ?: synchronized(this) {
                    instance ?: BillingClientLifecycle(application)
                            .also { instance = it }
                }
    }

}
