/*
 * Mutable holder pairing a channel list detail with a permission flag and date.
 */
package com.caldenor.network.beans

import com.caldenor.network.beans.sub.ChannelListDetail

class MoreChannelListDetail {
    var channelListDetail: ChannelListDetail? = null
    var isChannelPermission: Boolean = false
    var date: String = ""
}
