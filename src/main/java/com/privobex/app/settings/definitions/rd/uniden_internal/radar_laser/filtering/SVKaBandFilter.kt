/*
 * An on/off Ka band filter setting, off by default, stored at index 31 on R4 detectors and 33 on
 * R8, between the K filter and TSF.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.filtering

import app.settings.SettingsAccessor

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKaBandFilter(parent: SGFiltering) : BaseSVQuamemexOnOffInternalValue<SGFiltering>(parent) {
    override fun getTitle(acc: SettingsAccessor) = "Ka band filter"
    override val name: String get() = "ka"
    override val defaultValue: Boolean get() = false
    /**
     * This is chosen from the parent's detector type once, when the setting is built, not on each
     * read.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 31
        UnidenDetectorType.R8 -> 33
    }
}
