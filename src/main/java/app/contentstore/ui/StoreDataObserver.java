/*
 * Observer whose type picks between two unrelated jobs. For the popular content fragment it reacts
 * to network state: on failure it stops the swipe spinner and shows a retry view, and on success
 * it stops the spinner and reveals the section title. For the billing activity it takes SKU
 * details from an event, appends the first one whose SKU is "gtbook2019" to the activity's list,
 * then reads current purchases from the billing client and publishes them.
 */
package app.contentstore.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.NetworkState;
import app.util.OneShot;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.network.TaskStatus;
import com.caldenor.view.CommonStatusView;
import com.tool.BillingClientLifecycle;

import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.List;

public final class StoreDataObserver implements androidx.lifecycle.Observer {
    public final int type;
    public final Object target;


    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object networkState) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                NetworkState networkState2 = (NetworkState) networkState;
                ContentStorePopularFragment contentStorePopularFragment = (ContentStorePopularFragment) obj;

                Intrinsics.checkNotNullParameter(contentStorePopularFragment, "this$0");
                // The FAILED and success checks are separate, and a state that is neither leaves
                // every view untouched.
                if (networkState2.getStatus() == TaskStatus.FAILED) {
                    View view = contentStorePopularFragment.getView();

                    ((SwipeRefreshLayout) (view == null ? null : view.findViewById(R.id.laySwipe))).setRefreshing(false);
                    View view2 = contentStorePopularFragment.getView();

                    CommonStatusView commonStatusView = (view2 == null ? null : (CommonStatusView) view2.findViewById(R.id.fl_status_inflate_view));
                    if (commonStatusView != null) {
                        // The retry action is given the fragment itself.
                        commonStatusView.showUnconnected(new ContentStorePopularRetry(contentStorePopularFragment));
                    }
                }
                if (Intrinsics.areEqual(networkState2, NetworkState.Companion.getSUCCESS_STATE())) {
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
                Intrinsics.checkNotNullParameter(googleInAppBillingActivity, "this$0");
                Intrinsics.checkNotNullParameter(oneShot, "listLiveDataEvent");

                // A null from take ends the call without querying purchases.
                List list = (List) oneShot.take();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        SkuDetails skuDetails = (SkuDetails) it.next();
                        // The loop stops at the first match, so each event adds at most one
                        // detail; nothing removes a detail added by an earlier event.
                        if (Intrinsics.areEqual(skuDetails.getSku(), "gtbook2019")) {
                            ((java.util.List<SkuDetails>) googleInAppBillingActivity.skuDetailsList).add(skuDetails);
                            break;
                        }
                    }
                    BillingClientLifecycle billingClientLifecycle = googleInAppBillingActivity.billingLifecycle;
                    Intrinsics.checkNotNull(billingClientLifecycle);
                    // A result without a list is posted as null, not as an empty list, so
                    // observers must handle null.
                    Purchase.PurchasesResult queryPurchases = billingClientLifecycle.billingClient.queryPurchases(billingClientLifecycle.getSkuType());
                    List<Purchase> list2 = queryPurchases.getPurchasesList();
                    if (list2 == null) {
                        billingClientLifecycle.postPurchases(null);
                        return;
                    }
                    // setValue rather than postValue, so this path must run on the main thread.
                    billingClientLifecycle.getPurchasesLiveData().setValue(list2);
                    return;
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
