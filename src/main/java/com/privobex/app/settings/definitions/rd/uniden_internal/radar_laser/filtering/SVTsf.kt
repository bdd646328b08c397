/*
 * An on/off TSF setting, off by default, stored at index 32 on R4 detectors and 34 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVTsf(parent: SGFiltering) : BaseSVQuamemexOnOffInternalValue<SGFiltering>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "TSF"
    override val name: String get() = "tsf"
    override val defaultValue: Boolean get() = false
    /**
     * This is evaluated once at construction from the parent's detector type. R4 and R8 are the
     * only cases the when accepts.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 32
        UnidenDetectorType.R8 -> 34
    }
}
