/*
 * Switch for fetching alerts through a SABRE plugin, on by default. Its effective value also
 * depends on the shared SabreDiscoveryController state.
 */
package com.privobex.app.settings.definitions.crowdsourced

import com.privobex.app.settings.definitions.common.BaseSVSwitch

import app.settings.SettingsAccessor
import app.sabre.SabreDiscoveryController

class SVUseSabre(parent: SGCrowdSourced) : BaseSVSwitch<SGCrowdSourced>(parent) {
    override val name = "use_sabre"
    override val legacyKeys = listOf("fetch_crowdsourced_via_sabre")
    override fun getTitle(acc: SettingsAccessor) = "Fetch crowd-sourced alerts using SABRE plugin"

    override val defaultValue = true

    /**
     * True only if the switch is on and the controller is bound, or started with the alternative
     * startup off.
     */
    fun getAdjustedValue(acc: SettingsAccessor) =
        getValue(acc) && when (SabreDiscoveryController.getInstance().state) {
            is SabreDiscoveryController.ControllerState.BoundState -> true
            is SabreDiscoveryController.ControllerState.StartedState -> !parent.advanced.alternativeSabreStartup.getValue(acc)
            else -> false
        }

    override fun getIsVisible(acc: SettingsAccessor) = SabreDiscoveryController.getInstance().isActive()
}
