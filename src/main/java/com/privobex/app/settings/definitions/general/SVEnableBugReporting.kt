/*
 * Defines the on/off setting, off by default, that enables bug reports, and its summary tells the
 * user what a report sends. "enable_bug_reporting" is both its current name and its legacy key,
 * and the switch behaviour comes from BaseSVSwitch.
 */
package com.privobex.app.settings.definitions.general

import com.privobex.app.settings.definitions.common.BaseSVSwitch

import app.settings.SettingsAccessor

class SVEnableBugReporting(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
    override val name: String get() {
        return "enable_bug_reporting"
    }

    override val legacyKeys: List<String> get() {
        return listOf("enable_bug_reporting")
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Enable bug reporting"
    }

    override val summary: String get() {
        return "Allows to record an audio message and send it to the developer. " +
                "Your message, application state, preferences, and location history for up to one minute will be sent."
    }

    override val defaultValue get() = false
}
