package app.alerts

import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockRegistry

class ThrottledAction(private val intervalMillis: Long, private val fn: () -> Unit) {
    val lock = LockFactory.createLock(mainLock, mainLock)
    private var lastRunTime: Long = 0
    private var pending = false
    private var running = false

    companion object {
        private val mainLock = LockRegistry(this, "main")
    }

    // Runs fn unless it ran within intervalMillis; force runs it in any case
    fun tryRun(force: Boolean) {
        // Forced runs skip the lock and never update lastRunTime.
        if (force) {
            fn()
            return
        }

        val lockResult = lock.loggedWithLock {
            if (SystemClock.elapsedRealtime() - lastRunTime > intervalMillis) {
                running = true
                true
            } else {
                pending = true
                false
            }
        }

        if (!lockResult) return
        fn()
        lock.loggedWithLock {
            running = false
            pending = false
            // This is stamped after fn returns, so the interval is counted from the end of the
            // last run.
            lastRunTime = SystemClock.elapsedRealtime()
        }
    }
}
