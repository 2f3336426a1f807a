package com.caldenor.base;

import app.util.GtRegistration;

/**
 * Runs the network and login check with the context and activity of policyTask's owning task.
 */
public class DelayedRunnable implements Runnable {
    public final BaseGlobalActivity.PolicyCheckTask.PolicyTask policyTask;

    public DelayedRunnable(BaseGlobalActivity.PolicyCheckTask.PolicyTask policyTask) {
        this.policyTask = policyTask;
    }

    @Override
    public void run() {
        BaseGlobalActivity.PolicyCheckTask task = policyTask.owner;
        GtRegistration.checkNetworkAndLogin(task.context, task.activity);
    }
}
