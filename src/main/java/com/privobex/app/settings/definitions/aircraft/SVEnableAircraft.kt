/*
 * The on/off switch for aircraft alerts inside SGAircraft, on by default. Its single legacy key,
 * "enable_aircraft_alerts", is removed by AppSettings.migrate once this switch has been migrated.
 */
package com.privobex.app.settings.definitions.aircraft

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableAircraft(parent: SGAircraft): BaseSVSwitch<SGAircraft>(parent) {

    override val name: String
        get() = "enable"

    override fun getTitle(acc: SettingsAccessor): String = "Enable aircraft alerts"

    override val defaultValue
        get() = true

    override val legacyKeys
        get() = listOf("enable_aircraft_alerts")
}
