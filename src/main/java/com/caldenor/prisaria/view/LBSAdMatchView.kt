/*
 * Shows an LBS offer overlay with a description, a Glide-loaded image and two buttons: skip and
 * get it now. The constructor inflates the layout into this FrameLayout, binds the child views and
 * sizes the green mask by screen density. It then fills in the text, click listeners and image
 * from the bean. Both buttons hide the overlay root. Getting it also either hands the bean to
 * MainActivity.showLbsMap when a login is stored, or starts LoginActivity for a result with the
 * bean attached.
 */
package com.caldenor.prisaria.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.LoginManager
import app.ads.OnboardManager
import app.bookcase4.AppUtils
import app.bookcase6.ViewColors
import app.util.DensityUtils
import app.util.AppUtilsKt.scaleByDensity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.R
import com.caldenor.network.beans.sub.DigestLBSBeanSingleData

/**
 * LBS配书功能显示界面
 * activity  点击获取按钮时，需要startActivityForResult跳转到登录页面
 */
class LBSAdMatchView constructor(context: Context, lbsBeanSingleData: DigestLBSBeanSingleData, activity: Activity) : FrameLayout(context) {

    /**
     * Root of the inflated layout; hiding it is how both buttons dismiss the offer, while this
     * FrameLayout itself stays attached.
     */
    private lateinit var rlLBSMatchView: RelativeLayout
    private lateinit var btSkip: TextView
    private lateinit var tvGetItNow: TextView
    private lateinit var tvLBSDescription: TextView
    private lateinit var ivFakePhoneFrame: ImageView
    private lateinit var ivLBSAdImage: ImageView
    /**
     * Hidden only when Glide reports the image ready, so a failed load or a null URL leaves it as
     * the layout set it.
     */
    private lateinit var lbsProgressBar: ProgressBar

    /**
     * Its height comes from the density table in getRightFakeCoverHeight rather than from the
     * layout.
     */
    private lateinit var vFakePhoneMask: View

    init {
        // Passing this as root attaches the inflated tree to this FrameLayout and returns this, so
        // the lookups below search inside this view.
        val view = View.inflate(context, R.layout.lbs_ad_view, this)
        // Must run before the next call, because that one reads the lateinit views and would throw
        // UninitializedPropertyAccessException otherwise.
        findViewByIds(view)
        setLBSAdViewDataAndClickEvent(lbsBeanSingleData, activity)

    }

    private fun findViewByIds(view: View) {
        btSkip = view.findViewById<View>(R.id.btSkip) as TextView
        tvGetItNow = view.findViewById<View>(R.id.tvGetItNow) as TextView
        tvLBSDescription = view.findViewById<View>(R.id.tvLBSDescription) as TextView
        ivFakePhoneFrame = view.findViewById<View>(R.id.ivFakePhoneFrame) as ImageView
        ivLBSAdImage = view.findViewById<View>(R.id.ivLBSAdImage) as ImageView
        vFakePhoneMask = view.findViewById(R.id.vFakePhoneMask)
        rlLBSMatchView = view.findViewById(R.id.rlLBSMatchView)
        lbsProgressBar = view.findViewById(R.id.lbsProgressBar)
        // The cast holds only while the mask's parent in the layout is a RelativeLayout.
        val layoutParams = vFakePhoneMask.layoutParams as RelativeLayout.LayoutParams
        // The raw table value is passed through scaleByDensity before it becomes the height; on an
        // xxhdpi screen that value is 200.
        layoutParams.height = scaleByDensity(getRightFakeCoverHeight(context), context)
        vFakePhoneMask.layoutParams = layoutParams

        ViewColors.setBackgroundGreen(context, rlLBSMatchView)
        ViewColors.setBackgroundGreen(context, vFakePhoneMask)
        btSkip.background = context.getDrawable(R.drawable.btn_shape_white_gt)
    }

    /**
     * Maps the density bucket name to a fixed mask height, with smaller numbers for denser
     * buckets: 600 for mdpi down to 150 for xxxhdpi. Any other bucket name gets 300, the same as
     * xhdpi.
     */
    private fun getRightFakeCoverHeight(context: Context): Int {
        val densityBucket = DensityUtils.getDensityBucket(context)
        val height: Int
        when (densityBucket) {
            "xxxhdpi" -> height = 150
            "xxhdpi" -> height = 200
            "xhdpi" -> height = 300
            "hdpi" -> height = 400
            "mdpi" -> height = 600
            else -> height = 300
        }
        return height
    }

    private fun setLBSAdViewDataAndClickEvent(data: DigestLBSBeanSingleData, activity: Activity) {
        tvLBSDescription.text = data.description
        btSkip.setOnClickListener { v -> onSkipClick(v) }
        // The lambda captures the activity and the bean, so the click acts on the same objects
        // that were passed to the constructor.
        tvGetItNow.setOnClickListener { v -> onGetItNowClick(activity, data, v) }
        // Uses the large image URL field; a null value skips loading entirely.
        showLBSAdImage(data.imageUrl_L)
    }

    private fun onSkipClick(v: View) {
        // Stores false for the show flag before hiding, the same call the logged-in path of
        // onGetItNowClick makes.
        OnboardManager.instance.saveLbsMatchViewShow(context, false)
        rlLBSMatchView.visibility = View.GONE
    }

    fun onGetItNowClick(activity: Activity, data: DigestLBSBeanSingleData, v: View) {
        // Hidden first in both branches, so the overlay disappears even when the user is sent to
        // log in.
        rlLBSMatchView.visibility = View.GONE
        if (LoginManager.getInstance().hasLoginInfo(context)) {//是否登陆了
            OnboardManager.instance.saveLbsMatchViewShow(context, false)
            // With any other activity type no map is shown, although the flag has already been
            // saved.
            if (activity is MainActivity) {
                activity.showLbsMap(data)
            }
        } else {//没有登陆的话，先跳转到登录界面
            // This branch does not save the show flag. The bean travels under the lbs_match_data
            // extra, so it must be Parcelable or Serializable, and the result returns to the given
            // activity with request code 999.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("lbs_match_data", data)
            activity.startActivityForResult(intent, 999)
        }
    }

    private fun showLBSAdImage(imageUrl: String?) {
        if (imageUrl == null) return
        // Both callbacks return false, so Glide still puts the image on the target, or applies its
        // error handling, as usual.
        val listener: RequestListener<Drawable> = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?,
                                      model: Any?, target: Target<Drawable>?,
                                      isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                         dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // isShown is false when the bar or any ancestor is hidden, so a bar that is
                // already hidden is left alone.
                if (lbsProgressBar.isShown) {
                    lbsProgressBar.visibility = View.GONE
                }
                return false
            }
        }
        if (context != null) {
            val write = AppUtils.checkPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val read = AppUtils.checkPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            // The two requests differ only by the skipMemoryCache(true) call and the disk cache strategy,
            // chosen by whether both storage permissions are granted.
            if (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED) {
                // With both storage permissions, the memory cache is bypassed and only the
                // original downloaded data is kept on disk, so each display decodes it again.
                val requestBuilder = Glide.with(context).asDrawable().load(imageUrl)
                requestBuilder.listener(listener)
                requestBuilder.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(ivLBSAdImage)
            } else {
                // Without them, the memory cache is used, and both the source data and the
                // transformed result are cached on disk.
                val requestBuilder = Glide.with(context).asDrawable().load(imageUrl)
                requestBuilder.listener(listener)
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivLBSAdImage)
            }
        }
    }

    /** The skip button's action, for ClickDispatcher2. */
    fun closeBtnListener(v: View) = onSkipClick(v)
}
