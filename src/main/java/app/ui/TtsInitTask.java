/*
 * Starts text-to-speech for a DigestContentFragment and reads paragraphs aloud one after another.
 * run creates the TextToSpeech with the engine package from TtsSettings and a TtsInitListener;
 * onInit sets language, pitch and rate, calls speakFrom and attaches an UtteranceCallback. Each
 * finished utterance moves owner.paragraphIndex on by one and calls speakFrom again, so reading is
 * a chain of speak and onDone calls sharing the owner's paragraphIndex, ttsMode and paragraphMap.
 * Progress and the end of the text are reported through sendSpeechMessage.
 */
package app.ui;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.example.pubushow.R;

import elmetec.TtsSettings;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Locale;

// 创建 TextToSpeech，初始化后按段落朗读。
public class TtsInitTask implements Runnable {
    public final DigestContentFragment owner;

    public TtsInitTask(DigestContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tts = new TextToSpeech(owner.context, new TtsInitListener(this), TtsSettings.findTtsEnginePackage(owner.hostActivity));
    }
    // TextToSpeech 初始化结果回调。
    public class TtsInitListener implements TextToSpeech.OnInitListener {
        public final TtsInitTask task;

        public TtsInitListener(TtsInitTask task) {
            this.task = task;
        }

        /**
         * Speaks the paragraphMap entry whose key is paragraphIndex written as a string, skipping
         * empty entries.
         */
        public final void speakFrom(int speakMode) {
            if (speakMode == 2) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("utteranceId", "utteranceId");
            // Any call that gets past mode 2 sets ttsMode to 1, so the chain continues in mode 1.
            task.owner.ttsMode = 1;
            // A missing or empty entry is skipped: mode 3 steps back, any other mode forward, and
            // the call recurses. Example: in mode 1 with entry 5 empty, and entry 6 filled and not
            // the last, the index becomes 6 and entry 6 is spoken.
            if (task.owner.paragraphMap.get(String.valueOf(task.owner.paragraphIndex)) == null || task.owner.paragraphMap.get(String.valueOf(task.owner.paragraphIndex)).equals("")) {
                if (speakMode == 3) {
                    // Stepping back stops at 0: from index 1 or 0 the index is set to 0 and the
                    // call recurses with ttsMode, now 1, so the search goes on forward.
                    if (task.owner.paragraphIndex - 1 == 0 || task.owner.paragraphIndex == 0) {
                        task.owner.paragraphIndex = 0;
                        speakFrom(task.owner.ttsMode);
                        return;
                    } else {
                        task.owner.paragraphIndex--;
                    }
                } else {
                    task.owner.paragraphIndex++;
                }
                // Each skip first checks isLastParagraph; at the end a toast task is posted to the
                // UI thread and message 3 is sent with the current index.
                if (!task.owner.isLastParagraph(task.owner.paragraphMap, task.owner.paragraphIndex)) {
                    speakFrom(speakMode);
                    return;
                } else {
                    task.owner.getActivity().runOnUiThread(new EndOfBookTask(this));
                    DigestContentFragment.sendSpeechMessage(task.owner, 3, task.owner.paragraphIndex);
                    return;
                }
            }
            DigestContentFragment.sendSpeechMessage(task.owner, 1, task.owner.paragraphIndex);
            DigestContentFragment.sendSpeechMessage(task.owner, 2, task.owner.paragraphIndex);
            // Outside view modes 2 and 3 the paragraph is spoken directly. In those modes the
            // index must also lie below tagContents.size() - 2, otherwise reading resets to 0 and
            // sends message 3; with 10 tagContents, index 8 stops.
            if (task.owner.viewMode != 2 && task.owner.viewMode != 3) {
                // Queue mode 0 is QUEUE_FLUSH, so each speak drops anything still queued; every
                // utterance uses the id utteranceId.
                task.owner.tts.speak(task.owner.paragraphMap.get(String.valueOf(task.owner.paragraphIndex)), 0, null, "utteranceId");
                return;
            }
            if (task.owner.paragraphIndex < task.owner.tagContents.size() - 2) {
                task.owner.tts.speak(task.owner.paragraphMap.get(String.valueOf(task.owner.paragraphIndex)), 0, null, "utteranceId");
                return;
            } else {
                task.owner.paragraphIndex = 0;
                DigestContentFragment.sendSpeechMessage(task.owner, 3, task.owner.paragraphIndex);
                return;
            }
        }

        @Override
        public void onInit(int status) {
            if (task.owner.tts != null) {
                // Status 0 is SUCCESS; the locale is set only when isLanguageAvailable returns
                // exactly 1, LANG_COUNTRY_AVAILABLE.
                if (status == 0) {
                    Locale locale = Locale.TRADITIONAL_CHINESE;
                    if (task.owner.tts.isLanguageAvailable(locale) == 1) {
                        task.owner.tts.setLanguage(locale);
                    }
                    task.owner.tts.setPitch(TtsSettings.getTtsPitch(task.owner.context));
                }
                // -1 is ERROR and only shows the dialog; any other non-zero status still goes on
                // to speak, with no locale or pitch set.
                if (status == -1) {
                    task.owner.getActivity().runOnUiThread(new ResumeSpeechTask(this));
                    return;
                }
                float ttsSpeechRate = TtsSettings.getTtsSpeechRate(task.owner.context);
                int firstEmptyIndex = 0;
                // startIndex is one past the first empty entry, or 1 when none is empty: filled
                // entries 0 and 1 with an empty 2 give 3. Keys must run from 0 to size - 1, since
                // a missing key makes equals throw.
                for (int index = 0; index < task.owner.paragraphMap.size(); index++) {
                    if (task.owner.paragraphMap.get(String.valueOf(index)).equals("")) {
                        firstEmptyIndex = index;
                        break;
                    }
                }
                final int startIndex = firstEmptyIndex + 1;
                task.owner.tts.setSpeechRate(ttsSpeechRate);
                // Reading starts at the owner's current paragraphIndex with its ttsMode;
                // startIndex is only used by onStart.
                speakFrom(task.owner.ttsMode);
                task.owner.tts.setOnUtteranceProgressListener(new UtteranceCallback(this, startIndex));
                return;
            }
            task.owner.getActivity().runOnUiThread(new ReloadReaderTask(this));
        }
        // 朗读进度回调：一段读完后推进到下一段。
        public class UtteranceCallback extends UtteranceProgressListener {
            public final TtsInitListener listener;
            public final int startIndex;
            public UtteranceCallback(TtsInitListener listener, int startIndex) {
                this.listener = listener;
                this.startIndex = startIndex;
            }

            @Override
            public void onDone(String utteranceId) {
                // Reaching tagList.size() or any ttsMode but 1 ends reading, since no further
                // speak is made.
                if (listener.task.owner.paragraphIndex >= listener.task.owner.tagList.size() || listener.task.owner.ttsMode != 1) {
                    return;
                }
                if (listener.task.owner.paragraphIndex == 0 && listener.task.owner.ttsMode == 3) {
                    listener.task.owner.ttsMode = 1;
                }
                // Message 4 is sent for each finished paragraph that has text, other than index 0.
                if (!listener.task.owner.paragraphMap.get(String.valueOf(listener.task.owner.paragraphIndex)).equals("") && listener.task.owner.paragraphIndex != 0) {
                    DigestContentFragment.sendSpeechMessage(listener.task.owner, 4, listener.task.owner.paragraphIndex);
                }
                listener.task.owner.paragraphIndex++;
                listener.speakFrom(listener.task.owner.ttsMode);
            }

            @Override
            public void onError(String utteranceId) {
            }

            @Override
            public void onStart(String utteranceId) {
                // Message 6 goes out when the starting paragraph is startIndex or 1; with
                // startIndex 3, paragraphs 1 and 3 send it and 2 does not.
                if (listener.task.owner.paragraphIndex - startIndex == 0 || listener.task.owner.paragraphIndex == 1) {
                    DigestContentFragment.sendSpeechMessage(listener.task.owner, 6, listener.task.owner.paragraphIndex);
                }
            }
        }
        // 已到最后一段：提示用户并重置朗读位置。
        /** 在主线程或回调中执行 UI 相关工作。 */
        public class EndOfBookTask implements Runnable {
            public final TtsInitListener listener;
            public EndOfBookTask(TtsInitListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                ToastUtils.showToast(listener.task.owner.context, listener.task.owner.getString(R.string.LastParagraph), 5);
                listener.task.owner.ttsPopUp.setIsPlaying(true);
                listener.task.owner.paragraphIndex = 0;
            }
        }

        // TTS 不可用时提示用户。
        /** 在主线程或回调中执行 UI 相关工作。 */
        public class ReloadReaderTask implements Runnable {
            public final TtsInitListener listener;
            public ReloadReaderTask(TtsInitListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                DigestContentFragment.showTtsUnsupportedDialog(listener.task.owner);
            }
        }

        // TTS 初始化失败时提示用户。
        /** 在主线程或回调中执行 UI 相关工作。 */
        public class ResumeSpeechTask implements Runnable {
            public final TtsInitListener listener;
            public ResumeSpeechTask(TtsInitListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                DigestContentFragment.showTtsUnsupportedDialog(listener.task.owner);
            }
        }
    }
}
