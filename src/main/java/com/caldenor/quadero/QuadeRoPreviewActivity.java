/*
 * Abstract base for a horizontal page-preview reader, driven by a presenter that renders pages,
 * tracks progress and decides display mode. onCreate needs a PagesModel already held by the
 * ImageCache singleton and closes the screen without one. Otherwise it sets up a horizontal
 * RecyclerView with page snapping, scrolls to the requested page and starts a PreviewNoticeTask in
 * the background. The scroll listener, seek bar, page-style switches and configuration changes all
 * update shared state: currentPage, pendingLoad, userSeeking and visiblePages. Subclasses supply
 * openBook.
 */
package com.caldenor.quadero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.base.BaseReaderActivity;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.view.FastScrollLinearLayoutManager;
import com.caldenor.quadero.view.QuadeRoPreviewImageView;
import com.caldenor.quadero.view.QuadeRoSettingView;
import com.caldenor.view.ReaderBottomToolbar;

import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.reader2.PreviewNoticeTask;

import app.ink.CanvasState;
import app.ink.PageState;
import app.ink.PagesModel;

import com.caldenor.quadero.PageStyle;

import pdf.model.ReaderView;

import com.caldenor.quadero.adapter.PageAdapter;

import app.bookmark.Annotation;

import app.cache.ImageCache;

import quadero.PreviewPresenter;
import quadero.ReaderPresenter;

import app.task2.ReaderHelper;

public abstract class QuadeRoPreviewActivity extends BaseReaderActivity implements ReaderView, ReaderBottomToolbar.ProgressChangeListener, QuadeRoSettingView.DoublePageListener, ReaderEventBus.MarkListener {
    /**
     * Item position of the current page, taken from the "now_page_key" extra and later from the
     * first visible item.
     */
    public int currentPage = 0;
    public PageStyle pageType = PageStyle.SINGLE;
    public Context context;
    public static final  int DEFAULT_START_POSITION = 0;
    public FastScrollLinearLayoutManager layoutManager;
    public BaseGlobalToolBar toolBar;
    public ReaderBottomToolbar bottomToolbar;
    public RecyclerView recyclerView;
    public ImageView backgroundImage, blurBackground;
    public TextView pageTextView;
    public Button actionButton;
    public PageAdapter pageHolder;
    /**
     * Positions already handed to the presenter; the scroll listener prunes it to what is on
     * screen, and refreshPageStyle empties it.
     */
    public ArrayList<Integer> visiblePages = new ArrayList<>();
    public ReaderPresenter presenter;
    public Handler handler = new Handler();
    public PageStyle lastPageType = PageStyle.SINGLE;
    /**
     * Set true by applyPageStyle, then replaced on every scroll by the value
     * presenter.scrollToPage returns.
     */
    public boolean pendingLoad = true;
    /**
     * True after a seek-bar move until applyPageStyle runs; onScrolled passes it to canTurnPage.
     */
    public boolean userSeeking = false;
    public int startPositionProgress = 0;
    public LastPageTip lastPageTip;
    public View.OnClickListener thumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getContext() != null) {
                // Acts on the static BookInfoBean.preViewBook, not on a field of this activity.
                presenter.setFullScreen(v.getContext(), BookInfoBean.preViewBook);
            }
        }
    };

    @Override
    public ReaderPresenter getPresenter() {
        // A new presenter on each call; onCreate keeps one in presenter, and PageLoader builds
        // another only if that is null.
        return new PreviewPresenter(this, new PageState());
    }


    /**
     * Position 1 is treated as a two-page spread, so it records and scrolls positions 1 then 0;
     * any other position handles only itself. Example: position 5 adds just 5.
     */
    public final void addVisiblePages(RecyclerView ar, int position, ArrayList<Integer> toAdd) {
        int pageCount = 1;
        if (position == 1) {
            pageCount = 2;
        }
        for (int i = 1; i <= pageCount; i++) {
            if (toAdd != null) {
                toAdd.add(position);
            }
            if (presenter != null) {
                presenter.scrollToPage(true, ar, position);
            }
            position--;
        }
    }

    @Override
    public void onMarksChanged(List<Annotation> marks) {
        if (pageHolder != null && recyclerView != null && !recyclerView.isComputingLayout()) {
            pageHolder.notifyDataSetChanged();
        }
    }


    public void applyPageStyle(PageStyle pageType, final int firstVisibleItemPosition, final
    int childrenCount) {
        // Does nothing before onCreate has set context and layoutManager.
        if (context == null || layoutManager == null) {
            return;
        }
        pendingLoad = true;
        currentPage = firstVisibleItemPosition;
        presenter.setCurrentPage(firstVisibleItemPosition);
        scrollToPage(context, pageType, layoutManager, firstVisibleItemPosition);
        userSeeking = false;
    }


    // Scrolls to the page with an offset that depends on orientation and page style.
    public final void scrollToPage(Context
                                      context, PageStyle pageType, FastScrollLinearLayoutManager
                                      layoutManager, int firstVisibleItemPosition) {
        int offset = 0;
        int layoutWidth = 0;
        if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                if (pageType == PageStyle.SINGLE) {
                    layoutWidth = (int) (DeviceUtils.getScreenHeight(context) * 0.4);
                } else {
                    layoutWidth = (int) (DeviceUtils.getScreenHeight(context) * 0.8);
                }
            } else {
                // Example: a screen width of 1000 px gives layoutWidth 800 and offset (1000-800)/2
                // = 100, centring the page.
                layoutWidth = (int) (DeviceUtils.getScreenWidth(context) * 0.8);
            }
            offset = (DeviceUtils.getScreenWidth(context) - layoutWidth) / 2;
        } else {
            // Example when not in portrait: a screen height of 1000 px at 2 px per dp gives
            // layoutWidth 400. The offset is then 800-80 = 720 for SINGLE, or 400+60 = 460
            // otherwise.
            layoutWidth = (int) (DeviceUtils.getScreenHeight(context) * 0.4);
            int interval = (pageType == PageStyle.SINGLE) ? 40 : 30;
            if (pageType == PageStyle.SINGLE) {
                offset = layoutWidth * 2 - (int) DeviceUtils.dpToPixelsFloat(context, interval);
            } else {
                offset = layoutWidth + (int) DeviceUtils.dpToPixelsFloat(context, interval);
            }
        }
        // The offset is measured from the RecyclerView's start padding to the item's start edge.
        layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, offset);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter == null) {
            return;
        }
        int newPageMode = presenter.handleResult(resultCode, data);
        // A result of -1 means no mode change, so the current mode stays.
        if (newPageMode == -1) {
            return;
        }
        presenter.setPageMode(presenter.handleResult(resultCode, data));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter == null) {
            return;
        }
        // currentPage is recomputed by the presenter for the new configuration before the counts
        // below use it.
        currentPage = presenter.dpToPx(this, currentPage);
        final int newCount = presenter.getPageCountForMode(startPositionProgress, lastPageType);
        updateMemoryPoint(newCount, pageType);
        bottomToolbar.seekBar.setProgress(bottomToolbar.seekBar.getProgress());
        bottomToolbar.seekBar.setMax(bottomToolbar.seekBar.getMax());
        // On large screens the style is recomputed from orientation. The old pageType goes to
        // refreshPageStyle as lastType before it is overwritten.
        if (DeviceUtils.isLargeScreen(this)) {
            boolean isPort = DeviceUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT;
            boolean isLargeScreen = DeviceUtils.isLargeScreen(this);
            PageStyle newStyle = presenter.getDisplayMode(isPort, isLargeScreen);
            refreshPageStyle(newStyle, pageType);
            pageType = newStyle;
        } else {
            presenter.hideView(context, currentPage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quadero_preview);
        // Set first, because applyPageStyle, scrollToPage and the listeners read context.
        context = this;
        toolBar=(BaseGlobalToolBar)findViewById(R.id.title_bar);
        bottomToolbar = (ReaderBottomToolbar) findViewById(R.id.reader_bottom_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_reader_preview);
        blurBackground = (ImageView) findViewById(R.id.iv_blur_bg);
        backgroundImage = (ImageView) findViewById(R.id.img_bk);
        presenter = getPresenter();
        // The model must be placed in ImageCache by whoever opens this screen. Finishing here
        // leaves layoutManager null, so later applyPageStyle calls do nothing.
        PagesModel pagesModel= (PagesModel) ImageCache.getInstance().pagesModel;
        if (pagesModel == null) {
            finish();
            return;
        }
        Intent i = getIntent();
        // "scale" defaults to 1.0, and the model takes it before updateLayout.
        float scale = i.getFloatExtra("scale", 1.0F);
        currentPage = i.getIntExtra("now_page_key", 0);
        pagesModel.scale = scale;
        presenter.updateLayout(pagesModel);
        if (bottomToolbar != null) {
            bottomToolbar.setLightChangeListener(new ReaderLightTracker(this, pagesModel, context));
        }
        // The "type" extra must be present, since its name is logged on the next line.
        pageType = (PageStyle) i.getSerializableExtra("type");
        BugReportLogger.logToFileAsync(this, "user", "QuadeRoPreviewActivity onCreate type 137 " + pageType.name());
        presenter.bindPageImage(pageType, context, blurBackground, currentPage);
        bottomToolbar.setReaderType(1);
        bottomToolbar.setMode(2);
        // Horizontal and not reversed; the PagerSnapHelper then settles each fling on a single
        // item.
        layoutManager = new FastScrollLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        scrollToPage(context, pageType, layoutManager, currentPage);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        bottomToolbar.setSeekBarListener(this);
        bottomToolbar.setDoublePagesListener(this);
        // A single-thread executor runs the notice task once; shutdown lets it finish but accepts
        // no further work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new PreviewNoticeTask(this, this, pagesModel));
        executor.shutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity as a mark listener, so the event bus no longer calls
        // onMarksChanged on it.
        ReaderEventBus.getInstance().listeners.remove(this);
    }

    @Override
    public void onProgressChange(int progress) {
        // Marks the move as user-driven for onScrolled, and stops any fling so it does not fight
        // the new position.
        userSeeking = true;
        recyclerView.stopScroll();
        presenter.setBrightness(progress);
        BugReportLogger.logToFileAsync(this, "user", "onSeekBarProgress progress " + progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets a fixed result code and finishes, but the key event still goes on to the
            // superclass.
            setResult(26214);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the exit animation, then saves currentPage through the presenter.
        overridePendingTransition(0, 0);
        presenter.saveProgress(this, currentPage);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.showPageNumber(this, currentPage);
    }

    public final void updateMemoryPoint(int index, PageStyle pageType) {
        if (bottomToolbar == null) {
            return;
        }
        // The listener captures index and style now, so a later click uses these values even if
        // they have changed since.
        bottomToolbar.setIvMemoryPoint(new MemoryPointClickListener(index, pageType), index);
    }

    public final void refreshPageStyle(PageStyle pageType, PageStyle lastType) {
        if (pageHolder == null) {
            return;
        }
        // The adapter and its renderer take the new style before the redraw, so rebound items use
        // it.
        pageHolder.pageType = pageType;
        pageHolder.pageRenderer.setPageStyle(pageType);
        pageHolder.notifyDataSetChanged();
        if (recyclerView == null) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        // Emptying the list makes the next idle scroll treat every visible page as new.
        if (visiblePages.size() != 0) {
            visiblePages.clear();
        }
        // One-based page number, matching the value the scroll listener passes to setOrientation.
        int pageNo = layoutManager.findFirstVisibleItemPosition() + 1;
        bottomToolbar.setPageStyle(pageType);
        presenter.setPageNumber(pageNo, lastType);
        presenter.hideView(context, currentPage);
        int newCount = presenter.getPageCountForMode(startPositionProgress, lastPageType);
        BugReportLogger.logError("testPreview", "nowCodePage " + currentPage + " startPositionProgress " + startPositionProgress + " lastType " + lastType);
        updateMemoryPoint(newCount, pageType);
        // Persists the style's ordinal, so reordering PageStyle changes what is stored.
        PreviewPresenter.savePortraitDouble(this, pageType.ordinal());
    }

    @Override
    public int getReaderMode() {
        return 2;
    }



    public class MemoryPointClickListener implements View.OnClickListener {
        public int progress;
        public PageStyle pageType;

        public MemoryPointClickListener(int progress, PageStyle pageType) {
            this.progress = progress;
            this.pageType = pageType;
        }

        @Override
        public void onClick(View view) {
            if (presenter == null) {
                return;
            }
            presenter.setModeAt(progress, pageType);
        }
    }




    /**
     * Runnable that renders pages startIndex to endIndex through the presenter, first creating one
     * if none exists yet.
     */
    public class PageLoader implements Runnable {

        public Context context;
        public PagesModel reader;
        public ArrayList<CanvasState> pages;
        public int startIndex;
        public int endIndex;
        public CanvasState firstPage;
        public PageStyle pageType;
        public QuadeRoPreviewImageView previewImage;

        public PageLoader(Context context, PagesModel reader, ArrayList<CanvasState> pages, int mStartIndex, int endIndex, CanvasState firstPage, PageStyle pageType, QuadeRoPreviewImageView previewImage) {
            this.context = context;
            this.reader = reader;
            this.pages = pages;
            this.startIndex = mStartIndex;
            this.endIndex = endIndex;
            this.firstPage = firstPage;
            this.pageType = pageType;
            this.previewImage = previewImage;
        }


        @Override
        public void run() {
            if (presenter == null) {
                presenter = getPresenter();
            }
            presenter.renderPages(context, reader, pages, startIndex, endIndex, firstPage, pageType, previewImage);
        }
    }

    public class LastPageTip implements Runnable {
        /**
         * The tracker argument is not kept.
         */
        public LastPageTip(ReaderLightTracker tracker) {

        }

        @Override
        public void run() {
            // Shows the last-page toast only when the presenter says currentPage qualifies for the
            // static preview book.
            if (presenter.shouldShowPage(BookInfoBean.preViewBook, currentPage)) {
                ToastUtils.showToast(context, getString(R.string.reading_lastpage),20);
            }
        }
    }
    public abstract void openBook(ElementDetail elementDetail, Context context, Activity activity);
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Starts at -1 so the first idle state always goes on to update visiblePages.
        public int lastScrollPosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // The presenter takes a one-based page, the same as in refreshPageStyle.
            presenter.setOrientation(position + 1);

            if (position == lastScrollPosition) {
                return;
            }
            lastScrollPosition = position;

            // Keep only the already loaded pages that are still visible
            ArrayList<Integer> checkList = visiblePages;
            ArrayList<Integer> toAdd = new ArrayList<>();
            // Example: with visiblePages [2] and items 4 to 5 on screen, the list becomes empty, 4
            // is missing and addVisiblePages(4) adds it. With [5,6] and items 6 to 7, it becomes
            // [6] and the method returns.
            for (int i = first; i <= last; i++) {
                if (checkList.contains(i)) {
                    toAdd.add(i);
                }
            }
            visiblePages = toAdd;

            boolean contains = visiblePages.contains(position);
            if (contains) {
                return;
            }
            addVisiblePages(recyclerView, position, visiblePages);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (presenter == null) {
                return;
            }
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Converts the first visible item to a page index before the presenter decides whether
            // a page turn is allowed.
            int pagePosition = pageOffsetCalculator.toPageIndex(recyclerView, firstVisibleItemPosition);
            presenter.canTurnPage(userSeeking, pagePosition, lastVisibleItemPosition);
            // The presenter's return value becomes the new pendingLoad.
            pendingLoad = presenter.scrollToPage(pendingLoad, recyclerView, currentPage);
        }
    };

    /**
     * Assigned after scrollListener in field order; that listener reads it only while scrolling,
     * after construction is done.
     */
    public ReaderHelper pageOffsetCalculator = new ReaderHelper();
    public Handler delayHandler = new Handler();



    /**
     * Keeps the toolbar range, the presenter and currentPage on the same page.
     */
    public void setCurrentPageProgress(int pageIndex, int pageCount) {

        bottomToolbar.setProgressRange(pageIndex,pageCount);
        presenter.setCurrentPage(pageIndex);
        currentPage=pageIndex;
    }

    // page scroller next to the bottom toolbar; ReaderBottomToolbar.setToolButtonStatus shows/hides it
    public View scroller;
}
