/*
 * Defines a Ka-band on/off switch for SGV1Internal, supplying its store name, title, Yes/No labels
 * and a default of on.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVKaBandEnabled(parent: SGV1Internal): BaseSVSwitch<SGV1Internal>(parent) {
    override val name: String
        get() = "enable_ka"

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "Yes" else "No"

    override fun getTitle(acc: SettingsAccessor): String = "Ka-band Enabled (USA only)"

    override val defaultValue: Boolean
        get() = true

    /**
     * Older key naming this same setting, kept beside the current name.
     */
    override val legacyKeys: List<String>
        get() = listOf("v1_settings_ka_band_enabled")
}
