/*
 * Defines an on/off internal setting in the GPS group, stored under "spd_cam" at device index 49,
 * enabled by default, with a fixed title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVSpeedCamera(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val name = "spd_cam"
    override val deviceStorageIdx = 49
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Speed camera"
}
