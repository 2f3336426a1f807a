/*
 * Seeks the VR view to a fixed position. vrVideoView must be non-null when this runs.
 */
package com.example.pubushow

class VrSeekAction(
    private val view: VideoShowView,
    private val position: Long
) : () -> Unit {
    override fun invoke() {
        val vrView = view.vrVideoView!!
        vrView.seekTo(position)
    }
}
