/*
 * A switch that is on by default and merges police reports close to each other into one alert. It
 * is stored under group_close, migrates from group_close_alerts, and is hidden while the police
 * enable switch is off.
 */
package com.privobex.app.settings.definitions.crowdsourced.police

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVGroupAlerts(parent: SGPolice) : BaseSVSwitch<SGPolice>(parent) {
    override val name: String
        get() = "group_close"

    override val legacyKeys: List<String>
        get() = listOf("group_close_alerts")

    override fun getTitle(acc: SettingsAccessor) = "Group close alerts"

    override val defaultValue: Boolean
        get() = true

    override val summary: String = "If multiple police alerts reported close to each other, they'll be grouped into one single alert"

    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)
}
