/*
 * Hosts the app's shared top bar: once XML inflation finishes, it inflates a common toolbar layout
 * into itself, caches the child views in public fields, colors the status bar and wires default
 * menu and back handling. Screens then pick an arrangement by calling one of the set…Mode methods.
 * Each toggles visibility of the menu, back, search, bookcase, delete, cancel and keyword views,
 * swaps their listeners and sometimes rewrites layout params. A mode only touches the views it
 * names, so whatever an earlier mode changed and a later one leaves alone carries over. The touch
 * listener fields give pressed-state feedback or snap the inner app bar open or shut.
 */
package com.caldenor.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.library.R;
import com.caldenor.view.slidingmenu.SlidingMenu;

import app.util.DeviceUtils;
import app.util.EventTracker;
import app.util.BugReportLogger;
import app.util.ViewUtils;
import kotlin.Unit;
import app.parser.JsonListParser;
import app.dialog.EditTextUtils;
import app.callback.ResultCallback;
import app.config.FeatureFlags;

import java.util.Objects;

public class BaseGlobalToolBar extends AppBarLayout{
    /**
     * Inner app bar found inside the inflated layout, separate from this view; setExpanded and
     * titleBarTouchListener act on it and check it for null.
     */
    public AppBarLayout appBar;
    public Toolbar toolbar;
    public RelativeLayout menuButton;
    public RelativeLayout backButton;
    public ImageView backIcon;
    public ImageView prePageButton;//not in use
    public ImageView prePageIcon;//not in use
    public TextView titleText;
    public RelativeLayout searchButton;
    public RelativeLayout bookCaseButton;
    public RelativeLayout refreshButton;
    public ImageView nextPageIcon;//not in use
    public ImageView menuTrackIcon;
    public RelativeLayout deleteButton;
    /**
     * Keyword input shared by the search modes; each mode that installs a key listener replaces
     * the previous one, since a view holds a single OnKeyListener.
     */
    public EditText searchKeywordEdit;
    public RelativeLayout deleteSearchLayout;
    public RelativeLayout searchKeywordLayout;
    public RelativeLayout keywordZone;
    public ImageView bookCaseIcon;
    public ImageView searchIcon;
    public ImageView deleteSearchIcon;
    public RelativeLayout cancelLayout;

    /**
     * Every field stays null until onFinishInflate runs, which the framework does after XML
     * inflation, so a toolbar built in code has no children until that method is invoked.
     */
    public BaseGlobalToolBar(Context context) {
        super(context);
    }

    public BaseGlobalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflates with this view as the parent so the children attach here; every findViewById
        // below depends on this running first.
        View.inflate(getContext(), R.layout.base_global_toolbar, this);
        appBar = this.findViewById(R.id.appbar);
        toolbar = this.findViewById(R.id.toolbar);
        menuButton = this.findViewById(R.id.btnMenu);
        backButton = findViewById(R.id.btnBack);
        backIcon = findViewById(R.id.imgBack);
        prePageButton = findViewById(R.id.btnPrePage);
        prePageIcon = findViewById(R.id.imgPrePage);
        titleText = findViewById(R.id.txtTitle);
        searchKeywordLayout = findViewById(R.id.rlSearchKeyword);
        searchIcon = findViewById(R.id.imgSearchIcon);
        searchKeywordEdit = findViewById(R.id.editSearchKeyword);
        deleteSearchLayout = findViewById(R.id.rlDeleteSearch);
        deleteSearchIcon = findViewById(R.id.imgDeleteSearch);
        bookCaseButton = findViewById(R.id.btnBookCase);
        searchButton = findViewById(R.id.btnSearch);
        RelativeLayout shareButton = findViewById(R.id.btnShare);
        refreshButton = findViewById(R.id.btRefresh);
        RelativeLayout bookButton = findViewById(R.id.viewSendComment);
        TextView bookText = findViewById(R.id.txtSendComment);
        RelativeLayout nextPageButton = findViewById(R.id.btnNextPage);
        nextPageIcon = findViewById(R.id.imgNextPage);
        RelativeLayout homeButton = findViewById(R.id.btnHome);
        RelativeLayout menuTrackButton = findViewById(R.id.btnMenuTrack);
        menuTrackIcon = findViewById(R.id.imgMenuTrack);
        TextView menuTrackText = findViewById(R.id.txtMenuTrack);
        deleteButton = findViewById(R.id.btnDelete);
        bookCaseIcon = findViewById(R.id.ivBookCase);
        keywordZone = findViewById(R.id.rl_keyword_zone);
        cancelLayout = findViewById(R.id.rlCancel);

        // Casts the context to Activity, so the toolbar must sit in an Activity's own context or
        // this throws.
        setSystemStatusBar(getContext());
        if(FeatureFlags.isEnabled()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.gt_green));
        }
        // Set as background, not image source; setSearchMode later swaps it for the sort icon the
        // same way.
        bookCaseIcon.setBackground(getResources().getDrawable(R.drawable.ic_bookshelf_white));

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the menu does nothing unless the host is a BaseGlobalActivity whose
                // slidingMenu is already set.
                if(!(getContext() instanceof BaseGlobalActivity)) return;
                SlidingMenu slidingMenu = ((BaseGlobalActivity)getContext()).slidingMenu;
                if(slidingMenu != null) {
                    slidingMenu.toggle();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default back behavior; setOrderDetailBackButtonAndTitle, setBtnDeleteMode,
                // setSearchMode and others replace this listener with a caller's.
                if (getContext() instanceof FragmentActivity){
                    ((FragmentActivity)getContext()).onBackPressed();
                }else {
                    ((Activity)getContext()).onBackPressed();
                }

            }
        });
        // Gives the back button a press highlight until a later mode installs backTouchListener
        // instead.
        backButton.setOnTouchListener(colorTouchListener);
        // Tints the back icon's drawable; setTocBtnBackMode clears this filter so its gray chevron
        // shows untinted.
        backIcon.getDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * The translucent flag is cleared and the draw-bar-backgrounds flag added because the platform
     * only applies setStatusBarColor under that combination.
     */
    private void setSystemStatusBar(Context context) {
        Window window = ((Activity)context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //change the color of status bar
        if(FeatureFlags.isEnabled()) {
            window.setStatusBarColor(context.getResources().getColor(R.color.gt_status_bar));
        } else {
            window.setStatusBarColor(context.getResources().getColor(R.color.app_status_bar_orange));
        }
    }

    /**
     * Does nothing before inflation, when titleText is still null. A null searchListener hides
     * search, but a non-null one does not make a previously hidden button visible again.
     */
    public void setTitleMainPageMode(String title, OnClickListener bookCaseListenr, OnClickListener searchListener){
        if (titleText==null) return;
        titleText.setText(title);
        deleteButton.setVisibility(GONE);
        bookCaseButton.setOnClickListener(bookCaseListenr);
        if(searchListener != null) {
            searchButton.setOnClickListener(searchListener);
        } else {
            searchButton.setVisibility(GONE);
        }
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnTouchListener(colorTouchListener);
    }

    /**
     * One listener serves both search and refresh taps; refresh visibility itself is left to
     * setRefreshVisible.
     */
    public void setContentMode(OnClickListener searchListener){
        bookCaseButton.setVisibility(View.GONE);
        // The button's current params are mutated and set back so RelativeLayout re-runs layout
        // with search pinned to the right edge.
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchButton.setLayoutParams(btnParams);
        searchButton.setOnClickListener(searchListener);

        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        menuButton.setOnTouchListener(colorTouchListener);
        refreshButton.setOnClickListener(searchListener);
        searchButton.setVisibility(View.VISIBLE);
        titleText.setText(getContext().getString(R.string.MyContent));

    }

    /**
     * The listener goes to both search and refresh. With isMyFavorite the search button hides and
     * the menu gets its own highlight listener, which always uses the green color regardless of
     * FeatureFlags.
     */
    public void setBookcaseMode(OnClickListener listener, boolean isMyFavorite){
        bookCaseButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchButton.setLayoutParams(btnParams);
        searchButton.setOnClickListener(listener);
        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(listener);
        if(isMyFavorite){
            searchButton.setVisibility(View.GONE);
            titleText.setText(getContext().getString(R.string.myCollection));
            menuButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and MOVE paint the highlight; UP or CANCEL clear it. Returning false
                    // lets the click listener still fire.
                    if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                    else {
                        v.setBackgroundColor(v.getContext().getResources().getColor(R.color.gt_green));
                    }
                    return false;
                }
            });
        }else {
            searchButton.setVisibility(View.VISIBLE);
            titleText.setText(getContext().getString(R.string.MyContent));
        }
    }

    /**
     * Unlike setContentMode and setBookcaseMode, the refresh button's listener is left as it was.
     */
    public void setFavoriteMode(OnClickListener listener){
        bookCaseButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchButton.setLayoutParams(btnParams);
        searchButton.setOnClickListener(listener);

        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        searchButton.setVisibility(VISIBLE);
        titleText.setText(getContext().getString(R.string.MyFavorite));
    }

    /**
     * Tapping delete switches to the cancel state first and then reports true, so the callback
     * runs with the cancel view already showing; tapping cancel restores back and delete and
     * reports false. A null title keeps the current text.
     */
    public void setBtnDeleteMode(String title, OnClickListener backListener,ResultCallback<Boolean, Unit> deleteCallback){
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.GONE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(backListener);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteCancelMode(deleteCallback);
                deleteCallback.onResult(true);
            }
        });
        if (title==null) return;
        titleText.setText(title);
    }

    /**
     * Each delete tap installs a fresh cancel listener bound to the same callback, so a
     * delete-then-cancel cycle can repeat any number of times.
     */
    private void setDeleteCancelMode(ResultCallback<Boolean, Unit> deleteCallback) {
        cancelLayout.setVisibility(VISIBLE);
        backButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelLayout.setVisibility(GONE);
                deleteButton.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
                deleteCallback.onResult(false);
            }
        });
    }

    /**
     * Back-only layout with a caller-supplied back listener and no delete button; a null title
     * leaves the current text.
     */
    public void setOrderDetailBackButtonAndTitle(String title, OnClickListener backListener){
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.GONE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        backButton.setOnClickListener(backListener);
        if (title==null) return;
        titleText.setText(title);
    }

    //用於只有回上頁與標題
    public void setBtnBackMode(String title){
        // Keeps whatever back listener is already installed, the onFinishInflate default unless an
        // earlier mode replaced it.
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.GONE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        if (title==null) return;
        titleText.setText(title);
    }

    //用於有回上頁與搜尋鈕
    public void setBtnBackAndSearchMode(String title, OnClickListener backListener){
        // backListener is attached to the search button, and the back button keeps its existing
        // listener; search visibility is not changed here.
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.GONE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(backListener);

        // Fresh params replace any the button had, dropping earlier rules; the float-to-int casts
        // truncate, and only ALIGN_PARENT_RIGHT is added back.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) DeviceUtils.dpToPixelsFloat(getContext(),48),
                (int)DeviceUtils.dpToPixelsFloat(getContext(),56));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchButton.setLayoutParams(params);

        if (title==null) return;
        titleText.setText(title);
    }

    //用於有回上頁與我的內容鈕
    public void setBtnBackModeWithMyContentBtn(String title, OnClickListener myContentListener,OnClickListener backListener){
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.VISIBLE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        bookCaseButton.setOnClickListener(myContentListener);
        if (backListener !=null) {
            backButton.setOnClickListener(backListener);
        }
        bookCaseButton.setOnTouchListener(colorTouchListener);
        if (title==null) return;
        titleText.setText(title);
    }

    //用於有回上頁、搜尋鈕與我的內容鈕
    public void setBtnBackModeFromMainPage(String title, OnClickListener myContentListener,OnClickListener searchListener){

        // Shows back, search and bookcase together; no press-highlight listener is added to any of
        // them.
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        bookCaseButton.setVisibility(View.VISIBLE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        bookCaseButton.setOnClickListener(myContentListener);
        searchButton.setOnClickListener(searchListener);
        if (title==null) return;
        titleText.setText(title);

    }

    /**
     * Only the title changes; visibility and listeners stay as the current mode set them.
     */
    public void setAfterSearchBar(String msg){
        titleText.setText(msg);
    }

    //change toolbar to search mode
    public void setSearchMode(boolean isContentBook, boolean isContentSearch, OnClickListener backListener, OnClickListener bookListener, OnClickListener searchListener){
        // INVISIBLE keeps the menu's slot in the layout, and disabling it also blocks clicks on
        // the hidden view.
        menuButton.setVisibility(INVISIBLE);
        menuButton.setEnabled(false);
        // The back button turns into a close button with the caller's listener and press
        // highlight.
        backIcon.setImageResource(R.drawable.ic_close_white);
        backButton.setOnTouchListener(colorTouchListener);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(backListener);
        searchButton.setOnTouchListener(colorTouchListener);
        bookCaseButton.setOnTouchListener(colorTouchListener);
        bookCaseButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(searchListener);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
        // 60 dp on both sides keeps the title clear of the buttons at each edge.
        titleParams.setMargins((int)DeviceUtils.dpToPixelsFloat(getContext(), 60), 0,(int)DeviceUtils.dpToPixelsFloat(getContext(), 60), 0);
        titleText.setLayoutParams(titleParams);

        // Clears the typed keyword; the edit is checked for null before use.
        deleteSearchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchKeywordEdit==null) return;
                searchKeywordEdit.setText("");
            }
        });

        // Swaps to the pressed delete icon on DOWN or MOVE and back on UP or CANCEL; returning
        // false keeps the click working.
        deleteSearchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
                    deleteSearchIcon.setImageResource(R.drawable.search_delete);
                }
                else {
                    deleteSearchIcon.setImageResource(R.drawable.search_delete_r);
                }
                return false;
            }
        });

        // Content search swaps the title for the keyword box; tapping the box or its zone forces
        // the soft keyboard open via searchEditClickListener.
        if (isContentSearch){
            searchKeywordLayout.setVisibility(View.VISIBLE);
            bookCaseButton.setVisibility(GONE);
            titleText.setVisibility(GONE);
            searchButton.setVisibility(GONE);
            searchKeywordLayout.setOnClickListener(searchEditClickListener);
            keywordZone.setVisibility(VISIBLE);
            keywordZone.setOnClickListener(searchEditClickListener);
        }else {
            searchKeywordLayout.setVisibility(GONE);
            titleText.setVisibility(View.VISIBLE);
            if (isContentBook){
                RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.btnSearch);
            }else {
                // Right margin grows to 120 dp, room for both search and bookcase on the right;
                // these params are the object already attached to the title.
                titleParams = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
                titleParams.setMargins((int)DeviceUtils.dpToPixelsFloat(getContext(), 60), 0,(int)DeviceUtils.dpToPixelsFloat(getContext(), 120), 0);
            }
            // Bookcase shows only when not searching a content book; its icon becomes the sort
            // icon and its tap goes to bookListener.
            ViewUtils.setVisibleOrGone(!isContentBook,bookCaseButton);
            bookCaseIcon.setBackground(getResources().getDrawable(R.drawable.ic_seachsort_white));
            searchButton.setVisibility(VISIBLE);
            bookCaseButton.setOnClickListener(bookListener);

        }
    }

    /**
     * Parameter order differs from the four-argument overload; this one passes no back listener,
     * so the existing one stays.
     */
    public void setBackReaderMode(String title, int labelId, boolean showMyContentButton) {
        setBackReaderMode(title, showMyContentButton, labelId, null);
    }

    /**
     * Builds on setBtnBackMode, then places a 48×56 dp search slot at the right edge and stretches
     * the title from the back button to that slot.
     */
    public void setBackReaderMode(String title, boolean showMyContentButton, int labelId, OnClickListener onClickListener) {
        setBtnBackMode(title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) DeviceUtils.dpToPixelsFloat(getContext(), 48),
                (int) DeviceUtils.dpToPixelsFloat(getContext(), 56));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Search is shown only when showMyContentButton is false; otherwise it is INVISIBLE,
        // keeping the slot that the title's LEFT_OF rule points at.
        ViewUtils.setVisibleOrInvisible(!showMyContentButton, searchButton);
        searchButton.setLayoutParams(params);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnBack);
        titleText.setLayoutParams(titleParams);
        titleText.setSingleLine();
        // This reads back the params object just set, so LEFT_OF lands on the same object as
        // RIGHT_OF.
        titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.btnSearch);
        if (onClickListener == null) return;
        backButton.setOnClickListener(onClickListener);
    }

    //用於目錄，背景為白色，返回鈕為灰色向左箭頭，ToolBar內容4個，搜尋icon，搜尋keyword edittext,刪除icon,回上頁icon
    public void setTocBtnSearchBackMode(OnSearchSubmitListener onSearchListener) {
        // White toolbar with the keyword box and clear button in place of the title. Pressed
        // feedback comes from backTouchListener, which swaps gray chevrons instead of painting a
        // background.
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.GONE);
        deleteSearchLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.WHITE);
        titleText.setVisibility(View.GONE);
        deleteSearchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchKeywordEdit.setText("");
            }
        });
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_left_gray));
        backButton.setOnTouchListener(backTouchListener);
        keywordZone.setVisibility(View.VISIBLE);
        searchKeywordLayout.setVisibility(View.VISIBLE);
        // Height is 32 plus 4 dp, cast to int after conversion.
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) DeviceUtils.dpToPixelsFloat(getContext(), 32+4));
        searchKeywordLayout.setLayoutParams(searchParams);
        RelativeLayout.LayoutParams zoneParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // These rules are added to the params object the keyword box already holds, so they apply
        // on its next layout pass.
        searchParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnBack);
        searchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The zone starts 56 dp from the left, past the back button, and leaves 16 dp on the
        // right.
        zoneParams.setMargins((int) DeviceUtils.dpToPixelsFloat(getContext(), 56),
                0,
                (int) DeviceUtils.dpToPixelsFloat(getContext(), 16),
                0);
        keywordZone.setLayoutParams(zoneParams);
        searchKeywordEdit.setHint(R.string.SearchBookContent);
        searchKeywordEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on key release of Search or Enter. Non-empty text goes to
                // onSearchListener, hides the keyboard and consumes the key. Empty text only hides
                // the keyboard and returns false.
                if(keyEvent.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if(EditTextUtils.getTextLength(searchKeywordEdit) > 0) {
                        String string = searchKeywordEdit.getText().toString();
                        onSearchListener.onSearch(string);
                        DeviceUtils.hideKeyboard(view, getContext());
                        return true;
                    } else {
                        DeviceUtils.hideKeyboard(view, getContext());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Title spans from the back button to the right edge and is centered; 56 dp of right padding
     * offsets the back button's width on the left so the text sits near the bar's middle.
     */
    public void setTocBtnBackMode(String title){
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        bookCaseButton.setVisibility(View.GONE);
        deleteSearchLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.WHITE);
        // Only this mode sets the title color, so it persists if another mode is applied
        // afterwards.
        titleText.setTextColor(Color.parseColor("#6a6a6a"));
        titleText.setSingleLine();
        int hintIconRightPadding = (int) DeviceUtils.dpToPixelsFloat(getContext(), 56);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF,backButton.getId());
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, 0, hintIconRightPadding, 0);
        titleText.setLayoutParams(titleParams);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_left_gray));
        // Clears the tint added in onFinishInflate so the gray chevron shows in its own color.
        backIcon.getDrawable().clearColorFilter();
        backButton.setOnTouchListener(backTouchListener);
        if (title==null) return;
        titleText.setText(title);
    }

    public RelativeLayout getBtnSearch() {
        return searchButton;
    }

    /**
     * Returns the same view as getEditSearchKeyword.
     */
    public EditText getEditSearch() {
        return searchKeywordEdit;
    }

    public EditText getEditSearchKeyword() {
        return searchKeywordEdit;
    }

    public void setSearchKeywordToEditText(String searKeyword) {
        searchKeywordEdit.setText(searKeyword);
    }


    /**
     * Returns silently before inflation, when searchButton is still null.
     */
    public void setSearchClickListener(OnClickListener searchClickListener) {
        if (searchButton==null) return;
        searchButton.setOnClickListener(searchClickListener);
    }

    /**
     * Callers attach this listener themselves; nothing in this class installs it.
     */
    public View.OnTouchListener getTitleBarTouchListener() {
        return titleBarTouchListener;
    }

    /**
     * Expands the inner app bar, not this view; it is a no-op before inflation.
     */
    public void setExpanded(){
        if(appBar == null ) return;
        appBar.setExpanded(true);
    }


    /**
     * searchCallback must actually be a SearchActivity, or the cast throws on the first Enter with
     * text. Empty text is ignored. The listener always returns false, so the key event continues
     * to default handling even after a search starts.
     */
    public void setSearchModeUpdateEditSearchKeywordHint(String keyWord, final SearchCallbackHost searchCallback) {
        searchKeywordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (EditTextUtils.getTextLength(searchKeywordEdit) > 0) {
                        String string = searchKeywordEdit.getText().toString();
                        // the callback is the SearchActivity itself, which stores the keyword and runs the search
                        SearchActivity activity = (SearchActivity) searchCallback;
                        activity.keyword = string;
                        // send tracking before user start to search
                        EventTracker.getInstance().logEvent(activity, activity.getClass().getSimpleName(), "搜尋 - ", string);
                        Objects.requireNonNull(EventTracker.getInstance());
                        BugReportLogger.flush();
                        activity.performSearch();
                    }
                }
                return false;
            }
        });
        searchKeywordEdit.setHint(keyWord);
    }

    /**
     * Forces the soft keyboard onto the keyword box and marks the box selected; skipped if the
     * input service is unavailable.
     */
    public OnClickListener searchEditClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) imm.showSoftInput(searchKeywordEdit, InputMethodManager.SHOW_FORCED);
            searchKeywordEdit.setSelected(true);
        }
    };

    /**
     * Gray chevron at rest and the pressed chevron on DOWN or MOVE; returns false so the back
     * click still fires.
     */
    public OnTouchListener backTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
                backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_left_gray));
            }
            else {
                backIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_left_noworking));
            }
            return false;
        }
    };

    /**
     * On release, snaps the inner app bar: collapses it if it has scrolled up more than 22 dp
     * worth of pixels, otherwise expands it fully. Returns false so the touch still reaches other
     * handlers.
     */
    public OnTouchListener titleBarTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
                if (appBar==null) return false;
                if (appBar.getTop() < -DeviceUtils.dpToPixelsFloat(view.getContext(),22)){
                    appBar.setExpanded(false);
                }else {
                    appBar.setExpanded(true);
                }
            }
            return false;
        }
    };

    /**
     * Same snap rule as titleBarTouchListener but for any given app bar; as an inner class it
     * reads density from the enclosing toolbar's context.
     */
    public class AppBarExpandTouchListener implements OnTouchListener{
        public AppBarLayout appBar;

        public AppBarExpandTouchListener(AppBarLayout appBar){
            this.appBar = appBar;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
                // The threshold rounds 22 dp to whole pixels: at density 3.0, 22×3+0.5 = 66.5
                // truncates to 66. A top of -70 collapses, while -66 or -40 expands.
                if (appBar.getTop() < -(int) (22 * getContext().getResources().getDisplayMetrics().density + 0.5f)){
                    appBar.setExpanded(false);
                }else {
                    appBar.setExpanded(true);
                }
            }
            return false;
        }
    }

    /**
     * Paints a highlight on DOWN or MOVE, green when FeatureFlags is on and the standard highlight
     * otherwise, and clears it on UP or CANCEL. Returns false so clicks still fire.
     */
    public OnTouchListener colorTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                if(FeatureFlags.isEnabled()) {
                    v.setBackgroundColor(getContext().getResources().getColor(R.color.gt_green));
                } else {
                    v.setBackgroundColor(getContext().getResources().getColor(R.color.action_bar_hightlight));
                }
            }
            return false;
        }
    };

    /**
     * Shows refresh when true and removes it from layout (GONE) when false.
     */
    public void setRefreshVisible(boolean b) {
        if (b){
            refreshButton.setVisibility(View.VISIBLE);
        }else {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty type; setSearchModeUpdateEditSearchKeywordHint casts instances of it to
     * SearchActivity.
     */
    public interface SearchCallbackHost{
    }

    /**
     * Receives the keyword only when the box holds at least one character at Search or Enter.
     */
    public interface OnSearchSubmitListener {
        void onSearch(String string);
    }
}
