package app.prisaria.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account.LoginManager;
import app.bookcase5.BookDetailController;
import app.bookcase5.BookDetailHelper;
import app.bookcase5.BookcaseLoadTask;
import app.bookcase5.DelayedTask;
import app.prisaria.category.CategoryContentType;
import app.cart.ShoppingCartManager;
import app.player.VideoShowManager;
import app.util.AnalyticsTracker;
import app.util.CategoryManager;
import app.util.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.apt.priviren.R;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.BookCommentActivity;
import com.caldenor.prisaria.CommentPostActivity;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.ShoppingCartActivity;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.member.LoginType;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.shopping.ShoppingBean;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles clicks on the media detail page. typeval 0 dispatches by view id, and any other value
 * opens media search.
 */
public final class MediaDetailButtonClickListener implements View.OnClickListener {
    public final int typeval;
    public final MediaDetailActivity activity;
    public MediaDetailButtonClickListener(MediaDetailActivity activity, int type) {
        typeval = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (typeval) {
            case 0x0: {
                    MediaDetailActivity context1 = activity;
                    // 1: has permission, 2: no permission, 3: not logged in
                    int permissionState = 2;
                    // permissionState is only updated in the subscribe branch. Other buttons
                    // ignore it.
                    switch (view.getId()) {
                        case R.id.btAddToShoppingCart: {
                            // Add-to-cart requires a non-null context and stored login info.
                            // Otherwise the login screen opens.
                            if (context1.context != null && LoginManager.getInstance().hasLoginInfo(context1.context)) {
                                Context context = context1.context;
                                BookDetailBean detail = context1.mediaDetail;
                                // This is the paid path: list type 2 and a price that is present
                                // and not "0". A null price skips both this branch and the free
                                // branch, so nothing happens.
                                if (context1.bookListType == 2 && detail != null && detail.getPrice() != null
                                        && !Objects.equals(detail.getPrice(), "0")) {
                                    // An item already in the cart opens the cart screen instead of
                                    // being added again.
                                    if (ShoppingCartManager.getInstance().isInCart(detail)) {
                                        context1.startActivityForResult(new Intent()
                                                .setClass(context, ShoppingCartActivity.class), 100);
                                        break;
                                    }
                                    BookDetailController purchaseHelper = context1.purchaseHelper;
                                    int bookListType = context1.bookListType;
                                    Button button = context1.btAddToShoppingCart;
                                    CartDelayCallback callback = new CartDelayCallback(context1);
                                    if (bookListType == 2) {
                                        Context helperContext = purchaseHelper.context;
                                        // The toast, analytics events and button change all happen
                                        // before the item is added.
                                        ToastUtils.show(helperContext,
                                                helperContext.getResources()
                                                .getString(com.caldenor.library.R.string.AlreadyInCart), 20);
                                        ShoppingBean shoppingBean = new ShoppingBean(detail);
                                        AnalyticsTracker.getInstance()
                                                .sendEvent(purchaseHelper.context,
                                                CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()),
                                                "加入購物車", detail.getTitle());
                                        AnalyticsTracker.getInstance().sendCartEvent("4", "",
                                                CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()), "add");
                                        purchaseHelper.updateButton(button, R.drawable.map_lbs_shape_orange1,
                                                com.caldenor.library.R.string.AlreadyInCart,
                                                purchaseHelper.context.getResources().getColor(com.caldenor.library.R.color.btn_orange),
                                                false);
                                        // addItem returns a delay. The callback fires once that
                                        // delay has elapsed.
                                        long delay = ShoppingCartManager.getInstance().addItem(shoppingBean);
                                        new DelayedTask(delay, callback).start();
                                    }
                                    break;
                                }
                                // Free items (price "0") not already in the cart go straight to
                                // the bookcase load.
                                if (context1.bookListType == 2 && detail != null && !context1.inCart
                                        && Objects.equals(detail.getPrice(), "0")) {
                                    context1.handler.sendEmptyMessage(context1.typeVideo);
                                    BookDetailController purchaseHelper = context1.purchaseHelper;
                                    String productId = detail.getProductId();
                                    StatusMessageCallback callback = new StatusMessageCallback(context1);
                                    // A fresh single-thread executor is created per click.
                                    // shutdown() lets the submitted task finish, then the thread
                                    // ends.
                                    ExecutorService service = Executors.newSingleThreadExecutor();
                                    service.submit(new BookcaseLoadTask(productId, purchaseHelper, callback, 1));
                                    service.shutdown();
                                }
                                break;
                            }
                            // Reached only when the user is signed out, or when context is null.
                            Intent intent = new Intent();
                            intent.setClass(context1.context, LoginActivity.class);
                            context1.startActivity(intent);
                            break;
                        }
                        case R.id.btRead: {
                            FloatingActionButton fab = context1.fab;
                            TextView fabBadge = context1.fabBadge;
                            // The FAB is repositioned and its behavior attached even when
                            // mediaDetail is null.
                            VideoShowManager.updateFabPosition(context1.context, fab, fabBadge, true, false);
                            context1.attachFabBehavior(context1.fab, context1.fabBadge);
                            if (context1.mediaDetail == null) {
                                break;
                            }
                            BookDetailController purchaseHelper = context1.purchaseHelper;
                            Context context = context1.context;
                            BookDetailBean detail = context1.mediaDetail;
                            // This is the read action. Tryout passes true and the AddToCartUpdater
                            // callback instead of BookcaseController.
                            purchaseHelper.addToCart(context, detail.getStatus(), context1.bookListType,
                                    context1.channelId, context1.productId, false, context1.mediaDetail,
                                    new BookcaseController(context1));
                            break;
                        }
                        case R.id.btSubscribePrisaRia: {
                            Intent intent = new Intent();
                            // For channel "1" no channel extras are sent, so the billing screen
                            // receives none.
                            if (!Objects.equals(context1.channelId, "1")) {
                                intent.putExtra("channelId", context1.channelId);
                                intent.putExtra("channelName", context1.channelName);
                                intent.putExtra("channelIconUrl", context1.channelIconUrl);
                            }
                            Context context = context1.context;
                            SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
                            if (LoginManager.getInstance().hasLoginInfo(context)) {
                                // A stored permission other than "0" counts as having permission.
                                // A missing value defaults to "0".
                                if (!Objects.equals(sharedPreferences.getString("permission", "0"), "0")) {
                                    permissionState = 1;
                                }
                            } else {
                                permissionState = 3;
                            }
                            // Users without permission and not on GT_SSO go to in-app billing.
                            // Everyone else gets the policy check.
                            if (permissionState != 1
                                    && LoginManager.getInstance().loginInfo.loginType != LoginType.GT_SSO) {
                                intent.setClass(context1.context, GoogleInAppBillingActivity.class);
                                context1.startActivityForResult(intent, 100);
                                break;
                            }
                            BaseGlobalActivity.startPolicyCheck(context1.context, context1, false, null);
                            break;
                        }
                        case R.id.btToBookCase: {
                            if (context1.mediaDetail == null) {
                                break;
                            }
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            Context context = context1.context;
                            CategoryManager categoryManager = CategoryManager.getInstance();
                            String categoryPath = categoryManager.getCategoryPath(context1.mediaDetail.getCategoryId());
                            tracker.sendEvent(context, categoryPath, "加入書櫃", context1.mediaDetail.getTitle());
                            // The handler message is sent before the bookcase load is queued.
                            context1.handler.sendEmptyMessage(context1.typeVideo);
                            BookDetailController purchaseHelper = context1.purchaseHelper;
                            String productId = context1.mediaDetail.getProductId();
                            SuccessMessageCallback callback = new SuccessMessageCallback(context1);
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            // The final argument 0 distinguishes this load from the free-item
                            // load, which passes 1.
                            service.submit(new BookcaseLoadTask(productId, purchaseHelper, callback, 0));
                            service.shutdown();
                            break;
                        }
                        case R.id.btTryOut: {
                            FloatingActionButton fab = context1.fab;
                            TextView fabBadge = context1.fabBadge;
                            VideoShowManager.updateFabPosition(context1.context, fab, fabBadge, true, false);
                            context1.attachFabBehavior(context1.fab, context1.fabBadge);
                            // The tryout action needs mediaDetail. The FAB is updated either way.
                            if (context1.mediaDetail != null) {
                                BookDetailController purchaseHelper = context1.purchaseHelper;
                                Context context = context1.context;
                                BookDetailBean detail = context1.mediaDetail;
                                purchaseHelper.addToCart(context, detail.getStatus(), context1.bookListType,
                                        context1.channelId, context1.productId, true, context1.mediaDetail,
                                        new AddToCartUpdater(context1));
                            }
                            break;
                        }
                        case R.id.llSendComment: {
                            // Posting a comment requires login. Otherwise a login prompt is shown
                            // instead.
                            if (LoginManager.getInstance().hasLoginInfo(context1.context)) {
                                Intent intent = new Intent(context1.context, CommentPostActivity.class);
                                // mediaDetail may be null here. It is put into the extras
                                // unchecked.
                                intent.putExtra("Book", context1.mediaDetail);
                                intent.putExtra("hasParent", false);
                                context1.startActivityForResult(intent, 100);
                                break;
                            }
                            BookDetailHelper dataHelper = context1.dataHelper;
                            dataHelper.showLoginPrompt(context1.context, context1);
                            break;
                        }
                        case R.id.tvViewAllComment: {
                            // Viewing all comments is also gated on login.
                            if (LoginManager.getInstance().hasLoginInfo(context1.context)) {
                                Intent intent = new Intent(context1.context, BookCommentActivity.class);
                                intent.putExtra("Book", context1.mediaDetail);
                                intent.putExtra("hasParent", false);
                                context1.startActivityForResult(intent, 100);
                                break;
                            }
                            BookDetailHelper dataHelper = context1.dataHelper;
                            dataHelper.showLoginPrompt(context1.context, context1);
                            break;
                        }
                        default:
                            break;
                    }
                    return;
            }
            default: {
                        MediaDetailActivity activity2 = activity;
                        BookDetailBean detail = activity2.mediaDetail;
                        // Search opens only when mediaDetail is loaded. The channel id comes from
                        // the detail, not from the activity.
                        if (detail != null) {
                            int bookListType = activity2.bookListType;
                            String channelId = detail.getChannelId();
                            String categoryId = activity2.mediaDetail.getCategoryId();
                            String type = activity2.contentType;
                            Intent intent = new Intent();
                            intent.setClass(activity2.context, SearchActivity.class);
                            intent.putExtra("bookListType", bookListType);
                            intent.putExtra("channelId", channelId);
                            intent.putExtra("categoryId", categoryId);
                            intent.putExtra("type", type);
                            intent.putExtra("searchContentType", CategoryContentType.MEDIA);
                            activity2.startActivityForResult(intent, 100);
                        }
                    return;
                }
        }
    }
}
