/*
 * Starts a new BackgroundTask of the member center activity with the given parameter map. The
 * declared String result type is never filled in here.
 */
package com.caldenor.prisaria;

import app.util.ResultRunnable;

import java.util.Map;

public class MemberCenterLoadTask extends ResultRunnable<String> {
    public final MemberCenterActivity activity;
    public final Map params;

    public MemberCenterLoadTask(MemberCenterActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        activity.new BackgroundTask().runTask(params);
    }
}
