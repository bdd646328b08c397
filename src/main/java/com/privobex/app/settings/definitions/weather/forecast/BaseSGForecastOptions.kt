/*
 * Groups the forecast settings for one preset, stationary or moving, under the weather group and
 * shows them as a single category. Each child setting is created lazily on first access and gets
 * this group as its parent, so it can read preset, type and legacyKeySuffix from here. The
 * category's widget holds each child's widget in getAll order, leaving out children whose
 * getWidget returns null.
 */
package com.privobex.app.settings.definitions.weather.forecast

import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.settings.definitions.weather.SGWeather
import com.privobex.app.settings.definitions.weather.SVWeatherSource
import app.settings.SettingsAccessor
import app.settings.widgets.CategoryWidget
import java.util.Locale

abstract class BaseSGForecastOptions(parent: SGWeather) : BaseSG<SGWeather>(parent) {
    /**
     * Derived from the preset: STATIONARY gives "stationary" and MOVING gives "moving".
     */
    override val name: String by lazy { preset.name.lowercase() }

    abstract val preset: Preset
    enum class Preset {
        STATIONARY,
        MOVING,
    }

    /** See [SVForecastType]. */
    val type by lazy { SVForecastType(this) }
    /** See [SVForecastPeriod]. */
    val period by lazy { SVForecastPeriod(this) }
    /** See [SVForecastSpeed]. */
    val speed by lazy { SGSpeed(this, "speed", 31.068550000000002) { parent, units -> SVForecastSpeed(parent, units) } }
    /** See [SVAvgSpeedPeriod]. */
    val avgSpeedPeriod by lazy { SVAvgSpeedPeriod(this) }

    /**
     * This order is the order of the items inside the category widget.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<BaseSGForecastOptions>> =
        listOf(type, period, speed, avgSpeedPeriod)

    /**
     * Hidden unless the base check passes and the parent weather group's source setting reads RV.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean =
        super.getIsVisible(acc) && parent.source.getValue(acc) == SVWeatherSource.Value.RV

    /** Preset name with a capitalized first letter, as used in the legacy preference keys. */
    val legacyKeySuffix get() = preset.name.lowercase()
        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }

    override fun getTitle(acc: SettingsAccessor) = when(preset) {
        BaseSGForecastOptions.Preset.MOVING -> "Options when moving"
        BaseSGForecastOptions.Preset.STATIONARY -> "Options when stationary"
    }

    override fun getWidget(acc: SettingsAccessor) = CategoryWidget(this,
        title = getTitle(acc),
        items = getAll(acc).mapNotNull { it.getWidget(acc) }
    )
}
