/*
 * Describes the daylight saving time on/off setting, which is off by default. It is stored at
 * index 92 for R8 or 82 for R4, picked from the parent's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVDst(
    parent: SGOperational
) : BaseSVQuamemexOnOffInternalValue<SGOperational>(parent) {

    override val name: String get() = "dst"
    override fun getTitle(acc: SettingsAccessor) = "Daylight Saving Time (DST)"

    /**
     * Evaluated once when the instance is built, not on each read like defaultValue.
     */
    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 92
            UnidenDetectorType.R4 -> 82
        }

    override val defaultValue: Boolean get() = false
}
