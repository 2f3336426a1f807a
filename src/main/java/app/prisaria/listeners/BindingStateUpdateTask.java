/*
 * Runnable whose run method picks one of six actions by the kind field; each constructor fixes
 * kind to a distinct value from 0 to 5, together with the target object and the enabled flag.
 * Kinds 0 to 4 cast target to a screen or view and apply the flag to it: a track indicator, the
 * bookcase syncing state, an attention icon, a loading progress bar or a loading frame. Kind 5
 * falls to the default branch, which loads the bound-device list, puts the current device first
 * and posts the outcome to the UI thread through MultiTaskRunnable. Each constructor's parameter
 * type matches the cast in its branch.
 */
package app.prisaria.listeners;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.DeviceApi;
import app.category.CategoryListFragment;
import app.player.MultiTaskRunnable;
import app.text3.PageHelper;
import app.util.DeviceInfo;
import app.util.ViewUtils;
import collections.ResultHolder;
import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment;
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BindingDeviceListBean;
import com.caldenor.network.beans.sub.BindingDeviceDetail;

import java.util.ArrayList;
import java.util.Objects;

public final class BindingStateUpdateTask implements Runnable {
    /**
     * Its meaning depends on kind: tracked state, metadata-only sync, the inverse of the attention
     * icon's visibility, progress bar shown, frame shown, or read the cached device list.
     */
    public final boolean enabled;
    /**
     * Activity, fragment or ImageView that the selected branch casts and acts on.
     */
    public final Object target;
    /**
     * Selects the switch branch in run; set only by the constructors, to a value from 0 to 5.
     */
    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        // Cases 3 and 4 change it to View.GONE when their flag is false.
        int visibility = View.VISIBLE;
        // Case 2 uses it as the inverted enabled flag; the default branch uses it to record
        // whether this device appeared in the list.
        boolean flag = false;
        switch (kind) {
            case 0:
                MediaDetailActivity activity = (MediaDetailActivity) this.target;
                boolean tracked = this.enabled;
                PageHelper.requireNonNullParameter(activity, "this$0");
                ImageView imageView = activity.ivTrack;
                // Both ivTrack and tvTrack must be set before updateTrackView runs; a missing one
                // goes to throwUninitialized with its field name, and the throw null after it
                // stops the method if that call returns.
                if (imageView == null) {
                    PageHelper.throwUninitialized("ivTrack");
                    throw null;
                } else {
                    TextView textView = activity.tvTrack;
                    if (textView != null) {
                        activity.updateTrackView(imageView, textView, tracked);
                        return;
                    } else {
                        PageHelper.throwUninitialized("tvTrack");
                        throw null;
                    }
                }
            case 1:
                BookcaseItemsModuleFragment bookcaseItemsModuleFragment = (BookcaseItemsModuleFragment) this.target;
                boolean syncing = this.enabled;
                PageHelper.requireNonNullParameter(bookcaseItemsModuleFragment, "this$0");
                // Run as the bookcase sync starts: a metadata-only sync shows the syncing view;
                // otherwise it shows only while the cached bookList is still empty.
                if (syncing) {
                    bookcaseItemsModuleFragment.showSyncing(true);
                    return;
                } else {
                    bookcaseItemsModuleFragment.updateSyncingState(bookcaseItemsModuleFragment.getBookList(), true);
                    return;
                }
            case 2:
                boolean attention = this.enabled;
                ImageView imageView2 = (ImageView) this.target;
                PageHelper.requireNonNullParameter(imageView2, "$imgAttention");
                // The visibility argument is the inverse of enabled: enabled true passes false,
                // enabled false passes true.
                if (!attention) {
                    flag = true;
                }
                ViewUtils.setVisibleOrGone(flag, imageView2);
                return;
            case 3:
                CategoryListFragment categoryListFragment = (CategoryListFragment) this.target;
                boolean loading = this.enabled;
                PageHelper.requireNonNullParameter(categoryListFragment, "this$0");
                View view = categoryListFragment.mainView;
                if (view != null) {
                    // The progress bar is looked up inside mainView on every run rather than held
                    // in a field.
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
                    if (!loading) {
                        visibility = View.GONE;
                    }
                    progressBar.setVisibility(visibility);
                    return;
                }
                PageHelper.throwUninitialized("mainView");
                throw null;
            case 4:
                EvraRiaFragment evraRiaFragment = (EvraRiaFragment) this.target;
                boolean visible = this.enabled;
                PageHelper.requireNonNullParameter(evraRiaFragment, "this$0");
                FrameLayout frameLayout = evraRiaFragment.getLoadingFrame();
                // A null loading frame is skipped without error, whereas case 3 ends in
                // throwUninitialized when mainView is null.
                if (frameLayout != null) {
                    if (!visible) {
                        visibility = View.GONE;
                    }
                    frameLayout.setVisibility(visibility);
                    return;
                }
                return;
            default:
                DeviceBindingActivity deviceBindingActivity = (DeviceBindingActivity) this.target;
                boolean useCache = this.enabled;
                PageHelper.requireNonNullParameter(deviceBindingActivity, "this$0");
                // The holders themselves are handed to MultiTaskRunnable, which therefore receives
                // the result and the ordered list through their element fields.
                kotlin.jvm.internal.Ref.ObjectRef resultHolder = new kotlin.jvm.internal.Ref.ObjectRef<>();
                Result<BindingDeviceListBean> result;
                // With enabled true no request is made: the JSON kept in
                // deviceApi.bindingListCache is parsed, and a null parse yields an unsuccessful
                // Result with no bean.
                if (useCache) {
                    DeviceApi deviceApi = DeviceApi.getInstance();
                    Objects.requireNonNull(deviceApi);
                    result = new Result<>();
                    BindingDeviceListBean bean = deviceApi.jsonParser.parser(deviceApi.bindingListCache, BindingDeviceListBean.class);
                    if (bean != null) {
                        result.setSuccess(true);
                        result.setResultBean(bean);
                    } else {
                        result.setSuccess(false);
                        result.setResultBean(null);
                    }
                } else {
                    // Otherwise the list comes from DeviceApi.getBindingDeviceList with the fixed
                    // "PRISARIA" argument.
                    result = DeviceApi.getInstance().getBindingDeviceList("PRISARIA");
                }
                resultHolder.element = result;
                kotlin.jvm.internal.Ref.ObjectRef resultHolder2 = new kotlin.jvm.internal.Ref.ObjectRef<>();
                // Starts as an empty list, so an unsuccessful result still passes a non-null,
                // empty list to MultiTaskRunnable.
                resultHolder2.element = new ArrayList<>();
                if (((Result) resultHolder.element).isSuccess()) {
                    BindingDeviceDetail[] bindingDeviceDetailArr = ((BindingDeviceListBean) ((Result) resultHolder.element).getResultBean()).getData();
                    PageHelper.requireNonNullMessage(bindingDeviceDetailArr, "result.getResultBean().getData()");
                    String deviceId = DeviceInfo.getDeviceId(deviceBindingActivity);
                    PageHelper.requireNonNullMessage(deviceId, "getDeviceId(context)");
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    // Placeholder that is added only when flag is set, so it reaches the list only
                    // after being replaced by a matching entry.
                    BindingDeviceDetail bindingDeviceDetail = new BindingDeviceDetail();
                    // The current device goes first, followed by the other bound devices
                    for (BindingDeviceDetail bindingDeviceDetail2 : bindingDeviceDetailArr) {
                        // If several entries match the device id, the last match is kept and
                        // earlier matches are left out of both lists. Example: data [A, B, C] with
                        // B as this device gives [B, A, C]; with no match the order stays [A, B,
                        // C].
                        if (PageHelper.areEqual(bindingDeviceDetail2.getDeviceId(), deviceId)) {
                            bindingDeviceDetail = bindingDeviceDetail2;
                            flag = true;
                        } else {
                            arrayList.add(bindingDeviceDetail2);
                        }
                    }
                    if (flag) {
                        arrayList2.add(bindingDeviceDetail);
                    }
                    arrayList2.addAll(arrayList);
                    resultHolder2.element = arrayList2;
                }
                // All loading and ordering above happens on the thread that calls run; only
                // MultiTaskRunnable is posted to the UI thread.
                deviceBindingActivity.runOnUiThread(new MultiTaskRunnable(deviceBindingActivity, resultHolder, resultHolder2));
                return;
        }
    }

    /**
     * Kind 2: enabled controls the attention image's visibility, inverted in run.
     */
    public BindingStateUpdateTask(boolean enabled, ImageView imageView) {
        this.kind = 2;
        this.enabled = enabled;
        this.target = imageView;
    }

    /**
     * Kind 0: enabled is passed to updateTrackView as the tracked state.
     */
    public BindingStateUpdateTask(MediaDetailActivity mediaDetailActivity, boolean enabled) {
        this.kind = 0;
        this.target = mediaDetailActivity;
        this.enabled = enabled;
    }

    public BindingStateUpdateTask(BookcaseItemsModuleFragment bookcaseItemsModuleFragment, boolean enabled) {
        this.kind = 1;
        this.target = bookcaseItemsModuleFragment;
        this.enabled = enabled;
    }

    /**
     * Kind 3: enabled true shows the loading progress bar, false sets it to GONE.
     */
    public BindingStateUpdateTask(CategoryListFragment categoryListFragment, boolean enabled) {
        this.kind = 3;
        this.target = categoryListFragment;
        this.enabled = enabled;
    }

    public BindingStateUpdateTask(EvraRiaFragment evraRiaFragment, boolean enabled) {
        this.kind = 4;
        this.target = evraRiaFragment;
        this.enabled = enabled;
    }

    /**
     * Kind 5: enabled true reads the cached device list instead of requesting it.
     */
    public BindingStateUpdateTask(DeviceBindingActivity deviceBindingActivity, boolean enabled) {
        this.kind = 5;
        this.target = deviceBindingActivity;
        this.enabled = enabled;
    }
}
