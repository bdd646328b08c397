package alerts.audio

import android.os.SystemClock
import app.support.AppUtils
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.locks.LockRegistry.LockEntry
import com.privobex.app.PrivoBexApplication
import kotlinx.coroutines.delay
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

class LockTimingLoop(private val scanner: BogeyTone) {

    suspend fun run() {
        val reported = LinkedHashSet<String>()
        while (true) {
            try {
                try {
                    pump()
                } catch (e: CancellationException) {
                    // Rethrown so cancelling the coroutine ends the loop instead of being retried.
                    throw e
                } catch (t: Throwable) {
                    // Reset the background tone and back off before the next round.
                    scanner.bgTone.playing = false
                    scanner.bgTone.applyVolume()

                    delay(100)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                // Only failures of the recovery itself are reported: each message once, at most 10.
                val key = t.message ?: t.toString()
                if (reported.size < 10 && !reported.contains(key)) {
                    AppUtils.logErrorWithCause("flow", "Exception in async infinite loop", t)
                    PrivoBexApplication.crashReporter.logException(t)
                    reported.add(key)
                }
            }
        }
    }

    private suspend fun pump() {
        // An empty queue makes removeFirst throw, which goes through the same tone reset and 100
        // ms back-off as any other failure.
        val next = locked(scanner.queueLock) { scanner.queue.removeFirst() }

        if (!scanner.playing) {
            next.playSound(scanner)
            return
        }

        // While the scanner is playing, the item goes back to the front so queue order is kept,
        // and the throw triggers the tone reset.
        locked(scanner.queueLock) { scanner.queue.addFirst(next) }
        delay(100)
        throw IllegalStateException("No bogeys during voice commands")
    }

    /** Runs [block] while holding [lock], tracking it in this thread's held-lock list. */
    private inline fun <T> locked(lock: LockEntry, block: () -> T): T {
        val held = LockRegistry.heldLocks.get()!!
        val start = enter(lock, held)
        try {
            // The block runs inside a monitor, so it must not suspend; the delays stay outside it.
            return synchronized(lock) { block() }
        } finally {
            exit(lock, held, start)
        }
    }

    /** Records [lock] as held, checking its order against the lock held last. */
    private fun enter(lock: LockEntry, held: MutableList<LockEntry>): Long {
        val prev = held.lastOrNull()
        // Re-entering the same lock skips the order check.
        if (prev != null && lock !== prev) {
            LockLogger.checkOrder(prev.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        return start
    }

    /** Drops the record of [lock] and warns when it was held longer than 0.3s. */
    private fun exit(lock: LockEntry, held: MutableList<LockEntry>, start: Long) {
        val end = SystemClock.elapsedRealtime()
        // Milliseconds to seconds: 450 ms gives 0.45, which warns.
        val duration = (end - start) / 1000.0
        // Assumes locks are released in reverse order of taking.
        held.removeLast()

        if (duration > 0.3) {
            val message = "Lock ${LockNames.describe(lock.registry.owner)} took ${String.format("%.3f", duration)}s to execute"
            AppUtils.logWarning(lock, message)
        }
    }
}
