/*
 * Kotlin callback that takes a list of channel details and rewrites the member center's due date
 * text. For each channel the member has permission for, it appends a new line with the formatted
 * description, built from the channel's Chinese name and date, but only when showSubChannel is
 * set. A null or empty list leaves the text unchanged.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.MemberCenterActivity;
import com.caldenor.network.beans.MoreChannelListDetail;

import java.util.ArrayList;

public final class MemberChannelCallback implements kotlin.jvm.functions.Function1 {
    public final MemberCenterActivity activity;

    public MemberChannelCallback(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object channels) {
        ArrayList<MoreChannelListDetail> channelDetailList = (ArrayList<MoreChannelListDetail>) channels;
        MemberCenterActivity memberCenterActivity = activity;
        // Starting from the text already shown means descriptions are added after it rather than
        // replacing it.
        String text = memberCenterActivity.dueDateView.getText().toString();
        if (channelDetailList != null) {
            if (!channelDetailList.isEmpty()) {
                Context context = memberCenterActivity.appContext;
                boolean showChannels = memberCenterActivity.showSubChannel;
                StringBuilder builder = new StringBuilder(text);
                for (MoreChannelListDetail detail : channelDetailList) {
                    if (detail.isChannelPermission()) {
                        String date = detail.getDate();
                        String description = String.format(
                                context.getString(com.caldenor.library.R.string.MemberCenterChannelDescription),
                                detail.getChannelListDetail().getChineseName(), date);
                        if (showChannels) {
                            builder.append("\n");
                            builder.append(description);
                        }
                    }
                }
                text = builder.toString();
            }
        }
        memberCenterActivity.dueDateView.setText(text);
        // Returns Unit, as a Kotlin Function1 with no meaningful result requires.
        return kotlin.Unit.INSTANCE;
    }
}
