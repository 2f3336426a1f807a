/*
 * Shows the library categories as tabs over a ViewPager of magazine pages. Categories live in
 * MainApp.instance.categoryDetails; onViewCreated reuses them when present and otherwise calls
 * loadCategories, whose CategoryListTask fetches them in the background, fills that map and
 * attaches the MagazinePagerAdapter. A member-state broadcast refreshes the adapter, onResume
 * sends users without login info back to MainFragment, and the floating button opens the reserve
 * list and hides while the pager is dragged.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.ReserveListActivity;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.LibraryCategoryListBean;
import com.caldenor.network.beans.sub.CategoryListDetail;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.account.LoginManager;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import app.api.LibraryApi;
import app.prisaria.listeners.FabUtils;
import app.logging.ErrorLogger;
import app.store.MagazinePagerAdapter;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.MapAsyncTask;
import app.util.ViewUtils;

public class LibraryCategoryFragment extends HomeFragment {
    /**
     * Created once and kept across view recreation, since onDestroyView does not clear it; both
     * attach paths reuse it when set.
     */
    public MagazinePagerAdapter pagerAdapter;
    public FloatingActionButton floatingButton;
    public ViewPager magazinePager;
    public SlidingTabLayout tabLayout;
    public FrameLayout progressBar;
    public DigestUnconnectView unconnectView;
    /**
     * Registered through registerEventReceiver in onCreateView and removed with the activity's
     * unregisterReceiver in onDestroyView; on the member-state action it redraws the pages through
     * notifyDataSetChanged.
     */
    public BroadcastReceiver memberStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("action_member_state_change"))
            {
                MagazinePagerAdapter adapter = pagerAdapter;
                // A broadcast arriving before the adapter exists is ignored.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * True unless the arguments say otherwise; it picks between the menu and back button in
     * onViewCreated.
     */
    public boolean fromMenu = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation, matching the unregister in onDestroyView.
        this.registerEventReceiver(memberStateReceiver);
        return inflater.inflate(R.layout.tab_normal_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (memberStateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(memberStateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getString(com.caldenor.library.R.string.BuffetTitle));
        // Checked on every resume, so losing login info while away also leaves this screen.
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                Objects.requireNonNull(mainActivity);
                // Resets spacing and marks menu item 0 in the activity's menu before the container
                // is replaced by a new MainFragment.
                MainApp.instance.spacing = 0;
                mainActivity.menuSetting.refreshMenuClickItem(0, mainActivity.menuState);
                MainFragment homeFragment = new MainFragment();
                FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.replace(com.caldenor.library.R.id.container, homeFragment);
                // commit is asynchronous, so the swap happens after this method returns.
                transaction.commit();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null)
        {
            // Bundle.getBoolean gives false for a missing key, so arguments without fromMenu turn
            // fromMenu false, not its default true.
            fromMenu = getArguments().getBoolean("fromMenu");
        }
        // bookListType is read by sendScreenView just below; context is used by the listeners and
        // the category task.
        context = getActivity();
        bookListType = 8;
        // searchQuery is static, so this also changes it for every other HomeFragment. It is set
        // before sendScreenView reads it.
        HomeFragment.searchQuery = "1";
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.sendScreenView(bookListType, HomeFragment.searchQuery);
        Objects.requireNonNull(tracker);
        BugReportLogger.initSettings();
        mainButton   = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnMenu);
        searchButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnSearch);
        myContentButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBookCase);
        titleText = (TextView) view.findViewById(com.example.pubushow.R.id.txtTitle);
        backButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBack);
        EditText editText = (EditText) view.findViewById(com.example.pubushow.R.id.editSearchKeyword);
        appBar = (AppBarLayout) view.findViewById(com.example.pubushow.R.id.appbar);
        floatingButton = (FloatingActionButton) view.findViewById(R.id.fab);
        magazinePager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        progressBar = (FrameLayout) view.findViewById(R.id.loadingProgressBar);
        unconnectView = (DigestUnconnectView) view.findViewById(R.id.unconnect_view);
        // Retry hides the error view and runs a fresh load, which shows the progress bar again.
        unconnectView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 unconnectView.setVisibility(View.GONE);
                 loadCategories();
            }
        });
        this.bindClickListeners();
        titleText.setText(com.caldenor.library.R.string.DrawerLibrary);
        // From the menu the menu button shows; otherwise the back button shows and the menu button
        // keeps its space as INVISIBLE.
        if (fromMenu)
        {
            mainButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        else
        {
            mainButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        floatingButton.setImageResource(com.caldenor.library.R.drawable.btn_librarylist);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity mainActivity = (MainActivity) LibraryCategoryFragment.this.getActivity();
                Objects.requireNonNull(mainActivity);
                Intent intent = new Intent();
                intent.setClass(mainActivity.appContext, ReserveListActivity.class);
                // startActivityForResult is called on the activity with request code 100, so the
                // result goes to MainActivity rather than this fragment.
                mainActivity.startActivityForResult(intent, 100);
            }
        });
        floatingButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Release or cancel restores the highlight tint and any other action gets the
                // background tint; returning false lets the click listener still fire.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                    motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    FabUtils.applyTint(LibraryCategoryFragment.this.context, com.example.pubushow.R.color.action_bar_hightlight, floatingButton);
                }
                else
                {
                    FabUtils.applyTint(LibraryCategoryFragment.this.context, com.caldenor.library.R.color.background_action_bar, floatingButton);
                }
                return false;
            }
        });
        magazinePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only finger release or cancel decides the app bar state; returning false leaves
                // the pager's own scrolling untouched.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                        motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    // Collapse the app bar once it is scrolled far enough up
                    if (appBar.getTop() < (-MainApp.dp(22)))
                    {
                        appBar.setExpanded(false);
                    }
                    else
                    {
                        // Otherwise, including a top of exactly -dp(22), the bar expands again.
                        appBar.setExpanded(true);
                    }
                }
                return false;
            }
        });
        magazinePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restores the button fully visible at full scale and opacity and gives it a new
                // ScrollAwareFABBehavior, so every page change starts from the same button state.
                floatingButton.setVisibility(View.VISIBLE);
                ViewPropertyAnimatorCompat animatorView = ViewCompat.animate(floatingButton);
                animatorView.scaleX(1.0f);
                animatorView.scaleY(1.0f);
                animatorView.alpha(1.0f);
                animatorView.setInterpolator(HomeFragment.fastOutSlowIn);
                animatorView.withLayer();
                // Clearing the listener keeps an earlier animation's listener from running when
                // this one ends.
                animatorView.setListener(null);
                animatorView.start();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
                layoutParams.setBehavior(new ScrollAwareFABBehavior(LibraryCategoryFragment.this.context, null));
                floatingButton.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Hide the button while the pager is being dragged
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                {
                    floatingButton.setVisibility(View.GONE);
                }
                else
                {
                    // Any other state value shows the button again, with the same restore as in onPageSelected.
                    floatingButton.setVisibility(View.VISIBLE);
                    ViewPropertyAnimatorCompat animatorView = ViewCompat.animate(floatingButton);
                    animatorView.scaleX(1.0f);
                    animatorView.scaleY(1.0f);
                    animatorView.alpha(1.0f);
                    animatorView.setInterpolator(HomeFragment.fastOutSlowIn);
                    animatorView.withLayer();
                    animatorView.setListener(null);
                    animatorView.start();
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) floatingButton.getLayoutParams();
                    layoutParams.setBehavior(new ScrollAwareFABBehavior(LibraryCategoryFragment.this.context, null));
                    floatingButton.setLayoutParams(layoutParams);
                }
            }
        });
        // A non-empty shared cache skips the network and builds the pager right away; only an
        // empty cache triggers a load.
        if (MainApp.instance.categoryDetails.size() == 0)
        {
            loadCategories();
        }
        else
        {
            if (this.pagerAdapter == null)
            {
                this.pagerAdapter = new MagazinePagerAdapter(
                        getChildFragmentManager(), context, appBarTouchListener);
            }
            this.magazinePager.setAdapter(this.pagerAdapter);
            this.tabLayout.setViewPager(this.magazinePager);
        }
    }

    @SuppressWarnings("unchecked")
    public class CategoryListTask extends MapAsyncTask {
        /**
         * Stays null unless doInBackground ran the getCategory request.
         */
        public Result<LibraryCategoryListBean> result;
        public Map<String, String> params = new HashMap<>();

        @Override
        public Boolean doInBackground(Map<String, String>... objects) {
            HashMap<String, String> params = (HashMap<String, String>) objects[0];
            // The copy is kept so onPostExecute reads the same taskName that chose the work.
            this.params = (HashMap<String, String>) params.clone();
            boolean success = false;

            try {
                String taskName = this.params.get("taskName");
                if (taskName.equals("getCategory")) {
                    result = LibraryApi.getInstance().getCategories(MainApp.crashTag);
                }
                // success is true even for an unknown task name, which leaves result null;
                // onPostExecute checks the name first, so that null is not read.
                success = true;
            } catch (Exception e) {
                ErrorLogger.logError("catch exception!! 295");
                ErrorLogger.logException(context, e);
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean object) {
            Boolean issuccess = object;
            super.onPostExecute(issuccess);
            String taskName = this.params.get("taskName");

            // The progress bar set by loadCategories is hidden whatever the outcome.
            progressBar.setVisibility(View.GONE);
            int statusCode = NetworkClient.statusCode;
            int retryCount = NetworkClient.retryCount;
            // The error view follows the shared last HTTP status code, not this task's result: any
            // status other than 200 shows it.
            ViewUtils.setVisibleOrGone(statusCode != 200, unconnectView);
            unconnectView.updateUnConnectMessage();

            if (taskName.equals("getCategory") && issuccess && this.result.isSuccess()) {
                CategoryListDetail[] categories = this.result.getResultBean().getData();
                if (categories != null && categories.length > 0) {
                    for (CategoryListDetail category : categories) {
                        // Categories are keyed by id, so a repeated id keeps the last one;
                        // existing entries not in this reply remain.
                        MainApp.instance.categoryDetails.put(category.getId(), category);
                    }
                }
                if (pagerAdapter == null) {
                    // getChildFragmentManager needs an attached fragment, so a reply arriving
                    // after detach stops here, leaving the cache filled but no adapter.
                    if (!isAdded()) {
                        return;
                    }
                    pagerAdapter = new MagazinePagerAdapter(
                            getChildFragmentManager(), context, appBarTouchListener);
                }
                // An adapter kept from an earlier view is attached without the isAdded check.
                magazinePager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(magazinePager);
            }
        }
    }

    public final void loadCategories() {
        // The progress bar shown here is hidden again in CategoryListTask.onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("taskName", "getCategory");
        // Each call starts its own task, so repeated retries can run requests side by side.
        new CategoryListTask().runTask(params);
    }
}
