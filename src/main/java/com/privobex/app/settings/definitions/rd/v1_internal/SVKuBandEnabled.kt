/*
 * Defines a Ku-band on/off switch for SGV1Internal with store name, title, Yes/No labels and a
 * default of off, unlike the Ka-band switch.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVKuBandEnabled(parent: SGV1Internal): BaseSVSwitch<SGV1Internal>(parent) {
    override val name: String
        get() = "enable_ku"

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "Yes" else "No"

    override fun getTitle(acc: SettingsAccessor): String = "Ku-band enabled (USA only)"

    override val defaultValue: Boolean
        get() = false

    /**
     * Older key for this setting, listed next to the current name enable_ku.
     */
    override val legacyKeys: List<String>
        get() = listOf("v1_settings_ku_band_enabled")
}
