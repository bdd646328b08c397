/*
 * Defines an on-by-default switch, migrated from one legacy key, whose value SVOverrideRangeValue
 * reads to decide whether the range distance is visible.
 */
package com.privobex.app.settings.definitions.weather

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVOverrideRangeEnabled(parent: SGWeather) : BaseSVSwitch<SGWeather>(parent) {
    override val name = "override_enabled"

    override val legacyKeys = listOf("weatherRadarOverrideMapRadius")
    override val defaultValue = true

    override fun getTitle(acc: SettingsAccessor) = "Zoom out when weather radar is displayed"

}
