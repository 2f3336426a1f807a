/*
 * Builds the preview bitmap for one position of a page preview and hands it to an ImageView
 * through the presenter's handler. The pages list holds CanvasState entries whose path points to a
 * page image file, and FileCodec works on each file around every BitmapTool load, re-encoding at
 * level ALL. PageStyle chooses how a position maps to pages: SINGLE shows page number position by
 * itself, while SINGLEFIRST_DOUBLE and DOUBLE pair two pages joined by combineImages, with the
 * pairing shifted by the parity of the page count and by the book's direction. Any exception, a
 * failed file check or a style other than these three leaves the bitmap null, and the ImageView
 * then keeps what it showed.
 */
package quadero;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.BitmapTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.ink.CanvasState;
import app.ink.PageState;
import app.ink.PagesModel;

import com.caldenor.tools.FileCodec;

import com.caldenor.quadero.PageStyle;

public class PageLoadTask implements Runnable {
    public final PreviewPresenter presenter;
    /**
     * Target size passed to loadBitmapScaled; only the SINGLE style uses it, because the other
     * styles call loadBitmapFromFile, which takes no size.
     */
    public final int width;
    public final int height;
    public final PageStyle mode;
    public final Context context;
    /**
     * Compared with position to detect the last spread in the paired styles.
     */
    public final int pageCount;
    /**
     * Zero-based preview slot: in SINGLE it is a page index, and in the paired styles it is a
     * spread index that is mapped to page indexes below.
     */
    public final int position;
    /**
     * Raw list whose entries are cast to CanvasState; only their path is read.
     */
    public final ArrayList pages;
    /**
     * Read only through layout.book.getDirection(), and only when the page count is odd.
     */
    public final PagesModel layout;
    public final ImageView imageView;

    public PageLoadTask(PreviewPresenter previewPresenter, int width, int height, PageStyle pageStyle, Context context, int pageCount, int position, ArrayList pages, PagesModel pagesModel, ImageView imageView) {
        this.presenter = previewPresenter;
        this.width = width;
        this.height = height;
        this.mode = pageStyle;
        this.context = context;
        this.pageCount = pageCount;
        this.position = position;
        this.pages = pages;
        this.layout = pagesModel;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        Bitmap combinedBitmap = null;
        PreviewPresenter previewPresenter = this.presenter;
        int width = this.width;
        int height = this.height;
        PageStyle pageStyle = this.mode;
        Context context = this.context;
        int pageCount = this.pageCount;
        int position = this.position;
        ArrayList pages = this.pages;
        PagesModel pagesModel = this.layout;
        // Fails before any page file is decoded if there is no presenter, since the result must be
        // posted through it.
        Objects.requireNonNull(previewPresenter);
        // Level used for every re-encode after a load.
        FileCodec.EncodeLevel encodeLevel = FileCodec.EncodeLevel.ALL;
        BitmapTool bitmapTool = new BitmapTool();
        try {
            int index;
            // Each page file is decoded before loading and encoded again afterwards.
            if (pageStyle == PageStyle.SINGLE) {
                // Only an existing, readable and writable file is decoded, loaded at width by
                // height and re-encoded; otherwise the bitmap stays null and the slot is left
                // unchanged.
                if (new File(((CanvasState) pages.get(position)).path).exists() && new File(((CanvasState) pages.get(position)).path).canRead() && new File(((CanvasState) pages.get(position)).path).canWrite()) {
                    FileCodec.decodeFile(((CanvasState) pages.get(position)).path, true);
                    Bitmap loadedBitmap = bitmapTool.loadBitmapScaled(context.getResources(), width, height, ((CanvasState) pages.get(position)).path);
                    FileCodec.encodeFile(((CanvasState) pages.get(position)).path, encodeLevel);
                    bitmap = loadedBitmap;
                } else {
                    bitmap = null;
                }
            } else if (pageStyle == PageStyle.SINGLEFIRST_DOUBLE) {
                // Even page count: the first and last positions show one page each, and the
                // positions between them show pages 2p-1 and 2p. Example: 6 pages with pageCount 4
                // give 0→[0], 1→[1,2], 2→[3,4], 3→[5].
                if (pages.size() % 2 == 0) {
                    if (position == 0 || position == pageCount - 1) {
                        if (position == 0) {
                            index = 0;
                        } else {
                            index = pages.size() - 1;
                        }
                        // A missing file here gives a null bitmap.
                        if (new File(((CanvasState) pages.get(index)).path).exists()) {
                            FileCodec.decodeFile(((CanvasState) pages.get(index)).path, true);
                            bitmap = bitmapTool.loadBitmapFromFile(context.getResources(), ((CanvasState) pages.get(index)).path, pageStyle);
                            FileCodec.encodeFile(((CanvasState) pages.get(index)).path, encodeLevel);
                        } else {
                            bitmap = null;
                        }
                    } else {
                        // For position p the pair is pages 2p-1 and 2p; both files are decoded
                        // before either is loaded and are re-encoded only after both loads.
                        CanvasState secondPage = (CanvasState) pages.get(position * 2);
                        CanvasState firstPage = (CanvasState) pages.get((position * 2) - 1);
                        FileCodec.decodeFile(firstPage.path, true);
                        FileCodec.decodeFile(secondPage.path, true);
                        Bitmap firstBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), firstPage.path, pageStyle);
                        Bitmap secondBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), secondPage.path, pageStyle);
                        FileCodec.encodeFile(firstPage.path, encodeLevel);
                        FileCodec.encodeFile(secondPage.path, encodeLevel);
                        // The two source bitmaps are recycled once combined, so only the combined
                        // bitmap is kept; a source that failed to load is skipped by the null
                        // checks.
                        combinedBitmap = bitmapTool.combineImages(firstBitmap, secondBitmap);
                        if (firstBitmap != null) {
                            firstBitmap.recycle();
                        }
                        if (secondBitmap != null) {
                            secondBitmap.recycle();
                        }
                        bitmap = combinedBitmap;
                    }
                } else if ((position != 0 || !pagesModel.book.getDirection().equals("1")) && (position != pageCount - 1 || !pagesModel.book.getDirection().equals("0"))) {
                    // With an odd page count the pairing depends on the reading direction.
                    if (pagesModel.book.getDirection().equals("0")) {
                        // Direction "0" pairs from the first page, so the pages are 2p and 2p+1.
                        CanvasState secondPage = (CanvasState) pages.get((position * 2) + 1);
                        CanvasState firstPage = (CanvasState) pages.get(position * 2);
                        FileCodec.decodeFile(firstPage.path, true);
                        FileCodec.decodeFile(secondPage.path, true);
                        Bitmap firstBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), firstPage.path, pageStyle);
                        Bitmap secondBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), secondPage.path, pageStyle);
                        FileCodec.encodeFile(firstPage.path, encodeLevel);
                        FileCodec.encodeFile(secondPage.path, encodeLevel);
                        combinedBitmap = bitmapTool.combineImages(firstBitmap, secondBitmap);
                        if (firstBitmap != null) {
                            firstBitmap.recycle();
                        }
                        if (secondBitmap != null) {
                            secondBitmap.recycle();
                        }
                        bitmap = combinedBitmap;
                    } else {
                        // Otherwise the first page stood by itself, so pairs are shifted back by
                        // one to pages 2p-1 and 2p.
                        CanvasState secondPage = (CanvasState) pages.get(position * 2);
                        CanvasState firstPage = (CanvasState) pages.get((position * 2) - 1);
                        FileCodec.decodeFile(firstPage.path, true);
                        FileCodec.decodeFile(secondPage.path, true);
                        Bitmap firstBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), firstPage.path, pageStyle);
                        Bitmap secondBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), secondPage.path, pageStyle);
                        FileCodec.encodeFile(firstPage.path, encodeLevel);
                        FileCodec.encodeFile(secondPage.path, encodeLevel);
                        combinedBitmap = bitmapTool.combineImages(firstBitmap, secondBitmap);
                        if (firstBitmap != null) {
                            firstBitmap.recycle();
                        }
                        if (secondBitmap != null) {
                            secondBitmap.recycle();
                        }
                        bitmap = combinedBitmap;
                    }
                } else {
                    // Reached only for position 0 with direction "1" or the last position with
                    // direction "0"; position 0 shows the first page and any other position the
                    // last page.
                    if (position == 0) {
                        index = 0;
                    } else {
                        index = pages.size() - 1;
                    }
                    FileCodec.decodeFile(((CanvasState) pages.get(index)).path, true);
                    bitmap = bitmapTool.loadBitmapFromFile(context.getResources(), ((CanvasState) pages.get(index)).path, pageStyle);
                    FileCodec.encodeFile(((CanvasState) pages.get(index)).path, encodeLevel);
                }
            } else if (pageStyle == PageStyle.DOUBLE) {
                // Even page count in DOUBLE: position p shows pages 2p and 2p+1, so 4 pages give
                // 0→[0,1] and 1→[2,3].
                if (pages.size() % 2 == 0) {
                    // Errors in this case, such as an index past the end of the list, are caught
                    // here and give a null bitmap.
                    try {
                        CanvasState firstPage = (CanvasState) pages.get(position * 2);
                        int nextIndex = (position * 2) + 1;
                        // secondPage is null when 2p+1 is past the end of the list.
                        CanvasState secondPage = pages.size() > nextIndex ? (CanvasState) pages.get(nextIndex) : null;
                        // A missing first page file gives a null bitmap without touching the
                        // second page.
                        if (!new File(firstPage.path).exists()) {
                            bitmap = null;
                        } else {
                            FileCodec.decodeFile(firstPage.path, true);
                            Bitmap firstBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), firstPage.path, pageStyle);
                            FileCodec.encodeFile(firstPage.path, encodeLevel);
                            if (nextIndex > pages.size() - 1) {
                                bitmap = firstBitmap;
                            } else {
                                FileCodec.decodeFile(secondPage.path, true);
                                Bitmap secondBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), secondPage.path, pageStyle);
                                FileCodec.encodeFile(secondPage.path, encodeLevel);
                                combinedBitmap = bitmapTool.combineImages(firstBitmap, secondBitmap);
                                if (firstBitmap != null) {
                                    firstBitmap.recycle();
                                }
                                if (secondBitmap != null) {
                                    secondBitmap.recycle();
                                }
                                bitmap = combinedBitmap;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                } else if ((position != pageCount - 1 || !pagesModel.book.getDirection().equals("1")) && (position != 0 || !pagesModel.book.getDirection().equals("0"))) {
                    if (pagesModel.book.getDirection().equals("0")) {
                        // Direction "0": after the first page shown by itself, pairs are pages
                        // 2p-1 and 2p.
                        CanvasState secondPage = (CanvasState) pages.get(position * 2);
                        CanvasState firstPage = (CanvasState) pages.get((position * 2) - 1);
                        FileCodec.decodeFile(firstPage.path, true);
                        FileCodec.decodeFile(secondPage.path, true);
                        Bitmap firstBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), firstPage.path, pageStyle);
                        Bitmap secondBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), secondPage.path, pageStyle);
                        FileCodec.encodeFile(firstPage.path, encodeLevel);
                        FileCodec.encodeFile(secondPage.path, encodeLevel);
                        combinedBitmap = bitmapTool.combineImages(firstBitmap, secondBitmap);
                        if (firstBitmap != null) {
                            firstBitmap.recycle();
                        }
                        if (secondBitmap != null) {
                            secondBitmap.recycle();
                        }
                        bitmap = combinedBitmap;
                    } else {
                        // Other directions pair from the start: pages 2p and 2p+1.
                        CanvasState secondPage = (CanvasState) pages.get((position * 2) + 1);
                        CanvasState firstPage = (CanvasState) pages.get(position * 2);
                        FileCodec.decodeFile(firstPage.path, true);
                        FileCodec.decodeFile(secondPage.path, true);
                        Bitmap firstBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), firstPage.path, pageStyle);
                        Bitmap secondBitmap = bitmapTool.loadBitmapFromFile(context.getResources(), secondPage.path, pageStyle);
                        FileCodec.encodeFile(firstPage.path, encodeLevel);
                        FileCodec.encodeFile(secondPage.path, encodeLevel);
                        combinedBitmap = bitmapTool.combineImages(firstBitmap, secondBitmap);
                        if (firstBitmap != null) {
                            firstBitmap.recycle();
                        }
                        if (secondBitmap != null) {
                            secondBitmap.recycle();
                        }
                        bitmap = combinedBitmap;
                    }
                } else {
                    // Reached only for position 0 with direction "0" or the last position with
                    // direction "1".
                    if (position == 0) {
                        index = 0;
                    } else {
                        index = pages.size() - 1;
                    }
                    FileCodec.decodeFile(((CanvasState) pages.get(index)).path, true);
                    bitmap = bitmapTool.loadBitmapFromFile(context.getResources(), ((CanvasState) pages.get(index)).path, pageStyle);
                    FileCodec.encodeFile(((CanvasState) pages.get(index)).path, encodeLevel);
                }
            }
        } catch (Exception e) {
            // Any exception thrown outside the inner DOUBLE catch, from file checks, decoding,
            // loading or combining, lands here and gives a null bitmap.
            e.printStackTrace();
            bitmap = null;
        }
        // Copied to a final local so the posted Runnable can capture it.
        final Bitmap result = bitmap;
        // The ImageView is updated inside a Runnable posted to the presenter's handler.
        this.presenter.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null result leaves the ImageView showing whatever it had before.
                if (result == null) {
                    return;
                }
                imageView.setImageBitmap(result);
                // The width and height reads discard their results; the requireNonNull calls throw
                // NullPointerException if presenter.state is null, after the image has already
                // been set.
                PageState pageState = presenter.state;
                result.getWidth();
                Objects.requireNonNull(pageState);
                PageState pageState2 = presenter.state;
                result.getHeight();
                Objects.requireNonNull(pageState2);
            }
        });
    }
}
