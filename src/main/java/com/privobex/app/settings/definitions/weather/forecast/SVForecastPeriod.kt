/*
 * Defines the forecast period in seconds, with a default of 1800 (30 minutes), shown only while
 * the forecast type is STATIC_TIME.
 */
package com.privobex.app.settings.definitions.weather.forecast

import app.settings.callbacks.DoubleRangeMapper
import app.settings.callbacks.PrefValueMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import kotlin.math.roundToInt

class SVForecastPeriod(parent: BaseSGForecastOptions) : BaseSVSeekBarWithHelper<Double, BaseSGForecastOptions>(parent) {
    override val name get() = "period"
    override fun getTitle(acc: SettingsAccessor) = "Forecast period"
    override val defaultValue get() = 30 * 60.0
    override val helper: PrefValueMapper<Double> = DoubleRangeMapper(0.0, 30 * 60.0, 5 * 60.0)
    override fun getIsVisible(acc: SettingsAccessor) = parent.type.getValue(acc) == SVForecastType.Value.STATIC_TIME
    /**
     * For example, 900.0 seconds becomes "15 minutes".
     */
    override fun getSummary(acc: SettingsAccessor, value: Double) = "${(value / 60.0).roundToInt()} minutes"

    /**
     * Uses the capitalized preset, so MOVING reads "weatherRadarForecastMovingStaticOffsetSec".
     */
    override val legacyKeys get() = listOf("weatherRadarForecast${parent.legacyKeySuffix}StaticOffsetSec")
    /**
     * The legacy value goes through castPrefValue, with defaultPrefValue used when that returns
     * null.
     */
    override fun migrate(ev: SettingsStore) = ev.put(
        castPrefValue(ev.get(legacyKeys.first()))
            ?: defaultPrefValue,
        key
    )
}
