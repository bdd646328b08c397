/*
 * The first non-null high-threat override among the state's frequency rules decides the result.
 * With none, the global high-threat setting is matched against the state.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings

class HighThreatMatch(private val acc: SettingsAccessor, private val state: LockoutAlert) : Function0<Boolean> {
    override fun invoke() = state.frequencyRules.asSequence().mapNotNull { it.highThreatOverride.getValue(acc) }.firstOrNull()
        ?: AppSettings.rd.operational.highThreat.match(acc, state)
}
