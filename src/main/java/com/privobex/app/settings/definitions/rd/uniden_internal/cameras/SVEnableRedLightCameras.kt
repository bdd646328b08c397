/*
 * Defines the on/off setting titled "Enable red light cameras", which defaults to on. Its device
 * storage index is picked once from the parent group's detector type: 9 for R4 and 10 for R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.cameras

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVEnableRedLightCameras(parent: SGCameras) : BaseSVQuamemexOnOffInternalValue<SGCameras>(parent) {
    override val deviceStorageIdx: Int = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 9
        UnidenDetectorType.R8 -> 10
    }

    override val name: String get() = "enable_rlc"
    override fun getTitle(acc: SettingsAccessor) = "Enable red light cameras"
    override val defaultValue: Boolean get() = true
}
