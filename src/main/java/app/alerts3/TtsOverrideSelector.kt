/*
 * Reads one rule's TTS frequency override; null means unset, so AnnounceFrequencyProvider moves on
 * to the next rule.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class TtsOverrideSelector(
	private val accessor: SettingsAccessor
) : (SGOneFrequencyRule) -> Boolean? {
	override fun invoke(rule: SGOneFrequencyRule) =
		rule.ttsFrequencyOverride.getValue(accessor)
}
