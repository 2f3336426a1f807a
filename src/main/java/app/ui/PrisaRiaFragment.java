/*
 * Drives a store home screen made of a toolbar, a membership floating action button, sliding tabs
 * over a content ViewPager of store pages, and an optional looping banner carousel. onViewCreated
 * wires the views, derives bannerHeight from the screen size, registers stateReceiver and starts
 * BannerLoadTask. That task reads banners from a cache or the API, pads them into a wrap-around
 * array, builds image views and calls initBanners to install the adapter and queue auto-scrolling.
 * The onScroll listener shifts the banner, tabs and content pager to collapse or expand the
 * header, and scrollPositions keeps one saved offset per tab. memberState, read from shared
 * preferences, decides the button's visibility and click target.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;
import com.caldenor.prisaria.view.ZoomOutPageTransformer;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.library.R;
import com.caldenor.member.LoginType;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BannerResultBean;
import com.caldenor.network.beans.sub.BannerDetail;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.api.RetailApi;
import app.banner.AutoScrollHandler;
import app.banner.BannerPagerAdapter;
import app.banner.DurationScroller;
import app.prisaria.listeners.FabUtils;
import app.bookcase6.UiStyles;
import app.bookcase6.ViewColors;
import app.access.EventHub;
import app.network.DomainProvider;
import app.player.LayoutCalculator;
import app.player.VideoShowManager;
import app.store.ContentStorePagerAdapter;
import app.text3.PageHelper;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.ViewUtils;
import account.ResultCache;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class PrisaRiaFragment
        extends HomeFragment {


    public FragmentStatePagerAdapter pagerAdapter;
    public FloatingActionButton fab;
    public TextView fabBadge;
    /**
     * 1 means logged in with a permission other than "0", 2 means logged in with permission "0" or
     * with no permission stored, and 3 means no login info. It is set in onViewCreated and again
     * on a member-state broadcast.
     */
    public int memberState;
    /**
     * Stays true when the fragment has no arguments. When true, the menu button is shown and the
     * back button is hidden.
     */
    public boolean fromMenu = true;
    /**
     * Set to the screen width in portrait or the screen height in landscape, minus 20 dp, and used
     * to scale the banner.
     */
    public int screenWidth = 0;

    /**
     * Index 2 is the first real banner, because banners holds two wrap-around copies before it.
     * Message 1 is queued on autoScrollHandler after 5000 ms.
     */
    public static void initBanners(final PrisaRiaFragment f){
        // A new adapter is built over the current bannerViews on every call, so calling this again
        // after the views are rebuilt replaces the old pages.
        f.bannerAdapter = new BannerPagerAdapter(f.bannerViews);
        f.viewPager.setAdapter(f.bannerAdapter);
        f.viewPager.getAdapter().notifyDataSetChanged();
        f.viewPager.setCurrentItem(2);
        f.autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
    }




    /**
     * Builds the tab adapter once and caches it in pagerAdapter. Later calls return the cached
     * adapter and ignore the context they are given.
     */
    public FragmentStatePagerAdapter createTabAdapter(final Context context) {
        if (pagerAdapter == null) {
            FragmentManager fm = getChildFragmentManager();
            ArrayList<ContentStorePagerAdapter.PageInfo> pageInfoList = new ArrayList<ContentStorePagerAdapter.PageInfo>();


            // Only region code 1 gets the extra leading feature tab, so there are five tabs there
            // and four elsewhere. onViewCreated sizes scrollPositions from this count.
            if (ProxyConfig.getRegionCode(context) == 1) {
                ContentStorePagerAdapter.PageInfo info = new ContentStorePagerAdapter.PageInfo();
                info.id = "-1";
                info.title = context.getResources().getString(R.string.tab_buffet_feature);
                info.type = 0;
                pageInfoList.add(info);
            }

            ContentStorePagerAdapter.PageInfo info = new ContentStorePagerAdapter.PageInfo();
            info.id = "-2";
            info.title = context.getResources().getString(R.string.BBCategoryMostRead);
            info.type = 1;
            pageInfoList.add(info);

            ContentStorePagerAdapter.PageInfo magazineInfo = new ContentStorePagerAdapter.PageInfo();
            magazineInfo.id = "3";
            magazineInfo.title = context.getResources().getString(R.string.magazines);
            // The three type-2 tabs share a type and differ only by their id and title.
            magazineInfo.type = 2;
            pageInfoList.add(magazineInfo);

            ContentStorePagerAdapter.PageInfo buffetInfo = new ContentStorePagerAdapter.PageInfo();
            buffetInfo.id = "1";
            buffetInfo.title = context.getResources().getString(R.string.book_buffet);
            buffetInfo.type = 2;
            pageInfoList.add(buffetInfo);

            ContentStorePagerAdapter.PageInfo newspaperInfo = new ContentStorePagerAdapter.PageInfo();
            newspaperInfo.id = "407";
            newspaperInfo.title = context.getResources().getString(R.string.newsPaper);
            newspaperInfo.type = 2;
            pageInfoList.add(newspaperInfo);

            // The same touchListener that is set on contentPager is handed to the adapter.
            pagerAdapter = new ContentStorePagerAdapter(fm, context, pageInfoList, touchListener);
        }
        return pagerAdapter;
    }


    /**
     * Registered in onCreateView and removed in onDestroyView. When the view becomes visible
     * again, it re-places the button like onResume does, but with false as the last flag instead
     * of true.
     */
    public EventHub.VisibilityListener layoutListener = new EventHub.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                if (fab != null && fabBadge != null) {
                    VideoShowManager.INSTANCE.updateFabPosition(context, fab, fabBadge, false, false);

                    // reset the position
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    // A fresh behavior bound to the current badge view replaces whatever behavior
                    // the layout params held before.
                    lp.setBehavior(new ScrollAwareFABBehavior(fabBadge));
                    fab.setLayoutParams(lp);
                }
            }
        }
    };

    /**
     * The app-wide sizes must be recomputed first, because updateBannerLayout reads the screen
     * width and height from MainApp.instance.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MainApp.instance.computeLayoutSizes();
        updateBannerLayout();
    }


    /**
     * The layout depends on whether the store domain has a banner. In the no-banner layout,
     * bannerPager is looked up from a layout built without a banner.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
        if (ProxyConfig.hasBannerInBuffetStore(DomainProvider.getStoreDomain(context))) {
            view = inflater.inflate(com.caldenor.apt.priviren.R.layout.tab_fragment, container, false);
        }else{
            view = inflater.inflate(com.caldenor.apt.priviren.R.layout.tab_fragment_without_banner, container, false);
        }


        EventHub.getInstance().visibilityListeners.add(layoutListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here pairs with the add in onCreateView, so a destroyed view is
        // not repositioned.
        EventHub.getInstance().visibilityListeners.remove(layoutListener);
        try {
            // unregister the receiver
            if (stateReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered. The empty catch absorbs that case, and any other exception, so
                // destroyView always reaches super.
                getActivity().unregisterReceiver(stateReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    public void onResume() {
        super.onResume();
        ((MainActivity) this.getActivity()).setTitle(getString(R.string.BuffetTitle));
        if (fab != null && fabBadge != null) {
            // Unlike layoutListener, this passes true as the last flag when placing the button.
            VideoShowManager.INSTANCE.updateFabPosition(context, fab, fabBadge, false, true);

            // reset the position
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            lp.setBehavior(new ScrollAwareFABBehavior(fabBadge));
            fab.setLayoutParams(lp);
        }
    }

    public void setTitleText() {
        titleText.setText(R.string.BuffetTitle);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        // With arguments present but no "fromMenu" key, getBoolean returns false, so the back
        // button is shown.
        if (getArguments() != null) {
            fromMenu =  getArguments().getBoolean("fromMenu");
        }


        // context has to be assigned here, because createTabAdapter, the analytics call and the
        // preference reads below all use it.
        context = getActivity();

        // view as a book buffet page
        this.bookListType = 1;
        this.pagerAdapter = createTabAdapter(context);

        // analytics
        searchQuery = "1";
        AnalyticsTracker.getInstance().sendScreenView(bookListType, searchQuery);

        // debugging
        BugReportLogger.initSettings();
        // The logged channel id is the same searchQuery value that was just sent to analytics.
        BugReportLogger.logToFileAsync(context, "user", "open prisaria channelId = " + searchQuery);

        mainButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnMenu);
        searchButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnSearch);
        myContentButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBookCase);
        titleText = (TextView) view.findViewById(com.example.pubushow.R.id.txtTitle);
        backButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBack);

        EditText editText = (EditText) view.findViewById(com.example.pubushow.R.id.editSearchKeyword);
        appBar = (AppBarLayout) view.findViewById(com.example.pubushow.R.id.appbar);
        bannerPager = (ViewPager) view.findViewById(com.caldenor.apt.priviren.R.id.viewpager_bannar);

        bindClickListeners();
        setTitleText();
        // handler and viewPager are aliased to autoScrollHandler and bannerPager. As a result,
        // initBanners, which works through viewPager, drives the banner pager.
        handler = autoScrollHandler;
        viewPager = bannerPager;


        if (fromMenu) {
            this.mainButton.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.GONE);
        } else {
            this.mainButton.setVisibility(View.INVISIBLE);
            this.backButton.setVisibility(View.VISIBLE);

        }

        fab = (FloatingActionButton) view.findViewById(com.caldenor.apt.priviren.R.id.fab);
        fabBadge = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.fabBadge);

        UiStyles.setFabIcon(fab, bookListType);

        Context mContext = context;
        // Worked case: a logged-in user with no stored "permission" value falls back to "0", which
        // equals "0", so memberState becomes 2.
        SharedPreferences sharedPref = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (LoginManager.getInstance().hasLoginInfo(mContext)) {
            boolean isFree = PageHelper.areEqual(sharedPref.getString("permission", "0"), "0");
            this.memberState = isFree ? 2 : 1;
        } else {
            this.memberState = 3;
        }

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Activity nowActivity = getActivity();
                if (null != nowActivity) {
                    // Members in state 1 and GT_SSO logins go to the policy check. Everyone else
                    // opens GoogleInAppBillingActivity, started from the activity with request
                    // code 100, so the result is delivered to the activity.
                    if (memberState == 1 || LoginManager.getInstance().accountInfo.loginType == LoginType.GT_SSO) {
                        BaseGlobalActivity.startPolicyCheck(context, getActivity(), false, null);
                    } else {
                        intent.setClass(context, GoogleInAppBillingActivity.class);
                       getActivity().startActivityForResult(intent, 100);
                    }
                }
            }
        });

        fab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The highlight tint is restored when the finger lifts or the gesture is
                // cancelled. Any other action, such as down or move, applies the action-bar
                // background tint instead. Returning false keeps the click listener working.
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    FabUtils.applyTint(context, com.example.pubushow.R.color.action_bar_hightlight, fab);


                } else {
                    FabUtils.applyTint(context, R.color.background_action_bar, fab);

                }


                return false; // pass to parent view
            }
        });




        contentPager = (ViewPager) view.findViewById(com.caldenor.apt.priviren.R.id.viewpager);
        contentPager.setAdapter(pagerAdapter);
        // A limit of 5 is at least the tab count minus one, so every tab page stays alive while
        // switching tabs.
        contentPager.setOffscreenPageLimit(5);
        contentPager.setOnTouchListener(touchListener);

        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Header repositioning on tab change only applies when the store has a banner.
                if (!ProxyConfig.hasBannerInBuffetStore(DomainProvider.getStoreDomain(context))) return;
                // Saves the outgoing tab's offset under the old currentPage and then loads the
                // incoming tab's offset. This requires one entry per tab in scrollPositions, which
                // is filled further down in this method.
                scrollPositions.set(currentPage, scrollOffset);
                currentPage = contentPager.getCurrentItem();
                scrollOffset = scrollPositions.get(contentPager.getCurrentItem());
                appBar.setExpanded(true);
                bannerPager.getLayoutParams().height = bannerHeight;
                // Resets the header to fully expanded: banner at the top, tabs right below it, and
                // content below the tabs.
                bannerPager.setY(0);
                tabLayout.setY(bannerPager.getHeight());
                contentPager.setY(bannerPager.getHeight() + tabLayout.getHeight());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (SlidingTabLayout) view.findViewById(com.caldenor.apt.priviren.R.id.sliding_tabs);
        tabLayout.setViewPager(contentPager);

        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = MainApp.instance.screenWidth - MainApp.dp(20);
        } else {
            screenWidth = MainApp.instance.screenHeight - MainApp.dp(20);
        }
        // Worked example, assuming dp(20)=60, dp(320)=960 and dp(150)=450 with a portrait width of
        // 1080: (1080-60)/960 = 1.0625, so bannerHeight = (int)(450 × 1.0625) = 478. The
        // coefficient is clamped to 1, so the height never drops below dp(150).
        float coefficient = screenWidth / (float) MainApp.dp(320);
        if (coefficient < 1.0f) coefficient = 1.0f;
        bannerHeight = (int) (MainApp.dp(150) * coefficient);




        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_reading");
        filter.addAction("action_member_state_change");
        getActivity().registerReceiver(stateReceiver, filter);


        // Banners are fetched whether or not this store shows them.
        BannerLoadTask bannerLoadTask = new BannerLoadTask();
        bannerLoadTask.execute();
        if(!ProxyConfig.hasBannerInBuffetStore(DomainProvider.getStoreDomain(context)))
        contentPager.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));
        else {

            // On a first creation bannerAdapter is still null, so updateBannerLayout skips its
            // initBanners post. The banners are then installed by the task's onPostExecute
            // instead.
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.getLayoutParams().height = bannerHeight;
            updateBannerLayout();
            bannerPager.addOnPageChangeListener(new BannerPageChangeListener(this));
        }


        // Adds one saved scroll offset per tab, each starting at 0, for onPageSelected to read and
        // write.
        int count = contentPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            scrollPositions.add(0);
        }

        ViewColors.setBackgroundGreen(context, tabLayout);
        ViewColors.setBackgroundGreen(context, view.findViewById(com.example.pubushow.R.id.toolbar));

        // GT member doesn't have to hide fab button whenever he/she login
        ViewUtils.setVisibleOrGone(memberState != 1 || LoginManager.getInstance().accountInfo.loginType == LoginType.GT_SSO, fab);
    }

    public final void updateBannerLayout() {
        // Computes the same screen coefficient as onViewCreated, then sets a negative page margin
        // so that neighbouring banners overlap the current one.
        bannerPager.setOffscreenPageLimit(99);
        float coefficient;
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            coefficient = (MainApp.instance.screenWidth - MainApp.dp(20)) / (float) MainApp.dp(320);
        } else {
            coefficient = (MainApp.instance.screenHeight - MainApp.dp(20)) / (float) MainApp.dp(320);
        }
        if (coefficient < 1.0f) coefficient = 1.0f;
        if (MainApp.instance.isLargeScreen) {
            // 設定pageMargin
            if (!MainApp.instance.isXLargeScreen) {
                int scaleWidth = LayoutCalculator.scaleSize(220, MainApp.instance.screenWidth, 2);
                scaleWidth -= MainApp.dp(20);
                scaleWidth = scaleWidth + (MainApp.instance.screenWidth / 2) - MainApp.dp(220);
                bannerPager.setPageMargin(-scaleWidth);
            } else {
                int scaleWidth = LayoutCalculator.scaleSize(400, MainApp.instance.screenWidth, 2);
                scaleWidth -= MainApp.dp(30);
                scaleWidth = scaleWidth + (MainApp.instance.screenWidth / 2) - MainApp.dp(400);
                bannerPager.setPageMargin(-scaleWidth);
            }
        } else {
            // Worked example: with coefficient 1.0625 and dp(70)=210, the margin is (int)223.125 =
            // 223, applied as -223.
            int pageMargin = (int) (MainApp.dp(70) * coefficient);
            bannerPager.setPageMargin(-pageMargin);
        }

        bannerPager.setHorizontalFadingEdgeEnabled(true);
        // The fade length is 20 × coefficient in raw pixels, with no dp conversion; for example,
        // (int)21.25 = 21.
        int fadeLength = (int) (20f * coefficient);
        bannerPager.setFadingEdgeLength(fadeLength);
        ViewPager.PageTransformer pageTransformer = new ZoomOutPageTransformer();
        bannerPager.setPageTransformer(true, pageTransformer);
        try {
            // swap the pager's scroller through reflection
            Field mScroller = ViewPager.class.getDeclaredField("j");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(bannerPager.getContext());
            mScroller.set(bannerPager, scroller);
        } catch (NoSuchFieldException e) {
            // On any of these failures the stack trace is printed and the pager keeps the scroller
            // it already had.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Only when banners were already loaded, for example after a configuration change, is
        // initBanners rerun. It is posted so that it runs after the current call returns on the
        // pager's thread.
        if (bannerAdapter != null)
            bannerPager.post(new Runnable() {
                @Override
                public void run() {
                    initBanners(PrisaRiaFragment.this);
                }
            });
    }

    /**
     * When the finger lifts or the gesture is cancelled, the app bar snaps: if it is more than
     * dp(22) above its start it collapses fully, otherwise it expands. Returning false lets the
     * touched view still handle the event.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (appBar.getTop() < -MainApp.dp(22)) {
                    appBar.setExpanded(false);
                } else {
                    appBar.setExpanded(true);
                }
            }
            return false;
        }
    };

    public class BannerLoadTask extends AsyncTask<Void, Void, Boolean> {
        public final PrisaRiaFragment fragment = PrisaRiaFragment.this;
        public Result<BannerResultBean> result;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                ResultCache<BannerResultBean> cache = new ResultCache<BannerResultBean>(context, DomainProvider.getApiDomain(context), BannerResultBean.class);
                result = cache.getFromCache("mainBanner", 2);


                if (result == null) {
                    boolean[] flag = {true};

                    RetailApi.getInstance().loadBanners(new MainBannerCallback(this, cache, flag));
                    // wait until the callback clears the flag
                    while (flag[0]) ;
                }

                return true;
            } catch (Exception e) {
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Banners are built only when loading returned true, the result succeeded and the data
            // is non-empty.
            if (aBoolean && result.isSuccess() && result.getResultBean().getData().length > 0) {
                BannerDetail[] data = result.getResultBean().getData();


                // two extra banners on each side allow endless looping
                banners = new BannerDetail[data.length + 4];
                // A single banner needs its own branch, because data[data.length - 2] would be
                // index -1. With data [A], banners becomes [A,A,A,A,A].
                if (data.length == 1) {
                    banners[0] = data[0];
                    banners[1] = data[0];
                    banners[data.length + 2] = data[0];
                    banners[data.length + 3] = data[0];
                } else {
                    // With data [A,B,C], banners becomes [B,C,A,B,C,A,B]: the last two items in
                    // front and the first two behind, with the real items at indexes 2 to 4.
                    banners[0] = data[data.length - 2];
                    banners[1] = data[data.length - 1];
                    banners[data.length + 2] = data[0];
                    banners[data.length + 3] = data[1];
                }
                int i = 2;
                for (BannerDetail banner : data) {
                    banners[i] = banner;
                    i++;
                }

                bannerViews.clear();
                for (int index = 0; index < banners.length; index++) {
                    BannerDetail banner = banners[index];
                    ImageView imageView = new ImageView(context);
                    if (banner.getAppUrl() != null) {
                        // The tag is "title,url,n", where n = index % data.length + 1. When an app
                        // URL exists it is used instead of the web URL. For example, index 4 with
                        // three banners gives n = 2.
                        imageView.setTag(com.example.pubushow.R.string.app_name, banner.getTitle() + "," + banner.getAppUrl() + "," + (index % data.length + 1));
                    } else {
                        imageView.setTag(com.example.pubushow.R.string.app_name, banner.getTitle() + "," + banner.getUrl() + "," + (index % data.length + 1));
                    }
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                    imageView.setOnClickListener(new TagActionClickListener(this));
                    // If the activity is gone or destroyed, the view is still added to the list,
                    // just without an image load.
                    if (getActivity() != null && !getActivity().isDestroyed())
                        Glide.with(getActivity()).load(banner.getImageUrl()).dontAnimate().into(imageView);
                    bannerViews.add(imageView);
                }
                initBanners(PrisaRiaFragment.this);
            }
        }
    }


    /**
     * The handler only receives a weak reference to this fragment.
     */
    public AutoScrollHandler autoScrollHandler = new AutoScrollHandler(new WeakReference<>(this));
    public Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Using the padded layout of banners, these cases jump between the wrap-around copies
            // and the real items without animation.
            int current = bannerPager.getCurrentItem();
            switch (msg.what) {
                case 1:
                    if (current == 1) { //不停顿循环左滚动
                        // With seven entries, index 1 (the copy of the last real banner) jumps to
                        // index 4, which is the real last banner.
                        bannerPager.setCurrentItem(banners.length - 3, false);
                    }
                    break;
                default:
                    if (current == banners.length - 2) { //不停顿循环右滚动
                        // With seven entries, index 5 (the copy of the first real banner) jumps to
                        // index 2, which is the real first banner.
                        bannerPager.setCurrentItem(2, false);
                    }
                    break;
            }
        }
    };

    public SlidingTabLayout tabLayout;
    public ViewPager contentPager;
    public ArrayList<Integer> scrollPositions = new ArrayList<>();
    public int currentPage = 0;
    public int bannerHeight = 0;
    /**
     * Set lazily to bannerHeight on the first header update that finds it at 0.
     */
    public int headerOffset;
    /**
     * The running total of dy for the current tab's list. It is swapped with scrollPositions when
     * the tab changes.
     */
    public int scrollOffset = 0;
    public ViewPager bannerPager;
    public BannerDetail[] banners;
    public ArrayList<ImageView> bannerViews = new ArrayList<>();
    public BannerPagerAdapter bannerAdapter;
    public RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        int firstItemTop = 0;
        int lastDy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops with the first item flush at the top and the last movement
            // upward (dy < 0), the header is snapped instantly to fully expanded.
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                if (firstItemTop == 0 && lastDy < 0) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(tabLayout, "Y", tabLayout.getY(), headerOffset);
                    anim.setDuration(0);
                    anim.start();
                    anim = ObjectAnimator.ofFloat(bannerPager, "Y", bannerPager.getY(), 0);
                    anim.setDuration(0);
                    anim.start();
                    anim = ObjectAnimator.ofFloat(contentPager, "Y", contentPager.getY(), headerOffset + tabLayout.getMeasuredHeight());
                    anim.setDuration(0);
                    anim.start();
                }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset = scrollOffset + dy;
            updateHeader(recyclerView, dy);
        }

        private void updateHeader(RecyclerView recyclerView, int dy) {
            lastDy = dy;
            // lastDy is recorded before this check, so onScrollStateChanged sees it even in stores
            // without a banner.
            if(!ProxyConfig.hasBannerInBuffetStore(DomainProvider.getStoreDomain(context)))return;
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
                return;

            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()) == null)
                return;

            firstItemTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition())
                    .getTop();

            if (headerOffset == 0) headerOffset = bannerHeight;
            // lastScroll always equals -scrollOffset. For example, with headerOffset 478 and
            // scrollOffset 100, scaleY is 378, so the tabs sit at Y 378 and the banner at -100.
            // With scrollOffset 600, scaleY is -122 and the header collapses.
            int scaleY = headerOffset - scrollOffset;
            int lastScroll = (0 + headerOffset - scrollOffset - headerOffset);
            if (scaleY < 0) {
                this.collapseHeader(dy);
            } else if (scaleY <= headerOffset) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(tabLayout, "Y", headerOffset + lastScroll, headerOffset + lastScroll);
                anim.setDuration(0);
                anim.start();
                anim = ObjectAnimator.ofFloat(bannerPager, "Y", 0 + lastScroll, 0 + lastScroll);
                anim.setDuration(0);
                anim.start();
                contentPager.setTranslationY(headerOffset + lastScroll + tabLayout.getMeasuredHeight());
                tabCollapsed = false;
            } else {
                this.collapseHeader(dy);
            }
        }

        private void collapseHeader(int dy) {
            // Collapses only when the first item is not flush at the top and the list is moving
            // down (dy > 0). The tabs go to Y 0, the banner moves up by its full height, and the
            // content translation is cleared.
            if (firstItemTop != 0 && dy > 0) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(tabLayout, "Y", 0, 0);
                anim.setDuration(0);
                anim.start();
                anim = ObjectAnimator.ofFloat(bannerPager, "Y", -bannerPager.getLayoutParams().height, -bannerPager.getLayoutParams().height);
                anim.setDuration(0);
                anim.start();
                contentPager.setTranslationY(0);
                tabCollapsed = true;
            }
        }
    };
    public boolean tabCollapsed = false;


    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the member-state action is handled here. It refreshes the tabs and recomputes
            // memberState with the same 1, 2 or 3 rule as onViewCreated, reading preferences from
            // the broadcast's context.
            if (intent.getAction().equals("action_member_state_change")) {
                pagerAdapter.notifyDataSetChanged();

                Context mContext = context;
                SharedPreferences sharedPref = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
                int isMember = LoginManager.getInstance().hasLoginInfo(mContext)
                        ? PageHelper.areEqual(sharedPref.getString("permission", "0"), "0")
                        ? 2 : 1 : 3;
                memberState = isMember;
                // This is the same visibility rule as the end of onViewCreated: the button is
                // hidden only for state 1 without a GT_SSO login.
                boolean shouldVisible = (isMember != 1) || (LoginManager.getInstance().accountInfo.loginType == LoginType.GT_SSO);
                ViewUtils.setVisibleOrGone(shouldVisible, fab);
            }
        }
    };


}
