/*
 * Handles clicks on the speaking settings screen: flag 0 resets the speech rate to 1 and plays the
 * sample, and any other flag pops the fragment from a SettingActivity.
 */
package app.reader

import android.view.View
import elmetec.TtsSettings
import com.caldenor.prisaria.SettingActivity

class ButtonClickListener(val fragment: SpeakingSettingsFragment, val flag: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (flag) {
            0 -> {
                TtsSettings.setTtsSpeechRate(fragment.context, 1f)
                fragment.playSample()
            }
            else -> if (fragment.activity is SettingActivity)
                (fragment.activity as SettingActivity).popFragment()

        }
    }
}
