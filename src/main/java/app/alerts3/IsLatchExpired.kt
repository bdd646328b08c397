/*
 * True once more than latchIntervalS times 1000 ms of elapsedRealtime has passed since
 * disappearTime. It is false while no disappearTime is set.
 */
package app.alerts3

import android.os.SystemClock

class IsLatchExpired(private val state: LockoutAlert) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val disappearTime = state.state!!.disappearTime
        return disappearTime != null && SystemClock.elapsedRealtime() - disappearTime > 1000 * state.latchIntervalS
    }
}
