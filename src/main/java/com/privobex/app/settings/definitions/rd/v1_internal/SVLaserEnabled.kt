/*
 * Defines the laser on/off switch for SGV1Internal, supplying its store name, title, Yes/No labels
 * and a default of on.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVLaserEnabled(parent: SGV1Internal): BaseSVSwitch<SGV1Internal>(parent) {
    override val name: String
        get() = "enable_laser"

    /**
     * The accessor is not consulted here, so the label depends only on the boolean.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "Yes" else "No"

    override fun getTitle(acc: SettingsAccessor): String = "Laser enabled"

    override val defaultValue: Boolean
        get() = true

    override val legacyKeys: List<String>
        get() = listOf("v1_settings_laser_enabled")
}
