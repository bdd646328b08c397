/*
 * Defines the X-band on/off switch for SGV1Internal with store name, title, Yes/No labels and a
 * default of off.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVXBandEnabled(parent: SGV1Internal): BaseSVSwitch<SGV1Internal>(parent) {
    override val name: String
        get() = "enable_x"

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "Yes" else "No"

    override fun getTitle(acc: SettingsAccessor): String = "X-Band enabled"

    override val defaultValue: Boolean
        get() = false

    /**
     * Older key for this same setting, listed beside the current name.
     */
    override val legacyKeys: List<String>
        get() = listOf("v1_settings_x_band_enabled")
}
