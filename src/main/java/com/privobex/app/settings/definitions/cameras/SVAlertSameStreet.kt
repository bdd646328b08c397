/*
 * Switch that limits camera alerts to the same street, on by default and shown only while camera
 * alerts are enabled.
 */
package com.privobex.app.settings.definitions.cameras

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVAlertSameStreet(parent: SGCameras) : BaseSVSwitch<SGCameras>(parent) {
    override val name = "alert_on_same_street"
    override fun getTitle(acc: SettingsAccessor): String = "Alert on the same street only"
    override val defaultValue = true

    override val legacyKeys: List<String>
        get() = listOf()

    /**
     * Hiding the switch does not change its stored value.
     */
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

}
