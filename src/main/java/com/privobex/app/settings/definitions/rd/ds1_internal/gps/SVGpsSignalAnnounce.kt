/*
 * Defines the GPS signal announce on/off setting on BaseSVQuamemexOnOffInternalValue, stored at
 * device slot 44 and on by default.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

import app.settings.SettingsAccessor

class SVGpsSignalAnnounce(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val deviceStorageIdx = 44

    override val name = "announce"

    override fun getTitle(acc: SettingsAccessor) = "GPS signal announce"

    override val defaultValue = true
}
