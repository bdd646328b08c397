/*
 * Defines the custom frequencies switch, which is off by default, keeps its older prefixed key in
 * legacyKeys and shows its value as Yes or No.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVCustomFrequenciesEnabled(parent: SGV1Internal) :
    BaseSVSwitch<SGV1Internal>(parent) {
    override val legacyKeys: List<String> = listOf("v1_settings_custom_frequencies_enabled")
    override val name: String = "enable_custom_frequencies"
    override fun getTitle(acc: SettingsAccessor): String = "Custom frequencies enabled"

    /**
     * Starts off, so custom frequencies stay disabled until the switch is turned on.
     */
    override val defaultValue: Boolean = false

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String {
        return if (value) "Yes" else "No"
    }
}
