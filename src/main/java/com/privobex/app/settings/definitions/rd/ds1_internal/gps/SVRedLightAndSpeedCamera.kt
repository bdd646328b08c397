/*
 * Defines an on/off internal setting in the GPS group, stored under the key "rl_and_spd_cam" at
 * device index 50, enabled by default, with a fixed title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVRedLightAndSpeedCamera(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val name = "rl_and_spd_cam"
    override val deviceStorageIdx = 50
    override val defaultValue = true
    override fun getTitle(acc: SettingsAccessor) = "Red light & speed camera"
}
