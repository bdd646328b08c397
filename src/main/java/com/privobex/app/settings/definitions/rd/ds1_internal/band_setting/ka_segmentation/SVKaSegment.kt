/*
 * Represents one Ka segment as an on/off setting that is on by default, with the segment number
 * setting its name and its storage slot.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.band_setting.ka_segmentation

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue

class SVKaSegment(parent: SGKaSegmentation, val segNo: Int) :
    BaseSVQuamemexOnOffInternalValue<SGKaSegmentation>(parent) {
    override val name = segNo.toString()
    /**
     * Adds 16 to the segment number: segment 1 maps to 17 and segment 9 to 25.
     */
    override val deviceStorageIdx = 16 + segNo
    override fun getTitle(acc: SettingsAccessor) = "Ka segment $segNo"
    override val defaultValue = true
}
