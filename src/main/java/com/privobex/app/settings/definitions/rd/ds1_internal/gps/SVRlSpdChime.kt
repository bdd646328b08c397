/*
 * Defines an on/off internal setting in the GPS group, stored under "rl_spd_chime" at device index
 * 77, disabled by default, with a fixed title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVRlSpdChime(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val name = "rl_spd_chime"
    override val deviceStorageIdx = 77
    override val defaultValue = false
    override fun getTitle(acc: SettingsAccessor) = "Red Light & Speed Chime"
}
