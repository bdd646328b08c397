/*
 * Defines an on/off internal setting in the GPS group, stored under "rl_cam" at device index 48,
 * enabled by default, with a fixed title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVRedLightCamera(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val name = "rl_cam"
    override val deviceStorageIdx = 48
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Red light camera"
}
