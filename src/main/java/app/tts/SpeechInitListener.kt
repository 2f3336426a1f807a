/*
 * Starts EpubTTSActivity's reading once the TextToSpeech engine is ready. It applies the stored
 * pitch and speech rate, and Traditional Chinese where the engine supports it, then speaks
 * paragraphs one at a time. The listener and the activity share activity.paragraphIndex,
 * ttsContent and ttsState. Each finished utterance either advances the index and speaks the next
 * paragraph, or hands off to TaskRunnable3 when the presenter's page check passes. UI progress is
 * reported through uiHandler messages.
 */
package app.tts

import elmetec.TtsSettings
import android.os.Message
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.player.TaskRunnable3
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity
import java.util.Locale

class SpeechInitListener(val activity : EpubTTSActivity, val paragraphNum: Int) : TextToSpeech.OnInitListener{
    override fun onInit(status: Int) {
        val tts = activity.tts
        // A missing engine is handled like an init error: EpubTtsTask with 0 is posted to the UI
        // thread and nothing more happens.
        if (tts == null) {
            activity.activity.runOnUiThread(EpubTtsTask(activity, 0))
            return
        }

        if (status == TextToSpeech.SUCCESS) {
            val result = tts.isLanguageAvailable(Locale.TRADITIONAL_CHINESE)
            // The language is set only when the country is available; LANG_AVAILABLE alone keeps
            // the engine's default.
            if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                activity.tts!!.language = Locale.TRADITIONAL_CHINESE
            }
            activity.tts!!.setPitch(TtsSettings.getTtsPitch(activity.context))
        }

        // Any status other than ERROR goes on to playback, though pitch and language were applied
        // only on SUCCESS.
        if (status == TextToSpeech.ERROR) activity.activity.runOnUiThread(EpubTtsTask(activity, 0))
        else {
            val speechRate = TtsSettings.getTtsSpeechRate(activity.context)
            activity.tts!!.setSpeechRate(speechRate)
            if (activity.paragraphIndex == -1) activity.paragraphIndex = 0
            // paragraphNum goes to speakFrom as its mode argument; the starting paragraph is
            // always activity.paragraphIndex.
            speakFrom(paragraphNum)
            activity.tts!!.setOnUtteranceProgressListener(object: UtteranceProgressListener() {
                override fun onStart(s: String) {
                }
                override fun onError(s: String?) {
                }
                override fun onDone(s: String) {
                    if (!activity.isPaused) {
                        // When the check passes, TaskRunnable3 is posted and the index restarts at
                        // 0 for the next page.
                        if (activity.presenter.checkPagesUpTo(activity.ttsContent, activity.paragraphIndex)) {
                            activity.activity.runOnUiThread(TaskRunnable3(activity))
                            activity.paragraphIndex = 0 // Starting position of the next page
                        } else {
                            if (activity.paragraphIndex < activity.ttsContent.size) {
                                // Only play mode moves on; for example, finishing paragraph 3
                                // speaks paragraph 4.
                                if (activity.ttsState == activity.modePlay) {
                                    activity.paragraphIndex++
                                    speakFrom(activity.modePlay)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * num is a mode. modePause does nothing, modePrevious walks backwards over empty paragraphs,
     * and any other value walks forwards. Message 2 is sent first; for non-empty text, message 1
     * follows, carrying the index.
     */
    fun speakFrom(num : Int){
        if(num != activity.modePause){
            val myHashAlarm = HashMap<String, String>()
            myHashAlarm[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID
            val message0 = Message()
            message0.what = 2
            activity.uiHandler.sendMessage(message0)
            // Setting play mode here is what lets onDone keep advancing after this utterance.
            activity.ttsState = activity.modePlay
            if(!"".equals(activity.ttsContent.get(activity.paragraphIndex))) {
                val message = Message()
                message.what = 1
                message.obj = activity.paragraphIndex
                activity.uiHandler.sendMessage(message)
                // QUEUE_FLUSH drops anything still queued, and every utterance reuses the same
                // constant id.
                activity.tts!!.speak(activity.ttsContent.get(activity.paragraphIndex), TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID)
            }else{
                // Skip empty paragraphs in the current direction
                if(num == activity.modePrevious){
                    // For example, if paragraph 5 is empty in previous mode, the recursion tries
                    // 4, then 3, until it finds text.
                    activity.paragraphIndex--
                    speakFrom(num)
                }else{
                    activity.paragraphIndex++
                    speakFrom(num)
                }
                // This check runs only after the recursive call returns, and resets the index when
                // it passes.
                if(activity.presenter.checkPagesUpTo(activity.ttsContent, activity.paragraphIndex)) {
                    activity.paragraphIndex = 0
                }
            }
        }
    }
}
