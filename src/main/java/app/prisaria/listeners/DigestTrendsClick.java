/*
 * Opens a digest from the trends list. When the network is available, it hides the offline view
 * and builds an intent for DigestContentActivity with the digest id, product id and editor mode.
 * It hands that intent to an LbsManager task whose callback is a DigestResultCallback. All values
 * are captured in the constructor and reused on every click. With no network, a click does
 * nothing.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import account.LbsManager;
import app.util.NetworkChecker;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.network.beans.DigestTrendsBean;

import kotlin.jvm.internal.Intrinsics;

public final class DigestTrendsClick implements View.OnClickListener {
  public final Context context;
  public final DigestContentActivity activity;
  /**
   * When true, the intent also carries editor time, status and trends_item, and trendsItem must
   * not be null.
   */
  public final boolean isUserLogin;
  public final String digestId;
  public final String productId;
  /**
   * Sent only when isUserLogin is true, together with digestEditorStatus.
   */
  public final long digestEditorTime;
  public final boolean digestEditorStatus;
  public final DigestTrendsBean.DataBean trendsItem;

  public DigestTrendsClick(Context context, DigestContentActivity activity, boolean isUserLogin,
      String digestId, String productId, long digestEditorTime, boolean digestEditorStatus,
      DigestTrendsBean.DataBean trendsItem) {
    this.context = context;
    this.activity = activity;
    this.isUserLogin = isUserLogin;
    this.digestId = digestId;
    this.productId = productId;
    this.digestEditorTime = digestEditorTime;
    this.digestEditorStatus = digestEditorStatus;
    this.trendsItem = trendsItem;
  }

  /**
   * Throws NullPointerException from the Intrinsics checks when context, activity, digestId or
   * productId is null, before the network is checked.
   */
  @Override
  public final void onClick(View view) {
    Context context = this.context;
    DigestContentActivity activity = this.activity;
    boolean isUserLogin = this.isUserLogin;
    String digestId = this.digestId;
    String productId = this.productId;
    long digestEditorTime = this.digestEditorTime;
    boolean digestEditorStatus = this.digestEditorStatus;
    DigestTrendsBean.DataBean trendsItem = this.trendsItem;
    int shareDigestCounter = DigestContentActivity.shareDigestCounter;

    Intrinsics.checkNotNullParameter(context, "$context");
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(digestId, "$digestId");
    Intrinsics.checkNotNullParameter(productId, "$productId");
    // An offline click leaves the unconnected view as it is and starts nothing.
    if (NetworkChecker.getInstance().isNetworkAvailable(context)) {
      activity.getUnconnectView().setVisibility(View.GONE);
      LbsManager lbsManager = new LbsManager(context);
      Intrinsics.checkNotNullParameter(digestId, "digestId");
      Intrinsics.checkNotNullParameter(productId, "productId");
      Intrinsics.checkNotNullParameter("", "trendsItem");
      Intent intent = new Intent(lbsManager.getContext(), DigestContentActivity.class);

      intent.putExtra("digest_id_key", digestId);
      intent.putExtra("digest_product_id", productId);
      intent.putExtra("isEditorMode", isUserLogin);
      // Example: with isUserLogin false, the intent carries only digest_id_key, digest_product_id
      // and isEditorMode set to false.
      if (isUserLogin) {
        intent.putExtra("editorTime", digestEditorTime);
        intent.putExtra("editorStatus", digestEditorStatus);
        intent.putExtra("trends_item", "");
      }
      // The logged-in path passes the trendsItem bean and throws if it is null; the other path
      // passes an empty string in its place.
      if (isUserLogin) {
        Intrinsics.checkNotNull(trendsItem);
        lbsManager.submitAddTask(intent, productId, digestId, isUserLogin, trendsItem, true);
      } else {
        lbsManager.submitAddTask(intent, productId, digestId, isUserLogin, "", true);
      }
      // The callback receives the same captured values as this click, and it is set only after
      // submitAddTask has been called.
      DigestResultCallback listener = new DigestResultCallback(activity, context, digestId, isUserLogin, productId, digestEditorTime, digestEditorStatus, trendsItem);
      Intrinsics.checkNotNullParameter(listener, "listener");
      lbsManager.setCallback(listener);
    }
  }
}
