/*
 * A switch, off by default, for resetting the system volume when the service starts; its legacy
 * key equals its name, and the start volume setting only shows while it is on.
 */
package com.privobex.app.settings.definitions.sound

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVResetVolumeOnStart(parent: SGSound) :
    BaseSVSwitch<SGSound>(parent) {
    override val legacyKeys: List<String> get() = listOf("reset_volume_on_start")
    override val name: String get() = "reset_volume_on_start"

    override fun getTitle(acc: SettingsAccessor) = "Reset system volume on service start"

    override val defaultValue: Boolean get() = false
}
