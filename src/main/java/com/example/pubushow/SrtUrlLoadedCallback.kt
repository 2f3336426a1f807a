/*
 * Receives a subtitle URL and posts a TaskRunnable carrying it to the view.
 */
package com.example.pubushow

import app.player.TaskRunnable

class SrtUrlLoadedCallback(private val view: VideoShowView) : (String) -> Unit {
    override fun invoke(srtURL: String) {
        view.post(TaskRunnable(view, srtURL))
    }
}
