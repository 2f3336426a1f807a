package com.caldenor.base;

import app.util.GtRegistration;

/**
 * Runs the network and login check with the context and activity of policyTask.
 */
public class DelayedRunnable implements Runnable {
    public final PolicyCheckTask policyTask;

    public DelayedRunnable(PolicyCheckTask policyTask) {
        this.policyTask = policyTask;
    }

    @Override
    public void run() {
        PolicyCheckTask task = policyTask;
        GtRegistration.checkNetworkAndLogin(task.context, task.activity);
    }
}
