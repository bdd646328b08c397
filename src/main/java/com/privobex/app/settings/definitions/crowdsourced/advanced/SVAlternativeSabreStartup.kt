/*
 * Switch that is off by default. When on, getAdjustedValue treats only a bound SABRE controller as
 * usable, not a merely started one.
 */
package com.privobex.app.settings.definitions.crowdsourced.advanced

import com.privobex.app.settings.definitions.common.BaseSVSwitch

import app.settings.SettingsAccessor

class SVAlternativeSabreStartup(parent: SGAdvanced) : BaseSVSwitch<SGAdvanced>(parent) {
    override val name = "alternative_sabre_startup"
    override val legacyKeys = listOf("useAlternativeSabreStartup")
    override fun getTitle(acc: SettingsAccessor) = "Use alternative SABRE startup method"
    override val defaultValue = false

    override val summary = "Only try this if you see the green checkmark for SABRE on the start screen, but it doesn't fetch any alerts"
}
