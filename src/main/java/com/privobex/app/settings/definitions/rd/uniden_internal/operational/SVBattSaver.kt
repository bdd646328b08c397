/*
 * Describes the vehicle battery saver on/off setting, which is off by default. Its device storage
 * index depends on the parent group's detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.operational

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.SettingsAccessor

class SVBattSaver(
    parent: SGOperational
) : BaseSVQuamemexOnOffInternalValue<SGOperational>(parent) {

    override val name: String get() = "batt_saver"
    override fun getTitle(acc: SettingsAccessor) = "Vehicle Battery Saver"

    /**
     * Fixed once at construction. The when has no else branch, so each new detector type needs its
     * own index here.
     */
    override val deviceStorageIdx: Int = when(parent.unidenDetectorType) {
            UnidenDetectorType.R8 -> 94
            UnidenDetectorType.R4 -> 84
        }

    override val defaultValue: Boolean get() = false
}
