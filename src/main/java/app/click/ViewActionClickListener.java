/*
 * Dispatches clicks for seven list rows that need an owner object and a row holder or adapter.
 * Each constructor records a kind code from 0 to 6, a position and two Object references, and
 * onClick casts them back by kind and runs that row's action. The roles of target and holder are
 * not fixed: kind 3 keeps the view holder in target and the adapter in holder, and kind 1 keeps an
 * activity and its adapter. Most cases change selection state held by an adapter and then refresh
 * one row's icon or the whole list; the rest start playback, open a web view or send an analytics
 * event.
 */
package app.click;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.VideoShowManager;
import app.player.PlaybackTracker;

import com.example.pubushow.BaseControlBar;
import com.example.pubushow.R;
import com.example.pubushow.VideoShowFullPageView;
import com.caldenor.prisaria.MediaRackAlbumActivity;
import com.caldenor.prisaria.ShoppingCartActivity;
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment;
import com.caldenor.prisaria.MediaProgressUpdater;
import com.caldenor.shopping.ShoppingBean;

import app.util.DeviceUtils;
import app.util.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;

import account.BookChannelHelper;
import account.DigestArticleManager;
import app.media.UpdateProgressForwarder;
import app.account.LoginManager;

import app.store.DigestAdapter;
import app.store.PurchasedDownloadAdapter;
import app.store.OnPurchasedItemSelectedListener;

import kotlin.jvm.internal.Intrinsics;

import app.trends.SelectableItem;

/**
 * The kind code tells onClick which pair of types target and holder hold.
 */
public final class ViewActionClickListener implements View.OnClickListener {
    // selects which of the constructor targets this click belongs to
    public final int kind;
    /**
     * Row index into the adapter's list; kind 2 can replace it with the view's tag when onClick
     * runs.
     */
    public final int position;
    /**
     * Usually the adapter or activity that owns the row, but for kind 3 it is the view holder.
     */
    public final Object target;
    /**
     * Usually the row's view holder, but for kind 1 it is an album adapter and for kind 3 the
     * digest adapter.
     */
    public final Object holder;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Picks one subtitle: all choices are cleared, only the clicked item is chosen and
            // hasCheckedItem is set false, the reverse of the close row in MultiTypeClickListener.
            case 0:
                SubtitleSheet.SheetAdapter sheetAdapter = (SubtitleSheet.SheetAdapter) this.target;
                int subtitlePosition = this.position;
                SubtitleSheet.SheetViewHolder sheetViewHolder = (SubtitleSheet.SheetViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(sheetAdapter, "this$0");
                Intrinsics.checkNotNullParameter(sheetViewHolder, "$holder");
                sheetAdapter.setHasCheckedItem(false);
                Iterator<SubtitleSheet.BottomSheetInfo> it = sheetAdapter.getItems().iterator();
                while (it.hasNext()) {
                    it.next().setChoose(false);
                }
                sheetAdapter.getItems().get(subtitlePosition).setChoose(true);
                sheetAdapter.notifyDataSetChanged();
                // The item's own type is passed on with its position, where the close row passes a
                // fixed string.
                sheetAdapter.getOnItemClick().invoke(sheetAdapter.getItems().get(subtitlePosition).getItemType(), subtitlePosition);
                // Here the dialog is dismissed before onClose runs, the opposite order from the
                // close row.
                sheetAdapter.getDialog().dismiss();
                sheetAdapter.getOnClose().invoke();
                Context context = sheetViewHolder.getContentLayout().getContext();
                Intrinsics.checkNotNullExpressionValue(context, "holder.llContentDialog.context");
                String language = sheetAdapter.getItems().get(subtitlePosition).getUiName();
                Intrinsics.checkNotNullParameter(language, "language");
                // the event is only sent while a title is being played
                if (PlaybackTracker.INSTANCE.getCurrentTitle().length() != 0) {
                    // When the orientation check returns 1, the event label includes the chosen
                    // language after the title and current subtitle; otherwise the label omits the
                    // language and uses a different screen label.
                    if (DeviceUtils.getOrientation(context) == 1) {
                        EventTracker.getInstance().sendEvent(context, "直屏播放器", "點擊字幕", PlaybackTracker.INSTANCE.getCurrentTitle() + "/" + PlaybackTracker.INSTANCE.getCurrentSubtitle() + "/" + language);
                        return;
                    }
                    EventTracker.getInstance().sendEvent(context, "全屏播放器", "點擊字幕", PlaybackTracker.INSTANCE.getCurrentTitle() + "/" + PlaybackTracker.INSTANCE.getCurrentSubtitle());
                    return;
                }
                return;
            case 1:
                // Opens the full-page player for one album at its saved progress and wires
                // progress updates back into the album adapter.
                MediaRackAlbumActivity mediaRackAlbumActivity = (MediaRackAlbumActivity) this.target;
                int albumPosition = this.position;
                MediaRackAlbumActivity.AlbumAdapter albumAdapter = (MediaRackAlbumActivity.AlbumAdapter) this.holder;
                Intrinsics.checkNotNullParameter(mediaRackAlbumActivity, "this$0");
                Intrinsics.checkNotNullParameter(albumAdapter, "this$1");
                BookChannelHelper bookChannelHelper = new BookChannelHelper();
                MediaRackAlbumActivity albumActivityInstance = mediaRackAlbumActivity.getInstance();
                Intrinsics.checkNotNull(albumActivityInstance);
                int bookListType = mediaRackAlbumActivity.getBookListType();
                String channelId = mediaRackAlbumActivity.getChannelId();
                long progress = albumAdapter.getItems().get(albumPosition).getProgressTime();
                String albumMid = albumAdapter.getItems().get(albumPosition).getAlbumMid();
                MediaProgressUpdater mediaProgressUpdater = new MediaProgressUpdater(albumAdapter);
                Intrinsics.checkNotNullParameter(channelId, "channelId");
                Intrinsics.checkNotNullParameter(albumMid, "albumMid");
                // The nickname, picture URL and user id must all be non-null, or the checks throw
                // before the player opens.
                String userName = LoginManager.getInstance().userData.nickname;
                Intrinsics.checkNotNullExpressionValue(userName, "getInstance().userData.nickname");
                String selfPhotoPath = LoginManager.getInstance().userData.pictureUrl;
                Intrinsics.checkNotNullExpressionValue(selfPhotoPath, "getInstance().userData.pictureUrl");
                String userId = LoginManager.getInstance().userData.userId;
                Intrinsics.checkNotNullExpressionValue(userId, "getInstance().userData.userId");
                VideoShowManager.UserInfo userInfo = new VideoShowManager.UserInfo(userName, selfPhotoPath, userId);
                int defaultMode = com.example.pubushow.VideoShowPIPView.DEFAULT_MODE;
                // The PIP status carries mode 2, the row position and the saved progress time, so
                // playback resumes where it stopped.
                VideoShowManager.PipStatus pipStatus = new VideoShowManager.PipStatus(2, albumPosition, progress);
                // The helper's listeners are attached to the album activity before the full page
                // is shown.
                bookChannelHelper.setMediaListener(albumActivityInstance, bookListType, channelId);
                bookChannelHelper.setCategoryClickListener(albumActivityInstance);
                bookChannelHelper.setPublisherAuthorListener(albumActivityInstance);
                bookChannelHelper.setCartListeners(albumActivityInstance);
                VideoShowManager.INSTANCE.showFullPageWithStatus(albumActivityInstance, bookListType, channelId, false, albumMid, pipStatus, userInfo);
                // Progress reported by the player goes through this forwarder to the updater that
                // wraps the album adapter; it is attached only if a full-page view exists after
                // the show call.
                UpdateProgressForwarder updateProgressForwarder = new UpdateProgressForwarder(mediaProgressUpdater);
                VideoShowFullPageView fullPageView = VideoShowManager.INSTANCE.getFullPageView();
                if (fullPageView != null) {
                    fullPageView.setUpdateProgressListener(updateProgressForwarder);
                    return;
                }
                return;
            case 2:
                // Toggles one cart item's checked state and swaps that row's icon without
                // refreshing the list.
                int itemPosition = this.position;
                ShoppingCartActivity.CartAdapter cartAdapter = (ShoppingCartActivity.CartAdapter) this.target;
                ShoppingCartActivity.CartAdapter.CartViewHolder cartViewHolder = (ShoppingCartActivity.CartAdapter.CartViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(cartAdapter, "this$0");
                Intrinsics.checkNotNullParameter(cartViewHolder, "$viewHolder");
                // a position stored in the view's tag takes precedence
                if (view.getTag() != null) {
                    // The tag's string form must parse as an int, or this throws
                    // NumberFormatException; a tag of "5" overrides the stored position.
                    itemPosition = Integer.parseInt(view.getTag().toString());
                }
                ArrayList<ShoppingBean> arrayList = cartAdapter.getVisibleItems();
                Intrinsics.checkNotNull(arrayList);
                // Reads the item's current state, flips it and sets the matching icon, so a
                // checked item becomes unchecked with the check_off image.
                if (arrayList.get(itemPosition).isChecked()) {
                    ArrayList<ShoppingBean> arrayList2 = cartAdapter.getVisibleItems();
                    Intrinsics.checkNotNull(arrayList2);
                    arrayList2.get(itemPosition).setChecked(false);
                    cartViewHolder.getCheckIcon().setImageResource(R.drawable.check_off);
                    return;
                }
                ArrayList<ShoppingBean> arrayList3 = cartAdapter.getVisibleItems();
                Intrinsics.checkNotNull(arrayList3);
                arrayList3.get(itemPosition).setChecked(true);
                cartViewHolder.getCheckIcon().setImageResource(R.drawable.check_on);
                return;
            case 3:
                // Previews a favourite's media in the row's web view. Autoplay without a user
                // gesture is allowed first so the preview can start playing.
                DigestAdapter.FavoriteViewHolder favoriteViewHolder = (DigestAdapter.FavoriteViewHolder) this.target;
                DigestAdapter digestAdapter = (DigestAdapter) this.holder;
                int trendPosition = this.position;
                Intrinsics.checkNotNullParameter(favoriteViewHolder, "$viewHolder");
                Intrinsics.checkNotNullParameter(digestAdapter, "this$0");
                favoriteViewHolder.getYoutubeWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
                int columnWidth = digestAdapter.getColumnWidth(digestAdapter.context);
                // The adapter's context must be an Activity, or this cast throws.
                Activity activity = (Activity) digestAdapter.context;
                DigestArticleManager.MediaItemData media = digestAdapter.trendsList.get(trendPosition).media;
                Intrinsics.checkNotNullExpressionValue(media, "mTrendsList[realPosition].media");
                digestAdapter.showMediaPreview(false, columnWidth, activity, media, favoriteViewHolder);
                return;
            case 4:
                // Expands an article row: its position is recorded as expanded before the web view
                // is shown, then a script starts the first video element on the loaded page.
                DigestAdapter digestAdapter2 = (DigestAdapter) this.target;
                int articlePosition = this.position;
                DigestAdapter.ArticleViewHolder articleViewHolder = (DigestAdapter.ArticleViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(digestAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(articleViewHolder, "$viewHolder");
                digestAdapter2.setExpandedItem(new kotlin.Pair<>(Integer.valueOf(articlePosition), Boolean.TRUE));
                digestAdapter2.showWebView(articleViewHolder);
                articleViewHolder.getYoutubeWebView().loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
                return;
            case 5:
                // Toggles the row's position in the adapter's checked set, updates the row's check
                // mark and reports the new count of checked rows.
                PurchasedDownloadAdapter purchasedDownloadAdapter = (PurchasedDownloadAdapter) this.target;
                int purchasedPosition = this.position;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(purchasedDownloadAdapter, "this$0");
                Intrinsics.checkNotNullParameter(viewHolder, "$holder");
                if (purchasedDownloadAdapter.getCheckedPositions().contains(purchasedPosition)) {
                    // The position is boxed so remove drops that value rather than the element at
                    // that index; for positions [2, 5], a click on 2 leaves [5].
                    purchasedDownloadAdapter.getCheckedPositions().remove(Integer.valueOf(purchasedPosition));
                } else {
                    purchasedDownloadAdapter.getCheckedPositions().add(Integer.valueOf(purchasedPosition));
                }
                ((PurchasedDownloadAdapter.PurchasedViewHolder) viewHolder).updateCheckState(purchasedDownloadAdapter.getCheckedPositions().contains(purchasedPosition));
                OnPurchasedItemSelectedListener onPurchasedItemSelectedListener = purchasedDownloadAdapter.getListener();
                // The listener is optional; with none set, only the row and the set change.
                if (onPurchasedItemSelectedListener != null) {
                    onPurchasedItemSelectedListener.onSelected(purchasedDownloadAdapter.getCheckedPositions().size());
                }
                return;
            default:
                // Flips one favourite's selected flag, stores the item back in the list and sets
                // the row's icon to match.
                DigestFavoriteFragment.FavoriteArticleAdapter favoriteArticleAdapter = (DigestFavoriteFragment.FavoriteArticleAdapter) this.target;
                int favoritePosition = this.position;
                RecyclerView.ViewHolder favoriteHolder = (RecyclerView.ViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(favoriteArticleAdapter, "this$0");
                Intrinsics.checkNotNullParameter(favoriteHolder, "$viewHolder");
                boolean checked = !favoriteArticleAdapter.getSelectableItems().get(favoritePosition).selected;
                SelectableItem favoriteItem = favoriteArticleAdapter.getSelectableItems().get(favoritePosition);
                Intrinsics.checkNotNullExpressionValue(favoriteItem, "mFavoriteList.get(position)");
                favoriteItem.selected = checked;
                // The same item object was already changed in place, so the set call leaves the
                // list contents as they were.
                favoriteArticleAdapter.getSelectableItems().set(favoritePosition, favoriteItem);
                // The holder must be a DigestAdapter.FavoriteViewHolder, even though the
                // constructor accepts any RecyclerView.ViewHolder; any other type throws here.
                ImageView checkIcon = ((DigestAdapter.FavoriteViewHolder) favoriteHolder).getCheckIcon();
                if (checked) {
                    checkIcon.setImageResource(R.drawable.check_on);
                } else {
                    checkIcon.setImageResource(R.drawable.check_off);
                }
                return;
        }
    }

    /**
     * Cart checkbox, kind 2; its argument order starts with the position.
     */
    public ViewActionClickListener(int position, ShoppingCartActivity.CartAdapter cartAdapter, ShoppingCartActivity.CartAdapter.CartViewHolder cartViewHolder) {
        this.kind = 2;
        this.position = position;
        this.target = cartAdapter;
        this.holder = cartViewHolder;
    }

    /**
     * Album row, kind 1; the adapter is kept in holder.
     */
    public ViewActionClickListener(MediaRackAlbumActivity mediaRackAlbumActivity, int position, MediaRackAlbumActivity.AlbumAdapter albumAdapter) {
        this.kind = 1;
        this.target = mediaRackAlbumActivity;
        this.position = position;
        this.holder = albumAdapter;
    }

    /**
     * Subtitle language row, kind 0.
     */
    public ViewActionClickListener(SubtitleSheet.SheetAdapter sheetAdapter, int position, SubtitleSheet.SheetViewHolder sheetViewHolder) {
        this.kind = 0;
        this.target = sheetAdapter;
        this.position = position;
        this.holder = sheetViewHolder;
    }

    /**
     * Purchased download row, kind 5.
     */
    public ViewActionClickListener(PurchasedDownloadAdapter purchasedDownloadAdapter, int position, RecyclerView.ViewHolder viewHolder) {
        this.kind = 5;
        this.target = purchasedDownloadAdapter;
        this.position = position;
        this.holder = viewHolder;
    }

    /**
     * Favourite article row, kind 6.
     */
    public ViewActionClickListener(DigestFavoriteFragment.FavoriteArticleAdapter favoriteArticleAdapter, int position, RecyclerView.ViewHolder viewHolder) {
        this.kind = 6;
        this.target = favoriteArticleAdapter;
        this.position = position;
        this.holder = viewHolder;
    }

    /**
     * Favourite media preview, kind 3; the view holder comes first and goes in target, the adapter
     * in holder.
     */
    public ViewActionClickListener(DigestAdapter.FavoriteViewHolder favoriteViewHolder, DigestAdapter digestAdapter, int position) {
        this.kind = 3;
        this.target = favoriteViewHolder;
        this.holder = digestAdapter;
        this.position = position;
    }

    /**
     * Article video row, kind 4.
     */
    public ViewActionClickListener(DigestAdapter digestAdapter, int position, DigestAdapter.ArticleViewHolder articleViewHolder) {
        this.kind = 4;
        this.target = digestAdapter;
        this.position = position;
        this.holder = articleViewHolder;
    }
}
