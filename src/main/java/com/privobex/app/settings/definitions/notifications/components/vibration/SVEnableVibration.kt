/*
 * Defines the vibration on/off switch, off by default; the sibling vibration settings read it to
 * decide whether they are visible.
 */
package com.privobex.app.settings.definitions.notifications.components.vibration

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVEnableVibration(parent: SGVibration<*>) : BaseSVSwitch<SGVibration<*>>(parent) {
    override val name get() = "enable"
    override fun getTitle(acc: SettingsAccessor) = "Vibrate for ${parent.titleHint} alerts"
    override val defaultValue get() = false
}
