/*
 * Observer with two jobs chosen by type. For the paged adapter it shuts down and drops the card
 * mapper's executor, merges the emitted progress map into the adapter's map and redraws every row.
 * For the billing activity it takes a pair of a flag and a purchase from an event; when the flag
 * is false and the purchase lists "gtbook2019", it posts the purchase's JSON with the session
 * token to the server as a form. The reply, compared with the activity's status strings, chooses
 * between acknowledging the purchase and reloading the session, or showing the failure dialog.
 */
package app.contentstore.ui;

import android.text.TextUtils;

import app.account.FacebookLoginHelper;
import app.api.ApiBase;
import app.api.ServiceApi;
import app.books.BookListMapper;
import app.contentstore.ContentStorePagedAdapter;
import app.priviren.util.CallbackRegistry;
import app.util.OneShot;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.caldenor.beans.CommonBean;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.network.NetworkClient;
import com.tool.BillingClientLifecycle;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class StoreEventObserver implements androidx.lifecycle.Observer {
    public final int type;
    public final Object target;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object pagedList) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                HashMap hashMap = (HashMap) pagedList;
                Intrinsics.checkNotNullParameter(obj, "$adapter");
                Intrinsics.checkNotNullExpressionValue(hashMap, "it");
                BookListMapper bookListMapper = ((ContentStorePagedAdapter) obj).cardHelper;
                ExecutorService executorService = bookListMapper.executor;
                // shutdownNow interrupts running tasks and drops queued ones; the field is nulled
                // even when the executor was already shut down, so later checks see no executor.
                if (executorService != null) {
                    if (!executorService.isShutdown()) {
                        ExecutorService executorService2 = bookListMapper.executor;
                        Intrinsics.checkNotNull(executorService2);
                        executorService2.shutdownNow();
                    }
                    bookListMapper.executor = null;
                }
                // Unlike the popular-list observer, the map is not cleared first: emitted keys
                // overwrite and other keys keep their values. Example: old {a=50, b=20}, new
                // {a=80} gives {a=80, b=20}.
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    ((HashMap) ((ContentStorePagedAdapter) obj).downloadProgress).put(entry.getKey(), entry.getValue());
                }
                ((ContentStorePagedAdapter) obj).notifyDataSetChanged();
                return;

            default:
                GoogleInAppBillingActivity googleInAppBillingActivity = (GoogleInAppBillingActivity) obj;
                OneShot oneShot = (OneShot) pagedList;
                Intrinsics.checkNotNullParameter(googleInAppBillingActivity, "this$0");
                kotlin.Pair pair = (kotlin.Pair) oneShot.take();
                if (pair != null) {
                    // A true flag skips the whole flow, failure dialog included.
                    if (!((Boolean) pair.getFirst()).booleanValue()) {
                        Purchase purchase = (Purchase) pair.getSecond();
                        if (purchase != null) {
                            // A purchase that does not list this SKU ends the call with no request
                            // and no dialog.
                            if (purchase.getSkus().contains("gtbook2019")) {

                                // The purchase's original JSON is sent unchanged as receiptData.
                                String str = purchase.getOriginalJson();
                                // Throws NullPointerException if the API singleton is null; the
                                // endpoint host itself is read from ApiBase.baseUrl.
                                Objects.requireNonNull(ServiceApi.getInstance());
                                String str2 = "https://" + ApiBase.baseUrl + "/api/mobile/gt/iap";
                                HashMap hashMap2 = new HashMap();
                                hashMap2.put("token", CommonBean.getToken());
                                hashMap2.put("validTime", String.valueOf(CommonBean.getValidTime()));
                                hashMap2.put("transType", "2");
                                hashMap2.put("payTxId", "");
                                hashMap2.put("storeOrderId", "");
                                hashMap2.put("receiptData", str);
                                // The reply text picks one of three branches: equal to
                                // statusCodeNone, equal to statusCodeOne, or anything else.
                                String doPostMap = NetworkClient.doPostMap(str2, hashMap2, "", "application/x-www-form-urlencoded;charset=UTF-8");
                                if (Intrinsics.areEqual(doPostMap, googleInAppBillingActivity.statusCodeNone)) {

                                    BillingClientLifecycle billingClientLifecycle = googleInAppBillingActivity.billingLifecycle;
                                    Intrinsics.checkNotNull(billingClientLifecycle);
                                    // The token is the purchase's own token; acknowledgePurchase
                                    // reports an empty one through its billing result.
                                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                    // The acknowledge result is not waited for; in every case the
                                    // flow continues to the account refresh below.
                                    billingClientLifecycle.billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> { });
                                    new FacebookLoginHelper(googleInAppBillingActivity.getAppContext()).checkPermission();
                                    new FacebookLoginHelper(googleInAppBillingActivity.getAppContext()).reloadSession();
                                    // output is resultSuccess itself, so the first test below
                                    // holds and the activity finishes and sends the message.
                                    String output = googleInAppBillingActivity.resultSuccess;

                                    if (Intrinsics.areEqual(output, googleInAppBillingActivity.resultSuccess)) {

                                        googleInAppBillingActivity.finish();
                                        // finish is requested first, then the "gt_cancel_iab"
                                        // message goes out through CallbackRegistry.
                                        CallbackRegistry.getInstance().notifyMessage("gt_cancel_iab");
                                    } else if (Intrinsics.areEqual(googleInAppBillingActivity.resultSuccess, googleInAppBillingActivity.resultFailure)) {

                                        googleInAppBillingActivity.showSubscribeFailDialog();
                                    }
                                } else if (Intrinsics.areEqual(doPostMap, googleInAppBillingActivity.statusCodeOne)) {

                                    // From here on output is resultFailure, so finishing needs
                                    // resultSuccess to equal resultFailure; otherwise the next
                                    // test compares resultFailure with itself and the failure
                                    // dialog is shown.
                                    String output = googleInAppBillingActivity.resultFailure;
                                    if (Intrinsics.areEqual(output, googleInAppBillingActivity.resultSuccess)) {
                                        googleInAppBillingActivity.finish();
                                        CallbackRegistry.getInstance().notifyMessage("gt_cancel_iab");
                                    } else if (Intrinsics.areEqual(googleInAppBillingActivity.resultFailure, googleInAppBillingActivity.resultFailure)) {
                                        googleInAppBillingActivity.showSubscribeFailDialog();
                                    }
                                } else {
                                    // Any other reply, including a null one, follows the same path
                                    // as statusCodeOne.
                                    String output = googleInAppBillingActivity.resultFailure;
                                    if (Intrinsics.areEqual(output, googleInAppBillingActivity.resultSuccess)) {
                                        googleInAppBillingActivity.finish();
                                        CallbackRegistry.getInstance().notifyMessage("gt_cancel_iab");
                                    } else if (Intrinsics.areEqual(googleInAppBillingActivity.resultFailure, googleInAppBillingActivity.resultFailure)) {
                                        googleInAppBillingActivity.showSubscribeFailDialog();
                                    }
                                }
                            }
                            return;
                        }
                        // Reached when the flag is false and the purchase is null.
                        googleInAppBillingActivity.showSubscribeFailDialog();
                    }
                }
                return;
        }
    }

    public StoreEventObserver(GoogleInAppBillingActivity googleInAppBillingActivity) {
        this.type = 1;
        this.target = googleInAppBillingActivity;
    }

    public StoreEventObserver(ContentStorePagedAdapter contentStorePagedAdapter) {
        this.type = 0;
        this.target = contentStorePagedAdapter;
    }
}
