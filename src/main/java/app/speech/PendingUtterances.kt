package app.speech

import android.speech.tts.UtteranceProgressListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The utterances handed to the engine and not finished yet; each one's continuation is resumed
 * once when the engine reports it done, stopped or failed.
 */
class PendingUtterances : UtteranceProgressListener() {
    private val utterances = HashMap<String, Utterance>()
    private var nextId = 0L

    fun beginExecution(text: String, priority: Int, continuation: CancellableContinuation<Unit>): Utterance =
        synchronized(utterances) {
            val utterance = Utterance("utterance_${nextId++}", text, priority, continuation)
            utterances[utterance.id] = utterance
            utterance
        }

    private fun finish(utteranceId: String?) {
        val utterance = synchronized(utterances) { utterances.remove(utteranceId) } ?: return
        utterance.continuation.resume(Unit)
    }

    override fun onStart(utteranceId: String?) {}

    override fun onDone(utteranceId: String?) = finish(utteranceId)

    override fun onStop(utteranceId: String?, interrupted: Boolean) = finish(utteranceId)

    @Deprecated("Deprecated in Java")
    override fun onError(utteranceId: String?) = finish(utteranceId)

    override fun onError(utteranceId: String?, errorCode: Int) = finish(utteranceId)
}
