/*
 * Declares the on/off daylight saving setting in device slot 57, switched on by default, with all
 * storage behaviour inherited from the on/off base.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVDst(parent: SGUnit) : BaseSVQuamemexOnOffInternalValue<SGUnit>(parent) {
    override val name = "dst"
    override fun getTitle(acc: SettingsAccessor): String {
        return "DST (Daylight Saving Time)"
    }

    override val deviceStorageIdx = 57

    override val defaultValue = true
}
