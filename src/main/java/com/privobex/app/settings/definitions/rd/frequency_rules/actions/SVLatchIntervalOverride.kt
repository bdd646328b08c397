/*
 * Defines a per-rule seek bar for the signal latch interval in seconds. Positions are converted
 * through a DoubleRangeMapper built with -0.5, 5.0 and 0.5. Any negative value stands for "not
 * affected by this rule" and is exposed as null.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules.actions

import app.settings.SettingsAccessor
import app.support.NumberFormatter
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBar
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class SVLatchIntervalOverride(parent: SGOneFrequencyRule) : BaseSVSeekBar<Double?, SGOneFrequencyRule>(parent) {
    override val name = "latch"
    override val legacyKeys = listOf<String>()
    override val supportsProfile get() = false

    override fun getTitle(acc: SettingsAccessor) = "Signal latch interval"

    /**
     * -0.5 acts as the sentinel for "not affected" in both directions of the conversion below.
     */
    override val defaultValue: Double
        get() = -0.5
    val helper = DoubleRangeMapper(-0.5, 5.0, 0.5)

    override fun getPositionsCount(acc: SettingsAccessor) = helper.count

    /**
     * Comparisons use a 0.00001 tolerance to absorb double rounding. For example, 0.0 gives "No
     * latch" and 1.0 gives "1 second". Negatives never reach here because prefValueToValue turns
     * them into null.
     */
    override fun getSummary(acc: SettingsAccessor, value: Double?) = when {
        value == null -> "Not affected by this rule"
        value < 0.00001 -> "No latch"
        Math.abs(1.0 - value) < 0.00001 -> "1 second"
        else -> NumberFormatter.formatDecimal(value, 3) + " seconds"
    }

    /**
     * A missing stored position falls back to defaultValue, so an unset preference yields -0.5,
     * which then becomes null.
     */
    override fun prefValueToValue(value: Int?): Double? {
        val result = if (value != null) {
            helper.prefValueToValue(value)
        } else {
            defaultValue
        }

        // Negative values mean the rule doesn't affect the latch interval
        if (result < 0 - 0.00001) {
            return null
        }

        return result
    }

    /**
     * Null is written at the -0.5 position, which prefValueToValue reads back as null, so "not
     * affected" survives a round trip.
     */
    override fun valueToPrefValue(value: Double?) = helper.valueToPosition(value ?: (-0.5))

    override fun getIsVisible(acc: SettingsAccessor) =
        parent.visibilityOverride.getValue(acc) != SVSignalVisibilityOverride.Value.DISCARD
}
