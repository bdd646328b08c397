/*
 * Declares the on/off "auto mute" setting, stored in device slot 61 and off by default, with all
 * reading and writing inherited from the on/off base.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.unit

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVAutoMute(parent: SGUnit) : BaseSVQuamemexOnOffInternalValue<SGUnit>(parent) {
    override val name = "auto_mute"
    override fun getTitle(acc: SettingsAccessor): String {
        return "Auto mute"
    }

    override val deviceStorageIdx = 61

    override val defaultValue = false
}
