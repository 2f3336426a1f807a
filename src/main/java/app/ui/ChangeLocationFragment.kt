/*
 * Screen for switching between two regions, codes 0 and 1, that highlights the current region and
 * applies a new choice. On view creation, the buttons are sized by screen class and the active
 * region's button is coloured. Each button is given a listener that leads to changeLocation.
 * changeLocation either reports that nothing changed, applies the locale at once when no login is
 * stored, or shows a confirm dialog that carries the chosen position. applyLocale sets the domain
 * locale and starts an async config fetch, and LocaleChangeCallback finishes the switch when that
 * fetch reports back.
 */
package app.ui

import account.AppInitializer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.LoginManager
import app.account.ProxyConfig
import app.click.MultiTypeClickListener
import app.network.DomainProvider
import app.util.AppUtils
import app.util.DeviceUtils
import app.util.DialogManager
import app.util.ToastUtils
import app.util.ViewUtils
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.MainApp
import com.caldenor.library.R

class ChangeLocationFragment : HomeFragment() {

    /**
     * Shared with LocaleChangeCallback, which uses it to initialise notifications and to submit
     * work to its executor; onDestroyView shuts that executor down.
     */
    val loader = AppInitializer()

    /**
     * Region code currently applied. It is read from ProxyConfig in onViewCreated, updated after a
     * direct switch, and compared with the tapped position so that a no-op change is skipped.
     */
    var locale = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.caldenor.apt.priviren.R.layout.fragment_change_location, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Shutting down and clearing the executor stops it from taking new tasks once the view is
        // gone; under ExecutorService.shutdown, tasks already submitted still run.
        val executor = loader.executor
        if (executor != null) {
            executor.shutdown()
            loader.executor = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Extra-large screens get a fixed 640dp content width. Other screens fill the parent and
        // size both buttons to the screen width minus 64dp; for example, if 64dp converts to 192px
        // on a 1080px-wide screen, each button is 888px wide.
        if (MainApp.instance.isXLargeScreen) {
            view.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.clAllZone).layoutParams.width = DeviceUtils.dpToPixelsFloat(view.context, 640f).toInt()
        } else {
            view.findViewById<ConstraintLayout>(com.caldenor.prisaria.R.id.clAllZone).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_tw_button).layoutParams.width = DeviceUtils.getScreenWidth(view.context) - DeviceUtils.dpToPixelsFloat(view.context, 64f).toInt()
            view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_my_button).layoutParams.width = DeviceUtils.getScreenWidth(view.context) - DeviceUtils.dpToPixelsFloat(view.context, 64f).toInt()
        }

        view.findViewById<BaseGlobalToolBar>(com.caldenor.prisaria.R.id.title_bar).setTitleMainPageMode(
            getString(
                R.string.ChangeLocationTitle),
            rootClickListener,
            null
        )

        val ctx = view.context
        // Both buttons are reset to gray first, so only the branch below turns the current
        // region's button orange.
        context?.let {
            view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_my_button).background = it.getDrawable(R.drawable.btn_shape_gray)
            view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_tw_button).background = it.getDrawable(R.drawable.btn_shape_gray)
        }

        // Codes other than 0 and 1 leave both buttons gray and the title text unchanged.
        when (ProxyConfig.getRegionCode(ctx)) {
            0 -> {
                view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_tw_button).background = ctx.getDrawable(
                    R.drawable.btn_shape_orange)
                val locationTitle = view.findViewById<TextView>(com.caldenor.prisaria.R.id.tvChangeLocationTitle)
                locationTitle.text = AppUtils.spacedForLocale(getString(R.string.ChangeLocationDescribeTitle)) + getString(
                    com.example.pubushow.R.string.ChangeLocationCountryName1)
            }
            1 -> {
                view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_my_button).background = ctx.getDrawable(
                    R.drawable.btn_shape_orange)
                val locationTitleMy = view.findViewById<TextView>(com.caldenor.prisaria.R.id.tvChangeLocationTitle)
                locationTitleMy.text = AppUtils.spacedForLocale(getString(R.string.ChangeLocationDescribeTitle)) + getString(
                    com.example.pubushow.R.string.ChangeLocationCountryName2)
            }
        }
        locale = ProxyConfig.getRegionCode(ctx)

        view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_tw_button).setOnClickListener(TwLocationClickListener(this))

        view.findViewById<RelativeLayout>(com.caldenor.prisaria.R.id.rl_my_button).setOnClickListener(MyLocationClickListener(this))
    }

    fun changeLocation(position: Int) {
        activity ?: return
        val context = this.context ?: return

        // Tapping the region already in use only shows a toast with the current country name, with
        // duration argument 20, and changes nothing.
        if (locale == position) {
            ToastUtils.showToast(activity, getString(R.string.ChangeLocationDescribeTitle) + ProxyConfig.getCountryName(context),
                20)
            return
        }

        // Without stored login info the switch happens immediately. Because locale is updated
        // after applyLocale, the callback receives the old region code.
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            showLoading(true)
            applyLocale(context, position, locale)
            locale = position
            return
        }

        // Logged-in users must confirm first. MultiTypeClickListener gets this fragment and the
        // target position, and locale is not updated on this path.
        DialogManager.getInstance().showDialog(
            context,
            getString(R.string.ChangeLocationTitle),
            getString(R.string.ChangeLocationDialogContent),
            getString(com.example.pubushow.R.string.btn_ok),
            getString(com.example.pubushow.R.string.Cancel),
            MultiTypeClickListener(this, position),
            null
        )
    }

    /**
     * Shows or hides the switching overlay; it is called with true before a direct switch and with
     * false by both completion paths.
     */
    fun showLoading(show: Boolean) {
        ViewUtils.setVisibleOrGone(show, view?.findViewById<View>(com.caldenor.prisaria.R.id.rl_loading_switch_view))
    }

    /**
     * Only codes 0 and 1 map to a locale tag. Any other code leaves DomainProvider's locale
     * unchanged but still starts a config fetch.
     */
    fun applyLocale(context: Context, newLocale: Int, oldLocale: Int) {
        when (newLocale) {
            0 -> DomainProvider.setLocale(context, "zh-TW")
            1 -> DomainProvider.setLocale(context, "en-MY")
        }

        // The callback receives the location index that is being replaced
        val callback = LocaleChangeCallback(context, this, oldLocale)
        // proxyComplete is cleared before the async fetch starts; the callback then runs with the
        // fetch result.
        ProxyConfig.proxyComplete = false
        ProxyConfig.fetchConfigAsync(context, callback)
    }

}
