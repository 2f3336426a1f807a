/*
 * Click handler for the media detail screen, shared by many views. When typeval is 0 it dispatches
 * on the clicked view's id to the cart, read, subscribe, bookcase, tryout and comment buttons; any
 * other typeval opens a media search. Branches read state through the activity's getters, then
 * either start another activity, call BookDetailController, or send a progress message to the
 * activity's UI handler and start background work on a new single-thread executor. The cart and
 * comment actions check login through LoginManager first: users without login info are sent to
 * LoginActivity or shown the login prompt instead.
 */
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
import app.cache3.ObjectHolder;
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

public final class MediaDetailButtonClickListener implements View.OnClickListener {
    /**
     * 0 selects the detail-button dispatch; any other value makes every click open the media
     * search.
     */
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
                    // Ids that are not listed fall to the default case and do nothing.
                    switch (view.getId()) {
                        case R.id.btAddToShoppingCart: {
                            // Without a context or stored login info this block is skipped, and
                            // the code after it opens LoginActivity.
                            if (context1.getContext() != null && LoginManager.getInstance().hasLoginInfo(context1.getContext())) {
                                Context context = context1.getContext();
                                BookDetailBean detail = context1.getMediaDetail();
                                // Paid branch: applies only when bookListType is 2 and the price
                                // is present and not "0", for example price "120".
                                if (context1.getBookListType() == 2 && detail != null && detail.getPrice() != null
                                        && !Objects.equals(detail.getPrice(), "0")) {
                                    // A product already held in ObjectHolder opens the cart screen
                                    // for result 100 instead of being added again.
                                    if (ObjectHolder.getInstance().containsProduct(detail)) {
                                        context1.startActivityForResult(new Intent()
                                                .setClass(context, ShoppingCartActivity.class), 100);
                                        break;
                                    }
                                    BookDetailController purchaseHelper = context1.getDetailController();
                                    int bookListType = context1.getBookListType();
                                    Button button = context1.getBtAddToShoppingCart();
                                    CartDelayCallback callback = new CartDelayCallback(context1);
                                    if (bookListType == 2) {
                                        Context helperContext = purchaseHelper.context;
                                        // The toast, the two analytics events and the button
                                        // restyle all happen before the product is added.
                                        ToastUtils.showToast(helperContext,
                                                helperContext.getResources()
                                                .getString(com.caldenor.library.R.string.AlreadyInCart), 20);
                                        ShoppingBean shoppingBean = new ShoppingBean(detail);
                                        AnalyticsTracker.getInstance()
                                                .sendEvent(purchaseHelper.context,
                                                CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()),
                                                "加入購物車", detail.getTitle());
                                        AnalyticsTracker.getInstance().sendCartEvent("4", "",
                                                CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()), "add");
                                        // The button switches to the orange AlreadyInCart style at
                                        // once; the final false is passed unchanged.
                                        purchaseHelper.setButtonStyle(button, R.drawable.map_lbs_shape_orange1,
                                                com.caldenor.library.R.string.AlreadyInCart,
                                                purchaseHelper.context.getResources().getColor(com.caldenor.library.R.color.btn_orange),
                                                false);
                                        // addProduct returns a delay, and DelayedTask is started
                                        // with that delay and CartDelayCallback.
                                        long delay = ObjectHolder.getInstance().addProduct(shoppingBean);
                                        new DelayedTask(delay, callback).start();
                                    }
                                    // The paid branch always ends the case here, so the free
                                    // branch below is never tried for a paid book.
                                    break;
                                }
                                // Free branch: bookListType 2, price exactly "0" and not already
                                // in the cart. A null price matches neither branch, so a click by
                                // a logged-in user then does nothing.
                                if (context1.getBookListType() == 2 && detail != null && !context1.isInCart()
                                        && Objects.equals(detail.getPrice(), "0")) {
                                    // The progress message is sent before the task is submitted;
                                    // SuccessMessageCallback is given to BookcaseLoadTask.
                                    context1.getUiHandler().sendEmptyMessage(context1.getMsgShowProgress());
                                    BookDetailController purchaseHelper = context1.getDetailController();
                                    String productId = detail.getProductId();
                                    SuccessMessageCallback callback = new SuccessMessageCallback(context1);
                                    // Each click makes a new executor. shutdown lets the submitted
                                    // task finish and then releases the thread.
                                    ExecutorService service = Executors.newSingleThreadExecutor();
                                    // The last argument is 1 here and 0 for the bookcase button.
                                    service.submit(new BookcaseLoadTask(productId, purchaseHelper, callback, 1));
                                    service.shutdown();
                                }
                                break;
                            }
                            // Reached only when the login check fails. startActivity is used, so
                            // no result comes back.
                            Intent intent = new Intent();
                            intent.setClass(context1.getContext(), LoginActivity.class);
                            context1.startActivity(intent);
                            break;
                        }
                        case R.id.btRead: {
                            FloatingActionButton fab = context1.getFab();
                            TextView fabBadge = context1.getFabBadge();
                            // The FAB is repositioned and its behavior reset before the null
                            // check, so both happen even when no media detail is loaded.
                            VideoShowManager.INSTANCE.updateFabPosition(context1.getContext(), fab, fabBadge, true, false);
                            context1.setFabBehavior(context1.getFab(), context1.getFabBadge());
                            if (context1.getMediaDetail() == null) {
                                break;
                            }
                            BookDetailController purchaseHelper = context1.getDetailController();
                            Context context = context1.getContext();
                            BookDetailBean detail = context1.getMediaDetail();
                            // This is the read action; tryout passes true instead of false.
                            purchaseHelper.addToCart(context, detail.getStatus(), context1.getBookListType(),
                                    context1.getChannelId(), context1.getProductId(), false, context1.getMediaDetail(),
                                    new AddToCartUpdater(context1));
                            break;
                        }
                        case R.id.btSubscribePrisaRia: {
                            Intent intent = new Intent();
                            // Channel "1" gets no channel extras; any other channel id is passed
                            // along with its name and icon URL.
                            if (!Objects.equals(context1.getChannelId(), "1")) {
                                intent.putExtra("channelId", context1.getChannelId());
                                intent.putExtra("channelName", context1.getChannelName());
                                intent.putExtra("channelIconUrl", context1.getChannelIconUrl());
                            }
                            Context context = context1.getContext();
                            // Mode 0 is Context.MODE_PRIVATE.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
                            if (LoginManager.getInstance().hasLoginInfo(context)) {
                                // A missing "permission" key reads as "0", which leaves the state
                                // at 2.
                                if (!Objects.equals(sharedPreferences.getString("permission", "0"), "0")) {
                                    permissionState = 1;
                                }
                            } else {
                                permissionState = 3;
                            }
                            // Any state other than 1 opens billing for result 100 unless the login
                            // type is GT_SSO. For example, a user logged in with permission "0"
                            // and another login type goes to billing, while permission "1" goes to
                            // the policy check. When not logged in (state 3), getLoginInfo() is
                            // still read for the type test.
                            if (permissionState != 1
                                    && LoginManager.getInstance().getLoginInfo().loginType != LoginType.GT_SSO) {
                                intent.setClass(context1.getContext(), GoogleInAppBillingActivity.class);
                                context1.startActivityForResult(intent, 100);
                                break;
                            }
                            BaseGlobalActivity.startPolicyCheck(context1.getContext(), context1, false, null);
                            break;
                        }
                        case R.id.btToBookCase: {
                            if (context1.getMediaDetail() == null) {
                                break;
                            }
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            Context context = context1.getContext();
                            CategoryManager categoryManager = CategoryManager.getInstance();
                            String categoryPath = categoryManager.getCategoryPath(context1.getMediaDetail().getCategoryId());
                            // The analytics event is sent before the progress message and the
                            // background add.
                            tracker.sendEvent(context, categoryPath, "加入書櫃", context1.getMediaDetail().getTitle());
                            context1.getUiHandler().sendEmptyMessage(context1.getMsgShowProgress());
                            BookDetailController purchaseHelper = context1.getDetailController();
                            String productId = context1.getMediaDetail().getProductId();
                            SuccessMessageCallback callback = new SuccessMessageCallback(context1);
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            // Same flow as the free cart branch, but with mode 0.
                            service.submit(new BookcaseLoadTask(productId, purchaseHelper, callback, 0));
                            service.shutdown();
                            break;
                        }
                        case R.id.btTryOut: {
                            FloatingActionButton fab = context1.getFab();
                            TextView fabBadge = context1.getFabBadge();
                            VideoShowManager.INSTANCE.updateFabPosition(context1.getContext(), fab, fabBadge, true, false);
                            context1.setFabBehavior(context1.getFab(), context1.getFabBadge());
                            // A null detail skips the addToCart call, the same effect as the early
                            // break in btRead.
                            if (context1.getMediaDetail() != null) {
                                BookDetailController purchaseHelper = context1.getDetailController();
                                Context context = context1.getContext();
                                BookDetailBean detail = context1.getMediaDetail();
                                purchaseHelper.addToCart(context, detail.getStatus(), context1.getBookListType(),
                                        context1.getChannelId(), context1.getProductId(), true, context1.getMediaDetail(),
                                        new AddToCartUpdater(context1));
                            }
                            break;
                        }
                        case R.id.llSendComment: {
                            // Logged-in users open the comment editor for result 100, with the
                            // detail under "Book" and hasParent false; others get the login
                            // prompt.
                            if (LoginManager.getInstance().hasLoginInfo(context1.getContext())) {
                                Intent intent = new Intent(context1.getContext(), CommentPostActivity.class);
                                intent.putExtra("Book", context1.getMediaDetail());
                                intent.putExtra("hasParent", false);
                                context1.startActivityForResult(intent, 100);
                                break;
                            }
                            BookDetailHelper dataHelper = context1.getDetailHelper();
                            dataHelper.showLoginPrompt(context1.getContext(), context1);
                            break;
                        }
                        case R.id.tvViewAllComment: {
                            // Same login gate as sending a comment, but it opens the full comment
                            // list.
                            if (LoginManager.getInstance().hasLoginInfo(context1.getContext())) {
                                Intent intent = new Intent(context1.getContext(), BookCommentActivity.class);
                                intent.putExtra("Book", context1.getMediaDetail());
                                intent.putExtra("hasParent", false);
                                context1.startActivityForResult(intent, 100);
                                break;
                            }
                            BookDetailHelper dataHelper = context1.getDetailHelper();
                            dataHelper.showLoginPrompt(context1.getContext(), context1);
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning after the inner switch keeps control from reaching the search
                    // branch.
                    return;
            }
            default: {
                        MediaDetailActivity activity2 = activity;
                        BookDetailBean detail = activity2.getMediaDetail();
                        // A null detail makes the click do nothing.
                        if (detail != null) {
                            int bookListType = activity2.getBookListType();
                            // The channel id comes from the detail itself here, not from the
                            // activity.
                            String channelId = detail.getChannelId();
                            String categoryId = activity2.getMediaDetail().getCategoryId();
                            String type = activity2.getType();
                            Intent intent = new Intent();
                            intent.setClass(activity2.getContext(), SearchActivity.class);
                            intent.putExtra("bookListType", bookListType);
                            intent.putExtra("channelId", channelId);
                            intent.putExtra("categoryId", categoryId);
                            intent.putExtra("type", type);
                            // MEDIA marks this as a media search, where the book detail screen
                            // passes BOOK.
                            intent.putExtra("searchContentType", CategoryContentType.MEDIA);
                            activity2.startActivityForResult(intent, 100);
                        }
                    return;
                }
        }
    }
}
