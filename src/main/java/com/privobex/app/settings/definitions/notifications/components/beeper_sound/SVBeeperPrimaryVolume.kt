/*
 * Defines the beeper's main volume as a Double seek-bar setting stored under "volume" and shows it
 * to the user as a whole-number percentage.
 */
package com.privobex.app.settings.definitions.notifications.components.beeper_sound

import app.settings.SettingsAccessor
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVBeeperPrimaryVolume(parent: SGBeeperSound, override val defaultValue: Double) : BaseSVSeekBarWithHelper<Double, SGBeeperSound>(parent) {
    override val name: String
        get() = "volume"
    override val helper = DoubleRangeMapper(0.05, 1.0, 0.05)

    override fun getTitle(acc: SettingsAccessor) = "Volume level"
    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // Scales the fraction to percent and rounds it, so 0.35 gives 35 and 0.333 gives 33.
        val percentage = (100.0 * value).roundToInt()
        return "$percentage%"
    }
}
