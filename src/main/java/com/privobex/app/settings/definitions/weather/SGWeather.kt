/*
 * Defines the weather radar settings group and owns its child settings, each built with this group
 * as parent: data source, tint, opacity, the range override switch and distance, and two forecast
 * option groups. getAll returns those seven children in a fixed order. getWidget returns a
 * GroupPref that carries an icon and a factory for a TitledSettingsGroup fragment, which receives
 * this group's key and a title through its argument Bundle.
 */
package com.privobex.app.settings.definitions.weather

import android.os.Bundle
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.settings.definitions.weather.forecast.BaseSGForecastOptions
import app.settings.SettingsAccessor
import app.settings.screens.TitledSettingsGroup
import units.UnitConversions
import app.settings.groups2.GroupPref

class SGWeather(settings: AppSettings) : BaseSG<AppSettings>(settings) {
    override val name = "wx"
    override fun getTitle(acc: SettingsAccessor) = "Weather radar"


    
    val source = SVWeatherSource(this)
    val tintColor = SVTintColor(this)
    val opacity = SVOpacity(this)

    
    val overrideRangeEnabled = SVOverrideRangeEnabled(this)
    /**
     * The default of 100 miles is passed in meters, and the lambda builds an SVOverrideRangeValue
     * for each units value SGDistance asks for.
     */
    val overrideRangeValue = SGDistance(this, "override_range", defaultValueM = UnitConversions.milesToMeters(100.0)) { parent, units -> SVOverrideRangeValue(parent, units) }

    
    /**
     * The two forecast option groups are anonymous subclasses that differ only in their preset.
     */
    val stationary = object : BaseSGForecastOptions(this@SGWeather) {
        override val preset = Preset.STATIONARY
    }
    val moving = object : BaseSGForecastOptions(this@SGWeather) {
        override val preset = Preset.MOVING
    }

    override fun getWidget(acc: SettingsAccessor) = GroupPref(this, R.drawable.ic_baseline_wb_cloudy_24, {
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                // Inside the Bundle's apply block, plain this is the Bundle, so the qualified this
                // is needed to read the group's key.
                putString("groupKey", this@SGWeather.key)
                putString("title", "Weather radar options")
            }
        }
    })

    override fun getAll(acc: SettingsAccessor) = listOf(
        source,
        tintColor,
        opacity,
        overrideRangeEnabled,
        overrideRangeValue,
        stationary,
        moving
    )

}
