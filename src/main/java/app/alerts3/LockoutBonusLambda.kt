/*
 * Returns 0 when the alert is locked out, lockout is allowed or visibility is not NORMAL.
 * Otherwise it returns adjustedStrength*5 + 0.99999, clamped to 1..5.
 */
package app.alerts3

import app.alerts3.LockoutAlert.Visibility
import kotlin.ranges.coerceIn

class LockoutBonusLambda(private val alert: LockoutAlert) : () -> Double {
    override fun invoke() =
        if (alert.internalLockout.value.lockedOut ||
            alert.deviceLockout.allowsLockout ||
            alert.visibility.value != Visibility.NORMAL
        ) 0.0 else
            (alert.adjustedStrength * 5 + 0.99999).coerceIn(1.0..5.0)
}
