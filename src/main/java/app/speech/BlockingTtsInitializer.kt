/*
 * Suspends the caller while a TextToSpeech engine is built and stored in the manager. The engine
 * is created through a SelfReference, which gives the TtsInitListener the reference under
 * construction together with the continuation; this code never resumes the continuation itself.
 * The engine is stored in the manager under the manager's lock, with lock-order checking and
 * slow-hold reporting around the store.
 */
package app.speech

import android.os.SystemClock
import android.speech.tts.TextToSpeech
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BlockingTtsInitializer(
    private val manager: TextToSpeechManager,
) {
    suspend fun run() =
        suspendCancellableCoroutine<TextToSpeech?> { continuation ->
            val initializer: SelfReference<TextToSpeech>.() -> TextToSpeech = {
                AppUtils.logInfo("TextToSpeechManager", "Initialization phase 0")
                TextToSpeech(manager.context, TtsInitListener(this, manager, continuation))
            }
            val init = SelfReference(initializer).value
            AppUtils.logInfo("TextToSpeechManager", "Set blocking")
            val lock = manager.lock
            // Per-thread stack of the locks currently held, used to verify acquisition order.
            val heldLocks = LockRegistry.heldLocks.get()!!
            val previous = heldLocks.lastOrNull()
            // A re-entrant use of the same lock object is skipped, so the order check runs only
            // when switching from a different lock that is already held.
            if (previous != null && lock !== previous) {
                LockLogger.checkOrder(previous.registry, lock.registry)
            }
            // The lock is pushed before entering synchronized and popped in finally, so the
            // per-thread stack stays balanced even if the assignment throws.
            heldLocks.add(lock)
            val start = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    manager.tts = init
                }
            } finally {
                // The time covers waiting for the lock as well as holding it; for example, 450 ms
                // gives 0.45, which is above the 0.3 limit and is logged as "took 0.450s".
                val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
                heldLocks.removeLast()
                // Report locks that were held for too long.
                if (seconds > 0.3) {
                    LockLogger.slowLock(
                        lock,
                        String.format(
                            "Lock %s took %.3fs to execute",
                            LockNames.describe(lock.registry.owner),
                            seconds,
                        ),
                    )
                }
            }
        }
}
