/*
 * Draws a two-button switch between a gain-history tab and a redeem-history tab and passes taps to
 * callbacks the caller supplies. initView inflates the layout, binds both buttons, selects the
 * left tab and wires the clicks. It runs from the one-argument constructor, or from
 * onFinishInflate when the view is inflated from XML. Each tap restyles the pair through
 * setTapButtons before it invokes its callback.
 */
package com.caldenor.prisaria.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.caldenor.prisaria.R
import androidx.core.content.ContextCompat

/**
 * 我的点数专区 领取紀錄 兌換紀錄頁面
 */
class OwnPTStoreBtnTapsView : LinearLayout {

    private lateinit var btnPtGainHistory: Button
    private lateinit var btnPtRedeemHistory: Button

    /**
     * Null until set directly or through setTapsButtonListener; a tap while the callback is null
     * only restyles the buttons.
     */
    var mGainHistory: (() -> Unit)? = null
    var mRedeemHistory: (() -> Unit)? = null


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun setTxtColorandBg(view: Button, id: Int, c_id: Int) {
        view.setBackgroundResource(id)
        view.setTextColor(ContextCompat.getColor(context, c_id))
    }



    fun initView() {
        View.inflate(context, R.layout.own_pt_store_choose_btn_view, this)

        btnPtGainHistory = findViewById(R.id.btn_pt_gainHistory)
        btnPtRedeemHistory = findViewById(R.id.btn_pt_redeemHistory)

        // Gain history stays the selected tab until a tap or a call to setTapButtons(false)
        // changes it.
        setTapButtons(true)


        btnPtGainHistory.setOnClickListener {
            setTapButtons(true)
            mGainHistory?.invoke()
        }

        btnPtRedeemHistory.setOnClickListener {
            setTapButtons(false)
            mRedeemHistory?.invoke()

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        initView()
    }

    /**
     * Restyles both buttons together so that one shows its selected drawable with white text and
     * the other its plain drawable with gray text. It invokes no callback, so callers can update
     * the look without running the tap actions. The buttons are lateinit, so initView must have
     * run first.
     */
    fun setTapButtons(isLeftTap: Boolean) {
        if (isLeftTap) {
            setTxtColorandBg(btnPtGainHistory,  R.drawable.btn_shape_switch_left_selected, R.color.white)
            setTxtColorandBg(btnPtRedeemHistory, R.drawable.btn_shape_switch_right, R.color.txt_gray_tabs)
        }
        else {
            setTxtColorandBg(btnPtRedeemHistory, R.drawable.btn_shape_switch_right_selected, R.color.white)
            setTxtColorandBg(btnPtGainHistory,  R.drawable.btn_shape_switch_left, R.color.txt_gray_tabs)
        }
    }

    fun setTapsButtonListener(gainHistory: () -> Unit, redeemHistory: () -> Unit) {
        this.mGainHistory = gainHistory
        this.mRedeemHistory = redeemHistory
    }
}
