/*
 * Defines the radar overlay opacity as a seek bar Double mapped through DoubleRangeMapper, with a
 * default of 0.5, a percentage summary and a migration from one legacy key.
 */
package com.privobex.app.settings.definitions.weather

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import kotlin.math.roundToInt

class SVOpacity(parent: SGWeather) : BaseSVSeekBarWithHelper<Double, SGWeather>(parent) {
    override val name = "opacity"
    override fun getTitle(acc: SettingsAccessor) = "Overlay opacity"

    override val legacyKeys = listOf("weather_radar_opacity")

    override val defaultValue = 0.5
    override val helper = DoubleRangeMapper(0.05, 1.0, 0.05)

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // Shows the fraction as a whole percent, so 0.35 becomes 35 and then "35%".
        return "${(value * 100.0).roundToInt()}%"
    }

    override fun migrate(ev: SettingsStore) {
        // Only the first legacy key is read, and castPrefValue may return null for a missing or
        // unusable stored value.
        val oldValue = castPrefValue(ev.get(legacyKeys.first()))
        
        // A value is always written to the new key, even when nothing was migrated.
        val target = oldValue ?: defaultPrefValue
        ev.put(target, key)
    }


}
