/*
 * Defines an on/off internal setting in the GPS group, stored under "unlearn_alo" at device index
 * 78, disabled by default, with a fixed title.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import app.settings.SettingsAccessor

class SVUnlearnAutoLockout(parent: SGGps) :
    BaseSVQuamemexOnOffInternalValue<SGGps>(parent) {
    override val name = "unlearn_alo"
    override val deviceStorageIdx = 78
    override val defaultValue = false
    override fun getTitle(acc: SettingsAccessor) = "Unlearn Auto Lockout"
}
