/*
 * Finishes engine setup when the platform reports initialization, then completes the waiting
 * continuation with the engine or with null. On success it applies the speech rate setting and the
 * manager's locale. Only when the language is available does it attach pending as the progress
 * listener, subscribe to later rate changes and resume with the engine. Any failure shuts the
 * engine down and resumes with null, which awaitTts treats as a failure and retries.
 */
package app.speech

import android.speech.tts.TextToSpeech
import app.support.AppUtils.logError
import app.support.AppUtils.logInfo
import com.privobex.app.settings.definitions.AppSettings
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class TtsInitListener(
  private val ttsHolder: SelfReference<TextToSpeech>,
  private val manager: TextToSpeechManager,
  private val continuation: CancellableContinuation<TextToSpeech?>,
): TextToSpeech.OnInitListener {

  override fun onInit(status: Int) {
    logInfo("TextToSpeechManager", "Initialization phase 1")
    if (status == TextToSpeech.SUCCESS) {
      val rate = AppSettings.sound.tts.speechRate

      ttsHolder.self.setSpeechRate(rate.value!!.toFloat())

      val result = ttsHolder.self.setLanguage(manager.locale)
      logInfo("TextToSpeechManager", "Initialization phase 2")
      // Only these three available results are accepted; any other language result fails
      // initialization.
      if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
        ttsHolder.self.setOnUtteranceProgressListener(manager.pending)
        // Later changes to the rate setting are applied to this engine as they arrive.
        rate.subscribe(manager.settingsEv) {
          ttsHolder.self.setSpeechRate(rate.value!!.toFloat())
        }
        logInfo("TextToSpeechManager", "Initialization almost done")
        continuation.resume(ttsHolder.self)
        logInfo("TextToSpeechManager", "Initialization done")
      } else {
        logError(ttsHolder, "Failed to set TTS language: $result")
        ttsHolder.self.shutdown()
        continuation.resume(null)
      }
    } else {
      logError(ttsHolder, "Failed to initialize TTS: $status")
      ttsHolder.self.shutdown()
      continuation.resume(null)
    }
  }
}
