/*
 * Handles the subscribe action on a channel row. The channel at the tagged position either opens
 * directly or leads to SubscribeChannelActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.click.ViewTagUtils;
import app.util.PermissionTool;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.network.beans.sub.ChannelListDetail;

/**
 * Navigate to subscribe screen
 */
public class ChannelSubscribeClickListener implements View.OnClickListener {
        public final ChannelListFragment.ChannelAdapter holder;
        public ChannelSubscribeClickListener(ChannelListFragment.ChannelAdapter holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = ViewTagUtils.getTagPosition(v);
            MainApp.instance.loadChannels();
            ChannelListDetail channel = MainApp.instance.loadChannels().get(position);

            // When PermissionTool.isChannelExpired returns true for the id, the category screen is
            // shown at once and no subscribe screen starts.
            if (PermissionTool.isChannelExpired(channel.getId())) {
                ((MainActivity) holder.fragment.context).showCategory(
                        channel.getId(),
                        channel.getChineseName(),
                        channel.getIconUrl()
                );
                return;
            }

            // The channel id, name and icon URL travel as extras. Request code 100 lets the
            // hosting activity's onActivityResult recognise the reply; LibraryFragment's floating
            // button uses the same code.
            Intent intent = new Intent();
            intent.setClass(holder.fragment.getActivity(), SubscribeChannelActivity.class);
            intent.putExtra("channelId", channel.getId());
            intent.putExtra("channelName", channel.getChineseName());
            intent.putExtra("channelIconUrl", channel.getIconUrl());
            holder.fragment.getActivity().startActivityForResult(intent, 100);
        }
    }
