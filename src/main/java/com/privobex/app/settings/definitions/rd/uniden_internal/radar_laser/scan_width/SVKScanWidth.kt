/*
 * Defines K-band scan width as a three-way choice held in the detector's internal settings,
 * defaulting to WIDE. Its storage slot depends on the parent's detector type: 35 on R4, 37 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

class SVKScanWidth(parent: SGScanWidth) :
    BaseSVQuamemexSelectInternalValue<
        SVKScanWidth.Value,
        SGScanWidth>(parent) {
    enum class Value {
        WIDE, NARROW, EXTENDED
    }

    /**
     * This when has no else branch and covers each detector type, so a new type will not compile
     * until it gets a slot here.
     */
    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 35
        UnidenDetectorType.R8 -> 37
    }

    override val name = "k_width"
    override fun getTitle(acc : SettingsAccessor) = "K scan width"
    override val defaultValue = Value.WIDE

    /**
     * valueOf throws IllegalArgumentException for any name that does not exactly match a constant
     * here.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.WIDE -> "Wide"
        Value.NARROW -> "Narrow"
        Value.EXTENDED -> "Extended"
    }
}
