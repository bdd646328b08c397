/*
 * The master switch for police alerts, on by default and stored under enable with legacy key
 * enable_police_alerts. The sibling police settings read its value to decide their own visibility.
 */
package com.privobex.app.settings.definitions.crowdsourced.police

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVEnablePolice(parent: SGPolice) : BaseSVSwitch<SGPolice>(parent) {
    override val name: String
        get() = "enable"

    override val legacyKeys: List<String>
        get() = listOf("enable_police_alerts")

    override fun getTitle(acc: SettingsAccessor) = "Enable police alerts"

    override val defaultValue: Boolean
        get() = true
}
