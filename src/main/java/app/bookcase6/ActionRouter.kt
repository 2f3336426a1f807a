/*
 * Turns notification extras into an ActionData and sends an ActionData to the screen, dialog or
 * background job it names. buildActionData copies known keys from a string map, and route then
 * tests the action string and the pushType in a fixed order, where the first matching branch wins.
 * Some branches start an activity directly. Others run a lookup on a single-thread executor made
 * for that one call and post the result back to the UI thread. Branches that need MainActivity
 * call openMainWithAction when the caller is some other activity. Shared state is read from
 * MainApp channels, LoginManager, CommonBean and the static DialogHolder.shared.
 */
package app.bookcase6

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.account.LoginManager
import app.account.ProxyConfig
import app.prisaria.category.TaskRunnable
import app.callback.OrderTask
import app.cache3.ObjectHolder
import app.checkout2.CheckoutManager
import app.config.AppPaths
import app.crop.PubuDialogBuilder
import app.player.BackgroundTask
import app.player.MultiTaskRunnable
import app.player.VideoShowManager
import app.util.FragmentTransactions
import app.util.ProgressDialogHelper
import app.util.ResultRunnable
import com.caldenor.RedeemNowActivity
import com.caldenor.activity.WebviewActivity
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.beans.CommonBean
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.prisaria.MemberCenterActivity
import com.caldenor.prisaria.OwnPTStoreActivity
import com.caldenor.prisaria.PublisherTemplateActivity
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.SettingActivity
import com.caldenor.prisaria.SubscribeChannelActivity
import com.caldenor.prisaria.TrackDetailActivity
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment
import com.caldenor.prisaria.memberCenterMVP.MyOrderActivity
import com.caldenor.library.R
import com.caldenor.network.beans.sub.ActionData
import com.caldenor.network.beans.sub.ChannelListDetail
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds no fields of its own, so every call depends only on its arguments and the shared
 * singletons it reads.
 */
object ActionRouter {
    /**
     * Copies only the keys present in the map and leaves every other field at the ActionData
     * default. A few keys also fill a second field: pushType "7" sets gotoView "0" and pushType
     * "8" sets gotoView "1". productId is also copied into nowreadId, and alert into title. For
     * example, {pushType=8, productId=p1} gives gotoView "1" and nowreadId "p1".
     */
    fun buildActionData(extras: Map<String, String>): ActionData {
        val actionData = ActionData()
        if (extras.containsKey("pushType")) {
            actionData.pushType = extras["pushType"]
            if (actionData.pushType != null) {
                if (actionData.pushType == "7") {
                    actionData.gotoView = "0"
                } else if (actionData.pushType == "8") {
                    actionData.gotoView = "1"
                }
            }
        }
        if (extras.containsKey("notificationType")) {
            actionData.notificationType = extras["notificationType"]
        }
        if (extras.containsKey("productType")) {
            actionData.productType = extras["productType"]
        }
        if (extras.containsKey("stat")) {
            actionData.stat = extras["stat"]
        }
        if (extras.containsKey("newsId")) {
            actionData.newsId = extras["newsId"]
        }
        if (extras.containsKey("productId")) {
            actionData.productId = extras["productId"]
            actionData.nowreadId = actionData.productId
        }
        if (extras.containsKey("productIdType")) {
            actionData.productIdType = extras["productIdType"]
        }
        if (extras.containsKey("publisherId")) {
            actionData.publisherId = extras["publisherId"]
        }
        if (extras.containsKey("keywords")) {
            actionData.keywords = extras["keywords"]
        }
        if (extras.containsKey("url")) {
            actionData.url = extras["url"]
        }
        if (extras.containsKey("channelId")) {
            actionData.channelId = extras["channelId"]
        }
        if (extras.containsKey("alert")) {
            actionData.alert = extras["alert"]
            actionData.title = actionData.alert
        }
        if (extras.containsKey("publisher")) {
            actionData.publisher = extras["publisher"]
        }
        if (extras.containsKey("PublisherTemplate.id")) {
            actionData.publisherTemplateId = extras["PublisherTemplate.id"]
        }
        if (extras.containsKey("Digest.id")) {
            actionData.digestId = extras["Digest.id"]
        }
        return actionData
    }

    fun route(activity: BaseGlobalActivity, actionData: ActionData?, isYourPaknPuktChoiceApp: Boolean) {
        if (actionData == null) {
            return
        }
        // Any action containing "http" counts here, so such an action is opened in the web view
        // before the later action checks are ever reached.
        if (actionData.action.contains("http") || actionData.pushType == "5") {
            val intent = Intent()
            intent.putExtra("actionData", actionData)
            intent.setClass(activity, WebviewActivity::class.java)
            activity.startActivity(intent)
        } else if (actionData.action == "read_now" || actionData.action == "book" || actionData.pushType == "2" || actionData.pushType == "6" || actionData.pushType == "12") {
            // ActionTask runs with mode 0 for this path and mode 2 for the digest path. shutdown()
            // right after submit still lets the already-queued OrderTask run, and the thread then
            // ends.
            val task = ActionTask(activity, actionData, 0)
            val pool: ExecutorService = Executors.newSingleThreadExecutor()
            pool.submit(OrderTask(actionData.pushType, actionData.productId, actionData.channelId, actionData.productType, task))
            pool.shutdown()
        } else if (actionData.action == "news" || actionData.pushType == "1") {
            // The url is always rebuilt and replaces any url that came from the extras. For
            // example, newsId "42" becomes baseUrl + "/news/42".
            actionData.url = AppPaths.baseUrl + "/news/" + actionData.newsId
            val intent2 = Intent()
            intent2.putExtra("actionData", actionData)
            intent2.setClass(activity, WebviewActivity::class.java)
            activity.startActivity(intent2)
        } else if (actionData.action == "channel_sub" || actionData.pushType == "10") {
            val intent3 = Intent()
            intent3.setClass(activity, SubscribeChannelActivity::class.java)
            ChannelListDetail()
            // Channel "1" skips the lookup, so SubscribeChannelActivity opens without channelId,
            // channelName or channelIconUrl extras.
            if (actionData.productId != "1" && actionData.channelId != "1") {
                MainApp.getInstance().loadChannels()
                for (temp in MainApp.getInstance().loadChannels()) {
                    // A channel matches on either productId or channelId. Only the first match in
                    // list order fills the extras.
                    if (temp.id == actionData.productId || temp.id == actionData.channelId) {
                        intent3.putExtra("channelId", temp.id)
                        intent3.putExtra("channelName", temp.chineseName)
                        intent3.putExtra("channelIconUrl", temp.iconUrl)
                        break
                    }
                }
            }
            try {
                activity.startActivity(intent3)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (actionData.action == "search" || actionData.action == "publisher" || actionData.pushType == "4") {
            val intent4 = Intent()
            intent4.setClass(activity, SearchActivity::class.java)
            // Region code 1 selects book list type 1 with the MY-server flag set. Any other region
            // code selects type 0 with the flag cleared.
            if (ProxyConfig.getRegionCode(activity) == 1) {
                intent4.putExtra("bookListType", 1)
                intent4.putExtra("isMYServer", true)
            } else {
                intent4.putExtra("bookListType", 0)
                intent4.putExtra("isMYServer", false)
            }
            intent4.putExtra("channelId", actionData.channelId)
            intent4.putExtra("keyword", actionData.keywords)
            intent4.putExtra("type", actionData.type)
            intent4.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.startActivityForResult(intent4, 100)
        } else if (actionData.pushType == "7") {
            // pushType 7 and 8 pair with the gotoView values that buildActionData sets for those
            // types.
            activity.launchActivityForResult(SettingActivity::class.java, 100)
        } else if (actionData.pushType == "8") {
            // Request code 200 keeps a login result apart from the member-center result, which
            // uses 100.
            if (LoginManager.getInstance().hasLoginInfo(activity)) {
                activity.launchActivityForResult(MemberCenterActivity::class.java, 100)
            } else {
                activity.launchActivityForResult(LoginActivity::class.java, 200)
            }
        } else if (actionData.pushType == "9") {
            var mainActivity: MainActivity? = null
            // When already inside MainActivity, the menu switch happens in place. Otherwise
            // MainActivity is relaunched with this ActionData.
            if (activity is MainActivity) {
                mainActivity = activity as MainActivity
                mainActivity.selectMenuItem(6, false)
            } else {
                openMainWithAction(activity, actionData)
            }
        } else if (actionData.action == "list") {
            var mainActivity2: MainActivity? = null
            if (activity is MainActivity) {
                mainActivity2 = activity as MainActivity
                // the library case keeps type 3
                var type = 3
                // Channel "1" maps to type 1, and any channel other than "1" or "library" maps to
                // type 2. fetchBookInfo runs in all three cases with the categoryId.
                if (actionData.channelId == "1") {
                    type = 1
                } else if (actionData.channelId == "library") {
                    mainActivity2.showPubuLibrary()
                    mainActivity2.selectMenuItem(3, false)
                } else {
                    type = 2
                }
                mainActivity2.fetchBookInfo(type, actionData.categoryId, "")
            } else {
                openMainWithAction(activity, actionData)
            }
        } else if (actionData.action == "gotoChannel") {
            var mainActivity3: MainActivity? = null
            MainApp.getInstance().loadChannels()
            // Outside MainActivity this branch does nothing at all, unlike the list branch, which
            // relaunches main.
            if (activity is MainActivity) {
                mainActivity3 = activity as MainActivity
                val firstChannel: ChannelListDetail = MainApp.getInstance().loadChannels()[0]
                // Channel "1" needs no lookup and uses the fixed buffet title with an empty icon
                // url. An id with no matching channel shows nothing.
                if (actionData.channelId == "1") {
                    mainActivity3.showCategory(actionData.channelId, activity.getString(R.string.BuffetTitle), "")
                    return
                }
                for (temp2 in MainApp.getInstance().loadChannels()) {
                    if (temp2.id == actionData.channelId) {
                        mainActivity3.showCategory(temp2.id, temp2.chineseName, temp2.iconUrl)
                        return
                    }
                }
            }
        } else if (actionData.action == "store" || actionData.pushType == "3") {
            val intent5 = Intent(activity, TrackDetailActivity::class.java)
            intent5.putExtra("bookListType", 0)
            // An empty ownerId falls back to publisherId. For example, ownerId "" with publisherId
            // "p9" passes "p9", while ownerId "o3" passes "o3".
            if (actionData.ownerId == "") {
                intent5.putExtra("publisherId", actionData.publisherId)
            } else {
                intent5.putExtra("publisherId", actionData.ownerId)
            }
            intent5.putExtra("publisherName", actionData.publisher)
            intent5.putExtra("tracked", false)
            intent5.putExtra("productId", "")
            activity.startActivityForResult(intent5, 100)
        } else if (actionData.action == "voucher" || actionData.pushType == "13") {
            // One DialogHolder is created lazily and then reused by later voucher calls. Each call
            // replaces its progress dialog and its dialog, and both button listeners receive this
            // same holder.
            if (DialogHolder.shared == null) {
                DialogHolder.shared = DialogHolder()
            }
            val holder: DialogHolder? = DialogHolder.shared
            // The voucher code comes from keywords and is pre-filled into the input field, so the
            // user can confirm it or edit it.
            val code: String? = actionData.keywords
            holder?.progressDialog = ProgressDialogHelper()
            holder?.progressDialog?.createDialog(activity, activity.getResources().getString(R.string.dialog_serical_checking))
            val inflater = LayoutInflater.from(activity)
            val builder = PubuDialogBuilder(activity)
            val dialogView: View = inflater.inflate(com.example.pubushow.R.layout.serical_input_dialog, null)
            builder.setTitle(activity.getString(com.example.pubushow.R.string.EnterCoupon))
            val serialText = dialogView.findViewById<EditText>(com.example.pubushow.R.id.editSerical)
            serialText.setText(code)
            builder.addCustomContent(dialogView)
            builder.setCancelButton(activity.getResources().getString(com.example.pubushow.R.string.Cancel), DismissClickListener(holder))
            // VoucherRedeemListener gets the text field itself rather than its current text, so it
            // can read whatever the user has typed when OK is pressed.
            builder.setOkButton(activity.getResources().getString(com.caldenor.apt.priviren.R.string.OK), VoucherRedeemListener(holder, serialText, dialogView, activity))
            holder?.dialog = builder.create()
            holder?.dialog?.show()
        } else if (actionData.action == "publisher_template") {
            // The template's productId is passed as the eventId.
            openPublisherTemplate(activity, actionData.productId, actionData.title)
        } else if (actionData.pushType == "15") {
            val uuids = actionData.publisherTemplateId
            // The callback hops to the UI thread through runOnUiThread, whichever thread
            // BackgroundTask calls it on, before MultiTaskRunnable touches the activity.
            val backgroundTask = BackgroundTask(uuids, object : (String) -> Unit {
                override fun invoke(result: String) {
                    activity.runOnUiThread(MultiTaskRunnable(activity, actionData, result))
                }
            }, 3)
            val pool15: ExecutorService = Executors.newSingleThreadExecutor()
            pool15.submit(backgroundTask)
            pool15.shutdown()
        } else if (actionData.action == "digest" || actionData.pushType == "14") {
            val uuids2 = actionData.digestId
            val accept = object : ResultRunnable<String>() {
                // A null result ends this path with nothing shown. A non-null result replaces
                // productId before ActionTask runs with mode 2.
                override fun accept(result: String?) {
                    if (result != null) {
                        actionData.productId = result
                        activity.runOnUiThread(ActionTask(activity, actionData, 2))
                    }
                }
            }
            val pool2: ExecutorService = Executors.newSingleThreadExecutor()
            // The pool itself is handed to MultiTaskRunnable, and this branch does not call
            // shutdown() on it.
            pool2.submit(MultiTaskRunnable(uuids2, accept, pool2))
        } else {
            // Everything below compares the action in lowercase under the default locale, so an
            // action such as "PConsole" matches "pconsole". pushType 17 and 19 are only reached
            // when no action matched earlier.
            val lowerCase: String = actionData.action.lowercase(Locale.getDefault())
            if (lowerCase == "pconsole" && isYourPaknPuktChoiceApp) {
                // An empty subpage opens the store with no type. The history subpages pass
                // PT_TYPE_KEY 1 for redeem history and 0 for gain history. Any other subpage value
                // opens nothing.
                if (actionData.ptSubPage.length == 0) {
                    val intent6 = Intent()
                    intent6.setClass(activity, OwnPTStoreActivity::class.java)
                    activity.startActivity(intent6)
                } else if (actionData.ptSubPage.lowercase(Locale.getDefault()) == "redeemhistory") {
                    val intent7 = Intent()
                    intent7.putExtra("PT_TYPE_KEY", 1)
                    intent7.setClass(activity, OwnPTStoreActivity::class.java)
                    activity.startActivity(intent7)
                } else if (actionData.ptSubPage.lowercase(Locale.getDefault()) == "gainhhistory") {
                    val intent8 = Intent()
                    intent8.putExtra("PT_TYPE_KEY", 0)
                    intent8.setClass(activity, OwnPTStoreActivity::class.java)
                    activity.startActivity(intent8)
                } else if (actionData.ptSubPage.lowercase(Locale.getDefault()) == "redeem") {
                    val intent9 = Intent()
                    intent9.setClass(activity, RedeemNowActivity::class.java)
                    activity.startActivity(intent9)
                }
            } else if (actionData.action.lowercase(Locale.getDefault()) == "membercenter" && isYourPaknPuktChoiceApp) {
                val intent10 = Intent()
                intent10.setClass(activity, MemberCenterActivity::class.java)
                activity.startActivity(intent10)
            } else if (actionData.action.lowercase(Locale.getDefault()) == "video-show") {
                // When isYourPaknPuktChoiceApp is false, the media detail screen opens with list
                // type 2 and channel "0" and the branch returns. Otherwise TaskRunnable runs in
                // the background with the logged-in account's nickname, icon and id.
                if (!isYourPaknPuktChoiceApp) {
                    val intent11 = Intent(activity, MediaDetailActivity::class.java)
                    intent11.putExtra("productId", actionData.productId)
                    intent11.putExtra("type", "")
                    intent11.putExtra("channelId", "0")
                    intent11.putExtra("bookListType", 2)
                    activity.startActivityForResult(intent11, 100)
                    return
                }
                val videoPool: ExecutorService = Executors.newSingleThreadExecutor()
                videoPool.submit(TaskRunnable(actionData.productId, activity, 2, "0", VideoShowManager.UserInfo(LoginManager.getInstance().accountInfo.nickname, LoginManager.getInstance().accountInfo.iconUrl, LoginManager.getInstance().accountInfo.userId)))
                videoPool.shutdown()
            } else if (actionData.action.lowercase(Locale.getDefault()) == "lp_succeed") {
                // Without login info, nothing happens in this branch or in lp_failed.
                if (LoginManager.getInstance().hasLoginInfo(activity)) {
                    if (activity is MainActivity) {
                        // The in-memory cart is cleared first. Then the saved cart decides the
                        // fragment: with no stored items it uses the deep-link instance, and
                        // otherwise it uses an instance built from those items. The per-user
                        // "line_pay" file is deleted afterwards.
                        ObjectHolder.getSecondListHolder().clearShoppingCart()
                        val userId = LoginManager.getInstance().accountInfo.userId
                        if (CheckoutManager.readCartItems(activity, userId) == null) {
                            FragmentTransactions.replaceFragment(R.id.container, MyPubuContentFragment.Factory.newDeepLinkInstance(true, false), activity)
                        } else {
                            FragmentTransactions.replaceFragment(R.id.container, MyPubuContentFragment.Factory.newInstance(CheckoutManager.readCartItems(activity, userId), true, true), activity)
                        }
                        activity.deleteFile("line_pay$userId")
                    } else {
                        openMainWithAction(activity, actionData)
                    }
                }
            } else if (actionData.action.lowercase(Locale.getDefault()) == "lp_failed") {
                if (LoginManager.getInstance().hasLoginInfo(activity)) {
                    val intent12 = Intent(activity, MyOrderActivity::class.java)
                    intent12.putExtra("lp_failed", true)
                    activity.startActivity(intent12)
                }
            } else if (actionData.pushType != null && actionData.pushType == "17") {
                if (actionData.url != null) {
                    // The url goes to the system VIEW intent, so whatever app handles that url
                    // opens it. A null url opens nothing.
                    activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(actionData.url)))
                }
            } else if (actionData.pushType != null && actionData.pushType == "19" && isYourPaknPuktChoiceApp) {
                var viewUrl = ""
                // The token is appended only when both the url and the token are present, joined
                // with "&" if the url already has a query. For example, "page?a=1" becomes
                // "page?a=1&token=T&validTime=V" and "page" becomes "page?token=T&validTime=V".
                // Otherwise the url stays as it was, and the web view opens either way.
                if (actionData.url != null && CommonBean.getToken().length != 0) {
                    viewUrl = if (actionData.url != null && actionData.url.contains("?")) {
                        "${actionData.url}&token=${CommonBean.getToken()}&validTime=" + CommonBean.getValidTime()
                    } else {
                        "${actionData.url}?token=${CommonBean.getToken()}&validTime=" + CommonBean.getValidTime()
                    }
                }
                if (!viewUrl.isEmpty()) {
                    actionData.url = viewUrl
                }
                val intent13 = Intent(activity, WebviewActivity::class.java)
                intent13.putExtra("actionData", actionData)
                activity.startActivity(intent13)
            }
        }
    }

    /**
     * Passes the ActionData along with Notification=true to MainActivity, then finishes the
     * calling activity so it does not stay underneath.
     */
    fun openMainWithAction(activity: BaseGlobalActivity, actionData: ActionData) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("actionData", actionData)
        intent.putExtra("Notification", true)
        intent.setClass(activity, MainActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Uses request code 100, the same code that most other screens in route use.
     */
    fun openPublisherTemplate(activity: BaseGlobalActivity, eventId: String, title: String) {
        val intent = Intent()
        intent.setClass(activity, PublisherTemplateActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("title", title)
        activity.startActivityForResult(intent, 100)
    }
}
