/*
 * Serves three unrelated screens with one click listener, chosen by kind. Each constructor stores
 * its arguments in the Object fields plus position, and onClick casts them back. Kind 0 handles a
 * store card's button: two special types forward the click to the whole card, free items swap to
 * the in-cart button and report the product, and priced items call the holder's select callback.
 * Kind 1 shows a loading dialog and runs a binding task for one device on a single-thread
 * executor. Kind 2 shows a processing dialog, flips the view's clickable flag and runs an order
 * resend task the same way.
 */
package app.bookshelf.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.R;
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity;
import com.caldenor.prisaria.memberCenterMVP.view.OrderDetailView;
import com.caldenor.network.beans.MyOrderDetailBean;
import com.caldenor.network.beans.sub.BindingDeviceDetail;

import account.PriceFormatter;

import category.OrderResendTask;

import checks.Checks;

import collections.ResultHolder;

import app.contentstore.model.ContentStoreItemInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.ActionCallback;
import app.callback.CompleteCallback;

import app.util.DeviceInfo;
import app.util.ProgressDialogHelper;

public final class MultiCaseClickListener implements View.OnClickListener {
    /**
     * Holds the BookCardHolder for kind 0, the ResultHolder with the binding detail for kind 1 and
     * the PaymentsBean for kind 2.
     */
    public final Object detail;
    /**
     * Holds the add button for kind 0, the BindingDeviceAdapter for kind 1 and the item list for
     * kind 2.
     */
    public final Object extra;
    /**
     * Set by the constructor to 0, 1 or 2; the default branch handles 2.
     */
    public final int kind;
    /**
     * Holds the ContentStoreItemInfo for kind 0, the DeviceBindingActivity for kind 1 and the
     * OrderDetailView for kind 2.
     */
    public final Object owner;
    /**
     * Fixed at construction and passed on as is; it is not re-read from the holder when the click
     * happens.
     */
    public final int position;
    /**
     * Holds the cell View for kind 0, the RecyclerView.ViewHolder for kind 1 and the Activity for
     * kind 2.
     */
    public final Object view;
    @Override
    public final void onClick(View clickedView) {
        switch (kind) {
            case 0: {
                ContentStoreItemInfo contentStoreItemInfo = (ContentStoreItemInfo) owner;
                BookCardHolder bookHolder = (BookCardHolder) detail;
                Button addButton = (Button) extra;
                View cellView = (View) view;
                int itemPosition = position;
                Checks.requireNonNullParameter(contentStoreItemInfo, "$info");
                Checks.requireNonNullParameter(bookHolder, "this$0");
                Checks.requireNonNullParameter(cellView, "$view");
                // A type equal to the holder's codeFive or codeFour opens the item through the
                // card's own click, so the button's cart logic is skipped.
                if (Checks.areEqual(contentStoreItemInfo.getType(), bookHolder.codeFive) || Checks.areEqual(contentStoreItemInfo.getType(), bookHolder.codeFour)) {
                    bookHolder.itemView.performClick();
                    return;
                } else if (PriceFormatter.isFreePrice(contentStoreItemInfo.getPrice())) {
                    addButton.setVisibility(View.GONE);
                    View cartLayout = bookHolder.getCurrentView();
                    ((Button) (cartLayout == null ? null : cartLayout.findViewById(R.id.btnAlreadyInCart))).setVisibility(View.VISIBLE);
                    View layout = bookHolder.getCurrentView();
                    ((Button) (layout != null ? layout.findViewById(R.id.btnAlreadyInCart) : null))
                            .setText(cellView.getContext().getString(com.caldenor.library.R.string.BookStoreCellAddingToShelf));
                    kotlin.jvm.functions.Function3 completeCallback = bookHolder.getOnAction();
                    if (completeCallback != null) {
                        // Passes the stored constructor position rather than the holder's current
                        // adapter position.
                        completeCallback.invoke(contentStoreItemInfo.getProductId(), itemPosition, contentStoreItemInfo.getType());
                        return;
                    }
                    return;
                } else {
                    // Priced items leave the buttons alone and only report id and position to
                    // getOnSelect; a null callback makes the tap do nothing.
                    kotlin.jvm.functions.Function2 actionCallback = bookHolder.getOnSelect();
                    if (actionCallback != null) {
                        actionCallback.invoke(contentStoreItemInfo.getProductId(), itemPosition);
                        return;
                    }
                    return;
                }
            }
            case 1: {
                DeviceBindingActivity deviceBindingActivity = (DeviceBindingActivity) owner;
                ResultHolder resultHolder = (ResultHolder) detail;
                DeviceBindingActivity.BindingDeviceAdapter bindingDeviceAdapter = (DeviceBindingActivity.BindingDeviceAdapter) extra;
                int bindingPosition = position;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) view;
                Checks.requireNonNullParameter(deviceBindingActivity, "this$0");
                Checks.requireNonNullParameter(resultHolder, "$bindingDetail");
                Checks.requireNonNullParameter(bindingDeviceAdapter, "this$1");
                Checks.requireNonNullParameter(viewHolder, "$viewHolder");
                // The detail is read from the holder's value at click time, so a value set on the
                // holder after construction is the one used.
                BindingDeviceDetail bindingDetail = (BindingDeviceDetail) resultHolder.value;
                List<BindingDeviceDetail> bindingDeviceList = bindingDeviceAdapter.bindingDeviceList;
                String deviceId = DeviceInfo.getDeviceId(viewHolder.itemView.getContext());
                Checks.requireNonNullMessage(deviceId, "getDeviceId(viewHolder.itemView.context)");
                Checks.requireNonNullParameter(bindingDetail, "bindingDetail");
                Checks.requireNonNullParameter(bindingDeviceList, "bindingDeviceList");
                ProgressDialogHelper progressDialogHelper = deviceBindingActivity.loadingDialog;
                if (progressDialogHelper != null) {
                    progressDialogHelper.show();
                }
                // A new single-thread executor per click runs the binding task off the main
                // thread; calling shutdown right after submit lets the queued task finish and then
                // ends that thread.
                ExecutorService bindingService = Executors.newSingleThreadExecutor();
                bindingService.submit(new app.bookshelf.ui.TaskRunnable(bindingDetail, false, deviceBindingActivity, bindingPosition, bindingDeviceList, deviceId));
                bindingService.shutdown();
                return;
            }
            default: {
                OrderDetailView orderDetailView = (OrderDetailView) owner;
                int orderPosition = position;
                MyOrderDetailBean.PaymentsBean paymentsBean = (MyOrderDetailBean.PaymentsBean) detail;
                List itemList = (List) extra;
                Activity activity = (Activity) view;
                int unset = OrderDetailView.UNSET;
                Checks.requireNonNullParameter(orderDetailView, "this$0");
                Checks.requireNonNullParameter(activity, "$activity");
                // The dialog is built, shown and made cancelable before the task starts.
                orderDetailView.subscriptions.createDialog(orderDetailView.getContext(), orderDetailView.getResources().getString(com.caldenor.library.R.string.Processing));
                orderDetailView.subscriptions.showDialog();
                orderDetailView.subscriptions.setDialogCancelable(true);
                // Flips the flag instead of setting it, so a clickable view becomes unclickable
                // and a second pass turns it back.
                orderDetailView.setClickable(!orderDetailView.isClickable());
                // Same one-task executor pattern as kind 1, here running OrderResendTask.
                ExecutorService service = Executors.newSingleThreadExecutor();
                service.submit(new OrderResendTask(orderPosition, activity, orderDetailView, paymentsBean, itemList));
                service.shutdown();
                return;
            }
        }
    }

    /**
     * Builds a kind 2 listener for one order payment.
     */
    public MultiCaseClickListener(OrderDetailView orderDetailView, int position, MyOrderDetailBean.PaymentsBean paymentsBean, List itemList, Activity activity) {
        this.kind = 2;
        this.owner = orderDetailView;
        this.position = position;
        this.detail = paymentsBean;
        this.extra = itemList;
        this.view = activity;
    }

    /**
     * Builds a kind 1 listener for one bound-device row.
     */
    public MultiCaseClickListener(DeviceBindingActivity deviceBindingActivity, ResultHolder resultHolder, DeviceBindingActivity.BindingDeviceAdapter bindingDeviceAdapter, int position, RecyclerView.ViewHolder viewHolder) {
        this.kind = 1;
        this.owner = deviceBindingActivity;
        this.detail = resultHolder;
        this.extra = bindingDeviceAdapter;
        this.position = position;
        this.view = viewHolder;
    }

    /**
     * Builds a kind 0 listener for a store card's button.
     */
    public MultiCaseClickListener(ContentStoreItemInfo contentStoreItemInfo, BookCardHolder bookHolder, Button button, View view, int position) {
        this.kind = 0;
        this.owner = contentStoreItemInfo;
        this.detail = bookHolder;
        this.extra = button;
        this.view = view;
        this.position = position;
    }
}
