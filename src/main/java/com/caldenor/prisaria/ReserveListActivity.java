/*
 * Shows the signed-in user's reservations in a grid grouped by reservation date, with a date
 * caption pinned above the grid, pull-to-refresh, and a tap-to-cancel dialog on each book.
 * onCreate builds the views, registers a broadcast receiver and starts a ReserveFetchTask with
 * taskName "getReserve". That task flattens the server rows into elements, inserting a
 * "SECTION_DATE" marker row before each new date and recording its index in sectionPositions. The
 * adapter and the span lookup read elements directly, and the scroll listener uses
 * sectionPositions to slide and retitle the pinned caption. Cancelling runs the same task class
 * with "cancelReserve". On success the user is told, the list is fetched again when the dialog
 * closes, and a RESULT_OK with "refresh" is set for the caller.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ReservationListBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.ReservationDetail;
import com.caldenor.view.PubuGridLayoutManager;

import app.account.LoginManager;
import app.api.LibraryApi;
import app.click.ViewTagUtils;
import app.redeem.ViewInflater;
import app.store.ImageLoadingAdapter;
import app.util.MapAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReserveListActivity extends BasePubuActivity {
    /**
     * The dialog currently shown; every new dialog overwrites it, and the button listeners dismiss
     * whatever it holds when they run.
     */
    public AlertDialog dialog;
    public PubuGridLayoutManager layoutManager;
    public ReserveAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Sent to the search screen as "bookListType", and onResume checks it to decide whether login
     * info is required.
     */
    public int listType = 8;
    /**
     * Flattened rows: section markers and reservation rows in server order. Null means no fetch
     * has finished yet and empty means a fetch gave nothing. Read by the adapter, the span lookup
     * and the scroll listener.
     */
    public List<ElementDetail> elements;
    public ProgressBar loadingBar;
    public RecyclerView gridView;
    public TextView noDataText;
    public RelativeLayout btnSearch;
    public RelativeLayout btnBookCase;
    public RelativeLayout btnBack;
    public TextView sectionTitle;
    /**
     * Whenever elements is non-empty, index 0 is the first group's section marker, so its date is
     * the first group's date.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Indexes of the section markers in elements, in ascending order; for dates A, A, B the list
     * is [secA, r1, r2, secB, r3], giving [0, 3].
     */
    public List<Integer> sectionPositions;

    /**
     * Builds the whole screen from the current elements without fetching, so it can run again
     * after a configuration change and still show the rows already loaded.
     */
    public final void initViews() {
        setContentView(R.layout.reserve_list_activity);

        AppBarLayout layAppbar = (AppBarLayout) findViewById(R.id.appbar);
        RelativeLayout btnMenu = (RelativeLayout) findViewById(R.id.btnMenu);
        // INVISIBLE rather than GONE, so the hidden menu button still takes up its space in the
        // bar.
        btnMenu.setVisibility(View.INVISIBLE);
        btnSearch = ((RelativeLayout) findViewById(R.id.btnSearch));
        btnBookCase = ((RelativeLayout) findViewById(R.id.btnBookCase));
        TextView title = (TextView) findViewById(R.id.txtTitle);
        title.setText(R.string.menu_reserve_list);
        btnBack = (RelativeLayout) findViewById(com.example.pubushow.R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        EditText editSearchKeyword = (EditText) findViewById(R.id.editSearchKeyword);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReserveListActivity.this.finish();
            }
        });
        btnBookCase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithRootTarget();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _intent = new Intent();

                // Started for a result with request code 100; onActivityResult matches that code
                // to pass the search outcome on.
                _intent.setClass(appContext, SearchActivity.class);
                _intent.putExtra("bookListType", listType);
                _intent.putExtra("channelId", "1");
                _intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) appContext).startActivityForResult(_intent, 100);
            }
        });

        gridView = (RecyclerView) findViewById(R.id.gridView);
        loadingBar = (ProgressBar) findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);

        // Column count comes from MainApp; extra-large screens in landscape are forced to 4
        // columns.
        int spanCount = MainApp.gridColumns(appContext);
        if (MainApp.instance.isXLargeScreen && appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            spanCount = 4;
        // A final copy so the anonymous span lookup below can read it.
        final int sectionSpan = spanCount;

        layoutManager = new PubuGridLayoutManager(ReserveListActivity.class, appContext, spanCount);
        // section headers take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A marker row spans the full row and a book spans one column. With 3 columns a
                // header takes all 3, so each date group starts on a new row.
                return elements.get(position).getTitle().equals("SECTION_DATE") ? sectionSpan : 1;
            }
        });
        gridView.setLayoutManager(layoutManager);

        // Notifies the adapter from before the rebuild; the grid then gets a new one below.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        gridView.addOnScrollListener(scrollListener);
        // The new adapter reads the same shared elements, so after a rebuild it shows the rows
        // already loaded.
        adapter = new ReserveAdapter();
        gridView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(com.caldenor.apt.priviren.R.id.laySwipe);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turned off again in both branches of the getReserve result handling.
                swipeRefresh.setRefreshing(true);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("taskName", "getReserve");
                new ReserveFetchTask().runTask(params);
            }
        });

        noDataText = (TextView) findViewById(R.id.txtNoData);
        noDataText.setText(R.string.txtBookNoReserve);

        sectionTitle = (TextView) findViewById(R.id.txtReserveSectionTitle);
        sectionTitle.setText("");
        sectionTitle.setVisibility(View.GONE);

        // Three states: null means still loading; non-empty shows the first group's date in the
        // pinned caption; empty shows the no-reservation text.
        if (elements == null) {
            loadingBar.setVisibility(View.VISIBLE);
        } else if (elements.size() > 0) {
            adapter.notifyDataSetChanged();
            sectionTitle.setText(getString(R.string.txt_bookdetail_reservation_time) +
                    elements.get(DEFAULT_POSITION).getReservation().getReservationDate());
            sectionTitle.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One task class serves two jobs, chosen by the "taskName" entry of the map it is given. The
     * result fields carry the outcome from the background thread to onPostExecute. Every run uses
     * a new instance.
     */
    public class ReserveFetchTask extends MapAsyncTask {
        /** The screen this task belongs to, for the dialog listeners it hands itself to. */
        public final ReserveListActivity activity = ReserveListActivity.this;
        public Map<String, String> params = new HashMap<String, String>();
        public Result<ReservationListBean> result;
        public String cancelResult;

        @Override
        public Boolean doInBackground(Map<String, String>[] maps) {
            // The first map is cloned, and onPostExecute reads taskName from this copy. The cast
            // requires a HashMap and happens before the try block.
            params = (Map<String, String>) ((HashMap<String, String>) maps[0]).clone();
            try {
                String task = params.get("taskName");
                // Any exception here, including a failed network call, is caught and turns into
                // false.
                if (task.equals("getReserve")) {
                    result = LibraryApi.getInstance().getReservations(MainApp.crashTag);
                } else if (task.equals("cancelReserve")) {
                    String reserveId = params.get("reserveId");
                    cancelResult = LibraryApi.getInstance().cancelReservation(reserveId,
                            MainApp.crashTag);
                }

                // True only means nothing threw; the server outcome is checked later through
                // result.isSuccess() or cancelResult.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            String taskName = (String) params.get("taskName");
            if (taskName.equals("getReserve")) {
                // The loading bar is hidden whether or not the fetch worked.
                loadingBar.setVisibility(View.GONE);
                if ((Boolean) success && result.isSuccess()) {
                    ElementDetail[] orgData = result.getResultBean().getData();
                    elements = new ArrayList<>();
                    sectionPositions = new ArrayList<>();
                    // A marker is inserted whenever a row's date differs from the previous row's.
                    // Rows are not sorted here, so dates A, B, A give three headers.
                    String groupDate = "";
                    // Always equals elements.size(), so each recorded section position is the
                    // marker's own index.
                    int current = 0;
                    for (ElementDetail _row : orgData) {
                        String _currentDate = _row.getReservation().getReservationDate();
                        if (!_currentDate.equals(groupDate)) {
                            // add section
                            groupDate = _currentDate;
                            // A synthetic row with only the title "SECTION_DATE" and a reservation
                            // date; the span lookup, view type and binding all detect it by that
                            // title.
                            ElementDetail _section = new ElementDetail();
                            _section.setTitle("SECTION_DATE");
                            ReservationDetail _rd = new ReservationDetail();
                            _rd.setReservationDate(groupDate);
                            _section.setReservation(_rd);
                            elements.add(_section);
                            sectionPositions.add(current);
                            ++current;
                        }
                        elements.add(_row);
                        ++current;
                    }
                    // A fresh adapter is set so the grid binds from the newly built list.
                    adapter = new ReserveAdapter();
                    gridView.setAdapter(adapter);
                    if (elements.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                        sectionTitle.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.GONE);

                        // Index 0 is the first group's marker, so the caption starts with the
                        // first date.
                        sectionTitle.setText(getString(R.string.txt_bookdetail_reservation_time) +
                                elements.get(DEFAULT_POSITION).getReservation().getReservationDate());
                        sectionTitle.setVisibility(View.VISIBLE);
                    }
                    swipeRefresh.setRefreshing(false);
                } else {
                    // On failure both lists become empty, so the adapter shows nothing, the scroll
                    // listener finds no sections, and the user sees the same no-data text as for
                    // an empty result.
                    elements = new ArrayList<>();
                    sectionPositions = new ArrayList<>();
                    noDataText.setVisibility(View.VISIBLE);
                    sectionTitle.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            } else if (taskName.equals("cancelReserve")) {
                // Only the exact string "0" counts as a successful cancel; null, left when the
                // call threw, falls to the failure dialog.
                if (cancelResult != null && cancelResult.equals("0")) {
                    dialog = MainApp.instance
                            .createMessageDialog(
                                    appContext,
                                    getString(R.string.ReservationCancelSuccess),
                                    "",
                                    appContext.getResources().getString(R.string.OK),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, "", null);
                    // The list is fetched again when the dialog closes, so pressing OK (which
                    // dismisses it) reloads the reservations.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("taskName", "getReserve");
                            new ReserveFetchTask().runTask(params);
                        }
                    });
                    dialog.show();

                    // The result stays set until this screen finishes, so the screen that opened
                    // it gets RESULT_OK with "refresh" true.
                    Intent oldIntent = new Intent();
                    oldIntent.putExtra("refresh", true);
                    setResult(Activity.RESULT_OK, oldIntent);
                } else {
                    // On failure only a message is shown; the list is not fetched again.
                    dialog = MainApp.instance
                            .createMessageDialog(
                                    appContext,
                                    getString(R.string.dialog_reservation_cancel_fail),
                                    "",
                                    appContext.getResources().getString(R.string.OK),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, "", null);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Reads the activity's elements directly; view type 0 is a section marker and 1 is a
     * reservation.
     */
    public class ReserveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the grid is empty while the first fetch runs.
            return (elements != null && elements.size() > 0) ? elements.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same title test as the span lookup, so header sizing and header layout stay
            // in step.
            return elements.get(position).getTitle().equals("SECTION_DATE") ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The holder class follows the view type chosen in onCreateViewHolder.
            if (holder instanceof BookHolder) {
                ((BookHolder) holder).zoneLayout.setVisibility(View.VISIBLE);
                ((BookHolder) holder).coverImage.setVisibility(View.VISIBLE);
                ((BookHolder) holder).epubBadge.setVisibility(View.VISIBLE);
                ((BookHolder) holder).bookTitle.setVisibility(View.VISIBLE);

                ((BookHolder) holder).coverImage.setImageBitmap(null);
                ((BookHolder) holder).bookTitle.setText("");

                // Holders are recycled, so the lines above make every view visible again and clear
                // the image and title left by a previous row.
                ElementDetail _rowData = elements.get(position);

                ((BookHolder) holder).coverImage.getLayoutParams().width = MainApp.instance
                        .contentWidth;
                ((BookHolder) holder).zoneLayout.getLayoutParams().width = MainApp.instance
                        .contentWidth;
                ((BookHolder) holder).coverImage.getLayoutParams().height = MainApp.instance
                        .contentHeight;

                if (_rowData != null) {
                    // Cover and zone sizes are set from MainApp's content dimensions just above,
                    // so they follow the sizes computed for the current configuration.
                    ImageLoadingAdapter.loadCover(_rowData.getCoverImageUrl(),
                            ((BookHolder) holder).coverImage, appContext, _rowData.getType());

                    // The badge is shown when the file type contains "epub" in any letter case,
                    // for example "application/epub+zip".
                    if (_rowData.getFileType() != null
                            && _rowData.getFileType().toLowerCase().contains("epub")) {
                        ((BookHolder) holder).epubBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((BookHolder) holder).epubBadge.setVisibility(View.GONE);
                    }

                    ((BookHolder) holder).bookTitle.setText(_rowData.getTitle());
                    ((BookHolder) holder).actionView.setText(getString(R.string.dialog_reservation_title));
                    ((BookHolder) holder).coverImage.setBackgroundColor(0);
                    ((BookHolder) holder).zoneLayout.setTag(position + "");
                    ((BookHolder) holder).zoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is found from the tag set at bind time, the position as a
                            // string, and is looked up in elements when the click happens.
                            final int tagPosition = ViewTagUtils.getTagPosition(v);
                            final ElementDetail element = elements.get(tagPosition);

                            // The confirm dialog shows the book title and its expected arrival
                            // date. YES starts a cancel for that reservation's id, and NO just
                            // closes the dialog.
                            dialog = MainApp.instance
                                    .createMessageDialog(appContext,
                                            getString(R.string.dialog_reservation_cancel_or_not),
                                            element.getTitle() + "\n\n" + getString(R.string.library_resevation_ondate) +
                                                    element.getReservation().getExpectedArrivalDate(),
                                            appContext.getResources().getString(R.string.actionYES),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                    params.put("taskName", "cancelReserve");
                                                    params.put("reserveId", element.getReservation().getId());
                                                    // Runs in the background; its outcome is handled in
                                                    // the cancelReserve branch of onPostExecute, which
                                                    // shows a new dialog.
                                                    new ReserveFetchTask().runTask(params);

                                                    dialog.dismiss();
                                                }
                                            },
                                            appContext.getResources().getString(R.string.actionNO),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                            dialog.show();
                        }
                    });
                }
            } else {
                ((SectionHolder) holder).titleView.setText("預約時間：" + elements.get(position).getReservation().getReservationDate());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is a section marker, built from the section layout; anything else gets a book
            // item.
            if (viewType == 0) {
                View view = ViewInflater
                        .inflate2(parent, R.layout.main_section, parent, false);
                return new SectionHolder(view);
            }

            View itemView = ViewInflater.inflate2(parent, R.layout.ez_book, parent, false);
            return new BookHolder(itemView);
        }

        /**
         * Holds the views of one book item so binding does not search for them again.
         */
        public class BookHolder extends RecyclerView.ViewHolder {
            public ImageView coverImage;
            public ImageView epubBadge;
            public TextView bookTitle;
            public TextView actionView;
            public RelativeLayout zoneLayout;

            public BookHolder(View view) {
                super(view);
                zoneLayout = (RelativeLayout) view
                        .findViewById(R.id.rlBookZone);
                coverImage = (ImageView) view.findViewById(R.id.imgBook);
                epubBadge = (ImageView) view.findViewById(R.id.imgEpub);
                TextView rankingView = (TextView) view.findViewById(R.id.txtRanking);

                bookTitle = (TextView) view.findViewById(R.id.txtBookTitle);
                actionView = (TextView) view.findViewById(R.id.txtBookAction);
            }
        }

        /**
         * Holds the header text view of one date section.
         */
        public class SectionHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public SectionHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.txtSectionTitle);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Sizes are recomputed before initViews so the new column count and cover sizes fit the
        // new orientation; elements are kept, so nothing is fetched.
        MainApp.instance.computeLayoutSizes();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initBaseViews and initViews, which both use appContext.
        appContext = this;

        initBaseViews(this);

        initViews();
        // Both actions are received, but onReceive acts only on the member state change.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_reading");
        intentFilter.addAction("action_member_state_change");
        registerReceiver(memberStateReceiver, intentFilter);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskName", "getReserve");
        // The first fetch starts after the views exist; elements is still null here, so the
        // loading bar is showing.
        new ReserveFetchTask().runTask(params);
    }

    @Override
    public void onDestroy() {
        // A failed unregister is ignored so super.onDestroy still runs.
        try {
            if (memberStateReceiver != null) {
                unregisterReceiver(memberStateReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a search started from here returns OK, this screen passes the same data back and
        // closes too.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // For this list type the screen closes whenever no login info is stored, for example after
        // signing out elsewhere.
        if (listType == 8) {
            if (!LoginManager.getInstance().hasLoginInfo(appContext)) {
                finish();
            }
        }
    }

    /**
     * On a member state change the rows are bound again from the current list, without fetching.
     */
    public BroadcastReceiver memberStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_member_state_change")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * On each scroll it does two jobs: it allows pull-to-refresh only at the very top, and it
     * moves and retitles the pinned date caption.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // handle swipe refresh
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Refresh is allowed only when item 0 is the first visible item and its top sits at 0,
            // so a downward pull elsewhere just scrolls.
            if (firstVisibleItemPosition == 0
                    && layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()).getTop() == 0) {
                swipeRefresh.setEnabled(true);
            } else {
                swipeRefresh.setEnabled(false);
            }

            // handle sticky top
            int nearTop = 99999999;
            int nearTopPosition = 0;
            // Among headers currently laid out, picks the one with the smallest top, that is the
            // highest on screen, even one partly scrolled above the grid.
            for (int i = 0; i < sectionPositions.size(); i++) {
                if (layoutManager.findViewByPosition(sectionPositions.get(i)) != null
                        && layoutManager.findViewByPosition(sectionPositions.get(i)).getTop() < nearTop) {
                    nearTop = layoutManager.findViewByPosition(sectionPositions.get(i)).getTop();
                    nearTopPosition = sectionPositions.get(i);
                }
            }

            int topItemPos = nearTopPosition;
            int currentTagHeightThreshold;
            // If no header is laid out, position 0 is checked instead, and nothing changes when
            // that view is absent too.
            if (layoutManager.findViewByPosition(topItemPos) != null) {
                int currentTagTop = layoutManager.findViewByPosition(topItemPos).getTop();
                currentTagHeightThreshold = sectionTitle.getTop();

                // The bottom edge of the pinned caption: its top plus its layout height.
                int stickyHeight = currentTagHeightThreshold + sectionTitle.getLayoutParams().height;

                // While a header is inside the caption's band, the caption is pushed up by the
                // overlap. With threshold 0, height 40 and header top 30, yDistance is -10, so the
                // caption moves up 10 pixels.
                if ((currentTagTop > currentTagHeightThreshold) && currentTagTop <= stickyHeight) {
                    // sticky
                    int yDistance = currentTagTop - stickyHeight;
                    float yTranslation = -Math.abs(yDistance);
                    // A zero-length animation with fillAfter holds the offset after it ends, so
                    // the caption stays in place.
                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, yTranslation, yTranslation);
                    transAnimation.setFillAfter(true);
                    transAnimation.setDuration(0);
                    sectionTitle.startAnimation(transAnimation);
                } else {
                    // Outside the band the offset is cleared back to 0 and the caption text is
                    // refreshed.
                    TranslateAnimation transAnimation = new TranslateAnimation(0f, 0f, 0f, 0f);
                    transAnimation.setFillAfter(true);
                    transAnimation.setDuration(0);
                    sectionTitle.startAnimation(transAnimation);

                    // The pinned text shows the reservation date of the first visible item, which
                    // is the date of the group that item belongs to.
                    sectionTitle.setText(getString(R.string.txt_bookdetail_reservation_time) + elements.get(layoutManager.findFirstVisibleItemPosition()).getReservation().getReservationDate());
                }
            }
        }
    };

    /**
     * Drops the shown reservations before they are fetched again: back to the "no fetch finished
     * yet" state (null elements), with the loading bar shown.
     */
    public void resetList() {
        // With null, getItemCount returns 0 and a later initViews shows the loading bar;
        // sectionPositions is left as it was.
        elements = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        noDataText.setVisibility(View.GONE);
        sectionTitle.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }
}
