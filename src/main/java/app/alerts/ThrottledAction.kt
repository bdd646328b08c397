package app.alerts

import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockRegistry

class ThrottledAction(val intervalMillis: Long, val action: () -> Unit) {
    val lock = LockFactory.createLock(mainLock, mainLock)
    var lastRunTime: Long = 0
    var pending = false
    var running = false

    companion object {
        private val mainLock = LockRegistry(this, "main")
    }

    // Runs action unless it ran within intervalMillis; force runs it in any case
    fun tryRun(force: Boolean) {
        // Forced runs skip the lock and never update lastRunTime.
        if (force) {
            action()
            return
        }

        val lockResult = lock.loggedWithLock {
            if (!running && SystemClock.elapsedRealtime() - lastRunTime > intervalMillis) {
                running = true
                true
            } else {
                pending = true
                false
            }
        }

        if (!lockResult) return
        // The flag is cleared even when action throws, so a failed run does not block later ones.
        try {
            action()
        } finally {
            lock.loggedWithLock {
                running = false
                pending = false
                // This is stamped after action returns, so the interval is counted from the end of
                // the last run.
                lastRunTime = SystemClock.elapsedRealtime()
            }
        }
    }
}
