/*
 * Upper end of the BASIC-mode single range, a fixed-point value with three decimals that can take
 * its value from a per-rule legacy key.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency

import com.privobex.app.settings.definitions.common.BaseSVFixedPoint
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVMaxFrequency(parent: SGFrequency) : BaseSVFixedPoint<SGFrequency>(parent) {
    override fun getIsVisible(acc: SettingsAccessor) = parent.mode.getValue(acc) == SVFrequencyMode.Value.BASIC

    /**
     * Copies the first legacy key that has a value into this setting's key; the return exits
     * migrate, so later legacy keys are not read.
     */
    override fun migrate(ev: SettingsStore) {
        legacyKeys.forEach {
            ev.get(it)?.let { v ->
                ev.put(v, key)
                return
            }
        }
    }

    override val precision = 3
    override val name get() = "max"
    override val legacyKeys: List<String> get() = listOf("/v1/frequency_rules/" + parent.parent.ruleId + "/max_frequency")
    override fun getTitle(acc: SettingsAccessor) = "High frequency (in GHz)"
    override val defaultValue: Double get() = 24.150
}
