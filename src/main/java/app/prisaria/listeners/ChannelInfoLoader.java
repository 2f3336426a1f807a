/*
 * Finds the activity's channel in the repository's channel list and copies that channel's name and
 * icon URL onto the activity. It runs on whichever thread calls run and writes the activity's
 * fields directly, without posting to the UI thread.
 */
package app.prisaria.listeners;

import elmetec.ContentRepository;
import app.network.DomainProvider;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.network.beans.sub.ChannelListDetail;

public class ChannelInfoLoader implements Runnable {
    public final SubscribeChannelActivity activity;
    public ChannelInfoLoader(SubscribeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContentRepository repository = new ContentRepository(DomainProvider.getDomain(activity.context));
        // Every channel is checked, so if several match, the values of the last match remain.
        for (ChannelListDetail channel : repository.getChannels(activity.context)) {
            // Ids are parsed as integers for the range test, so a non-numeric id throws
            // NumberFormatException and stops the loop.
            int id = Integer.parseInt(channel.getId());
            boolean matches;
            // A channel matches only when its id is below 10000, is not "1", and equals the
            // activity's channelId. For channelId "25", id "25" matches, but "1" never matches and
            // neither does any id of 10000 or more.
            if (id < 10000 && !channel.getId().equals("1") && activity.channelId.equals(channel.getId())) {
                matches = true;
            } else {
                matches = false;
            }

            if (matches) {
                // When no channel matches, both fields keep their previous values.
                activity.channelName = channel.getChineseName();
                activity.channelIconUrl = channel.getIconUrl();
            }
        }
    }
}
