/*
 * Describes the GPS on/off setting, which is on by default. Its device index is 7 for R8 and 6 for
 * R4, picked from the parent group's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVGps(
    parent: SGOperational
) : BaseSVQuamemexOnOffInternalValue<SGOperational>(parent) {

    override val name: String get() = "gps"
    override fun getTitle(acc: SettingsAccessor) = "GPS"

    /**
     * Computed once per instance when it is constructed.
     */
    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 7
            UnidenDetectorType.R4 -> 6
        }

    override val defaultValue: Boolean get() = true
}
