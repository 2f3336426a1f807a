/*
 * Runs the start-up screen: it shows a splash image, waits for a set of start-up steps to report
 * in, then either shows a pager of full-screen cover ads or opens MainActivity. With a network,
 * onCreate arms a 30 s timer and starts an asynchronous proxy config fetch; without one, it
 * schedules waitAnimateRunnable to open MainActivity after 1 s. Each helper that finishes a step
 * sets its result field and calls tryStartPage, which, once all seven steps are true, posts
 * checkStatus to the UI thread. checkStatus keeps guides for the "android_gt_life" platform with
 * type "HIJACKING", filterByAdTime orders them and drops those over their display frequency, and
 * showAdPages builds the pager; with no ads left, pollRunnable waits until 3 s after start. Every
 * exit goes through gotoMain, which cancels the pending timers, starts MainActivity and finishes
 * this activity.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.splashscreen.SplashScreen;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ShoppingGuideBean;
import com.caldenor.network.beans.ShoppingGuideResult;
import com.caldenor.network.beans.sub.ActionData;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.bookmark.CommonUtils;
import app.prisaria.listeners.DelayedLauncherRunnable;
import app.prisaria.listeners.ImageViewUtils;
import app.prisaria.listeners.LauncherCallback;
import app.prisaria.listeners.LauncherPreDrawListener;
import app.logging.ErrorLogger;
import app.ads.OnboardManager;
import app.bookcase6.ActionRouter;
import app.util.ActivityUtils;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LauncherActivity extends BasePubuActivity {
  /**
   * Opened on the "setting" preferences file at the end of onCreate.
   */
  public SharedPreferences preferences;
  /**
   * Passed through every gotoMain call here as the server_connect_key extra; it starts false, so
   * the 1 s no-network exit reports false unless a helper sets it first.
   */
  public boolean networkConnected = false;
  /**
   * Cached thread pool created in onCreate and shut down and cleared in onDestroy.
   */
  public ExecutorService executor = null;

  /**
   * Posted 1 s after onCreate when no network is available; it opens MainActivity with whatever
   * networkConnected holds at that moment.
   */
  public Runnable waitAnimateRunnable = new Runnable() {
    @Override
    public void run() {
      BugReportLogger.logToFileAsync(LauncherActivity.this, "user",
          "waitAnimateRunnable gotoMain networkConnected " + networkConnected);
      gotoMain(networkConnected);
    }
  };
  /**
   * Created during field initialisation on the main thread, so its callbacks run there; onDestroy
   * removes waitAnimateRunnable from it so the delayed exit cannot fire after the activity is
   * gone.
   */
  public Handler waitHandler = new Handler();

  /**
   * Set to this activity in onCreate; used for the network check, the proxy fetch and the
   * "sharpPreload" preferences in checkStatus.
   */
  public Context launchContext;
  /**
   * Armed in onCreate only when a network is available; cancelProxyTimer removes it once
   * checkStatus finds every step done or gotoMain runs.
   */
  public Runnable proxyTimeoutRunnable = null;
  public Handler proxyTimeoutHandler = null;

  public static final int startPage = 0;
  /**
   * Page index last reported by onPageScrolled; actionClickListener uses it to pick the guide when
   * the action button is pressed.
   */
  public int currentPage;
  /**
   * Null until showAdPages builds it; the Glide load callbacks refresh its pages only once it is
   * set.
   */
  public CoverPagerAdapter coverAdapter;
  public ViewPager adViewPager;
  /**
   * Set up hidden (GONE) in showAdPages; its label follows the selected page.
   */
  public Button actionButton;
  /**
   * Indicator dots for up to ten ad pages; showAdPages shows one per ad and the page listener
   * swaps the current and neighbouring dot images.
   */
  public ImageView page0, page1, page2, page3, page4, page5, page6, page7, page8, page9;

  /**
   * Null until checkStatus builds the filtered list; onConfigurationChanged reruns checkStatus
   * only while it is still null, and the click and page listeners index into it by page number.
   */
  public ArrayList<ShoppingGuideBean> guides;
  /**
   * True when no guide matched the platform and type filter; checkStatus and the back key go
   * straight to MainActivity only when it is set.
   */
  public boolean skipAds = false;

  /**
   * Set only when the pager settles idle while on the last page, and cleared on moving to any
   * other page; onPageScrolled needs it before it leaves the ads automatically.
   */
  public boolean returnedToFirst;
  public boolean onLastPage;
  /**
   * Keeps the automatic exit in onPageScrolled to a single gotoMain call.
   */
  public boolean jumpedToMain;

  /**
   * The response checkStatus reads; tryStartPage copies it from shoppingGuideResult when
   * guideLoaded is true, else from hijackResult.
   */
  public Result<ShoppingGuideResult> shoppingGuideResponse;
  /**
   * Displays-per-period count for the checkAdTime call in progress, as a decimal string; every
   * call that gets past the "0" and "7" checks sets it again.
   */
  public String hijackingDays;
  /**
   * Prefix of the per-advertiser preference key holding the time in ms at which the current
   * display period began.
   */
  public String hijackingDayKey = "hijackingday";
  /**
   * Prefix of the per-advertiser preference key holding how many displays are left in the current
   * period.
   */
  public String hijackingTimesKey = "hijackingday_times";
  /**
   * Drives pollRunnable while the launcher waits out its minimum 3 s when no ad is shown.
   */
  public Handler pollHandler = new Handler();
  // 全部為 true 時才處理導購廣告
  public Boolean stepDone1 = false,
      stepDone2 = false,
      stepDone3 = false,
      stepDone4 = false,
      stepDone5 = false,
      stepDone6 = false,
      stepDone7 = false;
  // Set by the start-up helpers in app.prisaria.listeners; each finished step calls tryStartPage
  // (or its aliases below), which marks stepDone1..7 and runs checkStatus once all seven are done.
  public Context context, mContext, prefContext;
  public ExecutorService executorService;
  /**
   * Field initialisers run in declaration order, so retryRunnable is the same object as
   * waitAnimateRunnable. timeoutRunnable and timeoutHandler are not assigned in this class;
   * gotoMain and onDestroy remove the timeout only when the handler is non-null.
   */
  public Runnable retryRunnable = waitAnimateRunnable, timeoutRunnable;
  public Handler timeoutHandler;
  // LauncherStartRunnable's 15 s timeout is armed only after the server answered.
  public boolean launchTarget = true;
  /**
   * Step results from the start-up helpers; tryStartPage folds them into stepDone1..7, where steps
   * 6 and 7 each accept either of two results.
   */
  public boolean parentControlLoaded, storeUpdated, syncDone, guideLoaded, domainChecked, hijackChecked, mAdStatus;
  /**
   * categoryData counts as done as soon as it is non-null, whatever its value; mDrmStatus is
   * unboxed in tryStartPage, so it must stay non-null.
   */
  public Boolean mDrmStatus = false, categoryData;
  public Result<ShoppingGuideResult> shoppingGuideResult, hijackResult;

  /**
   * Recomputes the seven step flags from the current results and calls prepareDataDone the first
   * time they are all true. The early return makes every later call a no-op, so this path
   * schedules checkStatus once; synchronized keeps two helper threads that finish together from
   * both seeing the last step complete.
   */
  public final synchronized void tryStartPage() {
    if (stepDone1 && stepDone2 && stepDone3 && stepDone4 && stepDone5 && stepDone6 && stepDone7) return;
    stepDone1 = parentControlLoaded; stepDone2 = categoryData != null; stepDone3 = storeUpdated; stepDone4 = syncDone;
    stepDone5 = mAdStatus; stepDone6 = mDrmStatus || domainChecked; stepDone7 = guideLoaded || hijackChecked;
    // Chosen again on each call, so whichever of guideLoaded and hijackChecked holds at the final
    // call decides the response checkStatus uses.
    shoppingGuideResponse = guideLoaded ? shoppingGuideResult : hijackResult;
    if (stepDone1 && stepDone2 && stepDone3 && stepDone4 && stepDone5 && stepDone6 && stepDone7) prepareDataDone();
  }
  /**
   * Aliases the start-up helpers call after their steps; each does exactly what tryStartPage does.
   */
  public final void proceedLaunch() { tryStartPage(); }
  public final void checkStartReady() { tryStartPage(); }
  public final void checkDisclaimer() { tryStartPage(); }
  /**
   * Lets a helper leave straight for MainActivity without waiting for the remaining steps.
   */
  public final void openTarget(boolean isConnectServer) { gotoMain(isConnectServer); }
  /**
   * Wrapped in runOnUiThread so helpers on worker threads can stop the splash animation.
   */
  public final void hideLoading() { runOnUiThread(() -> findViewById(R.id.imgAnimation).clearAnimation()); }
  /**
   * Opens MainActivity on the guide behind the clicked view. The index comes from currentPage for
   * the action button, or from the tag suffix of a page icon, so "coverscreen_icon2" gives "2";
   * any failure while reading it leaves the index at "0".
   */
  public View.OnClickListener actionClickListener =
      new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          String coverScreen = "0";
          try {
            if (v.getId() == R.id.action_button) {
              coverScreen = "" + currentPage;
            } else if (v.getTag().toString().contains("coverscreen_icon")) {
              coverScreen = v.getTag().toString().replace("coverscreen_icon", "");
            }
            BugReportLogger.logWarning("LauncherActivity", "coverScreen = " + coverScreen);
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            // An index outside guides or a bad title is only logged, so the analytics call never
            // stops the click from going on.
            String title = guides.get(Integer.parseInt(coverScreen)).getTitle();
            AnalyticsTracker.getInstance()
                .sendEvent(LauncherActivity.this, "啟動蓋台廣告", "點擊廣告", title);

          } catch (NumberFormatException e) {
            e.printStackTrace();
          } catch (Resources.NotFoundException e) {
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            Uri act = Uri.parse(guides.get(Integer.parseInt(coverScreen)).getAction());

            String actionEven = act.getScheme();
            String productId = act.getHost();

            BugReportLogger.logWarning("", "actionEven = " + actionEven);
            BugReportLogger.logWarning("", "productId = " + productId);

            // An action with no scheme, such as a blank one, ends the click here and the launcher
            // stays open.
            if (actionEven == null) return;

            BugReportLogger.logWarning(
                "",
                "actionData getPrisaRiaChannelId = "
                    + guides.get(Integer.parseInt(coverScreen)).getPrisaRiaChannelId());
            BugReportLogger.logWarning(
                "", "actionData getId = " + guides.get(Integer.parseInt(coverScreen)).getId());

            ActionData actionData = new ActionData();
            actionData.setTitle(guides.get(Integer.parseInt(coverScreen)).getTitle());
            actionData.setAction(actionEven);
            actionData.setChannelId(
                guides.get(Integer.parseInt(coverScreen)).getPrisaRiaChannelId());
            actionData.setPrisaRiaChannelId(
                guides.get(Integer.parseInt(coverScreen)).getPrisaRiaChannelId());
            actionData.setProductId(productId);
            actionData.setNewsId(productId);
            // The host serves as product, news, category and keyword id alike, so one action URI
            // feeds every action type.
            actionData.setCategoryId(productId);
            actionData.setKeywords(productId);
            actionData.setType(guides.get(Integer.parseInt(coverScreen)).getType());
            actionData.setUrl(guides.get(Integer.parseInt(coverScreen)).getAction());
            actionData.setId(guides.get(Integer.parseInt(coverScreen)).getId());
            // The digest id is the piece after the first "//"; an action that has a scheme but no
            // "//" throws here, the catch logs it and the click does nothing.
            actionData.setDigestId(
                guides.get(Integer.parseInt(coverScreen)).getAction().split("//")[1]);

            if (guides.get(Integer.parseInt(coverScreen)).getAction().equals("")) {
              return;
            }

            Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
            intent.putExtra("actionData", actionData);
            intent.putExtra("shopping", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Finishing the launcher keeps back navigation from returning to the ads.
            finish();

          } catch (NumberFormatException e) {
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };

  // 依頻率設定判斷此廣告是否顯示，並記錄顯示時間與剩餘次數
  public final boolean checkAdTime(String hId, String _getADTime) {

    // Codes: "0" always shows and "7" never does; "1", "2" and "3" allow that many displays per
    // one-day period; "4", "5" and "6" allow one display per 2, 3 and 7 days. Example for "2": the
    // first call finds stored time 0, shows and stores count 1; a second call the same day spends
    // it to 0; a third returns false until a day has passed and a new period starts.
    try {

      BugReportLogger.logWarning("", "checkADTime _getADTime = " + _getADTime);
      BugReportLogger.logWarning("", "checkADTime hId = " + hId);

      // 0 代表無限制
      if (_getADTime.equals("0")) {
        return true;
      }
      // 7 代表永遠不顯示
      else if (_getADTime.equals("7")) {
        return false;
      }
      // 2 代表每1天顯示2次
      else if (_getADTime.equals("2") || _getADTime.equals("3")) {
        hijackingDays = _getADTime;
        _getADTime = "1";
      } else {
        hijackingDays = "1";
      }

      // 4 代表每2天顯示1次
      if (_getADTime.equals("4")) {
        _getADTime = "2";
      }
      // 5 代表每3天顯示1次
      if (_getADTime.equals("5")) {
        _getADTime = "3";
      }
      // 6 代表每7天顯示1次
      if (_getADTime.equals("6")) {
        _getADTime = "7";
        hijackingDays = "1";
      }

      // The stored time defaults to 0, so an advertiser seen for the first time always starts a
      // new period; the remaining count defaults to the full count for the code.
      long hijackingTime = CommonBean.tooltip.getLong(hijackingDayKey + hId, 0);
      long hijackingDayTime =
          CommonBean.tooltip.getLong(hijackingTimesKey + hId, Long.parseLong(hijackingDays));

      BugReportLogger.logWarning("", "hijackingTime = " + hijackingTime);
      BugReportLogger.logWarning("", "hijackingDayTime = " + hijackingDayTime);

      long time = System.currentTimeMillis();

      // Positive once more than the interval has passed since the period began; the 24L factor
      // keeps the product in long arithmetic even for long intervals.
      long hTime = time - hijackingTime - (Integer.parseInt(_getADTime) * 24L * 60 * 60 * 1000);

      BugReportLogger.logWarning("", "hijackingTime hTime = " + hTime);

      // A new period records the current time and the count minus the display made now; commit()
      // writes each value synchronously before returning.
      if (hTime > 0) {
        CommonBean.tooltip
            .edit()
            .putLong(hijackingDayKey + hId, time)
            .commit();
        CommonBean.tooltip
            .edit()
            .putLong(hijackingTimesKey + hId, Long.parseLong(hijackingDays) - 1)
            .commit();
        return true;
      }

      // 還有次數可以顯示
      else if (hijackingDayTime > 0) {
        CommonBean.tooltip
            .edit()
            .putLong(hijackingTimesKey + hId, hijackingDayTime - 1)
            .commit();
        return true;
      }
    } catch (Exception e) {
      // A code that parseInt rejects, as when a guide has no "f" entry in its location, ends up
      // here and the ad is not shown.
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Runs on the UI thread from prepareDataDone or onConfigurationChanged. Once the response is set
   * and every step is done it cancels the 30 s proxy timer, keeps matching guides, then shows
   * them, starts polling, or falls through to the final skipAds check.
   */
  public final void checkStatus() {

    BugReportLogger.logToFileAsync(
        this,
        "user",
        "checkStatus  shoppingGuideResponse != null " + (shoppingGuideResponse != null));

    // Checked again here because onConfigurationChanged can call this before tryStartPage has
    // marked all seven steps.
    boolean stepAll =
        shoppingGuideResponse != null
            && (stepDone1.booleanValue()
                && stepDone2.booleanValue()
                && stepDone3.booleanValue()
                && stepDone4.booleanValue()
                && stepDone5.booleanValue()
                && stepDone6.booleanValue()
                && stepDone7.booleanValue());

    if (stepAll) {
      cancelProxyTimer();

      // A failed response, a missing result bean or a null guide list goes to the logging branch
      // instead.
      if (shoppingGuideResponse.isSuccess()
          && shoppingGuideResponse.getResultBean() != null
          && shoppingGuideResponse.getResultBean().getShoppingGuides() != null) {
        try {
          ArrayList<ShoppingGuideBean> _guides = new ArrayList<ShoppingGuideBean>();

          for (ShoppingGuideBean sg : shoppingGuideResponse.getResultBean().getShoppingGuides()) {

            boolean platformFlag = false;
            boolean platformArrayFlag = false;

            // The platform match ignores case; a guide qualifies by its platform field or by any
            // entry of its platform array, and must also have type "HIJACKING".
            if (sg.getPlatform().toLowerCase().equals("android_gt_life")) {
              platformFlag = true;
            }
            if (!platformFlag) {
              for (String s : sg.getPlatformArray()) {
                if (s.toLowerCase().equals("android_gt_life")) {
                  platformArrayFlag = true;
                  break;
                }
              }
            }

            if (platformFlag || platformArrayFlag) {
              if (sg.getType().equals("HIJACKING")) {
                _guides.add(sg);
              }
            }
          }

          // skipAds reflects the platform and type filter only; guides later dropped by
          // filterByAdTime leave it false, and that case is handled by the polling below.
          if (_guides.size() == 0) skipAds = true;
          else skipAds = false;

          guides = new ArrayList<ShoppingGuideBean>();
          guides = filterByAdTime(_guides);

          BugReportLogger.logToFileAsync(this, "user", "startSharpPreloadCheckTask syncEnd " + skipAds);

          SharedPreferences settingPreferences =
              launchContext.getSharedPreferences("sharpPreload", Activity.MODE_PRIVATE);
          boolean neverCheckAgain = settingPreferences.getBoolean("neverCheckAgain", false);

          // With ads left the pager takes over; otherwise pollRunnable opens MainActivity once 3 s
          // have passed since onCreate.
          if (guides.size() != 0) {

            showAdPages(guides);
          } else {
            pollHandler.post(pollRunnable);
          }
          return;

        } catch (Exception e) {
          // After an exception the method falls to the skipAds check below, using whatever value
          // was set before the failure.
          ErrorLogger.log("catch exception!!");
          ErrorLogger.logException(this, e);
          e.printStackTrace();

          BugReportLogger.logToFileAsync(this, "user", "checkStatus Exception " + e);
        }

      } else {

        BugReportLogger.logToFileAsync(
            this,
            "user",
            "cshoppingGuideResponse.isSuccess() " + shoppingGuideResponse.isSuccess());
      }
    }

    // Reached when steps are incomplete, the response failed or an exception occurred; only a true
    // skipAds leads to MainActivity from here.
    if (skipAds) gotoMain(networkConnected);
  }

  /**
   * Holds the image view of one inflated cover page.
   */
  public static class CoverHolder {
    public ImageView icon;
  }

  /**
   * Orders guides by the number in their "o" location entry, then keeps those checkAdTime allows
   * under their "f" entry. Example: locations "o2,f0" and "o1,f4" come out with the second first;
   * the "o2" guide then always shows ("0") and the "o1" guide shows once every two days ("4").
   */
  public final ArrayList<ShoppingGuideBean> filterByAdTime(ArrayList<ShoppingGuideBean> _guides) {

    ArrayList<ShoppingGuideBean> _tempGuides,
        __guides = new ArrayList<ShoppingGuideBean>();
    int _count = _guides.size();

    _tempGuides = new ArrayList<ShoppingGuideBean>();

    // 依 location 中 o 的值排序蓋台廣告
    for (int i = 0; i <= (5 * _guides.size()); i++) {

      for (int b = 0; b < _guides.size(); b++) {

        String tmpLocation = "";
        for (String tmp : _guides.get(b).getLocation().split(",")) {

          if (tmp.contains("o")) {
            tmpLocation = tmp.replace("o", "");
            break;
          }
        }

        if (tmpLocation.equals(String.valueOf(i))) {
          _tempGuides.add(_guides.get(b));
        }

        // Stops scanning guides for this position once all are placed; the outer loop still runs
        // to its end.
        if (_tempGuides.size() == _guides.size()) {
          break;
        }
      }
    }

    int _i = 0;
    try {
      // The bound is the input size; if the ordering left out a guide, reading past the end of
      // _tempGuides throws and the catch returns the guides kept so far.
      for (_i = 0; _i < _count; _i++) {

        // 取的廣告商的ID
        Uri act = Uri.parse(_tempGuides.get(_i).getAction());
        String productId = act.getHost();

        String tmpLocation = "";
        for (String tmp : _tempGuides.get(_i).getLocation().split(",")) {

          if (tmp.contains("f")) {
            tmpLocation = tmp.replace("f", "");
            break;
          }
        }

        if (checkAdTime(productId, tmpLocation)) {
          __guides.add(_tempGuides.get(_i));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return __guides;
  }

  public final String actionLabel(String action) {
    String actionName = getResources().getString(R.string.landing_actionname_try);

    if (action.contains("book://")) {
      actionName = getResources().getString(R.string.landing_actionname_openbook);
    } else if (action.contains("read_now://")) {
      actionName = getResources().getString(R.string.BBReadNow);
    } else if (action.contains("buy://")) {
      actionName = getResources().getString(R.string.landing_actionname_buy);
    } else if (action.contains("http://")) {
      actionName = getResources().getString(R.string.landing_actionname_go);
    } else if (action.contains("register://")) {
      actionName = getResources().getString(R.string.landing_actionname_go);
    } else if (action.contains("channel_sub://")) {
      actionName = getResources().getString(R.string.landing_actionname_buy);
    } else if (action.contains("news://")) {
      actionName = getResources().getString(R.string.landing_actionname_go);
    } else if (action.contains("search://")) {
      actionName = getResources().getString(R.string.landing_actionname_go);
    } else if (action.contains("publisher://")) {
      actionName = getResources().getString(R.string.landing_actionname_go);
    }
    return actionName;
  }

  /**
   * Every exit path ends here. The proxy timer and the 15 s start timer are cancelled first so
   * neither can fire after MainActivity has been started.
   */
  public final void gotoMain(boolean isConnectServer) {

    BugReportLogger.logToFileAsync(
        this,
        "user",
        "gotoMain isShowSharpPreload false isConnectServer "
            + isConnectServer);

    cancelProxyTimer();
    // The 15 s start timer (NetworkCheckRunnable) would open MainActivity a second time.
    if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);
    try {
      Intent intent = new Intent();
      intent.setClass(LauncherActivity.this, MainActivity.class);
      intent.putExtra("sharp_key", false);
      intent.putExtra("server_connect_key", isConnectServer);
      intent.putExtra("from_launch_page_key", true);

      // When launched from a push message, recognised by the google.message_id extra, every extra
      // becomes a string and ActionRouter builds the action MainActivity receives along with the
      // Notification flag.
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        if (bundle.containsKey("google.message_id")) {
          // 將推播的 extras 轉成字串 map 再組出 actionData
          HashMap<String, String> map = new HashMap<String, String>();
          for (String key : bundle.keySet()) {
            map.put(key, String.valueOf(bundle.get(key)));
          }
          ActionData actionData = ActionRouter.INSTANCE.buildActionData(map);
          intent.putExtra("actionData", actionData);
          intent.putExtra("Notification", true);
        }
      }

      startActivity(intent);
      finish();
    } catch (AndroidRuntimeException e) {
      ErrorLogger.log("catch Exception!");
      ErrorLogger.logException(this, e);
    }
  }

  /**
   * tryStartPage may run on a helper's worker thread, and checkStatus touches views, so the check
   * is posted to the UI thread.
   */
  public final void prepareDataDone() {

    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            BugReportLogger.logToFileAsync(LauncherActivity.this, "user", "onePrepareDataDone");

            checkStatus();
          }
        });
  }

  /**
   * Builds one full-width cover page per guide in the order given, and wires the skip controls,
   * the indicator dots and the page listener that leaves for MainActivity after the last page.
   */
  public final void showAdPages(ArrayList<ShoppingGuideBean> guides) {

    int adViewCount = guides.size();
    RelativeLayout rlHasAdview = findViewById(R.id.rlHasAdview);
    rlHasAdview.setVisibility(View.VISIBLE);

    RelativeLayout ad_page_view = findViewById(R.id.ad_page_view);
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) ad_page_view.getLayoutParams();
    float screendRatio =
        ((float) getWindowManager().getDefaultDisplay().getWidth())
            / getWindowManager().getDefaultDisplay().getHeight();
    // Applies to tall screens: 1080 by 1920 gives 0.5625, so the ad view moves down by 1920 / 20 =
    // 96 px.
    if (screendRatio < 0.7f) {
      layoutParams.topMargin = (int) (getWindowManager().getDefaultDisplay().getHeight() / 20f);
    }
    ad_page_view.setLayoutParams(layoutParams);

    adViewPager = findViewById(R.id.adViewPager);
    RelativeLayout jump = findViewById(R.id.jump_layout);
    ImageView ivAdLogo = findViewById(R.id.ivAdLogo);

    jump.setBackgroundColor(getResources().getColor(R.color.gt_green));

    ivAdLogo.setImageResource(R.drawable.img_ad_gt_logo);

    final Button jumpButton = findViewById(R.id.jump);

    // Every skip control, here and on each page, calls gotoMain directly.
    jump.setOnClickListener(skipClickListener);
    jumpButton.setOnClickListener(skipClickListener);

    actionButton = findViewById(R.id.action_button);

    // The label starts from the first guide and then follows onPageSelected; the button stays GONE
    // in this method.
    actionButton.setText(actionLabel(guides.get(0).getAction()));
    actionButton.setOnClickListener(actionClickListener);
    actionButton.setVisibility(View.GONE);

    final List<View> arrAds = new ArrayList<View>();

    LayoutInflater inflater = getLayoutInflater();

    page0 = (ImageView) this.findViewById(R.id.page0);
    page1 = (ImageView) this.findViewById(R.id.page1);
    page2 = (ImageView) this.findViewById(R.id.page2);
    page3 = (ImageView) this.findViewById(R.id.page3);
    page4 = (ImageView) this.findViewById(R.id.page4);
    page5 = (ImageView) this.findViewById(R.id.page5);
    page6 = (ImageView) this.findViewById(R.id.page6);
    page7 = (ImageView) this.findViewById(R.id.page7);
    page8 = (ImageView) this.findViewById(R.id.page8);
    page9 = (ImageView) this.findViewById(R.id.page9);

    // One dot per ad for 1 to 10 ads; any other count leaves all dots as the layout defines them.
    switch (adViewCount) {
      case 1:
        page0.setVisibility(View.VISIBLE);
        break;
      case 2:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        break;
      case 3:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        break;
      case 4:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        break;

      case 5:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        page4.setVisibility(View.VISIBLE);
        break;
      case 6:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        page4.setVisibility(View.VISIBLE);
        page5.setVisibility(View.VISIBLE);
        break;
      case 7:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        page4.setVisibility(View.VISIBLE);
        page5.setVisibility(View.VISIBLE);
        page6.setVisibility(View.VISIBLE);
        break;
      case 8:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        page4.setVisibility(View.VISIBLE);
        page5.setVisibility(View.VISIBLE);
        page6.setVisibility(View.VISIBLE);
        page7.setVisibility(View.VISIBLE);
        break;

      case 9:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        page4.setVisibility(View.VISIBLE);
        page5.setVisibility(View.VISIBLE);
        page6.setVisibility(View.VISIBLE);
        page7.setVisibility(View.VISIBLE);
        page8.setVisibility(View.VISIBLE);
        break;
      case 10:
        page0.setVisibility(View.VISIBLE);
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.VISIBLE);
        page3.setVisibility(View.VISIBLE);
        page4.setVisibility(View.VISIBLE);
        page5.setVisibility(View.VISIBLE);
        page6.setVisibility(View.VISIBLE);
        page7.setVisibility(View.VISIBLE);
        page8.setVisibility(View.VISIBLE);
        page9.setVisibility(View.VISIBLE);
        break;
    }

    for (int i = 0; i < guides.size(); i++) {

      CoverHolder iconHolder = new CoverHolder();

      View adLayout = inflater.inflate(R.layout.coverscreen, null);

      iconHolder.icon = (ImageView) adLayout.findViewById(R.id.coverscreen_icon);

      ViewGroup.LayoutParams buttonParams = iconHolder.icon.getLayoutParams();

      // Each page image fills the screen width at a 4:5 width-to-height ratio, so 1080 px wide
      // gives 1350 px high.
      buttonParams.width = getWindowManager().getDefaultDisplay().getWidth();
      buttonParams.height =
          (int) (getWindowManager().getDefaultDisplay().getWidth() * 5f / 4f);

      System.gc();

      RequestBuilder<Drawable> rb =
          Glide.with(iconHolder.icon)
              .load(guides.get(i).getUrl());

      final ImageView _iconHolder = iconHolder.icon;

      // Returning false from both callbacks lets Glide set the loaded image or its error drawable
      // as it normally would.
      rb.listener(
          new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(
                GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

              return false;
            }

            @Override
            public boolean onResourceReady(
                Drawable resource,
                Object model,
                Target<Drawable> target,
                DataSource dataSource,
                boolean isFirstResource) {

              _iconHolder.setVisibility(View.VISIBLE);

              // coverAdapter is created only after this loop, so a load that completes earlier
              // skips the refresh.
              if (coverAdapter != null) {

                int iSize = coverAdapter.views.size();
                for (int j = 0; j < iSize; j++) {
                  coverAdapter.views.get(j).invalidate();
                }
                coverAdapter.notifyDataSetChanged();
              }

              return false;
            }
          });

      rb.into(iconHolder.icon);

      final View jumpButtonLayout = adLayout.findViewById(R.id.jump);

      jumpButtonLayout.setOnClickListener(skipClickListener);

      adLayout.setTag(i + "");
      // The icon tag carries the page index that actionClickListener parses back out.
      _iconHolder.setTag("coverscreen_icon" + i);

      _iconHolder.setOnClickListener(actionClickListener);

      arrAds.add(adLayout);
    }
    final int _adViewCount = adViewCount;
    BugReportLogger.logWarning("", "adViewCount = " + adViewCount);
    coverAdapter = new CoverPagerAdapter(arrAds);
    adViewPager.setAdapter(coverAdapter);

    adViewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Updated during drags as well as at rest, so the action button can act on a page that
            // is still moving.
            currentPage = position;

            // Leaves for MainActivity when a scroll callback reports the last page exactly at rest
            // after the pager has settled idle there; jumpedToMain lets this fire once.
            if ((position == adViewCount - 1)
                && positionOffset == 0
                && positionOffsetPixels == 0
                && returnedToFirst
                && !jumpedToMain) {
              gotoMain(networkConnected);

              jumpedToMain = true;
            }
          }

          @Override
          public void onPageSelected(final int position) {

            BugReportLogger.logWarning("", "onPageSelected Selected page = " + position);

            // Only the selected dot and its two neighbours are redrawn, which matches moves of one
            // page at a time.
            switch (position) {
              case 0:
                {

                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page0);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page1);
                  break;
                }
              case 1:
                {

                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page1);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page0);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page2);
                  break;
                }
              case 2:
                {

                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page2);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page1);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page3);
                  break;
                }
              case 3:
                {

                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page3);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page4);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page2);
                  break;
                }
              case 4:
                {

                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page4);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page3);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page5);
                  break;
                }
              case 5:
                {

                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page5);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page4);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page6);
                  break;
                }
              case 6:
                {
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page6);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page5);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page7);
                  break;
                }
              case 7:
                {
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page7);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page6);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page8);
                  break;
                }
              case 8:
                {
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page8);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page7);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page9);
                  break;
                }
              case 9:
                {
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page_now, page9);
                  ImageViewUtils.applyImage(LauncherActivity.this, R.drawable.page, page8);
                  break;
                }
            }

            // Bounds check keeps a page index beyond the guide list from reaching guides.get.
            if (actionButton != null && !guides.isEmpty() && position < guides.size()) {
              actionButton.setText(actionLabel(guides.get(position).getAction()));
            }

            // Leaving the last page clears both flags, so the automatic exit needs a fresh idle
            // settle on the last page.
            if (position == _adViewCount - 1) {
              onLastPage = true;
            } else {
              returnedToFirst = false;
              onLastPage = false;
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {
            // The only place returnedToFirst becomes true.
            if (onLastPage && state == ViewPager.SCROLL_STATE_IDLE) {
              returnedToFirst = true;
            }
          }
        });

    // A single ad starts on its last page, so onLastPage is preset and its lone dot is hidden.
    if (_adViewCount == 1) {
      onLastPage = true;
      page0.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Serves the prebuilt page views; ViewPager gets each view itself back as its key object.
   */
  public class CoverPagerAdapter extends PagerAdapter {

    public List<View> views = null;

    public CoverPagerAdapter(List<View> views) {
      this.views = views;
    }

    @Override
    public int getCount() {

      return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Identity match works because instantiateItem returns the very view it added.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

      // A page view is added whole and removed whole in destroyItem, so it has no parent when
      // ViewPager asks for it again.
      container.addView(views.get(position), 0);

      BugReportLogger.logWarning("", "instantiateItem position = " + position);

      return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

      container.removeView(views.get(position));
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Recomputes the app-wide layout sizes for the new screen shape before the animation is
    // repositioned.
    MainApp.instance.computeLayoutSizes();

    // Once a guide list has been built, the filtering is not rerun, so checkAdTime records no
    // further displays here.
    if (guides == null) checkStatus();

    boolean isLandscape = false;

    ImageView imgAnimation = (ImageView) this.findViewById(R.id.imgAnimation);

    // In landscape the animation is placed above R.id.view. Otherwise it is centered.
    if (DeviceUtils.getOrientation(LauncherActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {

      isLandscape = true;
    }

    if (isLandscape) {
      RelativeLayout.LayoutParams buttonParams =
          new RelativeLayout.LayoutParams(
              WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

      buttonParams.addRule(RelativeLayout.ABOVE, R.id.view);
      buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      imgAnimation.setLayoutParams(buttonParams);
    } else {
      RelativeLayout.LayoutParams buttonParams =
          new RelativeLayout.LayoutParams(
              WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
      buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      imgAnimation.setLayoutParams(buttonParams);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    executor = Executors.newCachedThreadPool();

    // pollRunnable measures its 3 s minimum from this time.
    startTime = System.currentTimeMillis();

    // The splash screen library is installed only on Android 12 (API 31) and later, and the
    // pre-draw listener is added under the same check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      SplashScreen.installSplashScreen(this);
    }

    setContentView(R.layout.launcher_activity);

    final View content = findViewById(android.R.id.content);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      content.getViewTreeObserver().addOnPreDrawListener(LauncherPreDrawListener.INSTANCE);
    }

    LoginManager.getInstance().init(this, null);

    BugReportLogger.logToFileAsync(this, "user", "start LauncherActivity ");

    ActivityUtils.permitAllThreadPolicy();
    Window window = this.getWindow();

    // Clear translucent status bar
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // Draws the system bar backgrounds
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    window.setStatusBarColor(getResources().getColor(R.color.app_status_bar_orange));

    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    this.getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Hides the status and navigation bars; IMMERSIVE_STICKY lets them reappear briefly on a swipe
    // and hide again.
    getWindow()
        .getDecorView()
        .setSystemUiVisibility(
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    ImageView imgAnimation = (ImageView) findViewById(R.id.imgAnimation);

    try {

      RelativeLayout rlLauncherActivity =
          (RelativeLayout) findViewById(R.id.rlLauncherActivity);

      LinearLayout llGtDigest = findViewById(R.id.llGtDigest);
      LinearLayout llGtTelecom = findViewById(R.id.llGtTelecom);

      llGtDigest.setVisibility(View.VISIBLE);
      llGtTelecom.setVisibility(View.VISIBLE);

      imgAnimation.setImageResource(R.drawable.gt_launcher_animation);

      // This image replaces the one set on the line above, so the static icon is what shows.
      imgAnimation.setImageResource(R.drawable.gt_icon);

      imgAnimation.requestLayout();
      imgAnimation.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      imgAnimation.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

      rlLauncherActivity.setBackgroundResource(R.drawable.gt_lanuch_bg);

      imgAnimation.invalidate();

    } catch (OutOfMemoryError e) {

      // On an OutOfMemoryError the launch_screen image is tried unless the device reports low
      // memory, in which case only a garbage collection is requested.
      if (!DeviceUtils.isLowMemory(LauncherActivity.this)) {
        imgAnimation.setImageResource(R.drawable.launch_screen);
      } else {
        System.gc();
      }
    }

    // All four context fields point at this activity.
    context = mContext = prefContext = launchContext = this;

    if (NetworkChecker.getInstance().isNetworkAvailable(launchContext)) {

      BugReportLogger.logToFileAsync(this, "user", "startCheckProxyTimer gotoMain");

      // 30秒後逾時處理
      proxyTimeoutRunnable = new DelayedLauncherRunnable(this);

      proxyTimeoutHandler = new Handler();
      // Unless checkStatus or gotoMain cancels it first, DelayedLauncherRunnable runs 30 s from
      // now.
      proxyTimeoutHandler.postDelayed(proxyTimeoutRunnable, 30000);

      LauncherCallback callback = new LauncherCallback(this, launchContext);

      ProxyConfig.saveSucceeded = false;

      // LauncherCallback receives the fetch result on behalf of this activity.
      ProxyConfig.fetchConfigAsync(launchContext, callback);

    } else {

      BugReportLogger.logToFileAsync(this, "user", "no network!!");

      // 1秒後進入主畫面
      waitHandler.postDelayed(waitAnimateRunnable, 1000);

    }

    preferences = getSharedPreferences("setting", MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    OnboardManager.instance.saveLbsMatchViewShow(launchContext, true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the pending callbacks this class posts so none of them can start MainActivity after
    // the activity is destroyed.
    waitHandler.removeCallbacks(waitAnimateRunnable);
    if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);
    cancelProxyTimer();
    pollHandler.removeCallbacks(pollRunnable);
    this.executor.shutdown();
    executor = null;
  }

  /**
   * Clearing the handler makes repeat calls no-ops; the runnable reference stays set.
   */
  public final void cancelProxyTimer() {
    if (proxyTimeoutHandler != null && proxyTimeoutRunnable != null) {
      proxyTimeoutHandler.removeCallbacks(proxyTimeoutRunnable);
      proxyTimeoutHandler = null;
    }
  }

  public long startTime = -1L;
  /**
   * Re-posts itself with no delay, so it checks again on each pass of the main message queue until
   * isExpired reports 3000 ms since startTime; removeCallbacks first keeps only one copy pending.
   */
  public Runnable pollRunnable =
      new Runnable() {
        @Override
        public void run() {
          // 啟動滿3秒後進入主畫面，否則繼續輪詢
          long temp = 3000L;
          if (CommonUtils.isExpired(temp, startTime)) {
            gotoMain(networkConnected);

          } else {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler.post(pollRunnable);
          }
        }
      };

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    // Back never reaches super.onKeyUp; it leaves for MainActivity only when no guide matched the
    // filter, and is otherwise ignored.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (skipAds) gotoMain(networkConnected);
        return false;
    }

    return super.onKeyUp(keyCode, event);
  }

  /**
   * Shared by the jump layout, the jump button and each page's jump view.
   */
  public View.OnClickListener skipClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          gotoMain(networkConnected);
        }
      };
}
