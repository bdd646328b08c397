/*
 * Defines the Gatso arrow colour setting, an arrow item whose storage index depends on the
 * detector model.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVGatsoArrowColor(parent: SGColors) : BaseSVColor(parent) {
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> -1
            UnidenDetectorType.R8 -> 57
        }

    override val itemName: String
        get() = "Gatso arrow"

    override val isArrow: Boolean
        get() = true

    /**
     * Arrow items list only plain colours, and this default is one of them.
     */
    override val defaultValue: Value
        get() = Value.BLUE
}
