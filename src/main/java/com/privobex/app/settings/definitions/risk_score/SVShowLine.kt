/*
 * A switch, on by default, for a colored line on the screen edge whose color follows the risk
 * score; its older value lives under one legacy key.
 */
package com.privobex.app.settings.definitions.risk_score

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVShowLine(parent: SGRiskScore) :
    BaseSVSwitch<SGRiskScore>(parent) {
    override val legacyKeys: List<String> get() = listOf("display_risk_color")
    override val summary: String get() =
        "Displayed on the edge of the screen. The color depends on the current risk score."
    override val name get() = "line"

    override fun getTitle(acc: SettingsAccessor) = "Show colored line"

    override val defaultValue get() = true
}
