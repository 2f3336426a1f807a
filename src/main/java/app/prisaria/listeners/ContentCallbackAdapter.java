/*
 * Serves two unrelated callers through one class. The digest content screen uses it as a playback
 * callback that toggles a digest's favorite state. The popular content store fragment uses it as a
 * LiveData observer that builds the list adapter and attaches its click handlers. Each constructor
 * stores its pair in the shared untyped owner and view fields, and each callback casts them back
 * to the types it expects. So a callback fired on an instance built by the other constructor
 * throws ClassCastException.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import account.DigestArticleManager;
import account.FileCacheHolder;
import app.contentstore.ui.ContentStorePopularLoginCallback;
import app.contentstore.ui.ContentStorePopularLoginPurchase;
import app.contentstore.ui.ContentStorePopularPurchaseHandler;
import app.contentstore.ContentStoreListAdapter;
import app.digest.trends.DigestViewModel;
import app.player.TaskRunnable;
import app.ui.DigestContentFragment;
import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;
import com.caldenor.view.CommonStatusView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class ContentCallbackAdapter implements DigestContentFragment.PlaybackCallback, androidx.lifecycle.Observer<Object> {
  /**
   * Holds a DigestContentActivity or a ContentStorePopularFragment, depending on which constructor
   * was used.
   */
  public final Object owner;
  /**
   * Holds a View for the digest constructor, or the host Activity for the fragment constructor;
   * onChanged casts it to Activity.
   */
  public final Object view;

  public ContentCallbackAdapter(DigestContentActivity owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  public ContentCallbackAdapter(ContentStorePopularFragment owner, Activity view) {
    this.owner = owner;
    this.view = view;
  }

  /**
   * Flips the favorite state of digestId. It reads the current state from the icon's tag and
   * passes that old state to DigestArticleManager.toggleFavorite. It then redraws the icon and
   * sets both tags for the new state without waiting for any result. The event argument is not
   * read.
   */
  @Override
  public void onResult(String digestId, int event) {
    DigestContentActivity activity = (DigestContentActivity) this.owner;
    View view = (View) this.view;
    int shareDigestCounter1 = DigestContentActivity.shareDigestCounter;
    Intrinsics.checkNotNullParameter(activity, "this$0");

    // The icon's tag holds the current state (the article load sets it there): the collected tag means it is already a favorite.
    boolean isFavorite = activity.getIvFavorite().getTag() != null &&
        Intrinsics.areEqual(activity.getIvFavorite().getTag(), "is_collected_tag");

    Intrinsics.checkNotNullExpressionValue(digestId, "digestId");
    activity.getIvFavorite();

    DigestArticleManager manager = new DigestArticleManager();
    manager.toggleFavorite(activity.getRlFavorite(), isFavorite, digestId);

    boolean newFavoriteState = !isFavorite;
    FileCacheHolder fileCacheHolder = new FileCacheHolder();
    Executors.newSingleThreadExecutor();
    Executors.newSingleThreadExecutor();

    ImageView ivFavorite = activity.getIvFavorite();
    RelativeLayout rlFavorite = activity.getRlFavorite();
    ivFavorite.setImageBitmap(null);

    // Example: an icon tagged is_collected_tag gives isFavorite true and newFavoriteState false,
    // so the else branch shows the unfavorite icon and nulls both tags.
    if (newFavoriteState) {
      Context context = ivFavorite.getContext();
      ivFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_map_favorite));
      // The icon and its container get the same tag, so the next click reads a state that matches
      // what is drawn.
      ivFavorite.setTag("is_collected_tag");
      rlFavorite.setTag("is_collected_tag");
    } else {
      Context context = ivFavorite.getContext();
      ivFavorite.setImageDrawable(ContextCompat.getDrawable(context, com.caldenor.library.R.drawable.icon_map_unfavorite));
      ivFavorite.setTag(null);
      rlFavorite.setTag(null);
    }

    // The tooltip appears only when favorite_agreed in the private tooltips preferences is false
    // or absent and this click has just added a favorite. Removing a favorite never shows it.
    if (Intrinsics.areEqual(activity.getSharedPreferences("tooltips", Context.MODE_PRIVATE).
        getBoolean("favorite_agreed", false),Boolean.FALSE) && newFavoriteState) {
      activity.showFavoriteTooltip();
      activity.hideTooltipFor("share_agreed");
    }
  }

  /**
   * Runs on each emission of the observed list. When the fragment has arguments, it builds a new
   * adapter from the view model and the list, schedules a TaskRunnable on the status view, and
   * attaches item, action and media handlers to that adapter. A fragment without arguments ignores
   * the emission.
   */
  @Override
  public void onChanged(Object list) {
    ContentStorePopularFragment fragment = (ContentStorePopularFragment) this.owner;
    Activity activity = (Activity) this.view;
    ArrayList arrayList = (ArrayList) list;

    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(activity, "$activity");
    if (fragment.getArguments() != null) {
      DigestViewModel viewModel1 = fragment.getViewModel();
      Intrinsics.checkNotNull(viewModel1);
      Intrinsics.checkNotNullExpressionValue(arrayList, "it");
      // setAdapter must run before getAdapter below, because the handlers are attached to the
      // adapter stored here.
      fragment.setAdapter(fragment.setupRecyclerView(viewModel1, 0, arrayList));

      View rootView = fragment.getView();
      // The status view is looked up only when the fragment's view exists; a fragment with no view
      // skips the delayed task.
      CommonStatusView commonStatusView = (CommonStatusView) ((rootView == null) ? null : rootView.findViewById(com.caldenor.prisaria.R.id.fl_status_inflate_view));
      if (commonStatusView != null) {
        // The task runs 300 ms later through the status view's message queue and holds the same
        // list that filled the adapter.
        commonStatusView.postDelayed(new TaskRunnable(fragment, arrayList), 300L);
      }

      int bookListType = fragment.bookListType;
      ContentStoreListAdapter adapter = fragment.getAdapter();
      Intrinsics.checkNotNull(adapter);
      DigestViewModel viewModel = fragment.getViewModel();
      Intrinsics.checkNotNull(viewModel);
      Intrinsics.checkNotNullParameter(activity, "context");
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      Intrinsics.checkNotNullParameter(viewModel, "viewModel");
      // Each handler is built with this fragment and the same view model that filled the adapter.
      ContentStorePopularLoginPurchase loginPurchase = new ContentStorePopularLoginPurchase(activity, fragment, bookListType, viewModel);

      Intrinsics.checkNotNullParameter(loginPurchase, "clickToAddBookcaseCallBack");
      adapter.setOnItemClick(loginPurchase);
      ContentStorePopularPurchaseHandler purchaseHandler = new ContentStorePopularPurchaseHandler(fragment, viewModel);

      Intrinsics.checkNotNullParameter(purchaseHandler, "clickToAddShoppingCartCallBack");
      adapter.setOnActionClick(purchaseHandler);
      ContentStorePopularLoginCallback loginCallback= new ContentStorePopularLoginCallback(fragment,
          activity,viewModel);

      adapter.setOnMediaAction(loginCallback);
    }
  }
}
