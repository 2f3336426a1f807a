/*
 * Packs thirty small deferred jobs for the bookcase, digest, store, cart, media-detail and video
 * screens into one Runnable. Each constructor stores a kind number from 0 to 29 and its two
 * arguments in final fields. run() switches on that kind, casts the arguments back to the types
 * that constructor took, and does the job. Most kinds hand already-loaded data to a view, adapter,
 * LiveData or Kotlin callback. Kinds 11 and 12 make their own API requests and then post a
 * follow-up task with runOnUiThread, and kind 27 reads the local book table before queuing
 * downloads. Instances share no state, so whoever posts or executes the runnable decides which
 * thread a job runs on.
 */
package app.player;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BookcaseController;
import app.util.ToastUtils;
import app.api.PrisaRiaApi;
import app.api.CommentApi;
import app.api.NetworkState;
import app.api.RetailApi;
import app.account.LoginManager;
import app.bookcase2.LoginFragment;
import app.bookcase5.BookDetailHelper;
import app.bookshelf.folder.DatabaseHolder;
import app.prisaria.listeners.MediaDetailUpdateTask;
import app.digest.ChooseSubscribeFragment;
import app.digest.DigestArticleFragment;
import app.digest.UserStatusListener;
import app.digest.trends.DigestViewModel;
import app.download2.BookDownloadManager;
import app.booklist.BookListViewModel;
import app.media.RelatedVideoAdapter;
import app.media.MediaModels;
import app.network.PreferenceStore;
import app.prefs.CommentCache;
import app.store.ChannelItemAdapter;
import elmetec.AdManager;

import com.example.pubushow.BaseControlBar;
import com.example.pubushow.CustomPlayerView;
import com.example.pubushow.CustomVRPlayerControlView;
import com.example.pubushow.R;
import com.example.pubushow.VideoShowFullPageView;
import com.example.pubushow.VideoShowView;
import com.example.pubushow.bottomview.RelateVideoListView;
import com.example.pubushow.bottomview.VideoInfoView;
import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.MediaRackAlbumActivity;
import com.caldenor.prisaria.ShoppingCartActivity;
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;
import com.caldenor.prisaria.fragment.allyoucanscroll.DigestCategoryListFragment;
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;
import com.caldenor.prisaria.manager.BookcaseContentManager;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.DigestPromotionBean;
import com.caldenor.network.beans.QueryResultBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.LoanDetail;
import com.caldenor.view.CommonStatusView;
import com.caldenor.view.LoadingView;
import com.caldenor.view.UnconnectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import master.flame.danmaku.ui.widget.DanmakuView;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

public final class TaskRunnable implements Runnable {
    /**
     * Set once by the constructor to a value from 0 to 29 and never changed. run() switches on it,
     * so the constructor overload a caller picks decides which job runs.
     */
    public final int taskKind;
    /**
     * Typed only as Object. Each case of run() casts it back to the type its constructor accepted;
     * for example, kind 14 expects a MediaRackAlbumActivity here and kind 11 a String product ID.
     */
    public final Object firstArg;
    /**
     * The second constructor argument, cast back the same way. For kind 29 built from a
     * ResultHolder it is the BookcaseAdapter, while firstArg is a freshly made ObjectRef.
     */
    public final Object secondArg;

    // Runs the task selected by the constructor that built this instance.
    @Override
    public final void run() {
        // Number of liked items that kind 11 requests; no other case reads it. It starts at 3 and
        // becomes 4 only on a large screen in landscape.
        int limit = 3;
        switch (this.taskKind) {
            // Kind 29 has no case label and is served here. Any other kind without a label would
            // also land here and have its arguments cast to Ref.ObjectRef and BookcaseAdapter.
            default: {
                // Ref.ObjectRef is a mutable Kotlin box, so run() reads whatever list is in
                // element when the task executes, not what it held when the task was built.
                kotlin.jvm.internal.Ref.ObjectRef booksResult = (kotlin.jvm.internal.Ref.ObjectRef) this.firstArg;
                BookcaseAdapter adapter = (BookcaseAdapter) this.secondArg;
                Intrinsics.checkNotNullParameter(booksResult, "$booksResult");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Object books = booksResult.element;
                // A null element skips the whole update, so the adapter keeps its old data and the
                // load listener is not told anything.
                if (books != null) {
                    // Order is setData, then notifyDataSetChanged, then onLoaded, so the listener
                    // hears of the load only after the adapter has been told to redraw.
                    adapter.setData((ArrayList) books);
                    adapter.notifyDataSetChanged();
                    adapter.loadListener.onLoaded();
                }
                return;
            }
            case 28: {
                kotlin.jvm.functions.Function1 folderSizeCallBack = (kotlin.jvm.functions.Function1) this.firstArg;
                kotlin.jvm.internal.Ref.IntRef size = (kotlin.jvm.internal.Ref.IntRef) this.secondArg;
                int contentType = BookcaseItemsModuleFragment.DEFAULT_CONTENT_TYPE;
                Intrinsics.checkNotNullParameter(folderSizeCallBack, "$folderSizeCallBack");
                Intrinsics.checkNotNullParameter(size, "$size");
                // The IntRef is read here rather than at construction, so a size written into it
                // after the task was built but before run() is the one the callback gets.
                folderSizeCallBack.invoke(size.element);
                return;
            }
            case 27: {
                ArrayList selected = (ArrayList) this.firstArg;
                BookcaseItemsModuleFragment fragment = (BookcaseItemsModuleFragment) this.secondArg;
                int contentType = BookcaseItemsModuleFragment.DEFAULT_CONTENT_TYPE;
                Intrinsics.checkNotNullParameter(selected, "$selected");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Each pair is (publicationId, requested format). Every pair is looked up on its
                // own, and only pairs with a matching local row lead to a download.
                for (kotlin.Pair pair : (ArrayList<kotlin.Pair>) selected) {
                    String publicationId = (String) pair.getFirst();
                    String bookFormat = (String) pair.getSecond();
                    ElementDetail detail;
                    // The query and all cursor reads happen while holding the lock on
                    // DatabaseHolder.class, so they do not overlap other blocks synchronized on
                    // that class. The download request below runs after the lock is released.
                    synchronized (DatabaseHolder.class) {
                        String[] selectionArgs = {publicationId};
                        // The getString indexes below are positions in this array: for example 2
                        // is bookId, 19 to 21 are the loan columns and 22 is publicationId.
                        // Reordering or inserting a column means renumbering every read.
                        String[] columns = {"appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime",
                                "isPDF", "mTime", "name", "pageNum", "productID", "totalPages", "type",
                                "webFileVersion", "elementID", "position", "direction", "channelID", "charge",
                                "loanId", "loanDate", "dueDate", "publicationId", "localSaveFileVersion",
                                "playTime", "mediaId"};
                        // Queries the third entry of DatabaseHolder.tableNames, matching
                        // publicationId through a bound selection argument rather than string
                        // concatenation.
                        Cursor cursor = DatabaseHolder.database.query(DatabaseHolder.tableNames[2], columns,
                                "publicationId=?", selectionArgs, null, null, null);
                        // A null cursor leaves detail null, so this pair is skipped without a
                        // download.
                        if (cursor == null) {
                            detail = null;
                        } else {
                            detail = null;
                            // The last matching row wins.
                            while (cursor.moveToNext()) {
                                detail = new ElementDetail();
                                // A null bookId is stored as an empty string rather than null;
                                // charge at index 18 is treated the same way further down.
                                detail.setDocumentId(cursor.getString(2) == null ? "" : cursor.getString(2));
                                detail.setCategoryId(cursor.getString(3));
                                detail.setProductId(cursor.getString(10));
                                detail.setTitle(cursor.getString(8));
                                detail.setAuthor(cursor.getString(1));
                                detail.setCoverImageUrl(cursor.getString(4));
                                detail.setDirection(cursor.getString(16));
                                detail.setFileType(cursor.getString(6));
                                detail.setChannelId(cursor.getString(17));
                                detail.setFileVersion(cursor.getString(13));
                                detail.setType(cursor.getString(12));
                                detail.setElementId(cursor.getString(14));
                                detail.setModified(cursor.getString(7));
                                detail.setPageNumber(cursor.getString(9));
                                detail.setTotalPage(cursor.getString(11));
                                detail.setPosition(cursor.getString(15));
                                detail.setCharge(cursor.getString(18) == null ? "" : cursor.getString(18));
                                // A loan is attached only when loanId is present. loanDate and
                                // dueDate are then copied as they are, even when they are null.
                                if (cursor.getString(19) != null) {
                                    LoanDetail loan = new LoanDetail();
                                    loan.setId(cursor.getString(19));
                                    loan.setLoanDate(cursor.getString(20));
                                    loan.setDueDate(cursor.getString(21));
                                    detail.setLoan(loan);
                                }
                                // When the stored publicationId is null, the detail keeps whatever
                                // value ElementDetail starts with.
                                if (cursor.getString(22) != null) {
                                    detail.setPublicationId(cursor.getString(22));
                                }
                                // If any of these three setters throws NullPointerException, the
                                // local save version is set to "0". Setters after the one that
                                // threw stay unset for that row.
                                try {
                                    detail.setLocalSaveFileVersion(cursor.getString(23));
                                    detail.setPlayTime(cursor.getString(24));
                                    detail.setMediaId(cursor.getString(25));
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    detail.setLocalSaveFileVersion("0");
                                }
                            }
                            // The cursor is closed after the last row, still inside the lock.
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    }
                    if (detail != null) {
                        String fileType = detail.getFileType();
                        // The stored file type overrides the requested format unless it is the
                        // combined "pdf/epub" type. Example: requested "epub" with stored "pdf"
                        // downloads "pdf"; stored "pdf/epub" keeps "epub".
                        if (!Intrinsics.areEqual(fileType, "pdf/epub") && !Intrinsics.areEqual(fileType, bookFormat)) {
                            Intrinsics.checkNotNullExpressionValue(fileType, "fileTypeFromElement");
                            bookFormat = fileType;
                        }
                        // The fragment's pending list is cleared before each download request, so
                        // with several found pairs it is cleared once per pair.
                        fragment.pendingDownloadList = null;
                        // Every download this case starts passes false as the last argument,
                        // together with the fragment's activity and the format chosen above.
                        BookDownloadManager.getInstance().addDownloadBookTask(fragment.getActivity(), detail, bookFormat, false);
                    }
                }
                return;
            }
            case 26: {
                ArrayList categoryItemList = (ArrayList) this.firstArg;
                ChooseSubscribeFragment fragment = (ChooseSubscribeFragment) this.secondArg;
                Intrinsics.checkNotNullParameter(categoryItemList, "$categoryItemList");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The static helper is given the fragment explicitly along with the category list;
                // this case adds no logic of its own.
                ChooseSubscribeFragment.loadCategories(fragment, categoryItemList);
                return;
            }
            case 25: {
                PreferenceStore user = (PreferenceStore) this.firstArg;
                AllYouCanScrollFragment fragment = (AllYouCanScrollFragment) this.secondArg;
                Intrinsics.checkNotNullParameter(user, "$user");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Status 2 or 0 builds the full pages, and every other status, including -1, gets
                // the default pages. Unlike kind 24, there is no login check and no category fetch
                // here.
                if (user.getUserStatus() != 2 && user.getUserStatus() != 0) {
                    int tab = AllYouCanScrollFragment.INITIAL_TAB;
                    fragment.setupDefaultPages();
                } else {
                    int tab = AllYouCanScrollFragment.INITIAL_TAB;
                    fragment.setupPages();
                }
                return;
            }
            case 24: {
                Context context = (Context) this.firstArg;
                AllYouCanScrollFragment fragment = (AllYouCanScrollFragment) this.secondArg;
                int tab = AllYouCanScrollFragment.INITIAL_TAB;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Without stored login info the fragment gets a fixed three-page set instead of
                // pages built from the user's status.
                if (LoginManager.getInstance().hasLoginInfo(context)) {
                    PreferenceStore user = new PreferenceStore(context);
                    // Status 2 or 0 calls setupPages directly. Status -1 first fetches the chosen
                    // categories, and any other value falls back to setupDefaultPages.
                    if (user.getUserStatus() != 2 && user.getUserStatus() != 0) {
                        if (user.getUserStatus() == -1) {
                            // run() returns right after starting the fetch. Building pages is left
                            // to UserStatusListener, which is handed both the fragment and the
                            // user.
                            new app.digest.DigestCategoryStore(context, 11).fetchChosenCategories(new UserStatusListener(fragment, user));
                        } else {
                            fragment.setupDefaultPages();
                        }
                    } else {
                        fragment.setupPages();
                    }
                } else {
                    // Pages are added in the order login, articles, categories and passed to
                    // setupAdapter as one list.
                    ArrayList<Fragment> pages = new ArrayList<>();
                    Fragment loginFragment = new LoginFragment();
                    Bundle bundle = new Bundle();
                    // The login page's Bundle has "tab" set to true and the article page's has
                    // "arg_type" 2; the category page gets an empty Bundle.
                    bundle.putBoolean("tab", true);
                    loginFragment.setArguments(bundle);
                    pages.add(loginFragment);
                    Fragment articleFragment = new DigestArticleFragment();
                    Bundle articleBundle = new Bundle();
                    articleBundle.putInt("arg_type", 2);
                    articleFragment.setArguments(articleBundle);
                    pages.add(articleFragment);
                    Fragment categoryFragment = new DigestCategoryListFragment();
                    categoryFragment.setArguments(new Bundle());
                    pages.add(categoryFragment);
                    fragment.setupAdapter(pages);
                    // Subscribe bars are removed only on this logged-out path, and only after the
                    // adapter has been set.
                    fragment.removeSubscribeBars();
                }
                return;
            }
            case 23: {
                kotlin.Triple resultList = (kotlin.Triple) this.firstArg;
                BookcaseController controller = (BookcaseController) this.secondArg;
                int rootFolderId = BookcaseController.ROOT_FOLDER_ID;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Nothing happens when the result or the sync manager is null: the swipe spinner
                // keeps refreshing and no sync hint is shown.
                if (resultList != null) {
                    AdManager syncManager = controller.getSyncManager();
                    if (syncManager != null) {
                        // The Triple's second item is stored on the controller first, because the
                        // search below reads the list back from controller.books.
                        controller.books = (ArrayList) resultList.getSecond();
                        int folderId = controller.getFolderId();
                        FragmentActivity activity = controller.getActivity();
                        // Intrinsics.checkNotNull throws NullPointerException, so a controller
                        // without an activity or context fails here, before any adapter is built.
                        Intrinsics.checkNotNull(activity);
                        Context context = controller.getContext();
                        Intrinsics.checkNotNull(context);
                        String tag = controller.getTag();
                        BookcaseAdapter.BookcaseListener editListener = controller.getEditListener();
                        // A new adapter is built for every result, carrying the current folder,
                        // host and edit listener. The previous adapter is replaced, not updated.
                        BookcaseAdapter adapter = new BookcaseAdapter(syncManager,
                                folderId, activity, context, tag, editListener);
                        controller.setAdapter(adapter);
                        int currentFolderId = controller.getFolderId();
                        ArrayList<ElementDetail> books = controller.books;
                        Intrinsics.checkNotNull(books);
                        String keyword = controller.getKeyword();
                        Intrinsics.checkNotNull(keyword);
                        // The adapter's search is given the current folder, the stored books and
                        // the keyword; a null keyword fails the check just above.
                        adapter.searchBooks(currentFolderId, books, keyword);
                        RecyclerView booksView = controller.getBooksView();
                        Intrinsics.checkNotNull(booksView);
                        // The adapter is read back through getAdapter(), so the RecyclerView gets
                        // whatever setAdapter stored on the controller.
                        booksView.setAdapter(controller.getAdapter());
                        SwipeRefreshLayout swipeLayout = controller.swipeLayout;
                        Intrinsics.checkNotNull(swipeLayout);
                        // The refresh spinner stops only after the new adapter is attached. The
                        // sync hint comes last and uses the controller's paused flag.
                        swipeLayout.setRefreshing(false);
                        BookcaseContentManager bookcaseManager = controller.getBookcaseManager();
                        boolean paused = controller.getPaused();
                        Context hintContext = controller.getContext();
                        Intrinsics.checkNotNull(hintContext);
                        bookcaseManager.showSyncHint(paused, hintContext);
                    }
                }
                return;
            }
            case 22: {
                DigestViewModel viewModel = (DigestViewModel) this.firstArg;
                HashMap map = (HashMap) this.secondArg;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(map, "$map");
                // LiveData.setValue must be called on the main thread, so this kind has to be
                // posted there.
                viewModel.getMapLiveData().setValue(map);
                return;
            }
            case 21: {
                DigestViewModel viewModel = (DigestViewModel) this.firstArg;
                kotlin.Triple resultList = (kotlin.Triple) this.secondArg;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(resultList, "$resultList");
                ((MutableLiveData) viewModel.getItemsLiveData()).setValue(resultList.getSecond());
                MutableLiveData<NetworkState> statusLiveData = viewModel.getStatusLiveData();
                NetworkState state;
                // The Triple's first item is a Boolean success flag. False yields a failed state
                // carrying the text "api fail".
                if ((Boolean) resultList.getFirst()) {
                    state = NetworkState.Companion.getSUCCESS_STATE();
                } else {
                    state = NetworkState.Companion.failed("api fail");
                }
                statusLiveData.setValue(state);
                return;
            }
            case 20: {
                ContentStorePopularFragment fragment = (ContentStorePopularFragment) this.firstArg;
                ArrayList items = (ArrayList) this.secondArg;
                int none = ContentStorePopularFragment.NONE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                View view = fragment.getView();
                CommonStatusView statusView = (CommonStatusView) (view == null ? null
                        : view.findViewById(com.caldenor.prisaria.R.id.fl_status_inflate_view));
                // The content frame is emptied only when the status view exists and has a loading
                // view, which clears what was shown while loading.
                if (statusView != null && statusView.loadingView != null) {
                    FrameLayout contentFrame = statusView.contentFrame;
                    if (contentFrame != null) {
                        contentFrame.removeAllViews();
                    }
                }
                // items is only checked for emptiness. A non-empty list leaves the status view
                // cleared, with no message.
                if (items.isEmpty()) {
                    View emptyView = fragment.getView();
                    CommonStatusView emptyStatusView = (CommonStatusView) (emptyView == null ? null
                            : emptyView.findViewById(com.caldenor.prisaria.R.id.fl_status_inflate_view));
                    if (emptyStatusView != null) {
                        // The no-data text comes from the library module's string resources, not
                        // the app's own.
                        emptyStatusView.showEmptyMessage(fragment.getString(com.caldenor.library.R.string.txtNoData));
                    }
                }
                return;
            }
            case 19: {
                BookListViewModel viewModel = (BookListViewModel) this.firstArg;
                ArrayList productIds = (ArrayList) this.secondArg;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(productIds, "$productIds");
                // Large lists are requested in two parts.
                if (productIds.size() > 50) {
                    ArrayList firstIds = new ArrayList<>();
                    ArrayList restIds = new ArrayList<>();
                    // The split point is fixed at 50. For 120 IDs, the first request gets indices
                    // 0 to 49 and the second 50 to 119; exactly 50 IDs take the single-request
                    // branch.
                    List firstPart = productIds.subList(0, 50);
                    Intrinsics.checkNotNullExpressionValue(firstPart, "productIds.subList(0,50)");
                    firstIds.addAll(firstPart);
                    // Each part gets its own status map and its own postValue. postValue, unlike
                    // setValue, may be called off the main thread.
                    HashMap<String, String> firstStatus = viewModel.getLibraryStatus(firstIds);
                    viewModel.getLibraryStatus().postValue(firstStatus);
                    List restPart = productIds.subList(50, productIds.size());
                    Intrinsics.checkNotNullExpressionValue(restPart, "productIds.subList(50,productIds.size)");
                    restIds.addAll(restPart);
                    HashMap<String, String> restStatus = viewModel.getLibraryStatus(restIds);
                    viewModel.getLibraryStatus().postValue(restStatus);
                } else {
                    HashMap<String, String> status = viewModel.getLibraryStatus(productIds);
                    viewModel.getLibraryStatus().postValue(status);
                }
                return;
            }
            case 18: {
                kotlin.jvm.functions.Function1 complete = (kotlin.jvm.functions.Function1) this.firstArg;
                kotlin.jvm.internal.Ref.FloatRef result = (kotlin.jvm.internal.Ref.FloatRef) this.secondArg;
                Intrinsics.checkNotNullParameter(complete, "$complete");
                Intrinsics.checkNotNullParameter(result, "$result");
                // The FloatRef is read at run time, so the callback gets the value stored last
                // before this task runs.
                complete.invoke(result.element);
                return;
            }
            case 17: {
                kotlin.jvm.functions.Function1 complete = (kotlin.jvm.functions.Function1) this.firstArg;
                BookDetailBean mediaDetail = (BookDetailBean) this.secondArg;
                Intrinsics.checkNotNullParameter(complete, "$complete");
                // mediaDetail is not null-checked, so the callback may receive null and must
                // handle it.
                complete.invoke(mediaDetail);
                return;
            }
            case 16: {
                ArrayList productIds = (ArrayList) this.firstArg;
                ShoppingCartActivity activity = (ShoppingCartActivity) this.secondArg;
                int defaultState = ShoppingCartActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null ID list or a missing cart adapter skips the refresh entirely.
                if (productIds != null) {
                    ShoppingCartActivity.CartAdapter cartAdapter = activity.getCartAdapter();
                    if (cartAdapter != null) {
                        cartAdapter.setProductIds(productIds);
                        Intrinsics.checkNotNull(cartAdapter);
                        cartAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 15: {
                Result bookcaseListBeanResult = (Result) this.firstArg;
                ShoppingCartActivity activity = (ShoppingCartActivity) this.secondArg;
                int defaultState = ShoppingCartActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only a successful result reaches the adapter; on failure the cart keeps its
                // previous bought details. The Result itself is not null-checked.
                if (bookcaseListBeanResult.isSuccess()) {
                    ShoppingCartActivity.CartAdapter cartAdapter = activity.getCartAdapter();
                    if (cartAdapter != null) {
                        ArrayList<ElementDetail> data = ((BookcaseListBean) bookcaseListBeanResult.getResultBean()).getData();
                        Intrinsics.checkNotNullExpressionValue(data, "bookcaseListBeanResult.resultBean.data");
                        cartAdapter.setAlreadyBoughtDetails(data);
                        // The adapter is fetched a second time before notifying, and the not-null
                        // check throws if getCartAdapter now returns null.
                        ShoppingCartActivity.CartAdapter refreshedAdapter = activity.getCartAdapter();
                        Intrinsics.checkNotNull(refreshedAdapter);
                        refreshedAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 14: {
                MediaRackAlbumActivity activity = (MediaRackAlbumActivity) this.firstArg;
                LoadingView loadingView = (LoadingView) this.secondArg;
                int defaultInt = MediaRackAlbumActivity.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(loadingView, "$loadingView");
                ((FrameLayout) activity.findViewById(com.caldenor.prisaria.R.id.fl_inflate_view)).addView(loadingView);
                return;
            }
            case 13: {
                MediaDetailActivity activity = (MediaDetailActivity) this.firstArg;
                ElementDetail element = (ElementDetail) this.secondArg;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int tryMaxTimes = MediaDetailActivity.DEFAULT_INDEX;
                // element goes to updateActionButtons without a null check.
                activity.updateActionButtons(element);
                return;
            }
            case 12: {
                MediaDetailActivity activity = (MediaDetailActivity) this.firstArg;
                BookDetailBean mediaDetail = (BookDetailBean) this.secondArg;
                int tryMaxTimes = MediaDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(mediaDetail, "$mediaDetail");
                // The comments request returns its Result directly, and the UI follow-up is posted
                // with runOnUiThread, so that UI work starts only after the request has finished.
                BookDetailHelper bookDetailHelper = activity.getDetailHelper();
                String productId = activity.getProductId();
                // requireNonNull throws NullPointerException if the activity has no detail helper;
                // the helper is not otherwise used in this case.
                Objects.requireNonNull(bookDetailHelper);
                Intrinsics.checkNotNullParameter(productId, "productId");
                Result<CommentAPIModel> result = CommentApi.getGenpinInstance().getComments(productId);
                if (result.isSuccess() && result.getResultBean() != null) {
                    // Only a successful, non-empty result is cached, in the CommentCache
                    // singleton's commentModel field.
                    CommentCache.getInstance().commentModel = (CommentAPIModel) result.getResultBean();
                } else {
                    // On failure the UI task receives null rather than the failed Result.
                    result = null;
                }
                activity.runOnUiThread(new MultiTaskRunnable(result, activity, mediaDetail));
                return;
            }
            case 11: {
                String productId = (String) this.firstArg;
                MediaDetailActivity activity = (MediaDetailActivity) this.secondArg;
                int tryMaxTimes = MediaDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null or empty product ID returns before any request, so no UI update is
                // posted.
                boolean isEmpty = productId == null || productId.length() == 0;
                if (isEmpty) return;
                BookDetailHelper dataHelper = activity.getDetailHelper();
                int bookListType = activity.getBookListType();
                Intrinsics.checkNotNull(productId);
                // Both the detail and the likes result are stored on activity fields rather than
                // passed along. The posted MediaDetailUpdateTask gets only the activity and the
                // number 1.
                activity.mediaDetail = dataHelper.loadBookDetail(bookListType, productId);
                BookDetailHelper likeHelper = activity.getDetailHelper();
                Context context = activity.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                int listType = activity.getBookListType();
                Objects.requireNonNull(likeHelper);
                // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Only a large screen
                // in landscape raises limit to 4; a large screen in portrait, or a small one in
                // landscape, keeps 3.
                if (MainApp.instance.isLargeScreen && context.getResources().getConfiguration().orientation == 2) {
                    limit = 4;
                }
                Result<QueryResultBean> result;
                // List types 1, 6 and 7 ask PrisaRiaApi for liked items; every other type asks
                // RetailApi. Both start at offset 0 and request limit items.
                if (listType != 1 && listType != 6 && listType != 7) {
                    result = RetailApi.getInstance().getBookLikes(0, limit, productId);
                } else {
                    result = PrisaRiaApi.getInstance().getBookLikes(0, limit, productId);
                }
                // A failed or empty result leaves queryResult null instead of holding stale data.
                activity.queryResult = result.isSuccess() && result.getResultBean() != null ? result.getResultBean() : null;
                activity.runOnUiThread(new MediaDetailUpdateTask(activity, 1));
                return;
            }
            case 10: {
                MediaDetailActivity activity = (MediaDetailActivity) this.firstArg;
                QueryResultBean relatedMedia = (QueryResultBean) this.secondArg;
                int tryMaxTimes = MediaDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(relatedMedia, "$relatedMedia");
                Objects.requireNonNull(activity.getDetailHelper());
                // Each related item is wrapped in a map keyed by its index.
                ArrayList list = new ArrayList<>();
                int length = relatedMedia.getData().length;
                // With an empty data array the loop is skipped, and the grid still gets an adapter
                // over an empty list.
                if (length > 0) {
                    int index = 0;
                    while (true) {
                        int next = index + 1;
                        // Three items give [{"0": a}, {"1": b}, {"2": c}], so each map holds
                        // exactly one entry whose key is its position.
                        HashMap map = new HashMap<>();
                        map.put(String.valueOf(index), relatedMedia.getData()[index]);
                        list.add(map);
                        if (next >= length) {
                            break;
                        }
                        index = next;
                    }
                }
                // If the grid was never set, Kotlin's uninitialized-property exception is thrown
                // before any adapter is built.
                GridView relatedProductGrid = activity.gvRelatedProduct;
                if (relatedProductGrid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gvRelatedProduct");
                    throw null;
                }
                Context context = activity.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                int bookListType = activity.getBookListType();
                String channelId = activity.getChannelId();
                // A new adapter is set on every run, using the activity's list type and channel
                // ID.
                relatedProductGrid.setAdapter(new ChannelItemAdapter(context, activity, bookListType, channelId, list));
                return;
            }
            case 9: {
                DigestContentActivity activity = (DigestContentActivity) this.firstArg;
                Result promotionResult = (Result) this.secondArg;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // needsRefresh is set before the result is examined, so it becomes true even when
                // no promotion came back.
                activity.needsRefresh = true;
                if (promotionResult != null && promotionResult.isSuccess() && promotionResult.getResultBean() != null) {
                    // Type 2 starts background work and shows a toast, type 1 only shows a toast,
                    // and any other type, or a failed or null result, shows nothing.
                    switch (((DigestPromotionBean) promotionResult.getResultBean()).getType()) {
                        case 2: {
                            // A fresh single-thread executor runs TaskRunnable3 once. shutdown()
                            // rejects further submissions but lets the submitted task finish.
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            service.submit(new TaskRunnable3(activity));
                            service.shutdown();
                            Context context = activity.getHostContext();
                            String string = activity.getString(R.string.pt_gainedPt);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.pt_gainedPt)");
                            // The promotion value fills the single placeholder in the resource
                            // string.
                            String message = String.format(string,
                                    Arrays.copyOf(new Object[]{((DigestPromotionBean) promotionResult.getResultBean()).getValue()}, 1));
                            Intrinsics.checkNotNullExpressionValue(message, "java.lang.String.format(format, *args)");
                            ToastUtils.showToast(context, message, 20);
                            break;
                        }
                        case 1: {
                            Context context = activity.getHostContext();
                            String string = activity.getString(com.caldenor.library.R.string.LbsReceiveResultPrisaRiaDaysMessageV3);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.LbsRe\u2026tPrisaRiaDaysMessageV3)");
                            string = String.format(string,
                                    Arrays.copyOf(new Object[]{((DigestPromotionBean) promotionResult.getResultBean()).getValue()}, 1));
                            Intrinsics.checkNotNullExpressionValue(string, "java.lang.String.format(format, *args)");
                            ToastUtils.showToast(context, string, 20);
                        }
                    }
                }
                // The digest is reloaded after every promotion outcome, successful or not, using
                // the activity's current editor fields and trends item.
                activity.loadDigest(activity.getHostContext(), activity.isEditorMode, activity.getDigestId2(),
                        activity.productId, activity.editorTime, activity.editorStatus, activity.trendsItem);
                return;
            }
            case 8: {
                VideoInfoView.VideoInfoDescription description = (VideoInfoView.VideoInfoDescription) this.firstArg;
                kotlin.jvm.functions.Function2 completeTask = (kotlin.jvm.functions.Function2) this.secondArg;
                Intrinsics.checkNotNullParameter(completeTask, "$completeTask");
                // A null description reports failure as (false, null); otherwise the callback gets
                // (true, description).
                if (description != null) {
                    completeTask.invoke(Boolean.TRUE, description);
                    return;
                }
                completeTask.invoke(Boolean.FALSE, null);
                return;
            }
            case 7: {
                kotlin.jvm.functions.Function2 completeTask = (kotlin.jvm.functions.Function2) this.firstArg;
                kotlin.Pair pairResult = (kotlin.Pair) this.secondArg;
                Intrinsics.checkNotNullParameter(completeTask, "$completeTask");
                Intrinsics.checkNotNullParameter(pairResult, "$pairResult");
                // The pair is unpacked into the two callback arguments unchanged, with no success
                // check of its own.
                completeTask.invoke(pairResult.getFirst(), pairResult.getSecond());
                return;
            }
            case 6: {
                RelateVideoListView relateVideoListView = (RelateVideoListView) this.firstArg;
                LoadingView loadingView = (LoadingView) this.secondArg;
                int defaultValue = RelateVideoListView.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(relateVideoListView, "this$0");
                Intrinsics.checkNotNullParameter(loadingView, "$loadingView");
                RelativeLayout reloadLayout = relateVideoListView.unConnectView;
                if (reloadLayout != null) {
                    // The offline view is hidden before the loading view is
                    // removed and the list is rebuilt.
                    reloadLayout.setVisibility(View.GONE);
                }
                relateVideoListView.removeView(loadingView);
                Context layoutContext = relateVideoListView.getContext();
                // Orientation 1 is vertical and the false argument means not reversed. Each run
                // replaces any previous layout manager and adapter with new ones.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(layoutContext, 1, false);
                RecyclerView recyclerView = relateVideoListView.recyclerView;
                Intrinsics.checkNotNull(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                RecyclerView adapterView = relateVideoListView.recyclerView;
                Intrinsics.checkNotNull(adapterView);
                Context context = relateVideoListView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                ArrayList<MediaModels.ImageModel> imageModelArrayList = relateVideoListView.getImageModelArrayList();
                kotlin.jvm.functions.Function2<String, String, kotlin.Unit> callBack = relateVideoListView.getCallBack();
                // The adapter reads the view's image list and click callback at run time, not when
                // the task was built.
                adapterView.setAdapter(new RelatedVideoAdapter(context, imageModelArrayList, callBack));
                return;
            }
            case 5: {
                RelateVideoListView relateVideoListView = (RelateVideoListView) this.firstArg;
                String mid = (String) this.secondArg;
                int defaultValue = RelateVideoListView.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(relateVideoListView, "this$0");
                Intrinsics.checkNotNullParameter(mid, "$mid");
                RelativeLayout reloadLayout = relateVideoListView.unConnectView;
                if (reloadLayout != null) {
                    // The reload listener retries with the same mid.
                    reloadLayout.setVisibility(View.VISIBLE);
                }
                UnconnectView unconnectView = relateVideoListView.unConnectView;
                if (unconnectView != null) {
                    unconnectView.setReloadListener(new ClickDispatcher3(relateVideoListView, mid));
                }
                return;
            }
            case 4: {
                VideoShowView videoShowView = (VideoShowView) this.firstArg;
                String srtUrl = (String) this.secondArg;
                Intrinsics.checkNotNullParameter(videoShowView, "this$0");
                Intrinsics.checkNotNullParameter(srtUrl, "$srtURL");
                // Without a player view there is no position to resume from, so the subtitles are
                // not loaded.
                if (videoShowView.getPlayerView() == null) {
                    return;
                }
                app.player.HlsPlayerController videoManager = videoShowView.getVideoManager();
                CustomPlayerView customPlayerView = videoShowView.getPlayerView();
                Intrinsics.checkNotNull(customPlayerView);
                // The current playback position is passed along, so playback with subtitles can
                // continue from the same point.
                videoManager.prepareWithSubtitles(srtUrl, customPlayerView.getPlayer().getCurrentPosition());
                return;
            }
            case 3: {
                kotlin.Pair pairResult = (kotlin.Pair) this.firstArg;
                kotlin.jvm.functions.Function1 complete = (kotlin.jvm.functions.Function1) this.secondArg;
                int defaultType = VideoShowView.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(pairResult, "$pairResult");
                Intrinsics.checkNotNullParameter(complete, "$complete");
                // On failure the callback gets a new empty list instead of pairResult.getSecond().
                if ((Boolean) pairResult.getFirst()) {
                    complete.invoke(pairResult.getSecond());
                    return;
                }
                complete.invoke(new ArrayList<>());
                return;
            }
            case 2: {
                VideoShowFullPageView pageView = (VideoShowFullPageView) this.firstArg;
                LoadingView loadingView = (LoadingView) this.secondArg;
                Intrinsics.checkNotNullParameter(pageView, "this$0");
                Intrinsics.checkNotNullParameter(loadingView, "$loadingView");
                // The loading view becomes a direct child of the page view itself.
                pageView.addView(loadingView);
                return;
            }
            case 1: {
                CustomVRPlayerControlView customVRPlayerControlView = (CustomVRPlayerControlView) this.firstArg;
                master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext = (master.flame.danmaku.danmaku.model.android.DanmakuContext) this.secondArg;
                Intrinsics.checkNotNullParameter(customVRPlayerControlView, "this$0");
                Intrinsics.checkNotNullParameter(danmakuContext, "$danmakuContext");
                // Nothing happens, not even setting the flag, unless both the danmaku list and the
                // danmaku view exist.
                if (customVRPlayerControlView.getDanmakuInfos() == null) return;
                if (customVRPlayerControlView.getDanmakuView() == null) return;
                // Danmakus load only while the inVoke flag is false. The flag is set to true
                // afterwards, so later runs skip loading unless other code clears it.
                if (!customVRPlayerControlView.getInVoke$prisaria()) {
                    ArrayList<DanmakuInfo> danmakuInfos = customVRPlayerControlView.getDanmakuInfos();
                    Intrinsics.checkNotNull(danmakuInfos);
                    DanmakuView danmakuView = customVRPlayerControlView.getDanmakuView();
                    Intrinsics.checkNotNull(danmakuView);
                    customVRPlayerControlView.loadDanmakus(danmakuInfos, danmakuView, danmakuContext);
                }
                customVRPlayerControlView.setInVoke$prisaria(true);
                return;
            }
            case 0: {
                BaseControlBar controlBar = (BaseControlBar) this.firstArg;
                DanmakuView danmakuView = (DanmakuView) this.secondArg;
                Intrinsics.checkNotNullParameter(controlBar, "this$0");
                // l() is called only while the control bar reports playing; the danmaku view
                // itself is not null-checked.
                if (controlBar.isPlaying()) {
                    danmakuView.l();
                }
                return;
            }
        }
    }

    /**
     * Kind 24 is the login-aware page setup. Compare kind 25, which takes a PreferenceStore and
     * skips the login check.
     */
    public TaskRunnable(Context context, AllYouCanScrollFragment fragment) {
        this.taskKind = 24;
        this.firstArg = context;
        this.secondArg = fragment;
    }

    /**
     * Kind 0 ties the danmaku view to the control bar's playing state.
     */
    public TaskRunnable(BaseControlBar controlBar, DanmakuView danmakuView) {
        this.taskKind = 0;
        this.firstArg = controlBar;
        this.secondArg = danmakuView;
    }

    /**
     * Kind 1 loads danmakus into the VR control view with the given context.
     */
    public TaskRunnable(CustomVRPlayerControlView controlView, master.flame.danmaku.danmaku.model.android.DanmakuContext danmakuContext) {
        this.taskKind = 1;
        this.firstArg = controlView;
        this.secondArg = danmakuContext;
    }

    /**
     * Kind 2 adds the loading view to a full-page video view. Kind 14 does the same for an album
     * activity's frame.
     */
    public TaskRunnable(VideoShowFullPageView pageView, LoadingView loadingView) {
        this.taskKind = 2;
        this.firstArg = pageView;
        this.secondArg = loadingView;
    }

    /**
     * Kind 4: a String next to a VideoShowView is a subtitle URL, while a String next to a
     * RelateVideoListView (kind 5) is a media id.
     */
    public TaskRunnable(VideoShowView videoShowView, String srtUrl) {
        this.taskKind = 4;
        this.firstArg = videoShowView;
        this.secondArg = srtUrl;
    }

    /**
     * RelateVideoListView overloads differ only in the second type: a LoadingView selects kind 6,
     * which builds the list, and a String selects kind 5, which shows the offline view.
     */
    public TaskRunnable(RelateVideoListView listView, LoadingView loadingView) {
        this.taskKind = 6;
        this.firstArg = listView;
        this.secondArg = loadingView;
    }

    public TaskRunnable(RelateVideoListView listView, String mid) {
        this.taskKind = 5;
        this.firstArg = listView;
        this.secondArg = mid;
    }

    /**
     * Kind 8 accepts a null description; run() turns that into a failure report.
     */
    public TaskRunnable(VideoInfoView.VideoInfoDescription description, kotlin.jvm.functions.Function2 completeTask) {
        this.taskKind = 8;
        this.firstArg = description;
        this.secondArg = completeTask;
    }

    /**
     * Kind 9 accepts a null promotionResult; run() still reloads the digest in that case.
     */
    public TaskRunnable(DigestContentActivity activity, Result promotionResult) {
        this.taskKind = 9;
        this.firstArg = activity;
        this.secondArg = promotionResult;
    }

    /**
     * The three MediaDetailActivity-first overloads differ only in the second type: BookDetailBean
     * selects kind 12, QueryResultBean kind 10 and ElementDetail kind 13.
     */
    public TaskRunnable(MediaDetailActivity activity, BookDetailBean mediaDetail) {
        this.taskKind = 12;
        this.firstArg = activity;
        this.secondArg = mediaDetail;
    }

    public TaskRunnable(MediaDetailActivity activity, QueryResultBean relatedMedia) {
        this.taskKind = 10;
        this.firstArg = activity;
        this.secondArg = relatedMedia;
    }

    public TaskRunnable(MediaDetailActivity activity, ElementDetail element) {
        this.taskKind = 13;
        this.firstArg = activity;
        this.secondArg = element;
    }

    /**
     * Kind 14 puts the loading view into the album activity's frame.
     */
    public TaskRunnable(MediaRackAlbumActivity activity, LoadingView loadingView) {
        this.taskKind = 14;
        this.firstArg = activity;
        this.secondArg = loadingView;
    }

    /**
     * Kind 20 clears the store fragment's status view and shows the no-data message when items is
     * empty.
     */
    public TaskRunnable(ContentStorePopularFragment fragment, ArrayList items) {
        this.taskKind = 20;
        this.firstArg = fragment;
        this.secondArg = items;
    }

    /**
     * The ShoppingCartActivity overloads are told apart by the first type: a Result selects kind
     * 15 and an ArrayList selects kind 16.
     */
    public TaskRunnable(Result bookcaseListBeanResult, ShoppingCartActivity activity) {
        this.taskKind = 15;
        this.firstArg = bookcaseListBeanResult;
        this.secondArg = activity;
    }

    /**
     * Kind 3 takes the Pair first and the callback second, the reverse of kind 7's (Function2,
     * Pair) order.
     */
    public TaskRunnable(kotlin.Pair pairResult, kotlin.jvm.functions.Function1 complete) {
        this.taskKind = 3;
        this.firstArg = pairResult;
        this.secondArg = complete;
    }

    /**
     * Kind 23 accepts a null Triple; run() then leaves the bookcase untouched.
     */
    public TaskRunnable(kotlin.Triple resultList, BookcaseController controller) {
        this.taskKind = 23;
        this.firstArg = resultList;
        this.secondArg = controller;
    }

    /**
     * Argument order matters: (String, MediaDetailActivity) is kind 11, the detail and likes
     * loader.
     */
    public TaskRunnable(String productId, MediaDetailActivity activity) {
        this.taskKind = 11;
        this.firstArg = productId;
        this.secondArg = activity;
    }

    /**
     * Kind 16 takes the product ID list first and the cart activity second.
     */
    public TaskRunnable(ArrayList productIds, ShoppingCartActivity activity) {
        this.taskKind = 16;
        this.firstArg = productIds;
        this.secondArg = activity;
    }

    /**
     * The ArrayList-first overloads are chosen by the second type: BookcaseItemsModuleFragment
     * selects kind 27 and ChooseSubscribeFragment selects kind 26.
     */
    public TaskRunnable(ArrayList selected, BookcaseItemsModuleFragment fragment) {
        this.taskKind = 27;
        this.firstArg = selected;
        this.secondArg = fragment;
    }

    public TaskRunnable(ArrayList categoryItemList, ChooseSubscribeFragment fragment) {
        this.taskKind = 26;
        this.firstArg = categoryItemList;
        this.secondArg = fragment;
    }

    /**
     * The Function1-first overloads are chosen by the second type: BookDetailBean selects kind 17,
     * FloatRef kind 18 and IntRef kind 28.
     */
    public TaskRunnable(kotlin.jvm.functions.Function1 complete, BookDetailBean mediaDetail) {
        this.taskKind = 17;
        this.firstArg = complete;
        this.secondArg = mediaDetail;
    }

    public TaskRunnable(kotlin.jvm.functions.Function1 complete, kotlin.jvm.internal.Ref.FloatRef result) {
        this.taskKind = 18;
        this.firstArg = complete;
        this.secondArg = result;
    }

    public TaskRunnable(kotlin.jvm.functions.Function1 folderSizeCallBack, kotlin.jvm.internal.Ref.IntRef size) {
        this.taskKind = 28;
        this.firstArg = folderSizeCallBack;
        this.secondArg = size;
    }

    /**
     * Kind 7 forwards both halves of the pair to the two-argument callback.
     */
    public TaskRunnable(kotlin.jvm.functions.Function2 completeTask, kotlin.Pair pairResult) {
        this.taskKind = 7;
        this.firstArg = completeTask;
        this.secondArg = pairResult;
    }

    /**
     * Kind 29 has no case label in run(); it is served by the default branch.
     */
    public TaskRunnable(kotlin.jvm.internal.Ref.ObjectRef booksResult, BookcaseAdapter adapter) {
        this.taskKind = 29;
        this.firstArg = booksResult;
        this.secondArg = adapter;
    }

    /** Kind 29 for callers that hold the books in a ResultHolder. */
    public TaskRunnable(collections.ResultHolder<?> booksHolder, BookcaseAdapter adapter) {
        // The holder's value is copied into a fresh ObjectRef now, so later changes to the holder
        // are not seen by run(). A null value makes run() skip the update.
        this(new kotlin.jvm.internal.Ref.ObjectRef<>(), adapter);
        ((kotlin.jvm.internal.Ref.ObjectRef<Object>) this.firstArg).element = booksHolder.value;
    }

    /**
     * Kind 19 splits its product ID lookup in two when more than 50 IDs are given.
     */
    public TaskRunnable(BookListViewModel viewModel, ArrayList productIds) {
        this.taskKind = 19;
        this.firstArg = viewModel;
        this.secondArg = productIds;
    }

    /**
     * Kind 25 chooses between full and default pages from the user status alone.
     */
    public TaskRunnable(PreferenceStore user, AllYouCanScrollFragment fragment) {
        this.taskKind = 25;
        this.firstArg = user;
        this.secondArg = fragment;
    }

    /**
     * The DigestViewModel overloads are chosen by the second type: a Triple selects kind 21 (items
     * and status) and a HashMap selects kind 22 (map only).
     */
    public TaskRunnable(DigestViewModel viewModel, kotlin.Triple resultList) {
        this.taskKind = 21;
        this.firstArg = viewModel;
        this.secondArg = resultList;
    }

    public TaskRunnable(DigestViewModel viewModel, HashMap map) {
        this.taskKind = 22;
        this.firstArg = viewModel;
        this.secondArg = map;
    }
}
