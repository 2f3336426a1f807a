/*
 * Packs three unrelated jobs into one Runnable by storing their arguments in four Object slots
 * plus flag and position. Each constructor fixes taskType and fills the slots in its own order,
 * and run casts them back for that type. A slot cast to the wrong type throws ClassCastException,
 * so a constructor and its case in run must change together. Any taskType other than 0 and 1
 * reaches the default branch, which only the third constructor prepares.
 */
package app.bookshelf.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.account.LoginManager;
import app.api.DeviceApi;
import app.prisaria.category.UnbindResultRunnable;
import app.bookcase5.BookDetailController;
import app.bookcase6.LoadingOffAction;
import app.bookcase6.LoadingOnAction;
import app.contentstore.model.ContentStoreItemInfo;
import app.player.VideoShowManager;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity;
import com.caldenor.network.beans.sub.BindingDeviceDetail;

import collections.ResultHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runnable shared by three call sites, selected by {@link #taskType}:
 * 0 binds the Pubu library count and buttons of a book holder,
 * 1 deletes a device binding and posts the result to the UI thread,
 * 2 opens a product either in the reader or in its detail page.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Slots: target the holder, view the row view, item and info the two item records, flag the
     * customCover argument (read as enabled in run), position the copy count.
     */
    public TaskRunnable(BookCardHolder self, View render, ContentStoreItemInfo item,
        boolean customCover, ContentStoreItemInfo info, int dataUpdated) {
        taskType = 0;
        target = self;
        view = render;
        this.item = item;
        flag = customCover;
        this.info = info;
        position = dataUpdated;
    }

    public final int taskType;

    /**
     * Slots: target the binding to delete, flag whether to reuse the stored result, view the
     * activity, position the list position, item the device list, info the queue string passed on
     * as the device information id.
     */
    public TaskRunnable(BindingDeviceDetail type, boolean backToTop,
        DeviceBindingActivity activity, int position,
        List<BindingDeviceDetail> holder, String queue) {
        taskType = 1;
        target = type;
        flag = backToTop;
        view = activity;
        this.position = position;
        item = holder;
        info = queue;
    }

    /**
     * Slots: flag openReader, target the activity, position index, view channelId, item productID,
     * info userInfo.
     */
    public TaskRunnable(boolean openReader, BaseGlobalActivity activity, int index,
        String channelId, String productID, VideoShowManager.UserInfo userInfo) {
        taskType = 2;
        flag = openReader;
        target = activity;
        position = index;
        view = channelId;
        item = productID;
        info = userInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (taskType) {
            case 0: {
                final BookCardHolder holder = ((BookCardHolder) target);
                View itemView = ((View) view);
                final ContentStoreItemInfo item = ((ContentStoreItemInfo) this.item);
                final boolean enabled = flag;
                final ContentStoreItemInfo info = ((ContentStoreItemInfo) this.info);
                final int count = position;
                // Buttons are bound for every item before the list type test, so non-library items
                // still get them.
                holder.bindButtons(itemView, item, enabled);
                // Only Pubu library items (list type 3) show the copy count and buttons
                if (info.getBookListType() != 3) {
                    return;
                }

                // With the controls disabled only the count text is cleared; the Pubu buttons keep
                // their earlier state.
                if (!enabled) {
                    ((TextView) holder.getContainerView().findViewById(
                        R.id.tvPubuLibCount))
                        .setText("");
                    return;
                }
                // Logged-out users fall through to the end, where the count is cleared and the
                // buttons are left as they were.
                if (LoginManager.getInstance()
                    .hasLoginInfo(holder.itemView.getContext())) {
                    boolean hasCount = false;
                    if (info.getBookListType() == 3) {
                        // A count equal to defaultIndex or emptyIndex clears the text; any other
                        // count is formatted into the label.
                        boolean isValid = ((count != holder.defaultIndex)
                            && (count != holder.emptyIndex));
                        hasCount = (isValid) ? true : false;
                    }
                    if (!hasCount) {
                        ((TextView) holder.getContainerView().findViewById(
                                R.id.tvPubuLibCount))
                            .setText("");
                    } else {

                        // The span list marks the count string so highlightLinks colors it inside
                        // the formatted label using the two color resources.
                        ArrayList<AppUtils.SpanItem> spanList = new ArrayList<>();
                        AppUtils.SpanItem spanItem = new AppUtils.SpanItem();
                        spanItem.text = String.valueOf(count);
                        spanItem.span = new NoOpClickSpan();
                        spanList.add(spanItem);

                        final TextView countText =
                            (TextView) holder.getContainerView()
                                .findViewById(R.id.tvPubuLibCount);

                        String text = holder.itemView.getContext()
                            .getString(com.caldenor.library.R.string.PubuLibraryCopyLabel);

                        Object[] formatArgs = new Object[]{Integer.valueOf(count)};

                        // copyOf with length 1 just passes the single count as the format's
                        // varargs.
                        String countLabel = String.format(text, Arrays.copyOf(formatArgs, 1));
                        countText.setText(countLabel);

                        // Highlight the count inside the label
                        Context context = holder.itemView.getContext();
                        AppUtils.highlightLinks(context, (TextView) holder.getContainerView()
                                .findViewById(R.id.tvPubuLibCount), com.example.pubushow.R.color.black,
                            com.caldenor.library.R.color.txt_newspaper_orange, spanList);
                    }
                    final ConstraintLayout buttons =
                        (ConstraintLayout) holder.getContainerView()
                            .findViewById(R.id.pubuLibButtons);

                    final Button updatingButton =
                        (Button) buttons.findViewById(com.caldenor.apt.priviren.R.id.btnUpdating);
                    // Visibility by count: updating shows only for emptyIndex, wait only for 0,
                    // read now for any other count. E.g. count 5, equal to neither marker, shows
                    // only read now.
                    ViewUtils.setVisibleOrGone(count == holder.emptyIndex,
                        updatingButton);
                    // The updating and wait buttons both get holder listeners created with mode 1.
                    updatingButton.setOnClickListener(new ViewHolderClickListener(
                        holder, 1));

                    ViewUtils.setVisibleOrGone(count == 0,
                        holder.getContainerView().findViewById(R.id.btnWait));

                    Button btnReadNow = holder.getContainerView().findViewById(
                        R.id.pubuLibButtons).findViewById(com.caldenor.apt.priviren.R.id.btnReadNow);
                    ViewUtils.setVisibleOrGone(
                        (count == 0 || count == holder.emptyIndex) == false,
                        btnReadNow);

                    holder.getContainerView().findViewById(
                            R.id.btnWait)
                        .setOnClickListener(new ViewHolderTouchListener(
                            holder, 1));

                    ((Button) holder.getContainerView().findViewById(R.id.pubuLibButtons)
                        .findViewById(
                            com.caldenor.apt.priviren.R.id.btnReadNow)).setText(
                            holder.itemView.getContext()
                                .getString(com.caldenor.library.R.string.BBReadNow));
                    return;
                }

                ((TextView) holder.getContainerView().findViewById(
                    R.id.tvPubuLibCount))
                    .setText("");
                return;
            }

            case 1: {
                BindingDeviceDetail bindingDeviceDetail = (BindingDeviceDetail) target;
                boolean refreshData = flag;
                DeviceBindingActivity deviceBindingActivity = (DeviceBindingActivity) view;
                int changePosition = position;
                List<BindingDeviceDetail> bindingDeviceList =
                    (List<BindingDeviceDetail>) item;
                String deviceInformationId = (String) info;

                String deviceId = bindingDeviceDetail.getDeviceId();
                String deviceType = bindingDeviceDetail.getType();

                // The result is boxed in a holder that starts as an empty string and is filled
                // before being handed to the UI runnable.
                final ResultHolder<String> resultHolder =
                    new ResultHolder<>();
                resultHolder.value = "";

                // Either delete the binding now or reuse the last delete result
                if (!refreshData) {
                    // The delete call runs on whichever thread runs this runnable; only the result
                    // handling is moved to the UI thread.
                    resultHolder.value =
                        DeviceApi.getInstance().deleteBindingDevice(deviceId, deviceType);
                } else {
                    resultHolder.value = DeviceApi.getInstance().deleteBindingDeviceResult;
                }

                deviceBindingActivity.runOnUiThread(
                    new UnbindResultRunnable(deviceBindingActivity, resultHolder,
                        changePosition, bindingDeviceList, deviceInformationId));
                return;
            }

            default: {
                final boolean openReader = flag;
                final BaseGlobalActivity activity =
                    (BaseGlobalActivity) target;

                final int index = position;
                final String channelId = (String) view;
                final String productID = (String) item;
                final VideoShowManager.UserInfo userInfo = (VideoShowManager.UserInfo) info;

                // The reader opens with type 1 and readerFlag, which is always false here because
                // openReader is true.
                if (openReader) {
                    final BookDetailController controller = new BookDetailController(activity,
                        activity);

                    final boolean readerFlag = !openReader;

                    controller.openBookReader(activity, index, channelId,
                        1, productID, readerFlag,
                        null, null);

                    // Both listeners are set before showFullPageSimple so they are in place when
                    // the page is shown.
                    VideoShowManager.INSTANCE.setSlideMenuDisableListener(new LoadingOffAction(activity));
                    VideoShowManager.INSTANCE.setCloseVideoViewListener(new LoadingOnAction(activity));

                    VideoShowManager.INSTANCE.showFullPageSimple(activity, index, channelId,
                        readerFlag, productID, userInfo);
                    return;
                }
                // The detail page gets fixed extras (empty type, channel "0", bookListType 2) and
                // does not use index, channelId or userInfo.
                final Intent localIntent = new Intent(activity,
                    MediaDetailActivity.class);
                localIntent.putExtra("productId", productID);
                localIntent.putExtra("type", "");
                localIntent.putExtra("channelId", "0");
                localIntent.putExtra("bookListType", 2);
                // Request code 100 is what the activity receives back in onActivityResult.
                activity.startActivityForResult(localIntent, 100);
                return;
            }

        }
    }

    /**
     * Typed as Object because each taskType stores different values here; the constructors give
     * the mapping.
     */
    public final Object target;
    public final Object view;
    public final Object item;
    public final Object info;
    public final boolean flag;
    public final int position;
}
