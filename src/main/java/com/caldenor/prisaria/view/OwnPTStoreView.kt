/*
 * Shows a point balance with a redeem button, plus a terms text that each tap expands or
 * collapses. initView inflates the main layout, puts a freshly inflated point panel into its frame
 * and wires both clicks; it runs from the one-argument constructor or from onFinishInflate.
 * isOpenTerm holds the terms state, which both the click handler and isOpenTermValue read. The
 * update methods write into views that initView binds, so initView must have run before they are
 * called.
 */
package com.caldenor.prisaria.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ViewUtils
import com.caldenor.RedeemNowActivity
import com.caldenor.prisaria.R

/**
 * 我的點數專區 My PT store
 */

class OwnPTStoreView : LinearLayout {

    lateinit var flOwnStorePt: FrameLayout
    lateinit var tvPoint: TextView
    lateinit var btnRedeem: Button
    lateinit var tvPointTerm: TextView
    lateinit var flPtSeeDetailRecommend: FrameLayout
    /**
     * False means collapsed, so the first tap expands the terms.
     */
    var isOpenTerm = false
    lateinit var flPointTerm: FrameLayout

    var mClick: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun initView() {
        View.inflate(context, R.layout.own_pt_store_view, this)

        flOwnStorePt = findViewById(R.id.fl_own_store_pt)
        tvPointTerm = findViewById(R.id.tv_point_term)
        flPtSeeDetailRecommend = findViewById(R.id.fl_pt_seeDetailRecommend)
        flPointTerm = findViewById(R.id.fl_point_term)

        // Clearing the frame first keeps a single point panel in it if initView runs more than
        // once.
        flOwnStorePt.removeAllViews()
        // The panel is inflated with no parent, so the layout_ attributes on its root are not
        // applied; addView gives it the frame's default layout params instead.
        val pointView = LayoutInflater.from(context).inflate(R.layout.own_pt_store_point_view, null)
        flOwnStorePt.addView(pointView)

        tvPoint = pointView.findViewById(R.id.tv_point)
        btnRedeem = pointView.findViewById(R.id.btn_redeem)

        btnRedeem.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, RedeemNowActivity::class.java)
            context.startActivity(intent)
        }

        flPtSeeDetailRecommend.setOnClickListener {

            // Receives the state from before the flip below: false when the terms are expanding,
            // true when they are collapsing.
            ViewUtils.setVisibleOrGone(isOpenTerm, findViewById(R.id.v_hide_gradient))

            // Example: starting from false, a tap sets unlimited lines and the open icon, then
            // isOpenTerm becomes true; a second tap goes back to 6 lines and the closed icon.
            if (isOpenTerm) {
                tvPointTerm.maxLines = 6
                findViewById<TextView>(R.id.tv_pt_seeDetailRecommend).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more, 0, 0, 0)
            } else {
                tvPointTerm.maxLines = Int.MAX_VALUE
                findViewById<TextView>(R.id.tv_pt_seeDetailRecommend).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more_open,0,0,0)
            }
            isOpenTerm = !isOpenTerm

            // Runs after the flip, so a callback that reads isOpenTermValue sees the new state.
            mClick?.invoke()

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        initView()
    }

    fun setMoreTermClickListener(click: () -> Unit) {
        mClick = click
    }


    fun updatePoint(point: String) {
        tvPoint.text = point
    }

    fun updatePointTerm(term: String) {
        tvPointTerm.text = term
    }

    fun isOpenTermValue(): Boolean {
        return isOpenTerm
    }
}
