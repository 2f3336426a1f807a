/*
 * Routes taps in the member center grid. The tapped position is looked up in the adapter's titles
 * to get a string resource id, and a when on that id opens a screen, builds a dialog or starts
 * subscription handling. Dialog listeners come from ClickDispatcher classes, which are handed the
 * activity, the coupon field or a shared dialog holder. Ids that match no branch, and the message
 * center entry, do nothing.
 */
package member.actions

import android.app.AlertDialog
import app.account.LoginManager
import app.priviren.util.CallbackRegistry
import app.player.ClickDispatcher2
import app.player.ClickDispatcher3
import app.player.ClickDispatcher4
import app.crop.PubuDialogBuilder
import app.text2.MemberGridAdapter
import app.util.GtRegistration
import app.util.PermissionTool
import com.caldenor.prisaria.OwnPTStoreActivity
import com.caldenor.prisaria.WebviewActivity
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity
import com.caldenor.prisaria.memberCenterMVP.MyOrderActivity
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import com.caldenor.member.LoginType
import com.caldenor.network.beans.sub.ActionData
import dialog.ConfirmDialogFragment
import account.SubscribeManager
import kotlin.jvm.internal.Ref

class MemberItemClickListener(val memberActivity: PubuMemberCenterActivity,
                              val adapter: MemberGridAdapter) :
    android.widget.AdapterView.OnItemClickListener {
        /**
         * position indexes adapter.titles directly, so it must be within that list's range or get
         * throws.
         */
        override fun onItemClick(parent: android.widget.AdapterView<*>?,
                                 view: android.view.View?,
                                 position: Int,
                                 id: Long) {

        val title = adapter.titles.get(position)
        // Branches compare resource ids, except 1 and 2, which compare raw ints against the same
        // title value.
        when (title) {
            com.caldenor.library.R.string.OrderSearch ->
                memberActivity.startActivity(
                    android.content.Intent(
                        memberActivity.appContext,
                        MyOrderActivity::class.java
                    )
                )

            com.caldenor.library.R.string.txt_account_binding_manager_title -> {
                memberActivity.startActivity(
                    android.content.Intent(
                        memberActivity.appContext,
                        DeviceBindingActivity::class.java
                    )
                )
            }
            // Builds a coupon dialog around an inflated layout; the OK listener is handed the
            // EditText together with the activity.
            com.example.pubushow.R.string.EnterCoupon -> {
                val dialogBuilder = PubuDialogBuilder(memberActivity.appContext)
                val inflater =
                    android.view.LayoutInflater.from(memberActivity.appContext)
                // The layout is inflated with a null parent, so layout params from its root tag
                // are not applied; the builder then adds the view as custom content.
                val customVie = inflater.inflate(com.example.pubushow.R.layout.serical_input_dialog, null)
                val editSerical = customVie.findViewById<android.view.View>(com.example.pubushow.R.id.editSerical) as android.widget.EditText
                dialogBuilder.setTitle(memberActivity.appContext.getString(com.example.pubushow.R.string.EnterCoupon))
                dialogBuilder.addCustomContent(customVie)
                dialogBuilder.setCancelButton(memberActivity.appContext.getResources()
                    .getString(com.example.pubushow.R.string.Cancel),
                    ClickDispatcher2(memberActivity))
                dialogBuilder.setOkButton(
                    memberActivity.appContext.getResources()
                        .getString(com.caldenor.apt.priviren.R.string.OK),
                    ClickDispatcher3(editSerical, memberActivity))
                // The dialog is stored in the activity's alertDialog field and shown only if
                // create returned non-null.
                memberActivity.alertDialog = dialogBuilder.create()
                if (memberActivity.alertDialog != null)
                    memberActivity.alertDialog!!.show()
            }
            // Opens the help page in WebviewActivity, passing its url and the localized title
            // inside an ActionData extra.
            com.caldenor.library.R.string.UserGuide -> {
                val actionData = ActionData()
                actionData.url = "http://help.example/?g=flowBT_04"
                actionData.title = memberActivity.getResources().getString(
                    com.caldenor.library.R.string.UserGuide
                )
                val intent =
                    android.content.Intent(memberActivity.appContext, WebviewActivity::class.java)
                intent.putExtra("actionData", actionData)
                // Request code 100 routes the result back to the activity's onActivityResult with
                // that code.
                memberActivity.startActivityForResult(
                    intent,
                    100
                )
            }
            // The message center entry has an empty branch, so a tap on it does nothing here.
            com.caldenor.library.R.string.MessageCenterTitle
            -> { }
            // Unlike the other starts, this Intent is built from the activity itself rather than
            // from appContext.
            com.caldenor.library.R.string.pt_ownPt ->
                memberActivity.startActivity(
                    android.content.Intent(
                        memberActivity,
                        OwnPTStoreActivity::class.java
                    )
                )

            // Shows a confirm dialog with a title, content and an OK label; the two empty strings
            // and the trailing true are passed as given, and no listener is attached here.
            com.caldenor.library.R.string.tStar_unsubscribe -> {
                val cancelDialog = ConfirmDialogFragment()
                cancelDialog.showDialog(
                    memberActivity.getResources()
                        .getString(com.example.pubushow.R.string.tstar_subscribe_cancel),
                    memberActivity.getResources()
                        .getString(com.example.pubushow.R.string.tstar_subscribe_cancel_content),
                    memberActivity.getResources()
                        .getString(com.caldenor.apt.priviren.R.string.OK),
                    "",
                    "",
                    memberActivity.getSupportFragmentManager(),
                    true
                )
            }
            // Offers the unsubscribe confirmation only to carrier users whose channel "1" is
            // expired according to PermissionTool.
            1, 2 -> {
                if (SubscribeManager.instance
                    .isCarrierUser(memberActivity.appContext)
                    && PermissionTool.isChannelExpired("1")
                ) {
                    SubscribeManager.instance
                        .showUnsubscribeConfirm(memberActivity.appContext)
                }
            }
            com.caldenor.library.R.string.unSubcribe -> {
                val context: android.content.Context = memberActivity.appContext

                // Shared with the button listeners so they can dismiss the dialog
                val holder = Ref.ObjectRef<AlertDialog?>()
                val dialogBuilder = PubuDialogBuilder(context)
                dialogBuilder.setTitle(
                    context.getString(
                        com.caldenor.library.R.string.gtCancel
                    )
                )
                dialogBuilder.setMessage(
                    context.getString(
                        com.caldenor.library.R.string.gtCancelMessage
                    )
                )
                // Keep-subscription just dismisses the dialog; holder.element is read when the
                // button is clicked, which happens after the assignment below, so it is set by
                // then.
                dialogBuilder.setCancelButton(
                    context.getResources()
                        .getString(com.caldenor.library.R.string.gtKeepSubscribe),
                    { holder.element?.dismiss() })
                dialogBuilder.setOkButton(
                    context.getResources().getString(
                        com.caldenor.library.R.string.gtKeepCancel
                    ), ClickDispatcher3(memberActivity, holder)
                )
                // The listeners capture holder rather than the dialog, so the dialog can be
                // created after they are registered.
                holder.element = dialogBuilder.create()
                if (holder.element != null)
                    holder.element!!.show()
            }
            com.example.pubushow.R.string.gtSubscribeNow -> {
                val type = LoginManager.getInstance().accountInfo.loginType
                // Certification starts only for GT_SSO, MIN_4G and MIN logins; any other login
                // type skips it.
                if (type == LoginType.GT_SSO || type == LoginType.MIN_4G || type == LoginType.MIN) {
                    GtRegistration.startCertification(
                        memberActivity.appContext,
                        memberActivity
                    )
                }
                // Every tap adds a new EventRouter to messageListeners, whether or not
                // certification started.
                CallbackRegistry.getInstance()
                    .messageListeners.add(EventRouter(memberActivity))
            }
        }
    }


}
