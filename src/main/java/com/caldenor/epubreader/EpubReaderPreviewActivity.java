/*
 * Shows one chapter of an EPUB book as pages in a horizontal, snapping RecyclerView, and lets the
 * reader change font, Chinese conversion, page colour, text size and chapter. onCreate reads the
 * book from the launching intent, builds a GalmeLixPresenter and its PreviewState, wires the title
 * bar and bottom toolbar listeners, and in preview mode inflates a purchase bar. Most setting
 * changes and chapter jumps store new values on the book, call applyFontAndDecrypt and replace the
 * PreviewAdapter. onPageCountReady takes a measured page count, rebuilds the adapter again and
 * restores the scroll position, using flags that earlier handlers set. Results from screens this
 * activity launched arrive in onActivityResult, and most of them jump to a chapter through the
 * same rebuild path.
 */
package com.caldenor.epubreader;

import app.galmelix.BackClickListener;
import app.galmelix.BrightnessChangeListener;
import app.galmelix.FirstPageClickListener;
import app.galmelix.PageIndexClickListener;
import app.galmelix.PageInfoUpdateTask;
import app.galmelix.PreviewClickListener;
import app.galmelix.PreviewState;
import app.galmelix.SearchClickListener;
import app.galmelix.SearchOpenClickListener;
import app.galmelix.TocClickListener;
import app.galmelix.ToggleClickListener;
import app.galmelix.X86BlockNotifier;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.reader.bookmark.Bookmark;

import app.epub.PageTextSource;
import app.epub.PreviewListener;
import app.epub.SearchPageCache;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.base.BaseReaderActivity;
import com.caldenor.beans.DefaultBean;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.epubreader.view.EpubReaderSettingView;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ChannelListBean;
import com.caldenor.network.beans.sub.ChannelListDetail;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.ReaderEventBus;
import com.caldenor.quadero.view.FastScrollLinearLayoutManager;
import com.caldenor.view.ReaderBottomToolbar;

import app.util.CategoryManager;
import app.util.DeviceUtils;
import app.util.EventTracker;
import app.util.ProgressDialogHelper;
import app.util.ResultRunnable;

import app.epub.html.BookNavUtils;
import app.epub.html.ChapterHtml;
import app.epub.preview.PreviewAdapter;
import app.preview.GalmeLixPresenter;
import app.reader.tts.PreviewView;
import app.dialog.DataLoadCallback;
import app.task2.ReaderHelper;
import app.model.ItemRecordList;
import app.access.EventHub;
import app.annotation.BookmarkListFragment;
import app.network.DomainProvider;
import app.network.PreferenceStore;
import account.ResultCache;
import android.util.Pair;
import app.sync.SyncHelper;
import kotlin.Unit;
import app.callback.Callback;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The interface methods implemented below include onProgressChange for the seek bar, onNotesLoaded
 * for note events, pageCount and textForPage for page text, and getPresenter. The presenter
 * reaches this activity through its view field, which the code casts back to
 * EpubReaderPreviewActivity.
 */
public class EpubReaderPreviewActivity extends BaseReaderActivity
        implements PreviewView,
        ReaderBottomToolbar.ProgressChangeListener,
        ReaderEventBus.NoteListener,
        PageProgressListener, PreviewListener, PageTextSource {
    public boolean ready = true;
    /**
     * When true, the scroll listener skips its page-index update for one onScrolled call and then
     * clears the flag. onProgressChange and the inner-link jump in onActivityResult set it, so
     * their own positioning is not overwritten by the listener's mapping.
     */
    public boolean suppressScrollUpdate = false;
    /**
     * Holds the last page index given to updateProgress or scrollToPage. In onCreate it is still 0
     * and serves as the start of the seek bar range.
     */
    public int currentPage = 0;
    /**
     * Set by both text size buttons. The next onPageCountReady consumes it by scrolling to the
     * saved previewState.progress share of the new page count.
     */
    public boolean pendingTextSizeChange;
    /**
     * When true at the next onPageCountReady, the chapter opens at its first or last page.
     * onPageCountReady clears it at the end of its normal path, whether or not it was acted on.
     */
    public boolean pendingChapterSwitch;
    public boolean needsScrollRestore = false;
    /**
     * Set to true by the text size buttons and cleared at the start of onPageCountReady, so it is
     * true only while a re-measure is pending.
     */
    public boolean textSizeChanging = false;
    /**
     * Set by onConfigurationChanged and consumed once by updateProgress, which then installs a
     * PageIndexClickListener for the page it was given.
     */
    public boolean configurationChanged = false;
    /**
     * Set only when a notes screen returns result 1001. onSingleTapUp hands it back to the caller
     * as "isNoteDeleted".
     */
    public boolean noteDeleted = false;
    // 目前顯示預覽頁 index
    public int previewPageIndex = 0;

    //Views
    public Context context;
    /**
     * The adapter is replaced, not just notified, on every chapter reload, setting change and
     * page-count update. Each new PreviewAdapter gets the same presenter, book and
     * gestureListener.
     */
    public RecyclerView recyclerView;
    public ImageView blurBackground;
    public BaseGlobalToolBar titleBar;
    public ReaderBottomToolbar bottomToolbar;
    public Button previewBuyButton;
    public TextView previewContentText;
    /**
     * Horizontal and not reversed. The scrollToPosition helper uses it for every programmatic
     * jump.
     */
    public FastScrollLinearLayoutManager layoutManager;
    //Data Adapter
    public NAEpubbook book;
    public GalmeLixPresenter presenter;
    public PreviewAdapter pageAdapter;
    /**
     * Created and dismissed only through setTtsLoading. It is null whenever no loading dialog is
     * showing.
     */
    public ProgressDialogHelper ttsProgressDialog;
    public static final int DEFAULT_MODE = 0;

    /**
     * Maps RecyclerView adapter positions to page indices for the scroll listener.
     */
    public ReaderHelper scrollHelper = new ReaderHelper();

    /**
     * After each scroll, maps the first visible adapter position to a page index, stores that
     * index plus one, clamped to the chapter's pages, as the book's current page, and updates the
     * toolbar progress. The update is skipped while the presenter or epubBook is null or
     * suppressScrollUpdate is set.
     */
    public RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                    super.onScrolled(recyclerview, dx, dy);

                    if (presenter == null) return;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // This local shadows the currentPage field; the field is changed only later,
                    // through updateProgress.
                    int currentPage =
                            scrollHelper.toPageIndex(recyclerview, firstVisible);
                    GalmeLixPresenter galmeLixPresenter = presenter;
                    boolean suppressUpdate = suppressScrollUpdate;

                    if (galmeLixPresenter.epubBook != null && !suppressUpdate) {
                        int chapter = galmeLixPresenter.previewState.book.getPreviewWebviewCurrentChapterIndex();
                        int totalPages = galmeLixPresenter.epubBook.getPreviewWebviewChapterPageCount();

                        // The stored index is one past the mapped page. For example, a mapped page
                        // 2 gives 3, and with totalPages 3 the clamp below lowers it to 2.
                        int safeIndex = currentPage + 1;

                        // Special case near the start: when the second item is the last one
                        // visible and the shifted index is 1, the first page is meant, so the
                        // index drops back to 0.
                        if (lastVisible == 1 && safeIndex == 1) {
                            safeIndex = 0;
                        }

                        // clamp to [0, totalPages-1]
                        if (safeIndex <= 0) safeIndex = 0;
                        // The upper clamp runs last, so a chapter page count of 0 leaves the index
                        // at -1.
                        if (safeIndex >= totalPages) safeIndex = totalPages - 1;

                        // The chapter is passed one-based for display, while the page index stays
                        // zero-based.
                        galmeLixPresenter.epubBook.setPreviewWebviewCurrentPageIndex(safeIndex);
                        ((EpubReaderPreviewActivity) galmeLixPresenter.view)
                                .updateProgress(chapter + 1, safeIndex, totalPages);
                    }

                    // Cleared on every call, so a suppression set elsewhere covers exactly one
                    // scroll callback.
                    suppressScrollUpdate = false;
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerview, int newstate) {
                    super.onScrollStateChanged(recyclerview, newstate);
                }
            };
    /**
     * A single thread runs the onPause and onStop background tasks one at a time, in the order
     * they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Passed into every PreviewAdapter, so taps on any page reach this listener.
     */
    public GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.OnGestureListener() {
                // A tap on a page closes the preview and returns RESULT_CANCELED with the tapped
                // logical page, the current chapter, the book and the two change flags in the
                // result intent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    RecyclerView list = recyclerView;
                    if (list == null) return false;

                    View child = list.findChildViewUnder(e.getX(), e.getY());
                    // A tap that lands on no page returns false and leaves the activity open.
                    if (child == null) return false;

                    int position = recyclerView.getChildAdapterPosition(child);

                    EpubReaderPreviewActivity activity = EpubReaderPreviewActivity.this;
                    // The adapter position goes through the presenter's toLogicalPageIndex, the
                    // same conversion onCreate and onStop use, before it is sent back as "page".
                    int currentIndex = activity.presenter.toLogicalPageIndex(position);

                    Intent data = new Intent();
                    data.putExtra("page", currentIndex);
                    data.putExtra("chapter", activity.book.getPreviewWebviewCurrentChapterIndex());
                    // The result key is "EPubBook" with a capital P, unlike the "EpubBook" key
                    // that onCreate reads.
                    data.putExtra("EPubBook", activity.book);
                    data.putExtra("isNoteDeleted", activity.noteDeleted);
                    data.putExtra("isSettingChange", activity.settingChanged);
                    activity.setResult(RESULT_CANCELED, data);
                    activity.finish();

                    finish();

                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(
                        MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(
                        MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }
            };

    /**
     * Handles a Chinese conversion choice from the text settings view. It logs the choice, derives
     * a font setting from the option and the book, stores that font on the book and in
     * preferences, rebuilds the chapter assets, stores the option, rebuilds the adapter at the
     * current page, and mirrors both values on the toolbar.
     */
    public EpubReaderSettingView.TranslationOptionListener textSettingListener = option -> {
        settingChanged = true;
        GalmeLixPresenter trackingPresenter = presenter;
        EventTracker.getInstance().logTranslationSetting(
                trackingPresenter.context,
                1,
                CategoryManager.getInstance().getCategoryPath(
                        trackingPresenter.previewState.book.getBookModel().getCategoryId()),
                trackingPresenter.previewState.book.getBookModel().getTitle(),
                option);
        GalmeLixPresenter galmeLixPresenter = presenter;
        NAEpubbook epubBook = galmeLixPresenter.epubBook;
        // applyFontAndDecrypt reads the book's font setting, so the font must be stored before
        // that call. resolveFontSetting is evaluated again for preferences and the toolbar with
        // the same arguments.
        epubBook.setUserTextFontSetting(GalmeLixPresenter.resolveFontSetting(option, epubBook));
        galmeLixPresenter.dataHelper.setFontIndex(
                GalmeLixPresenter.resolveFontSetting(option, galmeLixPresenter.epubBook).getCode());
        ((EpubReaderPreviewActivity) galmeLixPresenter.view)
                .applyFontAndDecrypt(galmeLixPresenter.epubBook.getPreviewWebviewCurrentChapterIndex());
        // The option's numeric value is what goes into preferences; the option object itself goes
        // onto the book.
        galmeLixPresenter.dataHelper.setTransferIndex(option.getValue());
        galmeLixPresenter.previewState.book.setZHSTransferOptions(option);
        ((EpubReaderPreviewActivity) galmeLixPresenter.view)
                .refreshAdapter(galmeLixPresenter.epubBook.getPreviewWebviewCurrentPageIndex());
        // The toolbar keeps its own transferMode and fontType, so they are set here to match what
        // the book now holds.
        ReaderBottomToolbar toolbar = bottomToolbar;
        toolbar.transferMode = option;
        toolbar.fontType = GalmeLixPresenter.resolveFontSetting(option, presenter.epubBook);
    };
    /**
     * True once the reader changes any text or page setting here. It goes back to the caller as
     * "isSettingChange", both on a tap close and in any result intent that passes through
     * onActivityResult.
     */
    public boolean settingChanged = false;
    /**
     * Handles a font choice: it logs the event, stores the font on the book, rebuilds the chapter
     * assets for it, saves its code in preferences, rebuilds the adapter at the current page and
     * updates the toolbar's fontType.
     */
    public EpubReaderAaView.TextFontStyleListener aaViewListener = fontType -> {
        settingChanged = true;
        GalmeLixPresenter trackingPresenter = presenter;
        EventTracker.getInstance().logFontSetting(
                trackingPresenter.context,
                1,
                CategoryManager.getInstance().getCategoryPath(
                        trackingPresenter.previewState.book.getBookModel().getCategoryId()),
                trackingPresenter.previewState.book.getBookModel().getTitle(),
                fontType);
        GalmeLixPresenter galmeLixPresenter = presenter;
        galmeLixPresenter.epubBook.setUserTextFontSetting(fontType);
        ((EpubReaderPreviewActivity) galmeLixPresenter.view)
                .applyFontAndDecrypt(galmeLixPresenter.epubBook.getPreviewWebviewCurrentChapterIndex());
        galmeLixPresenter.dataHelper.setFontIndex(fontType.getCode());
        ((EpubReaderPreviewActivity) galmeLixPresenter.view)
                .refreshAdapter(galmeLixPresenter.epubBook.getPreviewWebviewCurrentPageIndex());
        bottomToolbar.fontType = fontType;
    };

    /**
     * Each colour choice reports its label, asks the presenter to apply the named style to the
     * pages, and passes the same name to the toolbar, so the page and toolbar agree on "WHITE",
     * "BLACK" or "BEIGE".
     */
    public EpubReaderAaView.PageStyleListener pageStyleListener =
            new EpubReaderAaView.PageStyleListener() {
                @Override
                public void onWhiteSelected() {
                    settingChanged = true;
                    presenter.reportAdd("白色");
                    presenter.updatePageFromJs("WHITE");
                    bottomToolbar.setEpubPageStyleType("WHITE");
                }

                @Override
                public void onBlackSelected() {
                    settingChanged = true;
                    presenter.reportAdd("黑色");
                    presenter.updatePageFromJs("BLACK");
                    bottomToolbar.setEpubPageStyleType("BLACK");
                }

                @Override
                public void onBeigeSelected() {
                    settingChanged = true;
                    presenter.reportAdd("米色");
                    presenter.updatePageFromJs("BEIGE");
                    bottomToolbar.setEpubPageStyleType("BEIGE");
                }
            };
    /**
     * Both buttons flag pendingTextSizeChange so the next onPageCountReady keeps the reader's
     * relative position. Each then steps the size through SyncHelper and sets the toolbar status,
     * using the codes noted in onCreate, before asking the presenter to update chapter progress.
     */
    public EpubReaderAaView.TextSizeControl textSizeListener = new EpubReaderAaView.TextSizeControl() {
        @Override
        public boolean isSmallerEnabled() {
            settingChanged = true;
            textSizeChanging = true;

            presenter.reportRemove("放大");
            pendingTextSizeChange = true;

            new SyncHelper().increase(
                    presenter.context.getApplicationContext()
            );
            // The status starts at 3, both enabled. It becomes 1 only when
            // presenter.hasNetworkConnection() is true, and that same value is returned.
            bottomToolbar.setTextEndSizeStatus(3);

            if (presenter.hasNetworkConnection()) {
                bottomToolbar.setTextEndSizeStatus(1);
            }

            presenter.updateChapterProgress();

            return presenter.hasNetworkConnection();
        }

        @Override
        public boolean isBiggerEnabled() {
            settingChanged = true;
            textSizeChanging = true;

            presenter.reportRemove("縮小");
            pendingTextSizeChange = true;

            new SyncHelper().decrease(
                    presenter.context.getApplicationContext()
            );
            // The status starts at 3 and becomes 2 only when presenter.hasActiveNetwork() is true,
            // and that same value is returned.
            bottomToolbar.setTextEndSizeStatus(3);

            if (presenter.hasActiveNetwork()) {
                bottomToolbar.setTextEndSizeStatus(2);
            }

            presenter.updateChapterProgress();

            return presenter.hasActiveNetwork();
        }
    };
    /**
     * onPageCountReady reads this as the direction of a pending chapter switch. True lands on the
     * last page and false on the first, in either reading direction.
     */
    public boolean ttsActive = false;
    /**
     * requestNext checks whether a chapter turn is possible in the requested direction. If so, it
     * asks the presenter for the adjacent chapter, with a size string built from the reference
     * webview, and reloads whatever chapter is current afterwards.
     */
    public ReaderBottomToolbar.ChapterClickListener
            readerBottomToolbarListener =
            new ReaderBottomToolbar.ChapterClickListener() {
                public final boolean requestNext(Context context, boolean direction) {
                    // Stays false when the activity context or presenter is missing, so
                    // requestNext returns false without turning.
                    boolean canTurn = false;

                    if (EpubReaderPreviewActivity.this.context != null) {
                        GalmeLixPresenter epubPresenter = presenter;
                        if (epubPresenter != null) {
                            NAEpubbook book = epubPresenter.epubBook;

                            // Turning backwards while already at the first chapter
                            boolean atStart = book != null
                                    && (book.isReadingDirectionRightToLeft() && !direction
                                    || !book.isReadingDirectionRightToLeft() && direction)
                                    && book.getPreviewWebviewCurrentChapterIndex() <= 0;

                            // Example: in a left-to-right book at chapter 0, direction true counts
                            // as backwards, so atStart is true and no turn happens.
                            if (!atStart) {
                                NAEpubbook book2 = presenter.epubBook;

                                // Turning forwards while at the last (or last previewable) chapter
                                boolean atEnd = book2 != null
                                        && (book2.isReadingDirectionRightToLeft() && direction
                                        || !book2.isReadingDirectionRightToLeft() && !direction)
                                        && (book2.isPreview()
                                        && book2.getPreviewWebviewCurrentChapterIndex()
                                        == book2.getGalmeLixMaxChapter()
                                        || book2.getPreviewWebviewCurrentChapterIndex()
                                        >= book2.getTotalChapters() - 1);

                                // The last-chapter test is the preview limit OR the book's final
                                // chapter, combined with the forward direction. With 10 chapters,
                                // index 9 blocks a forward turn. In a preview whose max chapter is
                                // 2, index 2 also blocks it.
                                canTurn = !atEnd;
                            }
                        }
                    }

                    if (!canTurn) {
                        return false;
                    }

                    GalmeLixPresenter epubPresenter = presenter;
                    // The size string is 0.8 times the larger reference dimension. For example,
                    // width 600 and height 1000 give "800.0". When the dimensions are equal, 0.8
                    // times the screen width of the context passed to requestNext is used.
                    int screenWidth =
                            epubPresenter.epubBook.getReferenceMainWebviewWidthFromMainEpubWebview();
                    int screenHeight =
                            epubPresenter.epubBook.getReferenceMainWebviewHeightFromMainEpubWebview();

                    String customTextSize;
                    if (screenWidth > screenHeight) {
                        customTextSize = String.valueOf(screenWidth * 0.8);
                    } else if (screenHeight > screenWidth) {
                        customTextSize = String.valueOf(screenHeight * 0.8);
                    } else {
                        customTextSize = String.valueOf(DeviceUtils.getScreenWidth(context) * 0.8);
                    }

                    GalmeLixPresenter epubPresenter2 = presenter;
                    NAEpubbook book = epubPresenter2.epubBook;

                    if (book != null) {
                        /** RTL 書模式，按下 NEXT 按鈕 */
                        if (book.isReadingDirectionRightToLeft() && direction) {
                            epubPresenter2.goToNextChapter(customTextSize);
                        }
                        /** RTL 書模式，按下 PREVIOUS 按鈕 */
                        if (epubPresenter2.epubBook.isReadingDirectionRightToLeft() && !direction) {
                            epubPresenter2.goToPrevChapter(customTextSize);
                        }
                        /** LTR 書模式，按下 NEXT 按鈕 */
                        if (!epubPresenter2.epubBook.isReadingDirectionRightToLeft() && direction) {
                            epubPresenter2.goToPrevChapter(customTextSize);
                        }
                        /** LTR 書模式，按下 PREVIOUS 按鈕 */
                        if (!epubPresenter2.epubBook.isReadingDirectionRightToLeft() && !direction) {
                            epubPresenter2.goToNextChapter(customTextSize);
                        }

                        // Whichever branch ran, the chapter index now on the book is reloaded.
                        // That resets its page count to 1 until onPageCountReady supplies the
                        // measured count.
                        int chapter = epubPresenter2.epubBook.getPreviewWebviewCurrentChapterIndex();
                        ((EpubReaderPreviewActivity) epubPresenter2.view).reloadChapter(chapter);
                    }
                    // Returns true once the checks passed, even if the book became null and
                    // nothing was reloaded.
                    return true;
                }
            };

    public EpubReaderPreviewActivity() {
        new ArrayList<>();
    }

    /**
     * Passing true builds a new dialog with the prepare-to-TTS text on the activity's context and
     * shows it. Passing false dismisses the current dialog, if any, and clears the reference. The
     * context field must already be set by onCreate.
     */
    public static void setTtsLoading(EpubReaderPreviewActivity activity, boolean isLoading) {
        if (isLoading) {
            ProgressDialogHelper dialog = activity.ttsProgressDialog = new ProgressDialogHelper();
            Context context = activity.context;
            dialog.createDialog(context,
                    context.getResources().getString(com.caldenor.library.R.string.prepareToTTS));
            activity.ttsProgressDialog.showDialog();
        } else {
            ProgressDialogHelper dialog = activity.ttsProgressDialog;
            if (dialog != null) {
                dialog.dismissDialog();
                activity.ttsProgressDialog = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The findViewById calls below look up views in this layout, so the content view must be
        // set first.
        setContentView(com.caldenor.library.R.layout.activity_epubreader_preview);

        context = this;
        titleBar = (BaseGlobalToolBar) findViewById(com.caldenor.library.R.id.title_bar);
        bottomToolbar = (ReaderBottomToolbar) findViewById(com.caldenor.library.R.id.reader_bottom_toolbar);
        recyclerView = (RecyclerView) findViewById(com.caldenor.library.R.id.recyclerview_reader_preview);
        blurBackground = (ImageView) findViewById(com.caldenor.library.R.id.iv_blur_bg);

        Intent intent = getIntent();

        if (intent.hasExtra("EpubBook")) {
            book = (NAEpubbook) intent.getSerializableExtra("EpubBook");
        }

        //Presenter
        presenter = new GalmeLixPresenter(this, this);

        NAEpubbook sourceBook = book;
        // The table of contents is parsed from the book's top path and wrapped with the book in a
        // fresh PreviewState. The presenter then uses that state's book as its epubBook.
        ItemRecordList toc = GalmeLixPresenter.parseTableOfContents(sourceBook, sourceBook.getFileTopPath());
        PreviewState previewState =
                new PreviewState(sourceBook, toc, 0.0, 0);
        this.presenter.previewState = previewState;
        this.presenter.epubBook = previewState.book;
        // Bookmarks are loaded before the adapter is built, so the first pages can show existing
        // marks.
        this.presenter.reloadBookmarks();
        layoutManager = new FastScrollLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        String title = presenter.previewState.book.getBookmodel().getTitle();

        titleBar.setBackReaderMode(
                title,
                presenter.isPreviewMode(),
                139810,
                new BackClickListener(this));

        // A SearchClickListener is always set first. Outside preview mode it is replaced by a
        // SearchOpenClickListener.
        titleBar.setSearchClickListener(new SearchClickListener(this));

        if (!presenter.isPreviewMode()) {
            titleBar.setSearchClickListener(new SearchOpenClickListener(this));
        }

        NAEpubbook previewBook = presenter.previewState.book;
        pageAdapter = new PreviewAdapter(this, context, presenter, previewBook, gestureListener);
        recyclerView.setAdapter(pageAdapter);

        // The preview opens at the page the main reader was on, converted with toLogicalPageIndex,
        // before the scroll listener is attached.
        int initialPage = previewBook.getReferenceCurrentPageIndexFromMainEpubWebView();
        int position = presenter.toLogicalPageIndex(initialPage);
        scrollToPosition(layoutManager, position);
        recyclerView.addOnScrollListener(scrollListener);

        bottomToolbar.setChapterClickListener(readerBottomToolbarListener);
        bottomToolbar.setEpubAaViewListener(pageStyleListener, textSizeListener);

        PreferenceStore dataHelper = presenter.dataHelper;
        // With no preferences helper, an empty style name goes to the toolbar.
        String pageStyleType = (dataHelper == null) ? "" : dataHelper.getReaderPageColorStyle();
        bottomToolbar.setEpubPageStyleType(pageStyleType);
        // currentPage is still 0 here, so the seek bar starts at the first page with the main
        // reader's chapter page count.
        bottomToolbar.setProgressRange(currentPage, book.getReferenceCurrentChapterPageCountFromMainEpubWebview());
        bottomToolbar.setIsLeftBook(!book.isReadingDirectionRightToLeft());
        bottomToolbar.setReaderContentListener(new TocClickListener(this));

        // Text size buttons: 1 = cannot enlarge, 2 = cannot shrink, 3 = both enabled
        int status;
        GalmeLixPresenter sizePresenter = presenter;
        // Example: if hasNetworkConnection() is false and hasActiveNetwork() is true, the status
        // is 2. If hasNetworkConnection() is true, it is 1 whatever the other check returns.
        if (!sizePresenter.hasNetworkConnection()) {
            status = 3;
            if (sizePresenter.hasActiveNetwork()) {
                status = 2;
            }
        } else {
            status = 1;
        }
        bottomToolbar.setTextEndSizeStatus(status);

        bottomToolbar.setEpubTextSettingListener(textSettingListener);
        bottomToolbar.setEpubTextAaListener(aaViewListener);
        bottomToolbar.setProxyTextFontHUAKANGSetting(DomainProvider.getSetting(this.context, "huakang-font"));
        bottomToolbar.setReaderTTSListener(new ToggleClickListener(this));

        String language = previewBook.getLanguage();
        FontType fontType = previewBook.getUserTextFontSetting();
        TranslationOption translationOption = previewBook.getZHSTransferOptions();
        bottomToolbar.setEpubReaderTextSetting(language, fontType, translationOption);

        // Prepares fonts and media for the chapter the main reader was on.
        applyFontAndDecrypt(previewBook.getReferenceCurrentChapterIndexFromMainEpubWebview());
        previewPageIndex = previewBook.getPreviewWebviewCurrentPageIndex();

        bottomToolbar.setIvMemoryPoint(new PreviewClickListener(this));

        Context lightContext = this.context;
        ReaderBottomToolbar toolbar = bottomToolbar;
        if (toolbar != null) {
            // The brightness listener gets the activity, its context and the book.
            toolbar.setLightChangeListener(
                    new BrightnessChangeListener(this, lightContext, previewBook));
        }

        // disable specific publishers
        boolean inFont = GalmeLixPresenter.isInFontList(previewBook.getPublisherId());
        bottomToolbar.setPublishTextLangDisable(inFont);

        // Preview mode shows the purchase bar
        GalmeLixPresenter currentPresenter = presenter;

        // The purchase bar's text depends on the book. Channel "0" with a price that is neither
        // null nor "0" shows a buy title and the NT label followed by the price. Channel "0" with
        // no price or price "0" shows empty text and an add-to-shelf label. Any other channel,
        // including a null one, shows the channel purchase and subscribe labels.
        if (currentPresenter.isPreviewMode()) {
            Context ctx = currentPresenter.context;
            ElementDetail bookDetail = currentPresenter.epubBook.getBookModel();

            Pair buyToolbarData;

            if (bookDetail.getChannelId() != null && bookDetail.getChannelId().equals("0")) {
                if (bookDetail.getPrice() != null && !bookDetail.getPrice().equals("0")) {
                    buyToolbarData = new Pair<>(
                            ctx.getResources().getString(com.caldenor.library.R.string.buyToolBarTitle1),
                            ctx.getString(com.caldenor.library.R.string.NT) + bookDetail.getPrice());
                } else {
                    buyToolbarData = new Pair<>("",
                            ctx.getResources().getString(com.caldenor.library.R.string.addtomyshelf));
                }
            } else {
                buyToolbarData = new Pair<>(
                        ctx.getResources().getString(com.caldenor.library.R.string.buychennelnow),
                        ctx.getResources().getString(com.caldenor.library.R.string.subscribe));
            }

            // The pair's first element is the bar's content text and the second is the button
            // label.
            String contentText = (String) buyToolbarData.first;
            String subscribeText = (String) buyToolbarData.second;
            EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) currentPresenter.view;

            // The bar lives in a ViewStub and is inflated only in preview mode. Outside preview
            // mode previewBuyButton and previewContentText stay null.
            ViewStub previewStub = (ViewStub) activity.findViewById(com.caldenor.library.R.id.vs_reader_privew_bar);
            previewStub.inflate();

            activity.previewBuyButton = (Button) activity.findViewById(com.caldenor.library.R.id.btn_preview_to_buy);
            activity.previewContentText = (TextView) activity.findViewById(com.caldenor.library.R.id.tv_preview_content);

            activity.previewBuyButton.setText(subscribeText);
            activity.previewContentText.setText(contentText);

            // buyClickListener is declared below onCreate but is a field initializer, so it
            // already exists when onCreate runs.
            activity.previewBuyButton.setOnClickListener(activity.buyClickListener);
        }
        bottomToolbar.setReaderType(2);
        bottomToolbar.setMode(2);

        // Seek bar moves reach onProgressChange.
        bottomToolbar.setSeekBarListener(this);
        // Registers for note events. onDestroy removes the registration.
        ReaderEventBus.getInstance().listeners.add(this);

        // Snaps each fling or drag to a single page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        ElementDetail bookDetail = this.book.getBookModel();
        boolean preview = this.book.isPreview();

        // A separate executor runs this one task, and shutdown lets the task finish while
        // accepting no further work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(
                new X86BlockNotifier(this, this, bookDetail, preview));
        executor.shutdown();
    }

    /**
     * Chooses how the preview ends from the book's price and preview flag. The caller tells the
     * outcomes apart by result code. A priced book is sent back for the cart. A free preview is
     * sent back with a channel to subscribe to. Otherwise only a result code is returned.
     */
    public View.OnClickListener buyClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getContext() == null) return;

                    GalmeLixPresenter galmeLixPresenter = presenter;
                    Context viewContext = v.getContext();
                    boolean preview = book.isPreview();

                    ElementDetail bookmodel = galmeLixPresenter.epubBook.getBookModel();
                    EpubReaderPreviewActivity epubReaderPreviewActivity =
                            (EpubReaderPreviewActivity) galmeLixPresenter.view;

                    // A non-zero price takes precedence over the preview flag, and this branch
                    // also logs a tracking event.
                    if (bookmodel.getPrice() != null
                            && !bookmodel.getPrice().equals("0")) {
                        EventTracker.getInstance()
                                .sendEvent(
                                        viewContext,
                                        CategoryManager.getInstance()
                                                .getCategoryPath(bookmodel.getCategoryId()),
                                        "試閱加入購物車",
                                        bookmodel.getTitle());
                        Intent cartIntent = new Intent();
                        cartIntent.putExtra("EpubBook", epubReaderPreviewActivity.book);

                        epubReaderPreviewActivity.setResult(30583, cartIntent);
                        epubReaderPreviewActivity.finish();

                        return;
                    }

                    if (preview) {
                        String domain = DomainProvider.getDomain(epubReaderPreviewActivity.context);

                        ResultCache resultCache =
                                new ResultCache<>(epubReaderPreviewActivity, domain, ChannelListBean.class);

                        // Only the cached channel list is read here; no request is made.
                        Result cachedResult = resultCache.getFromCache("channels", 0);

                        ArrayList<ChannelListDetail> channelDetails = new ArrayList<ChannelListDetail>();

                        if (cachedResult != null && cachedResult.isSuccess()) {
                            ChannelListBean channelListBean = (ChannelListBean) cachedResult.getResultBean();
                            for (ChannelListDetail detail : channelListBean.getData()) {
                                // Keeps channels whose numeric id is below 10000, except id "1".
                                // For example, ids "5", "1" and "12000" leave only "5". A
                                // non-numeric id makes Integer.parseInt throw. The filtered list
                                // is stored globally through DefaultBean.
                                int idValue = Integer.parseInt(detail.getId());
                                if (idValue < 10000 && !detail.getId().equals("1")) {
                                    channelDetails.add(detail);
                                }
                            }
                            DefaultBean.setChannelListDetails(channelDetails);
                        }

                        // The book's channel is looked up in the filtered list. With no match,
                        // including when the cache was empty, the fixed channel "1" with an empty
                        // icon URL is returned.
                        ChannelListDetail channelListDetail = null;
                        for (ChannelListDetail detail : channelDetails) {
                            if (detail.getId().equals(bookmodel.getChannelId())) {
                                channelListDetail = detail;
                                break;
                            }
                        }

                        if (channelListDetail != null) {
                            Intent buyIntent = new Intent();
                            buyIntent.putExtra("channelId", channelListDetail.getId());
                            buyIntent.putExtra("channelName", channelListDetail.getChineseName());
                            buyIntent.putExtra("channelIconUrl", channelListDetail.getIconUrl());
                            buyIntent.putExtra("EpubBook", epubReaderPreviewActivity.book);

                            epubReaderPreviewActivity.setResult(1025, buyIntent);
                            epubReaderPreviewActivity.finish();
                        } else {
                            Intent buyIntent2 = new Intent();
                            buyIntent2.putExtra("channelId", "1");
                            buyIntent2.putExtra("channelName", "Prisaria");
                            buyIntent2.putExtra("channelIconUrl", "");
                            buyIntent2.putExtra("EpubBook", epubReaderPreviewActivity.book);

                            epubReaderPreviewActivity.setResult(1025, buyIntent2);
                            epubReaderPreviewActivity.finish();
                        }

                    } else {
                        epubReaderPreviewActivity.setResult(34952);
                        epubReaderPreviewActivity.finish();
                    }
                }
            };

    @Override
    public void onNotesLoaded(ArrayList<Bookmark> arrayList) {
        presenter.reloadBookmarks();
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChange(int pageIndex) {

        // Set first so the scroll caused by this jump does not overwrite the chosen page with the
        // listener's shifted index.
        suppressScrollUpdate = true;

        GalmeLixPresenter galmeLixPresenter = presenter;
        int totalPages = galmeLixPresenter.epubBook.getPreviewWebviewChapterPageCount();
        int selectedPage = pageIndex;

        // clamp
        if (selectedPage < 0) {
            selectedPage = 0;
        }

        // Example: with 8 pages a requested index of 10 becomes 7 and -2 becomes 0. With 0 pages
        // the result is -1, because this check runs last.
        if (selectedPage >= totalPages) {
            selectedPage = totalPages - 1;
        }

        galmeLixPresenter.epubBook.setPreviewWebviewCurrentPageIndex(selectedPage);
        PreviewView previewView = galmeLixPresenter.view;
        int chapter = galmeLixPresenter.previewState.book.getPreviewWebviewCurrentChapterIndex();
        ((EpubReaderPreviewActivity) previewView).scrollToPage(chapter, selectedPage, totalPages);
    }

    @Override
    public int pageCount() {
        // Counts chapters, not pages, and textForPage likewise takes a chapter index.
        return book.getTotalChapters();
    }

    @Override
    public String textForPage(int index) {
        Configuration config = getResources().getConfiguration();
        boolean isPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);

        // The orientation is read at each call, so the decrypted HTML follows the current layout.
        return book.provideDecryptedHTMLContentForEpubContentManager(index, isPortrait);
    }

    @Override
    public DataLoadCallback getPresenter() {
        // Each call builds a new presenter. Its previewState is not assigned here, so it does not
        // share the state held by the presenter field.
        return new GalmeLixPresenter(this, this);
    }

    /**
     * Resets the page count to 1 as a placeholder and makes the chapter current before preparing
     * its assets, then installs an adapter with evaluatePages set. Callers that need a specific
     * page store it in previewState.pageIndex beforehand.
     */
    public void reloadChapter(int chapterIndex) {
        book.setPreviewWebviewChapterPageCount(1);
        book.setPreviewWebviewCurrentChapterIndex(chapterIndex);

        applyFontAndDecrypt(chapterIndex);

        PreviewAdapter newAdapter =
                new PreviewAdapter(this, context, presenter, book, gestureListener);
        pageAdapter = newAdapter;
        newAdapter.evaluatePages = true;

        recyclerView.setAdapter(newAdapter);
    }

    /**
     * Prepares assets for the given chapter, then decrypts its media. Both flags need a
     * Traditional Chinese book. Settings apply when the conversion option is DONT_TRANSFER or
     * TRANSFER_ZHT, and the font flag is set when the chosen font is HUAKANG_TEXT_FONT.
     */
    public void applyFontAndDecrypt(int currentChapter) {
        GalmeLixPresenter galmeLixPresenter = presenter;
        NAEpubbook epubBook = galmeLixPresenter.epubBook;

        boolean applySettings =
                epubBook.getZHSTransferOptions() == TranslationOption.DONT_TRANSFER && epubBook.isTraditionalChinese()
                        || epubBook.getZHSTransferOptions() == TranslationOption.TRANSFER_ZHT && epubBook.isTraditionalChinese();

        NAEpubbook chapterBook = galmeLixPresenter.epubBook;
        ChapterHtml.copyAssetsToDevice(
                context,
                chapterBook,
                currentChapter,
                chapterBook.getUserTextFontSetting() == FontType.HUAKANG_TEXT_FONT
                        && chapterBook.isTraditionalChinese(),
                applySettings);
        galmeLixPresenter.epubBook.processMediaDecryption(currentChapter, true, null);
    }

    public void refreshAdapter(int currentPage) {

        // Unlike reloadChapter, the new adapter keeps its default evaluatePages and the page count
        // on the book is left as is. The parameter shadows the currentPage field, which is not
        // changed here.
        ready = true;

        PreviewAdapter adapter = pageAdapter =
                new PreviewAdapter(this, context, presenter, book, gestureListener);

        recyclerView.setAdapter(adapter);

        scrollToPosition(layoutManager, currentPage);
    }

    public void scrollToPage(int chapter, int page, int totalPage) {
        // Does nothing until onCreate has set the context and layout manager. Callers pass a
        // zero-based chapter, which becomes one-based for the page text.
        if (context != null && layoutManager != null) {
            currentPage = page;

            presenter.updatePageText(chapter + 1, page, totalPage);

            scrollToPosition(layoutManager, page);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The setting flag is added before any branch, so the 1129 and 1023 branches pass it on to
        // this activity's own caller.
        if (data != null) {
            data.putExtra("isSettingChange", settingChanged);
        }

        if (requestCode == 1000) {
            GalmeLixPresenter currentPresenter = presenter;
            if (currentPresenter == null) {
                return;
            }

            int separatorStart = 0;

            switch (resultCode) {
                // Result 0 carries a chapter and a page. The page is stored in
                // previewState.pageIndex before the reload so that onPageCountReady scrolls there.
                case 0:
                    if (data != null) {
                        int defaultIndex = BookmarkListFragment.DEFAULT_INDEX;
                        int chapterIndex = data.getIntExtra("chapter", 0);
                        int pageIndex = data.getIntExtra("page", 0);

                        currentPresenter.previewState.pageIndex = pageIndex;
                        ((EpubReaderPreviewActivity) currentPresenter.view).reloadChapter(chapterIndex);
                    }
                    break;

                case 1:
                    if (data.hasExtra("innerLink")) {
                        String link = data.getStringExtra("innerLink");

                        if (link.contains("#")) {
                            // For example, "Text/ch03.xhtml#sec2" gives target "Text/ch03.xhtml",
                            // file name "ch03.xhtml" and anchor "sec2". When the part before "#"
                            // has no "/", it is the file name whole.
                            String target = link.substring(0, link.indexOf("#"));

                            String fileName = target.substring(target.lastIndexOf("/") + 1);
                            int chapterIndex = currentPresenter.epubBook.findChapterIndexByFileName(fileName);

                            // The anchor is everything after the first "#" with all "#" characters
                            // removed. The adapter looks it up after measuring the pages.
                            String anchor = link.substring(link.indexOf("#")).replace("#", "");

                            EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) currentPresenter.view;

                            activity.book.setPreviewWebviewChapterPageCount(1);
                            activity.book.setPreviewWebviewCurrentChapterIndex(chapterIndex);

                            activity.applyFontAndDecrypt(chapterIndex);

                            PreviewAdapter newAdapter =
                                    new PreviewAdapter(activity, activity.context, activity.presenter, activity.book, activity.gestureListener);

                            activity.pageAdapter = newAdapter;
                            newAdapter.evaluatePages = true;
                            newAdapter.anchor = anchor;

                            activity.recyclerView.setAdapter(newAdapter);

                            // Set after the adapter swap so the first scroll callback from the new
                            // pages leaves the current page alone.
                            activity.suppressScrollUpdate = true;
                        } else {
                            // Without "#" the name starts at the last "/", or at 0 when there is
                            // none, and every "/" is then stripped. For example, "Text/ch05.xhtml"
                            // becomes "ch05.xhtml".
                            int separatorIndex = link.lastIndexOf("/") == -1 ?
                                    0 : link.lastIndexOf("/");

                            if (separatorIndex >= 0) separatorStart = separatorIndex;

                            String target = link.substring(link.length() <= separatorStart ? link.length() : separatorStart)
                                    .replaceAll("/", "");
                            int chapterIndex = currentPresenter.epubBook.findChapterIndexByFileName(target);

                            ((EpubReaderPreviewActivity) currentPresenter.view).reloadChapter(chapterIndex);
                        }
                    }
                    break;

                case 2:
                    // A "note" bookmark reopens its chapter at the note's percentage. "new_note"
                    // and "highlight" pass the whole bookmark to the adapter. Any other type is
                    // ignored. The chapter index arrives as a string and is parsed.
                    if (data.hasExtra("bookmark")) {
                        Bookmark recordItem = (Bookmark) data.getSerializableExtra("bookmark");
                        String indexName = recordItem.type;

                        if (indexName.equals("note")) {
                            int bookChapter = Integer.parseInt(recordItem.chapterIndex);
                            float notePosition = recordItem.getPercentage();
                            EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) currentPresenter.view;

                            activity.book.setPreviewWebviewChapterPageCount(1);
                            activity.book.setPreviewWebviewCurrentChapterIndex(bookChapter);

                            activity.applyFontAndDecrypt(bookChapter);

                            PreviewAdapter newAdapter =
                                    new PreviewAdapter(activity, activity.context, activity.presenter, activity.book, activity.gestureListener);

                            activity.pageAdapter = newAdapter;
                            newAdapter.evaluatePages = true;
                            newAdapter.percentage = notePosition;

                            activity.recyclerView.setAdapter(activity.pageAdapter);
                        } else if (indexName.equals("new_note") || indexName.equals("highlight")) {
                            int bookChapter = Integer.parseInt(recordItem.chapterIndex);
                            EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) currentPresenter.view;

                            activity.book.setPreviewWebviewChapterPageCount(1);
                            activity.book.setPreviewWebviewCurrentChapterIndex(bookChapter);

                            activity.applyFontAndDecrypt(bookChapter);

                            PreviewAdapter newAdapter =
                                    new PreviewAdapter(activity, activity.context, activity.presenter, activity.book, activity.gestureListener);

                            activity.pageAdapter = newAdapter;
                            newAdapter.evaluatePages = true;
                            newAdapter.userMark = recordItem;

                            activity.recyclerView.setAdapter(newAdapter);
                        }
                    }
                    break;

                case 1001:
                    // The returned book's reference chapter and page are used. Bookmarks are
                    // reloaded first so the rebuilt pages show the change, and noteDeleted records
                    // it for the caller.
                    if (data.hasExtra("EPubBook")) {
                        NAEpubbook returnedBook = (NAEpubbook) data.getSerializableExtra("EPubBook");
                        if (returnedBook != null) {
                            int chapterIndex = returnedBook.getReferenceCurrentChapterIndexFromMainEpubWebview();
                            int pageIndex = returnedBook.getReferenceCurrentPageIndexFromMainEpubWebView();
                            currentPresenter.reloadBookmarks();
                            currentPresenter.previewState.pageIndex = pageIndex;
                            EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) currentPresenter.view;
                            activity.noteDeleted = true;
                            activity.reloadChapter(chapterIndex);
                        }
                    }
                    break;
            }

        } else if (requestCode == 1129) {
            // Only result 11291 is forwarded, as 1024. Request 1023 below forwards any result with
            // the same data.
            if (resultCode == 11291) {
                setResult(1024, data);
                finish();
            }
        } else if (requestCode == 1023) {
            setResult(1023, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(26214);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanged = true;
        GalmeLixPresenter currentPresenter = presenter;
        // presenter.ready makes the next onPageCountReady take its relative-position branch
        // instead of the saved pageIndex path.
        currentPresenter.ready = true;

        // The page's share of the chapter is saved before reloadChapter resets the chapter page
        // count to 1. onPageCountReady can then map it onto the newly measured count.
        currentPresenter.pageCounter = currentPresenter.epubBook.getPreviewWebviewCurrentPageIndex();
        currentPresenter.previewState.progress = currentPresenter.epubBook.getPreviewWebviewChapterPageCount() != 0 ? currentPresenter.pageCounter / (double) currentPresenter.epubBook.getPreviewWebviewChapterPageCount() : 0.0;
        PreviewView view = currentPresenter.view;

        int previewWebviewCurrentChapterIndex = currentPresenter.epubBook.getPreviewWebviewCurrentChapterIndex();
        ((EpubReaderPreviewActivity) view).reloadChapter(previewWebviewCurrentChapterIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        ReaderEventBus.getInstance().listeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disables the transition animation when the activity pauses.
        overridePendingTransition(0, 0);
        Callback onEventHubFinished = new Callback() {
            @Override
            public Object invoke() {
                EventHub.getInstance().dispatchChange(true);
                return Unit.INSTANCE;
            }
        };

        // Outside preview mode, page information is updated on the shared executor. When it
        // finishes, the callback dispatches a change through EventHub.
        if (!presenter.isPreviewMode()) {
            executor.submit(new PageInfoUpdateTask(this, this, onEventHubFinished));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Prepares the search page cache for this document. If it is not complete yet, a callback
        // queued with runWhenReady refreshes the list on the UI thread.
        SearchPageCache instance = SearchPageCache.INSTANCE;
        instance.init(this, book.getDocumentId());
        if (!instance.isAllCached()) {

            ResultRunnable runnable =
                    new ResultRunnable() {
                        @Override
                        public void accept(Object data) {
                            // Any non-null result, including false, triggers the refresh.
                            if ((Boolean) data != null) {
                                runOnUiThread(
                                        new RecyclerRefreshRunnable(EpubReaderPreviewActivity.this));
                            }
                        }
                    };

            SearchPageCache.INSTANCE.runWhenReady(done -> { runnable.accept(done); return Unit.INSTANCE; });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Outside preview mode, reading progress is computed and saved on the shared executor
        // after the activity stops.
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        EpubReaderPreviewActivity activity = EpubReaderPreviewActivity.this;
                        GalmeLixPresenter galmeLixPresenter = activity.presenter;

                        if (!galmeLixPresenter.isPreviewMode()) {
                            ElementDetail elementDetail = galmeLixPresenter.epubBook.getBookmodel();

                            // Logical page over the chapter page count. For example, page 3 of 10
                            // gives 0.3. Because this is double division, a count of 0 yields
                            // Infinity or NaN rather than an exception.
                            double pageProgress = (double) galmeLixPresenter.toLogicalPageIndex(
                                    galmeLixPresenter.epubBook.getPreviewWebviewCurrentPageIndex())
                                    / galmeLixPresenter.epubBook.getPreviewWebviewChapterPageCount();

                            NAEpubbook book = galmeLixPresenter.epubBook;

                            int progress = (int) BookNavUtils.computeBookProgress(
                                    book,
                                    pageProgress,
                                    book.getPreviewWebviewChapterPageCount(),
                                    galmeLixPresenter.epubBook.getPreviewWebviewCurrentChapterIndex());

                            galmeLixPresenter.helper.updateProgress(
                                    activity,
                                    139810,
                                    elementDetail.getElementId(),
                                    progress);
                        }
                    }
                });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        SearchPageCache instance = SearchPageCache.INSTANCE;
        // The search cache is cleared only at these three trim levels.
        if (level == TRIM_MEMORY_BACKGROUND
                || level == TRIM_MEMORY_MODERATE
                || level == TRIM_MEMORY_COMPLETE) {

            instance.clearCache();
        }
    }

    public final void scrollToPosition(FastScrollLinearLayoutManager layoutManager2, int position) {
        // Every programmatic jump uses this 30 dp offset, converted to pixels.
        layoutManager2.scrollToPositionWithOffset(position, (int) DeviceUtils.dpToPixelsSystem(30.0F));
    }

    /**
     * chapter is expected one-based; callers add 1. page goes to the seek bar and page text
     * unchanged.
     */
    public void updateProgress(int chapter, int page, int totalPage) {
        bottomToolbar.setProgressRange(page, totalPage);

        presenter.updatePageText(chapter, page, totalPage);

        currentPage = page;

        // After a rotation, the first progress update installs a page-specific memory-point
        // listener and clears the flag. FirstPageClickListener is installed again at the end of
        // onPageCountReady.
        if (configurationChanged) {
            bottomToolbar.setIvMemoryPoint(new PageIndexClickListener(this, page));
            configurationChanged = false;
        }
    }

    /**
     * Receives a measured page count, stores it on the book, re-prepares the chapter, and installs
     * a fresh adapter. It then positions the pages in one of three ways: at the saved share after
     * a rotation, at the first or last page after a chapter switch, or at the saved share after a
     * text size change. Otherwise it shows previewState.pageIndex.
     */
    public void onPageCountReady(int pageCount, Integer targetPage) {
        textSizeChanging = false;

        // A non-null target page replaces the saved page index before anything uses it.
        if (targetPage != null) {
            int pageIndex = targetPage;
            presenter.previewState.pageIndex = pageIndex;
        }

        book.setPreviewWebviewChapterPageCount(pageCount);
        applyFontAndDecrypt(book.getPreviewWebviewCurrentChapterIndex());
        PreviewAdapter adapter = pageAdapter =
                new PreviewAdapter(this, context, presenter, book, gestureListener);
        recyclerView.setAdapter(adapter);

        GalmeLixPresenter galmeLixPresenter = presenter;

        // After a configuration change keep the same relative position in the chapter
        if (galmeLixPresenter.ready) {
            // The old page's share of the old page count, saved by onConfigurationChanged, is
            // applied to the new count. For example, page 6 of 12 with pageCount 10 gives
            // 10 * 0.5 = 5. A zero old count yields page 0 instead of dividing by zero.
            int targetIndex = (int) (pageCount * galmeLixPresenter.previewState.progress);
            PreviewView previewView = galmeLixPresenter.view;
            int chapter = galmeLixPresenter.epubBook.getPreviewWebviewCurrentChapterIndex();
            ((EpubReaderPreviewActivity) previewView).scrollToPage(chapter, targetIndex, pageCount);
            // This early return skips the chapter-switch and text-size handling, so those flags
            // stay as they were for a later call.
            presenter.ready = false;
            return;
        }

        // The default path shows the saved previewState.pageIndex, which earlier result handlers
        // set before reloading.
        PreviewView previewView = galmeLixPresenter.view;
        int chapterNumber = galmeLixPresenter.epubBook.getPreviewWebviewCurrentChapterIndex() + 1;
        int savedPageIndex = galmeLixPresenter.previewState.pageIndex;
        EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) previewView;
        activity.updateProgress(chapterNumber, savedPageIndex, pageCount);
        FastScrollLinearLayoutManager manager = activity.layoutManager;
        if (manager != null) {
            activity.scrollToPosition(manager, savedPageIndex);
        }

        // A chapter turn starts on the first or last page depending on direction
        if (pendingChapterSwitch && bottomToolbar != null) {
            GalmeLixPresenter switchPresenter = presenter;
            // Example: with 12 pages, true sets page 11 and false sets page 0, in either reading
            // direction.
            boolean direction = ttsActive;
            PreviewView switchView = switchPresenter.view;
            int nextChapterNumber = switchPresenter.epubBook.getPreviewWebviewCurrentChapterIndex() + 1;
            NAEpubbook currentBook = switchPresenter.epubBook;
            int pageIndex;
            if (currentBook == null) {
                pageIndex = 0;
            } else {
                if (currentBook.isReadingDirectionRightToLeft() && direction) {
                    currentBook.setPreviewWebviewCurrentPageIndex(currentBook.getPreviewWebviewChapterPageCount() - 1);
                }
                if (currentBook.isReadingDirectionRightToLeft() && !direction) {
                    currentBook.setPreviewWebviewCurrentPageIndex(0);
                }
                if (!currentBook.isReadingDirectionRightToLeft() && direction) {
                    currentBook.setPreviewWebviewCurrentPageIndex(currentBook.getPreviewWebviewChapterPageCount() - 1);
                }
                if (!currentBook.isReadingDirectionRightToLeft() && !direction) {
                    currentBook.setPreviewWebviewCurrentPageIndex(0);
                }
                pageIndex = currentBook.getPreviewWebviewCurrentPageIndex();
            }
            EpubReaderPreviewActivity switchActivity = (EpubReaderPreviewActivity) switchView;
            switchActivity.updateProgress(nextChapterNumber, pageIndex, pageCount);
            FastScrollLinearLayoutManager switchManager = switchActivity.layoutManager;
            if (switchManager != null) {
                switchActivity.scrollToPosition(switchManager, pageIndex);
            }
            // Called only after a chapter switch, so the seek bar reflects the newly chosen page.
            bottomToolbar.refreshSeekState();
        }
        pendingChapterSwitch = false;

        // After a text size change keep the same relative position in the chapter
        if (pendingTextSizeChange) {
            FastScrollLinearLayoutManager sizeManager = layoutManager;
            if (sizeManager != null) {
                GalmeLixPresenter sizePresenter = presenter;
                if (sizePresenter != null) {
                    PreviewState state = sizePresenter.previewState;
                    double progress = state.progress;
                    // Here the page is rounded, whereas the rotation branch truncates. For
                    // example, progress 0.25 with 9 pages gives round(2.25) = 2.
                    scrollToPosition(sizeManager,
                            (int) Math.round(state.book.getPreviewWebviewChapterPageCount() * progress));
                    pendingTextSizeChange = false;
                }
            }
        }

        // Restores the default memory-point action and updates the seek arrows for the last
        // chapter and the reading direction.
        bottomToolbar.setIvMemoryPoint(new FirstPageClickListener(this));
        Boolean leftBook = !book.isReadingDirectionRightToLeft();
        bottomToolbar.updateSeekArrows(presenter.isLastChapter(), leftBook);
    }

    @Override
    public int getLayoutResId() {
        return 2;
    }

    /** Set by the bottom toolbar when a chapter arrow was used to turn the chapter. */
    public boolean chapterArrowUsed;
}
