/*
 * Defines the lower strength bound of a frequency rule as a slider from 0 to 1 in steps of 0.05.
 * It defaults to 0.0, which the summary reports as no minimum, and values display as whole
 * percents, so 0.15 reads "15%".
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.conditions.strength

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVMinStrength(parent: SGStrength) : BaseSVSeekBarWithHelper<Double, SGStrength>(parent) {
    override val name: String = "min"

    override fun getTitle(acc: SettingsAccessor): String = "Minimum signal strength"

    override val defaultValue: Double = 0.0
    override val helper = DoubleRangeMapper(0.0, 1.0, 0.05)

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // The 1e-05 margin means any value below 0.00001 counts as the bottom of the range.
        return if (value < 1e-05) "No minimum strength" else "Apply this rule to signals at least ${(value * 100).roundToInt()}% strong"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Double): String {
        return "${(value * 100).roundToInt()}%"
    }

    override val legacyKeys: List<String>
        get() = listOf("/v1/frequency_rules/${parent.parent.ruleId}/min_strength")

    /**
     * Copies the first legacy value found under this rule's id to the new key and stops there; if
     * none exists, nothing is written.
     */
    override fun migrate(store: SettingsStore) {
        for (legacyKey in legacyKeys) {
            val legacyValue = store.get(legacyKey) ?: continue

            store.put(legacyValue, key)
            return
        }
    }
}
