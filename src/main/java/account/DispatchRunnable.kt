/*
 * Bundles 24 deferred jobs into one Runnable. Each constructor stores a fixed task code in
 * taskType and its two inputs in firstArg and secondArg. run() switches on that code, casts the
 * two fields back to the types that constructor took, and does the job. The jobs cover EPUB reader
 * layout, progress and search, login and SSO results, billing text, dialog button layout,
 * push-token registration, ad options and channel lists. Some branches pass work on by building
 * another DispatchRunnable or task and posting it to a UI thread, Handler or executor, so the
 * caller who schedules the object picks the thread each step runs on.
 */
package account

import elmetec.AdManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.DeviceApi
import app.bookcase4.AppUtils as BookcaseAppUtils
import app.callback.ActionCallback
import app.callback.Callback
import app.callback.ResultCallback
import collections.ResultHolder
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.gson.Gson
import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.MainApp
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.epubreader.epubReaderMVP.EpubReaderSearchActivity
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.priviren.PriviRenLoginActivity
import com.caldenor.priviren.PriviRenWebSSOLoginActivity
import com.caldenor.priviren.WebSSOLoginCallback
import com.caldenor.library.R as LibraryR
import com.caldenor.network.Result
import com.caldenor.network.beans.AdxOptionsBean
import com.caldenor.network.beans.MoreChannelListDetail
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean
import com.caldenor.quadero.QuadeRoActivity
import com.caldenor.tools.FileCodec
import com.tool.BillingClientLifecycle
import dialog.ConfirmDialogFragment
import dialog.DialogButtonListener
import dialog.DialogButtonListenerSwapped
import app.epub.MultiTask
import app.epub.ReaderPresenter
import app.priviren.util.CallbackRegistry
import app.cache3.ObjectHolder
import app.epub.html.KeywordQuery
import app.download2.ImageDownloader
import app.account.LoginManager
import app.memberui.MemberCenterPresenter
import app.network.AdxOptionsToken
import app.network.DigestPrefs
import app.player.ClickDispatcher
import app.cache.FileStorage
import app.task.DispatchTask
import app.strings.StringUtils2 as StringUtils
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.DialogManager
import app.util.PermissionTool
import app.util.ProgressDialogHelper
import app.util.ViewUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Runnable that performs one of several deferred tasks; [taskType] selects the task,
 * [firstArg] and [secondArg] hold the values it works on.
 */
class DispatchRunnable : Runnable {
    /**
     * Task code fixed by the constructor, from 0 to 23. run() has no case for 23, so that code
     * falls to the else branch, which expects a ResultHolder and an ActionCallback.
     */
    val taskType: Int
    /**
     * Meaning depends on taskType. It is usually the object acted on (activity, view, manager),
     * but for codes 1 and 5 it holds the data handed to the callback stored in secondArg.
     */
    val firstArg: Any?
    val secondArg: Any?

    constructor(activity: Activity?, nextTask: ((ArrayList<MoreChannelListDetail?>?) -> Any?)) {
        // Code 4 builds the channel list and uses the activity only to get back onto its UI
        // thread. nextTask gets the finished list through a code 5 runnable.
        taskType = 4
        firstArg = activity
        secondArg = nextTask
    }

    /**
     * Code 21 reads the saved ad options file and, if an Android interstitial unit is listed,
     * posts an ad task to the AdManager.
     */
    constructor(context: Context, adManager: AdManager) {
        taskType = 21
        firstArg = context
        secondArg = adManager
    }

    /**
     * Code 0 marks the ImageView as a collected favorite, then reports true to the handler.
     */
    constructor(imageView: ImageView, completeHandler: ((Boolean) -> Any?)) {
        taskType = 0
        firstArg = imageView
        secondArg = completeHandler
    }

    /**
     * Code 7 chooses between the dialog's horizontal and vertical button rows, based on whether
     * the TextView's last line is ellipsized.
     */
    constructor(textView: TextView, dialogFragment: ConfirmDialogFragment) {
        taskType = 7
        firstArg = textView
        secondArg = dialogFragment
    }

    /**
     * Code 18 logs a failed Google sign-in and shows an error dialog that contains its status
     * code.
     */
    constructor(result: GoogleSignInResult, activity: PriviRenLoginActivity) {
        taskType = 18
        firstArg = result
        secondArg = activity
    }

    /**
     * Code 9 rebuilds the reader views after a configuration change, restores the reading position
     * and reloads the banner ad.
     */
    constructor(activity: EPubReaderActivity, newConfig: Configuration) {
        taskType = 9
        firstArg = activity
        secondArg = newConfig
    }

    /**
     * Code 10 saves reading progress and then runs the callback on the activity's UI thread.
     */
    constructor(activity: EPubReaderActivity, completeToUpdateUI: Callback<*>) {
        taskType = 10
        firstArg = activity
        secondArg = completeToUpdateUI
    }

    /**
     * Code 13 shows the search screen's no-result state for the keyword.
     */
    constructor(listener: EpubReaderSearchActivity.SearchSubmitListener, keyword: String?) {
        taskType = 13
        firstArg = listener
        secondArg = keyword
    }

    /**
     * Code 14 starts the webview's preview page-count evaluation with an empty list and the given
     * callback.
     */
    constructor(webview: NAEpubWebview, callback: ((ArrayList<Int>) -> Unit)?) {
        taskType = 14
        firstArg = webview
        secondArg = callback
    }

    /**
     * Code 16 fills the product title and content from the amount in the result, then queries
     * subscription details.
     */
    constructor(activity: GoogleInAppBillingActivity, result: Result<*>) {
        taskType = 16
        firstArg = activity
        secondArg = result
    }

    /**
     * Code 17 signs out of Google, then posts the runnable to the activity's UI thread.
     */
    constructor(activity: PriviRenLoginActivity, resultUIsetting: Runnable) {
        taskType = 17
        firstArg = activity
        secondArg = resultUIsetting
    }

    /**
     * Code 11 dismisses the progress dialog and then finishes the reader activity.
     */
    constructor(myLoadDialog: ProgressDialogHelper, activity: EPubReaderActivity) {
        taskType = 11
        firstArg = myLoadDialog
        secondArg = activity
    }

    /**
     * Code 22 does the same as code 11 for a QuadeRoActivity.
     */
    constructor(myLoadDialog: ProgressDialogHelper, activity: QuadeRoActivity) {
        taskType = 22
        firstArg = myLoadDialog
        secondArg = activity
    }

    /**
     * Code 12 runs a search 500 ms later, using the pair's Int and String with the presenter.
     */
    constructor(result: androidx.core.util.Pair<Int, String>, presenter: ReaderPresenter) {
        taskType = 12
        firstArg = result
        secondArg = presenter
    }

    /**
     * Code 19 turns a login status code into a message dialog. The code may be null, and then
     * nothing is shown.
     */
    constructor(statusCode: Int?, activity: PriviRenLoginActivity) {
        taskType = 19
        firstArg = statusCode
        secondArg = activity
    }

    /**
     * Code 20 ends the SSO flow on a certification failure URL; otherwise it processes the URL on
     * a background executor.
     */
    constructor(url: String?, activity: PriviRenWebSSOLoginActivity) {
        taskType = 20
        firstArg = url
        secondArg = activity
    }

    /**
     * Code 3 checks the push token with DeviceApi and registers it when needed.
     */
    constructor(registrar: AppInitializer, regId: String) {
        taskType = 3
        firstArg = registrar
        secondArg = regId
    }

    /**
     * Code 2 launches the intent through the LbsManager's context.
     */
    constructor(lbsManager: LbsManager, intent: Intent?) {
        taskType = 2
        firstArg = lbsManager
        secondArg = intent
    }

    /**
     * Code 6 shows the builder's text through the presenter's data source.
     */
    constructor(presenter: MemberCenterPresenter, builder: StringBuilder) {
        taskType = 6
        firstArg = presenter
        secondArg = builder
    }

    /**
     * Code 15 sets the book's current video directory and decodes the media or images named by
     * content, then invokes the holder's callback.
     */
    constructor(holder: ObjectHolder, content: String) {
        taskType = 15
        firstArg = holder
        secondArg = content
    }

    /**
     * Code 5 stores its arguments in the reverse order: the list goes in firstArg and the callback
     * in secondArg. This matches what the code 4 branch creates.
     */
    constructor(nextTask: ((ArrayList<MoreChannelListDetail?>?) -> Any?), channelList: ArrayList<MoreChannelListDetail?>) {
        taskType = 5
        secondArg = nextTask
        firstArg = channelList
    }

    /**
     * Code 1 also stores its arguments in reverse: the data goes in firstArg and the callback in
     * secondArg.
     */
    constructor(nextTask: ((ByteArray?) -> Any?), data: ByteArray?) {
        taskType = 1
        secondArg = nextTask
        firstArg = data
    }

    /**
     * Code 23 has no case of its own in run() and is handled by the else branch.
     */
    constructor(playStoreInfoPair: ResultHolder<*>, completeCallBack: ActionCallback<Any?, Any?, *>) {
        taskType = 23
        firstArg = playStoreInfoPair
        secondArg = completeCallBack
    }

    /**
     * Code 8 passes the text to the downloader's NextTask.onResult.
     */
    constructor(nextTask: ImageDownloader.NextTask, text: String?) {
        taskType = 8
        firstArg = nextTask
        secondArg = text
    }

    override fun run() {
        // Each branch casts firstArg and secondArg to the types its constructor accepted. A
        // taskType that did not come from the matching constructor would fail here with a
        // ClassCastException.
        when (taskType) {
            // The favorite icon (and its collected tag) is set before the callback reports true.
            0 -> (firstArg as ImageView).apply {
                this.setImageDrawable(context.getDrawable(R.drawable.icon_map_favorite))
                this.tag = "is_collected_tag"
                (secondArg as ((Boolean) -> Any?)).invoke(true)
            }

            // The callback receives the stored bytes as they are, including null.
            1 -> (secondArg as ((ByteArray?) -> Any?)).invoke(firstArg as ByteArray?)
            // The Intent is started from the LbsManager's context, not from an activity of this
            // class.
            2 -> (firstArg as LbsManager).context.startActivity(secondArg as Intent)
            3 -> {
                val token = secondArg as String
                // An empty token skips both server calls.
                if (token.isNotEmpty()) {
                    val isNotify = DeviceApi.getInstance().checkDeviceToken(
                        token,
                        "IPUBU",
                        "ANDROID"
                    )
                    // parseBoolean returns true only for "true", ignoring case. So the token is
                    // added when the check returns "", "false", "0" or any other text, and only
                    // "true" or "TRUE" skips it.
                    if (isNotify.isEmpty() || !java.lang.Boolean.parseBoolean(isNotify)
                    )
                        DeviceApi.getInstance().addPushNotificationToken(
                            token,
                            "IPUBU",
                            "ANDROID"
                        )
                }
            }

            4 -> {
                val viewModel = secondArg as ((ArrayList<MoreChannelListDetail?>?) -> Any?)
                // The whole list is built before delivery, one entry per saved channel in order.
                // After the loop it goes to a code 5 runnable on the activity's UI thread; if the
                // activity is null, the list is never delivered.
                val result: ArrayList<MoreChannelListDetail?> = ArrayList()
                val chan = MainApp.instance.loadChannels()
                for (channel in chan) {
                    val nPlayer: MoreChannelListDetail = MoreChannelListDetail()
                    nPlayer.channelListDetail = channel
                    // Expired channels get isChannelPermission set and their end date in
                    // yyyy/MM/dd form. All other channels keep the entry's default values.
                    if (PermissionTool.isChannelExpired(channel.getId())
                    ) {
                        nPlayer.isChannelPermission = true
                        nPlayer.date =
                            PermissionTool.getFormattedChannelEndDate(
                                channel.getId(), "yyyy/MM/dd"
                            )
                        
                    }
                    result.add(nPlayer)
                }
                (firstArg as Activity?)?.runOnUiThread(
                    DispatchRunnable(
                        viewModel,
                        result
                    )
                )
            }

            // Delivers the list built by the code 4 branch, on whatever thread the runnable was
            // posted to.
            5 -> (secondArg as ((ArrayList<MoreChannelListDetail?>?) -> Any?)).invoke(
                firstArg as ArrayList<MoreChannelListDetail?>
            )

            // The builder is turned into a String at this point, so text appended later is not
            // shown.
            6 -> (firstArg as MemberCenterPresenter).dataSource
                .showText((secondArg as StringBuilder).toString())

            7 -> {
                val deviceToken: TextView = firstArg as TextView
                val errCount = secondArg as ConfirmDialogFragment
                // Layout is null until the TextView has been laid out. In that case nothing
                // changes and the dialog keeps its current buttons.
                if (deviceToken.getLayout() != null) {
                    // The ellipsis count of the last line (index lineCount - 1, e.g. 0 for one
                    // line) decides the layout. A count above 0 means the text was cut short, and
                    // the vertical button row is used.
                    val ellipsisCount: Int =
                        deviceToken.getLayout()
                            .getEllipsisCount(deviceToken.getLineCount() - 1)
                    deviceToken.getLayout()
                        .getEllipsisCount(deviceToken.getLineCount() - 1)
                    if (ellipsisCount > 0) {
                        errCount.buttonLayout?.setVisibility(View.GONE)
                        errCount.buttonLayoutVertical?.setVisibility(View.VISIBLE)
                        // Each vertical button gets the dialog's text for it only when that text
                        // is non-empty. The same test then shows or hides the button.
                        if (errCount.okText.isNotEmpty())
                            errCount.verticalYesButton!!.text = errCount.okText
                        if (errCount.cancelText.isNotEmpty())
                            errCount.verticalNoButton!!.text = errCount.cancelText
                        if (errCount.otherText.isNotEmpty())
                            errCount.verticalOtherButton!!.text = errCount.otherText
                        ViewUtils.setVisibleOrGone(
                            errCount.cancelText.isNotEmpty(),
                            errCount.verticalNoButton
                        )
                        ViewUtils.setVisibleOrGone(
                            errCount.okText.isNotEmpty(),
                            errCount.verticalYesButton
                        )
                        ViewUtils.setVisibleOrGone(
                            errCount.otherText.isNotEmpty(),
                            errCount.verticalOtherButton
                        )
                        // Click handlers are attached to all three vertical buttons, including
                        // hidden ones. The !! assertions require all three views to exist whenever
                        // this path runs.
                        errCount.verticalYesButton!!.setOnClickListener(
                            ClickDispatcher(
                                errCount
                            )
                        )
                        errCount.verticalOtherButton!!.setOnClickListener(
                            DialogButtonListener(errCount, 1)
                        )
                        errCount.verticalNoButton!!
                            .setOnClickListener(
                                DialogButtonListenerSwapped(errCount, 1)
                            )
                    } else {
                        // Text that is not ellipsized keeps the horizontal row and hides the
                        // vertical one.
                        errCount.buttonLayout?.setVisibility(View.VISIBLE)
                        errCount.buttonLayoutVertical?.setVisibility(View.GONE)
                    }
                }
            }

            // The text may be null and is passed on unchanged.
            8 -> (firstArg as ImageDownloader.NextTask).onResult(secondArg as String?)

            9 -> with(firstArg as EPubReaderActivity) {
                // initViews runs first, so the webview and presenter read below belong to the
                // rebuilt views.
                initViews()
                val presenter = getPresenter()
                val mEpubWebview = epubWebview
                // While a video is playing, the page position is left alone. Otherwise the chapter
                // index and page percentage stored in epubBook are applied again to the main
                // webview.
                if (!mEpubWebview.videoPlaying) {
                    with(presenter.activity) {
                        val epubWebview = this.epubWebview
                        val chapterIndex =
                            getPresenter().epubBook.referenceCurrentChapterIndexFromMainEpubWebview
                        val pagePercentage =
                            getPresenter().epubBook.referenceMainWebviewPagePercentage
                        // The page state is reset before gotoPage, so the jump starts from a fresh
                        // state.
                        epubWebview.resetPageState()
                        epubWebview.gotoPage(
                            chapterIndex,
                            pagePercentage
                        )
                    }
                }
                val bookModel = getPresenter().epubBook.bookModel
                // The banner ad is reloaded after every configuration change, whether or not the
                // page was restored, using the logged-in user's id.
                loadBannerAd(
                    bookModel,
                    LoginManager.getInstance().userData.userId
                )
            }

            10 -> with(this.firstArg as EPubReaderActivity) {
                val completeToUpdateUI = this@DispatchRunnable.secondArg as Callback<*>
                BugReportLogger.log("testProgress", "updateEpubReadingProgress")
                val presenter = getPresenter()
                presenter.epubBook
                // Progress is saved from the main webview's chapter index, page index, page
                // percentage and chapter page count, as recorded in epubBook.
                presenter.progressHelper.updateReadingProgress(
                    presenter.activity,
                    presenter.epubBook.referenceCurrentChapterPageCountFromMainEpubWebview,
                    presenter.epubBook.referenceCurrentChapterIndexFromMainEpubWebview,
                    presenter.epubBook.referenceCurrentPageIndexFromMainEpubWebView,
                    presenter.epubBook.referenceMainWebviewPagePercentage,
                    presenter.epubBook.referenceCurrentChapterPageCountFromMainEpubWebview,
                    presenter.epubBook
                )
                // The callback runs only after the progress update call has returned, and it is
                // posted to the UI thread.
                runOnUiThread { completeToUpdateUI.invoke() }
            }

            11 -> (secondArg as EPubReaderActivity).let { mainActivity ->
                (firstArg as ProgressDialogHelper).dismissDialog()
                mainActivity.finish()
            }

            12 -> {
                val pair = firstArg as androidx.core.util.Pair<Int, String>
                val searchTask = DispatchTask(
                    secondArg as ReaderPresenter,
                    pair.first,
                    KeywordQuery(pair.second)
                )
                // Handler() with no argument binds to the Looper of the current thread. This
                // branch must therefore run on a Looper thread, such as the main thread, and the
                // search then runs there after 500 ms.
                Handler().postDelayed(searchTask, 500)
            }

            13 -> with(firstArg as EpubReaderSearchActivity.SearchSubmitListener) {
                val keyword = this@DispatchRunnable.secondArg as String?
                with(this.activity) {
                    // This branch only shows the empty result: the progress bar is hidden, the
                    // message is formatted with the keyword, and the adapter gets an empty list.
                    // keyword!! requires a non-null keyword.
                    this.loadingProgressBar.visibility = View.GONE
                    this.searchResultText.setText(
                        String.format(getString(LibraryR.string.SorryCantFindAnyResult), keyword)
                    )
                    val items: ArrayList<Pair<String, String>> = ArrayList()
                    this.searchContentList.setAdapter(
                        EpubReaderSearchActivity.SearchResultAdapter(
                            items,
                            this,
                            keyword!!,
                            this
                        )
                    )
                }
            }

            // The page counts are collected into the new empty list, and the optional callback is
            // passed on as given.
            14 -> NAEpubWebview.evaluatePreviewPageCounts(
                firstArg as NAEpubWebview,
                ArrayList<Int>(),
                secondArg as ((ArrayList<*>) -> Unit)?
            )

            15 -> with(firstArg as ObjectHolder) {
                // holder.second must be an NAEpubbook. holder.first is an optional callback that
                // is invoked at the end on every path through this branch.
                val content = secondArg as String
                FileCodec().apply {
                    val book = this@with.second as NAEpubbook
                    // Only media content in a book that is not a preview looks for matching hrefs.
                    // Any other content sets nowVideoPath to "".
                    if (FileCodec.isMediaFile(content) && !book.isPreview) {
                        val opfItems = book.opfItemData
                        var size = 0
                        // The array is sized to the number of OPF items and filled with each
                        // item's href, in map iteration order. An item without an href leaves a
                        // null slot, which the loop below skips.
                        val strArr = arrayOfNulls<String>(opfItems.size)
                        val it = opfItems.values.iterator()
                        while (it.hasNext()) {
                            strArr[size] = it.next().get("href")
                            size += 1
                        }
                        val nVideoArr = java.util.ArrayList<String>()
                        for (tmpNSString in strArr) {
                            if (tmpNSString != null) {
                                // An href is kept when BookcaseAppUtils.equalsDecodedIgnoreCase
                                // reports it equal to content.
                                if (FileCodec.isMediaFile(
                                        content
                                    ) && BookcaseAppUtils.equalsDecodedIgnoreCase(
                                        content,
                                        tmpNSString
                                    )
                                ) {
                                    nVideoArr.add(tmpNSString)
                                }
                            }
                        }
                        if (nVideoArr.size > 0) {
                            val hrefIterator = nVideoArr.iterator()
                            while (hrefIterator.hasNext()) {
                                // The path joins fileTopPath and the href, and nowVideoPath
                                // becomes its directory. For example, "/b" and "v/x.mp4" give
                                // "/b/v/x.mp4"; the last "/" is at index 4, so the directory is
                                // "/b/v".
                                val path =
                                    book.fileTopPath + "/" + hrefIterator.next()
                                val pathBase =
                                    path.lastIndexOf("/")
                                val nPlayer =
                                    if (pathBase == -1) path else path.substring(0, pathBase)
                                if (path != "") {
                                    try {
                                        URLDecoder.decode(path, "UTF-8")
                                    } catch (e2: UnsupportedEncodingException) {
                                        e2.printStackTrace()
                                        book.nowVideoPath = ""
                                    } finally {
                                        book.nowVideoPath = nPlayer
                                        this@with.scanFilesForChapter(
                                            content,
                                            book.fileTopPath
                                        )
                                        decodeMediaInDir(content, book.fileTopPath)
                                    }
                                }
                            }
                        } else {
                            // Media content with no matching href sets nowVideoPath to "".
                            book.nowVideoPath = ""
                        }
                    } else {
                        book.nowVideoPath = ""
                    }
                    // .png and .jpg content, in any letter case, has its images decoded. This
                    // check is independent of the media branch above.
                    if (content.endsWith(
                            ".png",
                            true
                        ) || content.endsWith(".jpg", true)
                    ) {
                        decodeImagesInDir(content, book.fileTopPath)
                    }
                    (this@with.first as (() -> Unit)?)?.invoke()
                }
            }

            16 -> with(firstArg as GoogleInAppBillingActivity) {
                // The amount is parsed with Integer.parseInt for both format strings, so a
                // non-numeric amount throws NumberFormatException before any text is set.
                val playRemaining = secondArg as Result<*>
                this.productTitle.setText(
                    String.format(
                        this.resources.getString(LibraryR.string.gt_product_title),
                        Integer.parseInt(
                            (playRemaining.getResultBean() as APTGServiceIdAmountBean).getAmount()
                        )
                    )
                )
                this.productContent.setText(
                    String.format(
                        this.resources.getString(LibraryR.string.gt_product_content),
                        Integer.parseInt(
                            (playRemaining.getResultBean() as APTGServiceIdAmountBean).getAmount()
                        )
                    )
                )
                // The policy link is applied to productContent, using the raw amount string with a
                // currency prefix.
                AppUtils.setPolicyLink(
                    this.appContext, this.productContent,
                    "NT$" + (playRemaining.getResultBean() as APTGServiceIdAmountBean).getAmount(),
                    false
                )
                val arrayList = ArrayList<String>()
                arrayList.add("gtbook2019")
                // billingLifecycle must already be set. A single-product list is queried as the
                // "subs" type.
                val billingLifecycle: BillingClientLifecycle = this.billingLifecycle!!
                billingLifecycle.querySkuDetails(arrayList, "subs")
            }

            17 -> with(firstArg as PriviRenLoginActivity) {
                // The Google sign-out is requested before the UI runnable is posted, and on the
                // thread running this branch.
                LoginManager.getInstance().loginService.signOutGoogle()
                this.runOnUiThread(secondArg as Runnable)
            }

            18 -> with(secondArg as PriviRenLoginActivity) {
                val result = (firstArg as GoogleSignInResult)
                // The status message and code are logged to a file. The dialog shows error1 with
                // "(Google:<code>)" appended; for example, code 7 gives error1's text followed by
                // "(Google:7)".
                val statusCode = result.status.statusCode
                val statusMessage = result.status.statusMessage
                BugReportLogger.logToFileAsync(
                    this.applicationContext,
                    "user",
                    "Google Login failed  messge = ${statusMessage} error code: $statusCode"
                )

                val dialogMsg =
                    statusCode.let {
                        this.applicationContext.resources.getString(LibraryR.string.error1) + "(Google:$it)" }


                DialogManager.getInstance()
                    .showDialog(
                        this.applicationContext,
                        this.applicationContext.resources.getString(LibraryR.string.error1),
                        dialogMsg,
                        this.applicationContext.resources.getString(LibraryR.string.OK),
                        null,
                        null,
                        null
                    )
            }

            19 -> with(firstArg as Int?) {
                val activity = (this@DispatchRunnable.secondArg as PriviRenLoginActivity)
                when {
                    // Codes -1 and 1 show the login-failed message, and 16 shows the no-connection
                    // message. Any other code, or null, shows nothing.
                    this == -1 || this == 1 -> {
                        activity.showMessageDialog(
                            activity.applicationContext,
                            activity.getString(LibraryR.string.login_failed_please_check)
                        )
                    }

                    this == 16 -> {
                        activity.showMessageDialog(
                            activity.applicationContext,
                            activity.getString(LibraryR.string.GoogleNoConnectionError)
                        )
                    }

                }
            }

            // firstArg is cast to a non-null String here, so this branch requires a URL.
            20 -> with(firstArg as String) {
                val activity = secondArg as PriviRenWebSSOLoginActivity
                if (StringUtils.contains(
                        this@with,
                        "aptg-certification-failed",
                        false,
                        2
                    )
                ) {
                    // On a certification failure the subscribe flag is cleared, listeners get
                    // notified with false, and the activity closes.
                    DigestPrefs(activity.applicationContext).setSubscribeSuccess(false)
                    CallbackRegistry.getInstance().notifyConnection(false)
                    activity.finish()
                } else {
                    val callback = WebSSOLoginCallback(activity)
                    // A new single-thread executor runs MultiTask with the URL. shutdown() lets
                    // the queued task finish and then ends the thread. WebSSOLoginCallback
                    // receives the String result.
                    Executors.newSingleThreadExecutor()
                        .run {
                            this.submit(MultiTask(activity, this@with, ResultCallback<String, Unit> { callback(it) }))
                            shutdown()
                        }
                }
            }

            21 -> with(firstArg as Context) {
                val mgr = (this@DispatchRunnable.secondArg as AdManager)
                // If reading or parsing the options file fails, the exception is printed and the
                // options stay null, so no ad task is posted.
                var adManagerRespErrors: AdxOptionsBean? = null
                try {
                    val optionsJson = FileStorage.readFile(
                        this,
                        "adx_options_filename"
                    )
                    adManagerRespErrors =
                        Gson().fromJson<Any>(optionsJson, AdxOptionsToken().type) as AdxOptionsBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                (adManagerRespErrors?.readerAdxInterstitialOptions?.adUnit?.Android?.takeIf { it.isNotEmpty() })?.let {
                    mgr.mainHandler.post(MultiTask(this, mgr, it[0] as String))
                }

            }

            // Same steps as code 11: the dialog is dismissed first, then the activity finishes.
            22 -> {
                (firstArg as ProgressDialogHelper).dismissDialog()
                (secondArg as QuadeRoActivity).finish()
            }

            else -> with(firstArg as ResultHolder<*>) {
                // The else branch covers code 23, from the ResultHolder constructor, and any other
                // unmatched code.
                val callback = secondArg as ActionCallback<Any?, Any?, *>
                // When value is null, the callback is never called. Otherwise value must be a
                // androidx.core.util.Pair, and both of its values are passed on.
                this@with.value?.let {
                    val pair = it as androidx.core.util.Pair<*, *>
                    callback.onComplete(pair.first, pair.second)
                }
            }
        }
    }

}
