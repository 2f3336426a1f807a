/*
 * Drives a search screen that switches between a search form and a paged result view. The form
 * shows saved keyword history and a list of popular titles. onCreate reads the search scope from
 * intent extras and loads the history from SharedPreferences. It starts a background fetch of
 * popular titles, builds the views, and searches at once if a keyword arrived with the intent. The
 * pager adapter is rebuilt from shared fields (keyword, selectedOption, sortByDate,
 * searchContentType) by performSearch, the sort pop-up and the option spinner, so those fields
 * must be set before each rebuild. The floating button and its count badge are re-evaluated on
 * page changes, on resume and through a callback handed to the adapter.
 */
package com.caldenor.prisaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;
import com.caldenor.prisaria.view.BookcaseEditBar;
import com.caldenor.prisaria.view.SearchTimeSortPopWindow;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.member.LoginType;
import com.caldenor.network.Result;
import com.caldenor.network.beans.QueryResultBean;
import com.caldenor.network.beans.sub.QueryResultDetail;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import parser.JsonListParser;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.cache3.ObjectHolder;
import app.prisaria.category.CategoryContentType;
import app.click.ViewTagUtils;
import app.bookcase5.BookDetailHelper;
import app.config.FeatureFlags;
import app.callback.Callback;
import app.prisaria.listeners.FabUtils;
import app.account.LoginManager;
import app.network.DomainProvider;
import account.QueryResultCache;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.store.SearchResultsPagerAdapter;
import app.bookcase6.UiStyles;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.util.MapAsyncTask;
import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Hosts the global toolbar's search callbacks; bookListType is the scope code that picks the hint
 * text, the floating-button action and which option rows and tabs are shown.
 */
public class SearchActivity extends BasePubuActivity implements BaseGlobalToolBar.SearchCallbackHost {
    /**
     * Spinner position to use for the next pager adapter; performSearch copies it into
     * appliedOption once an adapter is built with it.
     */
    public int selectedOption = 0;
    /**
     * Spinner position the current adapter was built with; onItemSelected compares against it so
     * picking the option already in effect does not rebuild the pager.
     */
    public int appliedOption = 0;
    /**
     * True shows the search form with history, false shows results; set true in onCreate before
     * initViews and flipped by performSearch and the search icon listener.
     */
    public boolean searchMode = false;
    /**
     * Replaced in onCreate by the raw intent extra, which may be null, so every later check tests
     * for null before isEmpty or equals.
     */
    public String channelId = "";
    public String keyword;
    /**
     * Scope code from the intent, default 0: 0 and 2 use the cart button on the first page, 7
     * opens channel subscription, 8 the reserve list, and 9 is the bookshelf search with an edit
     * bar.
     */
    public int bookListType;
    /**
     * Defaults to 1 when the intent has no extra; only forwarded to the pager adapter.
     */
    public int contentType;
    public View searchForm;
    public BaseGlobalToolBar titleBar;
    /**
     * Preferences file holding one comma-joined string under key "history", oldest keyword first;
     * a keyword that contains a comma comes back as two entries when the string is split.
     */
    public SharedPreferences historyPrefs;
    /**
     * Editor kept for the whole lifetime and reused by saveHistory and the clear-all button; both
     * call commit so the write finishes before the list is touched.
     */
    public SharedPreferences.Editor historyEditor;
    public Toolbar toolbar;
    /**
     * Closes without a transition animation and then hides the soft keyboard using the search
     * field's window token.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {

        public void onClick(View view) {

            finish();
            overridePendingTransition(0, 0);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(titleBar.getEditSearchKeyword().getWindowToken(), 0);
            }
        }
    };
    /**
     * Drives the two-entry option spinner; its labels include the keyword, so performSearch asks
     * it to redraw after each search.
     */
    public LibrarySpinnerAdapter spinnerAdapter;
    /**
     * In-memory copy of the history, oldest at index 0 and newest at the end; refreshHistoryView
     * walks it backwards so the newest keyword is drawn on top.
     */
    public List<String> historyList = new ArrayList<>();
    /**
     * Filled by SearchBooksTask.onPostExecute and only appended to, so each completed fetch adds
     * its titles after any already present.
     */
    public List<QueryResultDetail> popularBooks = new ArrayList<>();
    public LinearLayout historyContainer, popularContainer;
    public TextView historyNull;
    public TextView deleteAllRecord;
    public TextView popularTitle;
    public TextView searchCount;
    /**
     * One-shot flag read by performSearch and reset to false there, so only the search right after
     * it is set skips the history write.
     */
    public boolean skipHistorySave = false;
    public ViewPager viewPager;
    public LinearLayout contentLayout;
    public RelativeLayout optionLayout;
    /**
     * Shared easing for every floating-button reveal animation.
     */
    public static final FastOutSlowInInterpolator fabInterpolator = new FastOutSlowInInterpolator();
    public TextView cartBadge;
    public String channelName = "";
    public String channelIconUrl = "";
    public SearchTimeSortPopWindow timeSortPopWindow;
    /**
     * Passed to the pager adapter; true for every sort option except relevance.
     */
    public boolean sortByDate = false;
    /**
     * Last page chosen in the pager; performSearch restores it on the new adapter only when the
     * new adapter has that many pages.
     */
    public int pageIndex = 0;
    public SlidingTabLayout tabLayout;
    public Context context;
    /**
     * When non-empty, onCreate copies this into keyword after initViews, so a banner term wins
     * over a plain keyword extra.
     */
    public String bannerKeyword = "";
    public boolean validPremium;
    public String categoryId = "";
    public String type = "";
    /**
     * True when the category id passes isValidYear or the content type is MEDIA; with type "6" or
     * "7" it switches labels to media wording and the popular fetch to best sellers.
     */
    public Boolean isMediaSearch = false;
    public Spinner optionSpinner;
    public boolean isMyServer;
    /**
     * Its isValidYear check decides whether a category is treated as media, both here and when a
     * popular title is opened.
     */
    public BookDetailHelper mediaCategoryChecker;
    public SearchResultsPagerAdapter pagerAdapter;
    public CategoryContentType searchContentType = CategoryContentType.BOOK;
    public BookcaseEditBar editBar;

    public FloatingActionButton floatingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: context must be set before setupActivity and the logger use it,
        // categoryId and searchContentType must be read before isMediaSearch is derived, and
        // searchMode must be true before initViews lays out the form.
        super.onCreate(savedInstanceState);

        // Registered before any view exists and unregistered in onDestroy; two actions are
        // subscribed but onReceive acts only on the member state change.
        IntentFilter f = new IntentFilter();
        f.addAction("finish_reading");
        f.addAction("action_member_state_change");
        registerReceiver(this.memberStateReceiver, f);
        context = this;
        mediaCategoryChecker = new BookDetailHelper();
        this.setupActivity(this);
        BugReportLogger.logToFileAsync(context, "user", "open SearchActivity  ");
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        bookListType = intent.getIntExtra("bookListType", 0);
        contentType = intent.getIntExtra("currentContentType", 1);
        channelId = intent.getStringExtra("channelId");
        channelName = intent.getStringExtra("channelName");
        // These three extras fall back to "" so later equals and isValidYear calls get a non-null
        // value; channelId, channelName, keyword and bannerKeyword can stay null.
        channelIconUrl = intent.getStringExtra("channelIconUrl") == null ? "" : intent.getStringExtra("channelIconUrl");
        categoryId = intent.getStringExtra("categoryId") == null ? "" : intent.getStringExtra("categoryId");
        isMyServer = getIntent().getBooleanExtra("isMYServer", false);
        // Without this extra the field keeps its BOOK default.
        if (intent.hasExtra("searchContentType")){
            searchContentType = (CategoryContentType) intent.getSerializableExtra("searchContentType");
        }
        isMediaSearch = mediaCategoryChecker.isValidYear(categoryId) || searchContentType == CategoryContentType.MEDIA;

        type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
        bannerKeyword = intent.getStringExtra("banner_keyword");

        this.validPremium = false;
        this.historyPrefs = this.getSharedPreferences("keywordHistory", Context.MODE_PRIVATE);
        // Splits the stored string back into entries; an empty string splits into a single "" that
        // the length test drops, so a fresh install yields an empty list, while "a,b" yields [a,
        // b].
        for (String str : this.historyPrefs.getString("history", "").split(",")) {
            if (str.length() > 0 && !str.equals("")) {
                this.historyList.add(str);
            }
        }

        this.historyEditor = this.historyPrefs.edit();

        // The popular-title fetch runs only with a network; its results arrive later and are drawn
        // by onPostExecute, while offline the popular title is hidden in initViews.
        if (NetworkChecker.getInstance().isAvailable(this)) {
            HashMap<String, String> args = new HashMap<>();
            args.put("taskName", "getBooks");
            new SearchBooksTask().runTask(args);
        }

        searchMode = true;

        this.initViews();

        if (bannerKeyword != null && !bannerKeyword.isEmpty()) {
            keyword = bannerKeyword;
        }

        // A keyword passed in at start searches at once but is kept out of the history by the
        // one-shot flag.
        if (keyword != null && keyword.length() > 0) {
            // 假如一開始進來就輸入keyword, 不要把keyword丟進歷史記錄裡
            skipHistorySave = true;
            performSearch();
        }

        UiStyles.setTransparentStatusBar(this);
    }

    @Override
    public void onDestroy() {
        // The receiver is a field initializer, so this test only guards against it having been set
        // to null elsewhere.
        if (memberStateReceiver != null) {
            unregisterReceiver(memberStateReceiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the bookshelf search (scope 9) with results built, back first closes an open edit bar
        // and consumes the key; in every other case back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && pagerAdapter != null && bookListType == 9) {
            if (editBar != null && editBar.isOpenEditBar()) {
                editBar.closeSlidingDrawer();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart may have changed in an activity started from this screen, so the badge is
        // recomputed each time the screen returns.
        refreshCartBadge();
    }

    /**
     * Called from onCreate and again from onConfigurationChanged on large screens; setContentView
     * replaces the whole hierarchy, so every view reference and listener is reassigned on each
     * call.
     */
    public final void initViews() {

        setContentView(R.layout.search_activity);

        titleBar = (BaseGlobalToolBar) findViewById(com.example.pubushow.R.id.title_bar);
        contentLayout = (LinearLayout) findViewById(R.id.linearContent);
        searchForm = findViewById(R.id.rlSearchForm);
        historyNull = (TextView) findViewById(R.id.txtHistoryNull);
        historyContainer = (LinearLayout) findViewById(R.id.linearHistory);
        popularContainer = (LinearLayout) findViewById(R.id.linearPopular);
        searchCount = (TextView)findViewById(R.id.tv_search_count);
        deleteAllRecord = (TextView) findViewById(R.id.txtDeleteAllRecord);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        optionLayout = (RelativeLayout) findViewById(R.id.rlOption);
        optionSpinner = (Spinner) findViewById(R.id.spinnerOption);
        floatingButton = (FloatingActionButton) findViewById(com.caldenor.apt.priviren.R.id.fab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        cartBadge = (TextView) findViewById(com.caldenor.apt.priviren.R.id.fabBadge);
        tabLayout = findViewById(R.id.sliding_tabs);
        timeSortPopWindow = (SearchTimeSortPopWindow) findViewById(R.id.search_time_option_sort_pop_window);


        popularTitle = (TextView) findViewById(R.id.txt_search_popular_title);
        // Default popular heading; media scopes replace it with a media heading whose string set
        // depends on FeatureFlags.isGtVersion.
        popularTitle.setText(getResources().getString(R.string.gt_search_popular_title));
        if (isMediaSearch || type.equals("6")|| type.equals("7")) {
            popularTitle.setText(FeatureFlags.isGtVersion() ? R.string.gt_yt_SearchPopularMedia : R.string.yt_SearchPopularMedia);
        }

        // 3: not logged in, 2: logged in with permission "0", 1: logged in otherwise
        SharedPreferences settings = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int validPermission = LoginManager.getInstance().hasLoginInfo(this.context)
                ? (Objects.equals(settings.getString("permission", "0"), "0") ? 2 : 1)
                : 3;

        // Laid out first with searchMode false; updateLayoutVisibility at the end of this method
        // repeats the call with the real mode.
        titleBar.setSearchMode(bookListType == 9, false, closeClickListener, sortButtonClickListener, searchIconClickListener);
        timeSortPopWindow.setOptionClickListener(timeOptionListener);
        // Shifts the sort pop-up down by 48dp, converted to pixels for the device density.
        timeSortPopWindow.setTranslationY(DeviceUtils.dpToPixelsFloat(this, 48f));
        String searchHint;
        // Picks the search field hint from the scope; codes without a case, for example 4, leave
        // the hint empty, and scope 1 in issue-buffet mode joins the generic search word with the
        // issue-buffet label.
        switch (bookListType) {
            case 0:

                searchHint = getString(R.string.SearchOnlineStore);
                break;

            case 1:

                if (DomainProvider.isIssueBuffetMode(context)) {
                    searchHint = getString(R.string.search) + getString(R.string.IssueBuffet);
                } else {
                    searchHint = getString(R.string.SearchBuffetStore);
                }

                break;

            case 2:

                if (isMediaSearch || type.equals("6")|| type.equals("7")) {
                    searchHint = getString(R.string.yt_SearchMedia);
                } else {
                    searchHint = getString(R.string.SearchStore);
                }

                break;

            case 3:

                searchHint = getString(R.string.SearchPubuLibraryStore);
                break;

            case 9:

                searchHint = getString(R.string.SearchBookShelf);
                break;

            case 8:

                searchHint = getString(R.string.SearchLibraryStore);
                break;

            case 7:

                searchHint = getString(R.string.SearchChannelStore);
                break;
            case 14:

                searchHint = getString(R.string.search) + getString(R.string.EditorsPreview);
                break;
            case 13:

                searchHint = getString(R.string.search) + getString(R.string.AllYouCanScroll);
                break;
            case 12:

                searchHint = getString(R.string.search) + getString(R.string.IssueBuffet);
                break;
            default:
                searchHint = "";
                break;
        }

        titleBar.setSearchModeUpdateEditSearchKeywordHint(searchHint, this);


        // 全部清除
        deleteAllRecord.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                // Clears the stored string and the list together so the next saveHistory or
                // restart does not bring entries back, then redraws the empty state.
                historyEditor.putString("history", "");
                historyEditor.commit();
                historyList.clear();
                refreshHistoryView();
            }
        });

        // The popular list is normally still empty here because the fetch is asynchronous; it is
        // non-empty when initViews reruns after a configuration change.
        if (NetworkChecker.getInstance().isAvailable(this)) {
            if (popularBooks != null && popularBooks.size() > 0) {
                populatePopularViews();
            }
        } else {
            // INVISIBLE keeps the heading's space in the layout while hiding it offline.
            popularTitle.setVisibility(View.INVISIBLE);
        }

        tabLayout.setBackgroundColor(getResources().getColor(R.color.gt_green));
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.gt_green));

        // Scopes 9, 13 and 14 have no option row.
        if (bookListType == 9 || bookListType == 13 || bookListType == 14) {
            optionLayout.setVisibility(View.GONE);
        }
        spinnerAdapter = new LibrarySpinnerAdapter();
        optionSpinner.setAdapter(spinnerAdapter);
        // A selection rebuilds the pager with the new option, since the adapter receives
        // selectedOption only at construction.
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (appliedOption == position) {
                    return;
                }
                // setAdapter resets the pager to its first page, so the current page is saved
                // first and restored without animation.
                int index = viewPager.getCurrentItem();
                selectedOption = position;
                appliedOption = position;
                pagerAdapter = createPagerAdapter(searchContentType);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(index, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (bookListType == 8) {
            floatingButton.setImageResource(R.drawable.btn_librarylist);
        }

        cartBadge.setVisibility(View.GONE);


        // Effectively final copy of the permission code for use inside the anonymous listeners
        // below; code 1 means logged in with a permission other than "0".
        int finalValidPermission = validPermission;
        floatingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Routes the button by scope: cart for scopes 0 and 2 on page 0, reserve list for
                // 8, channel subscription with the channel extras for 7. Otherwise permission code
                // 1 or an SSO member goes to the policy check and everyone else to in-app billing.
                // Every route uses request code 100 so onActivityResult can pass a "setroot"
                // result on.
                if ((bookListType == 0 || bookListType == 2)
                        && viewPager.getCurrentItem() == 0) {
                    startActivityForResult(new Intent(context, ShoppingCartActivity.class), 100);
                } else if (bookListType == 8) {
                    startActivityForResult(new Intent(context, ReserveListActivity.class), 100);
                } else if (bookListType == 7){
                    Intent intent = new Intent();
                    intent.setClass(SearchActivity.this, SubscribeChannelActivity.class);
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("channelName", channelName);
                    intent.putExtra("channelIconUrl", channelIconUrl);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent();
                    if ((finalValidPermission == 1) || ( LoginManager.getInstance().accountInfo.memberType == LoginType.GT_SSO )){
                        BaseGlobalActivity.startPolicyCheck(context, SearchActivity.this, false, null);
                    } else {
                        intent.setClass(context, GoogleInAppBillingActivity.class);
                        startActivityForResult(intent, 100);
                    }
                }
            }
        });
        // Shows the pressed tint while the finger is down and restores it on release or cancel;
        // returning false lets the click listener still fire.
        floatingButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    FabUtils.applyTint(context, R.color.action_bar_hightlight, floatingButton);
                } else {
                    FabUtils.applyTint(context, R.color.background_action_bar, floatingButton);
                }

                return false;
            }
        });

        // Keeps up to five pages on each side of the current one alive, so tabs are not rebuilt
        // while swiping between them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnTouchListener(titleBar.getTitleBarTouchListener());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Every case except scopes 0 and 2 on the first page uses the scope icon; the else
                // branch handles the cart button.
                if ((bookListType != 0 && bookListType != 2) || viewPager.getCurrentItem() != 0) {
                    if (bookListType == 8) {
                        floatingButton.setImageResource(R.drawable.btn_librarylist);
                        cartBadge.setVisibility(View.GONE);
                    } else {
                        UiStyles.setFabIcon(floatingButton, bookListType);
                        cartBadge.setVisibility(View.GONE);
                        if (state == 1) {
                            floatingButton.setVisibility(View.GONE);
                        } else {
                            // Page 2 never shows the floating button.
                            if (viewPager.getCurrentItem() == 2) {
                                floatingButton.setVisibility(View.GONE);
                                return;
                            }
                            // && binds tighter than ||, so the button hides when a real channel id
                            // (not "" or "0") has expired, or when page 1 is shown and channel "1"
                            // has expired.
                            if (channelId != null && !channelId.isEmpty() && !channelId.equals("0") && PermissionTool.isChannelExpired(channelId)
                                    || viewPager.getCurrentItem() == 1 && PermissionTool.isChannelExpired("1")) {
                                floatingButton.setVisibility(View.GONE);
                                return;
                            }

                            floatingButton.setVisibility(View.VISIBLE);
                            // Restores full scale and opacity, since the scroll-aware behavior may
                            // have shrunk or faded the button while content scrolled.
                            ViewPropertyAnimatorCompat builder = ViewCompat.animate(floatingButton);
                            builder.scaleX(1f);
                            builder.scaleY(1f);
                            builder.alpha(1f);
                            builder.setInterpolator(fabInterpolator);
                            builder.withLayer();
                            builder.setListener(null);
                            builder.start();
                            // The old behavior is reset and then replaced by a new instance, so
                            // scroll tracking starts fresh after each settle; the cast assumes any
                            // installed behavior is a ScrollAwareFABBehavior.
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
                            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

                            if (behavior != null) {
                                ((ScrollAwareFABBehavior) behavior).reset();
                            }

                            final Object companion = ScrollAwareFABBehavior.Companion;
                            layoutParams.setBehavior(new ScrollAwareFABBehavior(context, null));
                            floatingButton.setLayoutParams(layoutParams);
                            // Final visibility: hidden only when the permission code is 1 and the
                            // member is not SSO, so a logged-in user with a non-"0" permission and
                            // a non-SSO login never sees it here.
                            ViewUtils.setVisibleOrGone((finalValidPermission != 1) || (LoginManager.getInstance().accountInfo.memberType == LoginType.GT_SSO), floatingButton);
                        }
                    }
                } else {
                    // Cart case: the badge is shown and updated only when the cart list has
                    // entries; an empty list leaves the badge as it was.
                    floatingButton.setImageResource(R.drawable.btn_shoppingcart);

                    if ((ArrayList) ObjectHolder.getSecondListHolder().first != null && ((ArrayList) ObjectHolder.getSecondListHolder().first).size() != 0) {
                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
                    }

                    // Without channels the cart button is hidden, whatever the cart holds.
                    if (MainApp.instance.hasChannels()) {
                        if (state == 1) {
                            floatingButton.setVisibility(View.GONE);
                        } else {
                            floatingButton.setVisibility(View.VISIBLE);
                            ViewPropertyAnimatorCompat builder = ViewCompat.animate(floatingButton);
                            builder.scaleX(1f);
                            builder.scaleY(1f);
                            builder.alpha(1f);
                            builder.setInterpolator(fabInterpolator);
                            builder.withLayer();
                            builder.setListener(null);
                            builder.start();
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
                            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

                            if (behavior != null) {
                                ((ScrollAwareFABBehavior) behavior).reset();
                            }

                            final Object companion = ScrollAwareFABBehavior.Companion;
                            // The cart variant of the behavior is built with the badge view rather
                            // than the context.
                            layoutParams.setBehavior(new ScrollAwareFABBehavior(cartBadge));
                            floatingButton.setLayoutParams(layoutParams);
                        }
                    } else {
                        floatingButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page for later restoration. Page 2 shows the result count and hides
                // the option row; the pager is re-anchored below whichever of the two stays
                // visible. addRule replaces the earlier BELOW anchor instead of adding a second
                // one.
                pageIndex = position;
                if (searchCount != null && optionLayout != null && viewPager != null) {
                    ViewUtils.setVisibleOrGone(position == 2, searchCount);
                    ViewUtils.setVisibleOrGone(position != 2, optionLayout);
                    if (viewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        if (position != 2) {
                            ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.rlOption);
                        } else {
                            ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tv_search_count);
                        }
                    }
                }

                if ((bookListType != 0 && bookListType != 2) || viewPager.getCurrentItem() != 0) {
                    if (bookListType == 8) {
                        floatingButton.setImageResource(R.drawable.btn_librarylist);
                        cartBadge.setVisibility(View.GONE);
                    } else {

                        // Page 2 returns before touching the button, leaving it as
                        // onPageScrollStateChanged set it.
                        if (position == 2) {//search tab fragment
                            return;
                        }

                        UiStyles.setFabIcon(floatingButton, bookListType);
                        cartBadge.setVisibility(View.GONE);

                        floatingButton.setVisibility(View.VISIBLE);
                        ViewPropertyAnimatorCompat builder = ViewCompat.animate(floatingButton);
                        builder.scaleX(1f);
                        builder.scaleY(1f);
                        builder.alpha(1f);
                        builder.setInterpolator(fabInterpolator);
                        builder.withLayer();
                        builder.setListener(null);
                        builder.start();

                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
                        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

                        if (behavior != null) {
                            ((ScrollAwareFABBehavior) behavior).reset();
                        }

                        final Object companion = ScrollAwareFABBehavior.Companion;
                        layoutParams.setBehavior(new ScrollAwareFABBehavior(context, null));
                        floatingButton.setLayoutParams(layoutParams);
                    }
                } else {
                    // Same cart handling as in onPageScrollStateChanged, but without the dragging
                    // check, because a selected page has already settled.
                    floatingButton.setImageResource(R.drawable.btn_shoppingcart);

                    if ((ArrayList) ObjectHolder.getSecondListHolder().first != null && ((ArrayList) ObjectHolder.getSecondListHolder().first).size() != 0) {
                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
                    }

                    if (MainApp.instance.hasChannels()) {
                        floatingButton.setVisibility(View.VISIBLE);
                        ViewPropertyAnimatorCompat builder = ViewCompat.animate(floatingButton);
                        builder.scaleX(1f);
                        builder.scaleY(1f);
                        builder.alpha(1f);
                        builder.setInterpolator(fabInterpolator);
                        builder.withLayer();
                        builder.setListener(null);
                        builder.start();
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
                        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

                        if (behavior != null) {
                            ((ScrollAwareFABBehavior) behavior).reset();
                        }

                        final Object companion = ScrollAwareFABBehavior.Companion;
                        layoutParams.setBehavior(new ScrollAwareFABBehavior(cartBadge));
                        floatingButton.setLayoutParams(layoutParams);
                    } else {
                        floatingButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // Initial state for scopes 0 and 2: the cart button appears only when the app has
        // channels.
        if ((bookListType == 0 || bookListType == 2) && viewPager.getCurrentItem() == 0) {
            if (MainApp.instance.hasChannels()) {
                floatingButton.setVisibility(View.VISIBLE);
            } else {
                floatingButton.setVisibility(View.GONE);
            }
        }

        // The tab strip is shown only for scope 0.
        if (bookListType == 0) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Installs the badge-aware behavior from the start for the cart scopes, before any page
        // event has fired.
        if ((bookListType == 0 || bookListType == 2) && viewPager.getCurrentItem() == 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
            layoutParams.setBehavior(new ScrollAwareFABBehavior(cartBadge));
            floatingButton.setLayoutParams(layoutParams);
        }

        // Applies the current searchMode to the freshly built views.
        updateLayoutVisibility();
    }

    /**
     * Must run after every change to searchMode; it syncs the title bar, switches between form and
     * results, and sets the floating button for the mode.
     */
    public final void updateLayoutVisibility() {

        titleBar.setSearchMode(bookListType == 9, searchMode, closeClickListener, sortButtonClickListener, searchIconClickListener);

        // The form never shows the floating button or badge, and the history list is redrawn each
        // time the form opens.
        if (searchMode) {
            // 搜尋頁
            searchForm.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            this.refreshHistoryView();
            floatingButton.setVisibility(View.GONE);
            cartBadge.setVisibility(View.GONE);
        } else {
            //結果頁
            searchForm.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // In the cart case, an empty or null cart list changes nothing here; refreshCartBadge
            // is what hides the button for an empty cart.
            if ((bookListType == 0 || bookListType == 2) && viewPager.getCurrentItem() == 0) {
                if ((ArrayList) ObjectHolder.getSecondListHolder().first == null || ((ArrayList) ObjectHolder.getSecondListHolder().first).size() == 0) {
                    //沒東西在購物車
                } else {
                    floatingButton.setVisibility(View.VISIBLE);
                    cartBadge.setVisibility(View.VISIBLE);
                    floatingButton.setImageResource(R.drawable.btn_shoppingcart);
                    cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
                }
            } else {
                // An expired real channel hides the button on the result view.
                if (channelId != null && !channelId.isEmpty() && !channelId.equals("0") && PermissionTool.isChannelExpired(channelId)) {
                    floatingButton.setVisibility(View.GONE);
                    cartBadge.setVisibility(View.GONE);

                } else if (bookListType != 13 || bookListType == 14) {
                    floatingButton.setVisibility(View.VISIBLE);
                    cartBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requires keyword to be set. It switches to results, records the keyword unless skipped,
     * hides the keyboard, logs an analytics event and rebuilds the pager from the current fields.
     */
    public void performSearch() {
        searchMode = false;
        updateLayoutVisibility();

        if (skipHistorySave == false) {
            // Moves a repeated keyword to the newest slot instead of duplicating it, for example
            // [a, b, c] searched with "a" becomes [b, c, a] before saveHistory trims to ten.
            if (historyList.indexOf(keyword) != -1) {
                int index = historyList.indexOf(keyword);
                historyList.remove(index);
            }
            historyList.add(keyword);
            saveHistory();
        }

        // Resets the flag whether or not it was set, so only one search is skipped.
        skipHistorySave = false;
        titleBar.setAfterSearchBar(keyword);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(titleBar.getEditSearchKeyword().getWindowToken(), 0);
        }

        AnalyticsTracker.getInstance().sendEvent(
                this, JsonListParser.getCategoryLabel(bookListType, channelId), "搜尋", keyword);

        // A new adapter is needed because keyword, option and sort are captured at construction;
        // the tab strip is re-linked to the pager and appliedOption records the option now in
        // effect.
        pagerAdapter = createPagerAdapter(searchContentType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        appliedOption = selectedOption;

        // Restores the last page only if it exists in the new adapter; otherwise the pager stays
        // on the first page that setAdapter selected.
        if (pageIndex < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(pageIndex);
        }

        if (spinnerAdapter != null){
            spinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every argument is read now, so later changes to keyword, selectedOption, sortByDate or the
     * other fields reach the results only through a new adapter from this method.
     */
    public SearchResultsPagerAdapter createPagerAdapter(CategoryContentType categoryContentType) {
        return new SearchResultsPagerAdapter(
                getSupportFragmentManager(),
                context,
                contentType,
                bookListType,
                channelId,
                keyword,
                selectedOption,
                sortByDate,
                categoryContentType,
                refreshCartCallback,
                titleBar.titleBarTouchListener,
                floatingButton,
                isMyServer
        );
    }

    // 點選返回鈕
    @Override
    public void onBackPressed() {

        // The transition is cleared right after finishing, and the keyboard is then hidden using
        // the search field's token.
        super.onBackPressed();
        overridePendingTransition(0, 0);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(titleBar.getEditSearchKeyword().getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only large screens rebuild the views on rotation. initViews recreates the layout but not
        // the results, so when results were showing the title keyword, keyboard state and pager
        // adapter are restored here.
        if (MainApp.instance.isLargeScreen) {
            MainApp.instance.computeLayoutSizes();
            initViews();
            if (keyword != null && keyword.length() > 0 && searchMode == false) {

                titleBar.setAfterSearchBar(keyword);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(titleBar.getEditSearchKeyword().getWindowToken(), 0);
                }

                pagerAdapter = createPagerAdapter(searchContentType);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager);
            }
        }
    }

    public View.OnClickListener sortButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles the sort pop-up on each press of the sort button.
            if (timeSortPopWindow.getVisibility() == View.VISIBLE) {
                timeSortPopWindow.setVisibility(View.GONE);
            } else {
                timeSortPopWindow.setVisibility(View.VISIBLE);
            }
        }
    };

    public View.OnClickListener searchIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opening or closing the form always closes the sort pop-up and clears the result
            // count text.
            timeSortPopWindow.setVisibility(View.GONE);
            searchCount.setText("");
            // Looks for the edit bar inside the clicked view; when it is not there the lookup
            // returns null and the exception is caught, so the toggle still continues.
            RelativeLayout editBarLayout = (RelativeLayout) v.findViewById(R.id.editBar);
            try {
                editBarLayout.setVisibility(View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Leaving results: clearing and then requesting focus forces a fresh focus change on
            // the field before the keyboard is forced open. Going back to results only hides the
            // keyboard and shows the existing results without a new search.
            if (!searchMode){
                titleBar.getEditSearchKeyword().clearFocus();
                titleBar.getEditSearchKeyword().requestFocus();

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(titleBar.getEditSearchKeyword(), InputMethodManager.SHOW_FORCED);
                }
            } else {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(titleBar.getEditSearchKeyword().getWindowToken(), 0);
                }
            }
            searchMode = !searchMode;
            updateLayoutVisibility();
        }
    };

    /**
     * Last sort option applied, default 0; compared so choosing the same option again does
     * nothing.
     */
    public int sortOption = 0;
    public SearchTimeSortPopWindow.TimeOptionClickListener timeOptionListener = new SearchTimeSortPopWindow.TimeOptionClickListener() {
        @Override
        public void onClick(int option) {
            if (sortOption == option) {
                return;
            }
            // Only the relevance option means unsorted; every other option sorts by date.
            if (option == SearchTimeSortPopWindow.Companion.getRELEVANCE_CLICK()){
                sortByDate = false;
            } else {
                sortByDate = true;
            }
            sortOption = option;
            // Rebuilds the pager with the new sort while staying on the current page, since
            // setAdapter resets to the first page.
            int index = viewPager.getCurrentItem();
            pagerAdapter = createPagerAdapter(searchContentType);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index, false);
        }
    };

    /**
     * Walks from the newest entry and prepends each one, so the string stays oldest-first and
     * holds at most the ten newest. For example, entries k1 to k12 store "k3,...,k12". The list is
     * then reloaded from that string so memory and storage match; an empty list stores "" and
     * reloads as empty.
     */
    public final void saveHistory() {
        // 把歷史記錄調整為最多十筆, 由舊到新排列, 儲存至 SharedPreference
        String storeHistory = "";
        int count = 0;
        for (int i = historyList.size() - 1; i >= 0; i--) {
            String seg = historyList.get(i);
            if (count >= 10) {
                break;
            }
            if (storeHistory.length() > 0) {
                storeHistory = seg + "," + storeHistory;
            } else {
                storeHistory = seg + storeHistory;
            }

            count++;
        }

        historyEditor.putString("history", storeHistory);
        historyEditor.commit();
        historyList.clear();

        for (String str : storeHistory.split(",")) {
            if (str.length() > 0 && !str.equals("")) {
                historyList.add(str);
            }
        }
    }

    // 刷新歷史記錄畫面
    public final void refreshHistoryView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        historyContainer.removeAllViews();

        if (historyList.size() > 0) {
            // 列出所有歷史紀錄
            for (int i = historyList.size() - 1; i >= 0; i--) {
                if (historyContainer.getChildCount() > 0) {
                    View v = new View(context);
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainApp.dp(1)));
                    v.setBackgroundColor(context.getResources().getColor(R.color.txt_search_divider));
                    historyContainer.addView(v);
                }

                View row = inflater.inflate(R.layout.search_history_row, null); // Row
                String keywordStr = historyList.get(i); // Keyword
                TextView txtKeyWordName = (TextView) row.findViewById(R.id.txtKeyWordName);
                RelativeLayout rlDeleteRow = (RelativeLayout) row.findViewById(R.id.rlDeleteRow);
                ImageView imgDelete = (ImageView) row.findViewById(R.id.imgDeleteRow);

                txtKeyWordName.setText(keywordStr);
                // The row and its delete area carry the list index as a string tag, read back with
                // ViewTagUtils.getTagPosition; indexes are valid only until the list changes,
                // which is why every change redraws the list.
                rlDeleteRow.setTag("" + i);
                rlDeleteRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        int index = ViewTagUtils.getTagPosition(v);
                        // Removes the entry, rewrites storage and redraws, so the remaining rows
                        // get renumbered tags.
                        historyList.remove(index);
                        saveHistory();
                        refreshHistoryView();
                    }
                });
                // Shows the pressed delete icon while touched and the normal one on release or
                // cancel; returning false keeps the click handler working.
                rlDeleteRow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {//刪除
                        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            imgDelete.setImageResource(R.drawable.search_delete);
                        } else {
                            imgDelete.setImageResource(R.drawable.search_delete_r);
                        }
                        return false;
                    }
                });

                // 按下歷史紀錄
                row.setTag("" + i);
                // Tapping a history row puts its keyword in the search field and searches; the
                // skip flag is false here, so performSearch moves that keyword to the newest slot.
                row.setOnClickListener(new View.OnClickListener() {
                    // 歷史紀錄按下後直接送出搜尋液
                    public void onClick(final View v) {

                        int index = ViewTagUtils.getTagPosition(v);
                        keyword = historyList.get(index);
                        titleBar.setSearchKeywordToEditText(keyword);
                        JsonListParser.buildLabel(bookListType, "搜尋 - ", keyword);
                        AnalyticsTracker.getInstance();
                        BugReportLogger.flush();
                        performSearch();
                    }
                });

                historyContainer.addView(row);
                // Set inside the loop, so the container is visible as soon as one row is added.
                historyContainer.setVisibility(View.VISIBLE);
                historyNull.setVisibility(View.GONE);
            }
        } else {
            // 沒有歷史紀錄, 不顯示歷史紀錄區域
            historyContainer.setVisibility(View.GONE);
            historyNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one clickable title per popular entry without clearing the container first, with
     * dividers between entries. Gravity 16 is Gravity.CENTER_VERTICAL, the text size is in sp, and
     * each row is at least 44dp tall.
     */
    public final void populatePopularViews() {

        for (int i = 0; i < popularBooks.size(); i++) {
            QueryResultDetail book = popularBooks.get(i);

            if (popularContainer.getChildCount() > 0) {
                View v = new View(context);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainApp.dp(1)));
                v.setBackgroundColor(context.getResources().getColor(R.color.txt_search_divider));
                popularContainer.addView(v);
            }
            TextView textView = new TextView(context); // 圖書Title
            textView.setText(book.getTitle());
            textView.setTextColor(context.getResources().getColor(R.color.txt_search_popular));
            textView.setTextSize(14f);
            textView.setGravity(16);
            textView.setPadding(MainApp.dp(4), 0, MainApp.dp(4), 0);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setMinHeight(MainApp.dp(44));

            // 點選圖書
            textView.setTag("" + i);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    int index = ViewTagUtils.getTagPosition(v);
                    QueryResultDetail book = popularBooks.get(index);

                    Intent intent = new Intent();

                    // Categories that pass isValidYear open the media detail screen with the item
                    // type and scope 2; others open the book detail screen with category, magazine
                    // series and magazine ids and scope 1. Both get channel "1" and the product
                    // id.
                    if (mediaCategoryChecker.isValidYear(book.getCategoryId())) {
                        intent.setClass(context, MediaDetailActivity.class);
                        intent.putExtra("type", book.getType());
                        intent.putExtra("bookListType", 2);
                    } else {
                        intent.setClass(context, BookDetailActivity.class);
                        intent.putExtra("cateId", book.getCategoryId());
                        intent.putExtra("bookListType", 1);
                        intent.putExtra("magazineSeries", book.getMagazineSeries());
                        intent.putExtra("magazineId", book.getMagazineId());
                    }
                    intent.putExtra("channelId", "1");
                    intent.putExtra("productId", book.getProductId());

                    startActivityForResult(intent, 100);
                }
            });
            popularContainer.addView(textView);
        }
    }

    /**
     * Applies only on the result view, for scopes 0 and 2 on page 0. A null or empty cart list
     * hides both the button and the badge; otherwise the badge shows the list size, for example
     * "3" for three entries.
     */
    public final void refreshCartBadge() {
        if (searchMode) {
            return;
        }

        if ((bookListType == 0 || bookListType == 2) && viewPager.getCurrentItem() == 0) {
            floatingButton.setImageResource(R.drawable.btn_shoppingcart);
            if ((ArrayList) ObjectHolder.getSecondListHolder().first == null) {
                floatingButton.setVisibility(View.GONE);
                cartBadge.setVisibility(View.GONE);

                return;
            }
            if (((ArrayList) ObjectHolder.getSecondListHolder().first).size() == 0) {
                //沒東西在購物車
                floatingButton.setVisibility(View.GONE);
                cartBadge.setVisibility(View.GONE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
                cartBadge.setVisibility(View.VISIBLE);
                cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
            }
        }
    }

    /**
     * Created with the activity, so onCreate can register it at once and onDestroy can unregister
     * it.
     */
    public BroadcastReceiver memberStateReceiver = new InternalMemberStateReceiver();
    /**
     * Handed to the pager adapter so result pages can refresh the cart badge; it returns
     * kotlin.Unit as the interface's result value.
     */
    public Callback refreshCartCallback = new Callback() {
        @Override
        public Object invoke() {
            SearchActivity.this.refreshCartBadge();
            return kotlin.Unit.INSTANCE;
        }
    };

    /**
     * On a member state change: when login info is present it reloads the account in the
     * background and refreshes the pager. Otherwise it returns a "setroot" result built by
     * getRootValue and finishes, so the screen does not stay open after logout.
     */
    private class InternalMemberStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("action_member_state_change")) {

                if (LoginManager.getInstance().hasLoginInfo(ctx)) {
                    LoginManager.getInstance().loadAsync(null);

                    try {
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // setroot
                    Intent result = new Intent();
                    result.putExtra("setroot", getRootValue(ctx));
                    SearchActivity.this.setResult(RESULT_OK, result);
                    SearchActivity.this.finish();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Passes a "setroot" result from a child screen back to this screen's caller and finishes,
        // so the signal travels up the activity stack.
        if (resultCode == RESULT_OK && intent != null && intent.hasExtra("setroot")) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Background fetch of popular titles for the search form. params holds a copy of the task
     * arguments so onPostExecute can check the task name on the main thread.
     */
    public class SearchBooksTask extends MapAsyncTask {
        public Map<String, String> params = new HashMap<>();
        public Result<QueryResultBean> queryResult;

        @Override
        public Boolean doInBackground(Map<String, String>[] objects) {
            boolean ret = false;

            // Clones the first argument map; onPostExecute reads params, so this must run before
            // it.
            params = (Map) ((HashMap) objects[0]).clone();
            try {
                String taskName = params.get("taskName");
                // Media scopes ask the retail API for best sellers, other scopes ask for popular
                // books; both responses are parsed through QueryResultCache into queryResult.
                if (taskName.equals("getBooks")) {
                    if (isMediaSearch || type.equals("6")|| type.equals("7")) {
                        queryResult = new QueryResultCache(context, DomainProvider.getDomain(context)).parseQueryResponse("some",
                                RetailApi.getInstance().getBestSellers(0, 10, "1001"));
                    } else {
                        queryResult = new QueryResultCache(context, DomainProvider.getDomain(context)).parseQueryResponse("some",
                                PrisaRiaApi.getInstance().getPopularBooks(0, 10, 2, "1"));
                    }
                }
                // ret becomes true only when no exception was thrown; an unknown task name also
                // returns true, but onPostExecute checks the name first.
                ret = true;
            }catch (Exception e){
            }

            return ret;
        }

        @Override
        public void onPostExecute(Boolean o) {
            Boolean result = (Boolean) o;

            super.onPostExecute(result);

            // The name check and result flag come before queryResult is touched, so a failed fetch
            // never reaches isSuccess.
            if (params.get("taskName").equals("getBooks") && result && queryResult.isSuccess()) {

                for (QueryResultDetail detail : queryResult.getResultBean().getData()) {
                    popularBooks.add(detail);
                }

                populatePopularViews();
            }

        }
    }

    /**
     * Fixed two-entry adapter for the option spinner; getItem returns "" for both, so selection is
     * handled by position only.
     */
    public class LibrarySpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing the given view; each row is 48dp
            // tall and carries its position as a tag.
            LayoutInflater inflater = LayoutInflater.from(SearchActivity.this.context);
            View retView = inflater.inflate(R.layout.library_spinner_popup_view, null);
            if (retView != null) {
                TextView tvLibraryName = (TextView) retView.findViewById(R.id.library_name);
                ViewGroup.LayoutParams newParams = tvLibraryName.getLayoutParams();
                String tag = MainApp.TAG;
                newParams.height = MainApp.dp(48);
                tvLibraryName.setBackgroundResource(R.drawable.txt_highlight_item);
                tvLibraryName.setTag("" + position);
                // Position 0 in media scopes formats the current keyword into its label, which is
                // why performSearch redraws the spinner after each search; other scopes join a
                // rule string with a shared suffix.
                if (position == 0) {
                    if (isMediaSearch || type.equals("6")|| type.equals("7")) {
                        tvLibraryName.setText(String.format(getString(R.string.yt_FoundLabel), keyword));
                    } else {
                        tvLibraryName.setText(getString(R.string.search_rule_1) + getString(R.string.search_rule_fin));
                    }

                } else {
                    if (isMediaSearch || type.equals("6")|| type.equals("7")) {
                        tvLibraryName.setText(R.string.yt_FoundLabel2);
                    } else {
                        tvLibraryName.setText(getString(R.string.search_rule_2) + getString(R.string.search_rule_fin));
                    }
                }

            }
            return retView;
        }
    }

}
