/*
 * Library tab screen with a ViewPager of BuffetPagerAdapter pages, sliding tabs, a collapsing app
 * bar and a floating button that opens SubscribeChannelActivity. A broadcast receiver registered
 * in onCreateView and unregistered in onDestroyView refreshes the pages when member state changes.
 * onViewCreated wires the views, reads the fromMenu argument and installs touch and page
 * listeners. These listeners share the fab, appBar and pager fields and keep the fab hidden on
 * page 3 or while a page is dragged. onResume, which follows view creation, sets the title and the
 * fab icon for bookListType 3.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.prisaria.listeners.FabUtils;
import app.bookcase6.UiStyles;
import app.store.BuffetPagerAdapter;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import java.util.Objects;

public class LibraryFragment extends HomeFragment {
    public FloatingActionButton fab;
    public ViewPager buffetPager;
    public SlidingTabLayout tabLayout;
    public BuffetPagerAdapter pagerAdapter;
    /**
     * Defaults to true, so with no arguments at all the menu button is shown instead of back.
     */
    public boolean fromMenu = true;
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // finish_reading broadcasts also arrive here but change nothing; only a member state
            // change makes the pager refresh its pages.
            if (action.equals("action_member_state_change")) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter("finish_reading");
        intentFilter.addAction("action_member_state_change");
        // Registration happens each time the view is created and pairs with the unregister in
        // onDestroyView, so the receiver listens only while the view exists.
        getActivity().registerReceiver(stateReceiver, intentFilter);
        return inflater.inflate(R.layout.tab_normal_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregister receiver safely
        try {
            if (stateReceiver != null) {
                getActivity().unregisterReceiver(stateReceiver);
            }
        } catch (Exception e) {
            // ignore
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getString(com.caldenor.library.R.string.BuffetTitle));
        // bookListType is already 3 here, because onViewCreated sets it before onResume runs.
        UiStyles.setFabIcon(fab, bookListType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bundle.getBoolean returns false for a missing key, so arguments without fromMenu lead to
        // the back button.
        if (getArguments() != null) {
            fromMenu = getArguments().getBoolean("fromMenu");
        }

        context = getActivity();
        bookListType = 3;

        Objects.requireNonNull(AnalyticsTracker.getInstance());
        BugReportLogger.initSettings();
        String userAction = "user";
        BugReportLogger.logToFileAsync(context, userAction, "open pubulibrary");

        // The adapter is created once and reused when the view is recreated; it receives the app
        // bar touch listener.
        if (pagerAdapter == null) {
            pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), context, appBarTouchListener);
        }

        mainButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnMenu);
        searchButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnSearch);
        myContentButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBookCase);
        titleText = (TextView) view.findViewById(com.example.pubushow.R.id.txtTitle);
        backButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBack);
        EditText editSearchKeyword = (EditText) view.findViewById(com.example.pubushow.R.id.editSearchKeyword);
        appBar = (AppBarLayout) view.findViewById(com.example.pubushow.R.id.appbar);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        buffetPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        bindClickListeners();

        titleText.setText(com.caldenor.library.R.string.menu_library);

        // When opened from the menu, the menu button shows; otherwise the menu button keeps its
        // layout space but is invisible and back is shown.
        if (fromMenu) {
            mainButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            mainButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SubscribeChannelActivity.class);
                getActivity().startActivityForResult(intent, 100);
            }
        });

        // While pressed, the fab is tinted with the action bar background colour, and on release
        // or cancel the highlight colour returns. Returning false lets the click listener still
        // fire.
        fab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    FabUtils.applyTint(context, com.example.pubushow.R.color.action_bar_hightlight, fab);
                } else {
                    FabUtils.applyTint(context, com.caldenor.library.R.color.background_action_bar, fab);
                }
                return false;
            }
        });

        buffetPager.setAdapter(pagerAdapter);
        // Up to five pages on each side of the current one are kept alive, so switching tabs does
        // not rebuild them.
        buffetPager.setOffscreenPageLimit(5);

        buffetPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release the app bar snaps. A top more than MainApp.dp(22) above zero,
                    // such as -30 dp, collapses it, while -10 dp expands it again. Returning false
                    // keeps normal paging.
                    if (appBar.getTop() < -MainApp.dp(22)) {
                        appBar.setExpanded(false);
                    } else {
                        appBar.setExpanded(true);
                    }
                }
                return false;
            }
        });

        buffetPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page except index 3 shows the fab with a scale and fade-in animation and a
                // new ScrollAwareFABBehavior. Page 3 hides the fab and removes the behavior after
                // calling its d method.
                if (buffetPager.getCurrentItem() != 3) {
                    fab.setVisibility(View.VISIBLE);
                    androidx.core.view.ViewPropertyAnimatorCompat scaleX = androidx.core.view.ViewCompat.animate(fab);
                    scaleX.scaleX(1.0f);
                    scaleX.scaleY(1.0f);
                    scaleX.alpha(1.0f);
                    scaleX.setInterpolator(fastOutSlowIn);
                    scaleX.withLayer();
                    scaleX.setListener(null);
                    scaleX.start();

                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    layoutParams.setBehavior(new ScrollAwareFABBehavior(context, null));
                    fab.setLayoutParams(layoutParams);
                } else {
                    fab.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                    if (behavior != null) {
                        ((ScrollAwareFABBehavior) behavior).d();
                    }
                    layoutParams.setBehavior(null);
                    fab.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the fab hides during a drag. It
                // comes back when the pager settles or goes idle, unless page 3 is current.
                if (state == 1) {
                    fab.setVisibility(View.GONE);
                } else if (buffetPager.getCurrentItem() != 3) {
                    fab.setVisibility(View.VISIBLE);
                    androidx.core.view.ViewPropertyAnimatorCompat scaleX = androidx.core.view.ViewCompat.animate(fab);
                    scaleX.scaleX(1.0f);
                    scaleX.scaleY(1.0f);
                    scaleX.alpha(1.0f);
                    scaleX.setInterpolator(fastOutSlowIn);
                    scaleX.withLayer();
                    scaleX.setListener(null);
                    scaleX.start();

                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    layoutParams.setBehavior(new ScrollAwareFABBehavior(context, null));
                    fab.setLayoutParams(layoutParams);
                } else {
                    fab.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                    if (behavior != null) {
                        ((ScrollAwareFABBehavior) behavior).d();
                    }
                    layoutParams.setBehavior(null);
                    fab.setLayoutParams(layoutParams);
                }
            }
        });

        // The tabs are attached last, after the pager already has its adapter and listeners.
        tabLayout.setViewPager(buffetPager);
    }
}
