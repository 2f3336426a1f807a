/*
 * Runs the store tab screen: a view pager of store pages with sliding tabs, a search button and a
 * floating cart button with a badge. The badge shows the size of the list in ObjectHolder's second
 * list holder. The call order matters. onCreateView registers two EventHub listeners and a
 * broadcast receiver, and onDestroyView removes them. onViewCreated sets the context and finds
 * every view. onResume refreshes the badge and, after 500 ms, may jump the pager to page 3 when a
 * media-search flag is set. Pager events, EventHub events and the adapter callback all rebuild the
 * cart button's scroll behavior from the current badge.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.ShoppingCartActivity;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

import app.access.EventHub;
import app.prisaria.listeners.FabUtils;
import app.prisaria.category.CategoryContentType;
import app.bookcase6.ViewColors;
import app.cache3.ObjectHolder;
import app.network.ShowPrefs;
import app.player.VideoShowManager;
import app.store.PopularPagerAdapter;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;

public class RetailFragment extends HomeFragment {
    /**
     * Starts at 0 and is set to 2 in onViewCreated; the search intent sends it as bookListType.
     */
    public int tabType = 0;
    public ShowPrefs sharedPrefsHolder;
    public ViewPager viewPager;
    public PopularPagerAdapter pagerAdapter;
    public FloatingActionButton cartButton;
    public TextView cartBadge;
    public SlidingTabLayout slidingTabs;
    /**
     * Starts true but is overwritten when arguments exist. A bundle without the "fromMenu" key
     * then gives false, so the back button shows.
     */
    public boolean fromMenu = true;
    /**
     * On a visible event the cart button is repositioned and gets a new scroll-aware behavior tied
     * to the badge; a hidden event changes nothing.
     */
    public EventHub.VisibilityListener scrollListener = new EventHub.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible && cartButton != null && cartBadge != null) {
                VideoShowManager.INSTANCE.updateFabPosition(context, cartButton, cartBadge,false, false);
                CoordinatorLayout.LayoutParams  params = (CoordinatorLayout.LayoutParams) cartButton.getLayoutParams();
                params.setBehavior(new ScrollAwareFABBehavior(cartBadge));
                cartButton.setLayoutParams(params);
            }


        }
    };
    /**
     * Same steps as scrollListener, but it passes true as the fourth argument to updateFabPosition
     * and reacts only when the mode is enabled.
     */
    public EventHub.ModeListener fabScrollListener = new EventHub.ModeListener() {
        @Override
        public void onModeChanged(boolean enabled) {
            if (enabled && cartButton != null && cartBadge != null) {
                VideoShowManager.INSTANCE.updateFabPosition(context, cartButton, cartBadge, true, false);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) cartButton.getLayoutParams();
                params.setBehavior(new ScrollAwareFABBehavior(cartBadge));
                cartButton.setLayoutParams(params);
            }
        }
    };
    /**
     * Handed to the pager adapter so store pages can refresh the cart badge. It returns Unit
     * because Kotlin's Function0 must return a value.
     */
    public Function0 cartChangedCallback = new Function0() {
        @Override
        public Object invoke() {
            updateCartBadge();
            return Unit.INSTANCE;
        }
    };
    /**
     * Posted from onResume. It skips when the fragment is detached or the pager is not built, and
     * it clears the flag after the jump, so the jump happens once per setting.
     */
    public Runnable restoreSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || viewPager == null) {
                return;
            }
            if (sharedPrefsHolder != null && sharedPrefsHolder.getPrefs().getBoolean("SP_MEDIA_SEARCH", false)) {
                viewPager.setCurrentItem(3);
                sharedPrefsHolder.setMediaSearch(false);
            }
        }
    };
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    public Handler handler = new Handler();
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits "finish_reading", but only a member state change reloads the
            // pager pages.
            if (intent.getAction().equals("action_member_state_change")) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Needs cartButton and cartBadge from onViewCreated, because the first line uses cartButton
     * directly. A null or empty list hides both; a list of 3 items shows both with the text "3".
     */
    public final void updateCartBadge() {
        cartButton.setImageResource(com.caldenor.library.R.drawable.btn_shoppingcart);
        if (ObjectHolder.getSecondListHolder().first == null || ((ArrayList) ObjectHolder.getSecondListHolder().first).size() == 0) {
            cartButton.setVisibility(View.GONE);
            cartBadge.setVisibility(View.GONE);
        } else {
            cartButton.setVisibility(View.VISIBLE);
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
        }
        // The behavior is replaced after the position update so that hiding on scroll follows the
        // badge's current state.
        if (cartButton != null && cartBadge != null) {
            VideoShowManager.INSTANCE.updateFabPosition(context, cartButton, cartBadge, false, false);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) cartButton.getLayoutParams();
            params.setBehavior(new ScrollAwareFABBehavior(cartBadge));
            cartButton.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These adds are paired with the removes in onDestroyView; skipping those removes would
        // leave listeners that point at a destroyed view.
        EventHub.getInstance().visibilityListeners.add(scrollListener);
        EventHub.getInstance().modeListeners.add(fabScrollListener);
        View view = inflater.inflate(com.caldenor.apt.priviren.R.layout.tab_normal_fragment, container, false);
        sharedPrefsHolder = new ShowPrefs(context);
        IntentFilter filter = new IntentFilter("finish_reading");
        filter.addAction("action_member_state_change");
        if (getActivity() != null) {
            // The receiver is registered only when the fragment is attached, which is why
            // onDestroyView guards the unregister.
            getActivity().registerReceiver(receiver, filter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, as
        // when getActivity() was null at registration. The empty catch covers that case.
        try {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
        EventHub visibilityHub = EventHub.getInstance();
        // Removal is skipped when the list is already empty.
        if (visibilityHub.visibilityListeners.size() > 0) {
            visibilityHub.visibilityListeners.remove(scrollListener);
        }
        EventHub modeHub = EventHub.getInstance();
        if (modeHub.modeListeners.size() > 0) {
            modeHub.modeListeners.remove(fabScrollListener);
        }
        // Cancels a pending search jump so it cannot run after the view is gone.
        handler.removeCallbacks(restoreSearchRunnable);
    }

    @Override
    public void onResume() {
        // The cast assumes the host is always MainActivity and throws ClassCastException under any
        // other activity.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getString(com.caldenor.library.R.string.DrawerStore));
        updateCartBadge();
        // The 500 ms delay lets the pager settle before restoreSearchRunnable may move it to page
        // 3.
        handler.postDelayed(restoreSearchRunnable, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            fromMenu = getArguments().getBoolean("fromMenu");
        }
        // Every later call in this method and in the listeners uses this context.
        context = getActivity();
        BugReportLogger.logToFileAsync(context, "user", "open RetailFragment  ");
        tabType = 2;
        // The adapter receives cartChangedCallback so its pages can refresh the badge, along with
        // the inherited app bar touch listener.
        pagerAdapter = new PopularPagerAdapter(getChildFragmentManager(), context, cartChangedCallback, appBarTouchListener);
        mainButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnMenu);
        searchButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnSearch);
        myContentButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBookCase);
        titleText = (TextView) view.findViewById(com.example.pubushow.R.id.txtTitle);
        backButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBack);
        EditText editSearchKeyword = (EditText) view.findViewById(com.example.pubushow.R.id.editSearchKeyword);
        appBar = (AppBarLayout) view.findViewById(com.example.pubushow.R.id.appbar);
        // Runs only after the buttons above are assigned, since it binds listeners to them.
        bindClickListeners();
        titleText.setText(com.caldenor.library.R.string.DrawerStore);
        // From the menu the menu button shows. Otherwise the back button shows and the menu button
        // turns INVISIBLE, which keeps its layout space so the title does not shift.
        if (fromMenu) {
            mainButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            mainButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        cartButton = (FloatingActionButton) view.findViewById(com.caldenor.apt.priviren.R.id.fab);
        cartBadge = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.fabBadge);
        // The cart button must sit in a CoordinatorLayout for this cast; the behavior hides the
        // button with its badge on scroll.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) cartButton.getLayoutParams();
        params.setBehavior(new ScrollAwareFABBehavior(cartBadge));
        cartButton.setLayoutParams(params);
        cartButton.setImageResource(com.caldenor.library.R.drawable.btn_shoppingcart);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent().setClass(context, ShoppingCartActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        // Tints the button with the highlight color on release or cancel and with the action bar
        // background color during a press. Returning false lets the click listener still fire.
        cartButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    FabUtils.applyTint(context, com.example.pubushow.R.color.action_bar_hightlight, cartButton);
                } else {
                    FabUtils.applyTint(context, com.caldenor.library.R.color.background_action_bar, cartButton);
                }
                return false;
            }
        });
        // The cart shows only when the app has channels, and each pager callback below checks this
        // again.
        if (MainApp.instance.hasChannels()) {
            cartButton.setVisibility(View.VISIBLE);
        } else {
            cartButton.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) view.findViewById(com.caldenor.apt.priviren.R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int mode) {
                // The badge is only shown here when items exist; an empty list leaves its current
                // visibility as it is.
                if (!(ObjectHolder.getSecondListHolder().first == null || ((ArrayList) ObjectHolder.getSecondListHolder().first).size() == 0)) {
                    cartBadge.setVisibility(View.VISIBLE);
                    cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
                }
                if (MainApp.instance.hasChannels()) {
                    cartButton.setVisibility(View.VISIBLE);
                    // Scale and alpha go back to 1, so a button that the scroll behavior shrank or
                    // faded reappears on each page change.
                    androidx.core.view.ViewPropertyAnimatorCompat vpa = androidx.core.view.ViewCompat.animate(cartButton);
                    vpa.scaleX(1);
                    vpa.scaleY(1);
                    vpa.alpha(1);
                    vpa.setInterpolator(fastOutSlowIn);
                    vpa.withLayer();
                    vpa.setListener(null);
                    vpa.start();
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) cartButton.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = lp.getBehavior();
                    // The current behavior gets d() called before the new behavior, tied to the
                    // badge, replaces it.
                    if (behavior != null) {
                        ((ScrollAwareFABBehavior) behavior).d();
                    }
                    lp.setBehavior(new ScrollAwareFABBehavior(cartBadge));
                    cartButton.setLayoutParams(lp);
                } else {
                    cartButton.setVisibility(View.GONE);
                }
                // Page 3 is the same page that restoreSearchRunnable opens and that search treats
                // as media.
                if (mode == 3) {
                    AnalyticsTracker.getInstance();
                    BugReportLogger.initSettings();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int mode) {
                if (!(ObjectHolder.getSecondListHolder().first == null || ((ArrayList) ObjectHolder.getSecondListHolder().first).size() == 0)) {
                    cartBadge.setVisibility(View.VISIBLE);
                    cartBadge.setText("" + ((ArrayList) ObjectHolder.getSecondListHolder().first).size());
                }
                if (MainApp.instance.hasChannels()) {
                    // Mode 1 is ViewPager.SCROLL_STATE_DRAGGING, so the button and badge hide
                    // while the user drags. Idle and settling bring them back with the same
                    // animation and behavior reset as onPageSelected.
                    if (mode == 1) {
                        cartButton.setVisibility(View.GONE);
                        cartBadge.setVisibility(View.GONE);
                        return;
                    }
                    cartButton.setVisibility(View.VISIBLE);
                    cartBadge.setVisibility(View.VISIBLE);
                    androidx.core.view.ViewPropertyAnimatorCompat vpa = androidx.core.view.ViewCompat.animate(cartButton);
                    vpa.scaleX(1);
                    vpa.scaleY(1);
                    vpa.alpha(1);
                    vpa.setInterpolator(fastOutSlowIn);
                    vpa.withLayer();
                    vpa.setListener(null);
                    vpa.start();
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) cartButton.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = lp.getBehavior();
                    if (behavior != null) {
                        ((ScrollAwareFABBehavior) behavior).d();
                    }
                    lp.setBehavior(new ScrollAwareFABBehavior(cartBadge));
                    cartButton.setLayoutParams(lp);
                    return;
                }
                cartButton.setVisibility(View.GONE);
            }
        });
        slidingTabs = (SlidingTabLayout) view.findViewById(com.caldenor.apt.priviren.R.id.sliding_tabs);
        // Binds the tabs to the pager after its adapter is set, so the tabs can read the pages.
        slidingTabs.setViewPager(viewPager);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 searches books and media with no category extra. Page 3 searches media
                // with category "1001". Every other page searches books with an empty category.
                // The result goes to the activity, not to this fragment.
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                intent.putExtra("bookListType", tabType);
                intent.putExtra("channelId", searchQuery);
                String channelId = searchQuery;
                intent.putExtra("channelName", "");
                intent.putExtra("channelIconUrl", "");
                int selectedPosition = viewPager.getCurrentItem();
                if (selectedPosition == 0) {
                    intent.putExtra("searchContentType", CategoryContentType.BOOK_AND_MEDIA);
                } else if (selectedPosition != 3) {
                    intent.putExtra("categoryId", "");
                    intent.putExtra("searchContentType", CategoryContentType.BOOK);
                } else {
                    intent.putExtra("categoryId", "1001");
                    intent.putExtra("searchContentType", CategoryContentType.MEDIA);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
        // The tab strip and the toolbar get the same green background.
        ViewColors.setBackgroundGreen(context, slidingTabs);
        ViewColors.setBackgroundGreen(context, view.findViewById(com.example.pubushow.R.id.toolbar));
    }
}
