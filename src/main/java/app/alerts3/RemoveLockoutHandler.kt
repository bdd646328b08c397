/*
 * Creates a new RemoveLockoutRequestEvent for this alert's id on each call.
 */
package app.alerts3

import com.privobex.app.events.types.radar.RemoveLockoutRequestEvent

class RemoveLockoutHandler(private val alert: LockoutAlert) : () -> RemoveLockoutRequestEvent {
	override fun invoke() = RemoveLockoutRequestEvent(alert.alertId)
}
