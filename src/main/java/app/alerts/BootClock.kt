/*
 * Gives the current time in whole seconds, from elapsed time since boot plus a set offset when one
 * exists, otherwise from the wall clock; first use starts a daemon ticker thread.
 */
package app.alerts

import android.os.SystemClock
import app.locks.LockRegistry

object BootClock {
    var offsetMillis: Long? = null

    fun nowSeconds(): Long {
        val offset = offsetMillis
        val nowMillis = if (offset != null) {
            SystemClock.elapsedRealtime() + offset
        } else {
            System.currentTimeMillis()
        }
        // Integer division truncates, so 1999 ms gives 1.
        return nowMillis / 1000
    }

    init {
        LockRegistry(this, "main")
        val thread = Thread(BootClockTicker())
        thread.isDaemon = true
        thread.start()
    }
}
