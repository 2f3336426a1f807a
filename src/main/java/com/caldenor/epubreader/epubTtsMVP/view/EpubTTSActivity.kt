/*
 * Reads a book chapter aloud, one paragraph at a time, and returns the paragraph reached when the
 * user leaves. onCreate reads the book, chapter and keyword from the intent and may register a
 * phone-state receiver. onStart opens the control popup and waits for SearchPageCache, then asks
 * it for the chapter text; finishFetchingTtsContent splits that text into the ordered map
 * ttsContent. Popup callbacks and call-state broadcasts all go through applyMode, which moves
 * paragraphIndex, changes and saves the speech rate, and starts speaking on a background thread.
 * paragraphIndex is the shared cursor: the adapter highlights it, uiHandler scrolls to it, and
 * returnLastParagraph reports it through finishWithResult.
 */
package com.caldenor.epubreader.epubTtsMVP.view

import elmetec.TtsSettings
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.speech.tts.TextToSpeech
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.access.PermissionHelper
import app.prisaria.listeners.ActivityActionRunnable
import app.crop.AppDialogBuilder
import app.epub.MultiTask
import app.epub.PageTextSource
import app.epub.SearchPageCache
import app.player.ActionClickListener
import app.player.ClickDispatcher4
import app.task.ShowLoadingTask
import app.text3.PageHelper
import app.tts.EpubTtsTask
import app.tts.EpubTtsViewUpdater
import app.tts.HighlightTouchListener
import app.tts.TtsPopupWindow
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.CategoryManager
import app.util.ResultRunnable
import app.util.ToastUtils
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.library.R
import java.util.Locale
import java.util.regex.Pattern

/**
 * As a PageTextSource, each page is one chapter of epubBook.
 */
class EpubTTSActivity : Activity(), PageTextSource {

    /**
     * Reports 0 pages when no book came with the intent, so callers see an empty source instead of
     * failing.
     */
    override fun pageCount(): Int {
        val book = epubBook ?: return 0
        return book.totalChapters
    }

    /**
     * Returns the decrypted HTML of chapter i, or null without a book; the portrait flag reflects
     * the orientation at the moment of the call.
     */
    override fun textForPage(i: Int): String? {
        val book = epubBook ?: return null
        val isPortrait =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return book.provideDecryptedHTMLContentForEpubContentManager(i, isPortrait)
    }

    /**
     * Last mode chosen from the popup, one of the mode constants below; within this class it is
     * only assigned.
     */
    var ttsState = 0
    lateinit var rvTTS: RecyclerView
    /**
     * Rate read from TtsSettings each time showPopUp builds a popup; showPopUp maps it to
     * currentSpeedMode.
     */
    var savedRate = 0f
    var isPaused = false
    /**
     * Set only when a ringing call paused playback, so the end of the call resumes those pauses
     * and leaves pauses the user made alone.
     */
    var pausedByCall = false
    /**
     * Stays null when the phone-state permission is missing; onDestroy then skips unregistering.
     */
    var phoneStateReceiver: TTSBroadcastReceiver? = null
    lateinit var ttsButton: ImageView
    /**
     * Popup handle, tested by onPause, restoreTtsButton and showPopUp; restoreTtsButton dismisses
     * it but keeps the reference.
     */
    @JvmField var speechPopup: TtsPopupWindow? = null
    lateinit var titleView: TextView
    lateinit var loadingProgressBar: ProgressBar
    lateinit var presenter: PageHelper
    /**
     * context and activity both refer to this activity and are assigned in onCreate, so they must
     * not be used before it runs.
     */
    lateinit var context: Context
    lateinit var activity: Activity
    var backToEpubButton: ImageView? = null
    /**
     * Taken from the "EpubBook" extra; while it is null onStart does nothing and pageCount returns
     * 0.
     */
    var epubBook: NAEpubbook? = null
    var startingChapter = 0
    lateinit var popUpView: EpubTTSPopUpView
    /**
     * This class never assigns the engine; it only reads isSpeaking from it, stops it and shuts it
     * down.
     */
    @JvmField var tts: TextToSpeech? = null
    /**
     * Full chapter text as returned by the search; updateTimeDisplay uses its length for the
     * reading-time estimate.
     */
    var currentText: String? = null
    var currentSpeedMode = 0
    /**
     * Paragraph number to text, with keys 0..n-1 in insertion order; finishFetchingTtsContent
     * replaces the whole map instead of changing it in place.
     */
    @JvmField var ttsContent = LinkedHashMap<Int, String>()
    var positionKeyword = ""
    /**
     * Mode codes are shared by applyMode, startSpeaking and the popup's speed indicator; showPopUp
     * stores modePlay for a saved rate of 1.0, while onNormal stores modeNormal.
     */
    val modePlay = 1
    val modePause = 2
    val modePrevious = 3
    val modeNext = 4
    val modeQuarterSlow = 5
    val modeHalfSlow = 6
    val modeNormal = 7
    val modeHalfFast = 8
    val modeDoubleFast = 9

    /**
     * -1 means reading has not started; returnLastParagraph then reports the first paragraph.
     */
    var paragraphIndex = -1
    /**
     * Current rate multiplier, kept between 0.5 and 2 by the callbacks below and mirrored into
     * TtsSettings.
     */
    var speechRate = 1f


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so both messages touch views safely from any sender. Message 1 rebinds every row so
     * the highlight follows paragraphIndex; message 2 scrolls to it.
     */
    val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (rvTTS.adapter != null) {
                        rvTTS.adapter?.notifyDataSetChanged()
                    }
                }
                2 -> {
                    // The safe cast turns the scroll into a no-op when the list has no
                    // LinearLayoutManager; the offset of 100 is in pixels from the top edge.
                    val linearManager = rvTTS.layoutManager
                    val position = paragraphIndex
                    (linearManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        position,
                        100
                    )
                }
            }


        }
    }

    /**
     * One listener instance serves both the TTS button and the back-to-reader bar.
     */
    val clickListener: View.OnClickListener = ActionClickListener(this)

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, or the framework throws; the
        // flags are set first for that reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epub_tts)
        context = this
        activity = this
        loadingProgressBar = ProgressBar(applicationContext)
        // applyMode uses the presenter only to test whether paragraphIndex has reached the last
        // paragraph.
        presenter = PageHelper(11)
        ttsButton = findViewById<ImageView>(R.id.ivTTS)
        ttsButton.setOnClickListener(clickListener)
        ttsButton.setOnTouchListener(HighlightTouchListener(ttsButton))
        loadingProgressBar = findViewById<ProgressBar>(R.id.loadingProgressBar)
        rvTTS = findViewById(R.id.rvTTS)
        titleView = findViewById<TextView>(R.id.tvEpubTitle)
        backToEpubButton = findViewById<ImageView>(R.id.ivBackToEpub)
        findViewById<RelativeLayout>(R.id.rlBackToEpubReader).setOnClickListener(clickListener)

        // The extra must hold an NAEpubbook; a null value or another type makes this non-null cast
        // throw.
        if (intent.hasExtra("EpubBook")) {
            epubBook = intent.getSerializableExtra("EpubBook") as NAEpubbook
        }

        // A null keyword extra becomes "", and requestContent later passes the keyword to
        // SearchPageCache along with startingChapter.
        if (intent.hasExtra("key_epub_position_keyword")) {
            positionKeyword =
                intent.getStringExtra("key_epub_position_keyword") ?: ""

        }
        if (intent.hasExtra("key_epub_chapter")) {
            startingChapter =
                intent.getIntExtra("key_epub_chapter", 0)
        }
        // Without the permission no receiver is registered, so calls do not pause speech.
        if (PermissionHelper.hasPhoneStatePermission(this)) {
            phoneStateReceiver = TTSBroadcastReceiver()
            val filter = IntentFilter().apply {
                addAction("android.intent.action.PHONE_STATE")
                addAction("android.intent.action.NEW_OUTGOING_CALL")
            }
            registerReceiver(phoneStateReceiver, filter)
        }

    }

    /**
     * to clean up
     */
    public override fun onDestroy() {
        // The engine is shut down after super.onDestroy; failures are logged and swallowed so the
        // popup dismissal and receiver unregistering below still run.
        super.onDestroy()
        try {

            tts?.shutdown()
        } catch (e: Exception) {
            e.printStackTrace()
            BugReportLogger.logToFileAsync(
                context,
                "user",
                "e " + e.message
            )
        }
        speechPopup?.dismiss()
        // Unregisters only a receiver that onCreate actually registered.
        phoneStateReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * When no popup exists yet, one is built here; otherwise only the TTS button is made visible
     * again.
     */
    public override fun onPause() {
        super.onPause()
        if (speechPopup == null) {
            showPopUp()
        } else {
            ttsButton.visibility = View.VISIBLE
        }
    }

    /**
     * super is not called, so back does not simply finish: speech stops first, and
     * returnLastParagraph finishes with a result.
     */
    public override fun onBackPressed() {
        stopSpeech()
        returnLastParagraph()
    }

    /**
     * dismisses the popup when the configuration changes
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        // Called only for configuration changes the manifest declares as handled; otherwise the
        // activity is recreated and this never runs.
        super.onConfigurationChanged(newConfig)
        restoreTtsButton()
    }

    /**
     * when an epub will be opened, this method will show a popup window
     */
    override fun onStart() {
        // Runs on every start, including a return from the background, so the popup and the
        // content request are repeated each time.
        super.onStart()
        if (epubBook != null) {
            showPopUp()
            SearchPageCache.init(this, epubBook!!.documentId)

            val dataReady = SearchPageCache.isAllCached()
            // While the cache is incomplete, the progress bar shows and ShowLoadingTask is queued
            // for when the cache reports ready; runOnUiThread puts it on the main thread whichever
            // thread signals readiness.
            if (!dataReady) {
                loadingProgressBar.visibility = View.VISIBLE
                SearchPageCache.runWhenReady {
                    runOnUiThread(ShowLoadingTask(this))
                }
            } else {
                requestContent(
                    positionKeyword,
                    startingChapter,
                    object : ResultRunnable<String>() {
                        public override fun accept(result: String?) {
                            // matches() needs the whole string to match, so null, "" or text made
                            // only of whitespace such as "\n \n" counts as empty: EpubTtsTask runs
                            // with 1 and the activity finishes with an empty paragraph.
                            when (result.isNullOrEmpty() || Pattern.compile("[\\n\\s]+")
                                .matcher(result).matches()) {
                                true -> {
                                    activity.runOnUiThread(EpubTtsTask(this@EpubTTSActivity, 1))
                                    finishWithResult("")
                                }

                                false -> {
                                    // The non-null assertion holds because the empty branch above
                                    // caught null.
                                    finishFetchingTtsContent(result!!)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Afterwards speechPopup is still non-null, so a later onPause only shows the button and does
     * not rebuild the popup.
     */
    fun restoreTtsButton() {
        if (speechPopup != null) {
            speechPopup!!.dismiss()
        }
        ttsButton.visibility = View.VISIBLE
    }

    /**
     * sending the search result
     */
    fun requestContent(
        keyword: String,
        chapter: Int,
        callback: ResultRunnable<String>
    ) {
        // The local copy allows a smart cast; with no book the callback is never invoked.
        val epubBook = epubBook ?: return

        // Preview books pass the two galmeLix limits of the book to searchPage; full books pass
        // null for both.
        if (epubBook.isPreview) {
            SearchPageCache.searchPage(
                keyword,
                chapter,
                epubBook.galmeLixMaxChapter,
                epubBook.galmeLixMaxPercentageInMaxChapter,
                callback
            )
        } else {
            SearchPageCache.searchPage(
                keyword,
                chapter,
                null,
                null,
                callback
            )
        }
    }

    /**
     * finishes with the paragraph being read, or the first paragraph if reading has not started
     */
    fun returnLastParagraph() {
        // Example: with ttsContent {0:"A", 1:"B"}, index -1 finishes with "A" and index 1 with
        // "B"; the lookup is by key, so a key not in the map yields null.
        if (paragraphIndex == -1) {
            if (ttsContent.isEmpty() || ttsContent[0] == null) {
                finishWithResult("")
            } else {
                finishWithResult(
                    ttsContent[0]
                )
            }
        } else {
            if (ttsContent.isNotEmpty()) {
                finishWithResult(
                    ttsContent[paragraphIndex]
                )
            }
        }
    }

    /**
     * finish Activity and return the last paragraph
     *
     * @param lastParagraph return value
     */
    fun finishWithResult(lastParagraph: String?) {
        // The result intent carries the paragraph text, the book and startingChapter under fixed
        // keys, and setResult sends it with code 1023.
        val data = Intent().apply {
            putExtra(
                "lastParagraph",
                lastParagraph
            )
            putExtra(
                "EpubBook",
                epubBook
            )
            putExtra(
                "startingChapter",
                startingChapter
            )
        }
        setResult(
            1023,
            data
        )
        activity.finish()
    }

    /**
     * Shows the popup window, or dismisses it when it is already showing
     */
    fun showPopUp() {
        // A fresh popup view is built on every call, including the call that only dismisses.
        popUpView = EpubTTSPopUpView(context)
        val rootView = window.decorView
        // 關閉上一個 popup
        if (speechPopup?.isShowing == true) {
            speechPopup?.dismiss()
            speechPopup = null
        } else {
            speechPopup = TtsPopupWindow(context)
            // MultiTask is posted to the decor view, so it runs later on the main thread rather
            // than during this call.
            rootView.post(
                MultiTask(
                    this,
                    rootView,
                    popUpView
                )
            )
            savedRate =
                TtsSettings.getTtsSpeechRate(
                    context
                )
            // The comparison is exact, so a saved rate outside these five values, for example
            // 1.25, leaves currentSpeedMode at its previous value.
            when (savedRate) {
                1f -> {
                    currentSpeedMode = modePlay
                }
                1.5f -> {
                    currentSpeedMode = modeHalfFast
                }
                2f -> {
                    currentSpeedMode = modeDoubleFast
                }
                0.75f -> {
                    currentSpeedMode =
                        modeHalfSlow
                }
                0.5f -> {
                    currentSpeedMode =
                        modeQuarterSlow
                }
            }
            popUpView.setCurrentSpeed(currentSpeedMode)
            updateTimeDisplay(
                popUpView,
                savedRate
            )
        }

        if (tts != null) {
            // Passes the inverse of isSpeaking, which is true while idle, the same value applyMode
            // passes after stopping at the last paragraph.
            popUpView.setIsPlaying(!tts!!.isSpeaking)
        }
    }

    /**
     * Example: "A\t\nB\n\nC" loses its tab, splits into ["A","B","","C"], drops the empty entry
     * and becomes {0:"A", 1:"B", 2:"C"}.
     */
    fun finishFetchingTtsContent(result: String) {
        currentText = result
        val isPreview = epubBook?.isPreview
        // Requires a non-null book; requestContent returns early without a book, so its callback
        // never reaches here without one.
        val encBookId: String = epubBook!!.bookModel.channelId
        val content = if (result.contains("\t")) result.replace("\t", "") else result
        val rawList = content.split("\n").toMutableList()
        rawList.removeAll(
            listOf(
                "\n",
                "\t",
                ""
            )
        )
        val ttsContentMap = LinkedHashMap<Int, String>()
        rawList.forEachIndexed { index, paragraph ->
            ttsContentMap[index] = paragraph
        }
        // Uses a full-width comma for TW or CN country codes and ", " otherwise; uppercasing with
        // Locale.US keeps the comparison free of locale-specific case rules.
        val spaceStr = if (Locale.getDefault().country.uppercase(Locale.US).let {
                it.contains("TW") || it.contains("CN")
            }) "，"
        else
            ", "
        // Preview books get one extra paragraph at key size (key 3 after three paragraphs): the
        // preview-ended text plus a purchase prompt chosen by whether channelId is "0".
        if (isPreview!!) {
            if (encBookId != "0") {
                ttsContentMap[ttsContentMap.size] =
                    context.getString(
                        R.string.BookPreviewIsEnd
                    ) + spaceStr + context.getString(
                        R.string.buyToolBarTitle2

                    )
            } else {
                ttsContentMap[ttsContentMap.size] =
                    context.getString(
                        R.string.BookPreviewIsEnd
                    ) + spaceStr + context.getString(
                        R.string.buyToolBarTitle1
                    )
            }
        }
        // The map is assigned before EpubTtsViewUpdater is posted, so the update sees the new
        // paragraphs.
        ttsContent = ttsContentMap
        this.activity.runOnUiThread(
            EpubTtsViewUpdater(
                this,
                1
            )
        )
    }

    /**
     * Reads the "state" extra: ringing pauses and marks pausedByCall, idle resumes only a marked
     * pause, and the off-hook state is ignored, so an answered call stays paused until it ends;
     * intents without a state extra are dropped.
     */
    inner class TTSBroadcastReceiver : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == null) {
                return
            }
            val state = intent.getStringExtra("state") ?: return
            when (state) {
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    pausedByCall = true
                    applyMode(
                        modePause
                    )
                }
                TelephonyManager.EXTRA_STATE_IDLE -> if (pausedByCall) {
                    pausedByCall = false
                    applyMode(
                        modePlay
                    )
                }
            }
        }
    }

    /**
     * Holds a reference to the map it was given, so a later replacement of ttsContent is not seen
     * unless paragraphs is reassigned.
     */
    inner class ParagraphAdapter(ttsContent: LinkedHashMap<Int, String>) :
        RecyclerView.Adapter<ParagraphAdapter.ParagraphViewHolder>() {
        var paragraphs = ttsContent
        val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun onBindViewHolder(holder: ParagraphViewHolder, position: Int) {
            // The background is reset before the highlight is applied because recycled rows keep
            // the colour of their previous binding.
            holder.textView.setBackgroundColor(
                context.resources.getColor(R.color.transparent)
            )
            // Highlight the item at paragraphIndex.
            if (position == paragraphIndex) {
                holder.textView.setBackgroundColor(
                    context.resources.getColor(R.color.tts_highlight)
                )
            }
            // Rows are keyed by adapter position, which lines up with the map because its keys run
            // 0..n-1.
            if (position < paragraphs.size && paragraphs[position] != null) {
                holder.textView.text = paragraphs[position]
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParagraphViewHolder {
            val view: View = inflater.inflate(R.layout.epub_tts_items, parent, false)
            return ParagraphViewHolder(view)
        }

        override fun getItemCount(): Int {
            return paragraphs.size
        }

        inner class ParagraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView

            init {
                textView = itemView.findViewById<TextView>(R.id.tvTts)
            }
        }
    }

    /**
     * Each speed callback sets speechRate, ttsState and currentSpeedMode and refreshes the time
     * estimate. With showABTest the event is logged and applyMode restarts speech at the new rate;
     * without it the rate is only saved and speech stops, and the next play reloads it.
     */
    @JvmField val popUpListener: EpubTTSPopUpView.TtsControlListener =
        object : EpubTTSPopUpView.TtsControlListener {
            // With showABTest, play acts as a toggle: a speaking engine is paused, and anything
            // else starts playback. Without it the press always pauses.
            override fun onPlay(showABTest: Boolean) {
                if (showABTest) {
                    var logText = "播放"
                    logSpeechEvent(context, logText)
                    ttsState = modePlay
                    // Pressing play while already speaking pauses instead.
                    if (tts != null) {
                        if (tts!!.isSpeaking) {
                            applyMode(modePause)
                        } else {
                            applyMode(modePlay)
                        }
                    } else {
                        applyMode(modePlay)
                    }
                } else {
                    logSpeechEvent(context, "暫停")
                    ttsState = modePause
                    applyMode(modePause)
                }
            }

            override fun onQuarterSLow(showABTest: Boolean) {
                speechRate = 0.5f
                ttsState = modeQuarterSlow
                updateTimeDisplay(
                    popUpView,
                    speechRate
                )
                currentSpeedMode = modeQuarterSlow
                if (showABTest) {

                    logSpeechEvent(context, "${speechRate}倍")
                    applyMode(modeQuarterSlow)
                } else {
                    TtsSettings.setTtsSpeechRate(context, speechRate)
                    applyMode(modePause)
                }
            }

            override fun onHalfSlow(showABTest: Boolean) {

                speechRate = 0.75f
                ttsState = modeHalfSlow
                updateTimeDisplay(
                    popUpView,
                    speechRate
                )
                currentSpeedMode = modeHalfSlow

                if (showABTest) {
                    logSpeechEvent(context, "${speechRate}倍")
                    applyMode(modeHalfSlow)
                } else {
                    TtsSettings.setTtsSpeechRate(context, speechRate)
                    applyMode(modePause)
                }
            }

            override fun onNormal(showABTest: Boolean) {
                speechRate = 1f
                ttsState = modeNormal
                updateTimeDisplay(
                    popUpView,
                    speechRate
                )
                currentSpeedMode = modeNormal
                if (showABTest) {
                    logSpeechEvent(context, "標準速度")
                    applyMode(modeNormal)
                } else {
                    TtsSettings.setTtsSpeechRate(context, speechRate)
                    applyMode(modePause)
                }
            }

            override fun onHalfFast(showABTest: Boolean) {
                speechRate = 1.5f
                ttsState = modeHalfFast
                updateTimeDisplay(
                    popUpView,
                    speechRate
                )
                currentSpeedMode = modeHalfFast
                if (showABTest) {
                    logSpeechEvent(context, "${speechRate}倍")
                    applyMode(modeHalfFast)
                } else {
                    TtsSettings.setTtsSpeechRate(context, speechRate)
                    applyMode(modePause)
                }
            }

            override fun onDoubleFast(showABTest: Boolean) {
                speechRate = 2f
                ttsState = modeDoubleFast
                updateTimeDisplay(
                    popUpView,
                    speechRate
                )
                currentSpeedMode = modeDoubleFast
                if (showABTest) {
                    logSpeechEvent(context, "${speechRate}倍")
                    applyMode(modeDoubleFast)
                } else {
                    TtsSettings.setTtsSpeechRate(context, speechRate)
                    applyMode(modePause)
                }
            }

            override fun onPrevious() {
                logSpeechEvent(context, "上一段")
                ttsState = modePrevious
                currentSpeedMode = modePrevious
                // Previous and next act only while speaking; when idle they just record the mode.
                if (tts != null && tts!!.isSpeaking) {
                    applyMode(modePrevious)
                }
            }

            override fun onNext() {
                logSpeechEvent(context, "下一段")
                ttsState = modeNext
                currentSpeedMode = modeNext
                if (tts != null && tts!!.isSpeaking) {
                    applyMode(
                        modeNext
                    )
                }
            }

            override fun onClose() {
                // Only hides the popup; speech and the paragraph position are left as they are.
                restoreTtsButton()
            }
        }

    fun updateTimeDisplay(view: EpubTTSPopUpView, rate: Float) {
        val cleanedText =
            currentText?.replace("\n", "")?.replace("\t", "") ?: ""
        // Assumes 3 characters per second at rate 1, with newlines and tabs excluded. Example:
        // 5400 characters at 1.5 give 1200 s, shown as "20:00"; 12000 at 0.5 give 8000 s, which is
        // 133 min 20 s, shown as "02:13:20". Null text gives "00:00".
        val totalSeconds = cleanedText.length.toFloat() / (3 * rate)
        val minutes = (totalSeconds / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()

        // 拆解時間字串
        val timeStringMinute: String =
            if (minutes >= 10) minutes.toString() else "0" + minutes
        val timeStringSecond = if (seconds >= 10) seconds.toString() else "0" + seconds
        if (minutes > 59) {
            val hour = minutes / 60
            val min = minutes % 60
            val timeStringHour = if (hour >= 10) hour.toString() else "0" + hour
            val timeStringMin = if (min >= 10) min.toString() else "0" + min
            view.setTTSTime("$timeStringHour:$timeStringMin:$timeStringSecond")
        } else {
            view.setTTSTime(timeStringMinute + ":" + timeStringSecond)
        }
    }

    /**
     * start to speech Synthesize
     *
     * @param mode current mode
     * @param i    the index of paragraph
     */
    fun startSpeaking(mode: Int, i: Int) {
        // Each call starts a new thread running ActivityActionRunnable with this activity and the
        // mode, so callers on the main thread return without waiting for synthesis.
        val runnable: Runnable =
            ActivityActionRunnable(this, mode)
        val tts = Thread(runnable)
        tts.start()
    }

    /**
     * stop to speech Synthesize
     */
    fun stopSpeech() {
        // Does nothing without an engine; exceptions are logged and swallowed so applyMode and
        // onBackPressed carry on.
        try {
            tts?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
            BugReportLogger.logToFileAsync(
                context,
                "user",
                "e " + e.message
            )
        }
    }

    /**
     * Central dispatch for every mode. All modes except play and pause stop current speech before
     * changing the index or rate, then restart.
     */
    fun applyMode(mode: Int) {
        when (mode) {
            modePlay -> {
                // Resets to the first paragraph only when the index exceeds the paragraph count;
                // -1 and values up to the count pass through unchanged.
                if (paragraphIndex > ttsContent.size) {
                    paragraphIndex = 0
                }
                // Play reloads the rate from settings, so a rate saved while paused takes effect
                // on the next play.
                speechRate = TtsSettings.getTtsSpeechRate(context)
                startSpeaking(
                    modePlay,
                    paragraphIndex
                )
            }

            modePause -> {
                stopSpeech()
            }

            modeNext -> {
                stopSpeech()
                // When the presenter reports the last paragraph, a toast shows and the index stays
                // put; otherwise the pre-increment updates the field before the speaking thread
                // starts.
                if (presenter.checkPagesUpTo(
                        ttsContent,
                        paragraphIndex
                    )
                ) {
                    ToastUtils.showToast(
                        context,
                        context.resources.getString(R.string.LastParagraph),
                        5
                    )
                    popUpView.setIsPlaying(true)
                } else {
                    startSpeaking(
                        modeNext,
                        ++paragraphIndex
                    )
                }
            }

            modePrevious -> {
                stopSpeech()
                // The smallest key is taken; Int keys always pass the integer check, and an empty
                // map gives Int.MAX_VALUE, so the first-paragraph branch is taken. Example: with
                // keys 0..9, index 3 becomes 2, and index 0 shows the toast and stays 0.
                val minIntegerKey =
                    ttsContent.entries
                        .filter { AppUtils.isInteger(it.key.toString()) }
                        .minOfOrNull { it.key } ?: Int.MAX_VALUE

                if (minIntegerKey >= paragraphIndex) {
                    ToastUtils.showToast(
                        context,
                        context.resources.getString(R.string.FirstParagraph),
                        5
                    )
                    paragraphIndex = 0
                } else {
                    paragraphIndex--
                }
                startSpeaking(
                    modePrevious,
                    paragraphIndex
                )
            }

            // Each speed mode stores the same value in speechRate and TtsSettings, then restarts
            // at the current paragraph.
            modeNormal -> {
                stopSpeech()
                speechRate = 1f
                TtsSettings.setTtsSpeechRate(
                    context, 1f
                )
                startSpeaking(
                    modeNormal,
                    paragraphIndex
                )
            }

            modeHalfFast -> {
                stopSpeech()
                speechRate =
                    1.5f
                TtsSettings.setTtsSpeechRate(
                    context,
                    1.5f
                )
                startSpeaking(
                    modeHalfFast,
                    paragraphIndex
                )
            }

            modeDoubleFast -> {
                stopSpeech()
                speechRate =
                    2f
                TtsSettings.setTtsSpeechRate(
                    context, 2f
                )
                startSpeaking(
                    modeDoubleFast,
                    paragraphIndex
                )
            }

            modeHalfSlow -> {
                stopSpeech()
                speechRate =
                    0.75f
                TtsSettings.setTtsSpeechRate(
                    context,
                    0.75f
                )
                startSpeaking(
                    modeHalfSlow,
                    paragraphIndex
                )
            }

            modeQuarterSlow -> {
                stopSpeech()
                speechRate =
                    0.5f
                TtsSettings.setTtsSpeechRate(
                    context, 0.5f
                )
                startSpeaking(
                    modeQuarterSlow,
                    paragraphIndex
                )
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    fun logSpeechEvent(context: Context, action: String) {
        // Sends the action label with the book's category path and title to AnalyticsTracker;
        // requires epubBook to be non-null.
        AnalyticsTracker.getInstance().trackNightReading(
            context,
            1,
            CategoryManager
                .getInstance()
                .getCategoryPath(epubBook!!.bookModel.categoryId),
            epubBook!!.bookModel.title,
            action
        )
    }

    /**
     * show a Dialog to notice user can't using TTS
     */
    fun showTtsUnsupportedDialog() {
        val builder = AppDialogBuilder(context)
        val dialog = builder.create()
        builder.setTitle("Readora")
        builder.setMessage(context.getString(R.string.TTSUnsupported))
        builder.setOkButton(
            context.getString(R.string.OK),
            ClickDispatcher4(
                dialog
            )
        )
        // The dialog cannot be dismissed by touching outside it, so it closes only through its OK
        // button handler.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
