/*
 * Lower end of the BASIC-mode single range, paired with the max setting and kept to three
 * decimals.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency

import com.privobex.app.settings.definitions.common.BaseSVFixedPoint
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVMinFrequency(parent: SGFrequency) : BaseSVFixedPoint<SGFrequency>(parent) {
    override fun getIsVisible(acc: SettingsAccessor) = parent.mode.getValue(acc) == SVFrequencyMode.Value.BASIC

    /**
     * Same migration as the max: the first stored legacy value is copied, and the return leaves
     * migrate at once.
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
    override val name get() = "min"
    /**
     * The legacy path is built from the rule id of the parent group's parent, so each rule
     * migrates from its own old key.
     */
    override val legacyKeys: List<String> get() = listOf("/v1/frequency_rules/" + parent.parent.ruleId + "/min_frequency")
    override fun getTitle(acc: SettingsAccessor) = "Low frequency (in GHz)"
    /**
     * Same default as the max, so a new basic range covers only 24.150 GHz.
     */
    override val defaultValue: Double get() = 24.150
}
