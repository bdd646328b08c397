/*
 * Defines the K band colour setting, which the base class keys as "k", stored at 52 on R4 and 60
 * on R8.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.display.colors

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBandColor(parent: SGColors) : BaseSVColor(parent) {
    override val deviceStorageIdx: Int =
        when (parent.unidenDetectorType) {
            UnidenDetectorType.R4 -> 52
            UnidenDetectorType.R8 -> 60
        }

    override val itemName: String
        get() = "K band"

    override val isArrow: Boolean
        get() = false

    /**
     * Signal-strength colouring is the default, and the filter keeps SIGNAL for non-arrow items.
     */
    override val defaultValue: Value
        get() = Value.SIGNAL
}
