/*
 * Defines the K band arrow colour setting, an arrow item that gets the key "k_arrow" and a storage
 * index that depends on the detector model.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBandArrowColor(parent: SGColors) : BaseSVColor(parent) {
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> -1
            UnidenDetectorType.R8 -> 55
        }

    override val itemName: String
        get() = "K band arrow"

    override val isArrow: Boolean
        get() = true

    /**
     * BLUE remains among the plain colours after arrow filtering removes SIGNAL and ARROW.
     */
    override val defaultValue: Value
        get() = Value.BLUE
}
