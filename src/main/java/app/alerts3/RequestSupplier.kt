/*
 * Gets the rule set's flashlight request for the severity and alert id, and returns null when
 * muted.
 */
package app.alerts3

import com.privobex.app.support.alerts.FlashLightRequest


class RequestSupplier(private val state: LockoutAlert) : Function0<FlashLightRequest?> {
    override fun invoke() = with(state) {
        if (isMuted) null else ruleSet.flashLight.getRequest(acc, severity, listOf(alertId))
    }
}
