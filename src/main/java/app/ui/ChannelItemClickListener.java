/*
 * Opens the category screen for the clicked channel row. The row position stored in the view tag
 * is used as an index into MainApp's channel list.
 */
package app.ui;

import android.view.View;

import app.click.ViewTagUtils;
import com.caldenor.beans.DefaultBean;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.network.beans.sub.ChannelListDetail;

public class ChannelItemClickListener implements View.OnClickListener {
        public final ChannelListFragment.ChannelAdapter holder;

        public ChannelItemClickListener(ChannelListFragment.ChannelAdapter holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = ViewTagUtils.getTagPosition(v);

            MainApp.instance.loadChannels();
            ChannelListDetail channel = MainApp.instance.loadChannels().get(position);

            // The current channel name and id are stored in DefaultBean before navigating, so they
            // are set when showCategory runs; the context must be a MainActivity for the cast.
            DefaultBean.nowChannelName = channel.getChineseName();
            DefaultBean.nowChannel = channel.getId();

            ((MainActivity) holder.fragment.context).showCategory(
                    channel.getId(),
                    channel.getChineseName(),
                    channel.getIconUrl()
            );
        }
    }
