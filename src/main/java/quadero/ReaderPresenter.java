/*
 * Declares, without implementing, the operations a reader screen's presenter offers. These cover
 * loading a book, building bookmarks, chapter lists and annotations, mapping between page indexes
 * and spreads under a PageStyle, and rendering and binding page images. They also include screen
 * helpers for sizes, full screen, brightness and orientation. It extends DataLoadCallback, so any
 * implementation must also implement that interface.
 */
package quadero;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.view.QuadeRoPreviewImageView;

import app.util.BitmapTool;
import app.dialog.DataLoadCallback;
import app.ink.CanvasState;
import app.ink.InkStore;
import app.ink.PagesModel;
import app.bookmark.Annotation;
import app.bookmark.MarkStore;
import app.bookmark.TocItem;

import androidx.core.util.Pair;
import com.caldenor.quadero.PageStyle;

import java.util.ArrayList;

public interface ReaderPresenter extends DataLoadCallback {

    /**
     * Declares no methods; loadBookAsync takes an instance of it, but there is nothing to call
     * back on.
     */
    interface Callback {
    }

    Intent createIntent(Context context, Class<?> destination);

    /**
     * Returns a PreviewPresenter.PageRange built from a start page and a total page count.
     */
    PreviewPresenter.PageRange createPageCallback(int startPage, int totalPages);

    Intent createShareIntent(int pageIndex, ArrayList<String> imageUrls, float ratio);

    PagesModel getLayout();

    int getPathIndex(String filePath);

    void loadBookAsync(long bookId, String elementID, Callback callback);

    MarkStore buildBookmark(ElementDetail elementDetail, Context context);

    ArrayList<Annotation> buildChapterList(Context context, ElementDetail elementDetail);

    /**
     * Returns two values in one Pair: an Integer and the PageStyle that goes with it.
     */
    Pair<Integer, PageStyle> getCachedPage(Context context, int pageIndex);

    /**
     * Picks a PageStyle from the two boolean flags.
     */
    PageStyle getDisplayMode(boolean singleMode, boolean landscapeMode);

    void applyDisplayMode(Context context, PageStyle pageStyle);

    ArrayList<Annotation> getBookmarks(Context context, String title);

    Bitmap decodeBitmap(Context context, int bitmapWidth, int bitmapHeight, BitmapTool bitmapTool);

    void setCurrentPage(int pageNumber);

    void setBrightness(int brightness);

    void showPageNumber(Context context, int pageNumber);

    /**
     * Receives the full CanvasState list and a single CanvasState, together with the target bitmap
     * size, the style and the preview view.
     */
    void renderPages(Context context, PagesModel pagesModel, ArrayList<CanvasState> CanvasStateList, int bitmapWidth, int bitmapHeight, CanvasState CanvasState, PageStyle pageStyle, QuadeRoPreviewImageView preview);

    void bindPageImage(PageStyle pageStyle, Context context, ImageView pageImage, int pageIndex);

    void updateLayout(PagesModel pagesModel);

    int handleResult(int resultCode, Intent result);

    boolean shouldShowPage(boolean showPage, int pageIndex);

    int getPageOffset(PageStyle pageStyle, int pageIndex);

    ArrayList<String> filterPaths(ArrayList<String> paths, String title, String elementID);

    SpannableString highlightText(String text, String highlight, int colorRes);

    void deletePageMark(Context context, ElementDetail bookDetail, int pageIndex);

    InkStore createPageSpec(boolean isStudyElement, Context context, ElementDetail bookDetail);

    void setPageMode(int sourcePageIndex);

    /**
     * Returns an Integer paired with a list of TocItem entries for the given book detail.
     */
    Pair<Integer, ArrayList<TocItem>> getPageBitmaps(Context context, ElementDetail bookDetail);

    void setPageStyle(PageStyle pageStyle);

    boolean scrollToPage(boolean doScroll, RecyclerView recyclerView, int targetPageIndex);

    void setModeAt(int pageIndex, PageStyle pageStyle);

    void startActivityForResult(Context context, Class<?> destination, int requestCode);

    void setPageNumber(int pageNumber, PageStyle pageStyle);

    /**
     * Several methods take a PageStyle together with a page index because one index maps to
     * different pages depending on whether pages are shown singly or in pairs, as PageLoadTask in
     * this package shows.
     */
    int computePageIndex(PageStyle pageStyle, int currentPageIndex, int totalPages);

    int getSpreadIndex(PageStyle pageStyle, int pageIndex, int totalPages);

    int resolvePageIndex(PageStyle pageStyle, String url, int startPageNumber, int pageNumberAdd);

    int getPageCountForMode(int totalPages, PageStyle pageStyle);

    boolean isSameSpread(int pageNumber, PagesModel pageSpec, PageStyle pageStyle);

    int findPageByPath(String filePath, int pageNumber, int startPageNumber, PageStyle pageStyle);

    void setFullScreen(Context context, boolean fullScreen);

    int dpToPx(Context context, int id);

    int getScreenWidth(Context context);

    int getScreenHeight(Context context);

    int getStatusBarHeight(Context context);

    void deleteMark(Context activity, Annotation annotation, ElementDetail bookDetail);

    void startActivityWithRequest(Context activity, Class<?> destination, int requestCode);

    void hideView(Context context, int id);

    void saveProgress(Context bookDetail, int position);

    void setOrientation(int orientation);

    /**
     * Answers whether a page turn in the given direction is allowed, based on startPageNumber and
     * pageNumberAdd.
     */
    boolean canTurnPage(boolean isNext, int startPageNumber, int pageNumberAdd);

    ArrayList<Annotation> getAnnotations(Context context, String bookId);
}
