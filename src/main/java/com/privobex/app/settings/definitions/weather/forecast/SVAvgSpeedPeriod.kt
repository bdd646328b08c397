/*
 * Defines the speed averaging interval, stored in seconds, as a seek bar that is shown only while
 * the forecast type is CURRENT_SPEED.
 */
package com.privobex.app.settings.definitions.weather.forecast

import app.settings.callbacks.DoubleRangeMapper
import app.settings.callbacks.PrefValueMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import kotlin.math.roundToInt

class SVAvgSpeedPeriod(parent: BaseSGForecastOptions) : BaseSVSeekBarWithHelper<Double, BaseSGForecastOptions>(parent) {
    override val name get() = "avg_speed_period"
    override fun getTitle(acc: SettingsAccessor) = "Speed averaging interval"
    override val defaultValue get() = 300.0
    override val helper: PrefValueMapper<Double> = DoubleRangeMapper(60.0, 600.0, 60.0)
    override fun getIsVisible(acc: SettingsAccessor) = parent.type.getValue(acc) == SVForecastType.Value.CURRENT_SPEED
    /**
     * Converts seconds to whole minutes. For example, 300.0 gives "5 minutes", 90.0 rounds to "2
     * minutes", and only exactly one minute uses the singular form.
     */
    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        val count = (value / 60.0).roundToInt()
        return if (count == 1) "1 minute" else "$count minutes"
    }

    override val legacyKeys get() = listOf("weatherRadarForecastAverageSpeedPeriodMin")
    /**
     * Casts the single legacy value with castPrefValue, falls back to defaultPrefValue when that
     * yields null, and stores the result under key.
     */
    override fun migrate(ev: SettingsStore) = ev.put(
        castPrefValue(ev.get(legacyKeys.first()))
            ?: defaultPrefValue,
        key
    )
}
