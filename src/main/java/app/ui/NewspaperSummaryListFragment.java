/*
 * Shows a date timeline of newspaper issues in a RecyclerView, grouping each day's papers into one
 * row under a pinned date header. onCreateView builds the views through buildLayout and starts a
 * one-second Timer whose RefreshTimerTask reads or fetches the category's series list. Once that
 * list is non-empty, the task posts message 1 to messageHandler, which calls startLoad to run
 * LoadBooksTask. The task fetches each series in the background, and its onPostExecute turns the
 * items into per-day rows in bookRows; NewspaperAdapter binds those rows and
 * DateHeaderScrollListener keeps the pinned date in step with scrolling. bookListType, read from
 * the arguments, picks the buffet or retail API, the action labels and what the floating cart
 * button does, while login state and the stored permission decide whether that button shows.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.ShoppingCartActivity;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.QueryResultBean;
import com.caldenor.network.beans.SeriesTitleBean;
import com.caldenor.network.beans.sub.QueryResultDetail;
import com.caldenor.member.LoginType;
import com.caldenor.view.PubuLinearLayoutManager;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import app.access.EventHub;
import app.account.LoginManager;
import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.prisaria.listeners.FabUtils;
import app.bookcase6.UiStyles;
import app.bookcase6.ViewColors;
import app.bookmark.CommonUtils;
import app.bookshelf.folder.DatabaseHolder;
import app.cache3.ObjectHolder;
import app.player.LayoutCalculator;
import app.player.VideoShowManager;
import app.redeem.ViewInflater;
import app.store.ImageLoadingAdapter;
import app.url.UrlBuilder;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.ImageLoader;
import app.util.PermissionTool;
import app.util.ViewUtils;
import app.network.DomainProvider;
import account.ResultCache;
import elmetec.ContentRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment state is shared by the inner tasks, listeners and adapter below, which read and write
 * these public fields directly.
 */
public class NewspaperSummaryListFragment extends HomeFragment {
    public View contentView;
    public RecyclerView recyclerView;
    public NewspaperAdapter adapter;
    public ProgressBar progressBar;
    public TextView noDataText;
    public TextView yearText;
    public TextView dateText;
    public TextView dayOfWeekText;
    public FrameLayout rootLayout;
    public TextView fabBadge;
    /**
     * Polling timer for the series list. It is non-null only from onCreateView until
     * RefreshTimerTask finds data, its 30 000 ms window runs out, or onDestroy cancels it. A null
     * value also stops a running task from posting a load.
     */
    public Timer refreshTimer;

    /**
     * Kept from onCreateView so that buildLayout, which also runs on configuration changes, and
     * the adapter can inflate views later.
     */
    public android.view.LayoutInflater inflater;
    /**
     * Day rows as built, without padding; getItemCount only checks that this list is non-empty,
     * while bookRows holds the padded copies the adapter draws.
     */
    public List<QueryResultDetail[]> dayRows = new ArrayList<>();
    /**
     * One array per day, newest first, each padded with trailing nulls to the widest day's length,
     * e.g. a day with 2 papers in a width-3 table is [a, b, null]. The adapter and scroll listener
     * index it as bookRows.get(day)[column].
     */
    public List<QueryResultDetail[]> bookRows = new ArrayList<>();
    public RelativeLayout displayDateLayout;
    public FloatingActionButton shoppingCartFab;
    public PubuLinearLayoutManager layoutManager;
    /**
     * Column count of bookRows. doInBackground first sets it to the number of series, then
     * onPostExecute narrows it to the widest day. Small-screen binding and scrolling divide
     * positions by it, so it must be above zero before any row exists.
     */
    public int columnCount = 0;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Only the value 1 is set here; at 1, onPostExecute clears both row lists before refilling, as
     * a swipe refresh does.
     */
    public int pageNumber = 1;
    /**
     * Set by the small-screen binding so that only the first paper of each day shows the date
     * label; it is reset whenever a cell in column 0 is bound.
     */
    public boolean headerShown = false;
    /**
     * Receives messages posted from RefreshTimerTask's Timer thread; the no-argument Handler
     * constructor binds to the Looper of the thread that creates this fragment, so startLoad runs
     * there rather than on the Timer thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on; any other code is ignored.
            switch (msg.what) {
                default:
                    return;
                case 1:
                    BugReportLogger.logToFileAsync(context, "user", "open NewspaperSummaryListFragment");
                    NewspaperSummaryListFragment.startLoad(NewspaperSummaryListFragment.this);
                    return;
            }
        }
    };

    /**
     * Runs on the thread pool so the load does not queue behind other AsyncTasks. If that call
     * throws, a new task runs on the default execute.
     */
    public static void startLoad(NewspaperSummaryListFragment fragment) {
        // The task is an inner class, so it is created through the fragment instance and shares
        // its fields. An AsyncTask can run only once, which is why the fallback builds a second
        // task instead of reusing this one.
        LoadBooksTask loadBooksTask = fragment.new LoadBooksTask();
        try {
            loadBooksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.new LoadBooksTask().execute();
        }
    }

    /**
     * Registered in onCreateView for both finish_reading and action_member_state_change, but only
     * the latter is handled: it redraws the list so every binding reruns, and it recomputes
     * whether the cart button shows.
     */
    public BroadcastReceiver memberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent.getAction().equals("action_member_state_change")) {
                adapter.notifyDataSetChanged();

                // 3: not logged in, 2: logged in with permission "0", 1: logged in with any other permission
                SharedPreferences sharedPreferences = paramContext.getSharedPreferences("setting", 0);
                int permissionState = LoginManager.getInstance().hasLoginInfo(paramContext)
                        ? (Objects.equals(sharedPreferences.getString("permission", "0"), "0") ? 2 : 1)
                        : 3;
                // The button shows for states 3 and 2 and hides for state 1, except that an
                // account whose loginType is GT_SSO keeps it visible. Only the button itself is
                // toggled, not fabBadge.
                ViewUtils.setVisibleOrGone(permissionState != 1
                        || LoginManager.getInstance().accountInfo.loginType == LoginType.GT_SSO, shoppingCartFab);
            }
        }
    };

    /**
     * Added to EventHub in onCreateView and removed in onDestroyView. Each time it reports
     * visible, the button and badge are repositioned and a new ScrollAwareFABBehavior tied to the
     * badge is attached, as onResume also does.
     */
    public EventHub.VisibilityListener cartListener = new EventHub.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible && shoppingCartFab != null && fabBadge != null) {
                VideoShowManager.INSTANCE.updateFabPosition(context, shoppingCartFab, fabBadge, false, false);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) shoppingCartFab.getLayoutParams();
                lp.setBehavior(new ScrollAwareFABBehavior(fabBadge));
                shoppingCartFab.setLayoutParams(lp);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Cancels the polling timer so RefreshTimerTask stops running after the fragment is gone;
     * nulling the field also makes a task already mid-run skip posting its load message.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Timer timer = this.refreshTimer;
        if (timer == null) {
            return;
        }

        timer.cancel();
        this.refreshTimer = null;
    }

    /**
     * Order matters here: context and bookListType must be set before buildLayout reads them, and
     * rootLayout must exist before buildLayout clears and fills it.
     */
    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        if (getArguments() != null) {
            // Without arguments, bookListType keeps its current value.
            this.bookListType = getArguments().getInt("booklisttype");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_reading");
        filter.addAction("action_member_state_change");
        // onDestroyView unregisters this receiver, so each onCreateView and onDestroyView pair
        // registers it once.
        getActivity().registerReceiver(memberReceiver, filter);
        // Types 1 and 2 make the same calls; other types skip them.
        switch (bookListType) {
            case 1: {
                AnalyticsTracker.getInstance();
                BugReportLogger.initSettings();
                break;
            }
            case 2: {
                AnalyticsTracker.getInstance();
                BugReportLogger.initSettings();
                break;
            }
        }

        HomeFragment.searchQuery = "1";
        this.inflater = inflater;
        rootLayout = new FrameLayout(context);
        BugReportLogger.logWarning("", "NewspaperSummaryListFragment bookListType = " + this.bookListType);
        BugReportLogger.logWarning("", "NewspaperSummaryListFragment categoryCount = " + this.columnCount);
        buildLayout();

        // The task records its creation time so it can stop polling after 30 000 ms. The first run
        // is after 1000 ms and then every 1000 ms; if a timer is already running, this new task is
        // never scheduled.
        RefreshTimerTask refreshTask = new RefreshTimerTask(System.currentTimeMillis());
        if (this.refreshTimer == null) {
            // The progress bar stays visible until LoadBooksTask.onPostExecute hides it.
            ViewUtils.setVisibleOrGone(true, progressBar);
            this.refreshTimer = new Timer();
            this.refreshTimer.scheduleAtFixedRate(refreshTask, 1000L, 1000L);
        }
        EventHub.getInstance().visibilityListeners.add(cartListener);

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs that.
        try {
            if (memberReceiver != null) {
                getActivity().unregisterReceiver(memberReceiver);
            }
        } catch (Exception ignored) {
        }
        EventHub.getInstance().visibilityListeners.remove(cartListener);

        super.onDestroyView();
    }

    /**
     * Rebuilds every view for the new configuration, which also creates a new adapter and layout
     * manager. bookRows survives, so buildLayout redraws the loaded rows instead of fetching
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        buildLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For retail lists, the cart button and badge follow the list held in ObjectHolder.first.
        // Both are shown with its size as the badge, e.g. three entries show "3", and both hide
        // when it is null or empty.
        if (bookListType == 2) {
            shoppingCartFab.setImageResource(R.drawable.btn_shoppingcart);
            if ((ArrayList<?>) ObjectHolder.getInstance().first != null) {
                if (((ArrayList<?>) ObjectHolder.getInstance().first).size() != 0) {
                    shoppingCartFab.setVisibility(View.VISIBLE);
                    fabBadge.setVisibility(View.VISIBLE);
                    fabBadge.setText("" + ((ArrayList<?>) ObjectHolder.getInstance().first).size());
                } else {
                    shoppingCartFab.setVisibility(View.GONE);
                    fabBadge.setVisibility(View.GONE);
                }
            } else {
                shoppingCartFab.setVisibility(View.GONE);
                fabBadge.setVisibility(View.GONE);
            }
        }
        // Repositions the button and badge on every resume, passing true as the last flag where
        // cartListener passes false.
        if (shoppingCartFab != null && fabBadge != null) {
            VideoShowManager.INSTANCE.updateFabPosition(context, shoppingCartFab, fabBadge, false, true);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) shoppingCartFab.getLayoutParams();
            layoutParams.setBehavior(new ScrollAwareFABBehavior(fabBadge));
            shoppingCartFab.setLayoutParams(layoutParams);
        }
        // Same three-state check as memberReceiver. It runs last, so it can hide the button again
        // after the ObjectHolder check above showed it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
        int permissionState = 2;
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            if (!Objects.equals(sharedPreferences.getString("permission", "0"), "0")) {
                permissionState = 1;
            }
        } else {
            permissionState = 3;
        }
        ViewUtils.setVisibleOrGone(permissionState != 1
                || LoginManager.getInstance().accountInfo.loginType == LoginType.GT_SSO, shoppingCartFab);
    }

    /**
     * Tears down and rebuilds the whole view tree inside rootLayout; it is called from
     * onCreateView and onConfigurationChanged. Every call replaces the view fields, the layout
     * manager and the adapter, so references to old views go stale.
     */
    public final void buildLayout() {
        rootLayout.removeAllViews();

        contentView = inflater.inflate(com.caldenor.apt.priviren.R.layout.newspaper_grid_fragment, null, false);

        appBar = contentView.findViewById(com.example.pubushow.R.id.appbar);
        mainButton = contentView.findViewById(com.example.pubushow.R.id.btnMenu);
        searchButton = contentView.findViewById(com.example.pubushow.R.id.btnSearch);
        myContentButton = contentView.findViewById(com.example.pubushow.R.id.btnBookCase);
        titleText = contentView.findViewById(com.example.pubushow.R.id.txtTitle);
        backButton = contentView.findViewById(com.example.pubushow.R.id.btnBack);
        EditText searchEditText = contentView.findViewById(com.example.pubushow.R.id.editSearchKeyword);
        displayDateLayout = contentView.findViewById(com.caldenor.apt.priviren.R.id.rlNowDisplayDate);
        // The pinned date header starts hidden and is shown only once rows exist, either further
        // down here or in onPostExecute.
        displayDateLayout.setVisibility(View.GONE);
        yearText = contentView.findViewById(com.caldenor.apt.priviren.R.id.txtYear);
        dateText = contentView.findViewById(com.caldenor.apt.priviren.R.id.txtDate);
        dayOfWeekText = contentView.findViewById(com.caldenor.apt.priviren.R.id.txtDayOfWeek);
        recyclerView = contentView.findViewById(com.caldenor.apt.priviren.R.id.gridView);
        progressBar = contentView.findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
        shoppingCartFab = contentView.findViewById(com.caldenor.apt.priviren.R.id.fab);
        fabBadge = contentView.findViewById(com.caldenor.apt.priviren.R.id.fabBadge);
        swipeRefresh = contentView.findViewById(com.caldenor.apt.priviren.R.id.laySwipe);
        noDataText = contentView.findViewById(com.example.pubushow.R.id.txtNoData);

        backButton.setVisibility(View.VISIBLE);
        mainButton.setVisibility(View.INVISIBLE);

        bindClickListeners();

        // Date counts years from 1900 and months from 0, hence the +1900 and +1. getDay() returns
        // 0 to 6, which selects a string resource named txtDayOfWeek0 to txtDayOfWeek6.
        Date now = new Date();
        yearText.setText(now.getYear() + 1900 + "");
        dateText.setText((now.getMonth() + 1) + "/" + now.getDate());
        dayOfWeekText.setText(getStringResource("txtDayOfWeek" + now.getDay()));
        titleText.setText(R.string.txt_all_newspaper);

        // Each build makes a new layout manager, scroll listener and adapter; the scroll listener
        // reads layoutManager through the fragment field, so it sees the current one.
        layoutManager = new PubuLinearLayoutManager(NewspaperSummaryListFragment.class, context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new DateHeaderScrollListener());
        adapter = new NewspaperAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(appBarTouchListener);
        // Types 1 and 3 take their icon from UiStyles; every other type shows the cart icon and
        // gets the scroll-aware behavior tied to the badge.
        if (this.bookListType == 1 || this.bookListType == 3) {
            UiStyles.setFabIcon(shoppingCartFab, bookListType);
        } else {
            shoppingCartFab.setImageResource(R.drawable.btn_shoppingcart);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) shoppingCartFab.getLayoutParams();
            layoutParams.setBehavior(new ScrollAwareFABBehavior(fabBadge));
            shoppingCartFab.setLayoutParams(layoutParams);
        }

        shoppingCartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {

                // Non-buffet lists open the shopping cart with request code 100 from this
                // fragment. Types 1 and 3 instead either open billing or run the policy check.
                if (bookListType != 1 && bookListType != 3) {
                    // not buffet

                    Intent localIntent = new Intent().setClass(context, ShoppingCartActivity.class);
                    startActivityForResult(localIntent, 100);
                } else {

                    Intent intent = new Intent();
                    SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
                    int permissionState = LoginManager.getInstance().hasLoginInfo(context)
                            ? (Objects.equals(sharedPreferences.getString("permission", "0"), "0") ? 2 : 1)
                            : 3;
                    // Same three-state check as memberReceiver. States 2 and 3 without GT_SSO go
                    // to billing, started through the activity so the result returns to the
                    // activity rather than this fragment; state 1 or GT_SSO runs the policy check.
                    if (permissionState != 1
                            && LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
                        intent.setClass(context, GoogleInAppBillingActivity.class);
                        getActivity().startActivityForResult(intent, 100);
                    } else {
                        BaseGlobalActivity.startPolicyCheck(context, getActivity(), false, null);
                    }
                }
            }
        });

        shoppingCartFab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A pressed tint is applied while the finger is down and the highlight tint on
                // release or cancel. Returning false leaves the event unconsumed, so the click
                // listener still fires.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    FabUtils.applyTint(context, com.example.pubushow.R.color.action_bar_hightlight, shoppingCartFab);
                } else {
                    FabUtils.applyTint(context, R.color.background_action_bar, shoppingCartFab);
                }

                return false;
            }

        });

        // Retail lists show the button only when MainApp reports channels, and every other type
        // shows it; onResume and memberReceiver can change this later.
        if (bookListType == 2) {
            if (bookListType == 2 && MainApp.instance.hasChannels()) {
                shoppingCartFab.setVisibility(View.VISIBLE);
            } else {
                shoppingCartFab.setVisibility(View.GONE);
            }
        } else {
            shoppingCartFab.setVisibility(View.VISIBLE);
        }
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Pull-to-refresh resets pageNumber to 1 so that onPostExecute clears the old rows before
        // adding new ones; the spinner stops in onPostExecute.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                pageNumber = 1;
                startLoad(NewspaperSummaryListFragment.this);
            }
        });
        // With no rows yet, the progress bar shows. With rows, as after a configuration change,
        // the new adapter is told to draw them and the date header is shown.
        if (bookRows == null || bookRows.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (bookRows != null && bookRows.size() > 0) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            displayDateLayout.setVisibility(View.VISIBLE);
        }

        ViewColors.setBackgroundGreen(context, contentView.findViewById(com.example.pubushow.R.id.toolbar));

        // The new tree is added last; rootLayout.removeAllViews at the start dropped the previous
        // one.
        rootLayout.addView(contentView);
    }

    /**
     * Looks up a string resource by name at run time. It returns an empty string while the
     * fragment is detached, since getResources needs an attached fragment. The name must exist,
     * because getIdentifier returns 0 for an unknown name and getString(0) throws.
     */
    public final String getStringResource(String name) {
        if (!isAdded()) {
            return "";
        } else {
            String str = context.getPackageName();
            return getString(getResources().getIdentifier(name, "string", str));
        }
    }

    /**
     * Runs on the Timer's background thread once per second and polls for the category's series
     * list, checking the cache first and the network second. It ends the polling either by posting
     * a load or after the 30 000 ms window, cancelling refreshTimer from inside its own run, which
     * Timer allows.
     */
    public class RefreshTimerTask extends TimerTask {
        public long scheduledAt;

        public RefreshTimerTask(long scheduledAt) {
            this.scheduledAt = scheduledAt;
        }

        @Override
        public void run() {
            String[] arrayOfString;

            // Keyed cache per domain; the key and the 24 passed to getFromCache decide whether a
            // stored response is reused instead of fetched.
            ResultCache<SeriesTitleBean> resultCache = new ResultCache<>(context, DomainProvider.getDomain(context), SeriesTitleBean.class);
            com.caldenor.network.Result<SeriesTitleBean> result;

            result = resultCache.getFromCache("buffet_news_categories_books", 24);
            if (result == null) {
                PrisaRiaApi.getInstance();
                String url = UrlBuilder.appendReplaced(new StringBuilder().append("https://"), ApiBase.apiHost,
                        "/api/mobile/prisaria/3.0/category/{categoryId}/magazine-series", "{categoryId}", "407");

                url = url + "?channelId=" + "1";

                result = resultCache.saveAndParse("buffet_news_categories_books", NetworkClient.doGet(url, false));
            }


            // A failed result counts as an empty list, so the task keeps polling instead of
            // loading.
            arrayOfString = result.isSuccess() ? result.getResultBean().getData() : new String[]{};

            // A non-empty list while the timer is still active posts message 1, so startLoad runs
            // on the handler's thread. The timer is then cancelled, so the load is posted once.
            if (refreshTimer != null && arrayOfString.length != 0) {
                Message message = new Message();
                message.what = 1;
                messageHandler.sendMessage(message);
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                return;
            }
            // With still no data, polling continues each second until isExpired reports the 30 000
            // ms window since scheduledAt as passed. Stopping this way posts no load.
            if (CommonUtils.isExpired(30 * 1000L, this.scheduledAt)) {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                return;
            }

        }
    }

    /**
     * Fetches every series of the category in doInBackground and turns the results into per-day
     * rows in onPostExecute on the main thread. Only types 1 and 2 fill seriesIds and results; for
     * any other type both stay null, and onPostExecute just hides the progress bar.
     */
    public class LoadBooksTask extends AsyncTask<Void, Void, Boolean> {
        public String[] seriesIds;
        public List<QueryResultDetail[]> results;
        public boolean allSucceeded = false;
        public int seriesCount = 0;

        @Override
        public Boolean doInBackground(Void... voids) {
            // This first lookup only sizes columnCount to the series count; type 1 reads the
            // buffet list and every other type reads the retail list.
            ContentRepository repository = new ContentRepository(DomainProvider.getDomain(context));
            if (bookListType == 1) {
                String[] categorySeries = repository.getBuffetCategorySeries(context, "407");
                if (categorySeries != null) {
                    columnCount = categorySeries.length;
                }
            } else {
                String[] categorySeries = repository.getRetailCategorySeries(context, "407");
                if (categorySeries != null) {
                    columnCount = categorySeries.length;
                }
            }

            // Type 1 fetches each buffet series through PrisaRiaApi and type 2 each retail series
            // through RetailApi. Each response with data adds one array to results, in series
            // order.
            if (bookListType == 1) {
                results = new ArrayList<>();

                seriesIds = repository.getBuffetCategorySeries(context, "407");

                if (seriesIds != null) {
                    seriesCount = seriesIds.length;
                }

                if (seriesCount != 0) {
                    for (String seriesId : seriesIds) {
                        com.caldenor.network.Result<QueryResultBean> result = PrisaRiaApi.getInstance().getMagazineSeries(seriesId);

                        // Buffet series whose response has no bean or no data are skipped, so
                        // results can be shorter than seriesIds. Type 2 skips them the same way.
                        if (result.getResultBean() == null || result.getResultBean().getData() == null) {
                            continue;
                        }
                        results.add(result.getResultBean().getData());
                        allSucceeded &= result.isSuccess();
                    }
                }

            }
            if (bookListType == 2) {
                results = new ArrayList<>();

                seriesIds = repository.getRetailCategorySeries(context, "407");

                if (seriesIds != null) {
                    for (String seriesId : seriesIds) {
                        com.caldenor.network.Result<QueryResultBean> result = RetailApi.getInstance().getMagazineSeries(seriesId);

                        if (result.getResultBean() == null || result.getResultBean().getData() == null) {
                            continue;
                        }
                        results.add(result.getResultBean().getData());
                        allSucceeded &= result.isSuccess();
                    }
                }
            }

            return allSucceeded;
        }

        /**
         * Rebuilds the day timeline. It finds the oldest dated item, walks back day by day from
         * now collecting each day's items, then pads each day's array to the widest day and
         * appends it to bookRows.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            ViewUtils.setVisibleOrGone(false, progressBar);

            if (seriesIds != null) {
                if (pageNumber == 1) {
                    bookRows.clear();
                    dayRows.clear();
                }
                int index;

                // toDay keeps the current time of day while it steps back; only its year, month
                // and date are compared.
                Calendar toDay = Calendar.getInstance();

                List<QueryResultDetail[]> rowList = new ArrayList<>();

                // The walk back ends at the day of the oldest item that can go on the timeline.
                Calendar oldestDay = null;
                for (QueryResultDetail[] group : results) {
                    for (QueryResultDetail detail : group) {
                        // Only items with a publish date and a type of "2" or "0" enter the
                        // timeline, both here and in the day loop below. Publish dates are epoch
                        // milliseconds as strings; a non-numeric value makes Long.parseLong throw
                        // NumberFormatException.
                        if (detail.getPublishDate() == null
                                || (!detail.getType().equals("2") && !detail.getType().equals("0"))) {
                            continue;
                        }
                        long publishTime = Long.parseLong(detail.getPublishDate());
                        if (oldestDay == null || publishTime < oldestDay.getTimeInMillis()) {
                            oldestDay = Calendar.getInstance();
                            oldestDay.setTimeInMillis(publishTime);
                        }
                    }
                }
                // Setting oldestDay to midnight keeps the oldest day's own items reachable. With
                // now at 10:00 and the oldest item two days ago at 15:00, the loop visits today,
                // yesterday and two days ago (10:00 is not before 00:00), then stops at three days
                // ago. With no qualifying item, oldestDay stays null and no rows are built.
                if (oldestDay != null) {
                    oldestDay.set(Calendar.HOUR_OF_DAY, 0);
                    oldestDay.set(Calendar.MINUTE, 0);
                    oldestDay.set(Calendar.SECOND, 0);
                    oldestDay.set(Calendar.MILLISECOND, 0);
                }

                // one row per day that has papers, walking back from today until 31 such days are found
                // or the oldest item's day has been passed
                while (rowList.size() < 31 && oldestDay != null && !toDay.before(oldestDay)) {
                    List<QueryResultDetail> dayItems = new ArrayList<>();

                    // Each day scans all items again, so the cost grows as days times items; items
                    // dated after today are never reached.
                    for (QueryResultDetail[] group : results) {
                        for (QueryResultDetail detail : group) {

                            if (detail.getPublishDate() == null
                                    || (!detail.getType().equals("2") && !detail.getType().equals("0"))) {
                                continue;
                            }

                            boolean match = false;
                            {
                                String timestamp = detail.getPublishDate();

                                Calendar cal = Calendar.getInstance();
                                if (timestamp != null) {
                                    cal.setTimeInMillis(Long.parseLong(timestamp));
                                    if (toDay.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                                            && toDay.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                                            && toDay.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                                        match = true;
                                    }
                                }
                            }
                            if (match) {
                                dayItems.add(detail);
                            }
                        }
                    }

                    QueryResultDetail[] dayRow = dayItems.toArray(new QueryResultDetail[dayItems.size()]);
                    // Days without papers add no row, so consecutive rows can be days apart.
                    if (dayItems.size() != 0) {
                        rowList.add(dayRow);
                    }

                    toDay.add(Calendar.DATE, -1);
                }

                // dayRows grows on every load but is cleared only when pageNumber is 1.
                dayRows.addAll(rowList);

                int length = seriesIds.length;
                int maxLength = 0;

                // columnCount and the row width become the widest day. Days with 2, 3 and 1 papers
                // give 3. length starts as seriesIds.length, but every row in rowList is
                // non-empty, so the first row, if there is one, replaces it.
                for (index = 0; index < rowList.size(); ++index) {
                    QueryResultDetail[] row = rowList.get(index);
                    if (row.length > maxLength) {
                        maxLength = row.length;
                        columnCount = maxLength;
                        length = maxLength;
                    }
                }

                int rowIndex = 0;
                toDay = Calendar.getInstance();
                // Fills only until bookRows holds 31 rows or rowList runs out. When pageNumber is
                // above 1, rows that are already present count toward that limit.
                while (bookRows.size() < 31 && rowIndex < rowList.size()) {
                    QueryResultDetail[] dayRow = rowList.get(rowIndex);
                    // Each row is copied into an array of the widest length. Cells past that day's
                    // count stay null, and the adapter hides them while the scroll listener skips
                    // them.
                    QueryResultDetail[] paddedRow = new QueryResultDetail[length];

                    for (int t = 0; t < dayRow.length; t++) {
                        paddedRow[t] = dayRow[t];
                    }

                    bookRows.add(paddedRow);

                    toDay.add(Calendar.DATE, -1);
                    rowIndex = rowIndex + 1;
                }

                // The empty label and the pinned header change only while an adapter exists. The
                // swipe spinner is stopped here too, which ends any pull-to-refresh.
                if (adapter != null) {
                    if (bookRows.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        displayDateLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Keeps the pinned date header in step with the list. It enables pull-to-refresh only at the
     * very top, finds the item whose top edge can push the header, and then either offsets the
     * header or shows the date of the first visible day.
     */
    public class DateHeaderScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Pull-to-refresh is enabled only when item 0 is the first visible item and its top
            // sits at 0, so a downward drag mid-list scrolls instead of refreshing.
            if (layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()).getTop() == 0) {
                swipeRefresh.setEnabled(true);
            } else {
                swipeRefresh.setEnabled(false);
            }

            int vi = layoutManager.findFirstVisibleItemPosition();

            // position of the item whose top edge may push the pinned date header
            int headerPosition;
            if (!MainApp.instance.isXLargeScreen && !MainApp.instance.isLargeScreen) {
                // On small screens each day fills columnCount items, so this picks the start of
                // the next day once the first visible item is at column 2 or beyond. With
                // columnCount 3, vi 7 (column 1) gives 6 and vi 8 (column 2) gives 9.
                int roundUp = vi % columnCount >= 2 ? 1 : 0;
                headerPosition = (vi / columnCount + roundUp) * columnCount;
            } else if (layoutManager.findViewByPosition(vi) != null) {
                int halfHeight = layoutManager.findViewByPosition(vi).getHeight() / 2;
                if (Math.abs(layoutManager.findViewByPosition(vi).getTop()) > halfHeight) {
                    headerPosition = vi + 1;
                } else {
                    headerPosition = vi;
                }
            } else {
                headerPosition = 0;
            }

            if (layoutManager.findViewByPosition(headerPosition) != null) {
                int yOfFirstVisibleItem = layoutManager.findViewByPosition(headerPosition).getTop();
                int tt = displayDateLayout.getTop();
                int tb = displayDateLayout.getTop() + displayDateLayout.getLayoutParams().height;

                // When that item's top lies inside the header's band, from its top (exclusive) to
                // its top plus its layout height, the header is pushed up by the overlap. With a
                // band of 0 to 120 and the item top at 80, it is drawn 40 px higher. A
                // zero-duration animation with fillAfter acts as a fixed offset.
                if (yOfFirstVisibleItem > tt && yOfFirstVisibleItem <= tb) {
                    int offset = Math.abs((tb - yOfFirstVisibleItem));
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -offset, -offset);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setDuration(0);

                    displayDateLayout.startAnimation(translateAnimation);

                } else {
                    // Otherwise the offset is cleared and the header shows the first non-null
                    // paper of the day at vi. Large screens index bookRows by vi, small screens by
                    // vi / columnCount.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setDuration(0);

                    displayDateLayout.startAnimation(translateAnimation);

                    QueryResultDetail detailBean = null;
                    if (MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen) {
                        for (int i = 0; i < columnCount; i++) {
                            if (bookRows.get(vi)[i] != null) {
                                detailBean = bookRows.get(vi)[i];
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < columnCount; i++) {
                            if (bookRows.get(vi / columnCount)[i] != null) {
                                detailBean = bookRows.get(vi / columnCount)[i];
                                break;
                            }
                        }
                    }

                    if (detailBean != null) {

                        Date date = new Date();
                        // The date is the item's publish time in epoch milliseconds, shown with
                        // the same year, month and weekday formatting as buildLayout.
                        date.setTime(Long.parseLong(detailBean.getPublishDate()));
                        yearText.setText(date.getYear() + 1900 + "");
                        dateText.setText((date.getMonth() + 1) + "/" + date.getDate());
                        dayOfWeekText.setText(getStringResource("txtDayOfWeek" + date.getDay()));
                    }
                }
            }
        }
    }

    /**
     * Binds bookRows in one of two shapes. When MainApp reports isLargeScreen, each item is a day
     * whose papers fill a GridLayout; otherwise each item is one cell of the day table, holding at
     * most one paper.
     */
    public class NewspaperAdapter extends RecyclerView.Adapter<NewspaperAdapter.NewspaperViewHolder> {
        public final NewspaperSummaryListFragment fragment = NewspaperSummaryListFragment.this;

        /**
         * Holders are recycled and papers are added rather than replaced, so the views from an
         * earlier bind are removed first. Binding checks isLargeScreen alone to choose the per-day
         * grid.
         */
        @Override
        public void onBindViewHolder(final NewspaperAdapter.NewspaperViewHolder viewHolder, final int position) {
            // 更新界面
            viewHolder.rightZone.removeAllViews();

            if (MainApp.instance.isLargeScreen) {
                int gridColumnCount = 1;
                int screenWidth = 1;
                int itemWidth = 0, coverWidth = 0, coverHeight = 0;

                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    gridColumnCount = 3;

                    screenWidth = MainApp.instance.screenWidth;
                    itemWidth = LayoutCalculator.calculateItemWidth(316, screenWidth, gridColumnCount);

                    coverWidth = itemWidth - MainApp.dp(12);
                    // Covers keep a 14.8 by 21 aspect ratio inside a 12 dp margin: a cover 148 px
                    // wide is 210 px tall.
                    coverHeight = (int) ((coverWidth * 21) / (14.8f));
                } else {
                    gridColumnCount = 2;

                    screenWidth = MainApp.instance.screenWidth;
                    itemWidth = LayoutCalculator.calculateItemWidth(140, screenWidth, gridColumnCount);

                    coverWidth = itemWidth - MainApp.dp(12);
                    coverHeight = (int) ((coverWidth * 21) / (14.8f));
                }

                Date toDay = new Date();
                viewHolder.rightZone.setColumnCount(gridColumnCount);
                int columnIndex = 0;
                int rowIndex = 0;

                // Non-null papers are placed row by row, and columnIndex advances only for them,
                // so gaps close up. With 2 grid columns and 3 papers, the cells are (0,0), (0,1)
                // and (1,0).
                for (int jIndex = 0; jIndex < columnCount; jIndex++) {
                    if (columnIndex != 0 && columnIndex % gridColumnCount == 0) {
                        rowIndex++;
                        columnIndex = 0;
                    }

                    // The bounds and null checks skip the padding cells and any position past the
                    // loaded rows.
                    if (position < bookRows.size()
                            && jIndex < bookRows.get(position).length
                            && bookRows.get(position)[jIndex] != null) {
                        viewHolder.rowContent.setVisibility(View.VISIBLE);

                        QueryResultDetail detailBean = bookRows.get(position)[jIndex];
                        ViewGroup newsViewLayout = (ViewGroup) inflater.inflate(com.caldenor.apt.priviren.R.layout.newspaper_row_item, null);

                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();

                        param.rowSpec = GridLayout.spec(rowIndex);
                        param.columnSpec = GridLayout.spec(columnIndex);

                        param.width = itemWidth;
                        param.height = -1;

                        param.setGravity(Gravity.CENTER);

                        newsViewLayout.setLayoutParams(param);

                        ImageView adImageView = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.imgBook);
                        ImageView epubView = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.imgEpub);

                        if (detailBean.getFileType() != null) {
                            detailBean.getFileType().toLowerCase();
                        }
                        if (detailBean.getFileType() != null && detailBean.getFileType().toLowerCase().contains("epub")) {
                            epubView.setVisibility(View.VISIBLE);
                        } else {
                            epubView.setVisibility(View.GONE);
                        }

                        adImageView.getLayoutParams().width = coverWidth;
                        adImageView.getLayoutParams().height = coverHeight;
                        TextView title = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.txtBookTitle);
                        View imgToDay = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.imgTodayNews);
                        TextView bookAction = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.txtBookAction);

                        ImageLoadingAdapter.loadCover(detailBean.getCoverImageUrl(), adImageView, context, detailBean.getType());

                        // Buffet lists show read when PermissionTool.isChannelExpired("1") returns
                        // true and subscribe otherwise. Retail lists show read for a book found in
                        // DatabaseHolder, free for a null or "0" price, and otherwise the price,
                        // e.g. "NT$ 30".
                        if (bookListType == 1) {
                            if (PermissionTool.isChannelExpired("1")) {
                                bookAction.setText(R.string.actionRead);
                            } else {
                                bookAction.setText(R.string.subscribeBuffet);
                            }
                        } else if (bookListType == 2) {
                            if (DatabaseHolder.findBook(detailBean.getDocumentId()) != null) {
                                bookAction.setText(R.string.actionRead);
                            } else if (detailBean.getPrice() == null || detailBean.getPrice().equals("0")) {
                                bookAction.setText(R.string.actionFree);
                            } else {
                                bookAction.setText("NT$ " + detailBean.getPrice());
                            }
                        }

                        title.setText(detailBean.getTitle());

                        adImageView.setBackgroundColor(Color.TRANSPARENT);
                        // The cover tag encodes the day and column as "position,jIndex", e.g.
                        // "4,1" for the second paper of day 4.
                        adImageView.setTag(position + "," + jIndex);

                        adImageView.setOnClickListener(new GridItemTagClickListener(NewspaperAdapter.this));
                        viewHolder.rightZone.addView(newsViewLayout);

                        Date publishDate = new Date();
                        if (detailBean.getPublishDate() != null) {
                            publishDate.setTime(Long.parseLong(detailBean.getPublishDate()));
                        }
                        if (toDay.getYear() == publishDate.getYear()
                                && toDay.getMonth() == publishDate.getMonth()
                                && toDay.getDate() == publishDate.getDate()) {
                            imgToDay.setVisibility(View.VISIBLE);
                        }

                        // Every paper of the row writes the same day label, so the last one
                        // written stands.
                        viewHolder.yearView.setText(publishDate.getYear() + 1900 + "");
                        viewHolder.monthDayView.setText((publishDate.getMonth() + 1) + "/" + publishDate.getDate());
                        viewHolder.dayOfWeekView.setText(getStringResource("txtDayOfWeek" + publishDate.getDay()));

                        viewHolder.dateArrow.setImageResource(com.caldenor.apt.priviren.R.drawable.img_paper_time_line_arrow1);
                        viewHolder.dateLayout.setVisibility(View.VISIBLE);

                        columnIndex++;
                    }
                }

                // A day whose cells are all null hides its whole row.
                if (viewHolder.rightZone.getChildCount() <= 0) {
                    viewHolder.rowContent.setVisibility(View.GONE);
                } else {
                    viewHolder.rowContent.setVisibility(View.VISIBLE);
                }
            } else {

                // Each item is one cell: position 7 with columnCount 3 maps to day 2, column 1.
                viewHolder.rightZone.setColumnCount(1);

                int rowIndex = (position / columnCount);
                int colIndex = (position % columnCount);

                // This reset and the flag check below expect a day's cells to be bound in column
                // order starting at 0. The first non-null cell then shows the date, and later
                // cells of that day show the second arrow without a date.
                if (colIndex == 0) {
                    headerShown = false;
                }

                if (rowIndex < bookRows.size()
                        && colIndex < bookRows.get(rowIndex).length
                        && bookRows.get(rowIndex)[colIndex] != null) {
                    viewHolder.rowContent.setVisibility(View.VISIBLE);

                    QueryResultDetail detailBean = bookRows.get(rowIndex)[colIndex];
                    ViewGroup newsViewLayout = (ViewGroup) inflater.inflate(com.caldenor.apt.priviren.R.layout.newspaper_row_item, null);

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.rowSpec = GridLayout.spec(0);
                    param.columnSpec = GridLayout.spec(0);
                    param.setGravity(Gravity.CENTER);

                    int screenWidth = MainApp.instance.screenWidth;
                    // The paper takes 80% of the screen width less 96 dp. If MainApp.dp(96)
                    // returns 288, a width of 1080 gives (1080 - 288) * 0.8 = 633 after
                    // truncation.
                    int adImageViewWidth = (int) ((screenWidth - MainApp.dp(96)) * 0.8f);
                    param.width = adImageViewWidth;

                    newsViewLayout.setLayoutParams(param);

                    ImageView adImageView = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.imgBook);
                    ImageView epubView = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.imgEpub);

                    if (detailBean.getFileType() != null && detailBean.getFileType().toLowerCase().contains("epub")) {
                        epubView.setVisibility(View.VISIBLE);
                    } else {
                        epubView.setVisibility(View.GONE);
                    }
                    TextView title = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.txtBookTitle);
                    View imgToDay = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.imgTodayNews);
                    TextView bookAction = newsViewLayout.findViewById(com.caldenor.apt.priviren.R.id.txtBookAction);

                    // Covers load from their URL when one is present and fall back to default_book
                    // for a null or empty URL.
                    if (detailBean.getCoverImageUrl() != null
                            && detailBean.getCoverImageUrl().length() > 0) {
                        ImageLoader.loadUrl(adImageView.getContext(), detailBean.getCoverImageUrl(), adImageView);
                    } else {
                        adImageView.setImageResource(R.drawable.default_book);
                    }

                    title.setText(detailBean.getTitle());

                    adImageView.setBackgroundColor(Color.TRANSPARENT);

                    // The whole cell is tagged with its adapter position as text, e.g. "7".
                    newsViewLayout.setTag(position + "");

                    newsViewLayout.setOnClickListener(new GridItemClickListener(NewspaperAdapter.this));

                    if (bookListType == 1) {
                        if (PermissionTool.isChannelExpired("1")) {
                            bookAction.setText(R.string.actionRead);
                        } else {
                            bookAction.setText(R.string.subscribeBuffet);
                        }
                    } else if (bookListType == 2) {
                        if (DatabaseHolder.findBook(detailBean.getDocumentId()) != null) {
                            bookAction.setText(R.string.actionRead);
                        } else if (detailBean.getPrice() == null || detailBean.getPrice().equals("0")) {
                            bookAction.setText(R.string.actionFree);
                        } else {
                            bookAction.setText("NT$ " + detailBean.getPrice());
                        }
                    }

                    viewHolder.rightZone.addView(newsViewLayout);

                    Date today = new Date();
                    Date publishDate = new Date();
                    if (detailBean.getPublishDate() != null) {
                        publishDate.setTime(Long.parseLong(detailBean.getPublishDate()));
                    }
                    if (today.getYear() == publishDate.getYear()
                            && today.getMonth() == publishDate.getMonth()
                            && today.getDate() == publishDate.getDate()) {
                        imgToDay.setVisibility(View.VISIBLE);
                    }

                    if (headerShown == false) {
                        viewHolder.yearView.setText(publishDate.getYear() + 1900 + "");
                        viewHolder.monthDayView.setText((publishDate.getMonth() + 1) + "/" + publishDate.getDate());
                        viewHolder.dayOfWeekView.setText(getStringResource("txtDayOfWeek" + publishDate.getDay()));

                        viewHolder.dateArrow.setImageResource(com.caldenor.apt.priviren.R.drawable.img_paper_time_line_arrow1);
                        viewHolder.dateLayout.setVisibility(View.VISIBLE);
                        headerShown = true;
                    } else {
                        viewHolder.dateArrow.setImageResource(com.caldenor.apt.priviren.R.drawable.img_paper_time_line_arrow2);
                        viewHolder.dateLayout.setVisibility(View.GONE);
                    }


                } else {
                    // Padding cells and positions beyond the rows collapse to nothing.
                    viewHolder.rowContent.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Both layouts use the same row view; the binding decides how many papers its GridLayout
         * holds.
         */
        @Override
        public NewspaperViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View view = ViewInflater.inflate2(viewGroup, com.caldenor.apt.priviren.R.layout.newspaper_row, viewGroup, false);
            NewspaperViewHolder bookGridViewHolder = new NewspaperViewHolder(view);
            return bookGridViewHolder;
        }

        @Override
        public int getItemCount() {
            // Empty until both bookRows and dayRows hold data. Large and extra-large screens count
            // one item per day and others one per cell, so 31 days of width 3 give 93.
            if (bookRows != null && bookRows.size() > 0 && dayRows.size() > 0) {
                if (MainApp.instance.isXLargeScreen || MainApp.instance.isLargeScreen) {
                    return bookRows.size();
                }

                int count = bookRows.size() * columnCount;
                return count;
            } else {
                return 0;
            }
        }

        /**
         * Holds the views of one row: the timeline's date label and arrow, and the GridLayout that
         * receives the paper cells. rowContent is hidden when a row has no paper.
         */
        public class NewspaperViewHolder extends RecyclerView.ViewHolder {
            public View timeLine;
            public TextView yearView;
            public TextView monthDayView;
            public TextView dayOfWeekView;
            public ImageView dateArrow;
            public RelativeLayout dateLayout;
            public GridLayout rightZone;
            public RelativeLayout rowContent;

            public NewspaperViewHolder(View itemView) {
                super(itemView);

                rowContent = itemView.findViewById(com.caldenor.apt.priviren.R.id.rowContent);
                RelativeLayout leftZone = itemView.findViewById(com.caldenor.apt.priviren.R.id.rlLeftZone);
                dateLayout = itemView.findViewById(com.caldenor.apt.priviren.R.id.rlDisplayDate);
                yearView = itemView.findViewById(com.caldenor.apt.priviren.R.id.txtYear);
                monthDayView = itemView.findViewById(com.caldenor.apt.priviren.R.id.txtDate);
                dayOfWeekView = itemView.findViewById(com.caldenor.apt.priviren.R.id.txtDayOfWeek);
                dateArrow = itemView.findViewById(com.caldenor.apt.priviren.R.id.imgDateArrow);
                rightZone = itemView.findViewById(com.caldenor.apt.priviren.R.id.rlRightZone);
                timeLine = itemView.findViewById(com.caldenor.apt.priviren.R.id.viewTimeLine);
            }
        }
    }
}
