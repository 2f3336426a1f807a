/*
 * Routes one click to one of eight unrelated screens through a single OnClickListener type. Each
 * constructor stores a kind code from 0 to 7, a target object and an int position, and onClick
 * switches on the kind, casts the target back to the type its constructor took and runs that
 * screen's action. The kind, target and position are final and set once, so a listener always acts
 * on the object and value it was built with, and a rebound row needs a new instance. Kind 1 also
 * reads the mutable mediaId field, which only the String constructor sets and which otherwise
 * stays null.
 */
package app.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.player.VideoShowManager;

import app.ui.ChangeLocationFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.MyBookcaseFolderBooksActivity;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;
import com.caldenor.prisaria.manager.BookcaseContentManager;
import com.caldenor.library.R;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.QueryResultDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import app.prisaria.listeners.AddToCartUpdater;

import app.store.ChannelItemAdapter;

import app.account.ContentSyncManager;

import kotlin.jvm.internal.Intrinsics;

import app.bookcase5.BookDetailController;

import app.util.ToastUtils;

import app.download2.BookDownloadManager;

import app.ui.DeferredTask;

import app.ui.HomeFragment;

import app.digest.ChooseSubscribeFragment;

import app.annotation.NoteListFragment;

import app.reader.bookmark.Bookmark;

import app.prisaria.category.CategoryContentType;

/**
 * One listener type serves several screens; the kind code alone decides how target and position
 * are read.
 */
public final class MultiTypeClickListener implements View.OnClickListener {
    // selects which of the constructor targets this click belongs to
    public final int kind;
    /**
     * Declared as Object because the type varies by kind; onClick casts it back, so it relies on
     * each constructor pairing the kind with the matching type.
     */
    public final Object target;
    /**
     * Its meaning depends on the kind: a list index for most cases, a content type code for kind 2
     * and a locale index for kind 4.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 6 have their own cases; the default branch handles kind 7, the note list.
        switch (this.kind) {
            // Closes subtitles: every item is unchosen but hasCheckedItem is set true, unlike the
            // row path in ViewActionClickListener, which sets it false and chooses one item.
            case 0:
                SubtitleSheet.SheetAdapter sheetAdapter = (SubtitleSheet.SheetAdapter) this.target;
                int subtitlePosition = this.position;
                // Throws at once if the stored target is null, before any list state is touched.
                Intrinsics.checkNotNullParameter(sheetAdapter, "this$0");
                Iterator<SubtitleSheet.BottomSheetInfo> it = sheetAdapter.getItems().iterator();
                while (it.hasNext()) {
                    it.next().setChoose(false);
                }
                sheetAdapter.setHasCheckedItem(true);
                sheetAdapter.notifyDataSetChanged();
                // The callbacks run before the dialog is dismissed, so they see the sheet still
                // showing and the cleared choices already applied.
                sheetAdapter.getOnItemClick().invoke("close_subtitle", subtitlePosition);
                sheetAdapter.getOnClose().invoke();
                sheetAdapter.getDialog().dismiss();
                return;
            // Add-to-cart from the floating button: it repositions the button and its badge,
            // reapplies their behaviour, and then asks the detail controller to add the current
            // item.
            case 1:
                MediaDetailActivity mediaDetailActivity = (MediaDetailActivity) this.target;
                int itemPosition = this.position;
                int defaultIndex = MediaDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mediaDetailActivity, "this$0");
                // A null fab or fabBadge throws UninitializedPropertyAccessException, the same
                // error an unset lateinit property gives, instead of being skipped.
                FloatingActionButton floatingActionButton = mediaDetailActivity.fab;
                if (floatingActionButton != null) {
                    TextView textView = mediaDetailActivity.fabBadge;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fabBadge");
                        throw null;
                    }
                    // The button and badge are passed together so the badge moves with the button.
                    VideoShowManager.INSTANCE.updateFabPosition(mediaDetailActivity.getContext(), floatingActionButton, textView, true, false);
                    FloatingActionButton floatingActionButton2 = mediaDetailActivity.fab;
                    if (floatingActionButton2 != null) {
                        TextView textView2 = mediaDetailActivity.fabBadge;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fabBadge");
                            throw null;
                        }
                        mediaDetailActivity.setFabBehavior(floatingActionButton2, textView2);
                        // If the detail bean has not loaded yet, nothing is added and control
                        // falls through to the return after the branches.
                        if (mediaDetailActivity.getMediaDetail() != null) {
                            BookDetailController bookDetailController = mediaDetailActivity.getDetailController();
                            Intrinsics.checkNotNull(bookDetailController);
                            Context context = mediaDetailActivity.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "context");
                            BookDetailBean bookDetailBean = mediaDetailActivity.getMediaDetail();
                            Intrinsics.checkNotNull(bookDetailBean);
                            int status = bookDetailBean.getStatus();
                            int bookListType = mediaDetailActivity.getBookListType();
                            String channelId = mediaDetailActivity.getChannelId();
                            // A listener built with a media id sends that id; otherwise the
                            // position is sent as text, so position 3 becomes "3".
                            String positionText = mediaId != null ? mediaId : String.valueOf(itemPosition);
                            Button button = mediaDetailActivity.btAddToShoppingCart;
                            if (button != null) {
                                // The flag is true only when the cart button's visibility is 0
                                // (View.VISIBLE). AddToCartUpdater gets the activity so the result
                                // can update it.
                                bookDetailController.addToCart(context, status, bookListType, channelId, positionText, button.getVisibility() == 0, mediaDetailActivity.getMediaDetail(), new AddToCartUpdater(mediaDetailActivity));
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("btAddToShoppingCart");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("fab");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("fab");
                    throw null;
                }
                return;
            // Here position is a content type code, not a list index; the case either warns that
            // the bookcase is empty or opens search.
            case 2:
                MyBookcaseFolderBooksActivity myBookcaseFolderBooksActivity = (MyBookcaseFolderBooksActivity) this.target;
                int contentType = this.position;
                Intrinsics.checkNotNullParameter(myBookcaseFolderBooksActivity, "this$0");
                BookcaseContentManager bookcaseContentManager = myBookcaseFolderBooksActivity.folderManager;
                Context context2 = myBookcaseFolderBooksActivity.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "context");
                int allBooklistSize = myBookcaseFolderBooksActivity.allBooklistSize;
                Objects.requireNonNull(bookcaseContentManager);
                // Creates the shared ContentSyncManager on first use, so the check below never
                // sees a null instance.
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                Intrinsics.checkNotNull(contentSyncManager);
                // Search is blocked only when syncing has stopped and the folder holds no books;
                // either condition alone still opens search.
                if (contentSyncManager.stopped && allBooklistSize == 0) {
                    ToastUtils.showToast(context2, context2.getString(R.string.bookcase_nobook), 20);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context2, SearchActivity.class);
                    intent.putExtra("bookListType", 9);
                    // The channel id comes from the static search query on HomeFragment, so it
                    // reflects whatever that screen last stored.
                    intent.putExtra("channelId", HomeFragment.searchQuery);
                    intent.putExtra("currentContentType", contentType);
                    // Maps the content type: 1 selects BOOK, 2 selects MEDIA and any other value
                    // selects BOOK_AND_MEDIA, so 0 searches both.
                    intent.putExtra("searchContentType",
                            contentType != 1 ? contentType != 2 ? CategoryContentType.BOOK_AND_MEDIA : CategoryContentType.MEDIA : CategoryContentType.BOOK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context2).startActivityForResult(intent, 100);
                }
                return;
            // Opens the detail screen for one channel item, passing its product id, type, list
            // type and channel id.
            case 3:
                ChannelItemAdapter channelItemAdapter = (ChannelItemAdapter) this.target;
                int detailPosition = this.position;
                Intrinsics.checkNotNullParameter(channelItemAdapter, "this$0");
                Context context3 = channelItemAdapter.getContext();
                List<Map<String, QueryResultDetail>> list = channelItemAdapter.getMediaList();
                Intrinsics.checkNotNull(list);
                // Each list element is a map keyed by its own position as a string, so position 4
                // reads list.get(4).get("4"); a missing key throws at the checkNotNull.
                Map<String, QueryResultDetail> map = list.get(detailPosition);
                String positionKey = String.valueOf(detailPosition);
                Intent detailIntent = new Intent(context3, MediaDetailActivity.class);
                QueryResultDetail queryResultDetail = map.get(positionKey);
                Intrinsics.checkNotNull(queryResultDetail);
                detailIntent.putExtra("productId", queryResultDetail.getProductId());
                QueryResultDetail queryResultDetail2 = map.get(positionKey);
                Intrinsics.checkNotNull(queryResultDetail2);
                detailIntent.putExtra("type", queryResultDetail2.getType());
                detailIntent.putExtra("bookListType", channelItemAdapter.getChannelType());
                detailIntent.putExtra("channelId", channelItemAdapter.getChannelId());
                // Started from the adapter's activity with request code 100, the same code the
                // search launch uses.
                channelItemAdapter.getActivity().startActivityForResult(detailIntent, 100);
                return;
            case 4:
                ChangeLocationFragment changeLocationFragment = (ChangeLocationFragment) this.target;
                int selectedLocale = this.position;
                Intrinsics.checkNotNullParameter(changeLocationFragment, "this$0");
                // Changes the app location. The loading indicator is shown first, and the previous
                // locale is read before setLocale overwrites it, because applyLocale needs both
                // the new and the old index.
                changeLocationFragment.showLoading(true);
                int previousIndex = changeLocationFragment.getLocale();
                // All book downloads are stopped before the locale switch is applied.
                BookDownloadManager.getInstance().stopAllDownloadTasks();
                changeLocationFragment.applyLocale(changeLocationFragment.requireContext(), selectedLocale, previousIndex);
                changeLocationFragment.setLocale(selectedLocale);
                return;
            case 5:
                ChooseSubscribeFragment.CategoryAdapter categoryAdapter = (ChooseSubscribeFragment.CategoryAdapter) this.target;
                int categoryPosition = this.position;
                Intrinsics.checkNotNullParameter(categoryAdapter, "this$0");
                // Toggles one category's chosen flag; the list is then refreshed and the chosen
                // count recomputed, so the count includes this toggle.
                categoryAdapter.getItems().get(categoryPosition).setChoose(!categoryAdapter.getItems().get(categoryPosition).getChoose());
                categoryAdapter.notifyDataSetChanged();
                categoryAdapter.updateChosenCount();
                return;
            case 6:
                BookcaseAdapter bookcaseAdapter = (BookcaseAdapter) this.target;
                int bookPosition = this.position;
                Intrinsics.checkNotNullParameter(bookcaseAdapter, "this$0");
                // Ignored in edit mode or when the position is past the end; with 3 books,
                // position 3 does nothing.
                if (!bookcaseAdapter.editMode && bookcaseAdapter.books.size() != 0 && bookcaseAdapter.books.size() > bookPosition) {
                    BookcaseAdapter.BookcaseListener bookcaseListener = bookcaseAdapter.listener;
                    String title = bookcaseAdapter.books.get(bookPosition).getTitle();
                    Intrinsics.checkNotNullExpressionValue(title, "mAllBookList[position].title");
                    // Only the folder's title is passed to the listener.
                    bookcaseListener.onFolderClicked(title);
                    return;
                }
                return;
            default:
                // Returns the chosen bookmark to the calling activity with result code 2, then
                // finishes that activity.
                NoteListFragment noteListFragment = (NoteListFragment) this.target;
                int bookmarkPosition = this.position;
                Intrinsics.checkNotNullParameter(noteListFragment, "this$0");
                // A fragment with no activity does nothing, since there is no activity to return a
                // result to or finish.
                if (noteListFragment.getActivity() != null) {
                    Intent resultIntent = new Intent();
                    ArrayList<Bookmark> arrayList = noteListFragment.getNotes();
                    Intrinsics.checkNotNull(arrayList);
                    Bookmark bookmark = arrayList.get(bookmarkPosition);
                    Intrinsics.checkNotNullExpressionValue(bookmark, "bookmark!![position]");
                    resultIntent.putExtra("bookmark", bookmark);
                    Activity activity = noteListFragment.getActivity();
                    Intrinsics.checkNotNull(activity);
                    activity.setResult(2, resultIntent);
                    Activity activity2 = noteListFragment.getActivity();
                    Intrinsics.checkNotNull(activity2);
                    activity2.finish();
                    return;
                }
                return;
        }
    }

    /**
     * Subtitle sheet close row, kind 0.
     */
    public MultiTypeClickListener(SubtitleSheet.SheetAdapter sheetAdapter, int position) {
        this.kind = 0;
        this.target = sheetAdapter;
        this.position = position;
    }

    /**
     * Media detail floating button, kind 1, with no media id.
     */
    public MultiTypeClickListener(MediaDetailActivity mediaDetailActivity, int position) {
        this.kind = 1;
        this.target = mediaDetailActivity;
        this.position = position;
    }

    /** Kind 1 for a track row that carries its media id rather than a position. */
    public String mediaId;

    /**
     * Delegates with position 0 and then sets mediaId, so the add-to-cart call sends the id
     * instead of "0".
     */
    public MultiTypeClickListener(MediaDetailActivity mediaDetailActivity, String mediaId) {
        this(mediaDetailActivity, 0);
        this.mediaId = mediaId;
    }

    /**
     * Folder search button, kind 2; position carries the content type code.
     */
    public MultiTypeClickListener(MyBookcaseFolderBooksActivity myBookcaseFolderBooksActivity, int position) {
        this.kind = 2;
        this.target = myBookcaseFolderBooksActivity;
        this.position = position;
    }

    /**
     * Channel item row, kind 3.
     */
    public MultiTypeClickListener(ChannelItemAdapter channelItemAdapter, int position) {
        this.kind = 3;
        this.target = channelItemAdapter;
        this.position = position;
    }

    /**
     * Location choice, kind 4; position is the selected locale index.
     */
    public MultiTypeClickListener(ChangeLocationFragment changeLocationFragment, int position) {
        this.kind = 4;
        this.target = changeLocationFragment;
        this.position = position;
    }

    /**
     * Subscription category row, kind 5.
     */
    public MultiTypeClickListener(ChooseSubscribeFragment.CategoryAdapter categoryAdapter, int position) {
        this.kind = 5;
        this.target = categoryAdapter;
        this.position = position;
    }

    /**
     * Bookcase folder row, kind 6.
     */
    public MultiTypeClickListener(BookcaseAdapter bookcaseAdapter, int position) {
        this.kind = 6;
        this.target = bookcaseAdapter;
        this.position = position;
    }

    /**
     * Note list row, kind 7, handled by the default branch.
     */
    public MultiTypeClickListener(NoteListFragment noteListFragment, int position) {
        this.kind = 7;
        this.target = noteListFragment;
        this.position = position;
    }
}
