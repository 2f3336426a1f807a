/*
 * Lists nearby digest articles and location-based activities for coordinates passed in the
 * fragment arguments, sorted by distance or by date, with a switch to the map view. onCreateView
 * wires the views, then checkLocationAndLoad either queries at once or requests fine-location
 * permission with code 3 and queries once it is granted. fetchDigests runs the query on a
 * single-thread executor and widens the radius tenfold when nothing comes back. It then fills in
 * product names, keeps at most 100 rows and posts them to the main thread, where setupAdapter
 * builds a fresh DigestAdapter. The digests array and digestResult are shared by that worker, row
 * binding and collectListener.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.DigestLBSBean;
import com.caldenor.network.beans.sub.DigestLBSData;
import app.prisaria.listeners.TextColors;

import account.DigestArticleManager;
import account.LbsManager;
import app.access.EventHub;
import app.access.PermissionHelper;
import app.api.DigestApi;
import app.api.RetailApi;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 描述: LBS list
 */
public class LbsDigestFragment extends HomeFragment {

    public static final int DEFAULT_INDEX = 0;
    public DigestUnconnectView unconnectView;
    public RecyclerView recyclerView;
    public Button dateSortButton;
    public Button distanceSortButton;
    public ProgressBar loadingBar;
    /**
     * Rows handed to the adapter, at most 100. They are assigned on the request worker thread, and
     * this is set to null when a result carries an empty array.
     */
    public DigestLBSData[] digests;
    public DigestAdapter adapter;
    public ProgressDialogHelper loadingDialog;
    /**
     * Future of the latest fetchDigests request only; onDestroy cancels it with interruption if it
     * has not finished.
     */
    public Future requestFuture;
    /**
     * Replaced by every fetchDigests call, so the shutdownNow in onPause reaches only the most
     * recent request.
     */
    public ExecutorService requestExecutor;
    /**
     * Replaced each time a digest row is bound, so onPause shuts down only the executor of the
     * last bound row.
     */
    public ExecutorService imageExecutor;
    public DigestArticleManager favoriteManager = new DigestArticleManager();
    /**
     * Created in onCreateView after the first query has started. Rows are bound only from a
     * main-thread post, which cannot run before onCreateView returns, so this exists by the time
     * binding uses it.
     */
    public LbsManager categoryLabeler;
    /**
     * Full result of the last shown query, set on the main thread just before the adapter is
     * rebuilt.
     */
    public Result<DigestLBSBean> digestResult;
    public String latitude;
    public String longitude;
    /**
     * Radius sent with the first query; the retry sends ten times this, 1000000.
     */
    public int searchRadius = 100000;
    /**
     * Tracks the selected sort, so a tap on the button that is already selected sends no query.
     */
    public boolean sortedByDistance = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited context field, which the posted results, the adapter and both
        // listeners read later.
        context = this.getActivity();
        View rootView = inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_lbs_list_fragment, container, false);
        mainButton = (RelativeLayout) rootView.findViewById(com.example.pubushow.R.id.btnMenu);
        mainButton.setOnClickListener(new MainMenuClickListener(this));
        backButton = (RelativeLayout) rootView.findViewById(com.example.pubushow.R.id.btnBack);
        searchButton = (RelativeLayout) rootView.findViewById(com.example.pubushow.R.id.btnSearch);
        searchButton.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(com.example.pubushow.R.id.txtTitle);
        myContentButton = (RelativeLayout) rootView.findViewById(com.example.pubushow.R.id.btnBookCase);
        myContentButton.setVisibility(View.GONE);
        titleText.setText(R.string.MapReader);
        // The extra button, shown in place of search and bookcase, opens the map view;
        // buttonClickListener handles it by its id.
        extraButton = (RelativeLayout) rootView.findViewById(R.id.btnMapMode);
        extraButton.setVisibility(View.VISIBLE);
        extraButton.setOnClickListener(buttonClickListener);

        recyclerView = (RecyclerView) rootView.findViewById(com.caldenor.apt.priviren.R.id.listRecyclerView);
        distanceSortButton = (Button) rootView.findViewById(com.caldenor.apt.priviren.R.id.btnSortByDistance);
        dateSortButton = (Button) rootView.findViewById(com.caldenor.apt.priviren.R.id.btnSortByDate);
        loadingBar = (ProgressBar) rootView.findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
        // Stays visible until a non-empty list is posted back. When both queries find nothing, it
        // is hidden and the unconnect view is shown.
        loadingBar.setVisibility(View.VISIBLE);
        unconnectView = (DigestUnconnectView) rootView.findViewById(com.caldenor.apt.priviren.R.id.unconnect_view);
        // 預設配置: 距離接近程度排序
        updateSortButtons(true);

        Toolbar toolbar = (Toolbar) rootView.findViewById(com.example.pubushow.R.id.toolbar);
        toolbar.setBackgroundColor(context.getResources().getColor(com.example.pubushow.R.color.gt_green));

        unconnectView.setReloadListener(new UnconnectReloadListener(this));

        // The sort buttons get listeners only inside checkLocationAndLoad or after a permission
        // grant, so without location permission they do nothing.
        checkLocationAndLoad(context);
        categoryLabeler = new LbsManager(context);

        loadingDialog = new ProgressDialogHelper();
        loadingDialog.createDialog(context, getResources().getString(R.string.lbsRedeemWait));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // favoriteManager is finished only when a context was captured. A request still running is
        // cancelled with interruption, and its worker posts nothing once getActivity returns null.
        if (context != null) {
            favoriteManager.onFinish(context);
        }
        if (requestFuture != null && !requestFuture.isDone()) {
            requestFuture.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume only after a list has been shown, so
        // favourite changes made while paused do not reach the rows.
        EventHub.getInstance().tasks.remove(collectListener);
        // Both executors were already shut down after their single submit; shutdownNow also
        // interrupts a load or query that is still running.
        if (imageExecutor != null) {
            imageExecutor.shutdownNow();
        }

        if (requestExecutor != null) {
            requestExecutor.shutdownNow();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added only once a list has been loaded and an adapter built. A list that
        // first arrives after this point is not updated by favourite changes until the next
        // resume.
        DigestLBSData[] digests = this.digests;
        if (digests == null) {
            return;
        }
        DigestAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        EventHub.getInstance().tasks.add(collectListener);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode
            , String permissions[]
            , int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used in checkLocationAndLoad; other codes are ignored.
            case 3: {
                // 請求被中斷時 grantResults 可能為空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant here wires the sort buttons and sends the first query.
                    dateSortButton.setOnClickListener(buttonClickListener);
                    distanceSortButton.setOnClickListener(buttonClickListener);
                    checkLocationAndLoad(context);
                } else {
                    // A denial sends no query and leaves the sort buttons without listeners.
                    ToastUtils.showToast(context, "需取得地圖授權才可使用食遊地圖", 5);
                }
                return;
            }
        }
    }

    /**
     * The left half (distance) and right half (date) form one switch. The chosen side gets white
     * text and its selected shape, and the other side gets gray text and its plain shape. It only
     * restyles the buttons.
     */
    public final void updateSortButtons(boolean sortByDistance) {
        if (sortByDistance) {
            styleSortButton(distanceSortButton,
                    com.example.pubushow.R.color.white,
                    com.caldenor.apt.priviren.R.drawable.btn_shape_switch_left_selected);

            styleSortButton(dateSortButton,
                    R.color.txt_gray_tabs,
                    com.caldenor.apt.priviren.R.drawable.btn_shape_switch_right);

        } else { //sortByDate

            styleSortButton(dateSortButton,
                    com.example.pubushow.R.color.white,
                    com.caldenor.apt.priviren.R.drawable.btn_shape_switch_right_selected);

            styleSortButton(distanceSortButton,
                    R.color.txt_gray_tabs,
                    com.caldenor.apt.priviren.R.drawable.btn_shape_switch_left);
        }
    }

    public final void styleSortButton(
            Button button
            , int textColorId
            , int backgroundDrawableId
    ) {
        // The ids are resolved through this fragment's resources, so the fragment must be
        // attached.
        button.setTextColor(getResources().getColor(textColorId));
        button.setBackgroundResource(backgroundDrawableId);
    }

    /**
     * 檢查定位權限後執行項目查詢, 無權限時請求權限;
     */
    public final void checkLocationAndLoad(Context context) {

        // When PermissionHelper reports no permission but fine location is already granted,
        // neither branch runs, and nothing is queried or requested.
        boolean hasPermission = PermissionHelper.hasLocationPermission(context);
        if (hasPermission) {
            dateSortButton.setOnClickListener(buttonClickListener);
            distanceSortButton.setOnClickListener(buttonClickListener);

            // Without arguments, the current latitude and longitude fields are sent; they are null
            // until a value is set.
            Bundle extras = getArguments();
            if (extras != null) {
                latitude = extras.getString("LATITUDE");
                longitude = extras.getString("LONGITUDE");
            }
            // Sort type "0" is the distance order, the same value the distance button sends;
            // sortedByDistance starts as true to match.
            fetchDigests(latitude, longitude, "0");
        } else if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        }
    }

    public final void fetchDigests(
            String latitude,
            String longitude,
            String sortType
    ) {

        // Each call makes a new executor and future. An earlier request is not cancelled and can
        // still post its own result afterwards.
        requestExecutor = Executors.newSingleThreadExecutor();
        requestFuture = requestExecutor.submit(new Runnable() {
            @Override
            public void run() {

                // Runs on the worker thread, so these API calls may block.
                Result<DigestLBSBean> result = DigestApi.getInstance()
                        .getLbsDigests(latitude, longitude, sortType, String.valueOf(searchRadius));
                // Retries when the bean is missing, the call failed or the count is zero; for
                // example, radius 100000 retries with 1000000. The retry's result replaces the
                // first one whatever it returns.
                if (result.getResultBean() == null ||
                        !result.isSuccess() ||
                        result.getResultBean().getCount() == 0) {
                    Result<DigestLBSBean> resultAgain = DigestApi.getInstance()
                            .getLbsDigests(latitude, longitude, sortType, String.valueOf(searchRadius * 10));
                    result = resultAgain;
                }
                // When both queries come back empty, the old list stays; the loading bar is hidden
                // and the unconnect view is shown.
                if (result.getResultBean() == null || result.getResultBean().getCount() == 0) {
                    // getActivity is null once the fragment is detached, and then nothing is
                    // posted.
                    Activity emptyActivity = getActivity();
                    if (emptyActivity != null) {
                        emptyActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.GONE);
                                unconnectView.setVisibility(View.VISIBLE);
                                unconnectView.updateUnConnectMessage();
                            }
                        });
                    }
                    return;
                }

                // Stored in full on the main thread with the new adapter. onBindViewHolder reads the
                // favourite flag from this result by row position, so the shown list must keep the
                // same order and start.
                final Result<DigestLBSBean> shownResult = result;
                DigestLBSData[] data = result.getResultBean().getData();

                if (data != null && data.length != 0) {
                    // 非電子報的活動項目補上商品名稱
                    for (DigestLBSData item : data) {
                        // Each non-digest row with activity type 0 costs one product-detail
                        // request, run one after another. A failed lookup leaves the name as it
                        // was.
                        if (!item.isDigest() && item.getActivityType() == 0) {
                            Result<BookDetailBean> detailResult = RetailApi.getInstance()
                                    .getBookDetail(String.valueOf(item.getProduct_id()));
                            if (detailResult.isSuccess() && detailResult.getResultBean() != null) {
                                item.setProductName(detailResult.getResultBean().getTitle());
                            }
                        }
                    }
                    // The cap applies after the name lookups, so lookups also run for rows past
                    // the hundredth. copyOfRange copies references, so the kept rows are the same
                    // objects the result holds.
                    if (data.length > 100) {
                        data = Arrays.copyOfRange(data, 0, 100);
                    }
                } else {
                    // An empty array becomes null, and the check below then posts nothing, so the
                    // loading bar keeps its current state.
                    data = null;
                }
                // Assigned from the worker before the post, so collectListener and
                // onConfigurationChanged can see the new array while the old adapter still shows
                // its own.
                LbsDigestFragment.this.digests = data;
                Activity activity = getActivity();
                if (activity != null && LbsDigestFragment.this.digests != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE); // 讀取完成後取消 loading 圖示
                            // NetworkClient.statusCode is read as a shared status value. The
                            // unconnect view is shown whenever it is not 200, even when rows are
                            // present.
                            int statusCode = NetworkClient.statusCode;
                            int retryCount = NetworkClient.retryCount;
                            ViewUtils.setVisibleOrGone(
                                    (statusCode != 200),
                                    unconnectView
                            );
                            unconnectView.updateUnConnectMessage();
                            // Set before the adapter is rebuilt, because binding reads the
                            // favourite flags from it.
                            digestResult = shownResult;
                            setupAdapter(LbsDigestFragment.this.digests);
                        }
                    });
                }
            }
        });
        // shutdown lets the submitted task finish and then releases the thread; no other task is
        // accepted.
        requestExecutor.shutdown();
    }

    public final void setupAdapter(DigestLBSData[] data) {

        // Column count is 1 unless the screen is flagged extra large, then 2 in portrait and 3 in
        // landscape.
        boolean tabletSize = MainApp.instance.isXLargeScreen;
        int column = 1;
        if (tabletSize) {
            boolean tabletOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (tabletOrientation) {
                column = 3;
            } else {
                column = 2;
            }
        }

        // A new layout manager and a new adapter are created on every call; the old ones are not
        // reused.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged from collectListener redraws the row without a
        // change animation.
        recyclerView.setItemAnimator(null);
        adapter = new DigestAdapter(data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen sizes are recomputed first, so setupAdapter picks the column count for the new
        // configuration; null digests give an empty list.
        MainApp.instance.computeLayoutSizes();
        setupAdapter(digests);
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sort buttons query only when switching: distance sends "0" and date sends "1".
            // Both show the loading bar, restyle the switch and flip sortedByDistance, and the old
            // rows stay until the new result is posted.
            switch (v.getId()) {
                case com.caldenor.apt.priviren.R.id.btnSortByDistance: {
                    if (!sortedByDistance) {
                        loadingBar.setVisibility(View.VISIBLE);
                        fetchDigests(latitude, longitude, "0");
                        updateSortButtons(true);
                        sortedByDistance = true;
                    }
                    break;
                }
                case com.caldenor.apt.priviren.R.id.btnSortByDate: {
                    if (sortedByDistance) {
                        loadingBar.setVisibility(View.VISIBLE);
                        fetchDigests(latitude, longitude, "1");
                        updateSortButtons(false);
                        sortedByDistance = false;
                    }
                    break;
                }
                // Replaces the container with the map fragment, flagged as opened from this list,
                // and puts this list on the back stack so Back returns to it.
                case R.id.btnMapMode: {
                    LbsMapFragment mapFragment = new LbsMapFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromLBSList", true);
                    mapFragment.setArguments(bundle);

                    FragmentManager fragmentManager = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.container, mapFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    break;
                }

            }
        }
    };

    public EventHub.ChangeListener collectListener = new EventHub.ChangeListener() {

        @Override
        public void onChanged(boolean collected) {
            // Applies a favourite change to the row whose position is stored in the "digest_sp"
            // shared preferences under "currentPosition", default 0. That position must be below
            // digests.length, or the index throws.
            if ((context != null) && (digests != null) && (adapter != null)) {
                if (digests.length > 0) {
                    int position = context.getSharedPreferences("digest_sp", Context.MODE_PRIVATE)
                            .getInt("currentPosition", 0);
                    digests[position].setCollect(collected);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    };

    /**
     * Binds each row as either a digest card or an activity card from its own array reference;
     * null data gives a count of 0.
     */
    public class DigestAdapter extends RecyclerView.Adapter {
        public final LbsDigestFragment fragment = LbsDigestFragment.this;
        public app.digest.DigestCategoryStore colorMapper = new app.digest.DigestCategoryStore(context, 11);
        public LayoutInflater inflater;
        public DigestLBSData[] digests;

        public DigestAdapter(DigestLBSData[] digests) {
            inflater = LayoutInflater.from(context);
            this.digests = digests;
        }

        @Override
        public int getItemCount() {
            return digests == null ? 0 : digests.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Every holder comes from onCreateViewHolder, so this cast holds.
            DigestViewHolder newsHolder = (DigestViewHolder) holder;

            if ((digests != null)
                    && (digests[position] != null)
                    && (position < digests.length)
                    && (adapter != null)) {

                // An activity becomes available when its distance is within its location range,
                // for example a distance of 350 with a range of 500. The flag is only ever set to
                // true here, never cleared.
                if (!digests[position].isDigest()) {
                    String distance = String.valueOf(digests[position].getDistance());
                    String areaRange = String.valueOf(digests[position].getLocation_range());
                    Double distDouble = Double.valueOf(distance);
                    Double areaRangeDouble = Double.valueOf(areaRange);
                    if (distDouble <= areaRangeDouble) {
                        digests[position].setAvailable(true);
                    }
                }

                final DigestLBSData data = digests[position];
                final String dateString, categoryColor;
                if (data.isDigest()) {
                    // Reset first because holders are reused; the favourite check below then
                    // decides the final icon.
                    newsHolder.favoriteIcon.setImageResource(R.drawable.icon_map_unfavorite);

                    // Check collect
                    Boolean isCollected = digestResult.getResultBean().getData()[position].isCollect();
                    String articleId = String.valueOf(data.getId());
                    ImageView favoriteIcon = newsHolder.favoriteIcon;
                    // When the result does not mark the row as collected, favoriteManager checks
                    // the article with a CollectSetter for this position. A collected row gets the
                    // filled icon at once.
                    if (!isCollected) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            favoriteManager.checkImageAvailable(activity, favoriteIcon, articleId, new CollectSetter(LbsDigestFragment.this, position));
                        }
                    } else {
                        favoriteIcon.setImageResource(com.caldenor.apt.priviren.R.drawable.icon_map_favorite);
                    }
                    // 顯示為電子報格式
                    newsHolder.digestInfoLayout.setVisibility(View.VISIBLE);
                    newsHolder.lbsInfoLayout.setVisibility(View.GONE);
                    String categoryName = data.getCategoryName();
                    categoryColor = colorMapper.getCategoryColor(data.getCategoryId());
                    // The category colour must be a string that Color.parseColor accepts, or
                    // binding throws.
                    newsHolder.typeLayout.setBackgroundColor(Color.parseColor(categoryColor));
                    newsHolder.digestTypeText.setText(categoryName);
                    newsHolder.digestNameText.setText(data.getLocationName());
                    newsHolder.authorText.setText(data.getAuthor());
                    newsHolder.digestAddressText.setText(data.getAddress());
                    newsHolder.digestTitleText.setText(data.getTitle());
                    newsHolder.productNameText.setText(data.getProductName());
                    // Distance is rounded to a whole number. Values above 999 show in kilometres
                    // with one decimal, so 1534.4 becomes 1534, then 1.534, shown as "1.5". 999.4
                    // becomes 999 and shows in metres.
                    double distance = Math.round(data.getDistance());

                    int iDist = (int) distance;
                    if (iDist > 999) {
                        distance = Double.valueOf(iDist);
                        distance = distance / 1000;
                        DecimalFormat df = new DecimalFormat("##.0");
                        newsHolder.digestDistanceText.setText(df.format(distance) + " " + getString(R.string.kilometer));
                    } else {
                        newsHolder.digestDistanceText.setText(String.valueOf(iDist) + " " + getString(R.string.meter));
                    }
                    String views = getString(R.string.views);
                    // The views string is a format pattern filled with the user count.
                    newsHolder.userCountText.setText(String.format(views, data.getUserCount()));
                    // The second call replaces the first, so taps on the favourite area go to
                    // CollectClickListener.
                    newsHolder.favoriteLayout.setOnClickListener(buttonClickListener);
                    newsHolder.favoriteLayout.setOnClickListener(new CollectClickListener(this, newsHolder, data));

                    // Cleared first so a reused holder does not keep the previous row's cover
                    // while the new one loads; the tag records the URL this holder now expects.
                    newsHolder.coverImage.setImageBitmap(null);
                    newsHolder.coverImage.setTag(data.getImageUrl());
                    String url = data.getImageUrl();

                    // One executor per bound digest row; shutdown after submit lets the load
                    // finish and then releases its thread.
                    imageExecutor = Executors.newSingleThreadExecutor();
                    imageExecutor.submit(new ImageLoadTask(this, url, newsHolder));
                    imageExecutor.shutdown();

                    final String digestId = String.valueOf(data.getId());
                    final String productId = String.valueOf(data.getProductId());
                    // Opening the digest passes on both ids, the row data and its position.
                    newsHolder
                            .digestInfoLayout.setOnClickListener(new DigestOpenListener(this, digestId, productId, data, position));
                } else {
                    // 顯示為LBS資訊格式
                    newsHolder.digestInfoLayout.setVisibility(View.GONE);
                    newsHolder.lbsInfoLayout.setVisibility(View.VISIBLE);

                    newsHolder.lbsLocationNameText.setText(data.getLocationName());
                    newsHolder.lbsAddressText.setText(data.getAddress());

                    // Type 1 shows the prisaria days. Other types show the product name, or
                    // empty text when it is null.
                    if (data.getActivityType() == 1) { // prisaria activity
                        newsHolder.lbsRewardsText.setText(data.getPrisariaDays() + getResources().getString(R.string.daysOfBookuffet));
                    } else {
                        newsHolder.lbsRewardsText.setText(data.getProductName() == null ? "" : data.getProductName());
                    }

                    // The times are passed to DateFormat.format as Numbers, read as epoch
                    // milliseconds with the fraction dropped, and formatted in the default time
                    // zone.
                    double startDateTimestamp = data.getStart_time();
                    double endDateTimestamp = data.getEnd_time();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    dateString = dateFormat.format(startDateTimestamp);
                    String endDateString = dateFormat.format(endDateTimestamp);
                    newsHolder.lbsActivityTimeText.setText(dateString + " ~ " + endDateString);
                    newsHolder.lbsActivityNameText.setText(data.getActivityName());
                    newsHolder.lbsActivityDescriptionText.setText(data.getDescription());
                    // Same rounding and metre-to-kilometre switch as for digest rows.
                    double distance = Math.round(data.getDistance());
                    int iDist = (int) distance;
                    if (iDist > 999) {
                        distance = Double.valueOf(iDist);
                        distance = distance / 1000;
                        DecimalFormat df = new DecimalFormat("##.0");
                        newsHolder.lbsDistanceText.setText(df.format(distance) + " " + getString(R.string.kilometer));
                    } else {
                        newsHolder.lbsDistanceText.setText(String.valueOf(iDist) + " " + getString(R.string.meter));
                    }

                    // The icon is chosen by the parent category name.
                    categoryLabeler.setCategoryIcon(newsHolder.lbsIcon, data.getCategoryParentName());

                    // Only available rows get the redeem click and the layout's text and arrow;
                    // the others lose the click and get gray text and a gray arrow, as holders are
                    // reused.
                    if (data.isAvailable()) {
                        newsHolder.comeReadLayout.setOnClickListener(new RedeemLbsClickListener(this, data, newsHolder));
                        // Restores the text colours and arrow captured when the holder was
                        // created, undoing a gray state left by an earlier unavailable row.
                        newsHolder.comeReadText.setTextColor(newsHolder.comeReadColors);
                        newsHolder.arrowIcon.setImageDrawable(newsHolder.arrowDrawable);
                    } else {
                        newsHolder.comeReadLayout.setOnClickListener(null);
                        TextColors.applyTextColor(context,
                                com.caldenor.apt.priviren.R.color.can_not_receive,
                                newsHolder.comeReadText);
                        newsHolder.arrowIcon.setImageResource(com.caldenor.apt.priviren.R.drawable.icon_right_arrows_gray);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout holds both the digest and activity sections; binding shows one and hides
            // the other.
            View holderView = inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_lbs_list_item, parent, false);
            DigestViewHolder holder = new DigestViewHolder(holderView);
            return holder;
        }

        public class DigestViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout digestInfoLayout;
            public TextView digestTypeText;
            public TextView digestNameText;
            public TextView digestTitleText;
            public TextView authorText;
            public TextView digestAddressText;
            public TextView digestDistanceText;
            public TextView userCountText;
            public TextView productNameText;
            public ImageView favoriteIcon;
            public RelativeLayout favoriteLayout;
            public ImageView coverImage;
            public RelativeLayout typeLayout;
            public LinearLayout lbsInfoLayout;
            public RelativeLayout comeReadLayout;
            public TextView lbsLocationNameText;
            public TextView lbsAddressText;
            public TextView lbsRewardsText;
            public TextView lbsActivityTimeText;
            public TextView lbsActivityNameText;
            public TextView lbsActivityDescriptionText;
            public TextView lbsDistanceText;
            public TextView comeReadText;
            public ImageView lbsIcon;
            public ImageView arrowIcon;
            public ColorStateList comeReadColors;
            public Drawable arrowDrawable;

            public DigestViewHolder(View itemView) {
                super(itemView);
                digestInfoLayout =
                        (LinearLayout) itemView.findViewById(com.caldenor.apt.priviren.R.id.llListDigestInfo);
                digestTypeText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestType);
                digestNameText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestName);
                digestTitleText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestTitle);
                authorText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvAuthor);
                digestAddressText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestAddress);
                digestDistanceText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestDistance);
                userCountText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestUserCount);
                productNameText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListProductName);
                favoriteIcon =
                        (ImageView) itemView.findViewById(com.caldenor.apt.priviren.R.id.ivFavorite);
                favoriteLayout =
                        (RelativeLayout) itemView.findViewById(com.caldenor.apt.priviren.R.id.rlFavorite);
                coverImage =
                        (ImageView) itemView.findViewById(com.caldenor.apt.priviren.R.id.ivListDigestCover);
                typeLayout =
                        (RelativeLayout) itemView.findViewById(com.caldenor.apt.priviren.R.id.rListType);

                lbsInfoLayout =
                        (LinearLayout) itemView.findViewById(com.caldenor.apt.priviren.R.id.llListLbsInfo);
                comeReadLayout =
                        (RelativeLayout) itemView.findViewById(com.caldenor.apt.priviren.R.id.rlComeRead);
                lbsLocationNameText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListLbsLocationName);
                lbsAddressText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListLbsAddress);
                lbsRewardsText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvLbsRewards);
                lbsActivityTimeText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvLbsActivityTime);
                lbsActivityNameText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvLbsActivityName);
                lbsActivityDescriptionText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvLbsActivityDescription);
                lbsDistanceText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvListLbsDistance);
                comeReadText =
                        (TextView) itemView.findViewById(com.caldenor.apt.priviren.R.id.tvComeRead);
                lbsIcon =
                        (ImageView) itemView.findViewById(com.caldenor.apt.priviren.R.id.ivListLbsIcon);
                arrowIcon =
                        (ImageView) itemView.findViewById(com.caldenor.apt.priviren.R.id.imageView2);
                // Captured from the freshly inflated layout, before any binding grays them, so
                // available rows can restore them.
                comeReadColors = comeReadText.getTextColors();
                arrowDrawable = arrowIcon.getDrawable();
                favoriteLayout.setVisibility(View.VISIBLE);
                favoriteLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
