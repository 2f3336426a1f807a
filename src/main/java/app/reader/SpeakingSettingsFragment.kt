/*
 * Runs the speaking settings screen. It shows the stored pitch on a seek bar and the stored rate
 * as a checked radio, wires listeners to the radios, seek bar and play button, and speaks a sample
 * with the current settings. One TextToSpeech instance lives from onAttach to onDetach;
 * onDestroyView only stops speech. Listeners such as ButtonClickListener and PitchSeekBarListener
 * call playSample after saving a setting.
 */
package app.reader

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import app.player.ClickDispatcher2
import elmetec.TtsSettings
import app.ui.HomeFragment
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.library.R.string
import java.util.HashMap
import java.util.Locale
import com.example.pubushow.R.id as ViewIds
import com.caldenor.prisaria.R.id as ResourceIds

class SpeakingSettingsFragment : HomeFragment() {
    companion object {
            /**
             * Passed as the queue mode; 0 is TextToSpeech.QUEUE_FLUSH, so the sample replaces
             * anything already queued.
             */
            const val TTS_FLAG = 0
            /**
             * Language, pitch and rate are applied from TtsSettings on every call, so a setting
             * saved just before playSample takes effect at once.
             */
            @JvmStatic fun speakSample(owner: SpeakingSettingsFragment, speech:TextToSpeech) {
                val params: HashMap<String, String> = HashMap()
                params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = "messageID"
                speech.language = Locale.TRADITIONAL_CHINESE
                speech.setPitch(TtsSettings.getTtsPitch(owner.context))
                speech.setSpeechRate(TtsSettings.getTtsSpeechRate(owner.context))
                speech.speak(
                    owner.getString(string.gtTTSSample), TTS_FLAG, null, null
                )
            }
    }
    /**
     * Created in onAttach and cleared in onDetach; playSample rebuilds it when it is null.
     */
    @JvmField var textToSpeech:TextToSpeech? = null
    /**
     * Returns true only when an engine exists, was speaking, and has now been stopped.
     */
    fun stopSpeaking():Boolean {
        if(textToSpeech != null && textToSpeech!!.isSpeaking) {
            textToSpeech!!.stop()
            return true
        }
        return false
    }

   /**
    * With an engine, both branches speak the sample, stopping any current speech first. With no
    * engine, it only builds one with a TtsInitListener and speaks nothing in this call.
    */
   fun playSample() {
       if(textToSpeech != null) {
           if(textToSpeech!!.isSpeaking) {
               textToSpeech!!.stop()
               speakSample(this, textToSpeech!!)
           } else {
               speakSample(this, textToSpeech!!)
           }
       } else {
           textToSpeech = TextToSpeech(context, TtsInitListener(this), TtsSettings.findTtsEnginePackage(activity))
       }
   }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creating the engine at attach means playSample later finds a non-null engine.
        textToSpeech = TextToSpeech(context, NoOpTtsInitListener.INSTANCE, TtsSettings.findTtsEnginePackage(activity))
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings_speaking, container, false)
        //setup view
        val globalToolBar = view.findViewById<View>(ViewIds.title_bar) as BaseGlobalToolBar
        globalToolBar.setBtnBackMode(getString(string.SpeakingSettings))
        val backButton =
                globalToolBar.findViewById<View>(ResourceIds.btnBack) as RelativeLayout
        backButton.setOnClickListener(ButtonClickListener(this, 1))
        val pitchSeeker: SeekBar = view.findViewById(R.id.pitchSeekerBar)
        pitchSeeker.max = 150
        // This is the inverse of PitchSeekBarListener's mapping: pitch 1.2 gives 120 - 50 = 70,
        // and max 150 caps the pitch at 2.0.
        pitchSeeker.progress = (TtsSettings.getTtsPitch(context) * 100).toInt() - 50
        pitchSeeker.setOnSeekBarChangeListener(PitchSeekBarListener(this))
        // Floats are matched exactly; a stored rate other than 0.5, 0.75, 1, 1.5 or 2 checks
        // speed_default.
        when(TtsSettings.getTtsSpeechRate(context)) {
            0.5f->view.findViewById<RadioButton>(R.id.speed_0_25).isChecked = true
            0.75f->view.findViewById<RadioButton>(R.id.speed_0_5).isChecked = true
            1f->view.findViewById<RadioButton>(R.id.speed_default).isChecked = true
            1.5f->view.findViewById<RadioButton>(R.id.speed_1_5).isChecked = true
            2f->view.findViewById<RadioButton>(R.id.speed_2_0).isChecked = true
            else->view.findViewById<RadioButton>(R.id.speed_default).isChecked = true
        }
        view.findViewById<RadioButton>(R.id.speed_0_25)
                .setOnClickListener(FontScaleClickListener(this, 0))
        view.findViewById<RadioButton>(R.id.speed_0_5)
            .setOnClickListener(ZoomClickListener(this, 0))
        // Flag 0 makes ButtonClickListener reset the rate to 1 and play the sample.
        view.findViewById<RadioButton>(R.id.speed_default)
                .setOnClickListener(ButtonClickListener(this, 0))
        view.findViewById<RadioButton>(R.id.speed_1_5)
                .setOnClickListener(ClickDispatcher2(this))
        view.findViewById<RadioButton>(R.id.speed_2_0)
            .setOnClickListener(FontScaleClickListener(this, 1))
        val playButton:ImageButton = view.findViewById(R.id.sampleButton)
        playButton.setOnClickListener(ZoomClickListener(this, 1))
        return view
    }

    override fun onDestroyView() {
        // Stops the sample when the view goes away; the engine itself is kept until onDetach.
        this.stopSpeaking()
        super.onDestroyView()
    }

    override fun onDetach() {
        textToSpeech?.shutdown()
        // Clearing the field keeps stopSpeaking and playSample away from the released engine;
        // playSample would build a new one.
        textToSpeech = null
        super.onDetach()
    }
}
