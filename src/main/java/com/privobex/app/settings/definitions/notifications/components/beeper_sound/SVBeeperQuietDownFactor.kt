/*
 * Defines the factor by which the beeper quiets down, a Double seek-bar setting stored under
 * "qdown". Its summary reads the primary volume from the same parent group and shows the resulting
 * quiet volume.
 */
package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import app.settings.SettingsAccessor
import app.settings.callbacks.DoubleRangeMapper
import app.support.NumberFormatter
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVBeeperQuietDownFactor(parent: SGBeeperSound, override val defaultValue: Double) : BaseSVSeekBarWithHelper<Double, SGBeeperSound>(parent) {
    override val name: String
        get() = "qdown"
    override val helper = DoubleRangeMapper(0.0, 1.0, 0.05)

    override fun getTitle(acc: SettingsAccessor) = "Quiet volume"
    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // A factor of (almost) 1.0 keeps the primary volume
        if (value > 0.99999) {
            return "Don't quiet down"
        }
        // Primary volume is multiplied by the factor in percent, so primary 0.8 and factor 0.25
        // give 0.8 × 25 = 20 before formatting.
        return "${NumberFormatter.formatDecimal(parent.primaryVolume.getValue(acc) * (value * 100.0), 1)}%"
    }
}
