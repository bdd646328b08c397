/*
 * Defines the rear-laser on/off switch for SGV1Internal with store name, title, Yes/No labels and
 * a default of on.
 */
package com.privobex.app.settings.definitions.rd.v1_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVRearLaserEnabled(parent: SGV1Internal): BaseSVSwitch<SGV1Internal>(parent) {
    override val name: String
        get() = "enable_rear_laser"

    override fun getValueDescription(acc: SettingsAccessor, value: Boolean): String =
        if (value) "Yes" else "No"

    override fun getTitle(acc: SettingsAccessor): String = "Rear laser enabled"

    override val defaultValue: Boolean
        get() = true

    /**
     * Older key for this same setting, listed beside the current name.
     */
    override val legacyKeys: List<String>
        get() = listOf("v1_settings_rear_laser_enabled")
}
