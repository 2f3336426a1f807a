/*
 * Shows the reader an ad on/off radio choice with a help icon. Views are bound in initViews, which
 * runs once: from the code constructor, or from onFinishInflate after XML inflation. The initial
 * choice comes from a SharedPreferences file for each user. Check changes and icon clicks go to
 * handler objects built with this view. Callers store callbacks and a reader type through setters
 * into public fields, where code outside the class can read them.
 */
package com.caldenor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.account.LoginManager
import app.crop.ViewClickListener
import app.network.PreferenceStore
import app.reader.tts.CheckedChangeHandler
import com.caldenor.library.R

/**
 * 关于广告展示
 */
class ReaderAdxView : LinearLayout {
    /**
     * Built from the context at construction, before any layout is inflated.
     */
    val pref = PreferenceStore(context)

    private lateinit var rgAdxChange: RadioGroup
    private lateinit var ivAdxQuestion: ImageView
    private lateinit var rbAdxClose: RadioButton
    private lateinit var rbAdxOpen: RadioButton

    /**
     * Stays DEFAULT_READER_TYPE (0) until setClickAdQuestionView stores another value.
     */
    var mReaderType = DEFAULT_READER_TYPE
    var mClickCallBack: (() -> Unit)? = null
    var mOpenADClickCallBack: (() -> Unit)? = null // 开启广告
    var mCloseADClickCallBack: (() -> Unit)? = null // 关闭广告

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.reader_adx_view, this)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    private fun initViews() {
        rgAdxChange = findViewById(R.id.rg_adx_change)
        ivAdxQuestion = findViewById(R.id.iv_adx_question)
        rbAdxClose = findViewById(R.id.rb_adx_close)
        rbAdxOpen = findViewById(R.id.rb_adx_open)
        // shareStorage读取用户是否曾经设置过 关闭广告
        val sp = context.applicationContext.getSharedPreferences(
            "pubu_user_ad_pref${LoginManager.getInstance().accountInfo.userId}",
            Context.MODE_PRIVATE
        )
        // The key defaults to false, so a user who never set it sees the close button checked.
        if (sp.getBoolean("is_user_ad_on", false)) {
            rbAdxOpen.isChecked = true
        } else {
            rbAdxClose.isChecked = true
        }
        // The listener is attached only after the initial check, so restoring the saved state does
        // not reach the handler.
        rgAdxChange.setOnCheckedChangeListener(CheckedChangeHandler(this))
        ivAdxQuestion.setOnClickListener(ViewClickListener(this))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.reader_adx_view, this)
        initViews()
    }

    /**
     * Only stores the callback and type; nothing is invoked here.
     */
    fun setClickAdQuestionView(
        readerType: Int, clickCallBack: () -> Unit
    ) {
        this.mClickCallBack = clickCallBack
        this.mReaderType = readerType
    }

    fun setCloseADClickAdView(cb: () -> Unit) {
        mCloseADClickCallBack = cb
    }

    fun setOpenADClickAdView(cb: () -> Unit) {
        mOpenADClickCallBack = cb
    }

    companion object {
        const val DEFAULT_READER_TYPE = 0
    }
}
