/*
 * Requests a beeper background sound only while the alert is active, unmuted and not suppressed,
 * else null; the alert's state must be non-null.
 */
package app.alerts3

import com.privobex.app.support.alerts.BackgroundSound

class BackgroundSoundProvider(private val alert: LockoutAlert) : () -> BackgroundSound? {
	override fun invoke() = when {
		alert.isActive && !alert.isMuted && !alert.soundSuppressed -> alert.ruleSet.beeper.getBackgroundSound(
			alert.acc,
			alert.fallbackLazy.value.toDouble(),
			alert.driverInfo,
			alert.state!!.firstActivationMs
		)

		else -> null
	}
}
