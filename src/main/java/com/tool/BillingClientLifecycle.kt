package com.tool

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.s_2
import app.util.OneShot
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.t_2
import com.android.billingclient.api.u_2
import com.android.billingclient.api.v_2
import com.android.billingclient.api.w_2
import com.google.android.gms.internal.play_billing.zzb
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 *
 * 实现 google 支付功能的 lifecycle
 */
class BillingClientLifecycle private constructor(private val application: Application) :
        LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
    private lateinit var billingClient: BillingClient

    val purchasesLiveData: s_2<List<Purchase>> = s_2()
    val skuDetailsLiveData: s_2<OneShot<List<SkuDetails>>> = s_2()
    val responseCodeLiveData: s_2<OneShot<Int>> = s_2()
    /**
     * Defaults to in-app items; querySkuDetails takes its type as an argument instead.
     */
    var skuType = BillingClient.SkuType.INAPP

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // Starts with an empty list so observers get a value before any purchase result arrives.
        purchasesLiveData.i(emptyList())
        val applicationContext = application.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")
        billingClient = BillingClientImpl(true, applicationContext, this)
        if (!billingClient.isReady) {
            val client = billingClient as BillingClientImpl
            if (client.isReady) {
                zzb.zza("BillingClient", "Service connection is valid. No need to re-initialize.")
                onBillingSetupFinished(t_2.j)
                return
            }
            // State 1 reports that a connection is already in progress and 3 that the client is
            // closed; any other value starts a new connection.
            when (client.a) {
                1 -> {
                    zzb.zzb("BillingClient", "Client is already in the process of connecting to billing service.")
                    onBillingSetupFinished(t_2.d)
                }
                3 -> {
                    zzb.zzb("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
                    onBillingSetupFinished(t_2.k)
                }
                else -> {
                    // 连接结算服务
                    client.a = 1
                    // The state was set to 1 just above, so a repeated create during this attempt
                    // takes the "already connecting" branch.
                    val broadcastManager = client.d
                    val receiver = broadcastManager.receiver as u_2
                    val context = broadcastManager.context as Context
                    val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                    // The purchases-updated receiver is registered at most once, and the flag is
                    // set after registering so later setups skip it.
                    if (!receiver.b) {
                        context.registerReceiver(receiver.c.receiver as u_2, filter)
                        receiver.b = true
                    }
                    zzb.zza("BillingClient", "Starting in-app billing setup.")
                    client.g = client.a_2(this, null)
                    val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                    intent.setPackage("com.android.vending")
                    // Only the first matching service is used, and only when it belongs to the
                    // Play Store package.
                    val services: List<ResolveInfo>? = client.e.packageManager.queryIntentServices(intent, 0)
                    if (services != null && services.isNotEmpty()) {
                        val serviceInfo: ServiceInfo? = services[0].serviceInfo
                        if (serviceInfo != null) {
                            val packageName = serviceInfo.packageName
                            val name: String? = serviceInfo.name
                            if ("com.android.vending" == packageName && name != null) {
                                val component = ComponentName(packageName, name)
                                val bindIntent = Intent(intent)
                                bindIntent.component = component
                                bindIntent.putExtra("playBillingLibraryVersion", client.b)
                                // A successful bind returns without reporting a result here.
                                if (client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE)) {
                                    zzb.zza("BillingClient", "Service was bonded successfully.")
                                    return
                                }
                                zzb.zzb("BillingClient", "Connection to Billing service is blocked.")
                            } else {
                                zzb.zzb("BillingClient", "The device doesn't have valid Play Store.")
                            }
                        }
                    }
                    // Every failed path ends here: the state goes back to 0 so a later create can
                    // retry, and the failure is reported to observers.
                    client.a = 0
                    zzb.zza("BillingClient", "Billing service unavailable on device.")
                    onBillingSetupFinished(t_2.c)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // If the client is not ready nothing is torn down and the state is left unchanged.
        if (billingClient.isReady) {
            purchasesLiveData.i(emptyList())
            // 断开结算服务连接
            val client = billingClient as BillingClientImpl
            try {
                client.d.destroy()
                val connection = client.g
                if (connection != null) {
                    // Both fields are written together under the connection's own lock.
                    synchronized(connection.a) {
                        connection.c = null
                        connection.b = true
                    }
                }
                if (client.g != null && client.f != null) {
                    zzb.zza("BillingClient", "Unbinding from service.")
                    client.e.unbindService(client.g)
                    client.g = null
                }
                client.f = null
                val executor: ExecutorService? = client.o
                if (executor != null) {
                    executor.shutdownNow()
                    client.o = null
                }
            } catch (e: Exception) {
                zzb.zzb("BillingClient", "There was an exception while ending connection: $e")
            } finally {
                // Runs even when teardown throws, so the client always ends in state 3 after this
                // block.
                client.a = 3
            }
        }
    }

    override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        val responseCode = result.responseCode
        val debugMessage = result.debugMessage
        when (responseCode) {
            BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.USER_CANCELED,
            BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: $responseCode $debugMessage")
            }
        }
        // Posted for every response code, including errors; the list may be null.
        skuDetailsLiveData.i(OneShot(skuDetailsList))
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Results other than OK are dropped and nothing is posted.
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
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))
            }
            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ERROR -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.USER_CANCELED -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.ITEM_NOT_OWNED -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Posted as -1, the same value onBillingServiceDisconnected uses, so observers see
                // one code for a lost connection.
                responseCodeLiveData.i(OneShot(-1))
            }
            else -> {
                responseCodeLiveData.i(OneShot(billingResult.responseCode))

            }
        }
    }

    override fun onBillingServiceDisconnected() {
        responseCodeLiveData.i(OneShot(-1))
    }

    fun postPurchases(purchasesList: List<Purchase>?) {
        purchasesLiveData.i(purchasesList!!)
    }

    fun querySkuDetails(skuList: List<String>, type: String?) {
        // Copied so that later changes to the caller's list do not affect the query.
        val skus = ArrayList(skuList)
        val client = billingClient as BillingClientImpl
        if (!client.isReady) {
            // Failures are reported through the same callback with a null list, so observers get
            // one response for each call.
            onSkuDetailsResponse(t_2.k, null)
        } else if (TextUtils.isEmpty(type)) {
            zzb.zzb("BillingClient", "Please fix the input params. SKU type can't be empty.")
            onSkuDetailsResponse(t_2.f, null)
        } else if ((client.c(v_2(client, type, skus, null, this), 30000L, w_2(this)) as Future<*>?) == null) {
            onSkuDetailsResponse(client.e(), null)
        }
    }


    companion object {

        @Volatile
        private var instance: BillingClientLifecycle? = null
        /**
         * Double-checked locking on a volatile field gives one instance per process; later calls
         * ignore their application argument.
         */
        fun getInstance(application: Application): BillingClientLifecycle =
                instance ?: synchronized(this) {
                    instance ?: BillingClientLifecycle(application)
                            .also { instance = it }
                }
    }

}
