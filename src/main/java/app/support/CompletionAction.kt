/*
 * Runs a callback once when a media player finishes, setting a shared done flag under the beep
 * lock while recording lock order and hold time. Only the completion that first flips the flag
 * runs the action and releases the player; later completions do nothing.
 */
package app.support

import android.media.MediaPlayer
import android.os.SystemClock
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import kotlin.jvm.internal.Ref

class CompletionAction(private val action: () -> Unit, private val done: Ref.BooleanRef) : MediaPlayer.OnCompletionListener {
   override fun onCompletion(mp: MediaPlayer) {
      val lock = BeepPlayer.beepLock
      // Locks held by the current thread, used to record the acquisition order
      val heldLocks = LockRegistry.heldLocks.get()!!
      // Order is checked only when this thread already holds a different lock.
      val previous = heldLocks.lastOrNull()
      if (previous != null && lock !== previous) {
         LockLogger.checkOrder(previous.registry, lock.registry)
      }
      heldLocks.add(lock)
      val start = SystemClock.elapsedRealtime()
      val wasDone = try {
         synchronized(lock) {
            val previousDone = done.element
            done.element = true
            previousDone
         }
      } finally {
         val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
         // Popped in finally so the per-thread held list stays balanced even if the locked block
         // throws.
         heldLocks.removeLast()
         // Holds longer than 0.3 seconds are logged as slow.
         if (seconds > 0.3) {
            LockLogger.slowLock(lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds))
         }
      }
      // The action runs only for the first completion
      if (!wasDone) {
         action()
         mp.release()
      }
   }
}
