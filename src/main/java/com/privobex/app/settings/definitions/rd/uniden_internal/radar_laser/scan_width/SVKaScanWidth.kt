/*
 * Defines Ka-band scan width as a three-way choice held in the detector's internal settings,
 * defaulting to NARROW. Its slot sits one above the K width slot: 36 on R4, 38 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

import app.settings.SettingsAccessor

class SVKaScanWidth(parent: SGScanWidth) :
    BaseSVQuamemexSelectInternalValue<
        SVKaScanWidth.Value,
        SGScanWidth>(parent) {
    enum class Value {
        /**
         * SEGMENTATION is one choice here, while the per-segment switches live in the sibling
         * SGKaSegmentation group.
         */
        WIDE, NARROW, SEGMENTATION
    }

    override val deviceStorageIdx = when (parent.unidenDetectorType) {
        UnidenDetectorType.R4 -> 36
        UnidenDetectorType.R8 -> 38
    }

    override val name = "ka_width"
    override fun getTitle(acc : SettingsAccessor) = "Ka scan width"
    override val defaultValue = Value.NARROW

    override fun getEnumValueOf(name: String) = Value.valueOf(name)
    override fun getEnumValues() = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.WIDE -> "Wide"
        Value.NARROW -> "Narrow"
        Value.SEGMENTATION -> "Segmentation"
    }
}
