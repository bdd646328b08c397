/*
 * Defines the Gatso colour setting, a non-arrow item stored at index 54 on R4 and 62 on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVGatsoColor(parent: SGColors) : BaseSVColor(parent) {
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> 54
            UnidenDetectorType.R8 -> 62
        }

    override val itemName: String
        get() = "Gatso"

    override val isArrow: Boolean
        get() = false

    /**
     * SIGNAL is offered to non-arrow items, so this default appears in the list.
     */
    override val defaultValue: Value
        get() = Value.SIGNAL
}
