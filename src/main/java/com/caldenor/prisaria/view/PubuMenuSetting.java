/*
 * Builds and drives a sliding side menu whose visible rows come from a list of menu names returned
 * by DomainProvider. findMenuById binds every row view into a MenuViewHolder; setMenuStatus then
 * sends analytics dimensions, rebuilds the rows through setMenuUIFromProxy (which also replaces
 * the static ItemTypes.registry), loads the ad banner, and starts a background thread that checks
 * isChannelExpired("1") and posts the result to MenuHandler to switch the subscription icons. Row
 * taps go through listeners that first log an analytics event in MenuBaseGAClickListner and then
 * open a screen or hand the type back through finishWithResult. State shared with other code
 * includes ItemTypes.registry, BaseGlobalActivity.permissionDenied and the "setting" and
 * "pubu_user_ad_pref" preference files.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.base.BaseMenuView;
import com.caldenor.base.MenuView.MenuViewHolder;
import com.caldenor.prisaria.BugReportActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.SettingActivity;
import com.caldenor.prisaria.WebviewActivity;
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.view.RoundAngleImageView;

import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.GtRegistration;
import app.util.ImageLoader;
import app.util.PermissionTool;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.bookcase6.ActionRouter;
import elmetec.AdManager;
import app.config.AppPaths;
import app.bookcase4.AppUtils;
import app.kinds.ItemTypeThirteen;
import app.kinds.ItemTypeEleven;
import app.kinds.ItemTypeNine;
import app.kinds.ItemTypeOne;
import app.kinds.ItemTypeSix;
import app.kinds.ItemTypeTen;
import app.kinds.ItemTypeTwelve;
import app.kinds.ItemTypeTwo;
import app.kinds.ItemTypeZero;
import app.kinds.ItemTypes;
import app.kinds.LibraryItemType;
import app.kinds.SeventeenKindProvider;
import app.kinds.SixteenKindProvider;
import app.access.PermissionHelper;
import app.network.AdCache;
import app.network.DomainProvider;
import app.priviren.util.ResourceMapper;
import app.text2.ResourceTextUtil;
import app.prisaria.listeners.TextColors;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Fills in the BaseMenuView hooks: view binding, the layout id, the logout picture, click
 * listeners, row highlighting and menu status.
 */
public class PubuMenuSetting extends BaseMenuView {
    /**
     * The Context given to the constructor; used for preferences, strings, colors and the login
     * and analytics calls.
     */
    private Context context;
    /**
     * Value of Message.what posted by the refresh thread; MenuHandler reacts only to what == 1,
     * which matches this value.
     */
    private static final int MSG_PERMISSION_FINISH = 1;
    /**
     * Bundle key under which the refresh thread stores the isChannelExpired("1") result for
     * MenuHandler.
     */
    private static final String KEY_PERMISSION = "key_permission";
    /**
     * Every findViewById lookup and every screen launch goes through this activity, so it must
     * already hold the sliding menu layout when findMenuById runs.
     */
    public BaseGlobalActivity activity;
    /**
     * Holds the most recent subscription-check thread, so a new refresh can interrupt the previous
     * one while it is still alive.
     */
    private Thread subcribeViewthread;



    /**
     * Merges the buffet and library entries. If any PrisaRia variant and any PubuLibrary variant
     * are both present, "Sub-MixedPrisaRia" goes first and all four of those names are dropped.
     * Otherwise the list is copied in its original order. For example,
     * ["MainPage","PrisaRia","Sub-PubuLibrary","Settings"] becomes
     * ["Sub-MixedPrisaRia","MainPage","Settings"]. An empty list returns empty.
     */
    private ArrayList<String> combineMixedPrisaRiaIfAvailable(ArrayList<String> arrayList) {
        // A new list is returned and the argument is left unchanged, so the caller's list from
        // DomainProvider keeps its original names.
        ArrayList<String> res = new ArrayList();
        // The merge test runs before the loop so that "Sub-MixedPrisaRia" ends up at index 0 of
        // the result, ahead of every copied name.
        if ((arrayList.contains("PrisaRia") || arrayList.contains("Sub-PrisaRia")) && (arrayList.contains("PubuLibrary") || arrayList.contains("Sub-PubuLibrary"))) {
            res.add("Sub-MixedPrisaRia");
        }
        for (String str : arrayList) {
            if (str.equals("PrisaRia") || str.equals("Sub-PrisaRia") || str.equals("PubuLibrary") || str.equals("Sub-PubuLibrary")) {
                // The marker can only be in res if the test above added it, so this check decides
                // per call whether the four buffet and library names are dropped or copied through
                // in place.
                if (!res.contains("Sub-MixedPrisaRia")) {
                    res.add(str);
                }
            } else {
                res.add(str);
            }
        }
        return res;
    }

    /**
     * Stores both references only; no views are bound here, so findMenuById must run before any
     * method that reads MenuViewHolder fields.
     */
    public PubuMenuSetting(Context context, BaseGlobalActivity activity) {
        super(context);
        this.context = context;
        this.activity = activity;

    }

    /**
     * Opens the link behind a banner according to type: 0 opens it in WebviewActivity, 1 hands it
     * to an external app, and 2 treats it as an in-app deep link. Any other type, including the -1
     * default read from preferences, does nothing after the analytics event.
     */
    private void goToBannerAction(Context context, int type, String link) {
        ActionData aActionData = new ActionData();
        aActionData.setUrl(link);
        // The event is sent before the type is checked, so it is recorded even when the type leads
        // to no navigation.
        AnalyticsTracker.getInstance().sendEvent(context, "P點", "側欄/點擊行銷版位", link);
        if (type != 0) {
            if (type == 1) {
                // Type 1 goes through ACTION_VIEW; if no installed app can handle the URI,
                // startActivity throws ActivityNotFoundException.
                this.activity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(link)));
            } else if (type == 2) {
                // Only the lookup of the menu page uses the lowercased link; parseActionData below
                // still receives the link as given.
                String lowerCase = link.toLowerCase();
                // A result of -1 means the link names no menu page, and the code then tries to
                // parse it as an action instead. Both outcomes only act when the activity is a
                // MainActivity.
                if (AppUtils.getMenuPageForDeepLink(context, lowerCase) != -1) {
                    if (this.activity instanceof MainActivity) {
                        BugReportLogger.logToFileAsync(context, "user", "testBookcase goToBannerAction");
                        ((MainActivity) this.activity).selectMenuItem(AppUtils.getMenuPageForDeepLink(context, lowerCase), true);
                    }
                } else if (AppUtils.parseActionData(link, "") != null) {
                    if (this.activity instanceof MainActivity) {
                        ActionRouter.INSTANCE.route((MainActivity) this.activity, AppUtils.parseActionData(link, ""), LoginManager.getInstance().hasLoginInfo(context));
                    }
                }
            }
        } else {
            // The ActionData carries only the URL; result code 100 is the same request code used
            // by the other screens launched from this menu.
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("actionData", aActionData);
            this.activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * Hides every optional row before a rebuild. settingLayout and bugReportLayout are not in this
     * list, so once shown they stay visible across later rebuilds.
     */
    private void resetMenu(MenuViewHolder menuViewHolder) {
        menuViewHolder.menuItem0Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem2Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem1Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem3Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem6Layout.setVisibility(View.GONE);
        menuViewHolder.libraryLayout.setVisibility(View.GONE);
        menuViewHolder.menuItem10Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem11Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem17Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem16Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem18Layout.setVisibility(View.GONE);
        menuViewHolder.menuItem19Layout.setVisibility(View.GONE);
        menuViewHolder.changeLocationLayout.setVisibility(View.GONE);
        menuViewHolder.gtCouponLayout.setVisibility(View.GONE);
        menuViewHolder.localeIcon.setVisibility(View.GONE);
        menuViewHolder.menuItem22Layout.setVisibility(View.GONE);
        menuViewHolder.myContentLayout.setVisibility(View.GONE);
        menuViewHolder.menuItem24Layout.setVisibility(View.GONE);
    }

    /**
     * Turns the server-supplied menu names into the static ItemTypes.registry and into row
     * visibility. The list is first merged by combineMixedPrisaRiaIfAvailable, then cut down to a
     * single entry when offline, and then walked twice: once to build the registry and once to
     * show rows.
     */
    private void setMenuUIFromProxy(Context context, MenuViewHolder menuViewHolder) {
        ArrayList<String> menuItems = DomainProvider.getMenuItems(context);
        // A null list returns before resetMenu, so the rows and ItemTypes.registry keep whatever
        // the previous call set.
        if (menuItems == null) {
            return;
        }
        ArrayList<String> arrayList = combineMixedPrisaRiaIfAvailable(menuItems);
        BugReportLogger.logToFileAsync(context, "user", "setMenuUIFromProxy!! isNetworkConnected " + NetworkClient.enabled);
        // Having no network and having NetworkClient.enabled false are handled the same way. For
        // example, ["Sub-MixedPrisaRia","MainPage","Bookshelf","MyContent"] with MyContent
        // available becomes ["MyContent"], so only the "my content" row survives.
        if (!DeviceInfo.isNetworkConnected(context)) {
            arrayList = filterDisconnectMenuItem(DomainProvider.isMenuItemAvailable(context, "MyContent"), arrayList);
        } else if (!NetworkClient.enabled) {
            arrayList = filterDisconnectMenuItem(DomainProvider.isMenuItemAvailable(context, "MyContent"), arrayList);
        }
        // Built from the filtered list, so ItemTypes.registry holds only the entries that can be
        // shown. LinkedHashMap keeps the menu order. Names without a provider, such as
        // "AdSection", "ChangeLocation" and the MixedPrisaRia names, map to null.
        LinkedHashMap registry = new LinkedHashMap<>();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String menu = it.next();
            switch (menu) {
                case "Sub-Digest":
                case "Digest":
                    registry.put(menu, new SeventeenKindProvider());
                    break;
                case "LetsRead":
                    registry.put(menu, new SixteenKindProvider());
                    break;
                case "Library":
                    registry.put(menu, new ItemTypeNine());
                    break;
                case "Sub-Channel":
                case "Channel":
                    registry.put(menu, new ItemTypeSix());
                    break;
                case "Retail":
                case "Sub-Retail":
                    registry.put(menu, new ItemTypeOne());
                    break;
                case "MainPage":
                    registry.put(menu, new ItemTypeZero());
                    break;
                case "Bookshelf":
                    registry.put(menu, new ItemTypeTen());
                    break;
                case "PubuLibrary":
                case "Sub-PubuLibrary":
                    registry.put(menu, new LibraryItemType());
                    break;
                case "Settings":
                    registry.put(menu, new ItemTypeTwelve());
                    break;
                case "CustomerService":
                    registry.put(menu, new ItemTypeThirteen());
                    break;
                case "PrisaRia":
                case "Sub-PrisaRia":
                    registry.put(menu, new ItemTypeTwo());
                    break;
                case "Referal":
                    registry.put(menu, new ItemTypeEleven());
                    break;
                default:
                    registry.put(menu, null);
                    break;
            }
        }

        // Replaced as a whole on every call that gets a non-null list, so any other code reading
        // ItemTypes.registry sees the latest filtered menu.
        ItemTypes.registry = registry;
        // Resetting after the registry is built but before the second loop hides rows left over
        // from a previous menu, so only the names in this list end up visible.
        resetMenu(menuViewHolder);
        // hasMyContent records that MyContent was listed and hasBookshelf that Bookshelf was listed; the check after
        // the loop uses both.
        boolean hasMyContent = false;
        boolean hasBookshelf = false;
        // Names with no case below, such as "Sub-Channel" duplicates of already-shown rows or
        // unknown names, show nothing; a duplicate name simply sets the same row visible again.
        for (String menu : arrayList) {
            switch (menu) {
                case "AdSection":
                    // The banner image view is only made visible here; setMenuStatus later decides
                    // whether an image is loaded into it or it is hidden again.
                    menuViewHolder.localeIcon.setVisibility(View.VISIBLE);
                    break;
                case "ChangeLocation":
                    // Region code 0 shows one flag drawable and any other value shows the other;
                    // the row itself is shown in both cases.
                    if (ProxyConfig.getRegionCode(context) == 0) {
                        menuViewHolder.changeLocationIcon.setImageResource(R.drawable.icon_menu_flag_taiwan);
                    } else {
                        menuViewHolder.changeLocationIcon.setImageResource(R.drawable.icon_menu_flag_malaysia);
                    }
                    menuViewHolder.changeLocationLayout.setVisibility(View.VISIBLE);
                    break;
                case "PrisaRia":
                case "Sub-PrisaRia":
                    menuViewHolder.menuItem2Layout.setVisibility(View.VISIBLE);
                    break;
                case "Bookshelf":
                    menuViewHolder.menuItem10Layout.setVisibility(View.VISIBLE);
                    hasBookshelf = true;
                    break;
                case "Channel":
                case "Sub-Channel":
                    menuViewHolder.menuItem6Layout.setVisibility(View.VISIBLE);
                    break;
                case "Digest":
                case "Sub-Digest":
                    menuViewHolder.menuItem17Layout.setVisibility(View.VISIBLE);
                    // The editor preview row (19) appears only alongside the digest row and only
                    // when the account preferences exist and hold editorAuthority true.
                    SharedPreferences preferences = LoginManager.getInstance().accountInfo.preferences;
                    if (preferences != null && preferences.getBoolean("editorAuthority", false)) {
                        menuViewHolder.menuItem19Layout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        break;
                    }
                case "GtCoupon":
                    menuViewHolder.gtCouponLayout.setVisibility(View.VISIBLE);
                    break;
                case "Library":
                    // The library row needs a login, an accountInfo object and a non-null,
                    // non-empty accountId; if any part fails, "Library" stays listed in the
                    // registry but its row stays hidden.
                    boolean hasLibraryAccount = LoginManager.getInstance().hasLoginInfo(context) && LoginManager.getInstance().accountInfo != null && LoginManager.getInstance().accountInfo.accountId != null && !LoginManager.getInstance().accountInfo.accountId.equals("");
                    if (hasLibraryAccount) {
                        menuViewHolder.libraryLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        break;
                    }
                case "LetsRead":
                    menuViewHolder.menuItem16Layout.setVisibility(View.VISIBLE);
                    break;
                case "MainPage":
                    menuViewHolder.menuItem0Layout.setVisibility(View.VISIBLE);
                    break;
                // Both spellings show row 18; combineMixedPrisaRiaIfAvailable produces only the
                // "Sub-" form, and a plain "MixedPrisaRia" sent by the server is passed through
                // unchanged and also lands here.
                case "MixedPrisaRia":
                case "Sub-MixedPrisaRia":
                    menuViewHolder.menuItem18Layout.setVisibility(View.VISIBLE);
                    break;
                case "MyContent":
                    menuViewHolder.myContentLayout.setVisibility(View.VISIBLE);
                    hasMyContent = true;
                    break;
                case "MyFavorite":
                    menuViewHolder.menuItem24Layout.setVisibility(View.VISIBLE);
                    break;
                case "PubuLibrary":
                case "Sub-PubuLibrary":
                    menuViewHolder.menuItem3Layout.setVisibility(View.VISIBLE);
                    break;
                case "PubuShow":
                    menuViewHolder.menuItem22Layout.setVisibility(View.VISIBLE);
                    break;
                case "Referal":
                    menuViewHolder.menuItem11Layout.setVisibility(View.VISIBLE);
                    break;
                case "Retail":
                case "Sub-Retail":
                    menuViewHolder.menuItem1Layout.setVisibility(View.VISIBLE);
                    break;
                case "Settings":
                // Either name shows both the settings row and the bug report row together.
                case "CustomerService":
                    menuViewHolder.settingLayout.setVisibility(View.VISIBLE);
                    menuViewHolder.bugReportLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // With both bookshelf and "my content" available, only "my content" is shown
        if (hasBookshelf && hasMyContent) {
            menuViewHolder.menuItem10Layout.setVisibility(View.GONE);
            menuViewHolder.myContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the four subscription status icons (buffet, library section, mixed buffet and digest)
     * to the same on or off image; it is called both from setMenuStatus directly and from
     * MenuHandler.
     */
    private static void setSubcribeView(MenuViewHolder menuViewHolder, boolean isOn) {
        if (isOn) {
            menuViewHolder.menuItem2ExtraIcon.setImageResource(R.drawable.img_status_on);
            menuViewHolder.sectionExtraIcon.setImageResource(R.drawable.img_status_on);
            menuViewHolder.menuItem18ExtraIcon.setImageResource(R.drawable.img_status_on);
            menuViewHolder.menuItem17ExtraIcon.setImageResource(R.drawable.img_status_on);
            return;
        }
        menuViewHolder.menuItem2ExtraIcon.setImageResource(R.drawable.img_status_off);
        menuViewHolder.sectionExtraIcon.setImageResource(R.drawable.img_status_off);
        menuViewHolder.menuItem18ExtraIcon.setImageResource(R.drawable.img_status_off);
        menuViewHolder.menuItem17ExtraIcon.setImageResource(R.drawable.img_status_off);
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the creating
     * thread and handleMessage runs there; setMenuStatus creates it, which lets the view updates
     * below run on that thread and not on the worker.
     */
    public class MenuHandler extends Handler {
       public  MenuViewHolder menuViewHolder;
        public  boolean isRefresh;

        /**
         * isRefresh is the icon state used when a message arrives without the permission key;
         * setMenuStatus passes false.
         */
        public MenuHandler(MenuViewHolder menuViewHolder, boolean isRefresh) {
            this.menuViewHolder = menuViewHolder;
            this.isRefresh = isRefresh;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages with any other what are ignored, and 1 is the value the refresh thread
            // sends as MSG_PERMISSION_FINISH.
            if (message.what == 1) {
                Bundle data = message.getData();
                boolean z = false;
                // The refresh thread always puts this key, so the isRefresh fallback at the end
                // applies only to messages built elsewhere without it.
                if (data.containsKey(PubuMenuSetting.KEY_PERMISSION)) {
                    // The stored value is the result of isChannelExpired("1"). When it is true the
                    // icons turn on directly, and when it is false the local login and permission
                    // state decide.
                    if (!((Boolean) data.get(PubuMenuSetting.KEY_PERMISSION)).booleanValue()) {
                        SharedPreferences prefeSharedPreferences = context.getSharedPreferences("setting", 0);
                        boolean hasLoginInfo = LoginManager.getInstance().hasLoginInfo(context);
                        // The nested conditional yields 3 when logged out, 2 when logged in with
                        // the "permission" preference at its "0" default, and 1 otherwise; only 1
                        // turns the icons on. For example, logged in with "permission" set to "1"
                        // gives 1 and z becomes true.
                        if ((!hasLoginInfo ? 3 : Objects.equals(prefeSharedPreferences.getString("permission", "0"), "0") ? 2 : 1) == 1) {
                            z = true;
                        }
                    } else {
                        z = true;
                    }
                    PubuMenuSetting.setSubcribeView(this.menuViewHolder, z);
                    return;
                }
                // Reached only when the key is missing; the icons then follow the isRefresh flag
                // given at construction.
                PubuMenuSetting.setSubcribeView(this.menuViewHolder, this.isRefresh);
            }
        }
    }

    /**
     * Keeps only "Bookshelf" when myContentAvailable is false, or only "MyContent" when myContentAvailable is true, and drops every
     * other entry. Duplicates are kept. For example, with myContentAvailable false,
     * ["MainPage","Bookshelf","MyContent"] becomes ["Bookshelf"]; with myContentAvailable true it becomes
     * ["MyContent"].
     */
    public ArrayList<String> filterDisconnectMenuItem(boolean myContentAvailable, ArrayList<String> arrayList) {
        ArrayList<String> filtered = new ArrayList<>();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String next = it.next();
            // The two checks are independent, but an element can match only one name, so each
            // element adds at most one entry and the result keeps input order.
            if (next.equals("Bookshelf") && !myContentAvailable) {
                filtered.add(next);
            }
            if (next.equals("MyContent") && myContentAvailable) {
                filtered.add(next);
            }
        }
        return filtered;
    }

    @Override
    public void findMenuById(MenuViewHolder menuViewHolder) {
        menuViewHolder.loginButton = (Button) this.activity.findViewById(R.id.btnLogin);
        menuViewHolder.settingLayout = (RelativeLayout) this.activity.findViewById(R.id.rlSetting);
        menuViewHolder.bugReportLayout = (RelativeLayout) this.activity.findViewById(R.id.rlReport);
        menuViewHolder.menuItem0Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuHome);
        menuViewHolder.menuItem0Icon = (ImageView) this.activity.findViewById(R.id.imgMenuHome);
        menuViewHolder.menuItem0Text = (TextView) this.activity.findViewById(R.id.txtMenuHome);
        menuViewHolder.menuItem1Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuRetail);
        menuViewHolder.menuItem1Icon = (ImageView) this.activity.findViewById(R.id.imgMenuRetail);
        menuViewHolder.menuItem1Text = (TextView) this.activity.findViewById(R.id.txtMenuRetail);
        menuViewHolder.menuItem2Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuBuffet);
        menuViewHolder.menuItem2Icon = (ImageView) this.activity.findViewById(R.id.imgMenuBuffet);
        menuViewHolder.menuItem2Text = (TextView) this.activity.findViewById(R.id.txtMenuBuffet);
        menuViewHolder.menuItem18Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuMixedBuffet);
        menuViewHolder.menuItem18Icon = (ImageView) this.activity.findViewById(R.id.imgMixedMenuBuffet);
        menuViewHolder.menuItem18Text = (TextView) this.activity.findViewById(R.id.txtMixedMenuBuffet);
        menuViewHolder.menuItem17Layout = (RelativeLayout) this.activity.findViewById(R.id.rlAllYouCanScroll);
        menuViewHolder.menuItem17Icon = (ImageView) this.activity.findViewById(R.id.imgAllYouCanScroll);
        menuViewHolder.menuItem17Text = (TextView) this.activity.findViewById(R.id.txtAllYouCanScroll);
        // Row 3 has no numbered icon or text fields; its icon and text are the sectionIcon and
        // sectionText fields, which resetMenuItem and setMenuSelectedView use for that row.
        menuViewHolder.menuItem3Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuLibrary);
        menuViewHolder.sectionIcon = (ImageView) this.activity.findViewById(R.id.imgMenuLibrary);
        menuViewHolder.sectionText = (TextView) this.activity.findViewById(R.id.txtMenuLibrary);
        menuViewHolder.menuItem6Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuChannel);
        menuViewHolder.menuItem6Icon = (ImageView) this.activity.findViewById(R.id.imgMenuChannel);
        menuViewHolder.menuItem6Text = (TextView) this.activity.findViewById(R.id.txtMenuChannel);
        menuViewHolder.menuItem10Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuBookcase);
        menuViewHolder.menuItem10Icon = (ImageView) this.activity.findViewById(R.id.imgMenuBookcase);
        menuViewHolder.menuItem10Text = (TextView) this.activity.findViewById(R.id.txtMenuBookcase);
        menuViewHolder.menuItem11Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuInvite);
        menuViewHolder.menuItem11Icon = (ImageView) this.activity.findViewById(R.id.imgMenuInvite);
        menuViewHolder.menuItem11Text = (TextView) this.activity.findViewById(R.id.txtMenuInvite);
        menuViewHolder.libraryLayout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuUserLibrary);
        menuViewHolder.libraryIcon = (ImageView) this.activity.findViewById(R.id.imgMenuUserLibrary);
        menuViewHolder.libraryText = (TextView) this.activity.findViewById(R.id.txtMenuUserLibrary);
        menuViewHolder.nicknameText = (TextView) this.activity.findViewById(R.id.txtLoginStatus);
        menuViewHolder.userPicView = (RoundAngleImageView) this.activity.findViewById(R.id.imgUser);
        menuViewHolder.userPicBadgeView = (RoundAngleImageView) this.activity.findViewById(R.id.imgUserPhotoBackground);
        menuViewHolder.memberCenterText = (TextView) this.activity.findViewById(R.id.txtMemberNote);
        menuViewHolder.memberCenterIcon = (ImageView) this.activity.findViewById(R.id.imgGotoMemberInfo);
        menuViewHolder.memberCenterLayout = (RelativeLayout) this.activity.findViewById(R.id.rlMemberTouchZone);
        // These four status icons are the ones setSubcribeView switches between on and off images.
        menuViewHolder.menuItem2ExtraIcon = (ImageView) this.activity.findViewById(R.id.imgBuffetSubscribed);
        menuViewHolder.sectionExtraIcon = (ImageView) this.activity.findViewById(R.id.imgLibrarySubscribed);
        menuViewHolder.menuItem18ExtraIcon = (ImageView) this.activity.findViewById(R.id.imgMixedBuffetSubscribed);
        menuViewHolder.menuItem17ExtraIcon = (ImageView) this.activity.findViewById(R.id.imgAllYouCanScrollSubscribed);
        menuViewHolder.menuItem16Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuLBS);
        menuViewHolder.menuItem16Icon = (ImageView) this.activity.findViewById(R.id.imgMenuLBS);
        menuViewHolder.menuItem16Text = (TextView) this.activity.findViewById(R.id.txtMenuLBS);
        menuViewHolder.menuItem19Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuEditorPreview);
        menuViewHolder.menuItem19Icon = (ImageView) this.activity.findViewById(R.id.imgMenuEditorPreview);
        menuViewHolder.menuItem19Text = (TextView) this.activity.findViewById(R.id.txtMenuEditorPreview);
        menuViewHolder.changeLocationLayout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuChangeLocation);
        menuViewHolder.changeLocationIcon = (ImageView) this.activity.findViewById(R.id.imgMenuChangeLocation);
        menuViewHolder.changeLocationText = (TextView) this.activity.findViewById(R.id.txtMenuChangeLocation);
        menuViewHolder.gtCouponLayout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuGtCoupon);
        menuViewHolder.gtCouponIcon = (ImageView) this.activity.findViewById(R.id.ivMenuGtCoupon);
        menuViewHolder.gtCouponText = (TextView) this.activity.findViewById(R.id.tvMenuGtCoupon);
        // settingIcon and bugReportIcon hold the two notice icons with these ids, and both are
        // hidden at the end of this method.
        menuViewHolder.settingIcon = (ImageView) this.activity.findViewById(R.id.ivDigestNoticeIcon);
        menuViewHolder.bugReportIcon = (ImageView) this.activity.findViewById(R.id.ivLbsNoticeIcon);
        menuViewHolder.pointText = (TextView) this.activity.findViewById(R.id.tv_pt_currentPt);
        // localeIcon holds the ad banner image view; setMenuUIFromProxy shows it for "AdSection"
        // and setMenuStatus loads the cached ad image into it.
        menuViewHolder.localeIcon = (ImageView) this.activity.findViewById(R.id.iv_ad_bannerview);
        menuViewHolder.menuItem22Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuMediaShop);
        menuViewHolder.menuItem22Icon = (ImageView) this.activity.findViewById(R.id.imgMenuMediaShop);
        menuViewHolder.menuItem22Text = (TextView) this.activity.findViewById(R.id.txtMenuMediaShop);
        menuViewHolder.myContentLayout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuMyContent);
        menuViewHolder.myContentIcon = (ImageView) this.activity.findViewById(R.id.imgMenuMyContent);
        menuViewHolder.noticeIcon = (ImageView) this.activity.findViewById(R.id.ivMyContentNoticeIcon);
        menuViewHolder.myContentText = (TextView) this.activity.findViewById(R.id.txtMenuMyContent);
        menuViewHolder.menuItem24Layout = (RelativeLayout) this.activity.findViewById(R.id.rlMenuMyFavorite);
        menuViewHolder.menuItem24Icon = (ImageView) this.activity.findViewById(R.id.imgMenuMyFavorite);
        menuViewHolder.menuItem24Text = (TextView) this.activity.findViewById(R.id.txtMenuMyFavorite);
        // The login button text is set once here and is not changed by the other methods in this
        // class.
        menuViewHolder.loginButton.setText(this.context.getString(R.string.gtMenuSubscribe));
        menuViewHolder.bugReportIcon.setVisibility(View.GONE);
        menuViewHolder.settingIcon.setVisibility(View.GONE);
        // The home row starts hidden; setMenuUIFromProxy shows it again only when "MainPage" is in
        // the menu list.
        menuViewHolder.menuItem0Layout.setVisibility(View.GONE);
    }

    /**
     * Each call returns a new listener bound to that type.
     */
    @Override
    public View.OnClickListener getMenuClickListener(int type) {
        return new MenuClickListner(type);
    }

    /**
     * Reset must come first because setMenuSelectedView only highlights one row and never clears
     * the others; reversing the calls would wipe the new highlight.
     */
    public void refreshMenuClickItem(int type, MenuViewHolder menuViewHolder) {
        resetMenuItem(menuViewHolder);
        setMenuSelectedView(type, menuViewHolder);
    }

    /**
     * Restores the default icon and gray text for every row, so that at most the row set
     * afterwards by setMenuSelectedView looks selected.
     */
    public void resetMenuItem(MenuViewHolder menuViewHolder) {
        menuViewHolder.menuItem0Icon.setImageResource(R.drawable.menu_gt_home);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem0Text);
        menuViewHolder.menuItem1Icon.setImageResource(R.drawable.icon_menu_subcategory1);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem1Text);
        menuViewHolder.menuItem2Icon.setImageResource(R.drawable.icon_menu_subcategory2);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem2Text);
        menuViewHolder.sectionIcon.setImageResource(R.drawable.icon_menu_subcategory3);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.sectionText);
        menuViewHolder.menuItem6Icon.setImageResource(R.drawable.icon_menu_subcategory4);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem6Text);
        menuViewHolder.menuItem10Icon.setImageResource(R.drawable.icon_menu_gtfavorite);
        // The bookcase text is set again from a string resource on every reset, and case 10 of
        // setMenuSelectedView sets the same string.
        ResourceTextUtil.setTextFromResource(this.context, R.string.myCollection, menuViewHolder.menuItem10Text);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem10Text);
        menuViewHolder.menuItem11Icon.setImageResource(R.drawable.icon_menu_action);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem11Text);
        menuViewHolder.libraryIcon.setImageResource(R.drawable.icon_menu_library);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.libraryText);
        menuViewHolder.menuItem17Icon.setImageResource(R.drawable.icon_menu_subcategory3);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem17Text);
        // Only the digest and mixed buffet status icons are turned off here; the buffet and
        // library section status icons keep their state until setSubcribeView runs again.
        menuViewHolder.menuItem17ExtraIcon.setImageResource(R.drawable.img_status_off);
        menuViewHolder.menuItem16Icon.setImageResource(R.drawable.icon_menu_mapreader);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem16Text);
        menuViewHolder.menuItem18ExtraIcon.setImageResource(R.drawable.img_status_off);
        menuViewHolder.menuItem18Icon.setImageResource(R.drawable.icon_menu_gt_subcategory2);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem18Text);
        menuViewHolder.menuItem19Icon.setImageResource(R.drawable.icon_menu_editorpreview);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem19Text);
        // The change-location row only gets its text color back; its icon is the region flag
        // chosen in setMenuUIFromProxy and is left as is.
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.changeLocationText);
        menuViewHolder.gtCouponIcon.setImageResource(R.drawable.icon_menu_action);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.gtCouponText);
        menuViewHolder.menuItem22Icon.setImageResource(R.drawable.icon_menu_show);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem22Text);
        menuViewHolder.myContentIcon.setImageResource(R.drawable.icon_menu_shelf);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.myContentText);
        menuViewHolder.menuItem24Icon.setImageResource(R.drawable.icon_menu_favourite);
        TextColors.applyTextColor(this.context, R.color.txt_menu_gray, menuViewHolder.menuItem24Text);
    }

     /**
      * Handles taps for the menu rows; the base class logs the analytics event, and this class
      * then performs the action for the same type.
      */
     public class MenuClickListner extends MenuBaseGAClickListner {
        public int mType;

        public MenuClickListner(int type) {
            // The outer class's context is passed to the base listener, which uses it to send the
            // analytics event.
            super(type, context);
            this.mType = type;
        }

        @Override
        public void onClick(View view) {
            // The analytics event is sent before any navigation, so it is recorded even when the
            // action only requests a permission.
            super.onClick(view);
            // The login type decides the type 20 path; an empty default means any user without a
            // stored "GT_SSO" login gets the coupon input.
            String string = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", "");
            int type = this.mType;
            if (type == 20) {
                if (!string.equals("GT_SSO")) {
                    GtRegistration.showCouponInput(activity, context, true);
                } else {
                    GtRegistration.verifySim(activity, context, false);
                }
            } else if (type == 21) {
                // The ad type and URL come from preferences with defaults -1 and "", and with the
                // -1 default goToBannerAction sends its event and opens nothing.
                int adType = context.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getInt("ad_type", -1);
                String adUrl = context.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getString("ad_url", "");
                goToBannerAction(context, adType, adUrl);
            } else if (type != 12) {
                if (type != 13) {
                    if (type != 14) {
                        if (type != 15) {
                            // Any type without its own branch, such as 0 for home, is handed back
                            // to the activity through finishWithResult so the activity can switch
                            // its content.
                            activity.finishWithResult(this.mType);
                        } else if (!PermissionHelper.hasPhoneStatePermission(context) && !BaseGlobalActivity.permissionDenied) {
                            PermissionHelper.checkPhoneStatePermission(activity, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone));
                            BaseGlobalActivity.permissionDenied = true;
                        } else {
                            BaseGlobalActivity.startPolicyCheck(context, activity, false, null);
                            BaseGlobalActivity.permissionDenied = false;
                        }
                    } else {
                        // Types 13 and 14 open the bug report and setting screens with request
                        // code 100.
                        activity.launchActivityForResult(SettingActivity.class, 100);
                    }
                } else {
                    activity.launchActivityForResult(BugReportActivity.class, 100);
                }
            } else if (LoginManager.getInstance().hasLoginInfo(context) && PermissionTool.getPermissionStatus(context) == 1) {
                activity.launchActivityForResult(PubuMemberCenterActivity.class, 100);
            } else {
                BaseGlobalActivity.startPolicyCheck(context, activity, false, null);
            }
        }
    }

    /**
     * Sends one analytics event per tap, each with the same category and action and a label chosen
     * by mType; types without a label, such as 4, 5, 7, 8 and 22 to 24, send nothing.
     */
    public static class MenuBaseGAClickListner implements View.OnClickListener {
        public int mType;
        public Context mContext;

        public MenuBaseGAClickListner(int type, Context context) {
            this.mType = type;
            this.mContext = context;
        }

        @Override
        public void onClick(View view) {
            int type = this.mType;
            // Types 0, 1, 2, 3, 6 and 17 are decided by the if chain; the remaining types fall
            // into the switches below.
            if (type != 0) {
                if (type == 1) {
                    BugReportLogger.onTrackEvent();
                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "零售購買");
                } else if (type == 2) {
                    BugReportLogger.onTrackEvent();
                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "飽讀電子書");
                } else if (type == 3) {
                    BugReportLogger.onTrackEvent();
                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "當期搶看");
                } else if (type == 6) {
                    BugReportLogger.onTrackEvent();
                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "閱讀頻道");
                } else if (type != 17) {
                    switch (type) {
                        case 9:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "圖書館");
                            return;
                        case 10:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "我的書櫃");
                            return;
                        case 11:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "邀請好友賺飽讀");
                            return;
                        case 12:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "會員中心");
                            return;
                        case 13:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "問題回報");
                            return;
                        case 14:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "設定");
                            return;
                        case 15:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "登入註冊");
                            return;
                        case 16:
                            BugReportLogger.onTrackEvent();
                            AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "食遊地圖");
                            return;
                        default:
                            // Only reached for types not matched by 9 to 16. Each case returns,
                            // except case 20, whose break leaves the inner switch and then the
                            // outer default, so execution falls to the shared send after the outer
                            // switch.
                            switch (type) {
                                case 18:
                                    BugReportLogger.onTrackEvent();
                                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "當期飽讀");
                                    return;
                                case 19:
                                    BugReportLogger.onTrackEvent();
                                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "編輯預覽");
                                    return;
                                case 20:
                                    break;
                                case 21:
                                    BugReportLogger.onTrackEvent();
                                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "切換地區");
                                    return;
                                default:
                                    return;
                            }
                    }
                    // These two lines run only for type 20, because every other path through the
                    // switches returns first.
                    BugReportLogger.onTrackEvent();
                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "輸入兌換序號");
                } else {
                    BugReportLogger.onTrackEvent();
                    AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "滑飽讀");
                }
            } else {
                BugReportLogger.onTrackEvent();
                AnalyticsTracker.getInstance().sendEvent(this.mContext, "側選單", "點擊", "線上書城");
            }
        }
    }

    /**
     * Pairs the analytics logging of the base listener with a callback, so a caller can use any
     * action and still get the event for its type.
     */
    public static class MainMenuClickAction extends MenuBaseGAClickListner {
        public MenuClick menuClick;

        public MainMenuClickAction(MenuClick menuClick, int type, Context context) {
            super(type, context);
            this.menuClick = menuClick;
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // The callback runs after the analytics event, and the order matches MenuClickListner.
            this.menuClick.click();
        }
    }


    /**
     * Callback used by MainMenuClickAction for the action taken after the analytics event.
     */
    public interface MenuClick {
        void click();
    }

    @Override
    public int  getManuLayoutId(){
        // Layout resource for the menu; the ids looked up in findMenuById must exist in it.
        return R.layout.sliding_menu;
    }

    @Override
    public int getUserPicLogoutIcon() {
        // Drawable for the user picture when no one is logged in.
        return R.drawable.img_userpic_logout;
    }


    /**
     * Highlights only the row for type i and clears no other row, so callers reset first, as
     * refreshMenuClickItem does. Type 22 highlights the media shop row, and type 21 only recolors
     * its text. Types without a case change nothing.
     */
    @Override
    public void setMenuSelectedView(int type, MenuViewHolder menuViewHolder) {
        // Type 0 highlights the home row. The types follow the same row numbering as the holder
        // fields, except 3 (sectionIcon), 9 (library), 20 (coupon), 21 (change location) and 23
        // (my content).
        if (type != 0) {
            if (type == 1) {
                menuViewHolder.menuItem1Icon.setImageResource(R.drawable.icon_menu_gt_subcategory1_on);
                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem1Text);
            } else if (type == 2) {
                menuViewHolder.menuItem2Icon.setImageResource(R.drawable.icon_menu_gt_subcategory2_on);
                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem2Text);
            } else if (type == 3) {
                // Rows 3, 6, 9 and 11 use the highlight drawables and an orange text color, while
                // most other rows use "_on" drawables with gt_green text.
                menuViewHolder.sectionIcon.setImageResource(R.drawable.icon_menu_subcategory3_highlight);
                TextColors.applyTextColor(this.context, R.color.txt_orange, menuViewHolder.sectionText);
            } else if (type != 6) {
                switch (type) {
                    case 9:
                        menuViewHolder.libraryIcon.setImageResource(R.drawable.icon_menu_library_highlight);
                        TextColors.applyTextColor(this.context, R.color.txt_orange, menuViewHolder.libraryText);
                        return;
                    case 10:
                        menuViewHolder.menuItem10Icon.setImageResource(R.drawable.icon_menu_gtfavorite_on);
                        TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem10Text);
                        // The bookcase text is set again on selection, so its label is the
                        // myCollection string whether the row was reset or selected.
                        ResourceTextUtil.setTextFromResource(this.context, R.string.myCollection, menuViewHolder.menuItem10Text);
                        return;
                    case 11:
                        menuViewHolder.menuItem11Icon.setImageResource(R.drawable.icon_menu_action_highlight);
                        TextColors.applyTextColor(this.context, R.color.txt_orange, menuViewHolder.menuItem11Text);
                        return;
                    default:
                        switch (type) {
                            case 16:
                                menuViewHolder.menuItem16Icon.setImageResource(R.drawable.icon_menu_gtmapreader_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem16Text);
                                return;
                            case 17:
                                menuViewHolder.menuItem17Icon.setImageResource(R.drawable.icon_menu_gtdigest_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem17Text);
                                return;
                            case 18:
                                menuViewHolder.menuItem18Icon.setImageResource(R.drawable.icon_menu_gt_subcategory2_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem18Text);
                                return;
                            case 19:
                                menuViewHolder.menuItem19Icon.setImageResource(R.drawable.icon_menu_editorpreview_highlight);
                                TextColors.applyTextColor(this.context, R.color.orange, menuViewHolder.menuItem19Text);
                                return;
                            case 20:
                                menuViewHolder.gtCouponIcon.setImageResource(R.drawable.icon_menu_gtcoupon_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.gtCouponText);
                                return;
                            case 21:
                                // The change-location row has no highlighted icon, since its icon
                                // is the region flag; only the text turns orange.
                                TextColors.applyTextColor(this.context, R.color.orange, menuViewHolder.changeLocationText);
                                return;
                            case 22:
                                menuViewHolder.menuItem22Icon.setImageResource(R.drawable.menu_gt_show_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem22Text);
                                return;
                            case 23:
                                menuViewHolder.myContentIcon.setImageResource(R.drawable.menu_gt_shelf_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.myContentText);
                                return;
                            case 24:
                                menuViewHolder.menuItem24Icon.setImageResource(R.drawable.menu_gt_favourite_on);
                                TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem24Text);
                                return;
                            default:
                                return;
                        }
                }
            } else {
                menuViewHolder.menuItem6Icon.setImageResource(R.drawable.icon_menu_subcategory4_highlight);
                TextColors.applyTextColor(this.context, R.color.txt_orange, menuViewHolder.menuItem6Text);
            }
        } else {
            menuViewHolder.menuItem0Icon.setImageResource(R.drawable.menu_gt_home_on);
            TextColors.applyTextColor(this.context, R.color.gt_green, menuViewHolder.menuItem0Text);
        }
    }

    /**
     * Sends nothing when isConnected is false. A logged-out user gets only dimension 2,
     * because of the early return. Logged-in users get dimension 2, chosen by
     * isChannelExpired("1"), and then dimension 3 with the member id.
     */
    public void setGADimension(boolean isConnected) {
        if (isConnected) {
                if (!LoginManager.getInstance().hasLoginInfo(this.context)) {
                    AnalyticsTracker.getInstance().sendCustomDimension(null, 2, "未登入");
                    return;
                } else if (PermissionTool.isChannelExpired("1")) {
                    AnalyticsTracker.getInstance().sendCustomDimension(null, 2, "飽讀會員登入");
                } else {
                    AnalyticsTracker.getInstance().sendCustomDimension(null, 2, "一般會員登入");
                }
            // Only logged-in users reach this line, and memberId is read from accountInfo at that
            // point.
            AnalyticsTracker.getInstance().sendCustomDimension(null, 3, LoginManager.getInstance().accountInfo.memberId);
        }
    }

    /**
     * setGADimension runs on a new thread, while dimensions 5 and 6 are sent at once on the
     * calling thread, so the order in which these dimensions are sent is not fixed.
     */
    private void startSettingGAThread(final boolean isConnect) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setGADimension(isConnect);
            }
        }).start();
        // Dimension 5 is the string "true" or "false" from AdManager.isAdOn for the current
        // memberId.
        AnalyticsTracker.getInstance().sendCustomDimension(null, 5, String.valueOf(new AdManager().isAdOn(context, LoginManager.getInstance().accountInfo.memberId)));
        // The build type is upper-cased before the check, so values such as "beta" or
        // "internalBeta" both send dimension 6 with the memberId.
        if(AppPaths.buildType.toUpperCase().contains("BETA")){
            AnalyticsTracker.getInstance().sendCustomDimension(null, 6, String.valueOf(LoginManager.getInstance().accountInfo.memberId));
        }

    }

    //讓menu status 改變
    @Override
    public void setMenuStatus(MenuViewHolder menuViewHolder) {
        // Refreshes the whole menu: analytics, rows, ad banner, subscription icons and point
        // balance. The network and 404 states are read once at the start, and later steps use
        // those values.
        super.setMenuStatus(menuViewHolder);
        boolean isLogin = LoginManager.getInstance().hasLoginInfo(context);
        boolean isNetworkConnected = DeviceInfo.isNetworkConnected(context);
        // The 404 check reads the static status code left by the last NetworkClient request, not a
        // request made here.
        boolean isApi404Error = NetworkClient.statusCode == HttpURLConnection.HTTP_NOT_FOUND;
        startSettingGAThread(isNetworkConnected);
        // The rows must be rebuilt before the banner check below, because that check reads the
        // localeIcon visibility that setMenuUIFromProxy sets from "AdSection".
        setMenuUIFromProxy(context, menuViewHolder);
        // When offline or after a 404, the banner, subscription icons and point text are left
        // untouched by this method.
        if (isNetworkConnected && !isApi404Error) {
            String adImage = AdCache.INSTANCE.getAdImage(context);
            boolean adShow = context.getApplicationContext().getSharedPreferences("pubu_user_ad_pref", Context.MODE_PRIVATE).getBoolean("ad_show", false);

            // The image is loaded only when the menu listed "AdSection", the cached path is
            // non-empty and the "ad_show" preference is true; if any of these fail, the banner is
            // hidden.
            if (menuViewHolder.localeIcon.getVisibility() == View.VISIBLE && !adImage.isEmpty() && adShow) {
                ImageLoader.loadFile(context, new File(AdCache.INSTANCE.getAdImage(context)), menuViewHolder.localeIcon, 0);
            } else {
                menuViewHolder.localeIcon.setVisibility(View.GONE);
            }
            // Logged-out users get the off icons at once; logged-in users get them later from
            // MenuHandler once the background check finishes.
            if (!isLogin) {
                setSubcribeView(menuViewHolder, false);
            } else {
                // The handler is built here on the calling thread, so its Looper is that thread's
                // Looper and the icon update is posted back to it.
                startRefreshSubcribeViewThread(new MenuHandler(menuViewHolder, false));
                if (LoginManager.getInstance().accountInfo != null) {
                    // The balance for the current memberId is formatted by formatThousands and
                    // shown after the pt_currentPt label and a space.
                    menuViewHolder.pointText.setText(this.context.getString(R.string.pt_currentPt) + " " + app.util.AppUtils.formatThousands(AdCache.INSTANCE.getBalance(context, LoginManager.getInstance().accountInfo.memberId)));
                }
            }
            // When the inherited isHasLibPermission check passes for the account id, that id is
            // stored in MainApp.crashTag; otherwise crashTag keeps its previous value.
            if (isHasLibPermission(LoginManager.getInstance().accountInfo.accountId)) {
                MainApp.crashTag = LoginManager.getInstance().accountInfo.accountId;
            } else {
                return;
            }
        }
    }


    /**
     * Runs isChannelExpired("1") off the calling thread and posts the result to the given handler,
     * which then sets the subscription icons.
     */
    private void startRefreshSubcribeViewThread(final MenuHandler menuHandler) {
        // interrupt only sets the flag on the earlier thread; the field is then pointed at the new
        // thread, so later calls can only interrupt the newest one.
        if (subcribeViewthread != null && subcribeViewthread.isAlive()) {
            subcribeViewthread.interrupt();
        }
        subcribeViewthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result goes into the bundle unchanged; MenuHandler reads it from
                    // KEY_PERMISSION to decide the icon state.
                    boolean channelExpired = PermissionTool.isChannelExpired("1");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(KEY_PERMISSION, channelExpired);
                    Message msg = new Message();
                    msg.what = PubuMenuSetting.MSG_PERMISSION_FINISH;
                    msg.setData(bundle);
                    // sendMessage queues the message on the handler's Looper, so the icon change
                    // runs on that thread and not on this worker.
                    menuHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception from the check or the send is printed and dropped, so no
                    // message is sent and the icons keep their current state.
                    e.printStackTrace();
                }
            }
        });
        subcribeViewthread.start();
    }


}
