/*
 * Sets the VR view's display mode when one exists, then always posts a delayed TaskRunnable2 to
 * the view.
 */
package com.example.pubushow

import app.player.TaskRunnable2

class VrDisplayModeAction(private val view: VideoShowView) : () -> Unit {
    override fun invoke() {
        val vr = view.vrVideoView
        if (vr != null) {
            vr.setDisplayMode(3)
        }
        view.postDelayed(TaskRunnable2(view), 500L)
    }
}
