/*
 * Presenter behind the EPUB preview reader: it holds the current NAEpubbook and PreviewState,
 * moves between chapters and pages, and drives the view, which it casts to
 * EpubReaderPreviewActivity. Static helpers read navPoint elements from the table of contents into
 * an ItemRecordList, pack the book, contents, bookmarks and position into an Intent, and pick a
 * font for Chinese script conversion. Chapter and page indexes live on the book object, so the
 * navigation methods change it in place and later calls such as updatePageText and startTts read
 * those values back. For speech, startTts asks the current page's WebView for its text;
 * TtsResultFilter unwraps the script result, which then either opens EpubTTSActivity or shows
 * EmptyTtsNotifier. Methods that read previewState expect it to be set beforehand, while several
 * that read epubBook return early when it is null.
 */
package app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.epub.WebViewResultCallback;
import app.epub.preview.PreviewAdapter;
import app.epub.html.BookNavUtils;
import app.epub.html.NoteStore;
import app.galmelix.PreviewState;
import app.dialog.DataLoadCallback;
import app.model.ItemRecordList;
import app.network.PreferenceStore;
import app.config.AppPaths;
import app.reader.bookmark.Bookmark;
import app.reader.tts.PreviewView;
import app.sync.SyncHelper;
import app.task2.ReaderHelper;
import app.text3.Checks;
import app.util.AnalyticsTracker;
import app.util.BrightnessController;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.ResultRunnable;

import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.epubReaderMVP.NAGalmeLixWebview;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity;
import com.caldenor.view.ReaderLightView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GalmeLixPresenter implements DataLoadCallback {
    public Context context;
    /**
     * Neither epubBook nor previewState is assigned by the constructor, so they must be set before
     * any method that reads them runs.
     */
    public NAEpubbook epubBook;
    public ReaderHelper helper = new ReaderHelper();
    public boolean ready = false;
    public int pageCounter = 0;
    /**
     * Its book supplies the page index and chapter page count used for progress and analytics;
     * updateChapterProgress writes its progress field.
     */
    public PreviewState previewState;
    /**
     * Several methods cast this to EpubReaderPreviewActivity, so the view passed in must be that
     * activity or a subclass, or those calls throw ClassCastException.
     */
    public PreviewView view;
    public PreferenceStore dataHelper;

    public GalmeLixPresenter(Context context, PreviewView previewView) {
        this.view = previewView;
        this.context = context;
        // Built from the given context; updatePageFromJs writes the colour style through it.
        this.dataHelper = new PreferenceStore(context);
    }

    /**
     * Resolves the contents path for the book under the given base path and parses its navPoint
     * elements into a new ItemRecordList. It returns null on the early branch, an empty list when
     * the file is missing, and the list as filled so far when parsing throws.
     */
    public static ItemRecordList parseTableOfContents(NAEpubbook epubBook2, String str) {
        String findTocPath = BookNavUtils.findTocPath(epubBook2, str);
        ItemRecordList itemRecordList = null;
        if (findTocPath.contains(".html") || findTocPath.contains("") || findTocPath.contains("")) {
            return null;
        }
        itemRecordList = new ItemRecordList();
        BugReportLogger.logWarning("epub", "parser TOC");
        BugReportLogger.logWarning("", "containerPath = " + findTocPath);
        File file = new File(findTocPath);
        // A missing contents file is not treated as an error: the empty list created above is
        // returned.
        if (file.exists()) {
            try {
                BugReportLogger.logWarning("epub", "parserOPFItem  containerFile.exists ~ ");
                FileInputStream inputStream = new FileInputStream(file);
                // External entities and external DTD loading are switched off so the parser reads
                // only the file's own content. A factory that rejects a feature throws; the
                // exception is swallowed, the features after it are not attempted, and parsing
                // goes on with defaults.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException ignored) {
                    // Not every parser supports these features
                }
                // getElementsByTagName matches navPoint at any depth in document order, so nested
                // entries follow their parent in the list rather than only top-level points being
                // collected.
                NodeList elementsByTagName = factory.newDocumentBuilder().parse(inputStream).getDocumentElement().getElementsByTagName("navPoint");
                BugReportLogger.logWarning("", "nodes size = " + elementsByTagName.getLength());
                // The nodes are copied into a plain list because parseNavPoints takes an ArrayList
                // of Node.
                ArrayList<Node> arrayList = new ArrayList<>();
                for (int i = 0; i < elementsByTagName.getLength(); i++) {
                    arrayList.add(elementsByTagName.item(i));
                }
                BookNavUtils.parseNavPoints(arrayList, itemRecordList, epubBook2);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemRecordList;
    }

    /**
     * Fills a fresh Intent with no component set: either a web contents path plus the isweb flag
     * or the parsed contents list, then bookmarks, book model, current page, the layout describer
     * for chapterIndex, and the preview flag and chapter limit.
     */
    public static Intent buildPreviewIntent(NAEpubbook epubBook2, ItemRecordList itemRecordList, int nowPage, int chapterIndex) {
        Intent intent = new Intent();
        String findTocPath = BookNavUtils.findTocPath(epubBook2, epubBook2.getFileTopPath());
        if (findTocPath.contains(".html") || findTocPath.contains("") || findTocPath.contains("")) {
            intent.putExtra("tocpath", BookNavUtils.findTocPath(epubBook2, epubBook2.getFileTopPath()));
            intent.putExtra("isweb", "true");
        } else {
            intent.putExtra("EPUB_TOCDATA", itemRecordList);
        }
        // Bookmarks are loaded lazily. Notes are read from NoteStore only when the book's list is
        // empty, using the key documentId_productId (document 42 with product 7 gives 42_7), and
        // they are stored on the book so later calls reuse them.
        if (epubBook2.getBookmarks().size() == 0) {
            epubBook2.setBookmarks(NoteStore.loadNotes(epubBook2.getBookmodel().getDocumentId() + "_" + epubBook2.getBookmodel().getProductId()));
        }
        intent.putExtra("EPUB_BOOKMARKS", epubBook2.getBookmarks());
        intent.putExtra("book", epubBook2.getBookmodel());
        intent.putExtra("nowpage", nowPage);
        intent.putExtra("chapter", epubBook2.getChapterLayoutDescriber(chapterIndex));
        intent.putExtra("EPUB_IS_PREVIEW", epubBook2.isPreview());
        intent.putExtra("EPUB_PREVIEW_MAX_CHAPTER", epubBook2.getGalmeLixMaxChapter());
        intent.putExtra("", epubBook2);
        return intent;
    }

    /**
     * Traced through the ternary: a traditional book with TRANSFER_ZHS gets SYSTEM_TEXT_FONT. A
     * traditional-only book gets the user's font for every other option. A simplified-only book
     * gets the user's font only with TRANSFER_ZHT and the system font otherwise. A book flagged as
     * neither always gets the system font.
     */
    public static FontType resolveFontSetting(TranslationOption translationOption, NAEpubbook epubBook2) {
        boolean isTraditionalChinese = epubBook2.isTraditionalChinese();
        boolean isSimplifiedChinese = epubBook2.isSimplifiedChinese();
        FontType userTextFontSetting = epubBook2.getUserTextFontSetting();
        FontType fontType = FontType.SYSTEM_TEXT_FONT;
        return isTraditionalChinese && translationOption == TranslationOption.TRANSFER_ZHS ? fontType : (!isSimplifiedChinese || translationOption == TranslationOption.TRANSFER_ZHT) ? (isSimplifiedChinese || isTraditionalChinese) ? userTextFontSetting : fontType : fontType;
    }

    /**
     * Uses an exact, case-sensitive match against AppPaths.fontList; a null name or an empty list
     * gives false.
     */
    public static boolean isInFontList(String fontName) {
        if (fontName != null) {
            for (String listedFont : AppPaths.fontList) {
                if (fontName.equals(listedFont)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDataLoaded(int i, Context context, BrightnessController brightnessController) {
        if (i == 2) {
            ReaderLightView.syncBrightness(context, false, brightnessController);
        } else {
            ReaderLightView.syncBrightness(context, true, brightnessController);
        }
    }

    /**
     * Sends an analytics event through trackPageColor with the category path and title of
     * previewState's book plus the given string; previewState and its book must be set, or this
     * throws NullPointerException.
     */
    public void reportAdd(String str) {
        AnalyticsTracker.getInstance().trackPageColor(this.context, 1, CategoryManager.getInstance().getCategoryPath(this.previewState.book.getBookModel().getCategoryId()), this.previewState.book.getBookModel().getTitle(), str);
    }

    /**
     * Same inputs as reportAdd, but the event goes through trackFontSize.
     */
    public void reportRemove(String str) {
        AnalyticsTracker.getInstance().trackFontSize(this.context, 1, CategoryManager.getInstance().getCategoryPath(this.previewState.book.getBookModel().getCategoryId()), this.previewState.book.getBookModel().getTitle(), str);
    }

    /**
     * Persists the string as the colour style, then refreshes the activity's adapter at the book's
     * current page index.
     */
    public void updatePageFromJs(String str) {
        this.dataHelper.setColorStyle(str);
        ((EpubReaderPreviewActivity) this.view).refreshAdapter(this.previewState.book.getPreviewWebviewCurrentPageIndex());
    }

    /**
     * Progress is the current page index divided by the chapter's page count, so index 3 of 12
     * pages gives 0.25. A page count of zero yields 0 instead of NaN or Infinity. The page figures
     * come from previewState.book, while the reload uses epubBook's chapter index.
     */
    public void updateChapterProgress() {
        double previewWebviewCurrentPageIndex = (double) this.previewState.book.getPreviewWebviewCurrentPageIndex();
        double previewWebviewChapterPageCount = (double) this.previewState.book.getPreviewWebviewChapterPageCount();
        this.previewState.progress = previewWebviewChapterPageCount != 0.0d ? previewWebviewCurrentPageIndex / previewWebviewChapterPageCount : 0.0d;
        ((EpubReaderPreviewActivity) this.view).reloadChapter(this.epubBook.getPreviewWebviewCurrentChapterIndex());
    }

    /**
     * Each call builds a new SyncHelper and queries it with the application context.
     */
    public int getConnectionType() {
        return new SyncHelper().getConnectionType(this.context.getApplicationContext());
    }

    /**
     * For right-to-left books the index is mirrored to pageCount - 1 - i and clamped at 0. With 10
     * pages, index 2 becomes 7, index 9 becomes 0, and index 12 also becomes 0. Left-to-right
     * indexes pass through unchanged, and a null book gives 0.
     */
    public int toLogicalPageIndex(int i) {
        NAEpubbook epubBook2 = this.epubBook;
        if (epubBook2 == null) {
            return 0;
        }
        if (epubBook2.isReadingDirectionRightToLeft()) {
            i = this.epubBook.getPreviewWebviewChapterPageCount() + -1 + -i <= 0 ? 0 : (this.epubBook.getPreviewWebviewChapterPageCount() - 1) - i;
        }
        return i;
    }

    /**
     * Advances the current chapter only while it is below totalChapters - 1, so with 5 chapters an
     * index of 4 stays at 4. Only the stored index changes; no view call is made here.
     */
    public void goToNextChapter(String str) {
        NAEpubbook epubBook2 = this.epubBook;
        if (epubBook2 == null) {
            return;
        }
        int previewWebviewCurrentChapterIndex = epubBook2.getPreviewWebviewCurrentChapterIndex();
        boolean pastLastChapter = epubBook2.getTotalChapters() - 1 <= previewWebviewCurrentChapterIndex;
        int nextChapterIndex = previewWebviewCurrentChapterIndex + 1;
        if (!pastLastChapter) {
            epubBook2.setPreviewWebviewCurrentChapterIndex(nextChapterIndex);
        }
        this.epubBook = epubBook2;
    }

    /**
     * Steps back one chapter unless the index is already 0 or below, so this method never takes
     * the index under 0.
     */
    public void goToPrevChapter(String str) {
        NAEpubbook epubBook2 = this.epubBook;
        if (epubBook2 == null) {
            return;
        }
        int previewWebviewCurrentChapterIndex = epubBook2.getPreviewWebviewCurrentChapterIndex();
        int prevChapterIndex = previewWebviewCurrentChapterIndex - 1;
        if (!(previewWebviewCurrentChapterIndex <= 0)) {
            epubBook2.setPreviewWebviewCurrentChapterIndex(prevChapterIndex);
        }
        this.epubBook = epubBook2;
    }

    public void startTts(final Activity activity, final Context context) {
        if (this.epubBook == null) {
            return;
        }

        // Last step of the chain. Null or empty text only posts EmptyTtsNotifier to the activity's
        // UI thread. Otherwise EpubTTSActivity is started for a result, carrying the text as
        // keyword plus the chapter index and book, both read from the presenter when the text
        // arrives rather than when startTts was called.
        ResultRunnable textCallback = new ResultRunnable() {
            @Override
            public void accept(Object result) {
                String text = (String) result;
                Intent intent = new Intent();
                intent.setClass(activity, EpubTTSActivity.class);
                if (text == null || text.isEmpty()) {
                    activity.runOnUiThread(new EmptyTtsNotifier(context));
                    return;
                }
                intent.putExtra("key_epub_position_keyword", text);
                intent.putExtra("key_epub_chapter", GalmeLixPresenter.this.epubBook.getPreviewWebviewCurrentChapterIndex());
                intent.putExtra("EpubBook", GalmeLixPresenter.this.epubBook);
                activity.startActivityForResult(intent, 1023);
            }
        };
        // The current page index doubles as the RecyclerView adapter position. If that position
        // has no bound holder, findViewHolderForAdapterPosition returns null and no WebView is
        // found.
        int previewWebviewCurrentPageIndex = this.epubBook.getPreviewWebviewCurrentPageIndex();
        boolean isPreviewWebviewLastPage = this.epubBook.isPreviewWebviewLastPage();
        PreviewAdapter.PreviewHolder previewHolder = (PreviewAdapter.PreviewHolder) ((EpubReaderPreviewActivity) this.view).recyclerView.findViewHolderForAdapterPosition(previewWebviewCurrentPageIndex);
        NAGalmeLixWebview webView = null;
        if (previewHolder != null) {
            webView = previewHolder.webview;
        }
        // getAllTextInColumn receives true when the book reports its last preview page. Its result
        // is handed to WebViewResultCallback wrapping TtsResultFilter, which strips the quotes
        // evaluateJavascript puts around strings. Without a WebView, textCallback gets null and
        // the empty-text toast is shown.
        if (webView != null) {
            webView.evaluateJavascript(Checks.concat2("getAllTextInColumn(", isPreviewWebviewLastPage ? "true);" : "false);"), new WebViewResultCallback(webView, new TtsResultFilter(this, textCallback)));
        } else {
            textCallback.accept(null);
        }
    }

    /**
     * Stores the raw page index on the book but displays the mirrored, 1-based index: in a 10-page
     * right-to-left chapter, page 2 is shown as 8.
     */
    public void updatePageText(int chapter, int page, int totalPage) {
        this.epubBook.setPreviewWebviewCurrentPageIndex(page);
        ((EpubReaderPreviewActivity) this.view).bottomToolbar.setPagesText(139810, chapter, toLogicalPageIndex(page) + 1, totalPage);
    }

    public boolean isLastChapter() {
        // Uses an equality test against the last index, and epubBook must be non-null.
        return this.epubBook.getPreviewWebviewCurrentChapterIndex() == this.epubBook.getTotalChapters() - 1;
    }

    public boolean hasNetworkConnection() {
        // A null context reports no network instead of throwing; otherwise SyncHelper checks using
        // the application context.
        if (this.context == null) {
            return false;
        }
        return new SyncHelper().isNetworkAvailable(this.context.getApplicationContext());
    }

    public boolean hasActiveNetwork() {
        // Has the same null guard as hasNetworkConnection but queries isActiveNetworkAvailable.
        if (this.context == null) {
            return false;
        }
        return new SyncHelper().isActiveNetworkAvailable(this.context.getApplicationContext());
    }

    public boolean isPreviewMode() {
        // Reads the flag directly from epubBook, which must already be set.
        return this.epubBook.isPreview();
    }

    public void reloadBookmarks() {
        if (this.epubBook == null) {
            return;
        }
        // Unlike the lazy load in buildPreviewIntent, this replaces the book's bookmarks with
        // NoteStore's notes for documentId_productId even when some are already loaded.
        ArrayList<Bookmark> loadNotes = NoteStore.loadNotes(this.epubBook.getBookModel().getDocumentId() + "_" + this.epubBook.getBookModel().getProductId());
        this.epubBook.setBookmarks(loadNotes);
    }
}
