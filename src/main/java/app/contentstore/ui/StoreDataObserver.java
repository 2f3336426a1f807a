package app.contentstore.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.NetworkState;
import app.util.OneShot;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.network.TaskStatus;
import com.caldenor.view.CommonStatusView;
import com.tool.BillingClientLifecycle;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Type 0 reflects network state on the popular fragment. Type 1 receives SKU details for
 * GoogleInAppBillingActivity and then queries purchases.
 */
public final class StoreDataObserver implements androidx.lifecycle.Observer {
    public final int type;
    public final Object target;


    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object networkState) {
        int i = this.type;
        Object obj = this.target;
        NetworkState.Factory factory;
        switch (i) {
            case 0:
                NetworkState networkState2 = (NetworkState) networkState;
                ContentStorePopularFragment contentStorePopularFragment = (ContentStorePopularFragment) obj;

                oe.p_2.o(contentStorePopularFragment, "this$0");
                // On failure the spinner stops and the unconnected view offers a retry through the
                // fragment. The success check below still runs.
                if (networkState2.status == TaskStatus.FAILED) {
                    View view = contentStorePopularFragment.getView();

                    ((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.laySwipe))).setRefreshing(false);
                    View view2 = contentStorePopularFragment.getView();

                    CommonStatusView commonStatusView = (view2 == null ? null : (CommonStatusView) view2.findViewById(R.id.fl_status_inflate_view));
                    if (commonStatusView != null) {
                        commonStatusView.showUnconnected(new ContentStorePopularRetry(contentStorePopularFragment));
                    }
                }
                factory = NetworkState.FACTORY;
                factory = NetworkState.FACTORY;
                // Success stops the spinner and shows the section title (0 is View.VISIBLE). Other
                // states leave the view as it is.
                if (oe.p_2.h(networkState2, NetworkState.SUCCESS_STATE)) {
                    View view3 = contentStorePopularFragment.getView();

                    ((SwipeRefreshLayout) (view3 == null ? null : view3.findViewById(R.id.laySwipe))).setRefreshing(false);
                    View view4 = contentStorePopularFragment.getView();
                    ((TextView) (view4 == null ? null : (TextView) view4.findViewById(R.id.txtFakeSectionTitle))).setVisibility(0);
                    return;
                }
                return;
            default:

                GoogleInAppBillingActivity googleInAppBillingActivity = (GoogleInAppBillingActivity) obj;
                OneShot oneShot = (OneShot) networkState;
                int i2 = GoogleInAppBillingActivity.DEFAULT_FLAG;
                oe.p_2.o(googleInAppBillingActivity, "this$0");
                oe.p_2.o(oneShot, "listLiveDataEvent");

                // The SKU list is taken from the OneShot. A null result means there is nothing to
                // do.
                List list = (List) oneShot.take();
                if (list != null) {
                    // Only the first gtbook2019 entry is appended and the loop stops there.
                    // Entries added by earlier events stay in skuDetailsList.
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        SkuDetails skuDetails = (SkuDetails) it.next();
                        if (oe.p_2.h(skuDetails.a(), "gtbook2019")) {
                            googleInAppBillingActivity.skuDetailsList.add(skuDetails);
                            break;
                        }
                    }
                    // Purchases are queried whether or not a matching SKU was found.
                    BillingClientLifecycle billingClientLifecycle = googleInAppBillingActivity.billingLifecycle;
                    oe.p_2.m(billingClientLifecycle);
                    com.android.billingclient.api.b_2 billingClient = billingClientLifecycle.billingClient;
                    Purchase.a_2 queryPurchases;
                    if (billingClient != null) {
                        String str = billingClientLifecycle.skuType;
                        com.android.billingclient.api.f_2 clientImpl = (com.android.billingclient.api.f_2) billingClient;
                        // Each early outcome wraps a billing result with a null list, so it ends
                        // in postPurchases(null) below.
                        if (!clientImpl.a()) {
                            queryPurchases = new Purchase.a_2(com.android.billingclient.api.t_2.k, null);
                        } else if (TextUtils.isEmpty(str)) {
                            zzb.zzb("BillingClient", "Please provide a valid SKU type.");
                            queryPurchases = new Purchase.a_2(com.android.billingclient.api.t_2.f, null);
                        } else {
                            // The observer thread waits here for up to 5000 ms. A timeout or
                            // cancellation maps to one billing result, and any other exception
                            // maps to a different one.
                            Future future = clientImpl.c(new com.android.billingclient.api.p_2(clientImpl, str), 5000L, null);
                            try {
                                queryPurchases = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                            } catch (TimeoutException | CancellationException unused) {
                                queryPurchases = new Purchase.a_2(com.android.billingclient.api.t_2.l, null);
                            } catch (Exception unused2) {
                                queryPurchases = new Purchase.a_2(com.android.billingclient.api.t_2.i, null);
                            }
                        }

                        // A missing result or list is posted as null, not as an empty list, so
                        // observers must handle null.
                        if (queryPurchases == null) {
                            billingClientLifecycle.postPurchases(null);
                            return;
                        }
                        List<Purchase> list2 = queryPurchases.a;
                        if (list2 == null) {
                            billingClientLifecycle.postPurchases(null);
                            return;
                        }
                        androidx.lifecycle.s_2<List<Purchase>> purchasesLiveData = billingClientLifecycle.purchasesLiveData;
                        oe.p_2.m(list2);

                        // A non-null list goes to purchasesLiveData directly instead of through
                        // postPurchases.
                        purchasesLiveData.i(list2);
                        return;
                    }
                    // A null billingClient throws here.
                    oe.p_2.J("billingClient");
                    throw null;
                }
                return;
        }
    }

    public StoreDataObserver(ContentStorePopularFragment contentStorePopularFragment) {
        this.type = 0;
        this.target = contentStorePopularFragment;
    }

    public StoreDataObserver(GoogleInAppBillingActivity googleInAppBillingActivity) {
        this.type = 1;
        this.target = googleInAppBillingActivity;
    }
}
