/*
 * Defines the K-band enable switch, which is on by default and titled as USA only, keeps its older
 * prefixed key in legacyKeys and describes its value as Yes or No.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVKBandEnabled(parent: SGV1Internal) :
    BaseSVSwitch<SGV1Internal>(parent) {
    override val legacyKeys: List<String> = listOf("v1_settings_k_band_enabled")
    override val name: String = "enable_k"
    override fun getTitle(acc: SettingsAccessor): String = "K-band enabled (USA only)"

    override val defaultValue: Boolean = true

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String {
        return if (value) "Yes" else "No"
    }
}
