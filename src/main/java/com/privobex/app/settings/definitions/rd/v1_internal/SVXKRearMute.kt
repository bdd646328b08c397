/*
 * Defines the switch titled for X and K rear mute in l/L modes under SGV1Internal, with store
 * name, Yes/No labels and a default of off.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVXKRearMute(parent: SGV1Internal): BaseSVSwitch<SGV1Internal>(parent) {
    override val name: String
        get() = "mute_rear_xk"

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "Yes" else "No"

    override fun getTitle(acc: SettingsAccessor): String = "X and K read mute in l/L modes"

    override val defaultValue: Boolean
        get() = false

    /**
     * Older key for this setting, kept beside the current name.
     */
    override val legacyKeys: List<String>
        get() = listOf("v1_settings_x_k_rear_mute")
}
