/*
 * Drives a home screen made of a banner carousel laid over a RecyclerView grid with optional
 * digest, buffet, retail and media sections. onViewCreated creates an executor and submits
 * BannerLoadTask and DataLoadTask; these fill the banner and book fields off the UI thread and
 * post work back that calls buildItemList, refreshAdapterData and refreshPager. buildItemList
 * flattens the sections into displayItems and records each section's header and first-item
 * positions. BookAdapter uses those positions as array offsets, and the scroll listener uses them
 * to move the pager, tabs and floating title. Banners are padded at both ends so the pager can
 * wrap.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BannerResultBean;
import com.caldenor.network.beans.CampaginBean;
import com.caldenor.network.beans.sub.BannerDetail;
import com.caldenor.network.beans.sub.QueryResultDetail;
import com.caldenor.view.ExtendedViewPager;
import com.caldenor.view.PubuGridLayoutManager;
import com.support.floatactionbutton.ScrollAwareFABBehavior;

import app.account.LoginManager;
import app.banner.AutoScrollHandler;
import app.banner.BannerPagerAdapter;
import app.banner.DurationScroller;
import app.cache3.ObjectHolder;
import app.click.ViewTagUtils;
import account.PriceFormatter;
import app.store.DigestAdapter;
import app.download2.ImageDownloader;
import app.access.EventHub;
import app.redeem.ViewInflater;
import app.trends.TrendItem;
import app.network.DomainProvider;
import app.player.VideoShowManager;
import app.bookcase6.ViewColors;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.DeviceUtils;
import app.util.AppUtilsKt;
import app.util.ImageLoader;
import app.util.PermissionTool;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most state lives in public fields that the loader tasks read and write directly. For example,
 * DataLoadTask sets the book arrays and counts, and applyBanners sets banners and
 * bannerImageViews.
 */
public class MainFragment extends HomeFragment {

  public static final int DEFAULT_INDEX = 0;
  public View rootView;
  public CampaginBean campaign = null;
  public FloatingActionButton fab;
  public TextView fabBadge;
  public RecyclerView recyclerView;
  public TextView tv;
  public PubuGridLayoutManager layoutManager;
  public ImageView buffetImage;
  public BookAdapter bookAdapter;
  /**
   * Filled by DataLoadTask only from non-empty responses. They are null until the first successful
   * load, which updateEmptyState treats as still loading.
   */
  public QueryResultDetail[] buffetBooks;
  public QueryResultDetail[] retailBooks;
  public QueryResultDetail[] mediaBooks;
  /**
   * Each count equals the length of its array when set. It decides whether buildItemList adds the
   * section, and fillBookInfo uses it to bound offsets.
   */
  public int buffetCount = 0;
  public int retailCount = 0;
  public int mediaCount = 0;
  public int digestCount = 0;
  /**
   * Padded copy of the fetched banners with two extra entries at each end, so its length is the
   * source count plus 4. Null or empty makes computeBannerHeight return 0.
   */
  public BannerDetail[] banners;

  public RelativeLayout tabsLayout;
  public ExtendedViewPager bannerPager;
  public SwipeRefreshLayout swipeRefresh;
  public FrameLayout rootLayout;
  public DigestUnconnectView digestUnconnectView;
  public ProgressBar progressBar;
  public LayoutInflater layoutInflater;
  /**
   * Replaced as a whole by DataLoadTask; its size decides whether buildItemList adds the digest
   * section.
   */
  public ArrayList<TrendItem> digestItems = new ArrayList<>();
  /**
   * Pixel height shared by the header row, the banner pager and the tabs' top margin; 0 collapses
   * the banner area.
   */
  public int bannerHeight = 0;
  /**
   * Cleared the first time the header row is bound before data arrives. While it is still true,
   * UiUpdateTask posts a scroll to the top.
   */
  public boolean topPanelPending = true;
  public boolean dataLoaded = false;
  public Toolbar toolbar;

  /**
   * The handler holds the fragment only through a WeakReference; refreshPager sends it message 1
   * after 5 seconds.
   */
  public AutoScrollHandler autoScrollHandler = new AutoScrollHandler(new WeakReference<>(this));
  /**
   * Created in onViewCreated and shut down in onDestroyView, and every async loader submits here.
   * Calling a loader before onViewCreated finds it null; after shutdown, new submissions are
   * rejected with RejectedExecutionException.
   */
  public ExecutorService executor;
  public ImageDownloader imageDownloader = new ImageDownloader();
  /**
   * One ImageView per padded banner entry, rebuilt by applyBanners and wrapped in a new
   * BannerPagerAdapter by refreshPager.
   */
  public ArrayList<ImageView> bannerImageViews = new ArrayList<>();

  /**
   * DataLoadTask passes cacheBuffet with the retail request and cacheMedia with the media request
   * to RetailApi.getRecommendedBooks.
   */
  public String cacheBuffet = "B";
  public String cacheMedia = "M";

  /**
   * Set in onCreateView. On e-ink screens paging is turned off, pages use ScrollTransformer, and
   * banner images are decoded directly and then revealed by bannerRevealRunnable.
   */
  public boolean isEinkScreen = false;

  @Override
  public void onCreate(Bundle bNew) {
    super.onCreate(bNew);

    // The login flag is true only when the stored access token is non-empty; a missing key reads
    // as "" and counts as logged out.
    SharedPreferences settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
    String token = settings.getString("accessToken", "");
    isLogin = !"".equals(token);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle bSavedInstanceState) {

    BugReportLogger.log("MainFragment", "onCreateView");
    // context must be set before setupViews, which reads it throughout.
    context = getActivity();
    layoutInflater = inflater;

    bookListType = 0;

    // Must be known before setupViews, which picks the pager's paging and transformer by it.
    isEinkScreen = getActivity() != null && (DeviceUtils.isEinkScreen(getActivity()));

    // The root FrameLayout survives view destruction. Later onCreateView calls return the same
    // tree and only refresh the status icons instead of inflating again.
    if (rootLayout == null) {
      rootLayout = new FrameLayout(context);
      setupViews();
    } else {
      updateStatusIcons();
    }

    // Added on every onCreateView and removed in onDestroyView, keeping one registration per view
    // lifetime.
    EventHub.getInstance().visibilityListeners.add(visibilityListener);
    return rootLayout;
  }

  @Override
  public void onActivityCreated(Bundle bSavedInstanceState) {
    super.onActivityCreated(bSavedInstanceState);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The whole view tree is rebuilt because spans, banner height and pager margins all depend on
    // orientation and screen size.
    MainApp.instance.computeLayoutSizes();

    computeBannerHeight();
    setupViews();
    // Queued rather than run directly, so it runs after this configuration callback returns.
    recyclerView.postDelayed(new PagerAutoScrollTask(this), 0);
    // setupViews created a new bannerPager with no adapter, so the banner pages must be bound
    // again.
    refreshPager();
  }

  @Override
  public void onResume() {
    super.onResume();
    bookListType = 0;

    // The cart badge shows the size of the list held in ObjectHolder, and a null or empty list
    // hides both the button and the badge. Example: three entries show "3".
    ArrayList bs = (ArrayList) ObjectHolder.getInstance().first;
    if (bs != null) {
      if (bs.size() == 0) {
        fab.setVisibility(View.GONE);
        fabBadge.setVisibility(View.GONE);
      } else {
        fab.setVisibility(View.VISIBLE);
        fabBadge.setVisibility(View.VISIBLE);
        fabBadge.setText("" + bs.size());
      }
    } else {
      fab.setVisibility(View.GONE);
      fabBadge.setVisibility(View.GONE);
    }

    // Reapplies the cart button's position and its scroll-aware behavior on every resume.
    if (fab != null && fabBadge != null) {
      VideoShowManager.INSTANCE.updateFabPosition(context, fab, fabBadge, false, false);

      CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
      fabParams.setBehavior(new ScrollAwareFABBehavior(fabBadge));
      fab.setLayoutParams(fabParams);

    }

    IntentFilter f = new IntentFilter();
    f.addAction("finish_reading");
    f.addAction("action_member_state_change");
    // Unregistering first stops a repeated onResume from registering the receiver twice. The
    // platform throws IllegalArgumentException for a receiver that was not registered, and that is
    // ignored on the first call.
    try {
      getActivity().unregisterReceiver(memberReceiver);
    } catch (IllegalArgumentException ignore) {
    }
    getActivity().registerReceiver(memberReceiver, f);
  }

  @Override
  public void onViewCreated(View view, Bundle bSavedInstanceState) {
    super.onViewCreated(view, bSavedInstanceState);

    // A new cached pool is created per view creation; onDestroyView shuts it down.
    executor = Executors.newCachedThreadPool();

    // Banners are requested when absent or empty, with the flag set so the cache may answer.
    if (banners == null) {
      loadBannersAsync(true);
    } else if (banners.length == 0) {
      loadBannersAsync(true);
    }

    // Books are requested when the retail or buffet array is absent or empty; the media array is
    // not checked here.
    if (buffetBooks == null || retailBooks == null) {
      loadBooksAsync(true);
    } else if (retailBooks.length == 0 || buffetBooks.length == 0) {
      loadBooksAsync(true);
    }

    // A one-off single-thread executor runs CampaignLoader. shutdown lets the submitted task
    // finish and then ends the thread.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.submit(new CampaignLoader(this));
    executor.shutdown();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDestroyView() {
    // Any exception while unregistering is ignored, including when onResume never registered the
    // receiver.
    try {
      if (memberReceiver != null) {
        this.getActivity().unregisterReceiver(memberReceiver);
      }
    } catch (Exception ignore) {
    }

    EventHub.getInstance().visibilityListeners.remove(visibilityListener);
    // Shutdown stops new submissions but lets queued tasks run, and those tasks may still write
    // this fragment's fields.
    executor.shutdown();
    super.onDestroyView();
  }

  /**
   * Adapter positions of each section's first item, reset to 1 by buildItemList. The adapter
   * subtracts them from a position to get an array offset.
   */
  public int mediaStart = 0;
  public int bufStart = 0;
  public int digestStart = 0;
  public int rStart = 0;

  /**
   * Adapter positions of each section header. buildItemList does not reset them, so an absent
   * section keeps its previous value.
   */
  public int mSec = 0;
  public int bufSec = 0;
  public int digSec = 0;
  public int rSec = 0;

  /**
   * Builds the list locally and swaps it in at the end, so the adapter never reads a half-built
   * list. Sections run banner, digest (if enabled and non-empty), buffet, retail, media. Example
   * on a phone with no digest, buffetCount 5, retailCount 40 and mediaCount 0: 0 is the banner, 1
   * the buffet header, 2 to 6 buffet books, 7 the retail header, and 8 to 37 thirty retail books,
   * for 38 items.
   */
  public final void buildItemList() {
    rStart = 1;
    bufStart = 1;
    digestStart = 1;
    mediaStart = 1;

    ArrayList<ItemType> localDisplayItems = new ArrayList<>();

    localDisplayItems.add(ItemType.VIEW_PAGER);
    PermissionTool.isChannelExpired("1");

    if (DomainProvider.isBuffetEnabled(context) && digestItems.size() > 0)
      addDigestItems(localDisplayItems);

    addBuffetItems(localDisplayItems);
    addRetailItems(localDisplayItems);
    addMediaItems(localDisplayItems);

    displayItems = localDisplayItems;
  }

  /**
   * Retail section, sized by retailCount (the length of retailBooks).
   */
  public final void addRetailItems(ArrayList<ItemType> list) {
    if (retailCount > 0) {
      // The header position is recorded before the header is added and the first item position
      // after it, so rStart is always rSec + 1.
      rSec = list.size();
      list.add(ItemType.SECTION_HEADER_RETAIL);
      rStart = list.size();

      // XLarge landscape shows at most 28 items; other layouts show at most 30. Example: retailCount = 40
      // gives 28 or 30; retailCount = 12 gives 12.
      int maxItems = 28;

      if (context != null && DeviceUtils.isXLarge(context) && !DeviceUtils.isPortrait(context)) {
        if (retailCount < maxItems) {
          maxItems = retailCount;
        }
      } else {
        maxItems = retailCount;
        if (maxItems >= 30) {
          maxItems = 30;
        }
      }

      for (int i = 0; i < maxItems; i++) {
        list.add(ItemType.ITEM_BOOK_RETAIL);
      }
    }
  }

  /**
   * Media section, sized by mediaCount (the length of mediaBooks). Same 28/30 cap as retail.
   */
  public final void addMediaItems(ArrayList<ItemType> list) {
    if (mediaCount > 0) {
      // Same position bookkeeping as the retail section, applied to the media header and items.
      mSec = list.size();
      list.add(ItemType.SECTION_HEADER_MEDIA);
      mediaStart = list.size();

      int maxItems = 28;

      if (context != null && DeviceUtils.isXLarge(context) && !DeviceUtils.isPortrait(context)) {
        if (mediaCount < maxItems) {
          maxItems = mediaCount;
        }
      } else {
        maxItems = mediaCount;
        if (maxItems >= 30) {
          maxItems = 30;
        }
      }

      for (int i = 0; i < maxItems; i++) {
        list.add(ItemType.ITEM_MEDIA);
      }
    }
  }

  /**
   * Buffet section, sized by buffetCount (the length of buffetBooks). Same 28/30 cap as retail.
   */
  public final void addBuffetItems(ArrayList<ItemType> list) {
    if (buffetCount > 0) {
      // Same position bookkeeping as the retail section, applied to the buffet header and items.
      bufSec = list.size();
      list.add(ItemType.SECTION_HEADER_BUFFET);
      bufStart = list.size();

      int maxItems = 28;

      if (context != null && DeviceUtils.isXLarge(context) && !DeviceUtils.isPortrait(context)) {
        if (buffetCount < maxItems) {
          maxItems = buffetCount;
        }
      } else {
        maxItems = buffetCount;
        if (maxItems >= 30) {
          maxItems = 30;
        }
      }

      for (int i = 0; i < maxItems; i++) {
        list.add(ItemType.ITEM_BOOK_BUFFET);
      }
    }
  }

  /**
   * Adds a header, then large rows (2 on XLarge, otherwise 1) and small rows (4 on XLarge,
   * otherwise 3). The row count does not depend on digestCount; it matches the cap DataLoadTask
   * applies when building digestItems. Large rows get offsets from 0, and small rows continue
   * after them.
   */
  public final void addDigestItems(ArrayList<ItemType> list) {
    if (digestCount > 0) {
      digSec = list.size();
      list.add(ItemType.SECTION_HEADER_DIGEST);
      digestStart = list.size();

      int firstRow = context != null && DeviceUtils.isXLarge(context) ? 2 : 1;

      for (int i = 0; i < firstRow; i++) {
        list.add(ItemType.ITEM_DIGEST_LARGE);
      }

      int maxItems = context != null && DeviceUtils.isXLarge(context) ? 4 : 3;

      for (int i = 0; i < maxItems; i++) {
        list.add(ItemType.ITEM_DIGEST_SMALL);
      }
    }
  }

  /**
   * Scales the 950 by 325 dp banner to the screen width. The ratio is screen pixels over 950 dp in
   * pixels, so the height comes to 325/950 of the width. Example: a 1080 px wide screen gives 369
   * px.
   */
  public final void computeBannerHeight() {
    // banner 圖片為 950 * 325 尺寸，依螢幕寬度等比例換算高度
    final int minWidthDP = 950;
    final int minHeightDP = 325;

    final float ratio = DeviceUtils.getScreenWidth(context) / DeviceUtils.dpToPixelsFloat(context, minWidthDP);
    int viewHeight = (int) (DeviceUtils.dpToPixelsFloat(context, minHeightDP) * ratio);

    // 螢幕大且為landscape 時，縮放不要到整個螢幕
    if (!DeviceUtils.isPortrait(context) && DeviceUtils.isLargeScreen(context)) {
      // 扣掉 interval 後換算圖片放大到螢幕寬度的比例
      final int interval = (int) DeviceUtils.dpToPixelsFloat(context, 40);
      // On a large landscape screen the width is divided by (950 dp minus 40 dp) and then by 1.5.
      // Example: 1920 px wide at density 2 gives 1920 / 1820 / 1.5 ≈ 0.703, which times 650 px is
      // about 457 px.
      final double newRatio = ((double) (DeviceUtils.getScreenWidth(context) /
          (DeviceUtils.dpToPixelsFloat(context, minWidthDP) - interval)) / 1.5);
      // 再把高度也換算過去
      viewHeight = (int) (newRatio * DeviceUtils.dpToPixelsFloat(context, minHeightDP));
    }

    // With no banners the height is 0, which collapses the header row and the pager.
    if (banners == null) {
      bannerHeight = 0;
    } else {
      if (banners.length == 0) {
        bannerHeight = 0;
      } else {
        bannerHeight = viewHeight;
      }
    }
  }

  /**
   * The flag becomes BannerLoadTask's cache switch: true lets cached banners be used.
   */
  public final void loadBannersAsync(final Boolean refresh) {
    executor.submit(new BannerLoadTask(this, refresh));
  }

  /**
   * On becoming visible, repositions the cart button and reattaches its scroll behavior, as
   * onResume does.
   */
  public EventHub.VisibilityListener visibilityListener = new EventHub.VisibilityListener() {
    @Override
    public void onVisibilityChanged(boolean isVisibility) {
      if (isVisibility && fab != null && fabBadge != null) {
        VideoShowManager.INSTANCE.updateFabPosition(context, fab, fabBadge, false, false);

        CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        fabParams.setBehavior(new ScrollAwareFABBehavior(fabBadge));
        fab.setLayoutParams(fabParams);
      }
    }
  };

  /**
   * Each value equals the constant's ordinal, and the adapter maps view types back with
   * values()[viewType]. A new constant must keep value and ordinal equal.
   */
  public enum ItemType {
    VIEW_PAGER(0), SECTION_HEADER_RETAIL(1), SECTION_HEADER_BUFFET(2),
    SECTION_HEADER_DIGEST(3), ITEM_DIGEST_LARGE(4), ITEM_DIGEST_SMALL(5), ITEM_BOOK_BUFFET(6),
    ITEM_BOOK_RETAIL(7), SECTION_HEADER_MEDIA(8), ITEM_MEDIA(9);

    public final int value;

    ItemType(int value) {
      this.value = value;
    }
  }

  /**
   * The flat row model: the index is the adapter position and the element is the row kind.
   */
  public ArrayList<ItemType> displayItems = new ArrayList<>();

  /**
   * On every scroll this enables pull-to-refresh only at the very top. It also moves the banner
   * pager and tabs with the header row, and picks and pushes the floating section title.
   */
  public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
      super.onScrolled(recyclerView, dx, dy);

      int topPos = layoutManager.findFirstVisibleItemPosition();
      int topItemTop = layoutManager.findViewByPosition(topPos).getTop();

      // Pull-to-refresh is allowed only when position 0 is first and its top is exactly 0.
      if (layoutManager.findFirstVisibleItemPosition() != 0 || topItemTop != 0) {
        swipeRefresh.setEnabled(false);
      } else {
        swipeRefresh.setEnabled(true);
      }

      // Takes bannerHeight on the first scroll after setupViews resets it to 0. With no banners it
      // stays 0 and is read again on each scroll.
      if (baseOffset == 0) {
        baseOffset = bannerHeight;
      }

      // Adding and then subtracting baseOffset leaves newTopOffset equal to topItemTop, which is 0
      // or negative as the header row scrolls up.
      int newTopOffset = topItemTop + baseOffset;
      newTopOffset -= baseOffset;

      // While the header row is first and has scrolled no more than baseOffset, the tabs sit just
      // below the visible banner and the pager moves up with the row. Example: bannerHeight 369
      // with the row top at -100 puts the tabs at Y 269 and the pager at Y -100.
      if (layoutManager.findFirstVisibleItemPosition() == 0 && baseOffset + newTopOffset >= 0) {
        if (baseOffset + newTopOffset <= baseOffset) {

          ObjectAnimator tabObjectAnimator = ObjectAnimator.ofFloat(tabsLayout, "Y",
              (new float[] { baseOffset + newTopOffset, baseOffset + newTopOffset }));
          tabObjectAnimator.setDuration(0);
          tabObjectAnimator.start();

          final int pagerRTY = 0;

          ObjectAnimator vpObjectAnimator = ObjectAnimator.ofFloat(bannerPager, "Y",
              (new float[] { pagerRTY + newTopOffset, pagerRTY + newTopOffset }));
          vpObjectAnimator.setDuration(0);
          vpObjectAnimator.start();

          return;
        }
      }

      BugReportLogger.log("", "onListScroll ObjectAnimator 2 ");

      // Once past the banner, the tabs are pinned at Y 0 and the pager is moved fully above the
      // screen by its own height.
      ObjectAnimator tabObjectAnimator = ObjectAnimator.ofFloat(tabsLayout, "Y", (new float[] { 0, 0 }));
      tabObjectAnimator.setDuration(0);
      tabObjectAnimator.start();

      ObjectAnimator vpObjectAnimator = ObjectAnimator.ofFloat(bannerPager, "Y",
          (new float[] { -bannerPager.getLayoutParams().height, -bannerPager.getLayoutParams().height }));
      vpObjectAnimator.setDuration(0);
      vpObjectAnimator.start();

      // A section is picked when its first item's top is within one title height below the
      // floating title's top. getItemTop returns 9999 for positions not laid out, so those
      // sections never match. Checks run retail, media, buffet, digest, and the first match wins;
      // with no match, updateSectionTitle decides by position.
      int topHeight = sectionTitleView.getTop();

      int rY = getItemTop(rStart);
      int bY = getItemTop(bufStart);
      int digY = getItemTop(digestStart);
      int mY = getItemTop(mediaStart);
      if (rY - topHeight <= sectionTitleView.getLayoutParams().height) {
        if (retailBooks != null && retailBooks.length > 0) {
          sectionTitleView.setText(R.string.NewBookFeatured);
        }
      } else if (mY - topHeight <= sectionTitleView.getLayoutParams().height) {
        if (mediaBooks != null && mediaBooks.length > 0) {
          sectionTitleView.setText(R.string.yt_Media);
        }
      } else if (bY - topHeight <= sectionTitleView.getLayoutParams().height) {
        if (buffetBooks != null && buffetBooks.length > 0) {
          sectionTitleView.setText(R.string.PubuFeatured);
        }
      } else if (digY - topHeight <= sectionTitleView.getLayoutParams().height) {
        if (digestItems != null && digestItems.size() > 0) {
          sectionTitleView.setText(R.string.AllYouCanScroll);
        }
      } else {
        updateSectionTitle(layoutManager.findFirstVisibleItemPosition());
      }

      // Every header position is checked, so whichever header reaches the floating title pushes it
      // up.
      adjustSectionHeader(MainFragment.this, digSec);
      adjustSectionHeader(MainFragment.this, bufSec);
      adjustSectionHeader(MainFragment.this, rSec);
      adjustSectionHeader(MainFragment.this, mSec);
    }
  };

  /**
   * Returns the top of the laid-out view at a position. When that position has no view it returns
   * 9999, which fails every title comparison in the scroll listener.
   */
  public final int getItemTop(int position) {
    if (layoutManager.findViewByPosition(position) != null) {
      return layoutManager.findViewByPosition(position).getTop();
    }
    return 9999;
  }

  /**
   * A position before a section's header belongs to the section above it. Without a digest section
   * the order is buffet, retail, media; with one, digest comes first. Example: with rSec 7,
   * position 4 picks the buffet title.
   */
  public final void updateSectionTitle(final int positionInList) {
    if (!DomainProvider.isBuffetEnabled(context) || digestItems.size() <= 0) {
      PermissionTool.isChannelExpired("1");

      if (positionInList < rSec) {
        if (buffetBooks != null && buffetBooks.length > 0) {
          sectionTitleView.setText(R.string.PubuFeatured);
        }
      } else if (positionInList < mSec) {
        if (retailBooks != null && retailBooks.length > 0) {
          sectionTitleView.setText(R.string.NewBookFeatured);
        }
      } else {
        if (mediaBooks != null && mediaBooks.length > 0) {
          sectionTitleView.setText(R.string.yt_Media);
        }
      }
    } else {
      PermissionTool.isChannelExpired("1");

      if (positionInList < bufSec) {
        if (digestItems != null && digestItems.size() > 0) {
          sectionTitleView.setText(R.string.AllYouCanScroll);
        }
      } else if (positionInList < rSec) {
        if (buffetBooks != null && buffetBooks.length > 0) {
          sectionTitleView.setText(R.string.PubuFeatured);
        }
      } else if (positionInList < mSec) {
        if (retailBooks != null && retailBooks.length > 0) {
          sectionTitleView.setText(R.string.NewBookFeatured);
        }
      } else {
        if (mediaBooks != null && mediaBooks.length > 0) {
          sectionTitleView.setText(R.string.yt_Media);
        }
      }
    }
  }

  /**
   * The page the e-ink reveal logic is tracking; 2 is the first real banner after the padding.
   */
  public int bannerIndex = 0;

  /**
   * Rebinds the pager to the current bannerImageViews and starts at position 2, since positions 0
   * and 1 are padding copies. On e-ink screens, that page's image is revealed after 100 ms. The
   * method ends by refreshing the list adapters so the header row is rebound with the new
   * bannerHeight.
   */
  public final void refreshPager() {
    computeBannerHeight();
    BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(bannerImageViews);

    this.bannerPager.setAdapter(bannerPagerAdapter);

    if (bannerPager.getAdapter() != null) {
      bannerPager.getAdapter().notifyDataSetChanged();
    }

    // The jump is made without animation, so the padding pages are never shown when the pager
    // opens.
    bannerPager.setCurrentItem(2, false);

    if (isEinkScreen) {
      bannerIndex = 2;
      if (bannerImageViews.size() > 2
          && bannerPager.getAdapter() != null
          && bannerPager.getAdapter() instanceof BannerPagerAdapter) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) bannerPager.getAdapter();
        if (adapter.images.size() > 2) {
          adapter.images.get(2).postDelayed(bannerRevealRunnable, 100);
        }
      }
    }

    // 5 秒後觸發自動切換圖片
    autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
    refreshAdapterData();
  }

  /**
   * Rebuilds the whole view tree from the layout on the first onCreateView and on every
   * configuration change, clearing rootLayout's old views first. The row list is built and the
   * adapter attached before sectionTitleView is looked up. rootView is added to rootLayout last.
   */
  public final void setupViews() {
    if (rootLayout != null) {
      rootLayout.removeAllViews();
    }

    ActivityManager.MemoryInfo memInfo = null;
    rootView = layoutInflater.inflate(com.caldenor.apt.priviren.R.layout.main_fragment, null, false);
    digestUnconnectView = rootView.findViewById(com.caldenor.apt.priviren.R.id.unconnect_view);
    this.appBar = rootView.findViewById(com.example.pubushow.R.id.appbar);
    mainButton = rootView.findViewById(com.example.pubushow.R.id.btnMenu);
    searchButton = rootView.findViewById(com.example.pubushow.R.id.btnSearch);
    myContentButton = rootView.findViewById(com.example.pubushow.R.id.btnBookCase);
    titleText = rootView.findViewById(com.example.pubushow.R.id.txtTitle);
    backButton = rootView.findViewById(com.example.pubushow.R.id.btnBack);
    EditText searchKeywordEdit = rootView.findViewById(com.example.pubushow.R.id.editSearchKeyword);
    recyclerView = rootView.findViewById(com.caldenor.apt.priviren.R.id.gridView);
    progressBar = rootView.findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
    toolbar = rootView.findViewById(com.example.pubushow.R.id.toolbar);
    buffetImage = rootView.findViewById(com.caldenor.apt.priviren.R.id.imgBuffet);

    bindClickListeners();

    int contentCount = 0;
    int paddngCount = 0;
    // 2 is the landscape orientation constant; in landscape the screen height stands in for the
    // content width.
    if (context.getResources().getConfiguration().orientation != 2) {
      contentCount = MainApp.instance.screenWidth;
      paddngCount = MainApp.dp(20);
    } else {
      contentCount = MainApp.instance.screenHeight;
      paddngCount = MainApp.dp(20);
    }
    int columnCount = (contentCount - paddngCount) / (MainApp.dp(320));

    computeBannerHeight();

    this.bannerPager = rootView.findViewById(com.caldenor.apt.priviren.R.id.viewpager);
    // Keeps pages up to 99 positions away attached instead of destroying them.
    this.bannerPager.setOffscreenPageLimit(99);
    // With no activity, or on an e-ink screen, swiping is turned off and pages use
    // ScrollTransformer. Otherwise ScaleFadeTransformer is used and a DurationScroller is
    // installed.
    if (getActivity() == null || isEinkScreen) {
      this.bannerPager.setPagingEnabled(false);
      this.bannerPager.setPageTransformer(true, new ScrollTransformer());
    } else {
      // On large landscape screens the page margin is negative: a quarter of the screen width plus
      // 25 dp, so neighbouring pages overlap. Example: 1920 px wide at density 2 gives -(480 + 50)
      // = -530 px.
      if (DeviceUtils.isLargeScreen(context) && !DeviceUtils.isPortrait(context)) {
        final float halfScreenWidth = DeviceUtils.getScreenWidth(context) / 4;
        final float marginOffset = DeviceUtils.dpToPixelsFloat(context, 25);
        this.bannerPager.setPageMargin(-1 * (int) (marginOffset + halfScreenWidth));
      }
      this.bannerPager.setPageTransformer(true, new ScaleFadeTransformer());

      // Replaces ViewPager's field mScroller with a DurationScroller by reflection. If the field is
      // missing or not writable the error is printed and the default stays.
      try {
        Field mField = ViewPager.class.getDeclaredField("mScroller");
        mField.setAccessible(true);
        DurationScroller mScroller = new DurationScroller(this.bannerPager.getContext());
        mField.set(this.bannerPager, mScroller);
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }

    this.bannerPager.addOnPageChangeListener(new BannerPagerChangeListener(this));

    this.swipeRefresh = rootView.findViewById(com.caldenor.apt.priviren.R.id.laySwipe);
    this.swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
        android.R.color.holo_green_light, android.R.color.holo_orange_light);
    this.swipeRefresh.setOnRefreshListener(new RefreshListener(this));

    // Uses 8 spans on XLarge landscape screens and 6 otherwise; DigestSpanSizeLookup decides how
    // many spans each row takes.
    int screenCount;
    if (MainApp.instance.isXLargeScreen
        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      screenCount = 8;
    } else {
      screenCount = 6;
    }

    layoutManager = new PubuGridLayoutManager(MainFragment.class, context, screenCount);
    layoutManager.setSpanSizeLookup(new DigestSpanSizeLookup(this, screenCount));
    // Reset so the scroll listener takes the banner height computed for this layout.
    baseOffset = 0;

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(scrollListener);

    recyclerView.setOnTouchListener(new AppBarTouchListener(this));
    // The row list is built before the adapter is attached, so the first getItemCount already sees
    // the sections.
    buildItemList();
    bookAdapter = new BookAdapter();

    recyclerView.setAdapter(bookAdapter);

    refreshAdapterData();

    // The floating title that the scroll listener retitles and shifts.
    sectionTitleView = rootView.findViewById(com.caldenor.apt.priviren.R.id.fakeTxtSectionTitle);
    sectionTitleView.setVisibility(View.VISIBLE);
    // false keeps the progress bar up while nothing has loaded; UiUpdateTask later passes true.
    updateEmptyState(false);

    digestUnconnectView.setReloadListener(new HideAndRefreshClickListener(this));

    this.tabsLayout = rootView.findViewById(com.caldenor.apt.priviren.R.id.rlTabs);
    this.tabsLayout.setVisibility(View.VISIBLE);
    final RelativeLayout rlBtnRetail = rootView.findViewById(com.caldenor.apt.priviren.R.id.btnRetail);
    rlBtnRetail.setOnClickListener(new RetailClickListener(this));

    final RelativeLayout rlBtnShelves = rootView.findViewById(com.caldenor.apt.priviren.R.id.btnBuffet);
    rlBtnShelves.setOnClickListener(new MixedBuffetClickListener(this));

    TextView txtBuffet = rootView.findViewById(com.caldenor.apt.priviren.R.id.txtBuffet);
    if (DomainProvider.isIssueMode(context)) {
      txtBuffet.setText(R.string.IssueBuffet);
    } else {
      txtBuffet.setText(R.string.BuffetTitle);
    }

    RelativeLayout rlBtnMediumMenu = rootView.findViewById(com.caldenor.apt.priviren.R.id.btnThird);
    ImageView imgMediumMenu = rootView.findViewById(com.caldenor.apt.priviren.R.id.imgThird);
    // When memory is not low, the third button follows the buffet setting. On low memory, or with
    // no activity, it is forced to the digest button and the memory state is logged.
    boolean showDigestButton;
    if (this.getActivity() != null && !DeviceUtils.isLowMemory(this.getActivity())) {
      showDigestButton = DomainProvider.isBuffetEnabled(context);
    } else {
      if (getActivity() != null) {
        BugReportLogger.logToFileAsync(context, "user",
            "setupThirdButton checkIsLowMemory " + DeviceUtils.isLowMemory(this.getActivity()));
      }
      showDigestButton = true;
    }

    if (showDigestButton) {
      rlBtnMediumMenu.setOnClickListener(new DigestButtonListener(this));
      imgMediumMenu.setImageResource(R.drawable.img_index_tab_menu3);

      ImageView imgMediumMenuAnim = rootView.findViewById(com.caldenor.apt.priviren.R.id.imgThirdAnim);
      imgMediumMenuAnim.setVisibility(View.VISIBLE);

      if (getActivity() != null) {
        ActivityManager actManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
      }
      // The highlight animation starts unless the system reports low memory; with no activity,
      // memInfo stays null and the animation starts.
      if (memInfo == null || !memInfo.lowMemory) {
        imgMediumMenuAnim.setBackgroundResource(com.caldenor.apt.priviren.R.drawable.mainpage_digest_highlight_anim);
        AnimationDrawable ad = (AnimationDrawable) imgMediumMenuAnim.getBackground();
        ad.start();
      }
    } else {
      rlBtnMediumMenu.setOnClickListener(new SubscribedCheckClickListener(this));
      imgMediumMenu.setImageResource(R.drawable.img_index_tab_menu3_library);
    }

    TextView txtMediumMenu = rootView.findViewById(com.caldenor.apt.priviren.R.id.txtThird);
    if (DomainProvider.isBuffetEnabled(context)) {
      txtMediumMenu.setText(R.string.AllYouCanScroll);
    } else {
      txtMediumMenu.setText(R.string.menu_library);
    }

    updateStatusIcons();

    fab = rootView.findViewById(com.caldenor.apt.priviren.R.id.fab);
    fabBadge = rootView.findViewById(com.caldenor.apt.priviren.R.id.fabBadge);
    CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
    fabParams.setBehavior(new ScrollAwareFABBehavior(fabBadge));
    fab.setLayoutParams(fabParams);

    fab.setImageResource(R.drawable.btn_shoppingcart);
    fab.setOnClickListener(new ShoppingCartClickListener(this));
    fab.setOnTouchListener(new FabTouchListener(this));

    // Same badge rule as onResume.
    ArrayList bs = (ArrayList) ObjectHolder.getInstance().first;
    if (bs != null) {
      if (bs.size() == 0) {
        fab.setVisibility(View.GONE);
        fabBadge.setVisibility(View.GONE);
      } else {
        fab.setVisibility(View.VISIBLE);
        fabBadge.setVisibility(View.VISIBLE);
        fabBadge.setText("" + bs.size());
      }
    } else {
      fab.setVisibility(View.GONE);
      fabBadge.setVisibility(View.GONE);
    }

    // Points the inherited handler and viewPager fields at the auto-scroll handler and the newly
    // found pager.
    this.handler = autoScrollHandler;
    this.viewPager = this.bannerPager;

    if (this.rootLayout != null) {
      this.rootLayout.addView(rootView);
    }

    searchButton.setOnClickListener(new SearchClickListener(this));
    ViewColors.setBackgroundGreen(context, toolbar);
    buffetImage.setImageResource(R.drawable.icon_index_gt_menu2);
  }

  /**
   * When isChannelExpired("1") returns true, both icons are set on without checking login.
   * Otherwise they are on only for status 1, a logged-in member whose stored permission is not
   * "0". They are off for a logged-out user or for permission "0".
   */
  public final void updateStatusIcons() {
    ImageView imgBuffet = rootView.findViewById(com.caldenor.apt.priviren.R.id.imgSubscribedBuffet);
    ImageView imgRetail = rootView.findViewById(com.caldenor.apt.priviren.R.id.imgSubscribedThird);

    if (!PermissionTool.isChannelExpired("1")) {
      Context ctx = context;
      SharedPreferences sharedPreferences = ctx.getSharedPreferences("setting", 0);
      // 1: 已登入且 permission 不為 "0", 2: 已登入且 permission 為 "0", 3: 未登入
      int memberStatus = LoginManager.getInstance().hasLoginInfo(ctx)
          ? (Objects.equals(sharedPreferences.getString("permission", "0"), "0") ? 2 : 1)
          : 3;
      if (memberStatus != 1) {
        imgBuffet.setImageResource(R.drawable.img_status_off);
        imgRetail.setImageResource(R.drawable.img_status_off);
        return;
      }
    }
    imgBuffet.setImageResource(R.drawable.img_status_on);
    imgRetail.setImageResource(R.drawable.img_status_on);
  }

  /**
   * With digest enabled and no digest items, the caller's flag decides: true hides the bar.
   * Otherwise the bar shows only while all three book arrays are null. Example: a load that
   * fetched only buffet books hides the bar.
   */
  public final void updateEmptyState(boolean isTableEmpty) {
    if (digestItems.size() == 0 && DomainProvider.isBuffetEnabled(context)) {
      if (isTableEmpty) {
        setLoading(false);
      } else {
        setLoading(true);
      }
    } else if (buffetBooks == null && retailBooks == null && mediaBooks == null) {
      setLoading(true);
    } else {
      setLoading(false);
    }
  }

  /**
   * Submits a DataLoadTask with the flag as its cache switch. It needs the executor created in
   * onViewCreated.
   */
  public final void loadBooksAsync(final Boolean refresh) {
    executor.submit(new DataLoadTask(this, refresh));
  }

  /**
   * Points the card adapter at the current digestItems again, because DataLoadTask replaces that
   * list rather than filling it, then notifies both adapters. Does nothing before setupViews
   * creates bookAdapter.
   */
  public final void refreshAdapterData() {
    if (bookAdapter != null) {
      final DigestAdapter cardAdapter = bookAdapter.cardAdapter;
      cardAdapter.trendsList = bookAdapter.outer().digestItems;
      cardAdapter.notifyDataSetChanged();
      bookAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Showing only changes a GONE bar, so an INVISIBLE bar stays invisible; hiding always sets GONE.
   */
  public final void setLoading(Boolean isLoading) {
    if (isLoading) {
      if (progressBar.getVisibility() == View.GONE) {
        progressBar.setVisibility(View.VISIBLE);
      }
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Downloads the image into the cache folder, and the callback skips a null path or a destroyed
   * activity. On e-ink screens the view stays hidden until bannerRevealRunnable shows it, and the
   * file is decoded directly. A missing file falls back to a downsampled placeholder resource.
   * Otherwise Glide loads the image with full disk caching, no animation and a
   * BannerFailureListener attached.
   */
  public void loadImage(final Activity activity, final String cacheFolderPath, final String imageUrl,
      final ImageView imageView) {
    imageDownloader.downloadImage(imageUrl, cacheFolderPath, new ImageDownloader.NextTask() {
      @Override
      public void onResult(final String transferUrl) {
        if (transferUrl != null && !activity.isDestroyed()) {
          if (isEinkScreen) {
            imageView.setVisibility(View.INVISIBLE);

            HashMap<String, String> infoEventData = new HashMap<String, String>();
            ArrayList<String> featuredList = new ArrayList<String>();

            Resources resources = activity.getResources();

            String fileName = transferUrl;
            String hint = "ExampleCo";

            Bitmap bitmap = null;
            BugReportLogger.logError(hint, "BitmapTool::FileToBitmap  Enter");

            File myFile = new File(fileName);

            BitmapFactory.Options options = new BitmapFactory.Options();

            if (myFile.exists()) {
              bitmap = BitmapFactory.decodeFile(fileName);
            } else {
              options.inSampleSize = 10;
              bitmap = BitmapFactory.decodeResource(resources, R.drawable.white, options);
            }

            imageView.setImageBitmap(bitmap);

          } else {
            RequestBuilder request = Glide.with(activity).asDrawable().load(transferUrl);
            request = (RequestBuilder) ((RequestBuilder) request.dontAnimate()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            request.listener(new BannerFailureListener(MainFragment.this, imageView, activity, cacheFolderPath, imageUrl));
            request.into(imageView);
          }
        }
      }
    });
  }

  /**
   * Inner adapter over displayItems, so every bind reads the fragment's live fields. Row kinds
   * come from displayItems, and positions become array offsets by subtracting the section start
   * fields.
   */
  public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built over the digestItems list that exists at construction; refreshAdapterData later swaps
     * in the current list.
     */
    public DigestAdapter cardAdapter = new DigestAdapter(digestItems, context, getActivity());

    final MainFragment outer() {
      return MainFragment.this;
    }

    public BookAdapter() {
      final Handler mainHandler = new Handler();
    }

    /**
     * The analytics event carries the book's category path and one of three fixed labels chosen by
     * the flags: retail personal, retail public or buffet public. Media clicks pass isRetail true
     * and so use a retail label.
     */
    public void trackClick(Context context, boolean isRetail, boolean isPersonal, String title,
        String categoryId) {
      final String id = CategoryManager.getInstance().getCategoryPath(categoryId);
      if (isRetail && isPersonal) {
        AnalyticsTracker.getInstance().sendEvent(context, id, "零售推薦 - 個人化", title);
      } else if (isRetail) {
        AnalyticsTracker.getInstance().sendEvent(context, id, "零售推薦 - 公用", title);
      } else {
        AnalyticsTracker.getInstance().sendEvent(context, id, "飽讀推薦 - 公用", title);
      }
    }

    @Override
    public int getItemCount() {
      return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
      return displayItems.get(position).value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The view type is the row kind's value, which equals its ordinal, so values()[viewType]
      // maps it back. Retail, buffet and media books share one layout, as do the four section
      // headers.
      switch (ItemType.values()[viewType]) {
        case VIEW_PAGER: {
          View view = ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.main_header, parent, false);
          return new HeaderViewHolder(view);
        }
        case SECTION_HEADER_RETAIL:
          return new SectionViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.main_section, parent, false));
        case SECTION_HEADER_BUFFET:
          return new SectionViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.main_section, parent, false));
        case SECTION_HEADER_DIGEST:
          return new SectionViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.main_section, parent, false));
        case ITEM_DIGEST_LARGE:
          return new DigestAdapter.ArticleViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.digest_article_item, parent, false),
              DigestAdapter.ArticleItemType.TOP_PAGE_LARGE);
        case ITEM_DIGEST_SMALL:
          return new DigestAdapter.FavoriteViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.digest_article_favorite_item,
                  parent, false));
        case ITEM_BOOK_BUFFET:
          return new BookViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.ez_book, parent, false));
        case ITEM_BOOK_RETAIL:
          return new BookViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.ez_book, parent, false));
        case SECTION_HEADER_MEDIA:
          return new SectionViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.main_section, parent, false));
        case ITEM_MEDIA:
          return new BookViewHolder(
              ViewInflater.inflate2(parent, com.caldenor.apt.priviren.R.layout.ez_book, parent, false));
        default:
          return null;
      }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
      public View fakeViewPager;

      public HeaderViewHolder(View v) {
        super(v);
        this.fakeViewPager = v.findViewById(com.caldenor.apt.priviren.R.id.fakeViewPager);
      }
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
      public RelativeLayout zone;
      public ImageView cover;
      public ImageView epubBadge;
      public TextView title;
      public TextView action;
      public TextView originalPrice;
      public LinearLayout shadow;

      public BookViewHolder(View v) {
        super(v);
        this.zone = v.findViewById(com.caldenor.apt.priviren.R.id.rlBookZone);
        this.cover = v.findViewById(com.caldenor.apt.priviren.R.id.imgBook);
        this.epubBadge = v.findViewById(com.caldenor.apt.priviren.R.id.imgEpub);
        this.title = v.findViewById(com.caldenor.apt.priviren.R.id.txtBookTitle);
        this.action = v.findViewById(com.caldenor.apt.priviren.R.id.txtBookAction);
        this.originalPrice = v.findViewById(com.caldenor.apt.priviren.R.id.txt_origin_price);

        this.shadow = v.findViewById(com.caldenor.apt.priviren.R.id.llAlbumShadow);
      }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
      public TextView sectionTitle;

      public SectionViewHolder(View v) {
        super(v);
        this.sectionTitle = v.findViewById(com.caldenor.apt.priviren.R.id.txtSectionTitle);
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int positionInList) {
      // Round-trips through value and ordinal, giving the row kind stored at this position.
      ItemType itemType = ItemType.values()[displayItems.get(positionInList).value];

      switch (itemType) {
        case VIEW_PAGER:
          ViewGroup.LayoutParams fakeViewPagerLayoutParams = ((HeaderViewHolder) viewHolder).fakeViewPager
              .getLayoutParams();
          // The placeholder row and the real pager both get bannerHeight, so the placeholder
          // reserves the pager's space in the list.
          fakeViewPagerLayoutParams.height = bannerHeight;

          ViewGroup.LayoutParams viewPagerLayoutParams = bannerPager.getLayoutParams();
          viewPagerLayoutParams.height = bannerHeight;

          // On the first bind before data arrives, the tabs are placed bannerHeight below the top
          // and hidden; UiUpdateTask shows them once data loads.
          if (topPanelPending && !dataLoaded) {
            RelativeLayout.LayoutParams tabLayoutParam = (RelativeLayout.LayoutParams) tabsLayout
                .getLayoutParams();
            tabLayoutParam.topMargin = bannerHeight;
            tabsLayout.setLayoutParams(tabLayoutParam);
            tabsLayout.setVisibility(View.INVISIBLE);
            topPanelPending = false;
          }
          break;
        case SECTION_HEADER_RETAIL:
          ((SectionViewHolder) viewHolder).sectionTitle.setText((R.string.NewBookFeatured));
          break;
        case SECTION_HEADER_BUFFET:
          ((SectionViewHolder) viewHolder).sectionTitle.setText((R.string.PubuFeatured));
          break;
        case SECTION_HEADER_DIGEST:
          ((SectionViewHolder) viewHolder).sectionTitle.setText(R.string.AllYouCanScroll);
          break;
        case ITEM_DIGEST_LARGE: {
          final DigestAdapter cardAdapter2 = this.cardAdapter;
          // Digest offsets count from digestStart. Example on a phone with digestStart 2: the
          // large row at 2 gets offset 0, and the small rows at 3 to 5 get offsets 1 to 3.
          int offset = positionInList - digestStart;
          DigestAdapter.ArticleViewHolder holder = (DigestAdapter.ArticleViewHolder) viewHolder;
          cardAdapter2.resetImageLayout(offset, holder);
          cardAdapter.bindArticle(positionInList - digestStart, holder);
          break;
        }
        case ITEM_DIGEST_SMALL: {
          // The recycled small row is made visible and its image is cleared before binding.
          final DigestAdapter.FavoriteViewHolder holder = (DigestAdapter.FavoriteViewHolder) viewHolder;
          holder.itemView.setVisibility(View.VISIBLE);
          holder.articleImage.setImageBitmap(null);
          cardAdapter.bindFavorite(positionInList - digestStart, holder);
          break;
        }
        case ITEM_BOOK_BUFFET: {
          // Example: with bufStart 2, position 4 shows buffetBooks[2].
          int offset = positionInList - bufStart;
          fillBookInfo((BookViewHolder) viewHolder, 1, offset);
          break;
        }
        case ITEM_BOOK_RETAIL: {
          int offset = positionInList - rStart;
          fillBookInfo((BookViewHolder) viewHolder, 2, offset);
          break;
        }
        case SECTION_HEADER_MEDIA:
          ((SectionViewHolder) viewHolder).sectionTitle.setText((R.string.yt_Media));
          break;
        case ITEM_MEDIA: {
          int offset = positionInList - mediaStart;
          fillBookInfo((BookViewHolder) viewHolder, 15, offset);
          break;
        }
        default:
          break;
      }
    }

    // category: 1 飽讀、2 零售、15 影音
    public final void fillBookInfo(BookViewHolder holder, int category, final int bookOffset) {
      // Resets the recycled holder first: empty cover and title, hidden original price, default
      // sizes and cover. Rows whose offset is out of range or whose entry is null keep this blank
      // look. Any category other than 1, 2 or 15 leaves bookInfo null and returns at the end.
      QueryResultDetail bookInfo = null;
      holder.cover.setImageBitmap(null);
      holder.title.setText("");
      holder.originalPrice.setVisibility(View.GONE);

      holder.cover.getLayoutParams().width = MainApp.instance.contentWidth;
      holder.cover.getLayoutParams().height = MainApp.instance.contentHeight;
      holder.zone.getLayoutParams().width = MainApp.instance.contentWidth;
      holder.shadow.getLayoutParams().width = MainApp.instance.contentWidth;

      holder.cover.setImageResource(R.drawable.default_book);
      if (category == 2) {

        // Offsets at or past retailCount have no book; the holder keeps its default cover.
        if (bookOffset < retailCount) {
          bookInfo = outer().retailBooks[bookOffset];
          if (bookInfo != null) {
            ImageLoader.loadUrlWithStorageCheckStrict(context, bookInfo.getCoverImageUrl(), holder.cover,
                R.drawable.default_book);
            holder.cover.setBackgroundColor(0);

            // The click handler reads the offset back from this tag rather than from the bound
            // value.
            holder.zone.setTag("" + bookOffset);

            holder.zone.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                int clickedBookOffset = ViewTagUtils.getTagPosition(v);
                QueryResultDetail detail = outer().retailBooks[clickedBookOffset];

                // A retail click is logged as personal when the book is marked recommended.
                trackClick(v.getContext(), true, detail.isRecommend(), detail.getTitle(),
                    detail.getCategoryId());

                MainActivity mainActivity = (MainActivity) getActivity();
                // The 2 passed here is the same retail code this method uses for its category.
                mainActivity.openBookDetail(2, "1", detail.getCategoryId(),
                    detail.getProductId(), detail.getMagazineSeries(),
                    detail.getMagazineId());
              }
            });
            holder.action.setText(PriceFormatter.formatDetailPrice(context, bookInfo));
            PriceFormatter.bindPriceLabel(
                getActivity(),
                holder.zone,
                holder.originalPrice,
                holder.action,
                bookInfo.getPrice(),
                bookInfo.getPaperPrice());
          }

        } else {
          return;
        }

      } else if (category == 15) {
        if (bookOffset < mediaCount) {
          bookInfo = outer().mediaBooks[bookOffset];

          if (bookInfo != null) {
            String type = bookInfo.getType();

            ImageView cover = holder.cover;
            RelativeLayout zone = holder.zone;
            // Media covers are square, contentWidth on both sides. The zone gets new wrap-content
            // params with a 12 dp top margin, replacing the width set above.
            cover.getLayoutParams().width = MainApp.instance.contentWidth;
            cover.getLayoutParams().height = MainApp.instance.contentWidth;
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtilsKt.dpToPx(12, context), 0, 0);
            zone.setLayoutParams(params);
            zone.requestLayout();

            // The shadow shows only for type "7"; type "6" and every other type hide it.
            if (!type.equals("6")) {
              if (!type.equals("7")) {
                holder.shadow.setVisibility(View.INVISIBLE);
              } else {
                holder.shadow.setVisibility(View.VISIBLE);
              }
            } else {
              holder.shadow.setVisibility(View.INVISIBLE);
            }

            // Falls back to the large cover URL when the normal cover URL is null.
            String url = bookInfo.getCoverImageUrl() == null ? bookInfo.getLargeCoverImageUrl()
                : bookInfo.getCoverImageUrl();
            ImageLoader.loadUrlWithStorageCheckStrict(context, url, holder.cover,
                R.drawable.default_pubushow_cover);
            holder.cover.setBackgroundColor(0);

            holder.zone.setTag("" + bookOffset);

            holder.zone.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                int clickedBookOffset = ViewTagUtils.getTagPosition(v);
                QueryResultDetail detail = outer().mediaBooks[clickedBookOffset];

                trackClick(v.getContext(), true, detail.isRecommend(), detail.getTitle(),
                    detail.getCategoryId());

                // Opens MediaDetailActivity for a result with request code 100. It passes the
                // product id, the type, channel "1" and list type 2.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                  MainActivity activity = (MainActivity) getActivity();
                  String productId = detail.getProductId();
                  String mediaType = detail.getType();
                  detail.getPublisher();

                  Intent intent = new Intent(activity, MediaDetailActivity.class);
                  intent.putExtra("productId", productId);
                  intent.putExtra("type", mediaType);
                  intent.putExtra("channelId", "1");
                  intent.putExtra("bookListType", 2);
                  activity.startActivityForResult(intent, 100);
                }
              }
            });
            holder.action.setText(PriceFormatter.formatDetailPrice(context, bookInfo));
            PriceFormatter.bindPriceLabel(
                getActivity(),
                holder.zone,
                holder.originalPrice,
                holder.action,
                bookInfo.getPrice(),
                bookInfo.getPaperPrice());

          }
        } else {
          return;
        }
      } else if (category == 1) {
        if (bookOffset < buffetCount) {
          bookInfo = outer().buffetBooks[bookOffset];

          if (bookInfo != null) {
            ImageLoader.loadUrlWithStorageCheckStrict(context, bookInfo.getCoverImageUrl(), holder.cover,
                R.drawable.default_book);
            holder.cover.setBackgroundColor(0);

            holder.zone.setTag("" + bookOffset);

            holder.zone.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                int clickedBookOffset = ViewTagUtils.getTagPosition(v);

                QueryResultDetail detail = outer().buffetBooks[clickedBookOffset];

                trackClick(v.getContext(), false, false, detail.getTitle(), detail.getCategoryId());

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.openBookDetail(1, "1", detail.getCategoryId(),
                    detail.getProductId(), detail.getMagazineSeries(),
                    detail.getMagazineId());

              }
            });

            // The action reads as "read" when logged in and isChannelExpired("1") returns true,
            // and as "subscribe" otherwise.
            if (LoginManager.getInstance().hasLoginInfo(context) && PermissionTool.isChannelExpired("1"))
              holder.action.setText(R.string.actionRead);
            else
              holder.action.setText(R.string.subscribeBuffet);
          }
        } else {
          return;
        }
      }

      // A null here means the entry at the offset was null or the category was not 1, 2 or 15;
      // title and epub badge then stay reset.
      if (bookInfo == null) {
        return;
      }

      // The epub badge shows only when the file type contains "epub".
      if (bookInfo.getFileType() != null && bookInfo.getFileType().contains("epub")) {
        holder.epubBadge.setVisibility(View.VISIBLE);
      } else {
        holder.epubBadge.setVisibility(View.GONE);
      }

      holder.title.setText(bookInfo.getTitle());
    }

  }

  /**
   * Pushes the floating section title up as a real header reaches it. If the header at this
   * position is laid out, and its top is below the title's top and at or above its bottom, the
   * title shifts up by the overlap; otherwise it is put back at 0. Example: a title at top 0 with
   * height 48 and a header top of 30 gives a shift of -18 px.
   */
  public static void adjustSectionHeader(MainFragment fragment, int index) {
    if (fragment.layoutManager.findViewByPosition(index) != null) {
      int imgY = fragment.layoutManager.findViewByPosition(index).getTop();
      int txtTop = fragment.sectionTitleView.getTop();
      int txtBottom = fragment.sectionTitleView.getTop() + fragment.sectionTitleView.getLayoutParams().height;
      if (imgY > txtTop && imgY <= txtBottom) {
        TranslateAnimation an = new TranslateAnimation(0, 0, -Math.abs(txtBottom - imgY),
            -Math.abs(txtBottom - imgY));
        an.setFillAfter(true);
        an.setDuration(0);
        fragment.sectionTitleView.startAnimation(an);

      } else {
        TranslateAnimation an = new TranslateAnimation(0, 0, 0, 0);
        an.setFillAfter(true);
        an.setDuration(0);
        fragment.sectionTitleView.startAnimation(an);
      }
    }
  }

  /**
   * The banner height the scroll listener measures from; 0 means it has not yet been taken.
   */
  public int baseOffset;
  public TextView sectionTitleView;

  public boolean isLogin;
  /**
   * Registered in onResume for two actions, but only "action_member_state_change" is acted on. It
   * refreshes the status icons, reloads campaigns, and fetches the book lists again unless the
   * intent type is "intent_type_autologin".
   */
  public BroadcastReceiver memberReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String data = intent.getType();

      BugReportLogger.log("", " onReceive action = " + action);

      if (action.equals("action_member_state_change")) {
        updateStatusIcons();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new CampaignLoader(MainFragment.this));
        executor.shutdown();
        if (data != null && data.equals("intent_type_autologin")) {
          return;
        }
        // Lists cached before the change are stale, so they are fetched again.
        loadBooks(MainFragment.this, false);
      }
    }
  };

  /**
   * The flag is DataLoadTask's cache switch; the receiver passes false so every list is requested
   * again.
   */
  public static void loadBooks(MainFragment owner, Boolean isLogin) {
    owner.executor.submit(new DataLoadTask(owner, isLogin));
  }

  /**
   * Turns a parsed banner result into the padded banners array and one ImageView per entry, then
   * posts DeferredRefresher to the UI thread. It runs on whatever thread delivers the result; for
   * a cache hit in BannerLoadTask that is the executor thread. An empty data array changes
   * nothing.
   */
  public static void applyBanners(MainFragment mainFragment, Result result) {
    int bannerCapacity = 4;
    if (((BannerResultBean) result.getResultBean()).getData().length > 0) {
      BannerDetail[] sourceItems = ((BannerResultBean) result.getResultBean()).getData();
      int sourceLength = sourceItems.length;

      // 頭尾各補兩張，讓 banner 能循環滑動
      mainFragment.banners = new BannerDetail[sourceItems.length + bannerCapacity];

      // The last two sources are copied to the front and the first two to the back. Example:
      // sources A, B, C give B, C, A, B, C, A, B (length 7). A single source A fills all five
      // slots with A.
      if (sourceItems.length == 1) {
        mainFragment.banners[0] = sourceItems[0];
        mainFragment.banners[1] = sourceItems[0];
        mainFragment.banners[sourceItems.length + 2] = sourceItems[0];
        mainFragment.banners[sourceItems.length + 3] = sourceItems[0];
      } else {
        mainFragment.banners[0] = sourceItems[sourceItems.length - 2];
        mainFragment.banners[1] = sourceItems[sourceItems.length - 1];
        mainFragment.banners[sourceItems.length + 2] = sourceItems[0];
        mainFragment.banners[sourceItems.length + 3] = sourceItems[1];
      }

      int offset = 2;
      for (BannerDetail t_temp : sourceItems) {
        mainFragment.banners[offset++] = t_temp;
      }

      // ImageViews are created for padded copies too, so the pager's page count equals
      // banners.length. A reload fills a fresh list, which refreshPager then binds.
      mainFragment.bannerImageViews = new ArrayList<>();
      for (int i = 0; i < mainFragment.banners.length; i++) {
        BannerDetail oneBannerDetail = mainFragment.banners[i];

        // The tag holds the title, the app URL when present (otherwise the web URL), and the
        // 1-based number i % sourceLength + 1. With three sources, indexes 0 to 6 get 1, 2, 3, 1,
        // 2, 3, 1.
        ImageView iv = new ImageView(mainFragment.context);
        if (oneBannerDetail.getAppUrl() != null)
          iv.setTag(com.example.pubushow.R.string.app_name,
              oneBannerDetail.getTitle() + "," + oneBannerDetail.getAppUrl() + "," + (i % sourceLength + 1));
        else
          iv.setTag(com.example.pubushow.R.string.app_name,
              oneBannerDetail.getTitle() + "," + oneBannerDetail.getUrl() + "," + (i % sourceLength + 1));
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // intercept the viewpager touch event if Eink
        if (((mainFragment.getActivity() != null) && mainFragment.isEinkScreen)) {
          iv.setOnTouchListener(new PagerSwipeListener(mainFragment));
        }

        iv.setOnClickListener(new ActionLinkClickListener(mainFragment));
        // Images are loaded only when a cache directory is available, and each BannerImageLoader
        // is posted to the UI thread separately.
        if (((mainFragment.getActivity() != null) && (mainFragment.getActivity().getCacheDir() != null))
            && (mainFragment.getActivity().getCacheDir().getPath() != null)) {
          String cacheFolderPath = mainFragment.getActivity().getCacheDir().getPath();
          FragmentActivity activity = mainFragment.getActivity();
          BannerImageLoader runner = new BannerImageLoader(mainFragment, activity, oneBannerDetail,
              cacheFolderPath, iv);
          mainFragment.getActivity().runOnUiThread(runner);
        }
      }

      if (mainFragment.getActivity() == null) {
        return;
      }

      mainFragment.getActivity().runOnUiThread(new DeferredRefresher(mainFragment));
    }
  }

  /**
   * Sets each page's scrollX to its width times its position, for both signs. Example: a 1000 px
   * page at position -0.5 gets scrollX -500, and at 0.5 gets 500.
   */
  public static class ScrollTransformer implements ViewPager.PageTransformer {

    public ScrollTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
      if (position < 0) {
        view.setScrollX((int) ((view.getWidth()) * position));
      } else if (position > 0) {
        view.setScrollX(-(int) ((view.getWidth() * (-position))));
      } else {
        view.setScrollX(0);
      }
    }
  }

  /**
   * Pages more than one width away are made transparent. Within [-1, 1] the scale never drops
   * below minimumSmallScale, which is 1.0, so every visible page keeps scale 1, zero translation
   * and alpha 1. Example: position 0.4 gives max(1.0, 0.6) = 1.0.
   */
  public class ScaleFadeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

      int pageWidth = page.getWidth();
      int pageHeight = page.getHeight();

      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        page.setAlpha(0);
      } else if (position <= 1) { // [-1,1]

        final float minimumSmallScale = 1.0f;

        float scaleFactor = Math.max(minimumSmallScale, 1 - Math.abs(position));
        float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
        float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
        if (position < 0) {
          page.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
          page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        final float alphaLowerBound = 1.0f;
        page.setAlpha(scaleFactor == minimumSmallScale ? alphaLowerBound : alphaLowerBound
            + (scaleFactor - minimumSmallScale) / (1 - minimumSmallScale) * (1 - alphaLowerBound));

      } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        page.setAlpha(0);
      }
    }

  }

  public boolean pendingFlag = false;

  /**
   * Moves the pager off padding copies onto the matching real pages. Example with seven entries:
   * message 1 at position 1 jumps to 4, the last real banner. Message 2 at 6 jumps to 2 and then
   * moves to 3, and at 5 jumps to 2. Message 3 sets bannerIndex to 3, jumps to 4, then moves back
   * to 3.
   */
  public Handler bannerHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      int index = bannerPager.getCurrentItem();
      switch (msg.what) {
        case 1:
          if (index == 1) {
            // On e-ink screens the pending reveal for the old page is cancelled, and a new one is
            // posted for the new page after 200 ms.
            if (bannerImageViews.size() > bannerIndex && isEinkScreen) {
              bannerImageViews.get(bannerIndex).removeCallbacks(bannerRevealRunnable);
            }

            bannerIndex = banners.length - 3;
            bannerPager.setCurrentItem(bannerIndex, false);

            if (bannerImageViews.size() > bannerIndex && isEinkScreen) {
              bannerImageViews.get(bannerIndex).postDelayed(bannerRevealRunnable, 200);
            }
          }
          break;
        case 2:
          if (index == banners.length - 1) {
            bannerIndex = 2;
            bannerPager.setCurrentItem(2, false);

            // The second move is animated except on e-ink screens.
            bannerPager.setCurrentItem(3, !isEinkScreen);
          } else if (index == banners.length - 2) {
            if (bannerImageViews.size() > bannerIndex && isEinkScreen) {
              bannerImageViews.get(bannerIndex).removeCallbacks(bannerRevealRunnable);
            }

            bannerIndex = 2;
            bannerPager.setCurrentItem(2, false);

            if (bannerImageViews.size() > 2 && isEinkScreen) {
              bannerImageViews.get(2).postDelayed(bannerRevealRunnable, 200);
            }

          }
          break;
        case 3:
          bannerIndex = banners.length - 4;

          bannerPager.setCurrentItem(bannerIndex + 1, false);
          bannerPager.setCurrentItem(bannerIndex, !isEinkScreen);
          break;
      }
    }
  };

  /** Set after the first failed banner image load; BannerFailureListener retries only once. */
  public boolean bannerFailed = false;

  /**
   * Makes the adapter's image at bannerIndex visible, undoing the INVISIBLE set by loadImage on
   * e-ink screens. Does nothing when the index is past the images or the adapter is not a
   * BannerPagerAdapter.
   */
  public Runnable bannerRevealRunnable = new Runnable() {
    @Override
    public void run() {
      if (bannerPager != null && bannerPager.getAdapter() != null && bannerPager.getAdapter() instanceof BannerPagerAdapter) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) bannerPager.getAdapter();
        if (adapter.images.size() <= bannerIndex) {
          return;
        }
        adapter.images.get(bannerIndex).setVisibility(View.VISIBLE);
      }
    }
  };
}
