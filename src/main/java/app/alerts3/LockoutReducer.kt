/*
 * Picks one lockout state: removal wins, then manual lockout, else per-source lockouts merge
 * pairwise (manual over auto over pre-auto); an empty map gives None(false).
 */
package app.alerts3

import app.support.AppUtils

class LockoutReducer(private val alert: LockoutAlert) : () -> LockoutState {
	override fun invoke(): LockoutState = when {
		alert.state!!.lockoutRemoved -> LockoutState.None(true)

		alert.isManuallyLockedOut() -> LockoutState.ManualLockout(true)

		else -> alert.getLockouts().values
			.reduceOrNull { a, b ->
				when {
					a is LockoutState.ManualLockout || b is LockoutState.ManualLockout -> LockoutState.ManualLockout(false)

					a is LockoutState.AutoLockout || b is LockoutState.AutoLockout -> LockoutState.AutoLockout

					// Higher hits wins and ties go to the right value; any other pairing is logged
					// and keeps the left value.
					a is LockoutState.PreAutoLockout && b is LockoutState.PreAutoLockout -> if (a.hits > b.hits) a else b

					else -> AppUtils.logWtf("BaseRadarLaserAlert", "Unexpected lockout reduce condition ($a / $b)").let { a }
				}
			}
			?: LockoutState.None(false)
	}
}
