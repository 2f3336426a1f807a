/*
 * Zero-argument callback that posts a RedeemTask, built from the owner, message and 1, onto the
 * owner activity's UI thread.
 */
package app.memberui

import kotlin.jvm.internal.Lambda

class ShowMessageAction(owner: MemberCenterPresenter, val message: String) : Lambda<Unit>(0), () -> Unit {
    val owner: MemberCenterPresenter = owner

    override fun invoke() {
        owner.activity.runOnUiThread(RedeemTask(owner, message, 1))
    }
}
