/*
 * Saves the seek bar's pitch only when the user releases the thumb, then plays the sample so the
 * new pitch is heard; dragging alone writes nothing.
 */
package app.reader

import android.content.Context
import android.widget.SeekBar
import androidx.core.content.edit

class PitchSeekBarListener(val speakingSettings: SpeakingSettingsFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.apply {
            this@PitchSeekBarListener.speakingSettings.context
                .getSharedPreferences("TTSSetup", Context.MODE_PRIVATE).edit {
                    // The 50 offset maps progress 0..150 to pitch 0.5..2.0; e.g. progress 50 gives
                    // 100 / 100 = 1.0.
                    val pitchPercent = progress + 50
                    putFloat("TTSPitch", pitchPercent.toFloat() / 100)
            }
            this@PitchSeekBarListener.speakingSettings.playSample()
        }
    }
}
