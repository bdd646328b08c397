/*
 * An on/off K band filter setting, on by default, stored at index 30 on R4 detectors and 32 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBandFilter(parent: SGFiltering) : BaseSVQuamemexOnOffInternalValue<SGFiltering>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "K band filter"
    override val name: String get() = "k"
    override val defaultValue: Boolean get() = true
    /**
     * This is read once at construction. As with the other filter settings, the R8 index is the R4
     * index plus 2.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 30
        UnidenDetectorType.R8 -> 32
    }
}
