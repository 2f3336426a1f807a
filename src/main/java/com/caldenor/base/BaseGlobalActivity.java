/*
 * Shared base for the app's fragment activities. On creation it colors the status bar, fixes the
 * orientation from isLandscapeMode and registers a receiver that re-inits LoginManager and
 * refreshes the sliding menu when member state changes. initSlidingMenu moves the window's content
 * into a SlidingMenu and binds a BaseMenuView to the shared menuState holder; each onResume then
 * calls updateMenuState, which either reports a restored network or auto-clicks a default menu
 * entry. Permission results are split into granted and denied lists and sent to the ItemListener
 * callbacks and to methods tagged with MethodCode. startPolicyCheck runs PolicyCheckTask on a
 * background thread, and the static pendingCallback runs when request 921 returns.
 */
package com.caldenor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldenor.library.R;
import com.caldenor.view.slidingmenu.SlidingMenu;

import app.account.LoginManager;
import app.callback.Callback;
import app.config.FeatureFlags;
import app.listener.ItemListener;
import app.listener.MethodCode;
import pub.devrel.easypermissions.helper.PermissionHelper;
import app.network.DomainProvider;
import app.util.BugReportLogger;
import app.util.NetworkChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/**
 * 建立全域Activity基底類別，設定共用參數：螢幕與狀態列顏色
 */
public abstract class BaseGlobalActivity extends FragmentActivity implements ItemListener {

    /**
     * Static, so it is shared by every activity. PolicyCheckTask sets it to true when it asks for
     * the phone-state permission and back to false once it has built credentials;
     * onRequestPermissionsResult reads it to decide whether to rerun the policy check.
     */
    public static boolean permissionDenied;
    /**
     * Set to this in onCreate and onResume, or to the context given to initSlidingMenu; the touch
     * listener and launchActivityForResult resolve resources and intents through it.
     */
    public Context appContext;
    public SlidingMenu slidingMenu;
    /**
     * Null until initSlidingMenu runs; refreshMenuStatus returns early while it is null.
     */
    public MenuView menuController;
    public AlertDialog alertDialog;
    /**
     * When true, updateMenuState clicks a default menu entry the first time it takes its offline
     * branch.
     */
    public boolean autoOpenMenu = true;
    /**
     * The same holder is handed to MenuOpenListener and to the BaseMenuView, so all of them read
     * and write the same menu views.
     */
    public MenuView.MenuViewHolder menuState = new MenuView.MenuViewHolder();

    /**
     * onResume passes this to updateMenuState; when true, only LoginManager is re-initialized and
     * the menu is left alone.
     */
    public boolean skipSetup = false;
    /**
     * True after updateMenuState took its offline branch; the next connected call runs
     * onNetworkRestored once and clears it.
     */
    public boolean menuOpened = false;
    public boolean needsRefresh = false;

    //Return true to let the screen follow the device rotation, false to lock it in portrait
    public abstract boolean isLandscapeMode();

    /**
     * Called from updateMenuState when a connection is seen after an offline pass.
     */
    public abstract void onNetworkRestored();

    /**
     * A single static slot: a later non-null callback replaces an earlier one, and it is not
     * cleared after use, so every result for request 921 runs it again.
     */
    public static Callback pendingCallback = null;

    /**
     * Each call builds its own one-thread executor; shutdown lets the submitted task finish but
     * refuses further work. A null postLogin leaves any earlier callback in place.
     */
    public static void startPolicyCheck(Context context, Activity activity, boolean isSkipPolicy, Callback postLogin) {
        if (postLogin != null) pendingCallback = postLogin;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new PolicyCheckTask(context, activity, isSkipPolicy));
        executor.shutdown();
    }

    /**
     * Called from forwardCallbacks with the denied permissions. If any of them is permanently
     * denied, a dialog offers to open the app settings; otherwise nothing happens.
     */
    @Override
    public void onItemsRemoved(int requestCode, List<String> list) {
        // Below M the low-API helper is used, else the runtime-permission one.
        PermissionHelper<? extends Activity> permissionChecker = PermissionHelper.newInstance(this);
        // The loop stops at the first permanently denied permission, so the flag ends true if any
        // entry in the list is.
        boolean shouldShowRationale = false;
        for (String perm : list) {
            shouldShowRationale = permissionChecker.permissionPermanentlyDenied(perm);
            if (shouldShowRationale) {
                break;
            }
        }
        if (shouldShowRationale){
            // TextUtils.isEmpty(null) is true, so each of these four texts comes from the string
            // resources.
            String rationale = TextUtils.isEmpty(null) ? getString(pub.devrel.easypermissions.R.string.rationale_ask_again) : null;
            String title = TextUtils.isEmpty(null) ? getString(pub.devrel.easypermissions.R.string.title_settings_dialog) : null;
            String positiveButton = TextUtils.isEmpty(null) ? getString(android.R.string.ok) : null;
            String negativeButton = TextUtils.isEmpty(null) ? getString(android.R.string.cancel) : null;
            // show() opens the settings dialog through AppSettingsDialogHolderActivity.
            AppSettingsDialog app_settings_dialog = new AppSettingsDialog.Builder(this).setRationale(rationale)
                    .setTitle(title).setPositiveButton(positiveButton).setNegativeButton(negativeButton)
                    .setRequestCode(16061).build();
            // The outcome comes back through onActivityResult with request code 16061, which this
            // class's onActivityResult does not act on.
            app_settings_dialog.show();
        }
    }
    //update status when member state change
    public BroadcastReceiver memberStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The filter registered in onCreate admits only this action; re-initializing
            // LoginManager with the activity's handler before refreshing the menu lets the menu
            // show the new login state.
            String action = intent.getAction();
            BugReportLogger.logWarning("broadcastCenter", "BroadcastReceiver action = " + action);
            if (action.equals("action_member_state_change")) {
                LoginManager.getInstance().init(ctx, handler);
                refreshMenuStatus();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // Carrier builds get their own status-bar color.
        if (FeatureFlags.isCarrierBuild()) applyStatusBarColor(R.color.gt_status_bar);
        else applyStatusBarColor(R.color.app_status_bar_orange);
        if (isLandscapeMode()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Lays content out as if the navigation bar were hidden; setting the flags this way
        // replaces any system UI flags set before.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        //註冊會員狀態變更廣播
        try {
            IntentFilter memberIntentFilter = new IntentFilter();
            memberIntentFilter.addAction("action_member_state_change");
            // An IllegalArgumentException from registration is only printed, and onCreate goes on.
            registerReceiver(memberStateReceiver, memberIntentFilter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the field is assigned when the object is built,
        // so the check only fails if it is later set to null.
        if (memberStateReceiver != null) unregisterReceiver(memberStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards a null appContext, then refreshes login and menu state each time the activity
        // returns to the foreground.
        if(appContext == null){
            appContext = this;
        }
        updateMenuState(appContext, skipSetup, false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    //Refresh the menu icons while the sliding menu is showing
    public void refreshMenuStatus(){
        if(menuController == null ) return;
        // slidingMenu is assumed set whenever menuController is; initSlidingMenu assigns both
        // together.
        if(!slidingMenu.isMenuShowing()) return;
        menuController.setMenuStatus(menuState);
    }

    //Enable or disable sliding menu
    public void setMenuEnabled(boolean enabled) {
        if (slidingMenu != null) slidingMenu.setSlidingEnabled(enabled);
    }

    /**
     * Must run after setContentView, since the decor view's first child is taken as the menu's
     * content. initFunction becomes the behind offset and initSelectedItem the first selected
     * entry; the passed view is returned unchanged.
     */
    public BaseMenuView initSlidingMenu(Context context, int initSelectedItem, int initFunction, BaseMenuView crtMenuView) {
        menuController = crtMenuView;
        appContext = context;
        slidingMenu = new SlidingMenu(appContext);
        slidingMenu.setFadeDegree(0.0F);
        slidingMenu.setTouchModeAbove(0);
        SlidingMenu menu = slidingMenu;

        if (menu.getParent() != null) throw new IllegalStateException("This SlidingMenu appears to already be attached");
        //根據theme設定動態決定 window background
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // The theme's windowBackground id, or 0 when the theme defines none; it is put on the
        // content because the content now sits inside the SlidingMenu rather than directly in the
        // window.
        int background = a.getResourceId(0, 0);
        a.recycle();
        menu.actionbarOverlay = false;
        //Move the window content into the sliding menu
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The content root is detached from the decor and handed to the menu, so the menu sits
        // between the decor and the activity's layout.
        decor.removeView(decorChild);
        decor.addView(menu);
        menu.setContent(decorChild);

        //設置滑出寬度
        slidingMenu.setBehindOffset(initFunction);

        //register some listener for view object
        slidingMenu.setOnOpenListener(new MenuOpenListener(this, menuState, crtMenuView));
        // setMenu inflates the menu layout first; findMenuById then stores its views in menuState,
        // which the listener, selection and status calls below all rely on.
        slidingMenu.setMenu(crtMenuView.getManuLayoutId());
        crtMenuView.findMenuById(menuState);
        crtMenuView.setMenuTouchListener(menuState);
        crtMenuView.setOnClickListener(menuState);
        crtMenuView.setMenuSelectedView(initSelectedItem, menuState);
        crtMenuView.setMenuStatus(menuState);
        return crtMenuView;
    }


    /**
     * The color is a resource id, not an ARGB value. Clearing the translucent flag and enabling
     * system-bar drawing are needed for setStatusBarColor to take effect.
     */
    public void applyStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//Clear flags
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//Add flags
        window.setStatusBarColor(getResources().getColor(color));//Set color
    }

    /**
     * Highlights the view while it is touched and clears it to transparent (0) on up or cancel;
     * returning false leaves the view's own click handling to run.
     */
    public View.OnTouchListener highlightTouchListener = new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
                if (FeatureFlags.isCarrierBuild()) v.setBackgroundColor(appContext.getResources().getColor(R.color.gt_green));
                else v.setBackgroundColor(appContext.getResources().getColor(R.color.action_bar_hightlight));
            } else {
                v.setBackgroundColor(0);
            }
            return false;
        }
    };

    /**
     * Stores has_permission = true in the private "setting" preferences; PolicyCheckTask calls it
     * after a successful login.
     */
    public static void setPermissionGranted(Context context) {
        context.getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("has_permission", true).apply();
    }

    public void replaceFragment(int replaceItemId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
        // Adds on top of whatever the container holds rather than replacing it; the back-stack
        // entry lets back remove it again.
        transaction.add(replaceItemId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        // After 500 ms the fragment tagged "MainFragment", if any, is detached;
        // commitAllowingStateLoss avoids an exception if state was saved in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("MainFragment");
                if(fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.detach(fragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }, 500);
    }
    /**
     * bundleKey is used as the request code. After 500 ms the sliding menu's pager is moved to
     * page 1 without animation.
     */
    public void launchActivityForResult(Class<?> className, int bundleKey) {
        Intent i = new Intent();
        i.setClass(appContext, className);
        startActivityForResult(i, bundleKey);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if(slidingMenu != null) slidingMenu.viewAbove.setCurrentItem(1, false);
            }
        }, 500);
    }

    public void finishWithResult(int item2Back) {
        Intent i = new Intent();
        // The caller reads the target page from the "setroot" extra.
        i.putExtra("setroot", item2Back);
        setResult(RESULT_OK, i);
        finish();
    }
    //Finish and tell the caller which root page to open
    public void finishWithRootTarget() {
        // Returns 23 when the "MyContent" domain is enabled, else 10.
        if (DomainProvider.isEnabled(appContext,"MyContent")) {
            finishWithResult(23);
        } else {
            finishWithResult(10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs regardless of resultCode, and only for request 921.
        if (pendingCallback != null && requestCode == 921) pendingCallback.invoke();
    }

    public void collapseMenu() {
        // showContent closes the menu and shows the content.
        if (slidingMenu != null) slidingMenu.showContent();
    }

    /**
     * Connected with no contract: if the previous pass was offline, onNetworkRestored runs and
     * menuOpened is cleared. Otherwise the menu is refreshed and, on the first such pass only, a
     * default entry is clicked. Example: onResume offline clicks the entry and sets menuOpened; a
     * later online onResume runs onNetworkRestored and resets it.
     */
    public void updateMenuState(Context context, boolean skipSetup, boolean hasContract) {
        if (context != null) LoginManager.getInstance().init(context,handler);
        if (skipSetup) {
            return;
        }
        if(NetworkChecker.getInstance().isConnected(getApplicationContext())&&!hasContract) {
            if(menuOpened) {
                onNetworkRestored();
                refreshMenuStatus();
                menuOpened = false;
            }
        } else {
            refreshMenuStatus();
            if( autoOpenMenu && menuState.menuItem10Layout != null && !menuOpened ) {
                // With the "MyContent" domain enabled, the my-content entry is clicked instead of
                // the tenth item.
                if(DomainProvider.isEnabled(context,"MyContent")) {
                    menuState.myContentLayout.performClick();
                } else {
                    menuState.menuItem10Layout.performClick();
                }
            }
            menuOpened = true;
        }
    }
    /**
     * Handles no messages of its own; it exists to be passed to LoginManager.init and is bound to
     * the looper of the thread that builds the activity.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Split the results into granted and denied permissions
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            // 0 is PackageManager.PERMISSION_GRANTED; any other value counts as denied. The two
            // arrays are read index by index, so they must have the same length.
            if (grantResults[i] == 0) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        forwardCallbacks(requestCode, granted, denied);

        // Request code 2 with permissionDenied set, on carrier builds, restarts the policy check;
        // passing null keeps any pending callback.
        if (requestCode == 2 && permissionDenied && FeatureFlags.isCarrierBuild()) {
            startPolicyCheck(appContext, this, false, null);
        }
    }

    /**
     * Each non-empty list goes to its ItemListener callback; this class implements ItemListener,
     * so the instanceof checks always pass. Tagged methods run only when every permission was
     * granted.
     */
    private void forwardCallbacks(int requestCode, List<String> granted, List<String> denied) {
        //Dispatch to the user-defined callback
        if (!granted.isEmpty()) if (this instanceof ItemListener) ((ItemListener) this).onItemsAdded(requestCode, granted);
        if (!denied.isEmpty()) if (this instanceof ItemListener) ((ItemListener)this).onItemsRemoved(requestCode, denied);

        //Automatically dispatch any annotated methods
        if (!granted.isEmpty() && denied.isEmpty()) {
            Object object = this;

            // Check for annotated methods
            Class<?> target = object.getClass();
            boolean isUsingAndroidAnnotations = false;
            // Classes generated by AndroidAnnotations end in "_" and implement HasViews; for them
            // the search starts at the superclass, where the tagged methods are declared. Without
            // that library on the classpath the flag stays false.
            if (target.getSimpleName().endsWith("_")) {
                try {
                    Class<?> aaViewInterface = Class.forName("org.androidannotations.api.view.HasViews");
                    isUsingAndroidAnnotations = aaViewInterface.isInstance(object);
                } catch (ClassNotFoundException e) {
                    // do nothing
                }
            }
            if (isUsingAndroidAnnotations) target = target.getSuperclass();

            // Iterate through methods checking for annotation and annotation value
            for (; target != null; target = target.getSuperclass()) for (Method method : target.getDeclaredMethods()) {
                if (method.isAnnotationPresent(MethodCode.class) && method.getAnnotation(MethodCode.class).value() == requestCode) {//Check for annotation presence
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    // Tagged methods must take no parameters; otherwise this RuntimeException
                    // leaves onRequestPermissionsResult.
                    if (parameterTypes.length > 0) throw new RuntimeException("Cannot execute method " + method.getName() + " because it is non-void method and/or has input parameters.");

                    try {//Make the method accessible if necessary
                        if (!method.isAccessible()) method.setAccessible(true);

                        // Execute the method
                        method.invoke(object);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Access failures and exceptions thrown by the invoked method are logged,
                        // not rethrown.
                        BugReportLogger.logWarning("BaseGlobalActivity", "Cannot execute method " + method.getName() + ": " + e);
                    }
                }
            }
        }
    }

    // Set by a retained CancelTaskFragment while its task runs.
    public boolean loading;
}
