/*
 * Defines the flashlight alert switch, which is off by default. While it is off, the other
 * flashlight settings are hidden and the group summary reads Disabled.
 */
package com.privobex.app.settings.definitions.notifications.components.flash_light

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVEnableFlashLight(parent: SGFlashLight<*>) : BaseSVSwitch<SGFlashLight<*>>(parent) {
    override val name: String = "enable"
    override fun getTitle(acc: SettingsAccessor): String = "Use flashlight for ${parent.titleHint} alerts"
    override val defaultValue: Boolean get() = false
}
