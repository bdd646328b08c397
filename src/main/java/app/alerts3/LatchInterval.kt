/*
 * Takes the first non-null latch-interval override from the state's frequency rules. When none
 * gives one, it falls back to the global latch interval setting, converted to Double.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings

class LatchInterval(private val acc: SettingsAccessor, private val state: LockoutAlert) : Function0<Double> {
    override fun invoke() =
        state.frequencyRules.asSequence().mapNotNull { it.latchIntervalOverride.getValue(acc) }.firstOrNull()
            ?: AppSettings.rd.operational.latchInterval.getValue(acc).toDouble()
}
