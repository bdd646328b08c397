/*
 * True once more than 10,000 ms of elapsedRealtime have passed since disappearTime; always false
 * while disappearTime is null.
 */
package app.alerts3

import android.os.SystemClock

class ElapsedTimeCheck(private val alert: LockoutAlert) : () -> Boolean {
	override fun invoke(): Boolean {
		val aloState = alert.state!!
		return aloState.disappearTime?.let { SystemClock.elapsedRealtime() - it > (5 * 2 * 1000) } ?: false
	}
}
