package member.actions

import app.player.MultiTaskRunnable
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import java.util.ArrayList
import java.util.concurrent.Executors

class ChannelListHandler(val memberActivity: PubuMemberCenterActivity): (Any?) -> Unit{
    override fun invoke(result: Any?) {
        // result must be an ArrayList or null, or the cast throws ClassCastException. A null or empty
        // list does nothing.
        val channelList = result  as ArrayList<*>?
        if (channelList != null && !channelList.isEmpty()) {
            val presenter = memberActivity.presenter
            val buff = StringBuilder()
            if (channelList.isEmpty()) presenter.dataSource.onFailure(null)
            // The presenter and buffer go to MultiTaskRunnable on a single background thread.
            val service = Executors.newSingleThreadExecutor()
            service.submit(MultiTaskRunnable(channelList, presenter, buff))
            service.shutdown()
            buff.toString()
        }
    }
}
