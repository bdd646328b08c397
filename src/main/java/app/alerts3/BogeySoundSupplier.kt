/*
 * Gives the rule set's bogey sound for this state, tagged with the alert id plus "/main", or null
 * unless it is active, unmuted and not sound-suppressed.
 */
package app.alerts3

import com.privobex.app.support.alerts.BogeySound


class BogeySoundSupplier(private val state: LockoutAlert) : Function0<BogeySound?> {
    override fun invoke() = with(state) {
        if (isActive && !isMuted && !soundSuppressed)
            ruleSet.bogey.getBogeySound(acc, severity, driverInfo, listOf("$alertId/main"))
        else
            null
    }
}
