/*
 * Defines the quiet-down interval as a nullable Double number of seconds. The seek bar has one
 * more position than the mapper provides, and that extra position stores null, which means
 * quieting happens for voice announcements only. The setting is hidden whenever the sibling factor
 * means no quieting. prefValueToValue and valueToPrefValue must both treat helper.count as the
 * null slot so that values survive a round trip.
 */
package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import app.settings.SettingsAccessor
import app.settings.callbacks.DoubleRangeMapper
import app.support.NumberFormatter
import com.privobex.app.settings.definitions.common.BaseSVSeekBar

class SVBeeperQuietDownInterval(parent: SGBeeperSound, override val defaultValue: Double?) : BaseSVSeekBar<Double?, SGBeeperSound>(parent) {
    override val name: String
        get() = "qdown_interval"
    private val helper = DoubleRangeMapper(1.0, 10.0, 1.0)

    /**
     * The extra position past the mapper's own positions is the null choice.
     */
    override fun getPositionsCount(acc: SettingsAccessor) = helper.count + 1

    /**
     * Visible only while the factor is below the same 0.99999 threshold that its summary uses for
     * "Don't quiet down".
     */
    override fun getIsVisible(acc: SettingsAccessor) = parent.quietDownFactor.getValue(acc) < 0.99999

    override fun getTitle(acc: SettingsAccessor) = "Quiet down beeper"
    override fun getSummary(acc: SettingsAccessor, value: Double?): String {
        if (value == null) {
            return "Quiet down for voice announcements only"
        }
        return "Quiet down in ${NumberFormatter.formatDecimal(value, 1)} sec or for voice announcements"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Double?) = when {
        value == null -> "Don't quiet down"
        else -> "${NumberFormatter.formatDecimal(value, 1)} sec"
    }

    // The extra last position stands for "no interval" (null)
    override fun prefValueToValue(value: Int?): Double? = when {
        // With nothing stored, the default applies, and the default may itself be null.
        value == null -> defaultValue
        // If the mapper's count were N, positions below N map through the helper and position N
        // reads back as null.
        value == helper.count -> null
        else -> helper.prefValueToValue(value)
    }

    override fun valueToPrefValue(value: Double?): Int = if (value == null) {
        // Null is written as helper.count, so prefValueToValue turns it back into null.
        helper.count
    } else {
        helper.valueToPosition(value)
    }
}
