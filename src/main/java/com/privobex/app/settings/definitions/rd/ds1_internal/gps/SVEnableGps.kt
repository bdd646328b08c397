/*
 * Defines the Enable GPS on/off setting in the GPS group, stored at device slot 43 and on by
 * default.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

import app.settings.SettingsAccessor

class SVEnableGps(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val deviceStorageIdx = 43

    override val name = "enable"

    override fun getTitle(acc: SettingsAccessor) = "Enable GPS"

    override val defaultValue = true
}
