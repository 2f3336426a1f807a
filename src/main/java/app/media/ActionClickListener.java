/*
 * Routes seven unrelated click actions through one listener class: each constructor sets kind and
 * fills the four untyped slots in its own order, and onClick switches on kind and casts the slots
 * back. The actions are: a related-video tap that logs, reports the chosen item and queues a
 * full-screen task; a share tap from a subtitle sheet that starts an async load; a note submit;
 * opening the book comment screen behind a login check; a bookcase edit confirm; and sharing a
 * cropped region from a crop view or a JPG view. The only state shared across actions lives in
 * singletons such as PlaybackTracker, EventHub and AnalyticsTracker.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import account.FullScreenController;
import app.access.EventHub;
import app.account.LoginManager;
import app.bookcase5.BookDetailHelper;
import app.click.ShareClickHandler;
import app.click.SubtitleSheet;
import app.reader3.SharePopup;
import app.player.FlagHolder;
import app.player.PlaybackTracker;
import app.cache3.ObjectHolder;
import app.util.AnalyticsTracker;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import com.example.pubushow.R;
import com.caldenor.prisaria.BookCommentActivity;
import com.caldenor.prisaria.view.BookcaseEditBar;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.view.JPGView;
import com.caldenor.view.DrawCropView;


import java.lang.ref.WeakReference;


public final class ActionClickListener implements View.OnClickListener {
    /**
     * Kind 0: slots hold the adapter, the item title, the item id and its media source, in that
     * order.
     */
    public ActionClickListener(RelatedVideoAdapter that, String title, String mid, String mediaSource) {
        kind = 0;
        first = that;
        second = title;
        third = mid;
        fourth = mediaSource;

    }

    /**
     * Kind 1: note the slot order differs from the parameter order, since the id goes to second
     * and the context to third, and onClick casts to match.
     */
    public ActionClickListener(BottomSheetDialog i, Context c, SubtitleSheet that, String mid) {
        kind= 1;
        first = i;
        second = mid;
        third = c;
        fourth = that;
    }

    /**
     * Kind 2: slots hold the title field, the content field, the context used for the toast and
     * the submit callback.
     */
    public ActionClickListener(EditText _et_title, EditText _et_content, Context viewContext, kotlin.jvm.functions.Function2<String, String, kotlin.Unit> callback) {
        kind = 2;
        first = _et_title;
        second = _et_content;
        third = viewContext;
        fourth = callback;
    }

    /**
     * Kind 3: the context is used for the login check and the Intent, while the activity launches
     * the screen and receives its result.
     */
    public ActionClickListener(Context context, BookDetailBean detail, Activity activity, BookDetailHelper that) {
        kind = 3;
        first = context;
        second = detail;
        third = activity;
        fourth = that;
    }

    /**
     * Kind 4: the four values are forwarded unchanged, in this order, to
     * BookcaseEditBar.onConfirmClick.
     */
    public ActionClickListener(BookcaseEditBar bar, EditText firstEdit, Context context, EditText secondEdit) {
        kind = 4;
        first = bar;
        second = firstEdit;
        third = context;
        fourth = secondEdit;
    }

    /**
     * Kind 5: the view is held through one weak reference and the crop view through the other, so
     * either may be cleared before the click.
     */
    public ActionClickListener(WeakReference view, WeakReference drawView, SharePopup that, ElementDetail bookModel) {
        kind = 5;
        first = view;
        second = drawView;
        third = that;
        fourth = bookModel;
    }

    /**
     * Kind 6: any kind other than 0 to 5 also reaches the default branch, which expects these slot
     * types.
     */
    public ActionClickListener(ObjectHolder pdfReaderPrefs, WeakReference jpgView, SharePopup that, ElementDetail bookModel) {
        kind = 6;
        first = pdfReaderPrefs;
        second = jpgView;
        third = that;
        fourth = bookModel;
    }

    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0: {
                RelatedVideoAdapter that = (RelatedVideoAdapter)first;
                String title = (String)second;
                String mid = (String)third;
                String mediaSource = (String)fourth;
                Context context = that.context;
                // Analytics are sent only while a title is playing; the category label is chosen
                // by orientation, with a value of 1 taking the first label, and the action string
                // is the current title, subtitle and clicked title joined by slashes.
                if(PlaybackTracker.INSTANCE.getCurrentTitle().length() != 0) {
                    if(DeviceUtils.getOrientation(context) == 1) {
                        AnalyticsTracker.getInstance().sendEvent(context, "直屏播放器", "點擊相關影音", PlaybackTracker.INSTANCE.getCurrentTitle() + "/" + PlaybackTracker.INSTANCE.getCurrentSubtitle() + "/" + title);
                    } else {
                        AnalyticsTracker.getInstance().sendEvent(context, "全屏播放器", "點擊相關影音", PlaybackTracker.INSTANCE.getCurrentTitle() + "/" + PlaybackTracker.INSTANCE.getCurrentSubtitle() + "/" + title);
                    }
                }
                // The callback is optional; a null one skips reporting, but the full-screen task
                // is still queued.
                kotlin.jvm.functions.Function2<String, String, kotlin.Unit> callback = that.callback;
                if(callback != null) {
                    callback.invoke(mid, mediaSource);
                }
                // The adapter's context must be an Activity, or this cast throws; the hub's task
                // list is cleared first, so this task is the only one left.
                FullScreenController task = new FullScreenController((Activity) that.context);
                EventHub.getInstance().tasks.clear();
                EventHub.getInstance().tasks.add(task);
                break;
            }
            case 1: {
                BottomSheetDialog popup = (BottomSheetDialog)first;
                String mid = (String)second;
                Context c = (Context)third;
                SubtitleSheet that = (SubtitleSheet)fourth;
                // The sheet is dismissed before the loading dialog opens, so the two never show
                // together.
                popup.dismiss();
                if(PlaybackTracker.INSTANCE.getCurrentTitle().length() != 0) {
                    if(DeviceUtils.getOrientation(c) == 1) {
                        AnalyticsTracker.getInstance().sendEvent(c, "直屏播放器", "點擊分享", PlaybackTracker.INSTANCE.getCurrentTitle() + "/" + PlaybackTracker.INSTANCE.getCurrentSubtitle());
                    } else {
                        AnalyticsTracker.getInstance().sendEvent(c, "全屏播放器", "點擊分享", PlaybackTracker.INSTANCE.getCurrentTitle() + "/" + PlaybackTracker.INSTANCE.getCurrentSubtitle());
                    }
                }
                // The dialog has to be created before show() is called; the async load then
                // reports back through ShareClickHandler, which keeps the sheet and the context.
                that.getSheetController().createDialog(c, c.getString(R.string.loading));
                that.getSheetController().show();
                that.getSheetSupport().loadBarragesAsync(mid, FlagHolder.enabled, new ShareClickHandler(that, c));
                break;
            }
            case 2: {
                EditText _et_title = (EditText)first;
                EditText _et_content = (EditText)second;
                Context viewContext = (Context)third;
                kotlin.jvm.functions.Function2<String, String, kotlin.Unit> callback = (kotlin.jvm.functions.Function2<String, String, kotlin.Unit>)fourth;
                // The toast appears only when both fields are empty; if either has text, the
                // callback receives both, for example ("", "abc").
                if (TextUtils.isEmpty(_et_title.getText().toString()) && TextUtils.isEmpty(_et_content.getText().toString())) {
                    ToastUtils.showToast(viewContext, viewContext.getString(com.caldenor.library.R.string.PleaseEnterYourNote), 20);
                } else if(callback != null) {
                        callback.invoke(_et_title.getText().toString(), _et_content.getText().toString());
                }
                break;
            }
            case 3: {
                Context context = (Context)first;
                BookDetailBean detail = (BookDetailBean)second;
                Activity activity = (Activity)third;
                BookDetailHelper that = (BookDetailHelper)fourth;
                // Without stored login info, only the prompt appears; otherwise the book detail
                // goes in as the "Book" extra, and the result comes back to the activity with
                // request code 100.
                if (!LoginManager.getInstance().hasLoginInfo(context)) {
                    that.showLoginPrompt(context, activity);
                } else {
                    Intent intent = new Intent(context, BookCommentActivity.class);
                    intent.putExtra("Book", detail);
                    activity.startActivityForResult(intent, 100);
                }
                break;
            }
            case 4:
                // The clicked view is passed along as the last argument.
                BookcaseEditBar.onConfirmClick((BookcaseEditBar)first, (EditText)second, (Context)third, (EditText)fourth, v);
                break;
            case 5: {
                WeakReference view = (WeakReference)first;
                WeakReference drawView = (WeakReference)second;
                SharePopup that = (SharePopup)third;
                ElementDetail bookModel = (ElementDetail)fourth;
                // Both referents must still exist; if either was cleared, the click does nothing.
                if (view.get() != null && drawView.get() != null) {
                    that.hidePopup(view);
                    ((DrawCropView)drawView.get()).setVisibility(View.GONE);
                    Context context = ((View)view.get()).getContext();
                    // The crop size and the first handle's point give the region to share, and the
                    // original weak reference to the view is passed on.
                    int cropWidth = ((DrawCropView)drawView.get()).cropWidth;
                    int cropHeight = ((DrawCropView)drawView.get()).cropHeight;
                    int pointX = ((DrawCropView)drawView.get()).cropHandles[0].pointX;
                    that.shareBookImage(context, view, cropWidth, cropHeight, pointX, ((DrawCropView)drawView.get()).cropHandles[0].pointY, bookModel);
                }
                break;
            }
            default: {
                ObjectHolder pdfReaderPrefs = (ObjectHolder)first;
                WeakReference jpgView = (WeakReference)second;
                SharePopup that = (SharePopup)third;
                ElementDetail bookModel = (ElementDetail)fourth;
                // The pressed flag is saved before the null check, so it is recorded even when the
                // view is gone.
                pdfReaderPrefs.saveSharePicPressed(true);
                if (jpgView.get() != null) {
                    // hidePopup and shareBookImage each get their own new weak reference to the
                    // same JPG view.
                    that.hidePopup(new WeakReference<>((View) jpgView.get()));
                    Context context = ((JPGView)jpgView.get()).getContext();
                    WeakReference reference = new WeakReference<>(jpgView.get());
                    int cropWidth = ((JPGView)jpgView.get()).cropWidth;
                    int cropHeight = ((JPGView)jpgView.get()).cropHeight;
                    int pointX = ((JPGView)jpgView.get()).cropHandles[0].pointX;
                    that.shareBookImage(context, reference, cropWidth, cropHeight, pointX, ((JPGView)jpgView.get()).cropHandles[0].pointY, bookModel);
                }
                break;
            }
        }
    }

    // Selects the click action; the four slots hold the values that action works on.
    public final int kind;
    /**
     * Each slot's type depends on kind; a constructor and kind that don't match make the casts in
     * onClick throw ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
}
