/*
 * Runs a paged image reader for previewing a book. It converts between positions in a RecyclerView
 * of spreads and indices in the page list, under three page styles (SINGLE, DOUBLE,
 * SINGLEFIRST_DOUBLE) and two reading directions; direction "0" counts from the end of the list.
 * Most conversions read the shared PageState, whose mode and page (the book detail plus its
 * CanvasState list) must be set through a constructor, updateLayout or bindPageImage before other
 * methods run. Page bitmaps and keyword searches run on single-thread executors and post their
 * results back through the Handler. Bookmarks, ink pages and the table of contents are stored per
 * book, and store names get a "preView_" prefix while BookInfoBean.preViewBook is set.
 */
package quadero;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ReaderSearchListBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.QuadeRoPreviewActivity;
import com.caldenor.quadero.ReaderEventBus;
import com.caldenor.quadero.ReaderSearchActivity;
import com.caldenor.quadero.view.QuadeRoPreviewImageView;
import com.caldenor.view.ReaderLightView;

import app.api.ApiBase;
import app.api.ReaderSearchListType;
import app.api.ServerApi;
import app.bookmark.Annotation;
import app.bookmark.CommonUtils;
import app.bookmark.MarkStore;
import app.bookmark.TocItem;
import parser.JsonListParser;
import androidx.core.util.Pair;
import app.download2.BookDownloadManager;
import app.ink.CanvasState;
import app.ink.InkStore;
import app.ink.PageState;
import app.ink.PagesModel;
import app.network.PreferenceStore;
import com.caldenor.quadero.PageStyle;
import app.reader2.CloseClickListener;
import app.reader2.SearchClickListener;
import app.reader2.ThumbnailClickListener;
import app.reader2.TocClickListener;
import app.reader2.ToolbarListener;
import app.task2.ReaderHelper;
import app.util.AnalyticsTracker;
import app.util.AppUtils;
import app.util.AppUtilsKt;
import app.util.BitmapCache;
import app.util.BitmapTool;
import app.util.BrightnessController;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.DeviceInfo;
import app.util.DeviceUtils;
import app.util.NetworkChecker;
import app.util.ScaledBitmapLoader;
import app.util.ToastUtils;

import pdf.model.ReaderHost;
import pdf.model.ReaderView;

import com.caldenor.quadero.adapter.PageAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Most instance methods read the shared state, and the UI-facing ones also read the view field.
 * The static helpers near the end use only their arguments, the bitmap cache and the preference
 * stores.
 */
public class PreviewPresenter implements ReaderPresenter {
    /**
     * UI methods cast this to QuadeRoPreviewActivity, so it must be that activity whenever those
     * methods are called.
     */
    public ReaderView view;
    /**
     * Holds the PageLoadTask submitted by ShowPageTask. Each new submission first cancels the
     * previous one, so at most one follow-up load is pending.
     */
    public Future renderFuture;
    /**
     * Future of the latest RenderPageTask. renderPages cancels it before submitting a new task,
     * unless the new view index is 0.
     */
    public Future loadFuture; // 縮圖執行緒
    /**
     * A single worker thread, so RenderPageTasks run one at a time in submission order.
     */
    public ExecutorService loadExecutor = Executors.newSingleThreadExecutor(); // 縮圖Executors
    /**
     * Runs the PageLoadTask that ShowPageTask submits after a page bitmap is shown, separate from
     * the render queue so the two kinds of work do not block each other.
     */
    public ExecutorService renderExecutor = Executors.newSingleThreadExecutor(); // 縮圖Executors
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. Posted
     * results therefore run on that thread, which must be the UI thread for the view updates to be
     * legal.
     */
    public Handler handler = new Handler();
    /**
     * Serializes keyword searches, so a second search request waits until the previous network
     * call finishes.
     */
    public ExecutorService searchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Shared by nearly every method: mode is the current page style, and page holds the book and
     * its pages.
     */
    public PageState state;
    public ReaderHelper progressManager = new ReaderHelper();
    /**
     * Last position reported by setPageNumber or setOrientation. setPageNumber compares against it
     * to tell whether a style change landed on the same spread.
     */
    public int lastPosition = -1;
    /**
     * Page index from the last setPageNumber call whose source style was SINGLE. It stays -1 until
     * then, and while it is -1 the exact-page branches of setPageNumber are skipped.
     */
    public int lastSinglePage = -1;

    public PreviewPresenter(ReaderView view, PageState state) {
        this.view = view;
        this.state = state;
    }

    /**
     * Leaves view null, so only methods that never cast view may be used with this constructor.
     */
    public PreviewPresenter(PageState state) {
        this.state = state;
    }

    /**
     * Leaves view and state null. Most methods dereference state and cast view to
     * QuadeRoPreviewActivity.
     */
    public PreviewPresenter(ReaderHost host) {
    }

    /**
     * Takes a page index, not a length. In landscape the index is returned unchanged. In portrait
     * SINGLE mode it is moved to the next page and capped at the page count; for example, with 10
     * pages 9 becomes 10 and 12 becomes 10. In other portrait modes only negatives are raised to
     * 0.
     */
    @Override
    public int dpToPx(Context context, int dp) {//注意阅读器页面数与list数可能未必对应
        if (DeviceUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
            return dp;
        }
        if (state.mode == PageStyle.SINGLE) {
            dp++;
            dp = dp >= state.page.pages.size() ? state.page.pages.size() : dp;
        } else {
            dp = dp <= 0 ? 0 : dp;
        }
        return dp;

    }

    /**
     * Takes the screen width in portrait and the screen height otherwise, keeps 28 percent and
     * scales that by 4/3. For example, 1080 gives 302, then 402 after truncation.
     */
    @Override
    public int getScreenWidth(Context context) {
        int screenWidth=DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? DeviceUtils.getScreenWidth(context) : DeviceUtils.getScreenHeight(context);
        int screenRate = (int)(screenWidth * 0.28);
        return (int)(screenRate*1.3333334F);
    }

    /**
     * Changes state.mode only on large screens. Portrait forces SINGLE; landscape turns SINGLE
     * into SINGLEFIRST_DOUBLE and leaves DOUBLE as it is. Small screens return the stored mode
     * untouched.
     */
    @Override
    public PageStyle getDisplayMode(boolean portraitMode, boolean isLargeScreen) {
        if (!isLargeScreen) {
            return state.mode;
        }
        if (portraitMode) {
            state.mode = PageStyle.SINGLE;
        } else {
            if (state.mode == PageStyle.SINGLE) {
                state.mode = PageStyle.SINGLEFIRST_DOUBLE;
            }
        }
        return state.mode;
    }

    /**
     * Uses 18 percent of the same orientation-chosen dimension as getScreenWidth, so 1080 gives
     * 194.
     */
    @Override
    public int getScreenHeight(Context context) {
        int screenWidth=DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? DeviceUtils.getScreenWidth(context) : DeviceUtils.getScreenHeight(context);
        return (int)(screenWidth * 0.18);
    }

    /**
     * Maps a 1-based page number to the ink-store slot and clears and saves that slot. Direction
     * "0" counts from the end: with 20 total pages, page 5 maps to slot 15. Any other direction
     * uses pageNumber - 1, floored at 0. getTotalPage must parse as an int, or Integer.parseInt
     * throws.
     */
    @Override
    public void deletePageMark(Context context, ElementDetail book, int pageNumber) {
        InkStore store = createPageSpec(BookInfoBean.preViewBook,context,book);
        int pagePosition = pageNumber - 1;
        pagePosition = pagePosition <= 0 ? 0 : pagePosition;
        // For direction "0" this replaces the value computed just above.
        pagePosition = book.getDirection().equals("0")
                ? Integer.parseInt(book.getTotalPage()) - pageNumber >= 0 ? Integer.parseInt(book.getTotalPage()) - pageNumber : 0
                : pagePosition;
        store.resetPage(pagePosition);
        store.save(pagePosition);
    }

    /**
     * The store name is element id and product id joined by "_", prefixed with "preView_" when
     * isPreview is true.
     */
    @Override
    public  InkStore createPageSpec(boolean isPreview ,Context context, ElementDetail detail) {
        return new InkStore(context, (isPreview ? "preView_" : "") + detail.getElementId() + "_" + detail.getProductId());
    }

    /**
     * Sends the thumbnail paths, the book and the current list index to the target screen with
     * request code 1000. The cast of view fails if it is not a QuadeRoPreviewActivity.
     */
    @Override
    public void startActivityForResult(Context context, Class<?> clz, int pageNumber) {
        Intent intent = new Intent();
        intent.putExtra("thumbs", getThumbPaths());
        intent.putExtra("book", state.page.book);
        intent.putExtra("nowpage", getNowPageIndex(pageNumber));
        ((QuadeRoPreviewActivity) view).startActivityForResult(intent.setClass(context, clz), 1000);
    }

    /**
     * Converts a view index into a spread index. SINGLE is identity. In SINGLEFIRST_DOUBLE the
     * lone edge page (last for "0", first otherwise) maps to that edge, and other indices map to
     * (i + 1) / 2: with 10 nodes in direction "1", index 3 and index 4 both give 2. The odd-count
     * branch applies to every non-single style.
     */
    @Override
    public int computePageIndex(PageStyle styleType, int currentViewIndex, int totalNodes) {
        String direction = state.page.book.getDirection();

        if (styleType == PageStyle.SINGLE) {
            return currentViewIndex;
        } else if (styleType == PageStyle.SINGLEFIRST_DOUBLE) {
            boolean isSingleEdge = direction.equals("0")
                    ? (currentViewIndex == totalNodes - 1)
                    : (currentViewIndex == 0);

            if (isSingleEdge) {
                return direction.equals("0") ? totalNodes - 1 : 0;
            }
            int index = currentViewIndex + 1;
            return index / 2;
        } else if (totalNodes % 2 != 0) { // 根据奇偶数取中置
            if (direction.equals("0")) {
                return currentViewIndex != 0 ? (currentViewIndex + 1) / 2 : 0;
            } else {
                return currentViewIndex / 2;
            }
        }
        return currentViewIndex / 2;
    }

    /**
     * Returns 0 while the mode or the page list is missing. totalPages is used as a position
     * inside the layout counted for mode, and getSpreadIndex rescales it into state.mode.
     */
    @Override
    public int getPageCountForMode(int totalPages, PageStyle mode) {
        if (state.mode == null || state.page == null || state.page.pages == null) return 0;

        int rawCount = state.page.pages.size();
        int pageNum = getPageOffset(mode, rawCount);
        int pageSpac = getSpreadIndex(state.mode, totalPages, pageNum);

        return pageSpac;
    }

    /**
     * True when the spread at endIndex, converted to reading order and then to a 1-based list
     * position, equals the book's total-page string. The comparison is textual, so the string must
     * hold the plain number.
     */
    @Override
    public boolean isSameSpread(int endIndex, PagesModel pageModel, PageStyle styleType) {
        String direction = pageModel.book.getDirection();
        int totalPages = pageModel.pages.size();

        int actualIndex = findPageByPath(direction, endIndex, totalPages, styleType);
        int nonOptionalIndex = toListIndex(styleType, actualIndex, totalPages);
        int startIndex = nonOptionalIndex + 1;
        return String.valueOf(startIndex).equals(pageModel.book.getTotalPage());
    }

    /**
     * A book whose price is non-null and not "0" is logged to analytics and the screen closes with
     * a result code. Otherwise isFullScreen opens the book, and false closes with a different
     * code.
     */
    @Override
    public void setFullScreen(Context context, boolean isFullScreen) {
        ElementDetail detail = state.page.book;
        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) view;
        if (!(detail.getPrice() == null || detail.getPrice().equals("0"))) {
            AnalyticsTracker.getInstance().sendEvent(context, CategoryManager.getInstance().getCategoryPath(detail.getCategoryId()), "試閱加入購物車", detail.getTitle());
            activity.setResult(30583);
            activity.finish();
            return;
        }
        if (isFullScreen) {
            activity.openBook(detail, context, activity);
        } else {
            activity.setResult(34952);
            activity.finish();
        }
    }

    @Override
    public int getStatusBarHeight(Context context) {
        int screenRate = getScreenHeight(context);
        return (int) (screenRate * 1.3333334F);
    }

    /**
     * Runs the search on searchExecutor. The keyword is escaped with Uri.encode, and the JSON
     * reply is parsed by Gson into the list type. Any exception, or a reply that Gson turns into
     * null, leaves resultList null and marks the result as failed. The activity argument must be a
     * ReaderSearchActivity.SearchCallback, or the cast fails on the UI thread.
     */
    @Override
    public void loadBookAsync(final long bookId, final String bookKeyWord, final ReaderPresenter.Callback activity) {
        searchExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ServerApi serverApi = ServerApi.getInstance();
                List resultList = null;
                try {
                    String resultData = NetworkClient.get("https://" + ApiBase.host + "/api/mobile/3.0/searchPdf?documentId="
                            + bookId + "&keyword=" + Uri.encode(bookKeyWord), false);

                    Type bookListType = new ReaderSearchListType(serverApi).getType();
                    resultList = (List) new Gson().fromJson(resultData, bookListType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ReaderSearchListBean searchReslut = new ReaderSearchListBean();
                searchReslut.setData(resultList);

                final Result result = new Result<>();
                if (resultList != null) {
                    result.setSuccess(true);
                    result.setResultBean(searchReslut);
                } else {
                    result.setSuccess(false);
                    result.setResultBean(null);
                }

                // Views may only be touched on the handler's thread, so both the failure message
                // and updateUI run inside this posted task.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the progress bar is hidden. With no network a toast is shown
                        // and the count text is cleared; otherwise the text says nothing was found
                        // for the keyword.
                        if (!result.isSuccess()) {
                            ReaderSearchActivity.SearchCallback searchCallback = (ReaderSearchActivity.SearchCallback) activity;
                            searchCallback.searchActivity.progressBar.setVisibility(View.GONE);
                            if (!NetworkChecker.getInstance().isNetworkAvailable(searchCallback.searchActivity.context)) {
                                ToastUtils.showToast(searchCallback.searchActivity.context, searchCallback.searchActivity.getString(R.string.CantPerformSearchWithoutNetwork), 20);
                                searchCallback.searchActivity.resultCountView.setText("");
                            } else {
                                searchCallback.searchActivity.resultCountView.setText(String.format(searchCallback.searchActivity.getString(R.string.SorryCantFindAnyResult), searchCallback.searchActivity.keyword));
                            }
                            return;
                        }
                        ReaderSearchListBean searchResult = (ReaderSearchListBean) result.getResultBean();
                        updateUI((ReaderSearchActivity.SearchCallback) activity, searchResult);
                    }
                });
            }
        });
    }
    /**
     * Called only with a successful result, so getData is non-null; an empty list still shows a
     * count of 0. A new layout manager and adapter are installed on every call, replacing the
     * previous results.
     */
    private void updateUI(ReaderSearchActivity.SearchCallback searchCallback, ReaderSearchListBean searchResult) {

        //保存当前查询结果
        searchCallback.searchActivity.searchResult = searchResult;

        searchCallback.searchActivity.progressBar.setVisibility(View.GONE); // 一旦有了结果立刻干掉进度条
        int resultCount = searchResult.getData().size();
        String keyword = searchCallback.searchActivity.keyword;
        if (searchCallback.searchActivity.resultCountView != null) {
            String resultCountText = AppUtils.searchResultText(searchCallback.searchActivity, resultCount, keyword);
            searchCallback.searchActivity.resultCountView.setText(resultCountText);
        }

        // Setup the RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(searchCallback.searchActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchCallback.searchActivity.resultList.setLayoutManager(layoutManager);
        searchCallback.searchActivity.resultList.setAdapter(searchCallback.searchActivity.new ResultAdapter(searchResult, searchCallback.searchActivity.readerType));
    }
    /**
     * Returns null for a null detail or a null document id. The store name is the document id,
     * with the preview prefix when in preview mode.
     */
    @Override
    public MarkStore buildBookmark(ElementDetail detail,Context context) {
        if (detail == null)
            return null;
        String fileName = (BookInfoBean.preViewBook ? "preView_" : "") + detail.getDocumentId();
        if (detail.getDocumentId() == null)
            return null;
        return new MarkStore(context, fileName);
    }
    /**
     * Returns only kind-3 annotations, through getAnnotations, keyed by the document id.
     */
    @Override
    public ArrayList<Annotation> buildChapterList(Context context, ElementDetail detail) {
        return getAnnotations(context, detail.getDocumentId());
    }
    /**
     * A readerType of 2 passes false to syncBrightness; every other type passes true.
     */
    @Override
    public void onDataLoaded(int readerType,Context context,BrightnessController brightnessController) {
        if (readerType == 2) {
            ReaderLightView.syncBrightness(context, false,brightnessController);
        } else {
            ReaderLightView.syncBrightness(context, true,brightnessController);
        }
    }
    /**
     * The previous mode is read before getDisplayMode can change it. The index is then rescaled
     * from the old layout into the new one. Example: 10 pages, SINGLE index 5, large landscape
     * gives SINGLEFIRST_DOUBLE with 6 spreads; 5/10 × 6 = 3, so the result is (3,
     * SINGLEFIRST_DOUBLE).
     */
    @Override
    public Pair<Integer, PageStyle> getCachedPage(Context context, int index) {
        PageStyle priviousMode = state.mode;
        PageStyle currentMode = getDisplayMode(DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT, DeviceUtils.isLargeScreen(context));

        int totalPageNumber = state.page.pages.size();
        int totalNodes = getPageOffset(priviousMode, totalPageNumber);

        int pageNumber = getSpreadIndex(currentMode, index, totalNodes);
        return new Pair<>(pageNumber, currentMode);
    }
    /**
     * Goes from view index to reading-order spread, then to list index, then adds 1. With 10 pages
     * in SINGLE, index 0 gives 10 for direction "0" and 1 for direction "1".
     */
    @Override
    public int resolvePageIndex(PageStyle mode, String direction, int pageCount, int index) {
        return toListIndex(mode, findPageByPath(direction, index, pageCount, mode), pageCount) + 1;
    }
    /**
     * Renders synchronously on the caller's thread with the current mode and page list.
     */
    @Override
    public Bitmap decodeBitmap(Context context, int viewIndex, int totalPages, BitmapTool bitmapTool) {
        PageStyle gotMode = state.mode;
        PagesModel layout = state.page;
        return renderBitmap(context, viewIndex, totalPages, layout, layout.pages, gotMode, bitmapTool);
    }
    /**
     * Shows the 1-based page and the list size in the bottom toolbar.
     */
    @Override
    public void setCurrentPage(int index) {
        PagesModel page = state.page;
        ElementDetail detail = page.book;
        int pageCount = page.pages.size();
        int rawCount = resolvePageIndex(state.mode,detail.getDirection(), pageCount,index);
        ((QuadeRoPreviewActivity) view).bottomToolbar.setPagesText(69905, 0,rawCount, pageCount);
    }
    /**
     * Clamps the index into [0, pageCount - 1] and applies the current style with the spread count
     * for that style. A one-page book also resets progress to (0, 1). With an empty list the index
     * ends at -1.
     */
    @Override
    public void setBrightness(int modeIndex) {
        if (state.page.pages.size() == 1 ) {
            ((QuadeRoPreviewActivity) view).setCurrentPageProgress(0, 1);
        }

        int pageCount = state.page.pages.size();
        modeIndex = modeIndex < 0 ? 0 : modeIndex; // 保底防下溢
        modeIndex = modeIndex >= pageCount ? pageCount - 1 : modeIndex; // 保底防上溢

        // 计算总页数
        int rawPageNum = getPageOffset(state.mode, pageCount);

        ((QuadeRoPreviewActivity) view).applyPageStyle(state.mode, modeIndex, rawPageNum);
    }
    /**
     * Only reports the chosen style to analytics; it does not change state.mode. An unknown style
     * is reported with an empty label.
     */
    @Override
    public void applyDisplayMode(Context context, PageStyle mode) {
        String pageSpread = mode == PageStyle.SINGLE ? "單頁" : mode == PageStyle.SINGLEFIRST_DOUBLE ? "單頁接雙頁" : mode == PageStyle.DOUBLE ? "雙頁" : "";
        AnalyticsTracker analytics = AnalyticsTracker.getInstance();
        String eventCategory = CategoryManager.getInstance().getCategoryPath(state.page.book.getCategoryId());
        String eventLabel = state.page.book.getTitle();
        String pageSetting = "設定/頁面顯示/" + pageSpread;
        analytics.sendEvent(context, eventCategory, AnalyticsTracker.buildPageTitle(2, pageSetting), eventLabel);
    }
    /**
     * Returns silently while the state is incomplete. It saves the 1-based page through
     * saveAndShutdown, together with the page model's saved value.
     */
    @Override
    public void showPageNumber(Context context, int index) {
         if (state == null || state.page == null || state.page.book == null) return;

        PagesModel pages = state.page;
        ElementDetail detail = pages.book;

        int pageNumber = pages.pages.size();
        int nowIndex = resolvePageIndex(state.mode,detail.getDirection(), pageNumber,index);

        progressManager.saveAndShutdown(context, state.page.book, state.page.saved,nowIndex);
    }
    /**
     * cancel(true) interrupts the previous task if it is already running. Index 0 skips the
     * cancel, so the first item never stops a task queued before it. The work runs on loadExecutor
     * through RenderPageTask.
     */
    @Override
    public void renderPages(Context context, PagesModel block, ArrayList<CanvasState> pages, int totalPages, int viewIndex, CanvasState data, final PageStyle mode, QuadeRoPreviewImageView imageView) {
        if (viewIndex != 0) {
            if (loadFuture != null && !loadFuture.isCancelled())
                loadFuture.cancel(true); // 非首次启动时销毁
        }
        loadFuture = loadExecutor.submit(new RenderPageTask(this, context, viewIndex, totalPages, block, pages, mode, imageView));
    }
    /**
     * Collects page file names in list order and reverses them for direction "0", storing the
     * result in thumbPaths as a side effect. If state.page holds the reversed copy made by
     * getLayout, this second reversal restores the order the pages were loaded in.
     */
    public ArrayList<String> getThumbPaths() {
        ArrayList<String> bookThumbPaths = new ArrayList<>();
        for (int i = 0; i < state.page.pages.size(); i++) {
            bookThumbPaths.add(state.page.pages.get(i).name);
        }
        if (state.page.book.getDirection().equals("0")) {
            Collections.reverse(bookThumbPaths);
        }
        state.page.thumbPaths = bookThumbPaths;
        return bookThumbPaths;
    }

    /**
     * Carries the book and the reader type; unlike createShareIntent, it has no page or thumbnail
     * extras.
     */
    @Override
    public Intent createIntent(Context context,  Class<?> clz) {
        Intent form = new Intent();
        form.setClass(context, clz);
        form.putExtra("book", state.page.book);
        form.putExtra("reader_type_key", 69905);
        return form;
    }

    /**
     * Wires the activity's toolbars, adapter and listeners to the current book. It replaces
     * state.page with getLayout's result, so for direction "0" the list is reversed from here on,
     * and it blurs the chosen page image into the backdrop. Returns early while the state is
     * incomplete or getLayout yields null.
     */
    @Override
    public void bindPageImage(PageStyle mode, Context context, ImageView backdrop, int pageIndex) {
        if (state.page == null || state.page.pages == null || state.page.book == null) return;

        ElementDetail detail = state.page.book;

        String title = detail.getTitle() == null ? "" : state.page.book.getTitle();

        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) view;
        activity.toolBar.setBackReaderMode(title, BookInfoBean.preViewBook, 69905, new CloseClickListener(activity));
        activity.toolBar.setSearchClickListener(new SearchClickListener(activity));
        // Must be set before getLayout and the adapter read the mode.
        state.mode = mode;
        PagesModel layout = getLayout();
        if (layout == null) {
            return;
        }
        state.page = layout;
        boolean isLeftBook = layout.book.getDirection().equals("1");
        PageStyle pageStyle = state.mode;
        ArrayList<CanvasState> pages = state.page.pages;
        String documentId = state.page.book.getDocumentId();
        PageAdapter adapter = activity.pageHolder = new PageAdapter(pageStyle, activity.thumbClickListener, activity.context, pages, documentId);
        activity.recyclerView.setAdapter(adapter);
        activity.recyclerView.addOnScrollListener(activity.scrollListener);
        activity.bottomToolbar.setSmallPreviewListener(new ThumbnailClickListener(activity));
        activity.bottomToolbar.setReaderContentListener(new TocClickListener(activity));
        activity.bottomToolbar.setPageStyle(pageStyle);
        activity.bottomToolbar.setIsLeftBook(isLeftBook);
        // Removing the pending tip before posting a new one keeps at most one LastPageTip queued;
        // it runs 1000 ms later.
        if (activity.lastPageTip != null) {
            activity.delayHandler.removeCallbacks(activity.lastPageTip);
        }
        QuadeRoPreviewActivity.LastPageTip delayedRunnable = activity.lastPageTip = activity.new LastPageTip(null);
        activity.delayHandler.postDelayed(delayedRunnable, 1000L);
        activity.pageType = pageStyle;
        activity.startPositionProgress = activity.currentPage;
        activity.bottomToolbar.setToolListener(new ToolbarListener(activity));
        ReaderEventBus.getInstance().listeners.add(activity);
        activity.bottomToolbar.setFirstProgress(activity.startPositionProgress);
        activity.updateMemoryPoint(activity.startPositionProgress, activity.pageType);

        ArrayList<CanvasState> layoutPages = state.page.pages;
        // The null check uses the element at pageIndex, while the image path comes from the
        // element that toListIndex maps pageIndex to under the current mode.
        if (pageIndex < layoutPages.size() && pageIndex >= 0) {
            if (layoutPages.get(pageIndex).name == null) {
                return;
            }
            String imagePath = layoutPages.get(toListIndex(state.mode, pageIndex, state.page.pages.size())).name;

            Resources resources = context.getResources();
            BugReportLogger.log("ReaderApp", "BitmapTool::FileToBitmap  Enter");
            Bitmap icon = null;
            File file = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A missing file is replaced by the transparent drawable, decoded at 1/10 size, so the
            // blur step still gets a bitmap.
            if (!file.exists()) {
                // 文件不存在时用透明图占位
                options.inSampleSize = 10;
                icon = BitmapFactory.decodeResource(resources, R.drawable.transparent, options);
            } else {
                BitmapFactory.Options nativeOptions = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inSampleSize = 8;
                options.inJustDecodeBounds = true;
                try {
                    // Sets a field by reflection. When the field is absent or inaccessible on the
                    // platform, the exception is only printed and decoding continues.
                    BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(nativeOptions, true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                if (imagePath != null) {
                    // Decodes the whole file with default options.
                    icon = BitmapFactory.decodeFile(imagePath);
                }
            }

            CommonUtils.blurIntoView(backdrop, icon);

            // Preview mode adds a purchase bar. Channel id "0" means a single-book preview: a
            // price other than "0" shows the buy title and the NT price, otherwise an empty title
            // and the add-to-shelf label. Any other channel id shows the channel buy text and
            // subscribe.
            if (BookInfoBean.preViewBook) {
                ElementDetail entity = state.page.book;
                Pair<String, String> strPair;
                if (entity.getChannelId() != null && entity.getChannelId().equals("0")) {
                    // 单本试阅状态
                    if (entity.getPrice() != null && !entity.getPrice().equals("0")) {
                        strPair = new Pair<>(context.getResources().getString(R.string.buyToolBarTitle1), context.getString(R.string.NT) + entity.getPrice());
                    } else {
                        strPair = new Pair<>("", context.getResources().getString(R.string.addtomyshelf));
                    }
                } else {
                    strPair = new Pair<>(context.getResources().getString(R.string.buychennelnow), context.getResources().getString(R.string.subscribe));
                }
                String content = strPair.first;
                String buttonText = strPair.second;
                ((ViewStub) activity.findViewById(R.id.vs_reader_privew_bar)).inflate();
                activity.actionButton = (Button) activity.findViewById(R.id.btn_preview_to_buy);
                activity.pageTextView = (TextView) activity.findViewById(R.id.tv_preview_content);
                activity.actionButton.setText(buttonText);
                activity.pageTextView.setText(content);
                activity.actionButton.setOnClickListener(activity.thumbClickListener);
            }
        }

    }
    @Override
    public void updateLayout(PagesModel result) {
        // Replaces the page model without reversing it; any reversal for direction "0" happens
        // only in getLayout.
        state.page = result;
    }
    /**
     * Returns the "nowpage" extra for the accepted request codes, and -1 for any other code, a
     * missing extra or a value of -1.
     */
    @Override
    public int handleResult(int requestCode, Intent result) {
        if (requestCode != 34952 && requestCode != 39321 && requestCode != 34952 && requestCode != 13107) {
            return -1;
        }
        if (result != null && result.hasExtra("nowpage")) {
            int nowPage = result.getIntExtra("nowpage", -1);
            if (nowPage == -1) {
                return -1;
            }
            return nowPage;
        }

        return -1;
    }
    /**
     * Maps a spread index back to a list index. DOUBLE takes 2v + 1 for either parity, and
     * SINGLEFIRST_DOUBLE takes 2v; both cap at the last index. Examples: 9 pages DOUBLE v = 4
     * gives 9, capped to 8; 10 pages SINGLEFIRST_DOUBLE v = 5 gives 9. Any other style, including
     * null, gives 0.
     */
    public int toListIndex(PageStyle style, int viewIndex, int totalNodes) {
        if (style == PageStyle.SINGLE) {
            return viewIndex;
        }
        if (style == PageStyle.DOUBLE) {
            if (totalNodes % 2 == 0) {
                int index = viewIndex * 2 + 1;
                return index >= totalNodes ? totalNodes - 1 : index;
            }
            int index = viewIndex * 2 + 1;
            return index >= totalNodes ? totalNodes - 1 : index;
        }
        if (style == PageStyle.SINGLEFIRST_DOUBLE) {
            if (totalNodes % 2 == 0) {
                int index = viewIndex * 2;
                return index >= totalNodes ? totalNodes - 1 : index;
            }
            if (viewIndex == 0) {
                return 0;
            }
            int index = viewIndex * 2;
            return index >= totalNodes ? totalNodes - 1 : index;
        }
        return 0;
    }
    /**
     * True only on a large screen, at index 0 for direction "0" or at the last index for direction
     * "1"; any other direction string gives false.
     */
    @Override
    public boolean shouldShowPage(boolean isLargeScreen, int index) {
        PagesModel page = state.page;
        ElementDetail detail = page.book;
        ArrayList<CanvasState> pages = page.pages;

        return isLargeScreen && (
                (detail.getDirection().equals("0") && index == 0) ||
                        (detail.getDirection().equals("1") && index == pages.size() - 1)
        );
    }
    /**
     * Counts spreads. SINGLE has one per page, and DOUBLE rounds up (10 gives 5, 9 gives 5). Every
     * other style, including SINGLEFIRST_DOUBLE and null, gives n / 2 + 1 for even n and (n + 1) /
     * 2 for odd n, so 10 pages give 6, 9 give 5, and 0 pages give 1.
     */
    @Override
    public int getPageOffset(PageStyle mode, int pageNumber) {
        if (mode == PageStyle.SINGLE) {
            return pageNumber;
        } else if (mode == PageStyle.DOUBLE) {
            int num = pageNumber / 2 ;
            num = pageNumber % 2 + num;
            return num;
        }
        int num = (pageNumber % 2);
        if (num == 0) {
            return num + 1 + pageNumber / 2;//偶数页面
        }
        return num + pageNumber / 2;
    }
    /**
     * Removes every occurrence of both strings from each entry, first deleteString and then
     * newString. Null entries are dropped, and the order is kept.
     */
    @Override
    public ArrayList<String> filterPaths(ArrayList<String> bookList, String deleteString, String newString) {

        ArrayList<String> searchSource = new ArrayList<>();
        for (String book : bookList) {
            if (book == null) {
                continue;
            }

            if (book.contains(deleteString)) {
                book = book.replace(deleteString, "");
            }
            if (book.contains(newString)) {
                book = book.replace(newString, "");
            }
            searchSource.add(book);
        }
        return searchSource;
    }
    /**
     * The index is a spread index and totalPages is the spread count. An empty list gives null,
     * and any exception, including an index past the list from the first get, returns null.
     * Two-page spreads load the left and right files, join them, and recycle both inputs, so
     * combineImages must return a separate bitmap.
     */
    public Bitmap renderBitmap(Context context, int index, int totalPages, PagesModel layout, ArrayList<CanvasState> filePaths, PageStyle mode, BitmapTool bitmapTool) {
        try {
            Bitmap bitmap = null;

            if (filePaths.isEmpty()) {
                return bitmap;
            }
            CanvasState filePath = filePaths.get(index);
            if (mode == PageStyle.SINGLE) {
                bitmap = bitmapTool.loadBitmapFromFile(context.getResources(), filePath.name, mode);
            } else if (mode == PageStyle.SINGLEFIRST_DOUBLE) {
                CanvasState filePath1;
                CanvasState filePath2;

                // Even count: the first and last spreads are lone pages. Spread i pairs list 2i on
                // the right with 2i - 1 on the left; with 10 pages, spread 2 uses 4 and 3.
                if (filePaths.size() % 2 == 0) {
                    if (index == 0 || index == totalPages - 1) { // 起始页和尾页
                        CanvasState copy = index == 0 ? filePaths.get(0) : filePaths.get(filePaths.size() - 1); // 获取起始/尾页文件路径
                        return bitmapTool.loadBitmapFromFile(context.getResources(), copy.name, mode);
                    } else {
                        int cNum = 2 * index;
                        filePath1 = filePaths.get(cNum);
                        filePath2 = filePaths.get(cNum - 1);
                    }
                } else {
                    // Odd count: the lone edge is spread 0 for direction "1" and the last spread
                    // for direction "0". Direction "0" pairs 2i + 1 (right) with 2i (left), and
                    // direction "1" pairs 2i with 2i - 1.
                    if ((index == 0 && layout.book.getDirection().equals("1")) || (index == totalPages - 1 && layout.book.getDirection().equals("0"))) { // 右向翻起始页和尾页
                        CanvasState copy = index == 0 ? filePaths.get(0) : filePaths.get(filePaths.size() - 1); // 获取起始/尾页文件路径
                        return bitmapTool.loadBitmapFromFile(context.getResources(), copy.name, mode);
                    } else {
                        if (layout.book.getDirection().equals("0")) {
                            int cNum = 2 * index;
                            filePath1 = filePaths.get(cNum + 1);
                            filePath2 = filePaths.get(cNum);
                        } else {//左向翻
                            int cNum = 2 * index;
                            filePath1 = filePaths.get(cNum);
                            filePath2 = filePaths.get(cNum - 1);
                        }
                    }
                }
                Bitmap bitmapLeft = bitmapTool.loadBitmapFromFile(context.getResources(), filePath2.name, mode);
                Bitmap bitmapRight = bitmapTool.loadBitmapFromFile(context.getResources(), filePath1.name, mode);
                bitmap = bitmapTool.combineImages(bitmapLeft, bitmapRight);
                if (bitmapLeft != null) {
                    bitmapLeft.recycle();
                }
                if (bitmapRight != null) {
                    bitmapRight.recycle();
                }
            } else if (mode == PageStyle.DOUBLE) {
                try {
                    // Even count: spread i shows 2i on the left and 2i + 1 on the right. If 2i + 1
                    // is past the end, the left bitmap alone is returned.
                    if (filePaths.size() % 2 == 0) {
                        CanvasState filePath1 = null;
                        int cNum = 2 * index;
                        filePath1 = filePaths.get(cNum);
                        Bitmap bitmapLeft = bitmapTool.loadBitmapFromFile(context.getResources(), filePath1.name, mode);

                        if (cNum + 1 > filePaths.size() - 1) {
                            bitmap = bitmapLeft;
                        } else {
                            CanvasState filePath2 = filePaths.get(cNum + 1);
                            Bitmap bitmapRight = bitmapTool.loadBitmapFromFile(context.getResources(), filePath2.name, mode);
                            bitmap = bitmapTool.combineImages(bitmapLeft, bitmapRight);
                            if (bitmapLeft != null) {
                                bitmapLeft.recycle();
                            }
                            if (bitmapRight != null) {
                                bitmapRight.recycle();
                            }
                        }
                    } else {
                        CanvasState filePath1;
                        CanvasState filePath2;
                        // Odd count: the lone edge is spread 0 for direction "0" and the last
                        // spread for direction "1". Direction "0" pairs 2i (right) with 2i - 1
                        // (left), and direction "1" pairs 2i + 1 with 2i.
                        if ((index == totalPages - 1 && layout.book.getDirection().equals("1")) || (index == 0 && layout.book.getDirection().equals("0"))) {   // 右向翻起始页和尾页,逆向翻起始页和尾页
                            CanvasState copy = index == 0 ? filePaths.get(0) : filePaths.get(filePaths.size() - 1); // 获取起始/尾页文件路径
                            return bitmapTool.loadBitmapFromFile(context.getResources(), copy.name, mode);
                        } else {
                            if (layout.book.getDirection().equals("0")) {
                                int cNum = 2 * index;
                                filePath1 = filePaths.get(cNum);
                                filePath2 = filePaths.get(cNum - 1);
                            } else {
                                int cNum = 2 * index;
                                filePath1 = filePaths.get(cNum + 1);
                                filePath2 = filePaths.get(cNum);
                            }
                        }

                        Bitmap bitmapLeft = bitmapTool.loadBitmapFromFile(context.getResources(), filePath2.name, mode);
                        Bitmap bitmapRight = bitmapTool.loadBitmapFromFile(context.getResources(), filePath1.name, mode);
                        bitmap = bitmapTool.combineImages(bitmapLeft, bitmapRight);
                        if (bitmapLeft != null) {
                            bitmapLeft.recycle();
                        }
                        if (bitmapRight != null) {
                            bitmapRight.recycle();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // 设置高亮目标文字
    @Override
    public SpannableString highlightText(String bookName, String keyword, int color) {//搜索点亮文字
        SpannableString spannableText = null;
        int start;
        if (bookName.contains(keyword)) {
            start = bookName.lastIndexOf(keyword);
            int end = start + keyword.length();
            spannableText = new SpannableString(bookName);
            if (start != end) {
                spannableText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableText;
    }

    /**
     * A shown mark uses the filled drawable. When the "reader_already_use_bookmark" setting is
     * true the method returns null; otherwise it returns the tip drawable. A null settings store
     * counts as not used.
     */
    public static Bitmap getBookmarkBitmap(Context context, ScaledBitmapLoader bitmap, boolean isShowMemory, int type) {
        if (isShowMemory) {
            return drawMarkBitmap(context, bitmap, type, "markBitmap", R.drawable.reading_bookmark);
        }
        new PreferenceStore(context);
        SharedPreferences settingPrefs = PreferenceStore.settingPrefs;
        if (settingPrefs != null ? settingPrefs.getBoolean("reader_already_use_bookmark", false) : false) {
            return null;
        }
        return drawMarkBitmap(context, bitmap, type, "emptyMarkBitmap", R.drawable.reading_bookmark_tips);
    }
    /**
     * The first call for a cache key stores a scaled bitmap. Later calls rescale that cached
     * bitmap to the requested width. type is the width in dp, and the height keeps the aspect
     * ratio: a 60×90 source at width 40 gets height 60.
     */
    public static Bitmap drawMarkBitmap(Context context, ScaledBitmapLoader bitmap, int type, String markBitmap, int reading_bookmark) {
        Bitmap cur = null;
        if (!BitmapCache.getInstance().bitmaps.containsKey(markBitmap)) {
            Bitmap bookmarkBitmap = BitmapFactory.decodeResource(context.getResources(), reading_bookmark);
            int dstWidth = (int) AppUtilsKt.dpToPx(context.getResources(),type);
            int dstHeight = bookmarkBitmap.getHeight() * dstWidth / bookmarkBitmap.getWidth();
            cur = bitmap.scaleBitmap(bookmarkBitmap, dstWidth, dstHeight, null);
            BitmapCache.getInstance().put(markBitmap, cur);
        } else {
            Bitmap bookmarkBitmap = BitmapCache.getInstance().get(markBitmap);
            int dstWidth = (int) (AppUtilsKt.dpToPx(context.getResources(), type));
            int dstHeight = bookmarkBitmap.getHeight() * dstWidth / bookmarkBitmap.getWidth();
            cur = bitmap.scaleBitmap(bookmarkBitmap, dstWidth, dstHeight, null);
        }
        return cur;
    }
    /**
     * Matches kind 0 at the given position. owner must be numeric text, or Integer.parseInt
     * throws. A null list gives false.
     */
    public static boolean hasNormalMark(ArrayList<Annotation> markList, int position) {
        if (markList != null) {
            for (int i = 0; i < markList.size(); i++) {
                Annotation annotation = markList.get(i);
                if (Integer.parseInt(annotation.owner) == position && annotation.kind == 0) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Matches kind 3 by comparing the owner text with the position. Unlike hasNormalMark, the list
     * must be non-null.
     */
    public static boolean hasSpecialMark(ArrayList<Annotation> markList, int position) {
        for (int i = 0; i < markList.size(); i++) {
            Annotation annotation = markList.get(i);
            if (annotation.kind == 3 && annotation.owner.equals("" + position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the view index to a spread, then to reading order, and passes the current mode as
     * the source style. Because state.mode is the same style, setPageNumber takes its proportional
     * fallback branch.
     */
    @Override
    public void setPageMode(int index) {
        PageStyle mode = state.mode;
        int pageCount = state.page.pages.size();
        setPageNumber(findPageByPath(state.page.book.getDirection(), computePageIndex(mode, index, pageCount), pageCount, mode), mode);
    }

    /**
     * Returns a status with the table of contents: 1 with the parsed list, 3 when the stored
     * content is "non", and 0 when it is still empty. Empty or "non" content triggers
     * downloadBookToc and a re-read of the same preferences, so the download must have written
     * them before it returns.
     */
    @Override
    public Pair<Integer, ArrayList<TocItem>> getPageBitmaps(Context context, ElementDetail detail) {
        String fileName = "Toc_" + detail.getProductId() + "_" + detail.getElementId();
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String content = sharedPreferences.getString("content", "");
        if (content.length() == 0) {
            // 本地没有目录时重新获取
            BookDownloadManager.getInstance();
            BookDownloadManager.downloadBookToc(detail, context);
            String newContent = sharedPreferences.getString("content", "");
            if (newContent.equals("non")) {
                return new Pair<>(3, null);
            }
            if (newContent.length() == 0) {
                return new Pair<>(0, null);
            }
            ArrayList<TocItem> list = JsonListParser.parse(newContent);
            return new Pair<>(1, list);
        }
        if (!content.equals("non")) {
            ArrayList<TocItem> list = JsonListParser.parse(content);
            return new Pair<>(1, list);
        }
        BookDownloadManager.getInstance();
        BookDownloadManager.downloadBookToc(detail, context);
        String newContent = sharedPreferences.getString("content", "");
        if (newContent.equals("non")) {
            return new Pair<>(3, null);
        }
        if (newContent.length() == 0) {
            return new Pair<>(0, null);
        }
        ArrayList<TocItem> list = JsonListParser.parse(newContent);
        return new Pair<>(1, list);
    }

    @Override
    public void setPageStyle(PageStyle mode) {
        state.mode = mode;
    }

    /**
     * Schedules the activity's PageLoader for the item at position 1000 ms later, but only if that
     * item is laid out, has the image view and lies within the page list. Every path returns
     * false.
     */
    @Override
    public boolean scrollToPage(boolean enabled, RecyclerView recyclerView, int position) {
        if (!enabled) {
            return false;
        }
        Context context = recyclerView.getContext();
        PagesModel pagesModel = state.page;
        PageStyle mode = state.mode;
        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) view;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            int jpgview = R.id.jpgview;
            if (itemView.findViewById(jpgview) != null) {
                QuadeRoPreviewImageView imageView = (QuadeRoPreviewImageView) itemView.findViewById(jpgview);
                ArrayList<CanvasState> pages = pagesModel.pages;
                if (!pages.isEmpty() && position < pages.size()) {
                    ArrayList<CanvasState> modelPages = pagesModel.pages;
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    CanvasState page = pages.get(position);
                    QuadeRoPreviewActivity.PageLoader renderTask = activity.new PageLoader(context, pagesModel, modelPages, itemCount, position, page, mode, imageView);
                    activity.handler.removeCallbacks(renderTask);
                    activity.handler.postDelayed(renderTask, 1000L);
                }
            }
        }
        return false;
    }

    /**
     * Rescales index from the layout counted for mode into state.mode. It then applies that style
     * and sets progress using the count for mode.
     */
    @Override
    public void setModeAt(int index, PageStyle mode) {
        int styleTotal = getPageOffset(mode, state.page.pages.size());
        int position = getSpreadIndex(state.mode, index, styleTotal);
        PageStyle pageStyle = state.mode;
        ((QuadeRoPreviewActivity) view).applyPageStyle(pageStyle, position, styleTotal);
        int pageIndex = findPageByPath(state.page.book.getDirection(), position, styleTotal, state.mode);
        ((QuadeRoPreviewActivity) view).setCurrentPageProgress(pageIndex, styleTotal);
    }

    /**
     * Produces 1-based page numbers for spread number p. Direction "1" gives 2p - 1 to 2p, so p =
     * 3 gives 5 to 6. Direction "0" swaps the ends, giving start 6 and end 5.
     */
    public final PageRange fillDoubleRange(String direction, PageRange pageRange, int pageNumber) {
        if (direction.equals("0")) {
            int doubled = pageNumber * 2;
            pageRange.endPage = doubled - 1;
            pageRange.startPage = doubled;
        } else {
            int doubled = pageNumber * 2;
            pageRange.startPage = doubled - 1;
            pageRange.endPage = doubled;
        }
        return pageRange;
    }

    /**
     * Returns only kind-0 annotations. loadMarks must return an ArrayList for the cast to succeed.
     */
    @Override
    public ArrayList<Annotation> getBookmarks(Context context, String name) {
        String fileName = (BookInfoBean.preViewBook ? "preView_" : "") + name;
        MarkStore markStore = new MarkStore(context, fileName);
        ArrayList<Annotation> bookList = (ArrayList<Annotation>) markStore.loadMarks();
        ArrayList<Annotation> markList = new ArrayList<>();
        for (Annotation annotation : bookList) {
            if (annotation.kind == 0) {
                markList.add(annotation);
            }
        }
        return markList;
    }

    /**
     * Same as fillDoubleRange but one page earlier, because the first page stands alone: p = 3
     * gives 4 to 5 for direction "1", and start 5, end 4 for direction "0".
     */
    public final PageRange fillShiftedRange(String direction, PageRange pageRange, int pageNumber) {
        if (direction.equals("0")) {
            int doubled = pageNumber * 2;
            pageRange.endPage = doubled - 2;
            pageRange.startPage = doubled - 1;
        } else {
            int doubled = pageNumber * 2;
            pageRange.startPage = doubled - 2;
            pageRange.endPage = doubled - 1;
        }
        return pageRange;
    }

    /**
     * Like startActivityForResult, but adds the reader type and the page scale through
     * createShareIntent. It also uses request code 1000.
     */
    @Override
    public void startActivityWithRequest(Context context, Class<?> clz, int pageNumber) {
        Intent intent = createShareIntent(pageNumber, getThumbPaths(), state.page.scale);
        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) view;
        intent.setClass(context, clz);
        activity.startActivityForResult(intent, 1000);
    }

    /*
     * 设置当前页标志
     */
    @Override
    public void setPageNumber(int rawCount,PageStyle mode) {
        // Moves the reading position rawCount from mode, the style before the change, into
        // state.mode (lastMode), which the caller has already set to the new style. Wherever
        // lastSinglePage is set, it is used to land on the spread that holds that exact page.
        // Every other combination falls back to the proportional mapping in getPageSpacing.
        int totalNum = 0;
        // lastMode is the target style and mode the source style, the reverse of what the names
        // suggest.
        PageStyle lastMode = state.mode;
        int pageCount = state.page.pages.size();
        int fpageStyleTotal = 0;
        int lastStyleTotal = getPageOffset(lastMode, pageCount);
        int currStyleTotal = getPageOffset(mode, pageCount);
        String direction = state.page.book.getDirection();
        // Remembers the single-page position when leaving SINGLE, so a later return to SINGLE can
        // land on the same page.
        if (mode == PageStyle.SINGLE) {
            lastSinglePage = rawCount;
        }
        // currStyleTotal is counted for the source style. lastHalf is true when that count is odd
        // and the direction is "0", which shifts the pairing by one page.
        boolean lastHalf = isHalfPage(currStyleTotal,direction);
        // SINGLE to DOUBLE: page r goes to spread r / 2, plus one for an odd page when lastHalf
        // holds. With 9 pages in direction "0", page 5 goes to 3; in direction "1" it goes to 2.
        if (mode == PageStyle.SINGLE && lastMode == PageStyle.DOUBLE) {
            boolean result = lastHalf && rawCount % 2 == 1;
            totalNum = rawCount / 2 + ((result ? 1 : 0));
        } else if (mode == PageStyle.SINGLE && lastMode == PageStyle.SINGLEFIRST_DOUBLE) {
            boolean result = lastHalf && rawCount % 2 == 1;
            totalNum = (rawCount + 1) / 2 - ((result ? 1 : 0));
        } else if (mode == PageStyle.DOUBLE && lastMode == PageStyle.SINGLE && lastSinglePage != -1) { // 当双页时
            if (lastHalf && (lastSinglePage / 2) == rawCount - 1) {
                totalNum = lastSinglePage;
            } else if ((lastSinglePage / 2) == rawCount) {
                totalNum = lastSinglePage;
            } else {
                totalNum = getSpreadIndex(lastMode, rawCount, currStyleTotal);
            }
        } else if (mode == PageStyle.SINGLEFIRST_DOUBLE && lastMode == PageStyle.SINGLE && lastSinglePage != -1) {
            if (lastHalf && (lastSinglePage + 1) / 2 == (rawCount + 1)) {
                totalNum = lastSinglePage;
            } else if ((lastSinglePage + 1) / 2 == rawCount) {
                totalNum = lastSinglePage;
            } else {
                totalNum = getSpreadIndex(lastMode, rawCount, currStyleTotal);
            }
        } else if (mode == PageStyle.DOUBLE && lastMode == PageStyle.SINGLEFIRST_DOUBLE && lastSinglePage != -1) {
            if (lastHalf && (lastSinglePage / 2) == rawCount - 1) {
                if (lastSinglePage % 2 == 1) {
                    fpageStyleTotal = getPageOffset(mode, currStyleTotal);
                    totalNum = (rawCount * 2 + 1) / 2 - 1;
                    if (totalNum >= fpageStyleTotal) {
                        totalNum = fpageStyleTotal - 1;
                    }
                } else {
                    totalNum = (rawCount * 2) / 2;
                }
            } else if ((lastSinglePage / 2) == rawCount) {
                if (lastSinglePage % 2 == 1) {
                    fpageStyleTotal = getPageOffset(mode, currStyleTotal);
                    totalNum = (rawCount * 2 + 1) / 2 + 1;
                    if (totalNum >= fpageStyleTotal) {
                        totalNum = fpageStyleTotal - 1;
                    }
                } else {
                    totalNum = (rawCount * 2) / 2;
                }
            } else {
                totalNum = getSpreadIndex(lastMode, rawCount, currStyleTotal);
            }

        } else if (mode == PageStyle.SINGLEFIRST_DOUBLE && lastMode == PageStyle.DOUBLE && lastSinglePage != -1) {
            if (lastHalf && (lastSinglePage + 1) / 2 == (rawCount + 1)) {
                if (lastSinglePage % 2 == 1) {
                    fpageStyleTotal = getPageOffset(mode, currStyleTotal);
                    totalNum = (rawCount * 2 + 1) / 2 + 1;
                    if (totalNum >= fpageStyleTotal) {
                        totalNum = fpageStyleTotal - 1;
                    }
                } else {
                    totalNum = (rawCount * 2) / 2;
                }
            } else if ((lastSinglePage + 1) / 2 == rawCount) {
                if (lastSinglePage % 2 == 1) {
                    totalNum = (rawCount * 2) / 2 - 1;
                    if (totalNum < 0) {
                        totalNum = 0;
                    }
                } else {
                    totalNum = (rawCount * 2) / 2;
                }
            } else {
                totalNum = getSpreadIndex(lastMode, rawCount, currStyleTotal);
            }
        } else {
            // Every other pair, including the same style on both sides, is rescaled by proportion.
            totalNum = getSpreadIndex(lastMode, rawCount, currStyleTotal);
        }
        // Landing on the last reported position only refreshes the visible pages. Otherwise the
        // style is applied with the new position and the source-style count.
        if (this.lastPosition == totalNum) { // 样式变换时同一位置时
            QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) view;
            RecyclerView recyclerView = activity.recyclerView;
            if (recyclerView != null) {
                activity.addVisiblePages(recyclerView,totalNum, null);
            }
        } else {
            PageStyle pageStyle = state.mode;
            ((QuadeRoPreviewActivity) view).applyPageStyle(pageStyle, totalNum, lastStyleTotal);
        }
        // A one-page book always reports position 0. The value is stored in lastPosition for the
        // next comparison.
        rawCount = state.page.pages.size() != 1 ? totalNum : 0;
        ((QuadeRoPreviewActivity) view).setCurrentPageProgress(rawCount,lastStyleTotal );

        lastPosition = rawCount;
    }

    /**
     * Same extras as startActivityForResult, plus the reader type and the scale.
     */
    @Override
    public Intent createShareIntent(int index, ArrayList<String> thumbPaths, float scale) {
        Intent intent = new Intent();
        intent.putExtra("book", state.page.book);
        intent.putExtra("thumbs", thumbPaths);
        intent.putExtra("reader_type_key", 69905);
        intent.putExtra("nowpage", getNowPageIndex(index));
        intent.putExtra("scale", scale);
        return intent;
    }

    /**
     * Converts a view index to reading order and then to a 0-based list index; resolvePageIndex
     * gives the same index plus 1.
     */
    public final int getNowPageIndex(int index) {
        int totalNum = state.page.pages.size();
        int realNum = findPageByPath(state.page.book.getDirection(), index, totalNum, state.mode);
        int rawCount = toListIndex(state.mode,realNum, totalNum);
        return rawCount;
    }
    // 按比例把位置换算到指定样式下
    @Override
    public int getSpreadIndex(PageStyle mode, int index, int totalNum) {
        float percent = totalNum != 0 ? (float) index / totalNum : 0.0F;
        PagesModel page = state.page;
        int total = page != null && page.pages != null ? page.pages.size() : 0;
        float fpageStyleTotal = getPageOffset(mode, total);
        float fpageStylePosition = fpageStyleTotal * percent;
        int finalProsition = new BigDecimal(fpageStylePosition).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        finalProsition = (int) fpageStyleTotal == finalProsition ? finalProsition - 1 : finalProsition;
        Context appContext = DeviceInfo.appContext;
        if (appContext != null) {
            // Logs the inputs and the result asynchronously, and only once the app context is
            // known.
            BugReportLogger.logToFileAsync(appContext, "user", "percentToChangePosition total " + total + " fpageStyleTotal " + fpageStyleTotal + " percent " + percent + " fpageStylePosition " + fpageStylePosition + " finalProsition " + finalProsition + " position " + index);
        }
        return finalProsition;
    }
    /**
     * Direction "0" mirrors the index inside the spread count for the style: 10 pages in DOUBLE
     * make 5 spreads, so index 1 becomes 3. The result is floored at 0 and capped at the count
     * itself, not at count - 1.
     */
    @Override
    public int findPageByPath(String direction, int readIndex, int totalNum, PageStyle pageStyle) {

        int pageStyleTotal = getPageOffset(pageStyle, totalNum);
        int readNum = direction.equals("0") ? pageStyleTotal - readIndex - 1 : readIndex;
        readNum = readNum < 0 ? 0 : readNum; // 保底
        readNum = readNum <= pageStyleTotal ? readNum : pageStyleTotal; // 保底
        return readNum;
    }
    /*
     * 删除对应书签并通知刷新
     */
    @Override
    public void deleteMark(Context context, Annotation data, ElementDetail book) {
        if (data.kind == 0) {
            return;
        }
        MarkStore markStore = buildBookmark(book,context);
        List<Annotation> markList = markStore.loadMarks();
        ArrayList<Annotation> hasCacheMarkList = (ArrayList<Annotation>) markList;
        for (Annotation cacheAnnotation : hasCacheMarkList) {
            if (cacheAnnotation.owner.equals(data.owner) && cacheAnnotation.kind != 0) {
                hasCacheMarkList.remove(cacheAnnotation);
                markStore.saveMarks(markList);
                // Leaving the loop right after remove keeps the for-each iterator from being
                // advanced over a modified list, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
        // 通知刷新
        ReaderEventBus.getInstance().notifyMarks(markList);
    }

    /**
     * Builds the 1-based pages shown at viewIndex. totalPages is the spread count, and pageCount's
     * parity decides whether edges stand alone. Example: SINGLEFIRST_DOUBLE, direction "1", 10
     * pages, so 6 spreads; view 2 gives page number 3 and pages 4 to 5, and view 0 gives page 1
     * alone.
     */
    @Override
    public PageRange createPageCallback(int viewIndex, int pageCount) {
        PageStyle pageStyle = state.mode;
        String direction = state.page.book.getDirection();
        int totalPages = getPageOffset(state.mode, state.page.pages.size());
        PageRange pageRange = new PageRange();
        // Direction "0" counts down from the spread count, floored at 0; direction "1" counts up
        // from 1, capped at the count.
        int pageNumber = direction.equals("0") ? (totalPages - viewIndex < 0 ? 0 : totalPages - viewIndex) : (viewIndex + 1 > totalPages ? totalPages : viewIndex + 1);
        if (pageStyle == PageStyle.SINGLE) {
            pageRange.hasTwoPages = false;
            pageRange.startPage = pageNumber;
            pageRange.endPage = pageNumber;
        } else if (pageStyle == PageStyle.SINGLEFIRST_DOUBLE) {
            if ((pageCount % 2 == 0)) { //是否偶数判断是否是首尾页
                if (viewIndex != 0 && viewIndex != totalPages - 1) {
                    pageRange.hasTwoPages = true;
                    fillShiftedRange(direction, pageRange, pageNumber);
                } else {
                    pageRange.hasTwoPages = false;
                    pageRange.startPage = pageNumber;
                    pageRange.endPage = pageNumber;
                }
            } else if ((viewIndex == 0 && direction.equals("1")) || (viewIndex == totalPages - 1 && direction.equals("0"))) {
                pageRange.hasTwoPages = false;
                pageRange.startPage = pageNumber;
                pageRange.endPage = pageNumber;
            } else {
                pageRange.hasTwoPages = true;
                fillShiftedRange(direction, pageRange, pageNumber);
            }
        } else if (pageStyle == PageStyle.DOUBLE) {
            if ((pageCount % 2 == 0)) {
                pageRange.hasTwoPages = true;
                fillDoubleRange(direction, pageRange, pageNumber);
            } else if ((viewIndex == totalPages - 1 && direction.equals("1")) || (viewIndex == 0 && direction.equals("0"))) {
                pageRange.hasTwoPages = false;
                pageRange.startPage = pageNumber;
                pageRange.endPage = pageNumber;
            } else {
                pageRange.hasTwoPages = true;
                fillDoubleRange(direction, pageRange, pageNumber);
            }
        }
        // Any other or null style returns the range with defaults: one page, start 0, end 0.
        return pageRange;
    }
    /**
     * For direction "0", startPage is the larger of the two numbers.
     */
    public class PageRange {
        public boolean hasTwoPages;
        public int startPage;
        public int endPage;
    }

    /**
     * commit writes synchronously. Nothing is written when the data store is null.
     */
    public static void savePortraitDouble(Context context, int portraitDouble) {
        new PreferenceStore(context);
        SharedPreferences sheredPrefs = PreferenceStore.dataPrefs;
        if (sheredPrefs != null) {
            sheredPrefs.edit().putInt("PORTRAIT_DOUBLE", portraitDouble).commit();
        }
    }
    /**
     * True when the spread count is odd and the direction is "0"; setPageNumber uses it to shift
     * its pairing by one page.
     */
    public final boolean isHalfPage(int fpageStyleTotal, String direction) {
        return fpageStyleTotal % 2 == 1 && direction.equals("0");
    }
    /*
     * 获取书签
     */
    @Override
    public ArrayList<Annotation> getAnnotations(Context context, String name) {
        String fileName = (BookInfoBean.preViewBook ? "preView_" : "") + name;
        MarkStore markStore = new MarkStore(context, fileName);
        ArrayList<Annotation> bookList = (ArrayList<Annotation>) markStore.loadMarks();
        ArrayList<Annotation> markList = new ArrayList<>();
        for (Annotation annotation : bookList) {
            if (annotation.kind == 3) {
                markList.add(annotation);
            }
        }
        return markList;
    }

    @Override
    public boolean canTurnPage(boolean userSeeking, int realIndex, int totalIndex) {
        if (userSeeking) {
            return false;
        }
        // Progress becomes realIndex + 1, except that a one-page book reports 0. Returns false
        // without updating when userSeeking is set.
        realIndex = (realIndex + 1) == 1 && totalIndex == 1 ? 0 : realIndex + 1;
        realIndex = state.page.pages.size() != 1 ? realIndex : 0;
        int pageNumber = state.page.pages.size();
        // Progress is reported against the spread count for the current mode, not the raw page
        // count.
        int rawNum = getPageOffset(state.mode, pageNumber);
        ((QuadeRoPreviewActivity) view).setCurrentPageProgress(realIndex, rawNum);
        return true;
    }
    /*
     * 保存页面进度
     */
    @Override
    public void saveProgress(Context context, int index) {
        if (state == null || state.page == null || state.page.book == null) return;

        PagesModel pages = state.page;
        ElementDetail detail = pages.book;

        int pageNumber = pages.pages.size();
        int rawCount = resolvePageIndex(state.mode,detail.getDirection(), pageNumber,index);
        progressManager.saveProgressAsync(context, state.page.book, rawCount);
    }
    /**
     * Only updates lastPosition, which decides whether the next setPageNumber just refreshes the
     * visible pages.
     */
    @Override
    public void setOrientation(int modeIndex) {
        lastPosition = modeIndex;
    }
    /**
     * Rebuilds the adapter for the current style and scrolls to viewIndex. It does nothing when
     * the list, the RecyclerView or the layout manager is missing, and it needs a non-null book.
     */
    @Override
    public void hideView(Context context, int viewIndex) {
        PagesModel page = state.page;
        if (page != null && page.pages != null) {
            PageStyle pageStyle = state.mode;
            String documentId = page.book.getDocumentId();
            QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) view;
            if (activity.recyclerView != null && activity.layoutManager != null) {
                PageAdapter adapter = activity.pageHolder = new PageAdapter(pageStyle, activity.thumbClickListener, context, page.pages, documentId);
                activity.recyclerView.setAdapter(adapter);
                activity.scrollToPage(context, pageStyle, activity.layoutManager, viewIndex);
            }
        }
    }
    /**
     * For a direction other than "0" it returns the same instance and sets the shared direction
     * flag to "0". For "0" it returns a reversed copy that shares the CanvasState objects and
     * carries only the pages, book and scale, and it sets the flag to "1". A new PagesModel must
     * start with a non-null pages list.
     */
    @Override
    public PagesModel getLayout() {
        PagesModel page = state.page;
        if (page == null) return null;

        ElementDetail detail = page.book;
        if (detail == null) return null;

        if (!detail.getDirection().equals("0")) {
            BookInfoBean.pdfDirection = "0";
            return page;
        }

        BookInfoBean.pdfDirection = "1";
        PagesModel copy = new PagesModel();

        int count = page.pages.size();
        for (int i = count - 1; i >= 0; --i) {
            CanvasState p = page.pages.get(i);
            copy.pages.add(p);
        }

        copy.book = detail;
        copy.scale = page.scale;
        return copy;
    }
    /**
     * Text that is not an integer gives 1, and 0 becomes 1. Values of 9001 or more drop 9001, so
     * 9005 gives 4 and 9001 gives 0.
     */
    @Override
    public int getPathIndex(String saveLocPage) {
        int nextPage = 1;
        if (AppUtils.isInteger(saveLocPage)) {
            nextPage = Integer.valueOf(saveLocPage);
            nextPage = nextPage == 0 ? 1 : nextPage;
            nextPage = nextPage >= 9001 ? nextPage - 9001 : nextPage;
        }
        return nextPage;
    }
    /**
     * Renders on loadExecutor with the arguments captured at submission, so later changes to state
     * do not affect a queued task. It then posts ShowPageTask to the presenter's handler.
     */
    public static class RenderPageTask implements Runnable {
        public final PreviewPresenter preview;
        public final Context context;
        public final int index;
        public final int total;
        public final PagesModel pagesModel;
        public final ArrayList pageList;
        public final PageStyle pageStyle;
        public final QuadeRoPreviewImageView imageView;

        public RenderPageTask(PreviewPresenter preview, Context context, int index, int total, PagesModel pagesModel, ArrayList pageList, PageStyle pageStyle, QuadeRoPreviewImageView imageView) {
            this.preview = preview;
            this.context = context;
            this.index = index;
            this.total = total;
            this.pagesModel = pagesModel;
            this.pageList = pageList;
            this.pageStyle = pageStyle;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            BitmapTool bitmapTool = new BitmapTool();
            Bitmap bitmap = preview.renderBitmap(context, index, total, pagesModel, pageList,pageStyle, bitmapTool);
            preview.handler.post(new RenderPageTask.ShowPageTask(this, bitmap));
        }

        /**
         * Runs on the handler's thread. It sets the bitmap, cancels any pending follow-up load,
         * and submits a PageLoadTask sized to the image view; getWidth and getHeight are 0 if the
         * view is not laid out yet.
         */
        public static class ShowPageTask implements Runnable {
            public final RenderPageTask renderTask;
            public final Bitmap bitmap;

            public ShowPageTask(RenderPageTask renderTask, Bitmap bitmap) {
                this.renderTask = renderTask;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                renderTask.imageView.setImageBitmap(bitmap);
                Future f = renderTask.preview.renderFuture;
                if (f != null && !f.isCancelled()) {
                    renderTask.preview.renderFuture.cancel(true);
                }
                PreviewPresenter presenter = renderTask.preview;
                ImageView imageView = renderTask.imageView;
                PageStyle styleType = renderTask.pageStyle;
                Context context = renderTask.context;
                int total = renderTask.total;
                int viewIndex = renderTask.index;
                ArrayList pages = renderTask.pageList;
                PagesModel pageModel = renderTask.pagesModel;
                int screenWidth = imageView.getWidth();
                int screenHeight = imageView.getHeight();
                presenter.renderFuture = presenter.renderExecutor.submit(new PageLoadTask(presenter, screenWidth, screenHeight, styleType, context, total, viewIndex, pages, pageModel, imageView));
            }
        }
    }
}
