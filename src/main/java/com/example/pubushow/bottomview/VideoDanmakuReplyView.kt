/*
 * Shows a danmaku panel in a FrameLayout, made of a list, an input field and a send button.
 * initView inflates the layout, finds the views and submits a BarrageFetchTask on a one-off
 * single-thread executor, giving it viewShowModel, mid, mIsLoadAPI and a SendCompleteCallback that
 * wraps this view. initView runs from init and again from onFinishInflate, and each run inflates
 * the layout and submits a fetch. setSendClickable styles the send button as enabled or disabled,
 * and a configuration change hides the soft keyboard.
 */
package com.example.pubushow.bottomview

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.DanmakuAdapter
import app.player.DanmakuInfo
import app.subtitle.BarrageFetchTask
import app.subtitle.SubtitleLoader
import app.task.SendCompleteCallback
import com.example.pubushow.BaseControlBar
import com.example.pubushow.R
import java.util.concurrent.Executors

class VideoDanmakuReplyView(context: Context,
    val mIsLoadAPI: Boolean,
    val mid: String,
    private val sendClickable: Boolean,
    val baseControlBar: BaseControlBar?,
    val userName: String,
    val userIcon: String, val mbarrageList: ArrayList<DanmakuInfo>) : FrameLayout(context) {

    var recyclerView: RecyclerView? = null

    var danmakuEditText: EditText? = null

    private var sendButton: TextView? = null

    var emptyView: TextView? = null

    var danmakuVerticalRecyclerViewAdapter: DanmakuAdapter? = null

    var verticalLayoutManager: LinearLayoutManager? = null

    val viewShowModel = SubtitleLoader()

    init {
        initView()
    }

    fun initView() {

        val view = View.inflate(context, R.layout.video_danmaku_reply_view, this)

        recyclerView = view.findViewById(R.id.rv_view)
        danmakuEditText = view.findViewById(R.id.et_danmaku)

        sendButton = view.findViewById(R.id.tv_danmaku_send)
        emptyView = view.findViewById(R.id.tv_empty_view)

        val completeTask = SendCompleteCallback(this)
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(BarrageFetchTask(viewShowModel, mid, mIsLoadAPI, completeTask, 0))
        // shutdown ends the thread once the fetch finishes, and initView itself returns without
        // waiting.
        executor.shutdown()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val imm =
            (context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The !! relies on initView having found et_danmaku.
        imm.hideSoftInputFromWindow(danmakuEditText!!.windowToken, 0)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Danmaku区块中的send是否可点击
     */
    fun setSendClickable(isEnable: Boolean) {

        // Passes the constructor's sendClickable as the isPlaying argument, so a true value keeps
        // the button disabled whatever isEnable is.
        setSendClickable(isEnable, sendClickable)
    }

    /**
     * Danmaku区块中的send是否可点击, 输入框为空或isPlaying为true时不可点击
     */
    fun setSendClickable(isEnable: Boolean, isPlaying: Boolean) {
        // Example: isEnable true, text "hi" and isPlaying false give an orange, clickable button
        // with the selector background. Clearing the text gives a grey button that is not
        // clickable and has no background.
        if ((!isEnable) || danmakuEditText!!.text.isEmpty() || isPlaying) {
            sendButton?.apply {
                setTextColor(Color.parseColor("#bbbbbb"))
                isClickable = false
                background = null
            }
        } else {
            sendButton?.apply {
                setTextColor(Color.parseColor("#ff8800"))
                isClickable = true
                background = this@VideoDanmakuReplyView.context.getDrawable(R.drawable.btn_bottom_sheet_dialog_selector)
            }
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
