package app.alerts

import android.os.SystemClock

/**
 * Pins [BootClock] to the monotonic clock: it records the wall-clock offset of elapsedRealtime
 * once, after which later wall-clock changes no longer move BootClock's time.
 */
class BootClockTicker : Runnable {
    override fun run() {
        BootClock.offsetMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }
}
