/*
 * Subscribe dialog callback that ignores the result code; the activity passed to it is not kept.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.SubscribeChannelActivity;

import dialog.SubscribeDialogs;

public class ChannelSelectListener implements SubscribeDialogs.SubscribeResultCallback {

    public ChannelSelectListener(SubscribeChannelActivity activity) {
    }

    @Override
    public void onResult(int resultCode) {
        // no operation
    }
}
