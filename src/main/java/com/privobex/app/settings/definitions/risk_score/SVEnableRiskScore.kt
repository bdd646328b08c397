/*
 * A switch, on by default, for showing the risk score; its older value is read through two legacy
 * keys, and it controls whether the variant setting is visible.
 */
package com.privobex.app.settings.definitions.risk_score

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVEnableRiskScore(parent: SGRiskScore) :
    BaseSVSwitch<SGRiskScore>(parent) {
    override val legacyKeys: List<String>
        get() = listOf("display_risk_score", "/risk_score/text")
    override val name get() = "enable"

    override fun getTitle(acc: SettingsAccessor) = "Show risk score"

    override val defaultValue get() = true
}
