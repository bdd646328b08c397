/*
 * A switch that is on by default and decides whether police reported in the opposite direction
 * raise an alert. It is stored under alert_opposite, migrates from alert_opposite_police, and is
 * hidden while the police enable switch is off.
 */
package com.privobex.app.settings.definitions.crowdsourced.police

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVAlertOpposite(parent: SGPolice) : BaseSVSwitch<SGPolice>(parent) {
    override val name: String
        get() = "alert_opposite"

    override val legacyKeys: List<String>
        get() = listOf("alert_opposite_police")

    override fun getTitle(acc: SettingsAccessor) = "Alert on opposite direction"

    override val summary = "If disabled, opposite police will be still displayed but without alerting"

    override val defaultValue: Boolean
        get() = true

    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)
}
