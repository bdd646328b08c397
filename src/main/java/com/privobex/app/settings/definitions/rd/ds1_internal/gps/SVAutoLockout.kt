/*
 * Defines the auto lockout on/off setting on BaseSVQuamemexOnOffInternalValue, stored at device
 * slot 45 and on by default.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

import app.settings.SettingsAccessor

class SVAutoLockout(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val deviceStorageIdx = 45

    override val name = "auto_lockout"

    override fun getTitle(acc: SettingsAccessor) = "Auto lockout"

    override val defaultValue = true
}
