/*
 * Displays a PDF stored as several segment files and maps between 1-based book pages and adapter
 * view positions, with one view per page or per page pair. getCurrentPage reads the page from the
 * adapter's views. getViewPosition, findSegmentIndex, goToPageHandler and fileCheckHandler turn
 * that page into a view index or a segment index. Both mappings count the ad items in adPages,
 * whose weight is 9000 plus the page they sit at. fileCheckHandler starts a background
 * PdfDownloadTask for the next segment whose file is missing, and the other handlers show menus,
 * dialogs, toasts and bookmarks on the main thread. viewAdapter, adPages, pageRanges and the
 * buttons built by layoutHandler must exist before the touch, page and selection code reads them.
 */
package com.caldenor.segpdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.beans.PDFBean;
import com.caldenor.beans.ReadingEventModel;
import com.caldenor.library.R;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.sub.ElementDetail;

import app.bookmark.Annotation;
import app.bookmark.CutLockClickListener;
import app.bookmark.MarkItem;
import app.bookmark.MarkStore;
import app.bookmark.PageViewList;
import app.bookmark.PdfDownloadTask;
import app.bookmark.ProcessClickListener;
import app.bookmark.ShareClickListener;
import app.bookmark.ViewCallback;
import app.ink.InkType;
import app.util.AppUtilsKt;
import app.util.NetworkChecker;
import app.util.EventTracker;
import app.util.ProgressDialogHelper;
import app.util.BugReportLogger;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SegPDFActivity extends Activity {
    public static boolean debugEnabled = true;

    public ProgressDialogHelper progressHelper = new ProgressDialogHelper();

    /**
     * Layout mode read by getViewPosition: 1 shows one page per view, 2 pairs pages from the first
     * page, 3 shows page 1 alone and then pairs. viewModeListener sets it from the single,
     * pdf_double and firstsingle buttons.
     */
    public int viewMode = 1;
    public boolean isLoading = false;

    public String currentPath = "";
    public ArrayList<SegPDFView> pageViews = new ArrayList<>();
    public ElementDetail elementDetail;
    public int currentPage;
    public int pageTotal;

    public AsyncTask<Void, Void, Void> loadTask;

    public ExecutorService executor = Executors.newFixedThreadPool(1);

    public PopupWindow optionsPopup;
    public PopupWindow pageStylePopup;
    public Button selectConfirmButton;
    public Button cancelButton;
    public Button bottomBarButton;
    public Button leftMenuButton;
    public Animation popupShowAnimation;
    public Animation popupHideAnimation;
    public MarkStore thumbnailAdapter;
    public ArrayList<Annotation> bookmarkItems;
    public EditText editText;
    /**
     * Ad items placed between pages. Each weight is 9000 plus the book page it belongs to, so an
     * ad at weight 9012 maps back to page 12 in getCurrentPage and onActivityResult, and
     * getViewPosition counts it as coming before any later page.
     */
    public ArrayList<MarkItem> adPages = new ArrayList<>();
    public PageViewList viewAdapter;
    public AlertDialog.Builder dialogBuilder = null;

    public Handler dialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (dialogBuilder != null) {
                throw null;
            }
            dialogBuilder = new AlertDialog.Builder(null);
            throw null;
        }
    };

    /**
     * Message 0 fades in the bg_black_menu overlay and queues message 1 for 5000 ms later, which
     * fades the overlay out again. The overlay therefore hides itself about five seconds after
     * each show.
     */
    public Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    RelativeLayout bg_black_menu = (RelativeLayout) findViewById(R.id.bg_black_menu);
                    bg_black_menu.setAnimation(AnimationUtils.loadAnimation(SegPDFActivity.this, R.anim.alpha_in));
                    bg_black_menu.setVisibility(View.VISIBLE);
                    menuHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                case 1:
                    ((RelativeLayout) findViewById(R.id.bg_black_menu)).setAnimation(AnimationUtils.loadAnimation(SegPDFActivity.this, R.anim.alpha_out));
                    findViewById(R.id.bg_black_menu).setVisibility(View.GONE);
                    break;
            }
        }
    };

    public Handler layoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The scale factor becomes 2 when either display dimension is above 1280, doubling the
            // control sizes. For a 1920x1080 display, popupHeight is 140 and buttonWidth is 240,
            // while the left menu button stays 80 wide.
            int density = 1;
            if (DefaultBean.dispHeight > 1280 || DefaultBean.dispWidth > 1280) {
                density = 2;
            }

            int popupWidth = 80;
            int popupHeight = 70 * density;
            int buttonWidth = 120 * density;
            RelativeLayout.LayoutParams leftMenuParams = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
            leftMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            leftMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            leftMenuButton = new Button(SegPDFActivity.this);
            leftMenuButton.setBackgroundColor(Color.parseColor("#000000"));
            leftMenuButton.setLayoutParams(leftMenuParams);
            leftMenuButton.setVisibility(View.GONE);
            // The fixed id 3 is the anchor for the LEFT_OF and RIGHT_OF rules on the confirm and
            // cancel buttons. It has to be set before those rules call getId, or they would anchor
            // to an unset id.
            leftMenuButton.setId(3);

            RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(buttonWidth, popupHeight);
            leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            leftButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            leftButtonParams.addRule(RelativeLayout.LEFT_OF, leftMenuButton.getId());
            selectConfirmButton = new Button(SegPDFActivity.this);
            selectConfirmButton.setBackgroundColor(Color.parseColor("#000000"));
            selectConfirmButton.setText(getResources().getString(R.string.sureselect));
            selectConfirmButton.setTextColor(Color.parseColor("#ffffff"));
            selectConfirmButton.setId(2);
            selectConfirmButton.setOnClickListener(new ShareClickListener(SegPDFActivity.this));
            selectConfirmButton.setLayoutParams(leftButtonParams);
            selectConfirmButton.setVisibility(View.GONE);
            // These animations are kept in fields because hideSelectionButtons replays
            // popupHideAnimation on all four bottom controls.
            popupShowAnimation =  AnimationUtils.loadAnimation(SegPDFActivity.this, R.anim.popup_show);
            popupHideAnimation =  AnimationUtils.loadAnimation(SegPDFActivity.this, R.anim.popup_hide);

            RelativeLayout.LayoutParams rightControlParams = new RelativeLayout.LayoutParams(buttonWidth, popupHeight);
            rightControlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightControlParams.addRule(RelativeLayout.RIGHT_OF, leftMenuButton.getId());
            cancelButton = new Button(SegPDFActivity.this);
            cancelButton.setBackgroundColor(Color.parseColor("#000000"));
            cancelButton.setText(getResources().getString(R.string.Cancel));
            cancelButton.setTextColor(Color.parseColor("#ffffff"));
            cancelButton.setOnClickListener(new CutLockClickListener(SegPDFActivity.this));
            cancelButton.setId(5);
            cancelButton.setLayoutParams(rightControlParams);
            cancelButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams bottomSeparatorParams = new RelativeLayout.LayoutParams(70, popupHeight);
            rightControlParams.addRule(RelativeLayout.RIGHT_OF, leftMenuButton.getId());
            bottomSeparatorParams.addRule(RelativeLayout.ABOVE, cancelButton.getId());
            RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 80 * density);
            bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomSeparatorParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
            bottomBarButton = new Button(SegPDFActivity.this);
            bottomBarButton.setBackgroundColor(Color.parseColor("#000000"));
            bottomBarButton.setLayoutParams(bottomBarParams);
            bottomBarButton.setVisibility(View.GONE);
            throw null;
        }
    };

    private Handler alertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new AlertDialog.Builder(null);
            throw null;
        }
    };

    public boolean isSelectionMode = false;
    public ArrayList<PdfSegment> pageSegmentList = new ArrayList<>();
    public boolean isInitialized = false;

    private Handler mainHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.segpdf_activity);

        BugReportLogger.logToFileAsync(this, "user", "SegPDFActivity onCreate");

        // The ElementDetail passed as the "BookCaseModel" extra is also kept in elementDetail.
        // getCurrentPage reads its direction, handlerBookmark its thumbs and the download and log
        // handlers its title.
        ElementDetail ele = elementDetail = (ElementDetail) getIntent().getSerializableExtra("BookCaseModel");
        // The check stops a second copy of the prompt from stacking over one that is still
        // showing. The dialog cannot be cancelled, so the user must use its download-again button,
        // which passes the same element to ProcessClickListener.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(SegPDFActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.FileUpdated)
                    .setCancelable(false)
                    .setPositiveButton(R.string.DownloadAgain, new ProcessClickListener(SegPDFActivity.this, ele))
                    .show();
        }

    }

    public ReadingEventModel buildReadingEvent(int page, ReadingEventModel.ReadingEvent event) {
        // The caller passes a 0-based page, but the event records the 1-based reading page, so
        // page 4 is logged as 5. Any exception while the event is built is printed and null is
        // returned.
        int nowPage = page + 1;

        try {
            ReadingEventModel evtInfo = new ReadingEventModel();
            evtInfo.setProductID(String.valueOf(BookInfoBean.productId));
            evtInfo.setReadingPage(String.valueOf(nowPage));
            evtInfo.setEvent(event);

            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showOptionsMenu() {
        BugReportLogger.logVerbose("trace","mAdapter = null");

        // Taps toggle state: an open options popup is dismissed, and an open page-style popup gets
        // its pdfstyle icon reset. Only when neither is showing does the method look up the
        // current page's view.
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
            throw null;
        } else if (pageStylePopup != null && pageStylePopup.isShowing()) {
            ((ImageView) findViewById(R.id.pdfstyle)).setImageResource(R.drawable.pdf_page_style);
            throw null;
        } else {
            int viewPosition = getViewPosition(getCurrentPage());
            SegPDFView v = this.viewAdapter.pageViews.get(viewPosition);
            int page = getCurrentPage();
            // The logged index depends on reading direction. With pdfDirection "1" it counts from
            // the end as pageTotal minus page, otherwise it is page minus 1. With 10 pages and
            // page 3, that gives 7 or 2.
            BugReportLogger.logVerbose("trace", "showSelection  = " + (BookInfoBean.pdfDirection.equals("1") ? pageTotal - page : page - 1));
            throw null;
        }
    }

    /**
     * Each flag picks either the normal or the gray icon for the back, recover and delete buttons
     * in turn. The three flags are independent of each other.
     */
    public void updateToolbarIcons(boolean navEnabled, boolean selectEnabled, boolean cancelEnabled) {
        if (navEnabled) {
            ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.back);
        } else {
            ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.back_gray);
        }

        if (selectEnabled) {
            ((ImageView) findViewById(R.id.recover)).setImageResource(R.drawable.frd);
        } else {
            ((ImageView) findViewById(R.id.recover)).setImageResource(R.drawable.frd_gray);
        }

        if (cancelEnabled) {
            ((ImageView) findViewById(R.id.delete)).setImageResource(R.drawable.clear);
        } else {
            ((ImageView) findViewById(R.id.delete)).setImageResource(R.drawable.clear_gray);
        }
    }

    // Returns the index of the segment whose page range holds the given page, or 0.
    public final Integer findSegmentIndex(int page) {
        try {
            int index = 0;
            // Segments are scanned in list order, and the first one whose inclusive
            // startPage..endPage range holds the page wins. A page outside every range also yields
            // 0, which cannot be told apart from a match on the first segment.
            for (PdfSegment pdfSegment : pageRanges) {
                if (page >= pdfSegment.startPage && page <= pdfSegment.endPage) {
                    return index;
                }
                index++;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return 0;
        }
    }

    public ViewCallback callback = new ViewCallback() {
    };

    public View.OnClickListener viewModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int page = getCurrentPage();
            // Each button only acts when it would change viewMode. Mode 1 always fits width. Modes
            // 2 and 3 fit height when the current configuration is landscape and fit width
            // otherwise.
            if (v.getId() == R.id.single) {
                if (viewMode != 1) {
                    viewMode = 1;
                    PDFBean.fitType = PDFBean.PDFFitType.FITWIDTH;
                    if (PDFBean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        throw null;
                    }
                    throw null;
                }
            }

            if (v.getId() == R.id.firstsingle) {
                if (viewMode != 3) {
                    viewMode = 3;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PDFBean.fitType = PDFBean.PDFFitType.FITHEIFHT;
                    } else {
                        PDFBean.fitType = PDFBean.PDFFitType.FITWIDTH;
                    }

                    if (PDFBean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        throw null;
                    }
                    throw null;
                }
            }

            if (v.getId() == R.id.pdf_double) {
                if (viewMode != 2) {
                    viewMode = 2;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PDFBean.fitType = PDFBean.PDFFitType.FITHEIFHT;
                    } else {
                        PDFBean.fitType = PDFBean.PDFFitType.FITWIDTH;
                    }

                    if (PDFBean.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        throw null;
                    }
                    throw null;
                }
            }

            pageStylePopup.dismiss();
            throw null;
        }
    };
    public View.OnClickListener inkColorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marker buttons (green, yellow and pink bold) draw INK strokes 10 dp wide, and pen
            // buttons draw INK at 2 dp. Line buttons switch to LINE type at 2 dp. Each button sets
            // the type and paint on the view of the current page only.
            InkType lineType = InkType.LINE;
            InkType inkType = InkType.INK;

            int viewPosition = getViewPosition(getCurrentPage());
            SegPDFView pageView = viewAdapter.pageViews.get(viewPosition);
            if (v.getId() == R.id.green_bold) {
                pageView.setInkType(inkType);
                pageView.setPaint(Color.parseColor("#91FF92"), (int) AppUtilsKt.dpToPx(getResources(), 10));
            }

            if (v.getId() == R.id.yellow_bold) {
                pageView.setInkType(inkType);
                pageView.setPaint(Color.parseColor("#FEFF91"), (int) AppUtilsKt.dpToPx(getResources(), 10));
            }

            if (v.getId() == R.id.pink_bold) {
                pageView.setInkType(inkType);
                pageView.setPaint(Color.parseColor("#FFAFD6"), (int) AppUtilsKt.dpToPx(getResources(), 10));
            }

            if (v.getId() == R.id.red_pan) {
                pageView.setInkType(inkType);
                pageView.setPaint(Color.parseColor("#DC0300"), (int) AppUtilsKt.dpToPx(getResources(), 2));
            }

            if (v.getId() == R.id.green_pan) {
                pageView.setInkType(inkType);
                pageView.setPaint(Color.parseColor("#178889"), (int) AppUtilsKt.dpToPx(getResources(), 2));
            }

            if (v.getId() == R.id.black_pan) {
                pageView.setInkType(inkType);
                pageView.setPaint(Color.parseColor("#000000"), (int) AppUtilsKt.dpToPx(getResources(), 2));
            }

            if (v.getId() == R.id.red_line) {
                pageView.setInkType(lineType);
                pageView.setPaint(Color.parseColor("#DC0300"), (int) AppUtilsKt.dpToPx(getResources(), 2));
            }

            if (v.getId() == R.id.blue_line) {
                pageView.setInkType(lineType);
                pageView.setPaint(Color.parseColor("#178889"), (int) AppUtilsKt.dpToPx(getResources(), 2));
            }

            if (v.getId() == R.id.black_line) {
                pageView.setInkType(lineType);
                pageView.setPaint(Color.parseColor("#000000"), (int) AppUtilsKt.dpToPx(getResources(), 2));
            }

            throw null;
        }
    };

    /**
     * When true, onActivityResult ignores any returned data, including a GoPage request.
     */
    public boolean isReturningFromPage = false;

    /**
     * Leaves selection mode and hides the four bottom controls with popupHideAnimation. It then
     * asks the current page's view to redraw so any selection drawn on it goes away. layoutHandler
     * must have built the buttons and loaded the animations first.
     */
    public static void hideSelectionButtons(SegPDFActivity activity) {
        int viewPosition = activity.getViewPosition(activity.getCurrentPage());
        SegPDFView selectedView = activity.viewAdapter.pageViews.get(viewPosition);
        activity.isSelecting = false;
        activity.leftMenuButton.setVisibility(View.GONE);
        activity.selectConfirmButton.setVisibility(View.GONE);
        activity.cancelButton.setVisibility(View.GONE);
        activity.bottomBarButton.setVisibility(View.GONE);
        activity.leftMenuButton.startAnimation(activity.popupHideAnimation);
        activity.selectConfirmButton.startAnimation(activity.popupHideAnimation);
        activity.cancelButton.startAnimation(activity.popupHideAnimation);
        activity.bottomBarButton.startAnimation(activity.popupHideAnimation);

        selectedView.postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Touches are consumed without reaching any view when there are no page views or the
            // position is past the end. Any exception while routing the touch is printed and
            // reported as not handled by returning false.
            int viewPosition = getViewPosition(getCurrentPage());
            if (viewAdapter.pageViews.size() <= 0) {
                return true;
            }

            if (viewPosition > viewAdapter.pageViews.size()) {
                return true;
            }

            SegPDFView currentPdfView = viewAdapter.pageViews.get(viewPosition);

            if (isSelecting) {
                float selY = ev.getY();
                throw null;
            }

            if (currentPdfView == null) {
                return true;
            }

            // While an overlay is shown on the page, every touch is swallowed so the page behind
            // it does not react.
            if (currentPdfView.overlayAdded) {
                return true;
            }

            // In paint mode, touches in the top 60 dp go through normal dispatch so the toolbar
            // there still works. With the options popup open, the touch is consumed. Otherwise it
            // is handed to the view's handleTouch for drawing.
            if (currentPdfView.paintFocused) {
                if (ev.getY() <= AppUtilsKt.dpToPx(getResources(), 60)) {
                    return super.dispatchTouchEvent(ev);
                }

                if (optionsPopup != null && optionsPopup.isShowing()) {
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        throw null;
                    }

                    return true;
                }

                currentPdfView.handleTouch(ev);
                return true;
            }

            // Outside paint mode, a touch that does not move the crop handles is passed on to the
            // page view's gesture detector.
            if (!currentPdfView.moveCropHandles(ev)) {
                float offsetY = ev.getY();
                throw null;
            }

            currentPdfView.gestureDetector.onTouchEvent(ev);
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Set false by hideSelectionButtons. While true, dispatchTouchEvent routes touches to the
     * selection branch before any other check.
     */
    public boolean isSelecting = false;
    public String lastPath = "";

    public Handler fileCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message carries the downloaded file path in its bundle, the index of the segment
            // that was started in arg1, and the download descriptor in obj.
            String filePath = msg.getData().getString("path");
            int startSegIdx = msg.arg1;
            DownloadUrlBean task = (DownloadUrlBean) msg.obj;
            int nowPage = getCurrentPage() - 1;
            int currentplusone = nowPage + 1;
            // nowPage is the 0-based page, the index of its view in single-page mode; segments are
            // looked up by the 1-based page that getCurrentPage returns.
            int currentsegIdx = findSegmentIndex(currentplusone);
            if (startSegIdx == currentsegIdx) {
                boolean currentReady = viewAdapter.pageViews.get(nowPage).pendingRedraw;
                boolean nextReady = false;
                if (nowPage > 0) {
                    nextReady = viewAdapter.pageViews.get(nowPage - 1).pendingRedraw;
                }

                boolean previousReady = false;
                if (nowPage < viewAdapter.pageViews.size() - 1) {
                    previousReady = viewAdapter.pageViews.get(currentplusone).pendingRedraw;
                }


            }
            // Stays -1 when every segment file already exists or is being loaded, in which case no
            // new download starts.
            int nextSegIdx = -1;
            int sSegI;
            // findSegmentIndex returns 0 rather than -1 for a page outside every range, so in that
            // case the scan starts at the first segment.
            if (currentsegIdx != -1) {
                sSegI = currentsegIdx;

                // Look for the next segment, wrapping around, whose file is not yet present.
                for (int i = 0; i < pageRanges.size(); ++i) {
                    PdfSegment pageSegment = pageRanges.get(sSegI);
                    String finalFilePath = pageSegment.path;
                    // A segment qualifies when its file is absent and it is not already loading.
                    // The loop runs once per segment with wraparound, so with 4 segments and
                    // current index 2 the order checked is 2, 3, 0, 1.
                    if (!new File(finalFilePath).exists() && !pageSegment.isLoading) {
                        nextSegIdx = sSegI;
                        break;
                    }

                    ++sSegI;
                    if (sSegI >= pageRanges.size()) {
                        sSegI = 0;
                    }
                }
            }

            if (nextSegIdx != -1) {
                // The download runs on its own plain thread, separate from the executor field, for
                // the chosen segment index only.
                PdfDownloadTask dTask = new PdfDownloadTask(SegPDFActivity.this, null, nextSegIdx);
                Thread thread = new Thread(dTask);
                thread.start();
            }

        }
    };

    public Handler goToPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The target 1-based page arrives in msg.what rather than in arg1 or a bundle.
            int page = msg.what;
            BugReportLogger.logVerbose("thumb", "page = " + page);

            int position = SegPDFActivity.this.getViewPosition(page);
            BugReportLogger.logVerbose("thumb", "getViewPosition = " + position);

            // With pdfDirection "1" the pager is laid out in reverse, so the item index mirrors
            // the position. With 10 views and position 2, the item is 7.
            BugReportLogger.logInfo("thumb", "currentItem = "
                    + (BookInfoBean.pdfDirection.equals("1") ? SegPDFActivity.this.viewAdapter.pageViews.size() - position - 1 : position));
            throw null;
        }
    };

    public void handleReadingEvent(ReadingEventModel evt) {
        throw null;
    }

    public Handler readingLogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The label combines "Read PDF", the document id in parentheses and the title. It is
            // sent with dimension index 1 and the value of the currentPage field, not a page
            // freshly read from the views.
            if (SegPDFActivity.this.elementDetail != null) {
                StringBuilder str = new StringBuilder();
                str.append("Read PDF");
                str.append("-(").append(SegPDFActivity.this.elementDetail.getDocumentId()).append(")");
                str.append(SegPDFActivity.this.elementDetail.getTitle());
                EventTracker.getInstance().sendCustomDimension(str.toString(), 1, currentPage + "");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // The filter lists the actions that mReceiver handles: clock ticks, time and timezone
        // changes, battery updates and the custom "finish_reading" action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("finish_reading");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Handler handlerBookmark = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Merges stored bookmarks into bookmarkItems. A stored entry is skipped when an item
            // of kind 0 already has an owner equal to its pageNumber string, so repeated runs add
            // no duplicates. The marks are saved after each addition.
            for(int i = 0; i < BookInfoBean.bookmark.size() ; i++){
                boolean flag = false;
                for(int j = 0; j < bookmarkItems.size() ; j++){
                    if(BookInfoBean.bookmark.get(i).get("pageNumber").toString().equals(bookmarkItems.get(j).owner) && bookmarkItems.get(j).kind == 0){
                        flag = true;
                        break;
                    }
                }
                if(!flag){

                    int pageIndex = Integer.parseInt( BookInfoBean.bookmark.get(i).get("pageNumber").toString() );

                    BigDecimal bgbp;
                    try {
                        // The label is the page's share of the thumbnail count, rounded up to two
                        // decimals: page 5 of 40 thumbs gives "12.50%". An empty thumbs list makes
                        // the ratio infinite, which BigDecimal rejects, so the label falls back to
                        // "0%".
                        double bp = (double) pageIndex / elementDetail.thumbs.size() * 100;
                        bgbp = new BigDecimal(bp).setScale(2,BigDecimal.ROUND_CEILING);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bgbp = new BigDecimal(0.0);
                        BugReportLogger.logException("Reader", e);
                    }

                    Annotation annotation = new Annotation(bgbp +"%", "1",0, null, null,null,null,"" + pageIndex,0,0,0,0,0,0);
                    bookmarkItems.add(annotation);
                    thumbnailAdapter.saveMarks(bookmarkItems);
                }
            }

        }
    };

    private Handler handlerDialog = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 dismisses the progress dialog and message 1 shows it. A failure while
            // showing is only printed, so it does not stop the message loop.
            switch (msg.what) {
                case 0:
                    BugReportLogger.logWarning("", "handlerDialog = dismissMyDialog ");
                    if (progressHelper != null) progressHelper.dismissDialog();
                    break;
                case 1:
                    BugReportLogger.logWarning("", "handlerDialog = showMyDialog ");
                    try {
                        if (progressHelper != null) progressHelper.showDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }

        }
    };

    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 reports a download failure caused by too little storage. Message 1 reports
            // a failed download and asks for a retry when the network is up, or says a network is
            // needed when it is down.
            switch (msg.what) {
                case 0:
                    Toast.makeText(SegPDFActivity.this, getString(R.string.downloaderror) + "，" + getString(R.string.sdcardtosmall), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (NetworkChecker.getInstance().isNetworkAvailable(SegPDFActivity.this)) {
                        Toast.makeText(SegPDFActivity.this, elementDetail.getTitle() + SegPDFActivity.this.getString(R.string.downloaderror_redownload), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SegPDFActivity.this, getString(R.string.downloaderror) + "，" + getString(R.string.neednetwork), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    public boolean isFinished = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final int getViewPosition(int page) {
        int position = 0;
        int viewPosition;
        // Mode 1 maps page n to view n-1.
        if (viewMode == 1) {
            viewPosition = page - 1;
        } else if (viewMode == 2) {
            int addPage = 0;
            for (MarkItem adPage : adPages) {
                if (adPage.weight - 9000 < page) {
                    addPage++;
                }
            }

            // Ads at or before the page each take a view of their own, so they are removed from
            // the pairing and added back. With one ad at page 3 and page 6, ceil(5/2) - 1 + 1
            // gives 3; page 2 with no earlier ad gives 0.
            viewPosition = (int) Math.ceil((double) (page - addPage) / 2) - 1 + addPage;
        } else if (viewMode == 3) {
            // In mode 3 page 1 sits alone in view 0, so it is returned before the ad counting.
            if (page == 1) {
                return page - 1;
            }
            int addPage = 0;
            for (MarkItem adPage : adPages) {
                if (adPage.weight - 9000 < page) {
                    addPage++;
                }
            }

            BugReportLogger.logVerbose("shopping", "getViewPosition addPage = " + addPage);
            // After page 1, pages pair as 2-3, 4-5 and so on. With no ads, page 5 gives floor(2.5)
            // = 2 and page 2 gives 1. The result is then clamped to the last existing view.
            viewPosition = (int) Math.floor((double) (page - addPage) / 2) + addPage;
            if (viewPosition >= viewAdapter.pageViews.size()) {
                viewPosition = viewAdapter.pageViews.size() - 1;
            }
        } else {
            viewPosition = 0;
        }

        // The computed index is only kept while it is below the ad count plus the book's page
        // count (as the first segment records it); otherwise the result stays 0. With no segments loaded, the computed index is
        // returned unchanged.
        if (pageRanges != null && !pageRanges.isEmpty()) {
            if (viewPosition < adPages.size() + pageRanges.get(0).totalPages) {
                position = viewPosition;
            }
        } else {
            position = viewPosition;
        }


        BugReportLogger.logVerbose("shopping", "getViewPosition page = " + page);
        BugReportLogger.logVerbose("shopping", "getViewPosition position = " + position);
        return position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The returning flag suppresses page jumps. Without a GoPage extra the result is
            // ignored, and a missing value defaults to page 1.
            if (isReturningFromPage) return;
            if (data.hasExtra("GoPage")) {
                int GoPage = data.getIntExtra("GoPage", 1);
                BugReportLogger.logVerbose("toc", "onActivityResult GoPage = " + GoPage);
                int currPage = GoPage;
                // Values of 9000 and up are ad weights and become the ad's book page when a
                // matching ad exists, so 9012 becomes 12. An unmatched value is passed on as it
                // is.
                if (GoPage >= 9000) {
                    for (MarkItem adPage : adPages) {
                        if (currPage == adPage.weight) {
                            currPage = adPage.weight - 9000;
                            break;
                        }
                    }
                }

                BugReportLogger.logVerbose("trace", "onActivityResult GoPage = " + currPage);
                // The jump is only requested when the target differs from the current page, and
                // goToPageHandler takes the page in msg.what.
                if (currPage != getCurrentPage()) {
                    this.goToPageHandler.sendEmptyMessage(currPage);
                }
            }
        }

    }

    /**
     * Derives the 1-based page from the view at position 0, or from the last view when the
     * direction is "0". An ad view (page 9000 and up) gives its ad's page, the weight minus 9000.
     * It returns 0 when there is no adapter, for an ad view with no matching ad, and on any
     * exception.
     */
    public final int getCurrentPage() {
        try {
            if (viewAdapter == null) {
                return 0;
            }

            int addPage = 0;
            int currentPosition = 0;
            // The view read is the one at position 0, or the last view when the element's
            // direction is "0".
            if (elementDetail.getDirection().equals("0")) {
                currentPosition = viewAdapter.pageViews.size() - 1 - currentPosition;
            }

            SegPDFView v = viewAdapter.pageViews.get(currentPosition);
            BugReportLogger.logVerbose("trace", "view.getPage() = " + v.getPage());
            int currPage;
            if (v.getPage() >= 9000) {
                for (MarkItem adPage : adPages) {
                    if (v.getPage() == adPage.weight) {
                        return adPage.weight - 9000;
                    }
                }

                currPage = 0;
            } else {
                // The view's own page is 0-based, so 1 is added. The first pass then shifts the
                // page past each ad placed before it.
                currPage = v.getPage() + 1;
                ArrayList<MarkItem> adPage2 = new ArrayList<>();

                for (MarkItem adPages2 : adPages) {
                    BugReportLogger.logVerbose("trace", "adModel.realPageIn = " + adPages2.weight);
                    if (adPages2.weight - 9000 < currPage) {
                        ++addPage;
                        adPage2.add(adPages2);
                    }
                }

                currPage += addPage;
                addPage = 0;
                // The second pass counts ads that the shift has newly reached. For example, view
                // page 4 becomes 5; with ads at pages 3 and 6, the first pass gives 6, this pass
                // counts the ad at 6, and 7 is returned.
                for (MarkItem adPages3 : adPages) {
                    if (adPages3.weight - 9000 <= currPage) {
                        if (!adPage2.contains(adPages3)) {
                            addPage++;
                        }
                    }
                }

            }

            int currentPage = currPage + addPage;
            BugReportLogger.logVerbose("trace", "page = " + currPage);
            BugReportLogger.logVerbose("trace", "addPage = " + addPage);
            BugReportLogger.logVerbose("trace", "nowPage = " + currentPage);
            return currentPage;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BugReportLogger.logWarning("", " onReceive action = " + action);
            // Clock-related actions format the time as HH:mm. A battery update builds a level
            // string such as "57 %" from the level extra. "finish_reading" closes the activity,
            // and any other action is ignored.
            if (!action.equals("android.intent.action.TIME_SET") && !action.equals("android.intent.action.TIMEZONE_CHANGED") && !action.equals("android.intent.action.TIME_TICK")) {
                if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    String batLev = Integer.toString(level) + " %";
                    throw null;
                } else if (action.equals("finish_reading")) {
                    finish();
                }
            } else {
                Calendar c = Calendar.getInstance();
                new SimpleDateFormat("HH:mm").format(c.getTime());
                throw null;
            }

        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is only recorded while loading is in progress with no load task
        // set. Otherwise the method returns right after the superclass call.
        if (!this.isLoading || this.loadTask != null) {
            return;
        }

        BugReportLogger.logVerbose("toc", "onConfigurationChanged this = " + this);
        PDFBean.nowConfig = newConfig;
        // The orientation is stored globally in PDFBean, where viewModeListener reads it when a
        // mode changes.
        PDFBean.orientation = newConfig.orientation;
        this.getWindowManager().getDefaultDisplay().getMetrics(null);
        throw null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware menu key toggles the options menu through showOptionsMenu, and every
            // other key gets the default handling.
            case KeyEvent.KEYCODE_MENU:
                this.showOptionsMenu();
                throw null;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Page ranges of the segment files, each with a file path, a loading flag and the book's total
     * page count. The list stays null until it is assigned, and the code that reads it either
     * checks for null or catches the exception.
     */
    public ArrayList<PdfSegment> pageRanges;
    /**
     * The file-updated prompt from onCreate, kept so a prompt that is still showing is not
     * replaced.
     */
    public AlertDialog dialog;
}
