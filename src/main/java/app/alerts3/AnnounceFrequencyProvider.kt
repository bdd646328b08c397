/*
 * Yields the first non-null TTS frequency override among the alert's rules, in rule order, or else
 * the operational announceFrequency setting.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings

class AnnounceFrequencyProvider(
	private val accessor: SettingsAccessor,
	private val alert: LockoutAlert
) : () -> Boolean {
	override fun invoke() = alert.frequencyRules
		.asSequence()
		.mapNotNull(TtsOverrideSelector(accessor))
		.firstOrNull() ?: AppSettings.rd.operational.announceFrequency.getValue(accessor)
}
