/*
 * Shows one page image through a support matrix and turns touches into zoom, pan, fling, page
 * turns, ink strokes and crop-frame edits. updateBaseMatrix fits the drawable to the view for the
 * chosen fit type. zoomTo, fixSavedTrans and constrainMatrix clamp each change and copy the
 * image's offset and displayed size into the shared CanvasState page, which ink, link drawing and
 * the long-press menu read back. TouchListener passes each touch to handleCropTouch first, and
 * feeds the pinch and gesture detectors only when neither painting nor the crop frame is active.
 * Static fields share zoom, focus, book key and paint settings across instances, and zoom requests
 * made before the first draw wait in pendingZoomState for onDraw.
 */
package com.caldenor.quadero.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.PDFBean;
import com.caldenor.library.R;
import com.caldenor.quadero.QuadeRoActivity;

import app.util.AppUtilsKt;
import app.util.DeviceUtils;
import app.util.BugReportLogger;
import app.util.NetworkChecker;
import app.util.ScaledBitmapLoader;
import app.util.ViewUtils;

import app.ink.CanvasState;
import app.ink.InkStore;
import app.ink.Point2;
import app.ink.Stroke;
import app.ink.StrokeData;

import app.crop.BitmapTile;

import app.cache3.ObjectHolder;

import app.bookmark.Annotation;
import app.bookmark.MarkStore;

import quadero.PreviewPresenter;

import pdf.model.ReaderClickListener;

import app.logging.ErrorLogger;

import app.callback.Callback;

import androidx.core.util.Pair;

import app.ink.InkType;
import com.caldenor.quadero.PageStyle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The base ImageView is switched to MATRIX and draws through suppMatrix, while the requested fit
 * type is kept in this class's own scaleType field, so getScaleType reports the fit type rather
 * than MATRIX.
 */
public class JPGView extends ImageView {
    /**
     * When set, updateBaseMatrix re-applies pendingZoom after fitting, resetZoom skips rebuilding
     * the base matrix, and fixSavedTrans stops refreshing offsets at zoom 1.
     */
    public static boolean lockedZoom;
    /**
     * pendingZoom becomes currentZoom when updateBaseMatrix lays out an unzoomed image. With
     * lockedZoom set and pendingZoom 1, pendingFocusX and pendingFocusY are written straight into
     * page.offsetX and page.offsetY.
     */
    public static float pendingZoom = 1.0f;
    public static float pendingFocusX = 1.0f;
    public static float pendingFocusY = 1.0f;
    /**
     * Names the SharedPreferences file that showLongPressMenu reads note flags from, and is
     * appended to the MarkStore prefix in loadPageModels.
     */
    public static String bookKey = "";
    /**
     * When set and the network is up, the long-press menu shows Share greyed out and without a
     * click listener.
     */
    public static boolean shareDisabled;
    /**
     * Read by getScaleFocusXY as pixel positions measured against the screen centre.
     */
    public static float focusX = 0.5f;
    public static float focusY = 0.5f;
    /**
     * Paint colour, width and ink type are static, so every page view draws with the same
     * settings. handleCropTouch builds each new Stroke from them.
     */
    public static int paintColor = Color.parseColor("#FEFF91");
    public static int paintWidth = 0;
    public static InkType inkType = InkType.INK;
    /**
     * Scratch buffer of the nine matrix values, shared by most methods. Callers fill it with
     * getValues before reading indices 2 and 5 (translation) or 0 (x scale). fixAxisTrans works on
     * whatever updateBaseMatrix last loaded into it, and onRestoreInstanceState replaces the array
     * itself.
     */
    public float[] matrixValues;
    /**
     * False until the first onDraw. While false, setZoom only records a ZoomState, and
     * setScaleType does not re-apply the zoom.
     */
    public boolean hasDrawn;
    /**
     * Shared page state. This view writes the image origin into offsetX/offsetY and the displayed
     * size into panX/panY, and ink capture, link drawing and the long-press menu read them back.
     */
    public CanvasState page;
    public JPGView self;
    /**
     * Marks loaded by loadPageModels. It is null until the first load, and the icon methods
     * trigger that load on demand.
     */
    public ArrayList<Annotation> bookmarkList;
    /**
     * Enables the translucent blue link rectangles that onDraw paints over the page.
     */
    public boolean drawLinks = true;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public ImageView leftNoteIcon;
    public ImageView rightNoteIcon;
    /**
     * Taken from the constructors' type argument. It keys ink strokes in inkModelHolder and is
     * handed to every ReaderClickListener.
     */
    public int pageIndex = 0;
    public Context context;
    /**
     * Kept so that a new touch or fling can stop the running one through forceFinished.
     */
    public FlingAnimator flingAnimator;
    /**
     * Invoked when a DoubleTapZoomAnimator reaches the end of its curve.
     */
    public Callback doubleTapFinishListener;
    /**
     * Long-press menu view that showLongPressMenu adds directly to the window manager.
     */
    public View jpgMenu;
    /**
     * Set when the long-press menu opens. While it is set, onMeasure still records the view size
     * but leaves page and the matrix alone, and updateBaseMatrix skips its final fit matrix.
     */
    public boolean lockScreen;
    public boolean measured = false;
    /**
     * Drawing mode. When set, handleCropTouch turns touches into ink, and TouchListener skips pan,
     * zoom and gestures.
     */
    public boolean paintFocus = false;
    /**
     * Zoom relative to the fitted size, so the displayed image is matchViewWidth * currentZoom
     * wide. zoomTo multiplies and clamps it.
     */
    public float currentZoom;
    /**
     * suppMatrix is the matrix actually applied with setImageMatrix. prevMatrix holds the copy
     * saved by saveMatrixState, so that a layout change can map the old position onto the new
     * size.
     */
    public Matrix suppMatrix;
    public Matrix prevMatrix;
    /**
     * Hard zoom bounds used by double tap and by the snap-back in onScaleEnd. Pinch may overshoot
     * to minZoomLimit and maxZoomLimit, which are 0.75 and 1.25 times these.
     */
    public float minZoom;
    public float maxZoom;
    /**
     * Last non-zero correction that fixSavedTrans applied to the translation.
     */
    public float saveFixTransX;
    public float saveFixTransY;
    /**
     * Size of the image at fit scale (zoom 1), set by updateBaseMatrix. The prev* copies describe
     * the layout before the latest change.
     */
    public float matchViewWidth;
    public float matchViewHeight;
    public float prevMatchViewWidth;
    public float prevMatchViewHeight;
    /**
     * Measured view size from onMeasure. The prev* copies are saved by saveMatrixState.
     */
    public int viewWidth;
    public int viewHeight;
    public int prevViewWidth;
    public int prevViewHeight;
    /**
     * Per-axis scale that fits the drawable into the view under scaleType. It is equal on both
     * axes except for FIT_XY.
     */
    public float fitScaleX;
    public float fitScaleY;
    public float minZoomLimit;
    public float maxZoomLimit;
    /**
     * Translation read by fixSavedTrans before it clamps. TouchListener compares it between drags
     * on e-ink screens.
     */
    public float savedTransX;
    public float savedTransY;
    /**
     * Gesture state. TouchListener pans only in NONE, DRAG or FLING, and a double tap acts only in
     * NONE.
     */
    public State state;

    /**
     * Displayed height in view pixels: the fitted height times currentZoom.
     */
    private float getImageHeight() {
        return matchViewHeight * currentZoom;
    }

    private float getImageWidth() {
        return matchViewWidth * currentZoom;
    }

    /**
     * External listener. setOnTouchListener stores it here instead of replacing TouchListener,
     * which forwards the events it handles after its own processing.
     */
    public View.OnTouchListener onTouchListener = null;
    public ScaleGestureDetector scaleGestureDetector;
    public GestureDetector gestureDetector;
    public WindowManager windowManager;
    public SharedPreferences sharedPreferences;
    /**
     * Display size, refreshed on configuration change. getScaleFocusXY measures focus from its
     * centre.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * onDraw draws ink only when this is SINGLE and the device is in portrait.
     */
    public PageStyle pageType = PageStyle.SINGLE;
    /**
     * Requested fit type, read by updateBaseMatrix. It is never MATRIX, because setScaleType
     * routes MATRIX to the base class.
     */
    public ScaleType scaleType;
    public ScaledBitmapLoader pageLoader;
    public boolean pageLoaded = false;
    public boolean imageRendered;
    public boolean needsRefresh = false;
    /**
     * Half of the spare space beside the fitted image on each axis, set by updateBaseMatrix only
     * when that space is positive.
     */
    public float pinnedOffsetX = 0, pinnedOffsetY = 0;
    /**
     * When false, refreshBookmarkIcons does nothing unless the is_refresh_note_bookmark preference
     * is set.
     */
    public boolean forceRefresh = false;
    /**
     * Ink store shared across pages. The two shorter constructors leave it null, and onDraw then
     * skips ink.
     */
    public InkStore inkModelHolder;
    /**
     * Link rectangles for a single page, or for the left and right halves of a double page, drawn
     * by onDraw.
     */
    public ArrayList<StrokeData> destPageModels;
    public ArrayList<StrokeData> destPageLeftModels;
    public ArrayList<StrokeData> destPageRightModels;
    /**
     * Holder whose second element is read as SharedPreferences for the paint settings and the
     * bookmark refresh flag.
     */
    public ObjectHolder settings;
    /**
     * Minimum horizontal finger travel in pixels for a swipe to turn the page.
     */
    public int swipeThreshold = 200;
    /**
     * Stroke being drawn by the current touch, created on ACTION_DOWN in paint mode.
     */
    public Stroke currentInk;
    public String previewString;
    /**
     * Zoom request made before the first draw. Only the latest one is kept, and onDraw applies and
     * clears it.
     */
    public ZoomState pendingZoomState;
    /**
     * Crop frame size, computed as handle 0 x minus handle 1 x and handle 3 y minus handle 0 y.
     * cropWidth is therefore negative while handle 1 lies right of handle 0.
     */
    public int cropWidth;
    public int cropHeight;
    /**
     * Corner handles in the order top-left, top-right, bottom-right, bottom-left, as created in
     * initCropHandles. On low-memory devices all four entries stay null.
     */
    public BitmapTile[] cropHandles;
    public Point cropTopLeft;
    public Point cropBottomRight;
    public Point cropTopRight;
    public Point cropBottomLeft;
    /**
     * Handle being dragged, numbered 1 to 4, or 0 for none. Case n of the move logic drags array
     * entry n - 1.
     */
    public int activeHandle;
    public boolean draggingCropHandle;
    public boolean draggingCropBox;
    /**
     * Start time of the latest double-tap zoom animation.
     */
    public long doubleClickTime;
    /**
     * Last non-eraser ink settings, restored by setLastInk after erasing.
     */
    public InkType lastInkType = InkType.INK;
    public int lastPaintColor = Color.parseColor("#FEFF91");
    public int lastPaintWidth = (int) AppUtilsKt.dpToPx(getResources(), 10);
    /**
     * Image origin in view pixels after the latest clamp, mirrored into page.offsetX and
     * page.offsetY.
     */
    public float lockOffsetX = 0;
    public float lockOffsetY = 0;

    /**
     * Constructor for a page with ink, shared page state and the four overlay icons. initView runs
     * before page and the icons are assigned, and none of its steps read them.
     */
    public JPGView(Context context, InkStore viewModel, int type, CanvasState page, ImageView leftArrow, ImageView rightArrow, ImageView leftNoteIcon, ImageView rightNoteIcon) {
        super(context);
        initView(context, viewModel, type);
        this.page = page;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.leftNoteIcon = leftNoteIcon;
        this.rightNoteIcon = rightNoteIcon;
    }

    /**
     * Uses pageIndex's initial value 0 and no ink store. page stays null, so setPage must be
     * called before a drawable is measured, since onMeasure writes into page.
     */
    public JPGView(Context context) {
        super(context);
        initView(context, null, pageIndex);
    }

    /**
     * Inflation constructor; type becomes pageIndex.
     */
    public JPGView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        initView(context, null, type);
    }

    /**
     * Static access to the displayed size, used by FlingAnimator and TouchListener.
     */
    public static float getImageWidthOf(JPGView jpgView) {
        return jpgView.getImageWidth();
    }

    public static float getImageHeightOf(JPGView jpgView) {
        return jpgView.getImageHeight();
    }

    /**
     * Maps a point in drawable pixels to view pixels: its fraction of the intrinsic size times the
     * displayed size, plus the matrix translation. Example: x 500 on a 1000 px drawable shown 2400
     * wide at transX -300 gives 1200 - 300 = 900. The result is also stored in page.offsetX and
     * page.offsetY.
     */
    public static PointF mapToPage(JPGView jpgView, float drawableX, float drawableY) {
        jpgView.suppMatrix.getValues(jpgView.matrixValues);
        float intrinsicWidth = jpgView.getDrawable().getIntrinsicWidth();
        float intrinsicHeight = jpgView.getDrawable().getIntrinsicHeight();
        float viewX = ((drawableX / intrinsicWidth) * jpgView.getImageWidth()) + jpgView.matrixValues[2];
        float viewY = ((drawableY / intrinsicHeight) * jpgView.getImageHeight()) + jpgView.matrixValues[5];
        CanvasState canvasState = jpgView.page;
        canvasState.offsetX = viewX;
        canvasState.offsetY = viewY;
        return new PointF(viewX, viewY);
    }

    /**
     * Shows the mark/note/share/paint menu as a window at the long-press point. Does nothing
     * without context or page. context must be the QuadeRoActivity, since it is cast below.
     */
    public static void showLongPressMenu(JPGView jpgView, MotionEvent motionEvent) {
        if (jpgView.context != null && jpgView.page != null) {
            // The preferences file is named by the static bookKey, so note flags are looked up per
            // book.
            jpgView.sharedPreferences = jpgView.getContext().getSharedPreferences(String.valueOf(bookKey), Context.MODE_PRIVATE);
            Context context = jpgView.context;
            boolean isNetworkConnected = NetworkChecker.getInstance().isNetworkConnected(jpgView.getContext());
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            CanvasState canvasState = jpgView.page;
            int index = jpgView.pageIndex;
            float matchWidth = jpgView.matchViewWidth;
            // page.editing is set by updateNoteIcons when a normal mark exists. Here it switches
            // the Mark entry to its remove label.
            boolean bookmarked = canvasState.editing;
            float scale = jpgView.getScale();
            // When page.animating is set, a press right of the middle of the displayed width
            // targets page.rotation; otherwise the target is page.pageNumber. Example: offsetX 100,
            // width 1000 and scale 1 put the middle at 600. The choice goes into sampleSize and
            // forms the note key below.
            if (canvasState.isDoublePage) {
                if (x > canvasState.offsetX + ((matchWidth * scale) / 2.0f)) {
                    canvasState.sampleSize = canvasState.secondPageNumber;
                } else {
                    canvasState.sampleSize = canvasState.firstPageNumber;
                }
            } else {
                canvasState.sampleSize = canvasState.firstPageNumber;
            }
            // Inflated without a parent because it is added to the window manager below, not to a
            // view hierarchy.
            jpgView.jpgMenu = LayoutInflater.from(context).inflate(R.layout.pdf_click_menu, null);
            jpgView.jpgMenu.setFocusable(true);
            jpgView.jpgMenu.setFocusableInTouchMode(true);
            jpgView.jpgMenu.findViewById(R.id.mark).setOnClickListener(new ReaderClickListener(jpgView, context, canvasState, index));
            jpgView.jpgMenu.findViewById(R.id.note).setOnClickListener(new ReaderClickListener(jpgView, context, canvasState, index));
            SharedPreferences sharedPreferences = jpgView.sharedPreferences;
            if (sharedPreferences != null) {
                // A note saved for the chosen page, under the key isNoted_ followed by sampleSize,
                // relabels the note entry for editing.
                if (sharedPreferences.getBoolean("isNoted_" + String.valueOf(canvasState.sampleSize), false)) {
                    ((TextView) jpgView.jpgMenu.findViewById(R.id.note)).setText(R.string.EditNote);
                }
            }
            // Without network the Share entry is removed. With network and shareDisabled set, it
            // stays visible but greyed and without a listener.
            if (isNetworkConnected) {
                if (shareDisabled) {
                    ((TextView) jpgView.jpgMenu.findViewById(R.id.share)).setTextColor(Color.parseColor("#BBBBBB"));
                } else {
                    jpgView.jpgMenu.findViewById(R.id.share).setOnClickListener(new ReaderClickListener(jpgView, context, canvasState, index));
                }
            } else {
                jpgView.jpgMenu.findViewById(R.id.share).setVisibility(View.GONE);
            }
            jpgView.jpgMenu.findViewById(R.id.paint).setOnClickListener(new ReaderClickListener(jpgView, context, canvasState, index));
            // Starting width of 290 dp. Hiding the paint entry takes 60 dp off it.
            int menuWidth = (int) AppUtilsKt.dpToPx(jpgView.getResources(), 290);
            if (bookmarked) {
                ((TextView) jpgView.jpgMenu.findViewById(R.id.mark)).setText(R.string.quadero_bookmark_remove);
            }
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Painting is offered only in portrait, in single-page layout and with
            // CommonBean.isShowPDFPaint set. The context is cast to QuadeRoActivity here.
            if (DeviceUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT
                    || ((QuadeRoActivity) context).pageType != PageStyle.SINGLE || !CommonBean.isShowPDFPaint) {
                menuWidth -= (int) AppUtilsKt.dpToPx(jpgView.getResources(), 60);
                jpgView.jpgMenu.findViewById(R.id.paint).setVisibility(View.GONE);
            }
            // In portrait the window is screen width less 50 dp, while menuWidth keeps its dp
            // value for positioning. In landscape both become screen height less 50 dp.
            if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = DeviceUtils.getScreenWidth(context) - ((int) DeviceUtils.dpToPixelsFloat(context, 50.0f));
            } else {
                menuWidth = DeviceUtils.getScreenHeight(context) - ((int) DeviceUtils.dpToPixelsFloat(context, 50.0f));
                layoutParams.width = menuWidth;
            }
            layoutParams.height = (int) AppUtilsKt.dpToPx(jpgView.getResources(), 70);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // The menu is centred on the press in portrait and ends at the press in landscape. It
            // is pulled back 40 dp from the right edge when its centred start lies past the
            // display width. Example: press x 600 with menuWidth 800 in portrait gives x = 600 -
            // 400 = 200.
            int pressX = (int) x;
            int centredX = pressX - (menuWidth / 2);
            if (centredX > ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()) {
                layoutParams.x = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - menuWidth - ((int) AppUtilsKt.dpToPx(jpgView.getResources(), 40));
            } else if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.x = centredX;
            } else {
                layoutParams.x = pressX - menuWidth;
            }
            // Presses within 100 dp of the top place the menu 70 dp below the finger. Other
            // presses place it 70 dp above.
            if (y < ((int) AppUtilsKt.dpToPx(jpgView.getResources(), 100))) {
                layoutParams.y = ((int) y) + ((int) AppUtilsKt.dpToPx(jpgView.getResources(), 70));
            } else {
                layoutParams.y = ((int) y) - ((int) AppUtilsKt.dpToPx(jpgView.getResources(), 70));
            }
            // lockScreen is set before the window is added. With it set, onMeasure and
            // updateBaseMatrix leave the page fit unchanged while the menu is shown.
            jpgView.jpgMenu.setOnTouchListener(new MenuTouchListener(jpgView));
            jpgView.lockScreen = true;
            jpgView.windowManager.addView(jpgView.jpgMenu, layoutParams);
            jpgView.jpgMenu.setOnKeyListener(new MenuKeyListener(jpgView));
        }
    }

    /**
     * Reads the translation of the matrix ImageView currently draws with. onDraw uses it as the
     * origin for ink paths.
     */
    private Pair<Float, Float> getImageMatrixXandY() {
        getImageMatrix().getValues(matrixValues);
        return new Pair<>(Float.valueOf(matrixValues[2]), Float.valueOf(matrixValues[5]));
    }

    /**
     * Clears the shared zoom, focus, book key and share flags. Paint colour, width and ink type
     * are left as they are.
     */
    public static void resetStaticState() {
        lockedZoom = false;
        bookKey = "";
        focusX = 0.5f;
        focusY = 0.5f;
        pendingZoom = 1.0f;
        pendingFocusX = 0.0f;
        pendingFocusY = 0.0f;
        shareDisabled = false;
    }

    /**
     * Answers whether the image can still pan horizontally. It cannot when the image is narrower
     * than the view, cannot go toward negative direction when the left edge is within 1 px of the
     * view edge, and cannot go positive when the right edge is. Example: image 2000 wide in a 1000
     * px view at transX -1000 gives 1000 + 1000 + 1 >= 2000, so it refuses direction > 0.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        suppMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        if (getImageWidth() < viewWidth) {
            return false;
        } else if (transX >= -1 && direction < 0) {
            return false;
        } else if (Math.abs(transX) + (float) viewWidth + 1 >= getImageWidth() && direction > 0) {
            return false;
        }
        return true;
    }

    /**
     * Arrows follow the special marks on page.pageNumber and page.rotation, and the latter is
     * recorded in page.loaded. If only one of them has a mark, the arrow on the other side is
     * shown. If neither does, the arrows keep their current visibility.
     */
    public final void updateArrows(ImageView leftArrow, ImageView rightArrow) {
        boolean shouldSetLeftArrowVisible, shouldSetRightArrowVisible;
        if (bookmarkList == null || page == null) {
            loadPageModels();
        }
        shouldSetLeftArrowVisible = PreviewPresenter.hasSpecialMark(bookmarkList, page.firstPageNumber);
        shouldSetRightArrowVisible = PreviewPresenter.hasSpecialMark(bookmarkList, page.secondPageNumber);
        page.loaded = shouldSetRightArrowVisible;

        if (shouldSetRightArrowVisible && shouldSetLeftArrowVisible) {
            ViewUtils.setVisibleOrGone(true, leftArrow);
            ViewUtils.setVisibleOrGone(true, rightArrow);
        } else if (shouldSetLeftArrowVisible) {
            ViewUtils.setVisibleOrGone(false, leftArrow);
            ViewUtils.setVisibleOrGone(true, rightArrow);
        } else if (shouldSetRightArrowVisible) {
            ViewUtils.setVisibleOrGone(true, leftArrow);
            ViewUtils.setVisibleOrGone(false, rightArrow);
        }
    }

    /**
     * Runs from every onDraw. Without forceRefresh it returns unless the is_refresh_note_bookmark
     * preference is set. It hides both arrows and the left note icon and shows the right one, then
     * lets updateNoteIcons and the arrow logic set the final visibility. Any exception inside is
     * printed and skips the rest.
     */
    public void refreshBookmarkIcons() {
        boolean shouldSetVisible;

        if (!forceRefresh) {
            SharedPreferences secondary = (SharedPreferences) settings.second;
            Boolean isRefreshNoteBookmark = secondary == null ? null : secondary.getBoolean("is_refresh_note_bookmark", false);
            if (!isRefreshNoteBookmark) {
                return;
            }
        }

        try {
            ImageView leftArrow = this.leftArrow, rightArrow = this.rightArrow;
            ImageView leftNoteIcon = this.leftNoteIcon, rightNoteIcon = this.rightNoteIcon;
            ViewUtils.setVisibleOrGone(false, leftArrow);
            ViewUtils.setVisibleOrGone(false, rightArrow);
            ViewUtils.setVisibleOrGone(false, leftNoteIcon);
            ViewUtils.setVisibleOrGone(true, rightNoteIcon);

            updateNoteIcons(this.leftNoteIcon, this.rightNoteIcon);
            CanvasState currentPage = page;
            // For a double page, updateArrows decides both arrows. For a single page only the left
            // arrow is used: it is shown when the first page has a special mark, and the result is
            // kept in page.dirty.
            if (currentPage.isDoublePage) {
                updateArrows(this.leftArrow, this.rightArrow);
            } else {
                ImageView visibilityControlView = this.leftArrow;
                if (bookmarkList == null || currentPage == null) {
                    loadPageModels();
                }
                shouldSetVisible = PreviewPresenter.hasSpecialMark(bookmarkList, page.firstPageNumber);
                page.dirty = shouldSetVisible;
                ViewUtils.setVisibleOrGone(shouldSetVisible, visibilityControlView);
            }
            // Reached only after the icons are updated; an exception above skips it.
            settings.saveRefreshBookmark(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a spread, a normal mark on either page counts. The result goes to page.editing, which
     * the long-press menu reads. The two icons are shown as opposites: left when marked, right
     * when not.
     */
    public void updateNoteIcons(ImageView leftNoteIcon, ImageView rightNoteIcon) {
        boolean hasMark;
        if (bookmarkList == null || page == null) {
            loadPageModels();
        }
        if (page.isDoublePage) {
            hasMark = PreviewPresenter.hasNormalMark(bookmarkList, page.firstPageNumber) || PreviewPresenter.hasNormalMark(bookmarkList, page.secondPageNumber);
        } else {
            hasMark = PreviewPresenter.hasNormalMark(bookmarkList, page.firstPageNumber);
        }
        page.editing = hasMark;
        ViewUtils.setVisibleOrGone(hasMark, leftNoteIcon);
        ViewUtils.setVisibleOrGone(!hasMark, rightNoteIcon);
    }

    /**
     * Image top in view pixels, as last stored in page.offsetY.
     */
    public float getBookMarkPageHeightPosition() {
        return this.page.offsetY;
    }

    public float getCurrentZoom() {
        return this.currentZoom;
    }

    public ArrayList<StrokeData> getDestPageLeftModels() {
        return this.destPageLeftModels;
    }

    public ArrayList<StrokeData> getDestPageModels() {
        return this.destPageModels;
    }

    public ArrayList<StrokeData> getDestPageRightModels() {
        return this.destPageRightModels;
    }

    public InkType getInkType() {
        return inkType;
    }

    public CanvasState getJPGFoucsPage() {
        return this.page;
    }

    public View getJPGMenu() {
        return this.jpgMenu;
    }

    public float getLockOffsetX() {
        return this.lockOffsetX;
    }

    public float getLockOffsetY() {
        return this.lockOffsetY;
    }

    public float getMatchViewHeight() {
        return this.matchViewHeight;
    }

    public float getMatchViewWidth() {
        return this.matchViewWidth;
    }

    public float getMaxZoom() {
        return this.maxZoom;
    }

    public float getMinZoom() {
        return this.minZoom;
    }

    public CanvasState getPage() {
        return this.page;
    }

    public float getPrevMatchViewHeight() {
        return this.prevMatchViewHeight;
    }

    public float getPrevMatchViewWidth() {
        return this.prevMatchViewWidth;
    }

    public String getPreviewString() {
        return this.previewString;
    }

    public float getSaveFixTransX() {
        return this.saveFixTransX;
    }

    public float getSaveFixTransY() {
        return this.saveFixTransY;
    }

    /**
     * Equals currentZoom whenever matchViewWidth is non-zero. Before updateBaseMatrix sets
     * matchViewWidth it is 0 / 0, which is NaN in float arithmetic.
     */
    public float getScale() {
        return getImageWidth() / matchViewWidth;
    }

    /**
     * Turns the static pixel focus into a fraction of the displayed image, measured from the
     * screen centre and negated. Example: focusX 300 on a 1080 wide screen gives centre 540, so
     * -(300 - 540) / 2160 ≈ 0.111 for a 2160 wide image. A zero image height returns the centre
     * (0.5, 0.5).
     */
    public Pair<Float, Float> getScaleFocusXY() {
        float centreX = screenWidth / 2;
        float centreY = screenHeight / 2;
        if (getImageHeight() == 0.0f || getImageHeight() == 0.0f) {
            return new Pair<>(Float.valueOf(0.5f), Float.valueOf(0.5f));
        }
        return new Pair<>(Float.valueOf(-((focusX - centreX) / getImageWidth())), Float.valueOf(-((focusY - centreY) / getImageHeight())));
    }

    @Override
    public ScaleType getScaleType() {
        return this.scaleType;
    }

    /**
     * Returns the drawable point under the view centre as fractions of its intrinsic size, clipped
     * to 0 to 1, or null without a drawable. setZoom(JPGView) uses it to keep that point centred.
     */
    public PointF getScrollPosition() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        PointF pointFTransformCoordinate = transformCoordinate(viewWidth / 2, this.viewHeight / 2, true);
        pointFTransformCoordinate.x /= (float) intrinsicWidth;
        pointFTransformCoordinate.y /= (float) intrinsicHeight;
        return pointFTransformCoordinate;
    }

    /**
     * Double-tap target: maxZoom when already exactly at minZoom, otherwise minZoom.
     */
    public float getTagetZoom() {
        float targetZoom = this.minZoom;

        if (currentZoom == targetZoom) {
            targetZoom = this.maxZoom;
        }

        return targetZoom;
    }

    /**
     * Visible part of the drawable as fractions of its size. The two view corners are mapped back
     * through transformCoordinate and clipped. It needs a drawable and throws for FIT_XY.
     */
    public RectF getZoomedRect() {
        if (scaleType != ScaleType.FIT_XY) {
            PointF pointFTransformCoordinate = transformCoordinate(0.0f, 0.0f, true);
            PointF pointFTransformCoordinate2 = transformCoordinate(viewWidth, viewHeight, true);
            float intrinsicWidth = getDrawable().getIntrinsicWidth();
            float intrinsicHeight = getDrawable().getIntrinsicHeight();
            return new RectF(pointFTransformCoordinate.x / intrinsicWidth, pointFTransformCoordinate.y / intrinsicHeight, pointFTransformCoordinate2.x / intrinsicWidth, pointFTransformCoordinate2.y / intrinsicHeight);
        }
        throw new UnsupportedOperationException("getZoomedRect() not supported with FIT_XY");
    }

    /**
     * Runs before every touch is handled. A tap the activity claims as a bookmark tap ends here
     * with false. While the crop frame is showing, DOWN grabs a corner handle or the whole frame,
     * MOVE reshapes or moves it, UP and CANCEL end the drag, and the method returns false. With
     * paintFocus set, DOWN starts a Stroke, MOVE adds points inside the page area, and UP erases
     * or refreshes the paint toolbar.
     */
    public boolean handleCropTouch(MotionEvent point) {
        InkType eraser = InkType.ERASER;
        if (((QuadeRoActivity) this.context).handleBookmarkTap(point, false, BookInfoBean.preViewBook)) {
            return false;
        }
        int width = getWidth();
        int height = getHeight();
        int x = (int) point.getX();
        int y = (int) point.getY();

        int action = point.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (((QuadeRoActivity) this.context).touchState.isShowing()) {
                    this.activeHandle = 0;
                    // Every handle is tested, so if two lie within 35 px of the press the last one
                    // tested wins.
                    for (int i = 0; i < 4; i++) {
                        int handleX = this.cropHandles[i].pointX;
                        int handleY = this.cropHandles[i].pointY;
                        // Distance in view pixels between the press and the handle point, computed
                        // from integer squares.
                        double sqrt = Math.sqrt(((handleY - y) * (handleY - y)) + ((handleX - x) * (handleX - x)));
                        if (sqrt < 35.0d) {
                            // The move cases are numbered 1 to 4; a remainder of 0 becomes 4.
                            this.activeHandle = this.cropHandles[i].instanceId % 4;
                            if (this.activeHandle == 0) {
                                this.activeHandle = 4;
                            }
                            this.draggingCropHandle = true;
                        }
                    }
                    // A press that hit no handle but lies within 50 px of the frame drags the
                    // whole frame. The frame is bounded by handle 0 and 1 x and by handle 1 top
                    // and handle 2 bottom.
                    if (this.cropHandles[1].pointX + 50 > x && x > this.cropHandles[0].pointX - 50 && this.cropHandles[1].pointY < y + 50 && this.cropHandles[2].pointY > y - 50 && !this.draggingCropHandle) {
                        this.draggingCropBox = true;
                    }
                    // Size is taken at the start of each drag, so a frame drag can recentre by
                    // half of it.
                    this.cropWidth = this.cropHandles[0].pointX - this.cropHandles[1].pointX;
                    this.cropHeight = this.cropHandles[3].pointY - this.cropHandles[0].pointY;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (((QuadeRoActivity) this.context).touchState.isShowing()) {
                    // Each case moves one corner together with the two corners sharing its edges,
                    // so the frame stays a rectangle. It also refuses to bring opposite edges
                    // closer than 70 px.
                    if (this.activeHandle > 0) {
                        switch (this.activeHandle) {
                            // Case 1 drags the top-left corner. The left edge (entries 0 and 3)
                            // follows x while staying 70 px left of the right edge, and the top
                            // edge (0 and 1) follows y while staying 70 px above the bottom.
                            case 1:
                                try {
                                    if (x < this.cropHandles[this.activeHandle].pointX - 70) {
                                        this.cropHandles[this.activeHandle - 1].pointX = x;
                                        this.cropHandles[this.activeHandle + 2].pointX = x;
                                    }
                                    if (y < this.cropHandles[this.activeHandle + 2].pointY - 70) {
                                        this.cropHandles[this.activeHandle].pointY = y;
                                        this.cropHandles[this.activeHandle - 1].pointY = y;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Case 2 drags the top-right corner: the right edge (entries 1 and 2)
                            // and the top edge (0 and 1).
                            case 2:
                                try {
                                    if (x > this.cropHandles[this.activeHandle - 2].pointX + 70) {
                                        this.cropHandles[this.activeHandle].pointX = x;
                                        this.cropHandles[this.activeHandle - 1].pointX = x;
                                    }
                                    if (y < this.cropHandles[this.activeHandle].pointY - 70) {
                                        this.cropHandles[this.activeHandle - 2].pointY = y;
                                        this.cropHandles[this.activeHandle - 1].pointY = y;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Case 3 drags the bottom-right corner: the right edge and the bottom
                            // edge (entries 2 and 3). The bottom must also stay 80 px above
                            // PDFBean.deviceHeight.
                            case 3:
                                try {
                                    if (x > this.cropHandles[this.activeHandle].pointX + 70) {
                                        this.cropHandles[this.activeHandle - 2].pointX = x;
                                        this.cropHandles[this.activeHandle - 1].pointX = x;
                                    }
                                    if (y > this.cropHandles[this.activeHandle - 2].pointY + 70 && y < PDFBean.deviceHeight - 80) {
                                        this.cropHandles[this.activeHandle].pointY = y;
                                        this.cropHandles[this.activeHandle - 1].pointY = y;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Case 4 drags the bottom-left corner: the left edge (entries 0 and 3)
                            // and the bottom edge, with the same 80 px floor.
                            case 4:
                                try {
                                    if (x < this.cropHandles[this.activeHandle - 2].pointX - 70) {
                                        this.cropHandles[this.activeHandle - 4].pointX = x;
                                        this.cropHandles[this.activeHandle - 1].pointX = x;
                                    }
                                    if (y > this.cropHandles[this.activeHandle - 4].pointY + 70 && y < PDFBean.deviceHeight - 80) {
                                        this.cropHandles[this.activeHandle - 2].pointY = y;
                                        this.cropHandles[this.activeHandle - 1].pointY = y;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                    if (this.draggingCropBox) {
                        // Recentres the frame on the finger. Because cropWidth is negative, newLeft is
                        // the left edge and newRight the right. Example: x 500 and cropWidth -360 give
                        // left 320 and right 680. The move is dropped if an edge would leave the
                        // view or the bottom would come within 80 px of deviceHeight.
                        int newTop = y - (this.cropHeight / 2);
                        int newLeft = x + (this.cropWidth / 2);
                        int newRight = x - (this.cropWidth / 2);
                        int newBottom = y + (this.cropHeight / 2);
                        if (newTop > 0 && newLeft > 0 && newRight < width && newBottom < height) {
                            if (newBottom < PDFBean.deviceHeight - 80) {
                                this.cropHandles[0].pointX = newLeft;
                                this.cropHandles[1].pointX = newRight;
                                this.cropHandles[2].pointX = newRight;
                                this.cropHandles[3].pointX = newLeft;
                                this.cropHandles[0].pointY = newTop;
                                this.cropHandles[1].pointY = newTop;
                                this.cropHandles[2].pointY = newBottom;
                                this.cropHandles[3].pointY = newBottom;
                            }
                        }
                    }
                    // Size is recomputed after any move, so the next frame drag recentres on the
                    // new frame.
                    this.cropWidth = this.cropHandles[0].pointX - this.cropHandles[1].pointX;
                    this.cropHeight = this.cropHandles[3].pointY - this.cropHandles[0].pointY;
                    invalidate();
                }
                if (!((QuadeRoActivity) this.context).touchState.isShowing()) {
                    invalidate();
                    break;
                } else {
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (this.draggingCropHandle) {
                    this.draggingCropHandle = false;
                    invalidate();
                } else if (this.draggingCropBox) {
                    this.draggingCropBox = false;
                    invalidate();
                } else if (!((QuadeRoActivity) this.context).touchState.isShowing()) {
                    invalidate();
                }
                break;
            // Cancel clears both drag flags and leaves the frame where it is.
            case MotionEvent.ACTION_CANCEL:
                this.draggingCropHandle = false;
                this.draggingCropBox = false;
                invalidate();
                break;
            default:
                invalidate();
                break;
        }
        // While the crop frame is showing, ink is not processed.
        if (((QuadeRoActivity) this.context).touchState.isShowing()) {
            return false;
        }
        // Ink points are stored relative to the page's top-left and multiplied by the current
        // scale. defaultWidth records the displayed width times that scale, and onDraw later
        // passes page.panX / defaultWidth to buildPath. Example: at zoom 2 with fit width 1000, a
        // touch 300 px right of the page edge is stored as 600 with defaultWidth 4000. At zoom 1
        // the factor is 1000 / 4000 = 0.25, which turns 600 into 150.
        if (paintFocus) {
            switch (point.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        float action_scale = this.getScale();
                        // Stored brush width is paintWidth times the current scale.
                        int action_width = (int) (paintWidth * action_scale);
                        currentInk = new Stroke(paintColor, action_width, inkType);
                        currentInk.defaultHeight = (int) (getImageHeight() * action_scale);
                        currentInk.defaultWidth = (int) (getImageWidth() * action_scale);
                        // An eraser stroke is only held as currentStroke and is applied against
                        // existing ink on UP. Other strokes are pushed onto redoStack, which
                        // onDraw draws along with the page's saved strokes.
                        if (inkType == eraser) {
                            inkModelHolder.currentStroke = currentInk;
                        } else {
                            if (inkModelHolder.redoStack == null) {
                                inkModelHolder.redoStack = new ArrayList<>();
                            }
                            inkModelHolder.redoStack.add(currentInk);
                        }

                        // The first point is recorded only if the press lies inside the displayed
                        // page rectangle, from page offset to offset plus panX and panY. A stroke
                        // started outside stays empty until a move enters the page.
                        if (point.getX() >= page.offsetX && point.getY() > page.offsetY && point.getX() <= page.offsetX + page.panX && point.getY() <= page.offsetY + page.panY) {
                            BugReportLogger.logWarning("", "JpgTouchEvent scale= " + action_scale);
                            float down_posX = (point.getX() - page.offsetX) * action_scale;
                            float down_posY = (point.getY() - page.offsetY) * action_scale;
                            Point2 prevPoint = new Point2();
                            prevPoint.posX = down_posX;
                            prevPoint.posY = down_posY;

                            currentInk.points.add(prevPoint);
                            currentInk.pageIndex = pageIndex;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    try {
                        // No stroke exists when DOWN was not seen in paint mode; the event is
                        // still reported as handled.
                        if (this.currentInk == null) {
                            return true;
                        }

                        if (point.getX() >= page.offsetX && point.getY() > page.offsetY && point.getX() <= page.offsetX + page.panX && point.getY() <= page.offsetY + page.panY) {
                            float move_scale = this.getScale();
                            float move_posX = (point.getX() - page.offsetX) * move_scale;
                            float move_posY = (point.getY() - page.offsetY) * move_scale;
                            Point2 prevPoint = new Point2();
                            prevPoint.posX = move_posX;
                            prevPoint.posY = move_posY;

                            currentInk.addPoint(prevPoint);
                            invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // On release the eraser is run against the strokes of pageIndex, and the paint
                // toolbar gets the current redo, undo and has-ink states.
                case MotionEvent.ACTION_UP:
                    try {
                        if (inkType == eraser) {
                            inkModelHolder.eraseIntersecting(pageIndex);
                            invalidate();
                        }

                        ((QuadeRoActivity) context).updatePaintToolBar(inkModelHolder.canRedo(), inkModelHolder.canUndo(), inkModelHolder.hasStrokes(pageIndex));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return true;
        }
        return true;
    }

    /**
     * Shared setup for every constructor. The context must be an Activity, because it is cast for
     * display size and the window manager. Zoom bounds become 1 to 4, with pinch limits 0.75 to 5.
     * The base class is switched to MATRIX while FIT_CENTER stays the fit type. Crop handles are
     * prepared, and TouchListener is installed through super.
     */
    public final void initView(Context context, InkStore viewModel, int type) {
        super.setClickable(true);
        this.context = context;
        this.pageIndex = type;
        this.inkModelHolder = viewModel;
        this.self = this;
        this.pageLoader = new ScaledBitmapLoader(null, context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        scaleGestureDetector = new ScaleGestureDetector(this.context, new ScaleListener());
        gestureDetector = new GestureDetector(this.context, new GestureListener());
        suppMatrix = new Matrix();
        prevMatrix = new Matrix();
        matrixValues = new float[9];
        currentZoom = 1f;
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }

        minZoom = 1f;
        maxZoom = 4f;
        minZoomLimit = minZoom * 0.75f;
        maxZoomLimit = maxZoom * 1.25f;
        setImageMatrix(suppMatrix);
        setScaleType(ScaleType.MATRIX);

        setState(State.NONE);
        setBackgroundColor(Color.BLACK);
        this.hasDrawn = false;
        initCropHandles();
        screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        settings = new ObjectHolder(this.context, 26);
        // super is used because this class's setOnTouchListener only stores an external listener
        // to forward to.
        super.setOnTouchListener(new TouchListener());
    }

    /**
     * Places four corner points 75 px around the display centre and records the display height in
     * PDFBean.deviceHeight for the crop floor. It then creates the four handle tiles and lets
     * setshareCrop reposition them. On a low-memory device it returns before creating the tiles,
     * leaving four null entries.
     */
    public final void initCropHandles() {
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 2;
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 2;

        PDFBean.deviceHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        this.draggingCropHandle = false;
        this.draggingCropBox = false;
        new Paint();
        new Canvas();
        this.cropTopLeft = new Point();
        this.cropTopLeft.x = width - 75;
        this.cropTopLeft.y = height - 75;
        this.cropTopRight = new Point();
        this.cropTopRight.x = width + 75;
        this.cropTopRight.y = height - 75;
        this.cropBottomRight = new Point();
        this.cropBottomRight.x = width + 75;
        this.cropBottomRight.y = height + 75;
        this.cropBottomLeft = new Point();
        this.cropBottomLeft.x = width - 75;
        this.cropBottomLeft.y = height + 75;

        this.cropHandles = new BitmapTile[4];

        if ((context instanceof Activity) && DeviceUtils.isLowMemory((Activity) context)) {
            return;
        }

        if ((getContext() instanceof Activity) && DeviceUtils.isLowMemory((Activity) getContext())) {
            return;
        }
        this.cropHandles[0] = new BitmapTile(getContext(), R.drawable.crop1, this.cropTopLeft);
        this.cropHandles[1] = new BitmapTile(getContext(), R.drawable.crop2, this.cropTopRight);
        this.cropHandles[2] = new BitmapTile(getContext(), R.drawable.crop3, this.cropBottomRight);
        this.cropHandles[3] = new BitmapTile(getContext(), R.drawable.crop4, this.cropBottomLeft);
        // Half the display size is passed, so setshareCrop treats width and height as the centre
        // point.
        setshareCrop(width, height);
    }

    /**
     * Reloads marks from MarkStore on each call, keyed by the optional preview prefix plus
     * bookKey. onDraw calls it on every draw, and the icon methods call it when bookmarkList is
     * null.
     */
    public void loadPageModels() {
        //도서미리보기이면 "preView_"라는 문자렬을 접두사에 설정한다.
        String prefix = "";
        if (BookInfoBean.preViewBook) {
            prefix = "preView_";
        }
        try {
            prefix = prefix + JPGView.bookKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarkStore markstore = new MarkStore(this.context, prefix);
        bookmarkList = (ArrayList) markstore.loadMarks();
    }

    /**
     * Attaches a new ReaderClickListener to each of the four icons. It does nothing until page and
     * context exist. onDraw calls it on every draw when all four icons were given.
     */
    public void bindIconClicks(ImageView leftArrowIcon, ImageView rightArrowIcon, ImageView leftNoteIcon, ImageView rightNoteIcon) {
        if (page != null && context != null) {
            leftArrowIcon.setOnClickListener(new ReaderClickListener(this, context, page, pageIndex));
            rightArrowIcon.setOnClickListener(new ReaderClickListener(this, context, page, pageIndex));
            leftNoteIcon.setOnClickListener(new ReaderClickListener(this, context, page, pageIndex));
            rightNoteIcon.setOnClickListener(new ReaderClickListener(this, context, page, pageIndex));
        }
    }

    /**
     * The current matrix is saved first, so updateBaseMatrix can keep the same visible point after
     * the size change. Orientation 2 is landscape: double-page layouts use FIT_CENTER, and single
     * pages use CENTER_CROP to fill the view. Portrait always uses FIT_CENTER. After the first
     * draw, setScaleType also re-applies the current zoom. Crop handles are rebuilt for the new
     * display size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BugReportLogger.logWarning("", "onConfigurationChanged newConfig = " + newConfig.orientation);

        saveMatrixState();
        try {
            screenWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
            PDFBean.deviceHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
            if (newConfig.orientation == 2) {
                if (((QuadeRoActivity) this.context).pageType == PageStyle.DOUBLE || ((QuadeRoActivity) this.context).pageType == PageStyle.SINGLEFIRST_DOUBLE) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setScaleType(ScaleType.CENTER_CROP);
                }
            } else {
                setScaleType(ScaleType.FIT_CENTER);
            }
            updateBaseMatrix();
            initCropHandles();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the base image is drawn, this replays a parked zoom, draws ink, draws link rectangles,
     * reloads marks, draws the crop frame while it is showing, and refreshes bookmark icons and
     * their listeners. If the base draw throws, every overlay is skipped for that frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.hasDrawn = true;
        this.imageRendered = true;
        // A zoom requested before the first draw is applied here. hasDrawn is already true at this
        // point, so setZoom applies the zoom instead of parking it again.
        ZoomState zoomState = this.pendingZoomState;

        if (zoomState != null) {
            setZoom(zoomState.scale, zoomState.focusX, zoomState.focusY, zoomState.scaleType);
            this.pendingZoomState = null;
        }
        if (pageType == PageStyle.SINGLE && DeviceUtils.isPortrait(getContext()) && inkModelHolder != null) {
            Pair<Float, Float> imageMatrixItems = getImageMatrixXandY();
            ArrayList<Stroke> drawnInks;
            // Pages with saved ink draw their saved strokes plus redoStack; other pages draw only
            // redoStack. Both lists are copies, so appending currentStroke does not change the
            // store's own lists.
            if (inkModelHolder.hasPage(pageIndex)) {
                drawnInks = new ArrayList(inkModelHolder.strokesByPage.get(pageIndex));
                for (Stroke modelRedo : inkModelHolder.redoStack) {
                    drawnInks.add(modelRedo);
                }
                Iterator<Stroke> modelsIterator = drawnInks.iterator();
                while (modelsIterator.hasNext()) {
                    Stroke inkModel = modelsIterator.next();
                    // Rescales each stroke from the displayed width it was recorded at
                    // (defaultWidth) to the current displayed width, page.panX.
                    float scale = page.panX / inkModel.defaultWidth;
                    BugReportLogger.logInfo("", "getInkModels inkModel.defaultWidth = " + inkModel.defaultWidth + "scale  = " + scale);
                    inkModel.buildPath(imageMatrixItems.first.floatValue(), imageMatrixItems.second.floatValue(), scale);
                }
                if (inkModelHolder.currentStroke != null) {
                    // Append current stroke to get drawn as well
                    inkModelHolder.currentStroke.buildPath(imageMatrixItems.first.floatValue(), imageMatrixItems.second.floatValue(), page.panX / inkModelHolder.currentStroke.defaultWidth);
                    drawnInks.add(inkModelHolder.currentStroke);
                }
            } else {
                drawnInks = new ArrayList<Stroke>(inkModelHolder.redoStack);
                Iterator<Stroke> modelsIterator = drawnInks.iterator();
                while (modelsIterator.hasNext()) {
                    Stroke inkModel = modelsIterator.next();
                    inkModel.buildPath(imageMatrixItems.first.floatValue(), imageMatrixItems.second.floatValue(), page.panX / inkModel.defaultWidth);
                }
                if (inkModelHolder.currentStroke != null) {
                    // Append current stroke to get drawn as well
                    inkModelHolder.currentStroke.buildPath(imageMatrixItems.first.floatValue(), imageMatrixItems.second.floatValue(), page.panX / inkModelHolder.currentStroke.defaultWidth);
                    drawnInks.add(inkModelHolder.currentStroke);
                }
            }

            for (Stroke inkModel : drawnInks) {
                canvas.drawPath(inkModel.path, inkModel.drawPaint);
            }
        }

        // Highlight link areas of the page(s)
        if (this.drawLinks) {
            try {
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setAlpha(66);

                this.suppMatrix.getValues(this.matrixValues);

                float currentScale = 1;
                float pageOffsetX, pageOffsetY;
                if (page.isDoublePage) {
                    if (destPageLeftModels != null) {
                        Iterator<StrokeData> modelsIterator = destPageLeftModels.iterator();

                        while (modelsIterator.hasNext()) {
                            StrokeData linkModel = modelsIterator.next();
                            // Link units become view pixels through the intrinsic height over
                            // defaultSize[1], times the matrix x scale. y values are flipped
                            // against defaultSize[1], so values[3] gives the top and values[1] the
                            // bottom, while values[0] and values[2] give left and right. Example:
                            // defaultSize[1] 800, intrinsic height 1600 and matrix scale 0.5 give
                            // scale 1, so values[3] 700 maps to 100 px below the top offset.
                            currentScale = getDrawable().getIntrinsicHeight() / linkModel.defaultSize[1] * this.matrixValues[0];
                            pageOffsetX = this.matrixValues[2];
                            float modelOffsetX = linkModel.values[0];

                            pageOffsetY = this.matrixValues[5];
                            float modelOffsetY = linkModel.values[3];

                            float startDrawX = pageOffsetX + modelOffsetX * currentScale;
                            float startDrawY = pageOffsetY + (linkModel.defaultSize[1] - modelOffsetY) * currentScale;
                            float offsetX = this.matrixValues[2];
                            float drawXSize = linkModel.values[2];
                            float offsetY = this.matrixValues[5];
                            float drawYSize = linkModel.values[1];
                            canvas.drawRect(startDrawX, startDrawY, offsetX + drawXSize * currentScale, offsetY + (linkModel.defaultSize[1] - drawYSize) * currentScale, paint);
                        }
                    }
                    if (destPageRightModels != null) {
                        Iterator<StrokeData> modelsIterator = destPageRightModels.iterator();

                        while (modelsIterator.hasNext()) {
                            StrokeData linkModel = modelsIterator.next();
                            if (getDrawable() == null) {
                                continue;
                            }
                            currentScale = getDrawable().getIntrinsicHeight() / linkModel.defaultSize[1] * this.matrixValues[0];
                            // The right page of a spread starts half the displayed width to the
                            // right of page.offsetX, and uses page.offsetY in place of the matrix
                            // translation.
                            pageOffsetX = (page.offsetX + (matchViewWidth * getScale() / 2));
                            float modelOffsetX = linkModel.values[0];

                            pageOffsetY = page.offsetY;
                            float modelOffsetY = linkModel.values[3];

                            float startDrawX = pageOffsetX + modelOffsetX * currentScale;
                            float startDrawY = pageOffsetY + (linkModel.defaultSize[1] - modelOffsetY) * currentScale;
                            float offsetX = page.offsetX + (matchViewWidth * getScale() / 2);
                            float drawXSize = linkModel.values[2];
                            float offsetY = page.offsetY;
                            float drawYSize = linkModel.values[1];
                            canvas.drawRect(startDrawX, startDrawY, offsetX + drawXSize * currentScale, offsetY + (linkModel.defaultSize[1] - drawYSize) * currentScale, paint);
                        }
                    }
                } else if (destPageModels != null) {
                    Iterator<StrokeData> modelsIterator = destPageModels.iterator();

                    while (modelsIterator.hasNext()) {
                        StrokeData linkModel = modelsIterator.next();
                        if (getDrawable() == null) {
                            continue;
                        }
                        currentScale = getDrawable().getIntrinsicHeight() / linkModel.defaultSize[1] * this.matrixValues[0];
                        pageOffsetX = this.matrixValues[2];
                        float modelOffsetX = linkModel.values[0];

                        pageOffsetY = this.matrixValues[5];
                        float modelOffsetY = linkModel.values[3];

                        float startDrawX = pageOffsetX + modelOffsetX * currentScale;
                        float startDrawY = pageOffsetY + (linkModel.defaultSize[1] - modelOffsetY) * currentScale;
                        float offsetX = this.matrixValues[2];
                        float drawXSize = linkModel.values[2];
                        float offsetY = this.matrixValues[5];
                        float drawYSize = linkModel.values[1];
                        canvas.drawRect(startDrawX, startDrawY, offsetX + drawXSize * currentScale, offsetY + (linkModel.defaultSize[1] - drawYSize) * currentScale, paint);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logMessage("catch exception!! JPGView drawLinks 2745 v5.3.0");
                ErrorLogger.logException(getContext(), e);

                e.printStackTrace();
            }
        }
        loadPageModels();
        // The crop frame is drawn from the handle points in view coordinates, so it does not
        // follow zoom or pan.
        if (((QuadeRoActivity) this.context).touchState.isShowing()) {
            // Crop frame and its corner handles
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
            borderPaint.setColor(Color.BLACK);
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setStrokeJoin(Paint.Join.ROUND);
            borderPaint.setStrokeWidth(5.0f);
            borderPaint.setStrokeWidth(5);
            borderPaint.setAlpha(100);

            canvas.drawLine(this.cropHandles[0].pointX, this.cropHandles[0].pointY, this.cropHandles[1].pointX, this.cropHandles[1].pointY, borderPaint);
            canvas.drawLine(this.cropHandles[0].pointX, this.cropHandles[0].pointY, this.cropHandles[3].pointX, this.cropHandles[3].pointY, borderPaint);
            canvas.drawLine(this.cropHandles[3].pointX, this.cropHandles[3].pointY, this.cropHandles[2].pointX, this.cropHandles[2].pointY, borderPaint);
            canvas.drawLine(this.cropHandles[1].pointX, this.cropHandles[1].pointY, this.cropHandles[2].pointX, this.cropHandles[2].pointY, borderPaint);

            // Each handle bitmap is offset so it sits inside the frame at its corner. It reaches 5
            // px out on the near sides and is moved back by its width less 4 px on the far sides.
            for (int i = 0; i < 4; i++) {
                int handleSize = this.cropHandles[i].bitmap.getWidth() - 4;
                switch (i) {
                    case 0:
                        canvas.drawBitmap(this.cropHandles[i].bitmap, this.cropHandles[i].pointX - 5, this.cropHandles[i].pointY - 5, borderPaint);
                        break;
                    case 1:
                        canvas.drawBitmap(this.cropHandles[i].bitmap, this.cropHandles[i].pointX - handleSize, this.cropHandles[i].pointY - 5, borderPaint);
                        break;
                    case 2:
                        canvas.drawBitmap(this.cropHandles[i].bitmap, this.cropHandles[i].pointX - handleSize, this.cropHandles[i].pointY - handleSize, borderPaint);
                        break;
                    case 3:
                        canvas.drawBitmap(this.cropHandles[i].bitmap, this.cropHandles[i].pointX - 5, this.cropHandles[i].pointY - handleSize, borderPaint);
                        break;
                }
            }
        }
        // Called on every draw, but returns early unless it is forced or the refresh flag is set.
        refreshBookmarkIcons();
        if (this.leftArrow != null && this.rightArrow != null && this.leftNoteIcon != null && this.rightNoteIcon != null) {
            bindIconClicks(this.leftArrow, this.rightArrow, this.leftNoteIcon, this.rightNoteIcon);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Sizes the view around the drawable. AT_MOST (Integer.MIN_VALUE) caps at the drawable size,
     * UNSPECIFIED (0) uses it, and EXACTLY keeps the given size. Without a drawable, or with a
     * zero dimension, it measures 0 by 0. Unless the long-press menu has locked the screen, it
     * then stores the view size in page and refits the base matrix.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int measuredWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (measuredWidthMode == Integer.MIN_VALUE) {
            measuredWidthSize = Math.min(drawableWidth, measuredWidthSize);
        } else if (measuredWidthMode == 0) {
            measuredWidthSize = drawableWidth;
        }
        if (measuredHeightMode == Integer.MIN_VALUE) {
            measuredHeightSize = Math.min(drawableHeight, measuredHeightSize);
        } else if (measuredHeightMode == 0) {
            measuredHeightSize = drawableHeight;
        }
        this.viewWidth = measuredWidthSize;
        this.viewHeight = measuredHeightSize;
        setMeasuredDimension(this.viewWidth, this.viewHeight);
        if (this.lockScreen) {
            return;
        }

        // These values are replaced with the displayed image size by fixSavedTrans when
        // updateBaseMatrix fits a drawable.
        this.page.panX = viewWidth;
        this.page.panY = viewHeight;

        updateBaseMatrix();
    }

    /**
     * Restores the zoom, puts the saved matrix into prevMatrix, and keeps the old fit and view
     * sizes as prev* values. The next updateBaseMatrix can then keep the same image point centred
     * in the new layout. Only Bundles come from onSaveInstanceState; any other state goes straight
     * to the base class.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        BugReportLogger.logWarning("", "Image onRestoreInstanceState");
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentZoom = bundle.getFloat("saveScale");
            float[] floatArray = bundle.getFloatArray("matrix");
            matrixValues = floatArray;
            prevMatrix.setValues(floatArray);
            prevMatchViewHeight = bundle.getFloat("matchViewHeight");
            prevMatchViewWidth = bundle.getFloat("matchViewWidth");
            prevViewHeight = bundle.getInt("viewHeight");
            prevViewWidth = bundle.getInt("viewWidth");
            imageRendered = bundle.getBoolean("imageRendered");
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));

            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Wraps the base state in a Bundle under the keys that onRestoreInstanceState reads back.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        BugReportLogger.logWarning("", "Image onSaveInstanceState");

        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat("saveScale", currentZoom);
        bundle.putFloat("matchViewHeight", matchViewHeight);
        bundle.putFloat("matchViewWidth", matchViewWidth);
        bundle.putInt("viewWidth", viewWidth);
        bundle.putInt("viewHeight", viewHeight);
        this.suppMatrix.getValues(this.matrixValues);
        bundle.putFloatArray("matrix", this.matrixValues);
        bundle.putBoolean("imageRendered", this.imageRendered);
        return bundle;
    }

    /**
     * Returns currentZoom to 1 and, unless the zoom is locked, rebuilds the fit matrix. setZoom
     * relies on this so that its scale is absolute rather than relative.
     */
    public void resetZoom() {
        currentZoom = 1f;

        if (!lockedZoom) {
            updateBaseMatrix();
        }
    }

    public void setDestPageLeftModels(ArrayList<StrokeData> arrayList) {
        this.destPageLeftModels = arrayList;
    }

    public void setDestPageModels(ArrayList<StrokeData> destPageModels) {
        this.destPageModels = destPageModels;
    }

    public void setDestPageRightModels(ArrayList<StrokeData> arrayList) {
        this.destPageRightModels = arrayList;
    }

    public void setDoubleTapFinishListener(Callback callback) {
        this.doubleTapFinishListener = callback;
    }

    /**
     * Centres the image point at fraction (focusX, focusY) of the displayed image without changing
     * the zoom, then clamps. Example: image 1500 tall, view 1000, focusY 0.5 gives transY = -(750
     * - 500) = -250.
     */
    public void setFocus(float focusX, float focusY) {
        suppMatrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = -((getImageWidth() * focusX) - viewWidth * 0.5f);
        matrixValues[Matrix.MTRANS_Y] = -((getImageHeight() * focusY) - viewHeight * 0.5f);
        suppMatrix.setValues(matrixValues);
        fixSavedTrans();
        setImageMatrix(suppMatrix);
    }

    /**
     * Each image setter saves the current matrix and sizes before refitting, so updateBaseMatrix
     * can map the previous position onto the new image.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        saveMatrixState();
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        saveMatrixState();
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        saveMatrixState();
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        saveMatrixState();
        updateBaseMatrix();
    }

    /**
     * The eraser is never remembered as the last ink type, so setLastInk returns to the previous
     * pen after erasing.
     */
    public void setInkType(InkType inktype) {
        inkType = inktype;
        if (inktype != InkType.ERASER) {
            this.lastInkType = inktype;
        }
    }

    /**
     * The ink type is restored first. setPaint then sees a non-eraser type and also keeps the
     * colour and width as last values and in preferences.
     */
    public void setLastInk() {
        setInkType(this.lastInkType);
        setPaint(this.lastPaintColor, this.lastPaintWidth);
    }

    public void setLockOffsetX(float offsetX) {
        this.lockOffsetX = offsetX;
    }

    public void setLockOffsetY(float offsetY) {
        this.lockOffsetY = offsetY;
    }

    public void setLockScale(boolean lockScale) {
    }

    public void setLockScreen(boolean isLockScreen) {
        lockScreen = isLockScreen;
    }

    /**
     * Applies the saved zoom with focus at the image's top-left fraction (0, 0), then shifts by
     * the saved translation.
     */
    public void setLockScreenSetting(float saveScale, float transX, float transY) {
        setZoom(saveScale, 0, 0, scaleType);
        suppMatrix.postTranslate(transX, transY);
        setImageMatrix(suppMatrix);
    }

    public void setLockZoom(boolean lockZoom) {
    }

    public void setMatchViewHeight(float matchViewHeight) {
        this.matchViewHeight = matchViewHeight;
    }

    public void setMatchViewWidth(float matchViewWidth) {
        this.matchViewWidth = matchViewWidth;
    }

    /**
     * Keeps the pinch overshoot limit at 1.25 times the new maximum.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        maxZoomLimit = maxZoom * 1.25f;
    }

    /**
     * Keeps the pinch undershoot limit at 0.75 times the new minimum.
     */
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        minZoomLimit = minZoom * 0.75f;
    }

    /**
     * Sets currentZoom directly without touching the matrix.
     */
    public void setNormalizedScale(float normalizedScale) {
        this.currentZoom = normalizedScale;
    }

    /**
     * Stores the listener for TouchListener to forward to, leaving the internal listener installed
     * by initView in place.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public void setPage(CanvasState canvasState) {
        this.page = canvasState;
    }

    /**
     * Colour and width are static and shared by all pages. They are remembered as last values only
     * when not erasing. They are stored under paint_color and paint_width when settings.second
     * exists.
     */
    public void setPaint(int color, int width) {
        paintColor = color;
        paintWidth = width;
        if (inkType != InkType.ERASER) {
            this.lastPaintColor = color;
            this.lastPaintWidth = width;
        }
        SharedPreferences colorPreferences = (SharedPreferences) settings.second;
        if (colorPreferences != null) {
            SharedPreferences.Editor editor = colorPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor colorEditor = editor.putInt("paint_color", color);
                if (colorEditor != null) {
                    colorEditor.apply();
                }
            }
        }
        SharedPreferences widthPreferences = (SharedPreferences) settings.second;
        if (widthPreferences != null) {
            SharedPreferences.Editor editor = widthPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor widthEditor = editor.putInt("paint_width", width);
                if (widthEditor != null) {
                    widthEditor.apply();
                }
            }
        }
    }

    public void setPaintFoucs(boolean paintFocus) {
        this.paintFocus = paintFocus;
    }

    public void setPrevMatchViewHeight(float prevMatchViewHeight) {
        this.prevMatchViewHeight = prevMatchViewHeight;
    }

    public void setPrevMatchViewWidth(float prevMatchViewWidth) {
        this.prevMatchViewWidth = prevMatchViewWidth;
    }

    public void setPreviewString(String str) {
        this.previewString = str;
    }

    public void setSaveFixTransX(float saveFixTransX) {
        this.saveFixTransX = saveFixTransX;
    }

    public void setSaveFixTransY(float saveFixTransY) {
        this.saveFixTransY = saveFixTransY;
    }

    /**
     * MATRIX goes to the base class, and FIT_START and FIT_END throw. Other types are stored as
     * the fit type. After the first draw they are re-applied through setZoom(this), which keeps
     * the current zoom and the point at the view centre.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.FIT_START || scaleType == ScaleType.FIT_END) {
            throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
        } else if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            this.scaleType = scaleType;
            if (this.hasDrawn) {
                setZoom(this);
            }
        }
    }

    /**
     * Keeps the zoom and centres the given fraction of the image.
     */
    public void setScrollPosition(float focusX, float focusY) {
        setZoom(this.currentZoom, focusX, focusY);
    }

    public void setStartDoubleClickTime(long time) {
        this.doubleClickTime = time;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Only SINGLE lets onDraw draw ink.
     */
    public void setViewType(PageStyle pageStyle) {
        this.pageType = pageStyle;
    }

    public void setZoom(float scale) {
        setZoom(scale, 0.5f, 0.5f);
    }

    /**
     * width and height are the display centre from initCropHandles. Example: centre (540, 960)
     * gives thirds 180 and 320, so the frame spans x 360 to 720 and y 460 to 820. It is a square
     * of side one third of the display width, and cropWidth becomes -360.
     */
    public void setshareCrop(int width, int height) {
        try {    //寬長各三等份, 把中間的等份出來
            int width_1_3 = width / 3;
            int height_1_3 = height / 3;

            //裁切框左上角
            this.cropHandles[0].pointX = width - width_1_3;
            this.cropHandles[0].pointY = height - width_1_3 - height_1_3;
            //右上角
            this.cropHandles[1].pointX = width + width_1_3 * 2 - width_1_3;
            this.cropHandles[1].pointY = height - width_1_3 - height_1_3;

            //右下角
            this.cropHandles[2].pointX = width + width_1_3 * 2 - width_1_3;
            this.cropHandles[2].pointY = height + width_1_3 - height_1_3;

            //左下角
            this.cropHandles[3].pointX = width - width_1_3;
            this.cropHandles[3].pointY = height + width_1_3 - height_1_3;

            //裁切框寬高
            this.cropWidth = this.cropHandles[0].pointX - this.cropHandles[1].pointX;
            this.cropHeight = this.cropHandles[3].pointY - this.cropHandles[0].pointY;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps the translation through fixSavedTrans, then centres the image on any axis where it is
     * smaller than the view. The resulting origin is published to lockOffsetX/lockOffsetY and to
     * page.offsetX/offsetY. Values are read again after fixSavedTrans because it may have
     * translated suppMatrix. Example: view 1000 wide and image 800 wide give transX 100.
     */
    public final void constrainMatrix() {
        float pinX, pinY;
        fixSavedTrans();
        suppMatrix.getValues(matrixValues);
        if (getScale() != 1) {
            pinX = matrixValues[Matrix.MTRANS_X];
            pinY = matrixValues[Matrix.MTRANS_Y];

            lockOffsetX = pinX - pinnedOffsetX * getScale();
            lockOffsetY = pinY - pinnedOffsetY * getScale();
            page.offsetX = lockOffsetX;
            page.offsetY = lockOffsetY;
        }
        if (getImageWidth() < viewWidth) {
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }

        if (getImageHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        lockOffsetX = matrixValues[Matrix.MTRANS_X];
        lockOffsetY = matrixValues[Matrix.MTRANS_Y];

        page.offsetX = lockOffsetX;
        page.offsetY = lockOffsetY;

        suppMatrix.setValues(matrixValues);
    }

    /**
     * Returns the shift that brings trans into its allowed range, or 0 when it is already inside.
     * Content smaller than the view may sit anywhere within it (0 to view - content); larger
     * content must cover the view (view - content to 0). Example: view 1000 and content 1500 give
     * the range -500 to 0, so trans 100 returns -100 and trans -700 returns 200.
     */
    public final float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }

    /**
     * Records the translation before clamping in savedTransX/savedTransY and page.offset, and the
     * displayed size in page.panX/panY. It then shifts suppMatrix back into range. The lockOffset
     * copies below come from matrixValues, which still holds the values read before the shift.
     */
    public final void fixSavedTrans() {
        suppMatrix.getValues(matrixValues);
        savedTransX = matrixValues[Matrix.MTRANS_X];
        savedTransY = matrixValues[Matrix.MTRANS_Y];

        page.offsetX = savedTransX;
        page.offsetY = savedTransY;

        page.panX = getImageWidth();
        page.panY = getImageHeight();

        float fixTransX = getFixTrans(savedTransX, viewWidth, getImageWidth());
        float fixTransY = getFixTrans(savedTransY, viewHeight, getImageHeight());

        // Only non-zero corrections are recorded, so saveFixTransX and saveFixTransY keep the last
        // real correction.
        if (fixTransX != 0 || fixTransY != 0) {
            setSaveFixTransX(fixTransX);
            setSaveFixTransY(fixTransY);
            suppMatrix.postTranslate(fixTransX, fixTransY);
        }

        // At zoom 1 the offsets are refreshed only when the image exactly fills the width, is
        // taller than the view and the zoom is not locked. At any other zoom they are always
        // refreshed.
        if (getScale() == 1) {
            if (viewWidth == getImageWidth() && viewHeight < getImageHeight() && !lockedZoom) {
                lockOffsetX = matrixValues[Matrix.MTRANS_X];
                lockOffsetY = matrixValues[Matrix.MTRANS_Y];
                page.offsetX = lockOffsetX;
                page.offsetY = lockOffsetY;
            }
        } else {
            lockOffsetX = matrixValues[Matrix.MTRANS_X];
            lockOffsetY = matrixValues[Matrix.MTRANS_Y];

            page.offsetX = lockOffsetX;
            page.offsetY = lockOffsetY;
        }
    }

    /**
     * Sets one translation entry (index 2 or 5) after a layout change. An image smaller than the
     * view is centred using the x scale, and a positive old translation recentres the image.
     * Otherwise the old centre's fraction of the old size is placed at the new view centre.
     * Example: old transX -500, old view 1000 and old size 2000 give (500 + 500) / 2000 = 0.5. A
     * new size 3000 and view 800 then give -(1500 - 400) = -1100.
     */
    public final void fixAxisTrans(int axis, float savedTrans, float prevMatchSize, float imageSize, int prevViewSize, int viewSize, int drawableSize) {
        if (imageSize < viewSize) {
            matrixValues[axis] = (viewSize - (drawableSize * matrixValues[Matrix.MSCALE_X])) * 0.5f;
        } else if (savedTrans > 0) {
            matrixValues[axis] = -((imageSize - viewSize) * 0.5f);
        } else {
            float percentage = (Math.abs(savedTrans) + (0.5f * prevViewSize)) / prevMatchSize;
            matrixValues[axis] = -((percentage * imageSize) - (viewSize * 0.5f));
        }
    }

    public void setZoom(float scale, float focusX, float focusY) {
        setZoom(scale, focusX, focusY, scaleType);
    }

    /**
     * Applies an absolute zoom and centres the point at fraction (focusX, focusY) of the image.
     * Before the first draw, hasDrawn is false. The request is then only kept in pendingZoomState, and
     * onDraw replays it. Example: image 2000 wide in a 1000 px view, focusX 0.75 gives transX =
     * -(1500 - 500) = -1000, which shows the right edge.
     */
    public void setZoom(float scale, float focusX, float focusY, ScaleType scaleType) {
        // Not drawn yet: remember the request and apply it in onDraw
        if (!hasDrawn) {
            pendingZoomState = new ZoomState(scale, focusX, focusY, scaleType);
            return;
        }

        // setScaleType stores the new type before its nested setZoom(this), so that nested call
        // sees matching types and goes no deeper.
        if (scaleType != this.scaleType) {
            setScaleType(scaleType);
        }
        // With currentZoom back at 1, zoomTo's multiplication makes scale absolute. The result is
        // clamped to the pinch limits because stretchImageToSuper is true.
        resetZoom();
        zoomTo(scale, viewWidth / 2, viewHeight / 2, true);
        suppMatrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = -((getImageWidth() * focusX) - viewWidth * 0.5f);
        matrixValues[Matrix.MTRANS_Y] = -((getImageHeight() * focusY) - viewHeight * 0.5f);
        suppMatrix.setValues(matrixValues);
        fixSavedTrans();
        setImageMatrix(suppMatrix);
    }

    /**
     * Copies another view's zoom, centre point and fit type; setScaleType passes this view itself.
     * Without a drawable it does nothing.
     */
    public void setZoom(JPGView img) {
        PointF center = img.getScrollPosition();
        if (center == null) {
            return;
        }
        setZoom(img.getCurrentZoom(), center.x, center.y, img.getScaleType());
    }

    /**
     * Computes the fit for the drawable, view size and scaleType, and then rebuilds suppMatrix.
     * When zoomed, or after a restored render, the scale is rebuilt from prevMatrix and each axis
     * translation is remapped; otherwise the image is laid out at fit scale in the centre. Unless
     * lockScreen is set, the matrix is then replaced by a fit that keeps the top (CENTER_CROP) or
     * the left edge, and clamped. A locked zoom is applied last. It returns early without a
     * drawable or with a zero dimension.
     */
    public void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0 || suppMatrix == null || prevMatrix == null) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        fitScaleX = ((float) viewWidth) / ((float) drawableWidth);
        fitScaleY = ((float) viewHeight) / ((float) drawableHeight);
        // CENTER keeps the native size. CENTER_CROP covers the view with the larger ratio.
        // CENTER_INSIDE takes the smaller ratio capped at 1 and falls through to FIT_CENTER, which
        // takes the smaller ratio. FIT_XY keeps separate ratios, and any other type throws.
        // Example: view 1080x1920 and drawable 1200x1600 give 0.9 and 1.2, so FIT_CENTER uses 0.9
        // and CENTER_CROP 1.2.
        switch (scaleType) {
            case CENTER:
                fitScaleY = 1.0f;
                fitScaleX = 1.0f;
                break;
            case CENTER_CROP:
                fitScaleX = fitScaleY = Math.max(fitScaleX, fitScaleY);
                break;
            case CENTER_INSIDE:
                fitScaleX = fitScaleY = Math.min(1.0f, Math.min(fitScaleX, fitScaleY));
            case FIT_CENTER:
                fitScaleX = fitScaleY = Math.min(fitScaleX, fitScaleY);
                break;
            case FIT_XY:
                break;
            default:
                throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
        }
        // Spare space left after fitting; the matchView sizes are the fitted image size.
        // Continuing the example: 1080 - 0.9 * 1200 = 0 and 1920 - 0.9 * 1600 = 480, so the image
        // is 1080x1440 and pinnedOffsetY becomes 240.
        float redundantXSpace = ((float) viewWidth) - (fitScaleX * ((float) drawableWidth));
        float redundantYSpace = ((float) viewHeight) - (fitScaleY * ((float) drawableHeight));
        matchViewWidth = ((float) viewWidth) - redundantXSpace;
        matchViewHeight = ((float) viewHeight) - redundantYSpace;

        if (redundantXSpace > 0) {
            pinnedOffsetX = redundantXSpace / 2;
        }

        if (redundantYSpace > 0) {
            pinnedOffsetY = redundantYSpace / 2;
        }

        // Rebuilds the scale for the new fit size and zoom from prevMatrix, then remaps each axis
        // through fixAxisTrans using the prev* sizes. If no previous fit size was saved yet, the
        // current matrix is saved first.
        if (currentZoom != 1.0f || imageRendered) {
            if (prevMatchViewWidth == 0 || prevMatchViewHeight == 0) {
                saveMatrixState();
            }
            prevMatrix.getValues(matrixValues);

            matrixValues[Matrix.MSCALE_X] = matchViewWidth / drawableWidth * currentZoom;
            matrixValues[Matrix.MSCALE_Y] = matchViewHeight / drawableHeight * currentZoom;
            float transX = matrixValues[Matrix.MTRANS_X];
            float transY = matrixValues[Matrix.MTRANS_Y];
            fixAxisTrans(Matrix.MTRANS_X, transX, this.prevMatchViewWidth * currentZoom, getImageWidth(), prevViewWidth, viewWidth, drawableWidth);
            fixAxisTrans(Matrix.MTRANS_Y, transY, this.prevMatchViewHeight * currentZoom, getImageHeight(), prevViewHeight, viewHeight, drawableHeight);
            suppMatrix.setValues(matrixValues);
        } else {
            // First layout at zoom 1: fit scale plus half the spare space on each axis.
            // currentZoom then takes pendingZoom.
            suppMatrix.setScale(fitScaleX, fitScaleY);
            suppMatrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);
            suppMatrix.getValues(matrixValues);
            savedTransX = matrixValues[Matrix.MTRANS_X];
            savedTransY = matrixValues[Matrix.MTRANS_Y];

            lockOffsetX = matrixValues[Matrix.MTRANS_X] - pinnedOffsetX * getScale();

            lockOffsetY = matrixValues[Matrix.MTRANS_Y] - pinnedOffsetY * getScale();

            currentZoom = pendingZoom;
        }
        fixSavedTrans();
        int width = (int) matchViewWidth;
        int height = (int) matchViewHeight;
        if (!lockScreen) {
            Drawable current = getDrawable();

            if (current != null) {
                Matrix matrix = suppMatrix;
                // CENTER_CROP centres the drawable horizontally and pins its top. Other types
                // centre it vertically and pin its left edge. Both scale by the fitted size rather
                // than the view size, and constrainMatrix then centres any axis that is smaller
                // than the view.
                if (scaleType == ScaleType.CENTER_CROP) {
                    float scale;
                    float drawableWidth2 = current.getIntrinsicWidth();
                    float drawableHeight2 = current.getIntrinsicHeight();
                    float scaleX2 = ((float) width) / drawableWidth2;
                    float scaleY2 = ((float) height) / drawableHeight2;
                    scale = Math.max(scaleY2, scaleX2);
                    matrix.setTranslate(-drawableWidth2 / 2.0f, 0);
                    matrix.postScale(scale, scale, 0, 0);
                    matrix.postTranslate(width / 2.0f, 0);
                } else {
                    float scale2;
                    float drawableWidth3 = current.getIntrinsicWidth();
                    float drawableHeight3 = current.getIntrinsicHeight();
                    float scaleToFitHeight = ((float) height) / drawableHeight3;
                    float scaleToFitWidth = ((float) width) / drawableWidth3;
                    scale2 = Math.min(scaleToFitHeight, scaleToFitWidth);
                    matrix.setTranslate(0, -drawableHeight3 / 2.0f);
                    matrix.postScale(scale2, scale2, 0, 0);
                    matrix.postTranslate(0, height / 2.0f);
                }

                constrainMatrix();
                setImageMatrix(matrix);
            }
        }
        // With the zoom locked at 1, only the stored pending focus is written into the page
        // offsets and the method stops. With a locked zoom other than 1, setZoom re-applies
        // pendingZoom centred on the fraction from getScaleFocusXY.
        if (lockedZoom && pendingZoom == 1f) {
            suppMatrix.postScale(pendingZoom, pendingZoom, 0, 0);
            page.offsetX = pendingFocusX;
            page.offsetY = pendingFocusY;
            currentZoom = 1.0f;
            setImageMatrix(suppMatrix);
            return;
        }
        if (lockedZoom) {
            Pair<Float, Float> scales = getScaleFocusXY();
            setZoom(pendingZoom, scales.first.floatValue(), scales.second.floatValue(), scaleType);
        }
        if (lockedZoom && pendingZoom != 1f) {
            setImageMatrix(suppMatrix);
            refreshDrawableState();
        }
    }

    /**
     * Inverse of mapToPage, from view pixels to drawable pixels. It subtracts the translation and
     * divides by the displayed-to-intrinsic ratio. Example: x 900 with transX -300, image 2400
     * wide and drawable 1000 gives (1200 * 1000) / 2400 = 500. With clipToBitmap the result is
     * limited to the drawable's bounds.
     */
    public final PointF transformCoordinate(float x, float y, boolean clipToBitmap) {
        suppMatrix.getValues(matrixValues);
        float origW = getDrawable().getIntrinsicWidth();
        float origH = getDrawable().getIntrinsicHeight();
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float finalX = ((x - transX) * origW) / getImageWidth();
        float finalY = ((y - transY) * origH) / getImageHeight();
        if (clipToBitmap) {
            finalX = Math.min(Math.max(finalX, 0), origW);
            finalY = Math.min(Math.max(finalY, 0), origH);
        }
        return new PointF(finalX, finalY);
    }

    /**
     * ZOOM and ANIMATE_ZOOM block panning in TouchListener, and only NONE allows a double tap.
     */
    public enum State {NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM}

    /**
     * Snapshot of the current matrix and layout sizes for updateBaseMatrix to map from. It is
     * skipped while either view dimension is 0.
     */
    public final void saveMatrixState() {
        if (suppMatrix != null && viewHeight != 0 && viewWidth != 0) {
            suppMatrix.getValues(matrixValues);
            prevMatrix.setValues(matrixValues);
            prevMatchViewHeight = matchViewHeight;
            prevMatchViewWidth = matchViewWidth;
            prevViewHeight = viewHeight;
            prevViewWidth = viewWidth;
        }
    }

    /**
     * Multiplies currentZoom by scale and clamps it to the pinch limits (stretchImageToSuper) or
     * to the hard bounds, reducing the applied factor to match. Example: zoom 3.5 times 1.5 is
     * 5.25, which is clamped to the hard max 4, so the matrix is scaled by 4 / 3.5 ≈ 1.143 about
     * the focus point. constrainMatrix then clamps the translation.
     */
    public final void zoomTo(double scale, float focusX, float focusY, boolean stretchImageToSuper) {
        final float lowerScale, upperScale;
        if (stretchImageToSuper) {
            lowerScale = minZoomLimit;
            upperScale = maxZoomLimit;
        } else {
            lowerScale = minZoom;
            upperScale = maxZoom;
        }
        float originScale = currentZoom;
        currentZoom = (float) (currentZoom * scale);
        if (currentZoom > upperScale) {
            currentZoom = upperScale;
            scale = upperScale / originScale;
        } else if (currentZoom < lowerScale) {
            currentZoom = lowerScale;
            scale = lowerScale / originScale;
        }
        suppMatrix.postScale((float) scale, (float) scale, focusX, focusY);
        constrainMatrix();
    }

    /**
     * FlingAnimator sets its holder to null once the fling has finished. Other code checks for
     * that null to tell whether a fling is still running.
     */
    public class ScrollerHolder {
        public OverScroller scroller;

        public ScrollerHolder(Context ctx) {
            scroller = new OverScroller(ctx);
        }
    }

    /**
     * Runs a fling in translation space. The scroller starts at the current translation with the
     * gesture velocity, and each frame applies the change since the previous frame. The range
     * allows panning only over the part of the image outside the view; an axis where the image
     * fits stays at its start. Example: image 2000 wide in a 1000 px view gives an x range of
     * -1000 to 0.
     */
    public class FlingAnimator implements Runnable {
        public ScrollerHolder scrollerHolder;
        public int lastX = 0;
        public int lastY = 0;

        public FlingAnimator(int startX, int startY) {
            setState(State.FLING);
            scrollerHolder = new ScrollerHolder(context);
            suppMatrix.getValues(matrixValues);
            final int startingX = (int) matrixValues[Matrix.MTRANS_X];
            final int startingY = (int) matrixValues[Matrix.MTRANS_Y];
            final int minX, maxX, minY, maxY;
            if (getImageWidthOf(JPGView.this) > viewWidth) {
                minX = viewWidth - (int) getImageWidthOf(JPGView.this);
                maxX = 0;
            } else {
                minX = maxX = startingX;
            }
            if (getImageHeightOf(JPGView.this) > viewHeight) {
                minY = viewHeight - (int) getImageHeightOf(JPGView.this);
                maxY = 0;
            } else {
                minY = maxY = startingY;
            }
            scrollerHolder.scroller.fling(startingX, startingY, startX, startY, minX, maxX, minY, maxY);
            lastX = startingX;
            lastY = startingY;
        }

        @Override
        public void run() {
            if (scrollerHolder.scroller.isFinished()) {
                scrollerHolder = null;
                return;
            }
            ScrollerHolder holder = scrollerHolder;
            holder.scroller.computeScrollOffset();
            if (holder.scroller.computeScrollOffset()) {
                final int newX = scrollerHolder.scroller.getCurrX();
                final int newY = scrollerHolder.scroller.getCurrY();
                final int transX = newX - lastX;
                final int transY = newY - lastY;
                lastX = newX;
                lastY = newY;
                suppMatrix.postTranslate(transX, transY);
                fixSavedTrans();
                setImageMatrix(suppMatrix);
                // Reposts itself while the scroller still reports movement.
                postOnAnimation(this);
            }
        }
    }

    /**
     * Animates the zoom from currentZoom to targetScale over 500 ms with an accelerate-decelerate
     * curve, while sliding the tapped image point toward the view centre. Each frame computes the
     * interpolated absolute scale and applies it as a ratio through zoomTo. It then translates so
     * the tapped point lies on the straight line from its start position to the centre.
     */
    public class DoubleTapZoomAnimator implements Runnable {
        private static final long ZOOM_TIME = 500;
        public boolean stretchToFit;
        public long startTime;
        public float startScale;
        public float targetScale;
        public float focusX; // kind of the zooming center, in non-transformed pixel size.
        public float focusY;
        public PointF startPoint;
        public PointF centerPoint;
        public AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        public DoubleTapZoomAnimator(float targetScale, float centerX, float centerY, boolean stretchImageToSuper) {
            setState(State.ANIMATE_ZOOM);

            // The start time is also handed to the view as doubleClickTime.
            setStartDoubleClickTime(this.startTime = System.currentTimeMillis());
            this.startScale = currentZoom;
            this.targetScale = targetScale;
            this.stretchToFit = stretchImageToSuper;
            // The tapped point is converted to drawable pixels without clipping. Its start
            // position in view pixels comes from mapToPage, which also writes the page offsets.
            PointF coordinate = transformCoordinate(centerX, centerY, false);
            this.focusX = coordinate.x;
            this.focusY = coordinate.y;
            startPoint = mapToPage(JPGView.this, focusX, focusY);
            centerPoint = new PointF(viewWidth / 2, viewHeight / 2);
        }

        /**
         * Compares where the focus point is after zooming with where it should be at this
         * fraction, and adds the difference to the matrix. Example: start 200, centre 500 and
         * fraction 0.5 want 350; if zooming moved the point to 420, the matrix shifts by -70.
         */
        public final void interpolateTranslate(float interpolate) {
            float newTranslateX = startPoint.x + interpolate * (centerPoint.x - startPoint.x);
            float newTranslateY = startPoint.y + interpolate * (centerPoint.y - startPoint.y);
            PointF newTranslate = mapToPage(JPGView.this, focusX, focusY);
            suppMatrix.postTranslate(newTranslateX - newTranslate.x, newTranslateY - newTranslate.y);
        }

        @Override
        public void run() {
            float interpolate;
            double newScale;
            try {
                // Fraction of elapsed time, capped at 1 so the last frame lands exactly on
                // targetScale.
                float t = (float) (System.currentTimeMillis() - startTime) / ZOOM_TIME;
                t = Math.min(1.0f, t);
                interpolate = interpolator.getInterpolation(t);
                newScale = startScale + interpolate * (targetScale - startScale);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // zoomTo takes a factor, so the wanted absolute scale is divided by the current
                // one.
                double deltaScale = newScale / currentZoom;
                zoomTo(deltaScale, focusX, focusY, stretchToFit);
                interpolateTranslate(interpolate);

                constrainMatrix();
                setImageMatrix(suppMatrix);

                // Stops once the curve reaches 1. The state returns to NONE, so taps and drags
                // work again, and the finish callback runs.
                if (interpolate < 1f) {
                    postOnAnimation(this);
                } else {
                    setState(State.NONE);
                    if (doubleTapFinishListener != null) {
                        doubleTapFinishListener.invoke();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installed by initView. Each event first goes to handleCropTouch. When neither painting nor
     * the crop frame is active and the activity does not claim a bookmark tap, the event feeds the
     * pinch and gesture detectors and pans in the NONE, DRAG or FLING states. These events return
     * true and are forwarded to the external listener.
     */
    public class TouchListener implements OnTouchListener {
        // Remember last motion position.
        public PointF lastPoint = new PointF();
        /**
         * lastX is the savedTransX value at the end of the previous zoomed drag on an e-ink
         * screen; downX is the x of the last ACTION_DOWN.
         */
        public float lastX = 0;
        public float downX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            handleCropTouch(motionEvent);

            if (!paintFocus && !((QuadeRoActivity) JPGView.this.context).touchState.isShowing()) {
                if (((QuadeRoActivity) JPGView.this.context).handleBookmarkTap(motionEvent, false, BookInfoBean.preViewBook)) {
                    return false;
                }

                scaleGestureDetector.onTouchEvent(motionEvent); // respond to "zoom"
                gestureDetector.onTouchEvent(motionEvent);      // respond to "fling" and (sudden) zoom
                PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());

                if (state == State.NONE || state == State.DRAG || state == State.FLING) {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            lastPoint.set(pointF);
                            // A new touch stops a running fling.
                            if (flingAnimator != null && flingAnimator.scrollerHolder != null) {
                                setState(State.NONE);
                                flingAnimator.scrollerHolder.scroller.forceFinished(true);
                            }
                            setState(State.DRAG);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (state == State.DRAG) {
                                float deltaX = pointF.x - lastPoint.x;// x difference
                                float deltaY = pointF.y - lastPoint.y;// y difference
                                // An axis pans only when the image is larger than the view on that
                                // axis; fixSavedTrans then clamps the result.
                                float scrollX = viewWidth < getImageWidthOf(JPGView.this) ? deltaX : 0;
                                float scrollY = viewHeight < getImageHeightOf(JPGView.this) ? deltaY : 0;

                                suppMatrix.postTranslate(scrollX, scrollY);
                                fixSavedTrans();
                                lastPoint.set(pointF.x, pointF.y);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (JPGView.this.context instanceof QuadeRoActivity) {
                                QuadeRoActivity epdFileViewActivity = (QuadeRoActivity) JPGView.this.context;

                                // On e-ink screens with the image zoomed, a drag turns the page
                                // when savedTransX is within 50 px of its value after the previous
                                // drag and the finger travelled at least swipeThreshold. Leftward
                                // travel goes to the next page.
                                if (DeviceUtils.isEinkScreen(epdFileViewActivity) && getScale() != 1.0f) {
                                    if (Math.abs(lastX - savedTransX) <= 50.0f && Math.abs(motionEvent.getX() - downX) >= swipeThreshold) {
                                        if (motionEvent.getX() - downX <= 0.0f) {
                                            epdFileViewActivity.gotoNextPage();
                                        } else {
                                            epdFileViewActivity.gotoPreviousPage();
                                        }
                                    }
                                    lastX = savedTransX;
                                }
                            }
                            setState(State.NONE);
                            break;
                        // Lifting one finger of a multi-touch gesture also returns to NONE.
                        case MotionEvent.ACTION_POINTER_UP:
                            setState(State.NONE);
                            break;
                    }
                }
                // The matrix is applied after every handled event, whether or not it changed.
                setImageMatrix(suppMatrix);
                if (onTouchListener != null) {
                    onTouchListener.onTouch(v, motionEvent);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Pinch zoom about the focal point within the pinch limits. On release, a zoom outside minZoom
     * to maxZoom animates back to the nearer bound around the view centre.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setState(State.ZOOM);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomTo(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            setState(State.NONE);
            boolean animateToZoomBoundary = false;
            float targetZoom = currentZoom;

            if (currentZoom > maxZoom) {
                targetZoom = maxZoom;
                animateToZoomBoundary = true;
            } else if (currentZoom < minZoom) {
                targetZoom = minZoom;
                animateToZoomBoundary = true;
            }

            if (animateToZoomBoundary) {
                // The snap-back uses the pinch limits, so zoomTo does not clamp the animation's
                // first frames straight to the bound.
                DoubleTapZoomAnimator animator = new DoubleTapZoomAnimator(targetZoom, viewWidth / 2, viewHeight / 2, true);
                postOnAnimation(animator);
            }
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public int flingMinVelocity = 1000;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean handled = false;
            if (state == State.NONE) {
                // Double tap uses the hard bounds and toggles between them.
                float targetZoom = (currentZoom == minZoom) ? maxZoom : minZoom;
                DoubleTapZoomAnimator animator = new DoubleTapZoomAnimator(targetZoom, e.getX(), e.getY(), false);
                postOnAnimation(animator);

                handled = true;
            }
            return handled;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        /**
         * At zoom 1 a fling only turns pages. On e-ink screens a distance above swipeThreshold is
         * enough; elsewhere the velocity must also exceed flingMinVelocity. Returning false there
         * skips the scroll. When zoomed, any running fling is stopped and a new FlingAnimator
         * scrolls the image.
         */
        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            if (getScale() == 1.0f && downEvent != null && moveEvent != null && JPGView.this.context instanceof QuadeRoActivity) {
                QuadeRoActivity epdFileViewActivity = (QuadeRoActivity) JPGView.this.context;

                if (DeviceUtils.isEinkScreen(epdFileViewActivity)) {
                    if (downEvent.getX() - moveEvent.getX() > swipeThreshold) {
                        epdFileViewActivity.gotoNextPage();
                    } else if (moveEvent.getX() - downEvent.getX() > swipeThreshold) {
                        epdFileViewActivity.gotoPreviousPage();
                    }
                } else if (downEvent.getX() - moveEvent.getX() > swipeThreshold && Math.abs(velocityX) > flingMinVelocity) {
                    epdFileViewActivity.gotoNextPage();
                } else if (moveEvent.getX() - downEvent.getX() > swipeThreshold && Math.abs(velocityX) > flingMinVelocity) {
                    epdFileViewActivity.gotoPreviousPage();
                }
                return false;
            }
            if (flingAnimator != null && flingAnimator.scrollerHolder != null) {
                setState(State.NONE);
                flingAnimator.scrollerHolder.scroller.forceFinished(true);
            }

            flingAnimator = new FlingAnimator((int) velocityX, (int) velocityY);
            postOnAnimation(flingAnimator);
            return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }

        /**
         * The long click is performed before the menu opens, and any exception from building the
         * menu is caught here.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            try {
                performLongClick();
                showLongPressMenu(JPGView.this, e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        /**
         * A tap the activity handles as a bookmark tap is not passed on as a click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (((QuadeRoActivity) JPGView.this.context).handleBookmarkTap(e, false, BookInfoBean.preViewBook)) {
                return false;
            }
            return performClick();
        }
    }

    /**
     * Arguments of a setZoom call made before the first draw, held until onDraw replays them.
     */
    public class ZoomState {
        public float scale;
        public float focusX;
        public float focusY;
        public ScaleType scaleType;

        public ZoomState(float scale, float focusX, float focusY, ScaleType scaleType) {
            this.scale = scale;
            this.focusX = focusX;
            this.focusY = focusY;
            this.scaleType = scaleType;
        }
    }
}
