/*
 * Defines the on/off setting titled "Enable speed cameras", which defaults to on. Its device
 * storage index is picked once from the parent group's detector type: 7 for R4 and 8 for R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.cameras

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVEnableSpeedCameras(parent: SGCameras) : BaseSVQuamemexOnOffInternalValue<SGCameras>(parent) {
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 7
        UnidenDetectorType.R8 -> 8
    }

    override val name: String get() = "enable_spd"
    override fun getTitle(acc: SettingsAccessor) = "Enable speed cameras"
    override val defaultValue: Boolean get() = true
}
