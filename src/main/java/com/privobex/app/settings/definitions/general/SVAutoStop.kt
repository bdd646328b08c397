/*
 * Defines the on/off setting, off by default, for shutting down when stationary, stored under
 * "autostop" and migrated from "auto_stop_service"; the switch behaviour comes from BaseSVSwitch.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.common.BaseSVSwitch

import app.settings.SettingsAccessor

class SVAutoStop(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
    override val name: String get() {
        return "autostop"
    }

    override val legacyKeys: List<String> get() {
        return listOf("auto_stop_service")
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Shutdown when stationary"
    }

    override val summary: String get() {
        return "Stop service automatically when the app is in background and there is not movement for 10 minutes"
    }

    override val defaultValue get() = false
}
