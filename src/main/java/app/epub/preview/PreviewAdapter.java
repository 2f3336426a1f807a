/*
 * A RecyclerView adapter that shows the pages of the current preview chapter as cards, each one an
 * NAGalmeLixWebview that is narrower than the screen so neighbouring pages peek in.
 * onCreateViewHolder and PreviewHolder size each row and its webview from the screen and from the
 * main reader webview's dimensions. onBindViewHolder sets edge margins and the bookmark icon for
 * the row. If the row's webview has finished loading, it jumps to the page. Otherwise it starts a
 * chapter load, and when evaluatePages is set it uses a page-count task chosen by the public
 * anchor, percentage and userMark fields, which the caller sets before binding.
 */
package app.epub.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.reader.bookmark.Bookmark;
import app.epub.html.BookNavUtils;
import app.epub.html.NoteStore;
import app.galmelix.PreviewState;
import app.epub.pagecount.AnchorPageCountTask;
import app.epub.pagecount.ChapterPageCountTask;
import app.epub.pagecount.PercentagePageCountTask;
import app.epub.pagecount.UserMarkPageCountTask;
import app.network.PreferenceStore;
import app.preview.GalmeLixPresenter;
import app.util.DeviceUtils;
import app.util.ViewUtils;

import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.epubReaderMVP.NAGalmeLixWebview;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview.UiPostTask;
import com.caldenor.library.R;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter {
    public final Context context;
    public NAEpubbook book;
    public GalmeLixPresenter reader;
    public PreviewState state = new PreviewState();
    public GestureDetectorCompat gestureHelper;
    public EpubReaderPreviewActivity activity;
    /**
     * When true, binding a row whose webview has not finished loading loads the chapter with a
     * page-count task instead of jumping straight to a page.
     */
    public boolean evaluatePages = false;
    /**
     * Checked first: if non-null, the anchor task wins over percentage and userMark.
     */
    public String anchor = null;
    /**
     * Used only when anchor is null.
     */
    public Float percentage = null;
    /**
     * Used only when both anchor and percentage are null; otherwise the plain chapter page-count
     * task runs.
     */
    public Bookmark userMark = null;
    public PreviewAdapter(EpubReaderPreviewActivity activity, Context ctx, GalmeLixPresenter reader, NAEpubbook book,
                          GestureDetector.OnGestureListener gl) {
        this.book = book;
        this.reader = reader;
        this.context = ctx;
        this.activity = activity;

        // Load any saved settings
        ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // get the detector
        this.gestureHelper = new GestureDetectorCompat(activity, gl);
    }
    @Override
    public int getItemCount() {
        // One item per page of the preview chapter, so the list spans a single chapter.
        return book.getPreviewWebviewChapterPageCount();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        View itemView = previewHolder.itemView;
        int itemCount = getItemCount();
        float marginDp = 15;
        // 15dp of padding on each side of every row.
        int sidePadding = DeviceUtils.dpToPixels(itemView.getContext(), (int) marginDp);
        itemView.setPadding(sidePadding, 0, sidePadding, 0);
        // the first and last pages get an extra outer margin
        int leftMargin = position == 0 ? DeviceUtils.dpToPixels(itemView.getContext(), (int) marginDp) + sidePadding : 0;
        int rightMargin = position == itemCount - 1 ? DeviceUtils.dpToPixels(itemView.getContext(), (int) marginDp) + sidePadding : 0;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Recycled rows keep their old margins, so they are reset whenever they differ; matching
        // rows skip the setLayoutParams call.
        if (layoutParams.leftMargin != leftMargin || layoutParams.topMargin != 0
                || layoutParams.rightMargin != rightMargin || layoutParams.bottomMargin != 0) {
            layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            itemView.setLayoutParams(layoutParams);
        }

        // The presenter maps the adapter position to the logical page index used for both the
        // bookmark check and navigation.
        int logical = reader.toLogicalPageIndex(position);

        SharedPreferences preferences = PreferenceStore.preferences;
        // Missing preferences count as the bookmark feature never being used.
        if(preferences == null ? false : preferences.getBoolean("reader_already_use_bookmark", false)) {
            GalmeLixPresenter presenter = this.reader;
            NAEpubbook presenterBook = presenter.epubBook;
            boolean bookmarkExists;
            if (presenterBook == null) {
                bookmarkExists = false;
            } else {
                ArrayList<Bookmark> bookmarks = presenterBook.getBookmarks();
                NAEpubbook markBook = presenter.epubBook;
                int connectionType = presenter.getConnectionType();
                // a bookmark describing the page at this position
                Bookmark mark = new Bookmark();
                mark.chapterIndex = "" + markBook.getPreviewWebviewCurrentChapterIndex();
                mark.pageIndex = "" + logical;
                // The book key joins the document id and product id with an underscore.
                mark.bookKey = markBook.getDocumentId() + "_" + markBook.getProductId();
                mark.syncState = "" + connectionType;
                // Progress comes from the main webview's page percentage, page count and chapter
                // index, not from this preview position.
                mark.progress = (float) BookNavUtils.computeBookProgress(markBook, markBook.getReferenceMainWebviewPagePercentage(),
                        markBook.getReferenceCurrentChapterPageCountFromMainEpubWebview(),
                        markBook.getReferenceCurrentChapterIndexFromMainEpubWebview());
                mark.chapterProgress = BookNavUtils.getChapterProgress(markBook);
                mark.noteId = NoteStore.findExistingNoteId(markBook.getBookmarks(), mark,
                        markBook.getReferenceCurrentChapterPageCountFromMainEpubWebview(), "bookmark");
                mark.type = "bookmark";
                bookmarkExists = NoteStore.hasDuplicateNote(bookmarks, mark,
                        presenter.epubBook.getReferenceCurrentChapterPageCountFromMainEpubWebview(), "bookmark");
            }
            // The icon is visible only when a matching bookmark already exists.
            ViewUtils.setVisibleOrGone(bookmarkExists, previewHolder.bookmarkIcon);
        } else {
            // Until the bookmark feature has been used, every page shows the icon with the tips
            // drawable.
            ViewUtils.setVisibleOrGone(true, previewHolder.bookmarkIcon);
            previewHolder.bookmarkIcon.setBackground(context.getDrawable(R.drawable.reading_bookmark_tips));
        }
        NAGalmeLixWebview epubWebview = previewHolder.webview;
        // A finished webview already holds the chapter, so it only needs to move to the logical
        // page.
        if (epubWebview.pageFinished) {
            int chapterIndex = book.getPreviewWebviewCurrentChapterIndex();
            epubWebview.gotoPageAt(chapterIndex, logical);
        } else {
            // The adapter position is stored on the webview as a string tag before any load
            // starts.
            epubWebview.setTag(String.valueOf(position));
            if(this.evaluatePages == true) {
                // The evaluate-pages listener replaces the normal one that takes the loading bar.
                previewHolder.webview.setupEvaluatePagesListener(book, activity);
                if (anchor != null) {
                    NAGalmeLixWebview previewWebview = previewHolder.webview;
                    int chapterIndex = book.getPreviewWebviewCurrentChapterIndex();
                    String markAnchor = anchor;
                    int connectionType = reader.getConnectionType();
                    // Every branch clears pageFinished and sets currentChapterIndex before
                    // loading. The UiPostTask gets the same chapter index as the load.
                    previewWebview.pageFinished = false;
                    AnchorPageCountTask task = new AnchorPageCountTask(previewWebview, chapterIndex, connectionType, markAnchor);
                    previewWebview.currentChapterIndex = chapterIndex;
                    previewWebview.requestChapterLoad(chapterIndex, new UiPostTask(previewWebview, task, chapterIndex));
                } else if(this.percentage != null) {
                    NAGalmeLixWebview previewWebview = previewHolder.webview;
                    int chapterIndex = book.getPreviewWebviewCurrentChapterIndex();
                    double percentValue = percentage.doubleValue();
                    int connectionType = reader.getConnectionType();
                    previewWebview.pageFinished = false;
                    PercentagePageCountTask task = new PercentagePageCountTask(previewWebview, chapterIndex, connectionType, percentValue);
                    previewWebview.currentChapterIndex = chapterIndex;
                    previewWebview.requestChapterLoad(chapterIndex, new UiPostTask(previewWebview, task, chapterIndex));
                } else if(this.userMark != null) {
                    NAGalmeLixWebview previewWebview = previewHolder.webview;
                    int chapterIndex = book.getPreviewWebviewCurrentChapterIndex();
                    Bookmark mark = this.userMark;
                    int connectionType = reader.getConnectionType();
                    previewWebview.pageFinished = false;
                    UserMarkPageCountTask task = new UserMarkPageCountTask(previewWebview, chapterIndex, connectionType, mark);
                    previewWebview.currentChapterIndex = chapterIndex;
                    previewWebview.requestChapterLoad(chapterIndex, new UiPostTask(previewWebview, task, chapterIndex));
                } else {
                    NAGalmeLixWebview previewWebview = previewHolder.webview;
                    int chapterIndex = book.getPreviewWebviewCurrentChapterIndex();
                    int connectionType = reader.getConnectionType();
                    previewWebview.pageFinished = false;
                    ChapterPageCountTask task = new ChapterPageCountTask(previewWebview, chapterIndex, connectionType);
                    previewWebview.currentChapterIndex = chapterIndex;
                    previewWebview.requestChapterLoad(chapterIndex, new UiPostTask(previewWebview, task, chapterIndex));
                }
            } else {
                // Without page evaluation, the normal listener receives the loading bar, and the
                // webview goes straight to the logical page.
                previewHolder.webview.setupListener(book, activity, previewHolder.loadingBar);
                previewHolder.webview.gotoPageAt(book.getPreviewWebviewCurrentChapterIndex(), logical);
            }
            // This listener is set only on this branch; a row whose webview has already finished
            // keeps the listener it got when it first loaded.
            previewHolder.touchArea.setOnTouchListener(new PageTouchListener(logical));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.epub_gallery_row, parent, false);

        // row size, narrower than the screen so the neighbouring pages peek in
        int peekWidth = (int) DeviceUtils.dpToPixelsFloat(view.getContext(), 60.0F);
        // Example at 3x density with a 1080px-wide screen: 60dp is 180px, so the row is 900px wide
        // and full screen height.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.width = parent.getWidth() - peekWidth;
        layoutParams.width = DeviceUtils.getScreenWidth(view.getContext()) - peekWidth;
        layoutParams.height = DeviceUtils.getScreenHeight(view.getContext());
        view.setLayoutParams(layoutParams);
        return new PreviewHolder(view);
    }

    /**
     * Passes every touch on a page's touch area to the shared gesture detector; the detector's
     * result tells the view whether the event was consumed.
     */
    public class PageTouchListener implements View.OnTouchListener {

        public PageTouchListener(int page) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return gestureHelper.onTouchEvent(event);
        }
    }
    /**
     * Looks up the row's views and sizes the webview to match the main reader page. It is an inner
     * class because it reads the adapter's book, context and activity.
     */
    public class PreviewHolder extends RecyclerView.ViewHolder {
        public View touchArea;
        public NAGalmeLixWebview webview;
        public ProgressBar loadingBar;
        public RelativeLayout webviewArea;
        public ImageView bookmarkIcon;
        public RelativeLayout bookmarkArea;

        public PreviewHolder(View view) {
            super(view);
            touchArea = view.findViewById(R.id.holder_touch_area);
            webview = view.findViewById(R.id.epub_webview_preview);
            loadingBar = view.findViewById(R.id.pb_loading);
            webviewArea = view.findViewById(R.id.rl_epub_area);
            bookmarkIcon = view.findViewById(R.id.img_bookmark);
            bookmarkArea = view.findViewById(R.id.fl_bm_webview_area);

            // New rows start with the webview hidden and the loading spinner showing.
            webview.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

            int w = book.getReferenceMainWebviewWidthFromMainEpubWebview();
            int h = book.getReferenceMainWebviewHeightFromMainEpubWebview();

            int orientation = DeviceUtils.getOrientation(view.getContext());
            // The longer side follows the orientation. In landscape the width gets the larger of w
            // and h; in portrait the height does. For example, 1080x1920 in landscape becomes 1920
            // wide by 1080 high. When w equals h, both branches give the same size.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(w > h) {
                    webview.getLayoutParams().width = w;
                    webview.getLayoutParams().height = h;
                } else {
                    webview.getLayoutParams().width = h;
                    webview.getLayoutParams().height = w;
                }
                // The bookmark area is scaled to 0.55 in landscape and 0.67 in portrait.
                bookmarkArea.setScaleX(0.55f);
                bookmarkArea.setScaleY(0.55f);
            } else {
                if(w > h) {
                    webview.getLayoutParams().width = h;
                    webview.getLayoutParams().height = w;
                } else {
                    webview.getLayoutParams().width = w;
                    webview.getLayoutParams().height = h;
                }
                bookmarkArea.setScaleX(0.67f);
                bookmarkArea.setScaleY(0.67f);
            }

            int padding16dp = (int) DeviceUtils.dpToPixelsFloat(context, 16);
            int padding10dp = (int) DeviceUtils.dpToPixelsFloat(context, 10);
            // Negative (16dp + 60dp), so -76dp in pixels.
            int offset60dp = - padding16dp - (int) DeviceUtils.dpToPixelsFloat(context, 60);

            webview.setWebviewArea(webviewArea);
            // Receives -76dp and -10dp; the -10dp is the negative of the vertical padding applied
            // to webviewArea on the next line.
            webview.settingEpubMargins0(bookmarkArea, offset60dp, -padding10dp);
            webviewArea.setPadding(padding16dp, padding10dp, padding16dp, padding10dp);
            float disY = DeviceUtils.dpToPixelsFloat(view.getContext(), 30);
            // Lifts the bookmark area up by 30dp.
            bookmarkArea.setTranslationY(0 - disY);
            GalmeLixPresenter activityPresenter = activity.presenter;
            // The page background comes from the activity presenter's reader page color style, so
            // previews use the same page color as the reader.
            webview.setWebviewBackgroundColor(activityPresenter.helper.getPageBackgroundColor(activityPresenter.dataHelper.getReaderPageColorStyle()));
        }
    }
}
