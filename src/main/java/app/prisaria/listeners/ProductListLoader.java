/*
 * Loads the subscription product list for the ANDROID_V3 key on the calling thread and sorts it.
 * It then updates the subscribe channel screen on the UI thread. On failure it hides the loading
 * layout and may show the unconnected view. On success with data, it stores the array in the
 * activity and shows the products.
 */
package app.prisaria.listeners;

import android.view.View;

import app.api.PrisaRiaApi;
import app.util.ViewUtils;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ProductListBean;
import com.caldenor.network.beans.sub.ProductDetail;

public class ProductListLoader implements Runnable {
  public final SubscribeChannelActivity activity;

  public ProductListLoader(SubscribeChannelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Result<ProductListBean> result = PrisaRiaApi.getInstance().getProducts("ANDROID_V3");
    if (!result.isSuccess()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          activity.loadingLayout.setVisibility(View.GONE);
          // The unconnected view is shown only when the last HTTP status code was not 200.
          ViewUtils.setVisibleOrGone(NetworkClient.statusCode != 200, activity.unconnectView);
          activity.unconnectView.updateUnConnectMessage();
        }
      });
    } else if (result.isSuccess() && result.getResultBean() != null
        && result.getResultBean().getData() != null) {
      // The array is stored first and then sorted in place, so the activity's field holds the
      // sorted order. Units are parsed as integers, so 12 sorts after 3, and a non-numeric unit
      // throws NumberFormatException.
      activity.productDetails = result.getResultBean().getData();

      // sort products by ascending duration unit
      for (int i = 0; i < activity.productDetails.length - 1; i++) {
        for (int k = i + 1; k < activity.productDetails.length; k++) {
          if (Integer.parseInt(activity.productDetails[i].getDurationUnit()) > Integer.parseInt(activity.productDetails[k].getDurationUnit())) {
            ProductDetail tempData = activity.productDetails[i];
            activity.productDetails[i] = activity.productDetails[k];
            activity.productDetails[k] = tempData;
          }
        }
      }

      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisibleOrGone(NetworkClient.statusCode != 200, activity.unconnectView);
          activity.loadingLayout.setVisibility(View.GONE);
          activity.showProducts(activity.context, activity.productDetails);
        }
      });
    }
  }
}
