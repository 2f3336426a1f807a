/*
 * Shows the user's library reading records as a grid grouped under date header rows, and keeps
 * each book's status label current through a polling timer. onCreateView picks the registered
 * LibraryItemType whose type equals displayMode, then rebuildViews inflates the layout, wires the
 * adapter, scroll and swipe-refresh listeners, and either shows a register/subscribe panel or
 * starts a RecordsLoadTask. A GET_RECORDS task builds readingList with extra "SECTION_DATE" header
 * rows plus sectionIndexes, starts a copy-status refresh task, then chains a GET_TIMES task that
 * sets refreshInterval and calls startPolling. The timer task and refresh task receive
 * loadedStatuses, pendingStatuses and syncCallback, and syncCallback redraws the adapter, whose
 * bind step moves pending statuses into loadedStatuses. onStart registers the broadcast receiver,
 * onStop unregisters it and cancels the timer and load task, and onResume restarts polling.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.LibraryReadingProgressBean;
import com.caldenor.network.beans.sub.LibraryReadingProgressDetail;
import com.caldenor.network.beans.sub.QueryResultDetail;
import com.caldenor.view.PubuGridLayoutManager;

import app.account.LoginManager;
import app.api.LibraryApi;
import app.click.ViewTagUtils;
import app.dialog.CancelTaskFragment;
import app.kinds.ItemType;
import app.kinds.ItemTypes;
import app.kinds.LibraryItemType;
import app.redeem.ViewInflater;
import app.store.ImageLoadingAdapter;
import app.util.BugReportLogger;
import app.util.MapAsyncTask;
import app.util.PermissionTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/** 圖書館的閱讀紀錄 */
public class LibraryReadingFragment extends CancelTaskFragment {

    /**
     * Row of readingList that seeds the floating section title; after a GET_RECORDS build, row 0
     * is the first date header whenever the first record's reading date is non-empty.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Compared with ItemType.getType() in onCreateView to choose sync, gates polling in onResume
     * and on scroll idle, and is passed to openBookDetail.
     */
    public int displayMode = 3;
    public Context context;

    /**
     * Stays null until the first successful GET_RECORDS; mixes header rows (title "SECTION_DATE")
     * with records, and getSpanSize and getItemViewType index it directly by adapter position.
     */
    public List<LibraryReadingProgressDetail> readingList;

    public android.view.LayoutInflater inflater;
    public View contentView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView noDataText;
    public RelativeLayout subscribedLayout;
    public Button subscribedButton;
    public RelativeLayout registLayout;
    public Button registButton;
    public FrameLayout container;
    public PubuGridLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Positions of the header rows inside readingList, rebuilt together with readingList;
     * onScrolled walks it to find the header nearest the top.
     */
    public List<Integer> sectionIndexes;
    public TextView sectionTitleText;
    public SectionAdapter sectionAdapter;
    /**
     * Latest task started; each new run replaces the reference, and onStop cancels whichever one
     * it holds.
     */
    public RecordsLoadTask loadTask;

    // Sync
    public LibraryItemType sync;
    /**
     * Product id to status string shown on the rows; binding puts "-2" here for unknown products,
     * and scroll idle removes ids far outside the visible range.
     */
    public ConcurrentHashMap<String, String> loadedStatuses = new ConcurrentHashMap<>();
    /**
     * Statuses waiting to be shown; binding a row moves its entry into loadedStatuses and removes
     * it here.
     */
    public ConcurrentHashMap<String, String> pendingStatuses = new ConcurrentHashMap<>();
    /**
     * Timer period in milliseconds; stays 3000 until GET_TIMES multiplies
     * MainApp.instance.refreshInterval by 1000, e.g. "5" gives 5000, or sets 60000 when parsing
     * fails.
     */
    public int refreshInterval = 3000;

    //讓外界判斷是否啟用借閱
    public final boolean isBuffetAvailable(){
        // True only when login info exists and PermissionTool.isChannelExpired("1") returns true;
        // rebuildViews uses it to choose between the no-access panels and loading.
        return LoginManager.getInstance().hasLoginInfo(context) && PermissionTool.isChannelExpired("1");
    }

    //重新建立content view
    public final void rebuildViews() {

        // Clears the previous layout so repeated rebuilds (configuration change, member-state
        // broadcast) do not stack content views in the container.
        container.removeAllViews();

        // Inflated without a parent and attached to the container only at the end of this method.
        contentView = inflater.inflate(com.caldenor.apt.priviren.R.layout.book_grid_with_section_fragment, null, false);

        recyclerView = contentView.findViewById(com.caldenor.apt.priviren.R.id.gridView);
        progressBar = contentView.findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
        noDataText = contentView.findViewById(com.example.pubushow.R.id.txtNoData);
        sectionTitleText = contentView.findViewById(com.caldenor.apt.priviren.R.id.txtFakeSectionTitle);
        subscribedLayout = contentView.findViewById(com.caldenor.apt.priviren.R.id.rlSubscribed);
        subscribedButton = contentView.findViewById(com.caldenor.apt.priviren.R.id.btnSubscribed);
        registLayout = contentView.findViewById(com.caldenor.apt.priviren.R.id.rlRegist);
        registButton = contentView.findViewById(R.id.btnRegist);
        refreshLayout = contentView.findViewById(com.caldenor.apt.priviren.R.id.laySwipe);

        // The column count is captured by the span lookup below, so it stays fixed until the next
        // rebuild.
        int columns = MainApp.gridColumns(context);
        layoutManager = new PubuGridLayoutManager(LibraryReadingFragment.class, context, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Header rows span the full width and books take one span, e.g. with 3 columns
                // every date header begins a new line and its books fill it three at a time.
                if(readingList.get(position).getTitle().equals("SECTION_DATE"))
                    return columns;
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Redraws the previous adapter before it is replaced just below.
        if(sectionAdapter != null)
            sectionAdapter.notifyDataSetChanged();

        // Each rebuild inflates a new RecyclerView, so the listener is added once per view.
        recyclerView.addOnScrollListener(scrollListener);

        // The new adapter reads readingList, which survives rebuilds, so existing records reappear
        // without another load.
        sectionAdapter = new SectionAdapter();
        recyclerView.setAdapter(sectionAdapter);

        // SwipeRefreshLayout
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Starts a GET_RECORDS load. The spinner stops in onPostExecute when the load
                // finishes.
                refreshLayout.setRefreshing(true);

                // The "taskName" entry selects the branch in both doInBackground and
                // onPostExecute.
                HashMap<String, String> params = new HashMap<>();
                params.put("taskName", RecordsLoadTask.GET_RECORDS);
                loadTask = new RecordsLoadTask();
                loadTask.runTask(params);
            }
        });

        noDataText.setText(R.string.txtBookNoRecords);

        // subscribe action
        subscribedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, SubscribeChannelActivity.class);
                // Started from the activity, so the result with request code 100 is delivered to
                // the activity.
                getActivity().startActivityForResult(intent, 100);
            }
        });

        //regist action
        registButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        // section
        sectionTitleText.setText("");
        // The floating title stays hidden until records are available.
        sectionTitleText.setVisibility(View.GONE);

        // With records already loaded they are just redrawn; otherwise the spinner shows and
        // either the no-access panel appears or polling starts.
        if(readingList != null && readingList.size() != 0) {

            sectionAdapter.notifyDataSetChanged();
        }
        else {
            progressBar.setVisibility(View.VISIBLE);

            if (!isBuffetAvailable()) {

                showNoAccessState();
            }
            else {

                // start polling reader data
                startPolling();
            }
        }

        // Decides on loading: a fresh GET_RECORDS runs only while readingList is null, and an
        // empty list shows the no-records text instead.
        if(!isBuffetAvailable()) {

            //Show No access state.
            showNoAccessState();
        }
        else {

            if(readingList == null) {

                //Show loading
                HashMap<String, String> params = new HashMap<>();
                params.put("taskName", RecordsLoadTask.GET_RECORDS);
                loadTask = new RecordsLoadTask();
                loadTask.runTask(params);
            }

            else {

                if(readingList.size() == 0)
                    noDataText.setVisibility(View.VISIBLE);
                else {

                    noDataText.setVisibility(View.GONE);

                    // Seeds the floating title with the date of row 0 before any scrolling updates
                    // it.
                    sectionTitleText.setText(getString(R.string.txt_reading_date) +
                            (readingList.get(DEFAULT_INDEX)).getReadingDate());
                    sectionTitleText.setVisibility(View.VISIBLE);
                }

                sectionAdapter.notifyDataSetChanged();
            }
        }

        // Attaching last means the view is added only after all listeners and visibility states
        // are set.
        container.addView(contentView);
    }

    /**
     * Hides the spinner and shows the register panel when there is no login info, otherwise the
     * subscribe panel; both cases turn off pull-to-refresh.
     */
    public final void showNoAccessState() {

        progressBar.setVisibility(View.GONE);

        if(!LoginManager.getInstance().hasLoginInfo(context)) {

            registLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        }
        else {

            subscribedLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Replaces any running timer on the item with a new one that runs LibraryInfoTask 100 ms from
     * now and then every refreshInterval ms; needs an attached activity and a worker that
     * ItemTypes.isLibraryItem accepts.
     */
    public final void startPolling() {

        int refreshInterval = this.refreshInterval;
        // The locals refer to the same map instances as the fields, so the timer task and the
        // adapter share the status maps.
        ConcurrentHashMap<String, String> loadedStatuses = this.loadedStatuses;
        ConcurrentHashMap<String, String> pendingStatuses = this.pendingStatuses;
        LibraryItemType.RefreshCallback syncCallback = this.syncCallback;

        if(getActivity() != null && ItemTypes.isLibraryItem(worker)) {

            LibraryItemType item = (LibraryItemType)worker;
            FragmentActivity activity = getActivity();
            long period = refreshInterval;

            // restart the status polling timer
            Timer timer = item.timer;
            // A cancelled java.util.Timer cannot accept new tasks, so a new Timer is created after
            // cancelling the old one.
            if (timer != null) {
                timer.cancel();
                item.timer.purge();
            }
            item.timer = new Timer();
            // item.new binds the task to this LibraryItemType instance; the first run is 100 ms
            // after scheduling.
            item.timer.scheduleAtFixedRate(
                    item.new LibraryInfoTask(activity, loadedStatuses, pendingStatuses, "YOUR_LIBRARY_ID", syncCallback),
                    100L, period);
        }
    }

    /**
     * A member-state change rebuilds the whole view, so signing in or subscribing swaps the panels
     * for the record list.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("action_member_state_change"))
                rebuildViews();
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);

            // Work happens only once scrolling settles, not on every scroll frame.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                // Status trimming and polling apply only in display mode 3.
                if (displayMode != 3)
                    return;

                PubuGridLayoutManager layoutManager = (PubuGridLayoutManager)recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                LibraryItemType item = sync;
                if (item != null) {

                    final List<LibraryReadingProgressDetail> books = readingList;

                    Map<String, String> statuses = loadedStatuses;
                    BugReportLogger.logVerbose("test37485", "befroe size" + statuses.size());
                    if(books != null && books.size() != 0){

                        //清除頭
                        for (int i = 0; i < firstVisibleItemPosition - 6; i ++) {//取前六筆

                            // Removes statuses of rows well above the screen; e.g. first visible
                            // 20 removes rows 0 to 13 and keeps 14 onward.
                            String productId = item.getProductId2(books.get(i));
                            statuses.remove(productId);
                        }

                        //尾
                        for (int i = lastVisibleItemPosition + 7; i < books.size(); i ++) {//取後七筆

                            // Removes statuses of rows well below the screen; e.g. last visible 35
                            // in a 50-row list removes rows 42 to 49.
                            String productId = item.getProductId2(books.get(i));
                            statuses.remove(productId);
                        }
                        BugReportLogger.logVerbose("test37485", "after size" + statuses.size());

                    }
                }
                // Restarting the timer makes the next poll run 100 ms after the scroll settles
                // instead of waiting out the period.
                startPolling();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            // Pull-to-refresh is enabled only when row 0 is visible with its top exactly at 0, so
            // a swipe mid-list scrolls instead of refreshing.
            if (layoutManager.findFirstVisibleItemPosition() == 0) {

                View v = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                if(v.getTop() == 0)
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);
            }
            else {

                refreshLayout.setEnabled(false);
            }

            // Sentinel: if no header row is on screen, no child has this position, so the null
            // check below returns early.
            int currentIndex = Integer.MIN_VALUE;

            int currentIndexTop = Integer.MAX_VALUE;

            // Picks the on-screen header with the smallest top, i.e. the topmost one.
            for(int i=0;i<sectionIndexes.size();i++) {

                if(layoutManager.findViewByPosition(sectionIndexes.get(i)) != null &&
                        layoutManager.findViewByPosition(sectionIndexes.get(i)).getTop() < currentIndexTop) {

                    currentIndexTop = layoutManager.findViewByPosition(sectionIndexes.get(i)).getTop();
                    currentIndex = sectionIndexes.get(i);
                }
            }

            if(layoutManager.findViewByPosition(currentIndex) == null) {
                return;
            }

            int viewTop = layoutManager.findViewByPosition(currentIndex).getTop();

            // The band between the floating title's top and its bottom, where an incoming header
            // should push the title.
            int upperLimit = sectionTitleText.getTop();
            int lowerLimit = sectionTitleText.getTop() + sectionTitleText.getLayoutParams().height;

            // Outside the band the title sits at offset 0 and takes the header's date, but only
            // when that header is the first visible row.
            if (viewTop <= upperLimit || viewTop > lowerLimit) {

                // A zero-length animation with fillAfter keeps the offset applied without visible
                // motion.
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(0);

                sectionTitleText.startAnimation(animation);

                if(currentIndex == layoutManager.findFirstVisibleItemPosition())
                    sectionTitleText.setText(getString(R.string.txt_reading_date) +
                            (readingList.get(currentIndex)).getReadingDate());
            }
            else {
                // Inside the band the title moves up by the overlap; e.g. title top 0 and height
                // 60 give lowerLimit 60, and a header at top 40 gives margin -20.
                int margin = - Math.abs(lowerLimit - viewTop);

                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, margin, margin);
                animation.setFillAfter(true);
                animation.setDuration(0);

                sectionTitleText.startAnimation(animation);
            }
        }
    };

    //region task

    public class RecordsLoadTask extends MapAsyncTask {

        /**
         * GET_RECORDS loads the records; GET_TIMES only sets refreshInterval and then leads to
         * startPolling.
         */
        private final static String GET_RECORDS = "getRecords";
        private final static String GET_TIMES = "getTimes";

        /**
         * Set only by the GET_RECORDS branch and read in onPostExecute.
         */
        public com.caldenor.network.Result<LibraryReadingProgressBean> result;
        public Map<String, String> params = new HashMap<>();

        @Override
        public Boolean doInBackground(Map<String, String>... objects) {

            HashMap<String, String> params = (HashMap<String, String>)objects[0];

            boolean isSuccess = false;
            // The copy lets onPostExecute read the task name from this task's own map.
            this.params = (HashMap<String, String>)params.clone();

            try {

                //取得任務名稱及參數
                String taskName = this.params.get("taskName");
                // Any exception in either branch skips isSuccess = true, so the task reports
                // failure.
                if(taskName.equals(GET_RECORDS)) {

                    LibraryApi api = LibraryApi.getInstance();
                    result = api.getReadingProgress(0, 2048, "YOUR_LIBRARY_ID");
                }
                else if(taskName.equals(GET_TIMES))
                {
                    try {
                        // The configured interval is in seconds; the timer takes milliseconds.
                        refreshInterval = Integer.parseInt(MainApp.instance.refreshInterval) * 1000;
                    }
                    catch (Exception e) {
                        refreshInterval = 60 * 1000;
                        e.printStackTrace();
                    }
                }

                isSuccess = true;

            }catch (Exception e) {
                // got a point of no return. don't continue.
            }
            return isSuccess;
        }

        @Override
        public void onPostExecute(final Boolean isTaskSuccess) {
            super.onPostExecute(isTaskSuccess);

            // Both branches run on the main thread, so they may touch views directly.
            String taskName = params.get("taskName");
            if(taskName.equals(GET_RECORDS)) {

                // The spinners stop whether or not the load succeeded.
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);

                // On failure readingList and sectionIndexes keep their previous contents.
                if(isTaskSuccess && result.isSuccess()) {

                    LibraryReadingProgressDetail[] progressList = result.getResultBean().getData();

                    readingList = new ArrayList<>();
                    sectionIndexes = new ArrayList<>();
                    // A header row is added whenever the date changes, so grouping follows the
                    // order the server returns; e.g. dates A, A, B give [header A, a1, a2, header
                    // B, b1] and sectionIndexes [0, 3].
                    String lastDate = "";
                    int index = 0;
                    for(LibraryReadingProgressDetail d : progressList) {

                        if(!d.getReadingDate().equals(lastDate)) {

                            lastDate = d.getReadingDate();

                            LibraryReadingProgressDetail date = new LibraryReadingProgressDetail();
                            date.setTitle("SECTION_DATE");
                            date.setReadingDate(lastDate);
                            readingList.add(date);
                            sectionIndexes.add(index);
                            index ++;
                        }

                        readingList.add(d);
                        index ++;
                    }

                    // The adapter exists once rebuildViews has run; views are updated only then.
                    if(sectionAdapter != null) {
                        try {
                            if(readingList.size() == 0)
                                noDataText.setVisibility(View.VISIBLE);
                            else {

                                noDataText.setVisibility(View.GONE);

                                sectionTitleText.setText(getString(R.string.txt_reading_date) +
                                        (readingList.get(DEFAULT_INDEX)).getReadingDate());
                                sectionTitleText.setVisibility(View.VISIBLE);
                            }

                            sectionAdapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Joins product ids with commas, e.g. x, y, z become "x,y,z", for the
                    // copy-status refresh.
                    LibraryReadingProgressDetail[] data = result.getResultBean().getData();
                    String productIds = "";
                    for (int i = 0; i < data.length; i ++) {

                        productIds += data[i].getProductId();
                        if (productIds.length() > 0 && i != data.length -1 )
                            productIds += ",";
                    }
                    if(sync != null) {

                        // restart the status refresh for the loaded products
                        AsyncTask running = sync.refreshTask;
                        // Cancels an unfinished refresh so only one refresh task runs for the
                        // current list.
                        if (running != null && running.getStatus() != AsyncTask.Status.FINISHED)
                            sync.refreshTask.cancel(true);

                        sync.refreshTask = sync.new RefreshAllBookCopyTask(context, productIds, "YOUR_LIBRARY_ID", readingList, syncCallback);
                        // THREAD_POOL_EXECUTOR lets the refresh run alongside the chained
                        // GET_TIMES task instead of queueing behind it.
                        sync.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }

                    // GET_TIMES is chained only after a successful record load; its onPostExecute
                    // restarts polling with the new interval.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("taskName", RecordsLoadTask.GET_TIMES);
                    loadTask = new RecordsLoadTask();
                    loadTask.runTask(params);
                }
            }
            else if(taskName.equals(GET_TIMES)) {
                // Applies the interval just read by restarting the timer.
                startPolling();
            }
        }
    };

    /**
     * Passed to both LibraryInfoTask and RefreshAllBookCopyTask as their change notifier.
     */
    public LibraryItemType.RefreshCallback syncCallback = new LibraryItemType.RefreshCallback() {
        @Override
        public void onCopyStatusesChanged() {
            // Redraws the rows with the new copy statuses; nothing to draw before the adapter exists.
            if (sectionAdapter != null)
                sectionAdapter.notifyDataSetChanged();
        }
    };

    //region Adapter

    public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Header rows get their date text; book rows reset recycled views, load the cover, set the
         * click handler and derive the status label from the shared maps.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder instanceof SectionHolder) {

                SectionHolder sectionHolder = (SectionHolder)holder;
                sectionHolder.titleText.setText(getString(R.string.txt_reading_date) +
                        (readingList.get(position)).getReadingDate());
            }
            else {

                BookHolder bookHolder = (BookHolder) holder;

                bookHolder.coverImage.setVisibility(View.VISIBLE);
                bookHolder.titleView.setVisibility(View.VISIBLE);
                bookHolder.container.setVisibility(View.VISIBLE);
                // Clears the bitmap of a recycled holder before the new cover loads.
                bookHolder.coverImage.setImageBitmap(null);

                //Qty text
                String text =  "";
                bookHolder.titleView.setText("");

                LibraryReadingProgressDetail book = readingList.get(position);

                // Cover and container take the app-wide content size, so every book cell has the
                // same footprint.
                bookHolder.coverImage.getLayoutParams().width = MainApp.instance.contentWidth;
                bookHolder.container.getLayoutParams().width = MainApp.instance.contentWidth;
                bookHolder.coverImage.getLayoutParams().height = MainApp.instance.contentHeight;

                if(book == null) {

                    //No data
                    return;
                }

                ImageLoadingAdapter.loadCover(book.getCoverImageUrl(), bookHolder.coverImage, context, book.getType());

                //封面下方的書名
                (bookHolder.titleView).setText(book.getTitle());

                bookHolder.coverImage.setBackgroundColor(Color.TRANSPARENT);

                // The click handler finds the row through ViewTagUtils.getTagPosition on this tag,
                // not through the bind-time variable.
                bookHolder.container.setTag(""+position);
                bookHolder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int position = ViewTagUtils.getTagPosition(v);
                        LibraryReadingProgressDetail book = readingList.get(position);

                        ((MainActivity)getActivity()).openBookDetail(displayMode, "1", "", book.getProductId(), "", "");
                    }
                });

                // When isChannelExpired("1") is false, the label is the subscribe text and the
                // status maps are not consulted.
                if (!PermissionTool.isChannelExpired("1"))
                    bookHolder.actionText.setText(R.string.subscribeBuffet);
                else {
                    Context context = LibraryReadingFragment.this.context;
                    List<LibraryReadingProgressDetail> books = readingList;
                    String productId = book.getProductId();
                    String lastStatus = book.getLastStatus();

                    // Status labels are computed only when a library item type was found in
                    // onCreateView.
                    if (sync != null) {
                        Map<String, String> _statuses = loadedStatuses;
                        if (!PermissionTool.isChannelExpired("1")) {
                            lastStatus = "-3";
                        } else {
                            String latest = "";
                            // A pending status wins: it is copied into loadedStatuses and removed
                            // from pending, and this bind shows it.
                            if (pendingStatuses.containsKey(productId)) {

                                latest = pendingStatuses.get(productId);
                                _statuses.put(productId, latest);
                                pendingStatuses.remove(productId);
                            }

                            // With no loaded status, "-2" is recorded unless the book's own status
                            // is "-1"; e.g. null shows the updating text, "-1" shows the read
                            // text, and "5" records "-2" but still shows the loan count for 5.
                            if (!_statuses.containsKey(productId)) {

                                //沒有資料時填入一個參數
                                if (lastStatus == null || !lastStatus.equals("-1"))
                                    _statuses.put(productId, "-2");

                                if (lastStatus == null) {
                                    lastStatus = "-2";
                                } else if (lastStatus.equals("-1")) {
                                    lastStatus = "-1";
                                }
                            } else {

                                //有資料時服用資料
                                if (!latest.equals("")) {
                                    // A fresh value is used only when it came from pending during
                                    // this bind; otherwise the book's stored status is kept.
                                    lastStatus = latest;
                                }

                                //有哪個是這個目前狀態
                                for (Object objB : books) {

                                    // Writes the status into every list entry with this product
                                    // id, so the same book under different dates shows the same
                                    // label.
                                    if (objB instanceof QueryResultDetail) {
                                        QueryResultDetail b = (QueryResultDetail) objB;

                                        if (b.getProductId().equals(productId)) {
                                            b.setLastStatus(lastStatus);
                                        }
                                    }

                                    if (objB instanceof LibraryReadingProgressDetail) {
                                        LibraryReadingProgressDetail b = (LibraryReadingProgressDetail) objB;

                                        if (productId.equals(b.getProductId())) {
                                            b.setLastStatus(lastStatus);
                                        }
                                    }
                                }
                            }
                        }
                        // "-1" maps to the read text, "-3" to the subscribe text and "-2" to the
                        // updating text; an empty status leaves the label empty.
                        String statusLabel = "";
                        if (lastStatus != null) {

                            if (lastStatus.equals("-1")) {
                                statusLabel = context.getResources().getString(R.string.actionRead);
                            } else if (lastStatus.equals("-3")) {
                                statusLabel = context.getResources().getString(R.string.subscribeBuffet);
                            } else if (lastStatus.equals("-2")) {
                                statusLabel = context.getResources().getString(R.string.Updating);
                            } else if (lastStatus.length() != 0) {
                                // Any other non-empty status is put into the loan-count format,
                                // e.g. "2".
                                statusLabel = String.format(context.getResources().getString(R.string.txt_bookdetail_loan_count), lastStatus);
                            }
                        }

                        text = statusLabel;
                        bookHolder.actionText.setText(text);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Type 0 is the header layout, matching getItemViewType for "SECTION_DATE" rows.
            if(viewType == 0) {

                View v = ViewInflater.inflate2(viewGroup, com.caldenor.apt.priviren.R.layout.main_section, viewGroup, false);
                return new SectionHolder(v);
            }
            else {

                View v = ViewInflater.inflate2(viewGroup, com.caldenor.apt.priviren.R.layout.ez_book, viewGroup, false);
                return new BookHolder(v);
            }
        }

        @Override
        public int getItemCount() {

            // Null or empty lists report 0 items, so no position is ever looked up in a null list.
            return readingList != null && readingList.size() > 0 ? readingList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are recognised only by their title "SECTION_DATE".
            return readingList.get(position).getTitle().equals("SECTION_DATE") ? 0 : 1;
        }

        //Section holder
        public class SectionHolder extends RecyclerView.ViewHolder {
            public TextView titleText;

            public SectionHolder(View view) {
                super(view);

                titleText = view.findViewById(com.caldenor.apt.priviren.R.id.txtSectionTitle);
            }
        }

        //相を表示るのHolder
        public class BookHolder extends RecyclerView.ViewHolder {

            //書籍を収容するのリアウト
            public RelativeLayout container;

            //圖書的封面
            public ImageView coverImage;

            //圖書的狀態
            public TextView actionText;

            //圖書的名字
            public TextView titleView;

            //圖書的種類
            public ImageView epubImage;

            public BookHolder(View view) {

                super(view);
                container = view.findViewById(com.caldenor.apt.priviren.R.id.rlBookZone);
                coverImage = view.findViewById(com.caldenor.apt.priviren.R.id.imgBook);
                epubImage = view.findViewById(com.caldenor.apt.priviren.R.id.imgEpub);
                TextView rankingText = view.findViewById(com.caldenor.apt.priviren.R.id.txtRanking);
                titleView = view.findViewById(com.caldenor.apt.priviren.R.id.txtBookTitle);
                actionText = view.findViewById(com.caldenor.apt.priviren.R.id.txtBookAction);
            }
        }
    }

    //endregion

    //endregion

    //region override


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity serves as the context for views, resources and the login and permission
        // checks.
        context = getActivity();
        this.inflater = inflater;

        // find the registered item type for this display mode
        int mode = this.displayMode;
        // The first registry entry whose type equals displayMode wins, and it is cast to
        // LibraryItemType.
        LinkedHashMap<String, ItemType> types = ItemTypes.registry;
        ItemType found = null;
        if (types != null) {
            Iterator<Map.Entry<String, ItemType>> iterator = types.entrySet().iterator();
            while (iterator.hasNext()) {
                ItemType value = iterator.next().getValue();
                if (value != null && mode == value.getType()) {
                    found = value;
                    break;
                }
            }
        }

        // worker and sync are the same object; when nothing matches, sync is null and the bind
        // step computes no status label.
        this.worker = sync = (LibraryItemType)found;

        // This FrameLayout stays as the fragment's root, and rebuildViews swaps the content inside
        // it.
        this.container = new FrameLayout(context);

        rebuildViews();
        return this.container;
    }

    @Override
    public void onStop() {

        super.onStop();

        // Pairs with the registration in onStart.
        if(statusReceiver != null && getActivity() != null)
            getActivity().unregisterReceiver(statusReceiver);

        // Polling restarts in onResume.
        if (sync != null && sync.timer != null)
            sync.timer.cancel();

        if (loadTask != null) {

            // Interrupts a running load so its result is not applied after the fragment stops.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_reading");
        filter.addAction("action_member_state_change");
        // Both actions arrive at statusReceiver, which rebuilds only on
        // "action_member_state_change".
        getActivity().registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Polling resumes here after onStop cancelled the timer.
        if(displayMode == 3)
            startPolling();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Rebuilding picks up a new column count from MainApp.gridColumns and recreates the layout
        // for the new configuration.
        rebuildViews();
    }

    //endregion

}
