/*
 * Owns a text-to-speech engine that is initialized in the background and speaks text once it is
 * ready. Construction starts initialization on the coroutine scope. awaitTts waits for that job;
 * when the job fails or yields null, it starts a new job and waits again, until an engine is ready
 * or the caller is cancelled. speak registers each utterance with pending, which the init listener
 * also sets as the engine's progress listener, and suspends with the continuation handed to it.
 */
package app.speech

import android.os.Bundle
import android.speech.tts.TextToSpeech
import app.lifecycle.scope.CoroutineThreadScope
import app.locks.LockFactory
import app.locks.LockRegistry
import app.settings.SettingsStore
import app.support.AppUtils.logInfo
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class TextToSpeechManager(
  val context: WorkerService,
  val settingsEv: SettingsStore,
  private val coroutineScopeManager: CoroutineThreadScope,
  val locale: Locale,
) {
  var tts: TextToSpeech? = null
  @Volatile
  var stopped = false
  /**
   * mainQueue lives in the companion object, so every manager is built from the same one.
   */
  val lock = LockFactory.createLock(mainQueue, mainQueue)

  val pending = PendingUtterances()

  /**
   * awaitTts reads this without the lock and replaces it under synchronized, so the field is
   * volatile.
   */
  @Volatile
  private var initJob: Deferred<TextToSpeech?>

  init {
    val self = this
    logInfo("TextToSpeechManager", "Kick-off initilization")
    initJob = coroutineScopeManager.awaitScope().async { BlockingTtsInitializer(self).run() }
  }

  companion object {
    private val mainQueue = LockRegistry(this, "main")
  }

  suspend fun awaitTts(): TextToSpeech {
    while (true) {
      val job = initJob
      try {
        // A null engine counts as a failure: the exception falls into the retry branch below.
        val tts = job.await() ?: throw IllegalStateException("Failed to initialize TTS")
        return tts
      } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled caller never starts a new initialization.
        throw e
      } catch (e: Throwable) {
        // initialization failed: start it over (once per failed job) and wait again
        val self = this
        val scope = coroutineScopeManager.awaitScope()
        synchronized(self) {
          // Identity check: only the first caller that sees a given failed job replaces it; the
          // others loop and await the new job.
          if (initJob === job) {
            logInfo("TextToSpeechManager", "Kick-off initilization")
            initJob = scope.async { BlockingTtsInitializer(self).run() }
          }
        }
      }
    }
  }

  suspend fun speak(text: String, priority: Int) {
    if (stopped) return
    val tts = awaitTts()

    suspendCancellableCoroutine<Unit> { continuation ->
      val token = pending.beginExecution(text, priority, continuation)
      // stopped may have changed while awaiting the engine; if it has, the token is registered but
      // nothing is spoken.
      if (!stopped) {
        logInfo("TextToSpeechManager", "speak ${token.id}")
        val utterance = token.text
        // The priority is passed to speak as its queue mode argument.
        val wrapped = token.priority
        val args = Bundle()
        // The stream and volume settings are read for each utterance, so a change takes effect on
        // the next one.
        args.putInt(
          TextToSpeech.Engine.KEY_PARAM_STREAM,
          AppSettings.sound.soundAsAlarm.getAudioStream(this.settingsEv)
        )
        args.putFloat(
          TextToSpeech.Engine.KEY_PARAM_VOLUME,
          AppSettings.sound.tts.volume.value!!.toFloat()
        )
        tts.speak(
          utterance,
          wrapped,
          args,
          token.id,
        )
      }
    }
  }
}
