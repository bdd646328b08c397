/*
 * Describes the low battery voltage warning on/off setting, which is off by default. It is stored
 * at index 93 for R8 or 83 for R4, following the parent's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVLowBattWarning(
    parent: SGOperational
) : BaseSVQuamemexOnOffInternalValue<SGOperational>(parent) {

    override val name: String get() = "low_batt_warn"
    override fun getTitle(acc: SettingsAccessor) = "Low Battery Voltage Warning"

    /**
     * Set at construction. With no else branch, any new detector type must be added here.
     */
    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 93
            UnidenDetectorType.R4 -> 83
        }

    override val defaultValue: Boolean get() = false
}
