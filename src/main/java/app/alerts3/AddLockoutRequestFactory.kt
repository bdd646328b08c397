/*
 * Each call builds an AddLockoutRequestEvent carrying the wrapped alert's alertId.
 */
package app.alerts3

import com.privobex.app.events.types.radar.AddLockoutRequestEvent

class AddLockoutRequestFactory(private val alert: LockoutAlert) :
    () -> AddLockoutRequestEvent {
    override fun invoke() = AddLockoutRequestEvent(alert.alertId)
}
